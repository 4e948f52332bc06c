/*
 * Finds candidate cover images, either from a web image-search results page or from the device's
 * media store, and returns them as lists of ImageResult through callbacks. One shared instance
 * holds the context, the current SearchTask and LocalImageTask, and the callbacks. startSearch and
 * loadLocalImages start those tasks, and each task reports on the UI thread only while the
 * instance still holds it. checkContentType asks for a URL's Content-Type through ContentTypeTask.
 */
package com.as.quarovex.trackinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageSearcher {
    private static String TAG = "h";
    private static ImageSearcher instance = null;
    public SearchTask searchTask = null;
    /** Base address of the image search page; the start and tests may point it elsewhere. */
    public static String searchBaseUrl = "https://www.google.com";

    /**
     * Static, so the constructor overwrites it for every instance, and LocalImageTask reads it
     * directly.
     */
    static Context context = null;
    AsyncTask loadTask = null;
    /**
     * Gets web search results, or null when the query was empty or the search was cancelled.
     */
    ResultCallback callback;
    ListCallback listener;

    public interface ResultCallback {
        void onImagesFound(ArrayList results);
    }

    public interface ListCallback {
        void onImagesFound(ArrayList images);
    }

    interface BooleanCallback {
        void onResult(boolean outcome);
    }

    private ImageSearcher(Context context)
    {
        this.context = context;
    }
    public static ImageSearcher getInstance(Context context)
    {
        // A new instance is made only when none exists or the shared context has been cleared;
        // otherwise the passed context is ignored.
        if (instance == null || instance.context == null) {
            instance = new ImageSearcher(context);
        }
        return instance;
    }

    private String encodeQuery(String query)
    {
        // Percent is escaped first so that the later %XX escapes are not escaped again. Whitespace
        // and | become +, and one pass folds ++ to +, so "a  b" gives "a+b" but three spaces still
        // leave "++". The & is dropped and a backtick becomes an apostrophe. For example, "50%
        // off" gives "50%25+off".
        return query.replace("%", "%25").replace(" ", "+").replace("|", "+").replace("\r", "+").replace("\n", "+").replace("\t", "+").replace("++", "+").replace("<","%3C").replace(">","%3E").replace("#","%23").replace("\"","%22").replace("\\","%5C").replace("^","%5E").replace("{","%7B").replace("}","%7D").replace("&","").replace("`","'");
    }

    public void cancelSearch()
    {
        // Because searchTask is cleared here, the cancelled task finds on completion that it is no
        // longer current and calls no callback.
        if (searchTask != null) {
            searchTask.cancelSearch();
        }
        searchTask = null;
    }

    public void setListener(ListCallback listener) {
        this.listener = listener;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void startSearch(String query) {
        // Any earlier task is replaced but not cancelled; it keeps running, but its results are
        // dropped because it is no longer searchTask.
        searchTask = new SearchTask();
        searchTask.execute(query);
    }

    public void checkContentType(String URL, BooleanCallback callback)
    {
        (new ContentTypeTask(this, URL, callback)).execute();
    }

    public void loadLocalImages()
    {
        loadTask = new LocalImageTask(this);
        loadTask.execute(new Void[0]);
    }

    /**
     * One candidate image. For web results, width and height are -1 when the page gives no size.
     * For local images, mediaId links the image to its media-store thumbnail.
     */
    public class ImageResult
    {
        String thumbUrl = null;
        String fullUrl;
        String fileSize;
        String mimeType;
        Bitmap thumbnail;
        int width, height;
        int mediaId;
        boolean selected = false;
    }

    class SearchTask extends AsyncTask<String, Void, Void> {
        ArrayList results = new ArrayList();
        public boolean cancelled = false;
        HttpGet request = null;
        @Override
        protected Void doInBackground(String... params) {
            String query = params[0];
            String resultString = null;
            if (query == null || query.length() == 0) {
                results = null;
                return null;
            }

            // Accents are stripped from the already encoded query before it is placed in the
            // search path.
            final Uri mUri = Uri.parse(String.format(searchBaseUrl + "/search?hl=en&site=imghp&tbm=isch&source=hp&q=%s", StringUtils.stripAccents(encodeQuery(query))));
            request = new HttpGet(mUri.toString());
            HttpClient client = new DefaultHttpClient();

            // pretend we are Firefox
            client.getParams().setParameter("http.useragent", "Mozilla/5.0 (X11; Fedora; Linux x86_64; rv:42.0) Gecko/20100101 Firefox/42.0");
            PageResponseHandler handler = new PageResponseHandler(this);

            // request again until the page is complete, at most three times; a page still cut
            // short after that is read as it is
            int attempts = 0;
            while ((resultString == null || !resultString.contains("</html>")) && attempts++ < 3) {
                try {
                    resultString = client.execute(request, handler);
                } catch (IOException e) {
                    // A network error stops the retries, and whatever was read before, possibly
                    // null, is used.
                    e.printStackTrace();
                    break;
                }
                if (cancelled) {
                    return null;
                }
            }

            if (resultString == null) {
                return null;
            }

            // Each result block starts with this marker and runs to the next marker or to the end
            // of the page.
            String startToken = "<!--n--><!--m-->";
            int pos = 0;
            int lastpos = -1, newpos = -1;
            while ((newpos = resultString.indexOf(startToken, pos)) >= 0) {
                int next = resultString.indexOf(startToken, newpos + startToken.length());
                if (next < 0) {
                    next = resultString.length();
                }
                String code = resultString.substring(newpos, next);
                // Forward-progress guard: a marker at or before the last one handled ends the
                // scan.
                if (newpos > lastpos) {
                    lastpos = newpos;
                } else {
                    break;
                }

                ImageResult result = new ImageResult();
                result.thumbUrl = null;
                try {
                    // Offsets here are relative to code. next records where the last field read
                    // ended, so the scan resumes after it at newpos + next.
                    int pos2 = code.indexOf("\"ou\":\"");
                    if (pos2 < 0) {
                        // no full-size link in this block, skip it
                        next = startToken.length();
                    } else {
                        pos2 += "\"ou\":\"".length();
                        int fullStart = pos2;
                        int fullEnd = code.indexOf("\"", pos2);
                        next = fullEnd;
                        result.fullUrl = code.substring(pos2, fullEnd);

                        pos2 = code.indexOf("\"tu\":\"");
                        if (pos2 >= 0) {
                            pos2 += "\"tu\":\"".length();
                            int pos3 = code.indexOf("\"", pos2);
                            if (pos2 > fullStart && pos3 > pos2) {
                                result.thumbUrl = code.substring(pos2, pos3);
                                result.thumbUrl = result.thumbUrl.replace("\\u003d", "=");
                                next = pos3;
                            }
                        }

                        pos2 = code.indexOf("\"ity\":\"");
                        if (pos2 >= 0) {
                            pos2 += "\"ity\":\"".length();
                            int pos3 = code.indexOf("\"", pos2);
                            next = pos3;
                            result.mimeType = code.substring(pos2, pos3);
                            if (result.mimeType.length() <= 0) {
                                result.mimeType = "unk";
                            }
                        } else {
                            result.mimeType = "unk";
                        }

                        // A height that fails to parse stays 0, which the size filter rejects. A
                        // missing height is -1, which the filter accepts.
                        pos2 = code.indexOf("\"oh\":");
                        if (pos2 >= 0) {
                            pos2 += "\"oh\":".length();
                            int pos3 = code.indexOf(",", pos2);
                            next = pos3;
                            String value = code.substring(pos2, pos3);
                            try {
                                result.height = Integer.parseInt(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            result.height = -1;
                        }

                        pos2 = code.indexOf("\"os\":\"");
                        if (pos2 >= 0) {
                            pos2 += "\"os\":\"".length();
                            int pos3 = code.indexOf("\"", pos2);
                            next = pos3;
                            result.fileSize = code.substring(pos2, pos3);
                        } else {
                            result.fileSize = "";
                        }

                        pos2 = code.indexOf("\"ow\":");
                        if (pos2 >= 0) {
                            pos2 += "\"ow\":".length();
                            int pos3 = code.indexOf(",", pos2);
                            next = pos3;
                            String value = code.substring(pos2, pos3);
                            try {
                                result.width = Integer.parseInt(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            result.width = -1;
                        }

                        // Keeps results that have a thumbnail and whose known sides both exceed
                        // 200 px. For example, 640×480 or an unknown size passes, but 640×150 does
                        // not.
                        if (result.thumbUrl != null && (result.width > 200 || result.width < 0) && (result.height > 200 || result.height < 0)) {
                            results.add(result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // next must be positive and land inside the page. A failed indexOf leaves -1 and
                // ends the scan, as does a cancel.
                if (next + newpos > newpos && next + newpos < resultString.length() && !cancelled) {
                    pos = next + newpos;
                } else {
                    break;
                }
            }

            return null;
        }

        /**
         * Called from the UI thread; aborting the HttpGet cuts short a blocked execute, so the
         * background loop stops soon.
         */
        public void cancelSearch() {
            cancelled = true;
            try {
                if (request != null) {
                    request.abort();
                }
            } catch (Exception ignored) {}
        }

        protected void deliverResult(Void result) {
            if (cancelled) {
                results = null;
            }
            // Only the task still held in searchTask reports and then clears it, so a replaced
            // task's results never reach the callback.
            if (searchTask == this) {
                if (callback != null) {
                    callback.onImagesFound(results);
                }
                searchTask = null;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            deliverResult(result);
        }
    }
}
