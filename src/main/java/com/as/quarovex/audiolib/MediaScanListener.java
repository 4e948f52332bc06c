package com.as.quarovex.audiolib;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Media scanner client.
 */
public class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {

    /**
     * Current context.
     */
    private Context context;

    /**
     * File to be scanned.
     */
    private File file;

    /**
     * Runnable to be executed after media scan is complete.
     */
    Runnable onComplete;

    /**
     * Media scanner connection.
     */
    private MediaScannerConnection scanner;

    /**
     * Constructs a new media scan client and connects it.
     */
    public MediaScanListener(Context ctx, File f, Runnable onComplete) {
        context = ctx;
        file = f;
        this.onComplete=onComplete;
        // Connects from the constructor; scanning begins only in onMediaScannerConnected.
        scanner = new MediaScannerConnection(ctx, this);
        scanner.connect();
    }



    /*
     * (non-Javadoc)
     *
     * @see
     * android.media.MediaScannerConnection.MediaScannerConnectionClient#onMediaScannerConnected
     * ()
     */
    @Override
    public void onMediaScannerConnected() {
        scanner.scanFile(file.getAbsolutePath(), null);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.media.MediaScannerConnection.MediaScannerConnectionClient#onScanCompleted(java
     * .lang.String, android.net.Uri)
     */
    @Override
    public void onScanCompleted(String filePath, Uri linkUri) {
        // Disconnected first, since this connection is done after its single file.
        scanner.disconnect();
        MediaScanner.scanFile(context, filePath, new SendMessageTask(this));
        // Posted to the main thread: this callback comes on the scanner's thread, and onComplete touches views.
        if(onComplete!=null)new Handler(Looper.getMainLooper()).post(onComplete);
    }

}
