/*
 * Runs one visualizer frame and then reschedules itself. It picks up a player service if none is
 * set and fetches cached audio bytes while playing. It passes those bytes to processData and tick,
 * then reposts itself on animationHandler.
 */
package com.as.quarovex.visualizator;

import com.quarovex.app.ActivityMain;
import com.quarovex.lockscreen.LockScreen;
import com.as.quarovex.standout.PlayerOverlayWindow;

import java.util.Arrays;

class FrameUpdater implements Runnable{
    byte[] frameData;
     long lastFrameTime;
    final VisualizerViewer viewer;

    FrameUpdater(VisualizerViewer viewer) {
        this.viewer = viewer;
        frameData = null;
    }

    @Override
    public void run() {
        // The first non-null service wins, checked in the order ActivityMain, LockScreen,
        // PlayerOverlayWindow; with none found, this run only reschedules.
        if(viewer.player == null){
            if(ActivityMain.playerService != null)
                viewer.player = ActivityMain.playerService;
            else if(LockScreen.iService != null)
                viewer.player = LockScreen.iService;
            else if(PlayerOverlayWindow.playerService != null)
                viewer.player = PlayerOverlayWindow.playerService;
        }
        lastFrameTime = System.currentTimeMillis();
        if(viewer.player!=null) {
            try {
                if(viewer.player.asBinder().isBinderAlive()) {
                    if (viewer.player.isPlaying()) {
                        if (viewer.visStyle == 0 || viewer.visStyle == 2)
                            frameData = viewer.player.getCachedBytes(true);
                        else if (viewer.visStyle == 1) {
                            // Style 1 draws each new buffer over two runs. A run with initialized
                            // true that finds changed bytes draws indexes 0 to length/2-2 (0 to
                            // 510 of 1024) and clears initialized. The next run draws length/2 to
                            // the end (512 to 1023). Unchanged bytes toggle initialized twice and
                            // draw nothing.
                            if ((!viewer.initialized) && viewer.pendingBytes != null) {
                                frameData = Arrays.copyOfRange(viewer.pendingBytes, viewer.pendingBytes.length / 2, viewer.pendingBytes.length);
                            } else {
                                byte[] newBytes = viewer.player.getCachedBytes(false);
                                if (!Arrays.equals(newBytes, viewer.pendingBytes)) {
                                    viewer.pendingBytes = newBytes;
                                    frameData = Arrays.copyOfRange(viewer.pendingBytes, 0, viewer.pendingBytes.length / 2 - 1);
                                } else {
                                    frameData = null;
                                    viewer.initialized = !viewer.initialized;
                                }
                            }
                            viewer.initialized = !viewer.initialized;
                        }

                        if(frameData != null) {
                            viewer.processData(frameData);
                            viewer.tick();
                        } // if(frameData != null)
                    }
                }else{
                    // A dead binder is replaced only from ActivityMain.playerService.
                    if(ActivityMain.playerService != null)
                        viewer.player = ActivityMain.playerService;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        } // if(service != null)
        // The repost sits outside the try, so exceptions do not stop the loop. The delay is 30 ms
        // minus this run's time, e.g. 12 ms elapsed gives 18 ms; with slowRefresh it is a flat 180
        // ms.
        if(viewer.animationHandler!=null)
            viewer.animationHandler.postDelayed(this, VisualizerViewer.slowRefresh ? 180 : 30 - (System.currentTimeMillis() - lastFrameTime));
        else viewer.animationHandler = null;
    }
}
