/*
 * Vertical volume slider that keeps its value in the volume field and paints a skin background
 * with a bottom-up fill sized from it. Touches map the Y position to progress, store it as volume,
 * set it, and report changes to the stored listener. setProgress mirrors each value to an optional
 * extra ProgressBar and to a tracked peer slider, and setMax mirrors the maximum to the extra bar.
 * updateProgress sets the volume from outside and can report it.
 */
package com.as.quarovex.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

/**
 * See {@link SeekBar}. This version is drawn vertically and fills from the bottom.
 */
public class VerticalSeekBarForVolume extends SeekBar
{
    // padding adjustments
    int topPadding;
    int rightPadding;
    /**
     * Value the fill is drawn from; each constructor starts it at 1100, and touches and
     * updateProgress change it.
     */
    int volume;
    /**
     * Last value reported to the listener, used to skip duplicate reports.
     */
    protected int lastProgress;
    int step;
    protected NinePatchDrawable background, fillDrawable;

    protected SeekBar.OnSeekBarChangeListener seekChangeListener;
    int fillHeight;
    /**
     * Smallest fill height in pixels: the width minus rightPadding, computed in onDraw.
     */
    int thumbOffset;

    private ProgressBar additionalBar;

    /**
     * Peer slider that is given each value set here through its setProgressAndThumb.
     */
    private VerticalSeekBarForVolume trackedSeekBar;

    public VerticalSeekBarForVolume(Context context)
    {
        super(context);
        volume = 1100;
        lastProgress = 0;
        fillHeight = 0;
        initialize(context);
    }

    public VerticalSeekBarForVolume(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        volume = 1100;
        lastProgress = 0;
        fillHeight = 0;
        initialize(context);
    }

    public VerticalSeekBarForVolume(Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);
        volume = 1100;
        lastProgress = 0;
        fillHeight = 0;
        initialize(context);
    }

    public synchronized void updateProgress(int volume, boolean setProgress)
    {
        // An unchanged volume returns at once, with no progress update and no report.
        if (this.volume == volume)
        {
            return;
        }
        {
            this.volume = volume;
        }

        // max - (max - volume) equals volume, so progress is set directly to the new volume.
        setProgress(getMax() - (getMax() - volume));
        // A report is sent only when asked for and when a listener exists.
        if (setProgress && seekChangeListener != null)
        {
            seekChangeListener.onProgressChanged(this, this.volume, true);
        }
        // onSizeChanged is called with the current size and zero as the old size.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    /**
     * Resets the paddings and registers a skin listener. Subclasses may override this to add more listeners.
     */
    protected void initialize(Context context)
    {
        topPadding = 0;
        rightPadding = 0;

        // register listener to load drawables from current skin
        VolumeSeekBarSkinListener skinListener = new VolumeSeekBarSkinListener(this);
        StyleApplier.attachListener(this, skinListener);
        ResHelper.addListener(skinListener);
    }

    public synchronized int getMaximum()
    {
        return getMax();
    }

    @Override
    protected void onDraw(Canvas c)
    {

        // draw background on full size
        background.setBounds(0, 0, getWidth(), getHeight());
        background.draw(c);

        thumbOffset = getWidth() - rightPadding;

        // Volume at or below zero gives thumbOffset, volume at or above max gives height minus
        // topPadding, and values between scale linearly; height 200, width 40, max 1000 and volume
        // 500 give (200-40)*500/1000+40 = 120.
        if (volume <= 0)
            fillHeight = thumbOffset;
        else if (volume >= getMax())
            fillHeight = getHeight() - topPadding;
        else
        {
            // The free height is scaled by volume before dividing, so the fill tracks volume.
            fillHeight = (getHeight() - thumbOffset) * volume / getMax() + thumbOffset;
        }
        // The fill is anchored to the bottom edge.
        fillDrawable.setBounds(0, getHeight() - fillHeight, getWidth(), getHeight());
        fillDrawable.draw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Swapped measure specs and a swapped result give the rotated size of a horizontal
        // SeekBar.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(height, width, oldHeight, oldWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
            return false;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // Down starts tracking and reports the current volume without moving it; the
                // listener must be set before any touch, as it is called without a null check.
                seekChangeListener.onStartTrackingTouch(this);
                setPressed(true);
                setSelected(true);
                if (volume != lastProgress)
                {
                    lastProgress = volume;
                    seekChangeListener.onProgressChanged(this, volume, true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // SeekBar handles the move first, then the value is recomputed from Y: max 100,
                // height 400 and Y 100 give 75, clamped to [0, max].
                super.onTouchEvent(event);

                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());

                if (progress < 0)
                    progress = 0;
                if (progress > getMax())
                    progress = getMax();

                // The stored volume drives the fill, so it is updated together with the progress.
                volume = progress;
                setProgress(progress);

                // Only new values are reported.
                if (progress != lastProgress)
                {
                    lastProgress = progress;
                    seekChangeListener.onProgressChanged(this, progress, true);
                }

                onSizeChanged(getWidth(), getHeight(), 0, 0);

                setPressed(true);
                setSelected(true);
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                // A release applies the final position the same way as a move, then ends tracking.
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());

                if (progress < 0)
                    progress = 0;
                if (progress > getMax())
                    progress = getMax();

                volume = progress;
                setProgress(progress);
                if (progress != lastProgress)
                {
                    lastProgress = progress;
                    seekChangeListener.onProgressChanged(this, progress, true);
                }
                seekChangeListener.onStopTrackingTouch(this);
                setPressed(false);
                setSelected(false);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {

                // Cancel applies and reports the final position and ends tracking.
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());

                if (progress < 0)
                    progress = 0;
                if (progress > getMax())
                    progress = getMax();

                volume = progress;
                setProgress(progress);
                if (progress != lastProgress)
                {
                    lastProgress = progress;
                    seekChangeListener.onProgressChanged(this, progress, true);
                }
                seekChangeListener.onStopTrackingTouch(this);
                // Unlike up, cancel also passes the event to SeekBar once tracking has ended.
                super.onTouchEvent(event);
                setPressed(false);
                setSelected(false);
                break;
            }
        }
        // Every event while enabled is consumed.
        return true;
    }

    public void setAdditionalProgressBar(ProgressBar progressBar)
    {
        this.additionalBar = progressBar;
    }


    /**
     * Set the maximum progress for this SeekBar and the additional progress bar
     */
    @Override
    public synchronized void setMax(int max)
    {
        // The extra bar gets the same maximum, so both show the same fraction.
        super.setMax(max);
        if (additionalBar != null)
        {
            additionalBar.setMax(max);
        }
    }

    public synchronized void setMaximum(int maximum)
    {
        setMax(maximum);
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener)
    {
        this.seekChangeListener = listener;
    }

    @Override
    public synchronized void setProgress(int progress)
    {
        // Each value is mirrored to the extra bar and passed to the tracked slider's
        // setProgressAndThumb, which can report it to that slider's listener.
        super.setProgress(progress);
        if (additionalBar != null)
        {
            additionalBar.setProgress(progress);
        }
        if (trackedSeekBar != null)
        {
            trackedSeekBar.setProgressAndThumb(progress);
        }
    }

    /**
     * Sets the volume and notifies the listener
     *
     * @param progress the progress to set
     */
    public synchronized void setProgressAndThumb(int progress)
    {
        // Goes through updateProgress, so an unchanged volume does nothing.
        updateProgress(progress, true);

    }

    public void setTrackedSeekBar(VerticalSeekBarForVolume trackedSeekBar)
    {
        this.trackedSeekBar = trackedSeekBar;
    }
}
