/*
 * Draws a waveform from a byte array onto a canvas, styled by VisualizerSettings fetched from the
 * player service's oscilloscope presets. applyState loads those settings, builds the paints and
 * starts a fade whenever the active flag changes; FadeRunnable then steps alpha while draw uses it
 * for the backdrop. setSize supplies the geometry for path and backdrop, and draw needs applyState
 * to have set settings and strokePaint first.
 */
package com.as.quarovex.visualizator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.quarovex.app.ActivityMain;
import com.quarovex.player.UpdateService;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.preference.PreferenceCache;

public class WaveformRenderer {

    Bitmap bitmap;
    Path path;
    Canvas bitmapCanvas;
    /**
     * Set by setSize for path and backdrop geometry, separate from canvasWidth and canvasHeight
     * taken from each drawn canvas.
     */
    private int height = 0;
    private int width = 0;
    private boolean active = false;
    boolean fadingIn = false;
    int fadeSteps = 0;
    int fadeCount = 0;
    int fadeStartAlpha = 176;
    /**
     * -1 means unset; applyState then starts it at 176 or 0, so a first call does not fade from an
     * unset value.
     */
    int alpha = -1;
    /**
     * Non-null while a fade runs; FadeRunnable clears it at the end.
     */
    Handler fadeHandler;
    /**
     * Non-null while a ProTimeoutRunnable is pending, so loadSettings schedules at most one.
     */
    Handler timeoutHandler;
    Runnable fadeRunnable = new FadeRunnable(this);
    private VisualizerSettings settings;

    public Paint strokePaint = null;
    public Paint glowPaint = null;
    public Paint fillPaint = new Paint();

    LinearGradient gradient;
    Paint gradientPaint;

    public int canvasWidth = -1;
    public int canvasHeight = -1;

    private Path buildPath(byte[] sequence, boolean fill) {

        if(path == null)
            path = new Path();

        path.reset();
        // Bytes are read as unsigned 8-bit centred on 0x80: adding 128 and narrowing to byte turns
        // stored -128 into 0. With height 300, stored -128 maps to y 150 and stored 0 to 150 +
        // (-128)*100/128 = 50. The non-fill start needs at least one sample.
        Point start = fill ? new Point(0,height/2) : new Point(0,height/2+(byte)(sequence[0]+128)*(height/3)/128);

        path.moveTo(start.x, start.y);
        for(int i = 1; i < sequence.length; ++i)
        {
            // Higher speed values keep more samples
            if(i%(50-settings.speed+1) != 0)
                continue;

            // Integer arithmetic: width 1024 and 1024 samples put sample 1023 at x 1024, the right
            // edge.
            float x = width * (i + 1) / sequence.length;
            float y = height/2+(byte)(sequence[i]+128)*(height/3)/128;

            path.lineTo(x, y);
        }

        if(fill) {
            path.lineTo(width, height/2);
            path.close();
        }

        return path;
    }

    void setSize(int width, int height) {
        this.height = height;
        this.width = width;
    }

