/*
 * Process-wide queue of volume fade jobs (crossfade, fade in, fade out) that runs one job at a
 * time on the main looper. Each public call appends a job and calls startNext, which starts the
 * head job only when nothing is busy and no handler exists. A job hands over by clearing busy and
 * handler and calling startNext again, as CrossfadeRunnable does on its early exit. cancel
 * discards the queue as a whole.
 */
package com.quarovex.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class VolumeFader {

    public final String tag = this.getClass().getCanonicalName();

    public static VolumeFader instance;
    /**
     * Target volumes for the two channels; CrossfadeRunnable divides each into 21 steps.
     */
    public static float maxVolumeA = 1;
    public static float maxVolumeB = 1;
    private float savedVolumeA = -1;
    private float savedVolumeB = -1;
    
    MediaPlayer player = null;
    static Context context;
    public ArrayList queue = new ArrayList();
    Handler handler;
    boolean busy = false;
    boolean crossFading = false;
    
    /**
     * The context is stored only when the first instance is created; later calls get the same
     * instance and keep the first context.
     */
    public static VolumeFader getInstance(Context context) {
        if (instance == null) {
            instance = new VolumeFader();
            VolumeFader.context = context;
        }
        return instance;
    }
    
    final synchronized void startNext()
    {
        if (queue.size() > 0 && busy == false && handler == null)
        {
            // The handler is created before the job runs because CrossfadeRunnable posts its steps
            // on fader.handler.
            handler = new Handler(Looper.getMainLooper());
            ((Runnable)queue.get(0)).run();
        }
    }
    
    public synchronized void crossFade(VolumeMediaPlayer fromTrack, VolumeMediaPlayer toTrack, int duration, Runnable completion, Object syncToken)
    {
        String str = tag;
        String str2 = toString() + " crossFade starting";
        // crossFading is reset on each crossfade request and set by cancel, so it shows whether a
        // cancel came after the latest crossfade request.
        crossFading = false;
        queue.add(new CrossfadeRunnable(this, fromTrack, toTrack, completion, duration, syncToken));
        startNext();
    }
    
    public synchronized void cancel(Object syncToken)
    {
        // cancel locks the sync token as well as the fader, the same token a running
        // CrossfadeRunnable holds, so it cannot interleave with a job's setup.
        synchronized (syncToken)
        {
            crossFading = true;
            queue = new ArrayList();
            handler = null;
            busy = false;
        }
    }
    
    public synchronized void fadeIn(VolumeMediaPlayer player, int duration, Runnable completion, Object syncToken)
    {
        String str = tag;
        String str2 = toString() + " fadeIn start";
        queue.add(new FadeInStarter(this, player, completion, duration, syncToken));
        startNext();
    }
    
    public synchronized void fadeOut(VolumeMediaPlayer player, int duration, Runnable completion, Object syncToken)
    {
        String str = tag;
        String str2 = toString() + " fadeOut start";
        queue.add(new FadeOutStarter(this, player, completion, duration, syncToken));
        startNext();
    }
}
