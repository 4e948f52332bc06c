/*
 * Decides in the background whether the current track has artwork, then sets up the renderer for
 * the viewer's visStyle on the UI thread. The checks run in order, and each later one runs only
 * while hasArtwork is still false. First comes embedded artwork through TagEditor, then an
 * existing file at the album image path, then any decodable image in the track's folder. Only the
 * hasArtwork flag reaches onPostExecute; decoded bitmaps are not kept.
 */
package com.as.quarovex.visualizator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.view.View;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.audiolib.TagEditor;
import com.quarovex.lockscreen.LockScreen;
import com.as.quarovex.standout.PlayerOverlayWindow;

import java.io.File;

class LoadArtworkTask extends AsyncTask<Void, Void, Void> {
    boolean hasArtwork = false;
    final VisualizerViewer viewer;
    final VisualizerViewer target;

    LoadArtworkTask(VisualizerViewer viewer, VisualizerViewer target) {
        this.viewer = viewer;
        this.target = target;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Polls every 100 ms until one of the three static player services is set; an
            // interrupt ends the background work with hasArtwork still false.
            while (viewer.player == null) {
                try {
                    if (ActivityMain.playerService != null)
                        viewer.player = ActivityMain.playerService;
                    else if (LockScreen.iService != null)
                        viewer.player = LockScreen.iService;
                    else if (PlayerOverlayWindow.playerService != null)
                        viewer.player = PlayerOverlayWindow.playerService;
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return null;
                }
            } // while
            // A failure here is only logged, so the album image and folder checks still run.
            try {
                hasArtwork = TagEditor.getInstance().hasArtwork(
                        new File(viewer.player.getCurrentSoundUri()));
            } catch (Exception e){
                e.printStackTrace();
            }
            if(!hasArtwork && viewer.player!=null){ // Check cover property
                String coverUrl = viewer.player.getAlbumImage();
                if(coverUrl != null && !coverUrl.equals("")) {
                    File cf = new File(coverUrl);
                    if(cf.exists() && cf.isFile())
                        hasArtwork = true;
                }
            } // if(!hasArtwork && viewer.player!=null)
            if(!hasArtwork && viewer.player!=null){
                try {
                    String path = viewer.player.getCurrentSoundUri();
                    if(path!=null && new File(path).exists()) {
                        // Keeps the part before the last slash, e.g. /music/album/track.mp3
                        // becomes /music/album.
                        path = path.substring(0, path.lastIndexOf("/"));
                        File f = new File(path);
                        Bitmap bmp = null;
                        if (f.isDirectory()) {
                            if (f.list() != null && f.list().length > 0) { // check files in the directory
                                String[] children = f.list();
                                for (String ch : children) {
                                    if (new File(ch).isDirectory() == true)
                                        continue;
                                    // Names are matched by lowercase suffix, so Cover.JPG matches
                                    // jpg. An OutOfMemoryError while decoding counts as no image,
                                    // and the loop stops at the first bitmap with positive width
                                    // and height.
                                    if (ch.toLowerCase().endsWith("jpg") ||
                                            ch.toLowerCase().endsWith("jpeg") ||
                                            ch.toLowerCase().endsWith("jpe") ||
                                            ch.toLowerCase().endsWith("bmp") ||
                                            ch.toLowerCase().endsWith("png")) {
                                        try {
                                            bmp = BitmapFactory.decodeFile(path + "/" + ch);
                                        } catch (OutOfMemoryError oom) {
                                            bmp = null;
                                        }
                                    } // if(ch.endsWith(jpg|bmp|png)
                                    if (bmp != null && bmp.getWidth() > 0 && bmp.getHeight() > 0) {
                                        hasArtwork = true;
                                        break;
                                    }
                                } // for
                            } // if f.list() != null
                        } // if f.isDirectory()
                    } else hasArtwork = false;
                } catch (NullPointerException npe){
                    npe.printStackTrace();
                }
            }
        } catch (RemoteException e) {
            // A RemoteException from a player call skips the remaining checks, and hasArtwork
            // keeps whatever it held.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Style 0 uses a hardware layer and the VU renderer. Styles 1 and 2 use a software layer
        // and pass the viewer's context, player and target to their wave renderer. Any other style
        // leaves the renderers untouched.
        if(viewer.visStyle == 0) {
            viewer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            viewer.vuRenderer.applyState(hasArtwork);
        }
        else if(viewer.visStyle == 1) {
            viewer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            viewer.waveRenderer.applyState(viewer.context, hasArtwork, viewer.player, target);
        }
        else if(viewer.visStyle == 2) {
            viewer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            viewer.waveRenderer2.start(viewer.context, hasArtwork, viewer.player, target);
        }
        // redraw runs only while the static running flag is clear; refreshTask is cleared last,
        // after the renderer has been set up.
        if(!VisualizerViewer.running)
            viewer.redraw();
        viewer.refreshTask = null;
    }
}
