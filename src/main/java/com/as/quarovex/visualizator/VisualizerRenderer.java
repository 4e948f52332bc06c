/*
 * Draws an animated multi-line wave onto a Canvas from raw audio bytes, styled by a
 * VisualizerPreset fetched from the UpdateService. loadStyle picks the preset, and start builds
 * the paints and begins alpha fades through FadeStep on fadeHandler. draw does nothing until start
 * has created linePaint. Each frame, draw turns the bytes into five band levels, averaged over the
 * last five frames, and uses them as amplitudes for four secondary sine lines plus a main line
 * with optional shadow copies. Band histories, phases, the fade alpha and the sample buffers
 * persist between calls.
 */
package com.as.quarovex.visualizator;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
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
import com.quarovex.app.AppUtils;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.player.UpdateService;
import com.quarovex.preference.PreferenceCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class VisualizerRenderer {
    /**
     * A single Path reused by buildPath for every line drawn.
     */
    private Path path;
    private Context context;

    private int width;
    private int height;
    private boolean active;
    /**
     * Buffer for downsample, reallocated only when the input length changes.
     */
    byte[] downsampled;
    /**
     * Per-frame level for each band: band 0 drives the main line, and bands 1 to 4 drive the
     * secondary lines.
     */
    double[] bandLevels;
    /**
     * Non-null only while a fade runs. draw checks it to choose the live-alpha gradient, and
     * FadeStep nulls it on the last step.
     */
    Handler fadeHandler;
    /**
     * The cached gradient and paint are built on the first steady-state draw, so they keep the
     * width and height from that moment.
     */
    LinearGradient edgeGradient;
    Paint edgePaint;
    /**
     * Holds the main-looper handler for the pending ProNoticeTask. Non-null stops loadStyle from
     * posting a second one.
     */
    Handler trialHandler;
    double[] waveform;
    Runnable fadeRunnable;
    private VisualizerPreset preset;
    public Paint linePaint;
    public Paint glowPaint;
    boolean fadingIn;
    int fadeSteps;
    int fadeStep;
    int fadeStartAlpha;
    /**
     * -1 means unset, so the first start sets it straight to 176 or 0. After that it stays between
     * 0 and 176.
     */
    int alpha;
    private Paint overlayPaint;
    /**
     * Phase in radians per band, advanced about 0.349 each frame with data and reset at 6.28,
     * which makes the waves scroll.
     */
    double[] phases;
    /**
     * Up to five newest readings per band; their mean smooths band levels across frames.
     */
    ArrayList[] history;
    ArrayList samples;
    boolean filled;

    public VisualizerRenderer() {
        this.height = 0;
        this.width = 0;
        this.active = false;
        this.fadingIn = false;
        this.fadeSteps = 0;
        this.fadeStep = 0;
        this.fadeStartAlpha = 176;
        this.alpha = -1;
        this.fadeRunnable = new FadeStep(this);
        this.linePaint = null;
        this.glowPaint = null;
        this.path = new Path();
        this.overlayPaint = new Paint();
        this.phases = new double[5];
        this.history = new ArrayList[5];
        this.samples = new ArrayList();
        this.filled = true;
    }

    /**
     * Returns the mean absolute value of a list of Doubles, or 0 for an empty list. Both branches
     * below add |x|. Example: [-2, 3] gives (2 + 3) / 2 = 2.5.
     */
    private double meanAbs(ArrayList arrayList) {
        double sum = 0;
        if(!arrayList.isEmpty()) {
            Iterator iterator = arrayList.iterator();
            while(true) {
                if(!iterator.hasNext()) {
                    break;
                }

                double negated = -(((Double)iterator.next()).doubleValue());
                if(negated < 0) {
                    sum = sum + (-negated);
                    continue;
                }

                sum = sum + negated;
            }

            sum /= ((double)arrayList.size());
        }

        return sum;
    }

    /**
     * Mean of |b| over signed bytes, so -128 counts as 128. An empty array gives 0.0/0.0, which is
     * NaN.
     */
    private double meanAbsBytes(byte[] values) {
        int sum = 0;
        for (byte value : values) {
            sum += Math.abs(value);
        }

        return (((double)sum)) / (((double)values.length));
    }

    /**
     * Rebuilds the shared Path, scaled so a value of ±128 reaches the top or bottom edge. The same
     * object is returned each call, so it must be drawn before the next build. Filled paths start
     * and end on the center line and close into a shape; stroked paths start at the first sample.
     */
    private Path buildPath(double[] values, boolean filled) {
        this.path.reset();
        if(values != null && values.length != 0) {
            Point start = filled ? new Point(0, this.height / 2) : new Point(0, (int) (this.height / 2f + (float) values[0] * (this.height / 2f) / 128f));
            this.path.moveTo(((float)start.x), ((float)start.y));
            for (int i = 1; i < values.length; ++i) {
                // Index i maps to width*(i+1)/n, so the last point lands on the right edge.
                // Example: n = 4 and width 400 give x = 200 for i = 1 and x = 400 for i = 3.
                float x = this.width * (i + 1f) / values.length;
                // Example with height 200: a value of 64 gives y = 100 + 64*100/128 = 150.
                float y = this.height / 2f + (float) values[i] * (this.height / 2f) / 128f;
                this.path.lineTo(x, y);
            }
            if (filled) {
                this.path.lineTo(this.width, this.height / 2);
                this.path.close();
            }
            return this.path;
        }
        return this.path;
    }

    /**
     * Works in place for up to five passes, returning the same array and stopping early after a
     * pass that changes nothing. Where the ratio of the next step to the previous one exceeds 0.1
     * in magnitude, the middle sample becomes the mean of its neighbours. Example: 0, 1, 3 gives a
     * ratio of 2, so the middle becomes 1.5.
     */
    private double[] smooth(double[] values) {
        int pass = 0;
        boolean stable;
        do {
            stable = true;
            for (int i = 0; i < values.length - 2; ++i) {
                if(Math.abs((values[i + 2] - values[i + 1]) / (values[i + 1] - values[i])) > 0.1) {
                    values[i + 1] = (values[i + 2] + values[i]) / 2.0;
                    stable = false;
                }
            }

            ++pass;
        } while (!stable && pass < 5);

        return values;
    }

    /**
     * Keeps each even-indexed byte, halving the length and dropping any odd trailing byte. The
     * shared buffer is overwritten on the next call.
     */
    private byte[] downsample(byte[] bytes) {
        if(this.downsampled == null || this.downsampled.length != bytes.length / 2) {
            this.downsampled = new byte[bytes.length / 2];
        }

        int i;
        for(i = 0; i < this.downsampled.length; ++i) {
            this.downsampled[i] = bytes[i * 2];
        }

        return this.downsampled;
    }

    /**
     * width and height feed pointCount, the path coordinates and the gradient geometry in draw.
     */
    void setSize(int width, int height) {
        this.height = height;
        this.width = width;
    }

    /**
     * Resolves the preset index and stores the matching VisualizerPreset. A null service leaves
     * everything unchanged.
     */
    void loadStyle(Context context, UpdateService updateService, VisualizerViewer view) {
        this.context = context;
        if(updateService == null) {
            return;
        }
        PreferenceCache cache = PreferenceCache.getInstance(context);
        // This cached value survives only if getVisualizerPosition throws, because a successful
        // call overwrites it.
        int selected = cache.getInt("mwav_vis_current_item", 1);
        int length = 2;
        try {
            if (updateService != null) {
                selected = updateService.getVisualizerPosition(2);
                length = updateService.getWavePresetNames().length;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            length = 2;
        }
        // Bit 64 is a flag packed into the stored position and is split from the index here.
        // Example: 65 gives modified true and index 1.
        boolean modified = (selected & 64) > 0;
        selected &= ~64;
        // Within the 60 s window a ProNoticeTask is scheduled for when the window ends. Outside
        // it, a flagged position is reset to 0 both in the service and locally.
        if((selected > length) || (!FragmentPlayer.isLoaded) || (MultiWaveSettingsFragment.lastResumeTime + 60000 > System.currentTimeMillis())) {
            if(MultiWaveSettingsFragment.lastResumeTime + 60000 > System.currentTimeMillis()) {
                // check again once the trial period has run out
                if(this.trialHandler == null) {
                    this.trialHandler = new Handler(Looper.getMainLooper());
                    // The delay is the time left in the window. Example: lastResumeTime 1000 ms
                    // ago gives 59000 ms.
                    this.trialHandler.postDelayed(new ProNoticeTask(this, view), MultiWaveSettingsFragment.lastResumeTime - System.currentTimeMillis() + 60000);
                }
            }
            else if(modified) {
                try {
                    updateService.saveVisualizerPosition(0, 2);
                } catch(RemoteException e) {
                    e.printStackTrace();
                }

                selected = 0;
            }
        }

        try {
            String[] presetNames = updateService.getWavePresetNames();
            // An index equal to or past the name count falls back to the preset named Default.
            // Example: 3 names with index 3.
            String[] preset = (presetNames.length > selected) ? updateService.getWavePresetSettings(presetNames[selected]) : updateService.getWavePresetSettings("Default");
            this.preset = new VisualizerPreset(preset);
        } catch(RemoteException e) {
            e.printStackTrace();
            // On failure, preset keeps its previous value.
            ActivityMain.onServiceError();
        }

    }

    /**
     * Builds the paints and, when fadeIn differs from the current active state, restarts a 10-step
     * fade from the current alpha toward 176 (true) or 0 (false). With no service yet, it retries
     * through DelayedStart after 500 ms.
     */
    void start(Context context, boolean fadeIn, UpdateService updateService, VisualizerViewer view) {
        if(updateService == null) {
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedStart(this, context, fadeIn, updateService, view), 500);
            return;
        }

        // After the 60 s window, with the player not loaded, a stored position carrying bit 64 is
        // reset to 0.
        if((!FragmentPlayer.isLoaded) && (MultiWaveSettingsFragment.lastResumeTime + 60000 < System.currentTimeMillis())) {
            try {
                int sel = updateService.getVisualizerPosition(2);
                boolean first = (sel & 64) > 0;
                if(first) {
                    updateService.saveVisualizerPosition(0, 2);
                }
            } catch(RemoteException e) {
                e.printStackTrace();
            }
        }
        // The preset is loaded once; later calls reuse it.
        if(this.preset == null) {
            this.loadStyle(context, updateService, view);
        }
        this.linePaint = new Paint(1);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(2);
        this.linePaint.setAlpha(255);
        this.glowPaint = new Paint(1);
        this.glowPaint.setStrokeJoin(Paint.Join.ROUND);
        this.glowPaint.setStrokeCap(Paint.Cap.ROUND);
        this.glowPaint.setStyle(Paint.Style.STROKE);
        this.glowPaint.setStrokeWidth(8);
        this.glowPaint.setDither(true);
        this.glowPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        this.overlayPaint.setColor(Color.argb(180, 255, 255, 255));
        this.overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        // Example: a first start(..., true) sets alpha to 176, then runs a fade whose step is (176
        // - 176) / 10 = 0.
        if(this.alpha < 0) {
            this.alpha = fadeIn ? 176 : 0;
        }

        if(this.active != fadeIn) {
            this.fadeSteps = 10;
            this.fadeStep = 0;
            // Starting from the current alpha lets a reversal mid-fade continue from there.
            // Example: fading out from 88 removes 8 per step.
            this.fadeStartAlpha = this.alpha;
            this.fadingIn = fadeIn;
            // A FadeStep that is already running picks up the new direction and counters, so no
            // second runnable is posted.
            if (this.fadeHandler == null) {
                this.fadeHandler = new Handler();
                this.fadeHandler.post(this.fadeRunnable);
            }
        }

        this.active = fadeIn;
    }

    /**
     * Renders one frame. It returns early when bytes is null or start has not created linePaint.
     */
    void draw(Canvas canvas, byte[] bytes) {
        if(bytes == null || this.linePaint == null) {
            return;
        }
        this.filled = this.preset.filled;
        // There is one point per 8 px plus 15 %; the first 15 % of points are dropped before
        // drawing. Example: width 800 gives 100 * 1.15 = 115 points.
        int pointCount = (int) (this.width / 8 * 1.15);
        bytes = this.downsample(bytes);
        if(this.bandLevels == null || this.bandLevels.length != 5) {
            this.bandLevels = new double[5];
        }
        // Levels reset to 1.0 each frame, which is what remains when the downsampled bytes are
        // empty.
        for(int i = 0; i < this.bandLevels.length; ++i) {
            this.bandLevels[i] = 1.0;
        }

        if(bytes.length > 0) {
            if(this.history[0] == null) {
                this.history[0] = new ArrayList();
            }

            ArrayList bandHistory = this.history[0];
            double divisor = 4.0;
            // Band 0 averages the slice from 20/512 to 50/512 of the buffer and divides by 4.
            // Example: 256 bytes give indices 10 to 25.
            bandHistory.add((double) (this.meanAbsBytes(Arrays.copyOfRange(bytes, bytes.length * 20 / 512, bytes.length * 50 / 512)) / divisor));
            while(true) {
                if(this.history[0].size() <= 5) {
                    break;
                }

                this.history[0].remove(0);
            }

            this.bandLevels[0] = this.meanAbs(this.history[0]);
            // About 0.349 radians per frame means roughly 18 frames per cycle before the reset.
            this.phases[0] += 0.3488888888888889;
            if(this.phases[0] >= 6.28) {
                this.phases[0] = 0;
            }

            // Bands 1 to 4 each take the matching fifth of the buffer, and bands 3 and 4 are
            // divided by 0.5, doubling them. Example: 256 bytes give indices 51 to 102 for band 1.
            for(int i = 1; i < 5; ++i) {
                if(this.history[i] == null) {
                    this.history[i] = new ArrayList();
                }

                bandHistory = this.history[i];
                divisor = 1.0;
                if(i == 0) {
                    divisor = 4.0;
                } else {
                    if(i > 2) {
                        divisor = 0.5;
                    }
                }

                bandHistory.add((double) (this.meanAbsBytes(Arrays.copyOfRange(bytes, i * bytes.length / 5, bytes.length * (i + 1) / 5)) / divisor));
                while(true) {
                    if(this.history[i].size() <= 5) {
                        break;
                    }

                    this.history[i].remove(0);
                }

                this.bandLevels[i] = this.meanAbs(this.history[i]);
                this.phases[i] += 0.3488888888888889;
                if(this.phases[i] >= 6.28) {
                    this.phases[i] = 0;
                }
            }
        }

        // A vertical gradient, dark in the middle and clear at the top and bottom, is drawn behind
        // the waves while active or fading. The steady state uses the cached paint at alpha 176;
        // during a fade a fresh gradient uses the live alpha.
        if(this.preset.darkenArt) {
            if(this.active || this.fadeHandler != null) {
                if(this.fadeHandler == null) {
                    if(this.edgeGradient == null) {
                        this.edgeGradient = new LinearGradient(((float)(this.width / 2)), 0, ((float)(this.width / 2)), ((float)this.height), new int[]{0, Color.argb(176, 0, 0, 0), 0}, null, Shader.TileMode.CLAMP);
                    }
                    if(this.edgePaint == null) {
                        this.edgePaint = new Paint();
                        this.edgePaint.setDither(true);
                        this.edgePaint.setShader(this.edgeGradient);
                    }

                    canvas.drawRect(0f, 0f, (float)this.width, (float)this.height, this.edgePaint);
                }
                else {
                    LinearGradient fadeGradient = new LinearGradient(((float)(this.width / 2)), 0, ((float)(this.width / 2)), ((float)this.height), new int[]{0, Color.argb(this.alpha, 0, 0, 0), 0}, null, Shader.TileMode.CLAMP);
                    Paint fadePaint = new Paint();
                    fadePaint.setDither(true);
                    fadePaint.setShader(fadeGradient);
                    canvas.drawRect(0f, 0f, (float)this.width, (float)this.height, fadePaint);
                }
            }
        }

        int i;
        // Each secondary line is a sine of about 1.75 cycles across the points, scaled by its band
        // level / 4 and by a base of 127 - 8.5*i.
        for (i = 1; i < 5; ++i) {
            if (this.waveform == null || this.waveform.length != pointCount) {
                this.waveform = new double[pointCount];
            }

            // the envelope only changes where the wave crosses zero
            double envelope = 0.1;
            for (int j = 0; j < this.waveform.length; ++j) {
                // Peaks add a 10-cycle sine only where its magnitude is at least 0.8, and only if
                // the preset has peaks and the band level is at least 1.0.
                double spike = Math.sin(62.800000000000004 * j / (this.waveform.length - 1) - this.phases[i]);
                if (!this.preset.hasPeaks || Math.abs(spike) < 0.8 || this.bandLevels[i] < 1.0) {
                    spike = 0;
                }
                // Example: i = 1, envelope 0.1 and level 4 give (127 - 8.5) * 0.1 * 1 = 11.85.
                double amplitude = (127.0 - i * 8.5) * envelope * (Math.abs(this.bandLevels[i]) / 4.0);
                this.waveform[j] = amplitude * (Math.sin(10.99 * j / (this.waveform.length - 1) - this.phases[i]) + spike);
                if ((this.waveform[j] != 0) && (j <= 0 || !(this.waveform[j - 1] <= 0 && this.waveform[j] >= 0 || this.waveform[j - 1] >= 0 && this.waveform[j] <= 0))) {
                    continue;
                }
                // The envelope rises from 0.1, holds 1.0 through the middle third and falls toward
                // 0.1. Example: with 115 points, j = 19 gives 19/38.33 + 0.1 ≈ 0.6.
                envelope = j < pointCount / 3 ? j / (pointCount / 3.0) + 0.1 : (j >= pointCount / 3 * 2 ? (pointCount - j) / (pointCount / 3.0) + 0.1 : 1.0);
                this.waveform[j] *= envelope;
            }

            this.waveform = this.smooth(this.waveform);
            // Clamps to the range that buildPath scales against.
            for (int j = 0; j < this.waveform.length; ++j) {
                if (this.waveform[j] > 127f) {
                    this.waveform[j] = 127f;
                }
                if (this.waveform[j] < -126f) {
                    this.waveform[j] = -126f;
                }
            }
            double[] visible = Arrays.copyOfRange(this.waveform, (int) (this.waveform.length * 0.15), this.waveform.length);
            Path path = this.buildPath(visible, this.filled);

            // linePaint is shared by every line, so its style, width, color and alpha are set
            // again before each draw.
            if (this.filled) {
                this.linePaint.setStyle(Paint.Style.FILL);
            } else {
                this.linePaint.setStyle(Paint.Style.STROKE);
            }
            this.linePaint.setStrokeWidth(AppUtils.dpToPx(1.5f, this.context));
            this.linePaint.setColor(this.preset.colors[i]);
            this.linePaint.setAlpha(144);

            // The glow is drawn first so the line sits on top of it.
            if (this.preset.plumeColorEnabled) {
                this.glowPaint.setColor(this.preset.plumeColor);
                canvas.drawPath(path, this.glowPaint);
            }

            canvas.drawPath(path, this.linePaint);
        }

        // The main line from band 0 runs once, or 15 times when stroked with a shadow. Passes 1 to
        // 14 are shadow copies stretched by 1.2 + i/15, offset by 4.396*i/15 and shifted 0.942
        // radians.
        for(i = 0; i < ((!this.filled && this.preset.shadowColorEnabled) ? 15 : 1); ++i) {
            if(this.waveform == null || this.waveform.length != pointCount) {
                this.waveform = new double[pointCount];
            }

            double envelope = 0.1;
            for(int j = 0; j < this.waveform.length; ++j) {
                double stretch = i > 0 && i < 15 ? 1.2 + i / 15.0 : (i >= 15 ? 1.2 + (40 - i) / 15.0 : 1.0);
                stretch = 1.0 * stretch;
                double offset = i > 0 && i < 15 ? 4.396 * i / 15.0 : (i >= 15 ? (40 - i) * 4.396 / 15.0 : 0);

                double shift = i > 0 ? 0.942 : 0;
                double amplitude = (127.0 - 8.5 * i) * envelope * (Math.abs(this.bandLevels[0]) / 4.0);
                this.waveform[j] = amplitude * Math.sin((10.99 * j / (this.waveform.length - 1) + offset) / (stretch) + shift - this.phases[0]);
                if((this.waveform[j] != 0) && (j <= 0 || !(this.waveform[j - 1] <= 0 && this.waveform[j] >= 0 || this.waveform[j - 1] >= 0 && this.waveform[j] <= 0))) {
                    continue;
                }

                envelope = j < pointCount / 3 ? j / (pointCount / 3.0) + 0.1 : (j >= pointCount / 3 * 2 ? (pointCount - j) / (pointCount / 3.0) + 0.1 : 1.0);
                this.waveform[j] *= envelope;
            }
            this.waveform = this.smooth(this.waveform);
            for (int j = 0; j < this.waveform.length; ++j) {
                if (this.waveform[j] > 127f) {
                    this.waveform[j] = 127f;
                }
                if (this.waveform[j] < -126f) {
                    this.waveform[j] = -126f;
                }
            }
            double[] visible2 = Arrays.copyOfRange(this.waveform, (int) (this.waveform.length * 0.15), this.waveform.length);
            Path path2 = this.buildPath(visible2, this.filled);
            if (this.filled) {
                this.linePaint.setStyle(Paint.Style.FILL);
            } else {
                this.linePaint.setStyle(Paint.Style.STROKE);
            }
            // Only pass 0 uses colors[0], a 2 dp width and, when filled, the glow. Shadow copies
            // use shadowColor at 2 px.
            if (i == 0) {
                this.linePaint.setStrokeWidth(AppUtils.dpToPx(2.0f, this.context));
                if (this.preset.plumeColorEnabled && this.filled) {
                    this.glowPaint.setColor(this.preset.plumeColor);
                    canvas.drawPath(path2, this.glowPaint);
                }
                this.linePaint.setColor(this.preset.colors[0]);
            } else {
                this.linePaint.setStrokeWidth(2f);
                this.linePaint.setColor(this.preset.shadowColor);
            }
            // A stroked main line is opaque and a filled one uses 127. Shadow copy i uses 127 -
            // 2*i, for example 99 for i = 14.
            if ((i == 0) && !this.filled) {
                this.linePaint.setAlpha(255);
            } else {
                this.linePaint.setAlpha(127 - i * 2);
            }
            canvas.drawPath(path2, this.linePaint);
        }

    }
}
