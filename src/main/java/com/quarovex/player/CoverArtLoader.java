/*
 * A single shared instance that requests cover art for a file path from TagEditor. The art is
 * sized to the widget's big cover dimension, and the result comes back through an ArtworkForwarder
 * wrapping the caller's callback.
 */
package com.quarovex.player;

import android.content.Context;
import android.graphics.Bitmap;

import com.quarovex.app.ResHelper;
import com.as.quarovex.audiolib.TagEditor;

import java.io.File;

public class CoverArtLoader {
    private static CoverArtLoader instance;
    public Bitmap bitmap;
    private Context context;

    private CoverArtLoader(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept for the life of the instance, and later contexts are
     * ignored.
     */
    public static CoverArtLoader getInstance(Context context) {
        if (instance != null) return instance;
        instance = new CoverArtLoader(context);
        return instance;
    }

    public void loadCoverArt(String string2, String string3, TagEditor.ImageCallback imageCallback) {
        // Paths that are null, empty or not an existing file return at once, and the callback is
        // never invoked.
        if (string2 == null) return;
        if (string2.length() <= 0) return;
        if (!new File(string2).isFile()) return;
        int n = (int)this.context.getResources().getDimension(ResHelper.getDimenId("widget_big_cover_size"));
        TagEditor.getInstance().processImageAsync(this.context, n, n, string2, string3, new ArtworkForwarder(this, imageCallback), true);
    }
}
