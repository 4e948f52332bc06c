/*
 * Checks off the UI thread whether a URL serves an image. The background step opens a connection
 * and reads its Content-Type header. The UI step tells the callback whether that header contains
 * "image".
 */
package com.as.quarovex.trackinfo;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

class ContentTypeTask extends AsyncTask<Void, Void, Void>
{
    String contentType;
    final String url;
    final ImageSearcher.BooleanCallback callback;
    final ImageSearcher owner;

    ContentTypeTask(ImageSearcher owner, String url, ImageSearcher.BooleanCallback callback)
    {
        this.owner = owner;
        this.url = url;
        this.callback = callback;
    }

    protected Void fetchContentType(Void... p) {
        try {
            URL pageUrl = new URL(url);
            URLConnection conn = pageUrl.openConnection();
            contentType = conn.getHeaderField("Content-Type");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void deliverResult(Void p)
    {
        // For example, "image/jpeg" gives true, while "text/html" or a missing header gives false.
        if (contentType == null) {
            contentType = "";
        }
        if (callback != null) {
            callback.onResult(contentType.contains("image"));
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return fetchContentType(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }
}