    void loadSettings(Context context, UpdateService player, final VisualizerViewer viewer) {

        if(player == null) return;

        PreferenceCache settings = PreferenceCache.getInstance(context);

        int track = settings.getInt("osc_vis_current_item", 1);

        int playlistCount = 2;

        try {

            track = player.getVisualizerPosition(1);
            playlistCount = player.getOscPresetNames().length;

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Bit 0x40 marks a custom preset and is masked off to leave the index; stored 0x43 gives
        // custom preset 3.
        boolean isCustom = (track&0x40) > 0;

        track &= ~0x40;

        // Entered when the index is past the preset count, FragmentPlayer.isLoaded is false, or
        // under 60 s have passed since lastResumeTime.
        if(track > playlistCount || !FragmentPlayer.isLoaded || OscilloscopeSettingsFragment.lastResumeTime + 1*60*1000 > System.currentTimeMillis()) {

            if(OscilloscopeSettingsFragment.lastResumeTime + 1*60*1000 > System.currentTimeMillis()) {

                if(timeoutHandler == null)
                {
                    timeoutHandler = new Handler(Looper.getMainLooper());
                    timeoutHandler.postDelayed(new ProTimeoutRunnable(this, viewer), OscilloscopeSettingsFragment.lastResumeTime + 1*60*1000 - System.currentTimeMillis());
                }
            }
            else if(isCustom)
            {
                try {
                    // Outside that window a custom selection is reset to position 0, both in the
                    // service and locally.
                    player.saveVisualizerPosition(0,  1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                track = 0;
            }
        }

        try {
            String[] presets = player.getOscPresetNames();
            // An index past the list falls back to the preset named Default.
            String[] values = presets.length>track?player.getOscPresetSettings(presets[track]):player.getOscPresetSettings("Default");

            this.settings = new VisualizerSettings(values);
        } catch (RemoteException e) {
            e.printStackTrace();
            // On failure settings keeps its previous value, which is null on the first load.
            ActivityMain.onServiceError();
        }
    }

    void applyState(final Context context, final boolean active, final UpdateService player, final VisualizerViewer viewer) {

        if(player == null) {
            // Retries after 500 ms through ApplyStateRunnable with the same arguments.
            new Handler(Looper.getMainLooper()).postDelayed(new ApplyStateRunnable(this, context, active, player, viewer), 500);
            return;
        }

        // Once the 60 s window has passed and FragmentPlayer.isLoaded is false, a stored custom
        // selection is reset to position 0.
        if(!FragmentPlayer.isLoaded && OscilloscopeSettingsFragment.lastResumeTime + 1*60*1000 < System.currentTimeMillis())
        {
            try {
                boolean isCustom = (player.getVisualizerPosition(1) & 0x40)>0;

                if(isCustom) {
                    player.saveVisualizerPosition(0, 1);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Up to 100 attempts while settings is still null; if all fail, no paints are built.
        for(int i = 0; settings == null && i < 100; ++i)
        {
            loadSettings(context, player, viewer);
        }

        if(settings == null) return;

        // Active mode takes its alpha from settings.smoothing; inactive paints are opaque.
        int alpha = active?settings.smoothing:255;

        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setColor(settings.bars);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(2);
        this.strokePaint.setAlpha(alpha);

        this.glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.glowPaint.setStrokeJoin(Paint.Join.ROUND);
        this.glowPaint.setStrokeCap(Paint.Cap.ROUND);
        this.glowPaint.setColor(settings.segments);
        this.glowPaint.setStyle(Paint.Style.STROKE);
        this.glowPaint.setStrokeWidth(8);
        this.glowPaint.setDither(true);
        this.glowPaint.setAlpha(alpha);
        this.glowPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));

        // MULTIPLY with white at alpha 180 scales every bitmap channel, alpha included, by 180/255
        // each frame, so after three frames older strokes keep about 35 %.
        fillPaint.setColor(Color.argb(180, 255, 255, 255));
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));


        if(this.alpha < 0)
        {
            if(active)this.alpha = 176;
            else this.alpha = 0;
        }

        // Only a change of active starts a fade; if one is already running, resetting these fields
        // redirects it instead of posting a second runnable.
        if(this.active != active)
        {
            // Ten steps of 50 ms; fading out from 176 subtracts 17 per step before the final snap
            // to 0.
            this.fadeSteps = 10;
            this.fadeCount = 0;
            this.fadeStartAlpha = this.alpha;
            this.fadingIn = active;

            if(this.fadeHandler == null)
            {
                this.fadeHandler = new Handler();
                this.fadeHandler.post(fadeRunnable);
            }
        }

        this.active = active;
    }

    void draw(Canvas canvas, byte[] data)
    {

        canvasHeight = canvas.getHeight();
        canvasWidth = canvas.getWidth();

        // A size change replaces the bitmap, and the nulled canvas forces a new Canvas bound to it
        // below.
        if(bitmap == null || bitmap.getWidth() != canvasWidth || bitmap.getHeight() != canvasHeight) {
            bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            bitmapCanvas = null;
        }

        if(bitmapCanvas == null)
        {
            bitmapCanvas = new Canvas(bitmap);
        }

        // The backdrop is drawn only for animated settings while active or mid-fade; its vertical
        // gradient is transparent at top and bottom and darkest at mid-height.
        if(settings.animated && (active || fadeHandler != null)) {
            if (fadeHandler != null) {
                // Rebuilt each frame during a fade so the band follows the changing alpha.
                LinearGradient gradient = new LinearGradient(width / 2, 0, width / 2, height, new int[]{0x000000, Color.argb(alpha, 0, 0, 0), 0x000000}, null, Shader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setDither(true);
                paint.setShader(gradient);

                canvas.drawRect(0, 0, width, height, paint);
            } else {

                // Built once with alpha 176 and the width and height current at that time, then
                // reused.
                if (gradient == null) {
                    gradient = new LinearGradient(width / 2, 0, width / 2, height, new int[]{0x000000, Color.argb(176, 0, 0, 0), 0x000000}, null, Shader.TileMode.CLAMP);
                }

                if (gradientPaint == null) {
                    gradientPaint = new Paint();
                    gradientPaint.setDither(true);
                    gradientPaint.setShader(gradient);
                }

                canvas.drawRect(0, 0, width, height, gradientPaint);
            }
        }

        Path path = buildPath(data, settings.fill);

        if(settings.fill)
        {
            this.strokePaint.setStyle(Paint.Style.FILL);
        }
        else
        {
            this.strokePaint.setStyle(Paint.Style.STROKE);
        }

        if(settings.mirror)
        {
            // Dims the previous frame before the new path is drawn over it.
            bitmapCanvas.drawPaint(fillPaint);
            if(settings.glow)
                bitmapCanvas.drawPath(path, glowPaint);
            bitmapCanvas.drawPath(path, strokePaint);
            canvas.drawBitmap(bitmap, new Matrix(), null);
        }
        else
        {
            if(settings.glow)
                canvas.drawPath(path, glowPaint);
            canvas.drawPath(path, strokePaint);
        }
    }

}
