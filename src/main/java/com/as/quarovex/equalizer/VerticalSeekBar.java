/*
 * Vertical equalizer slider. It measures with width and height swapped, lets SeekBar draw into a
 * rotated and squashed canvas, then paints a skin background and a bottom-up fill on top. Touches
 * become progress from the Y position, snap to a point just above the middle when near it, and are
 * reported to the stored listener only when the value changes. A skin listener registered at
 * construction supplies the drawables, which must be set before the first draw.
 */
package com.as.quarovex.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

/**
 * See {@link SeekBar}. This version is drawn vertically and fills from the bottom.
 */
public class VerticalSeekBar extends SeekBar
{
    // custom Fill drawable and background drawable
    NinePatchDrawable background;
    NinePatchDrawable fillDrawable;

    // listener notified of touch changes
    private OnSeekBarChangeListener seekChangeListener;

    // padding adjustments
    int minOffset;
    int maxOffset;
    /**
     * Fill height in pixels from the bottom, recomputed on each draw.
     */
    int fillLevel = 0;
    /**
     * Last value sent to the listener, used to skip duplicate reports.
     */
    private int lastReportedProgress = 0;
    private int touchProgress = 0;

    public VerticalSeekBar(Context context)
    {
        super(context);
        initialize(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);
        initialize(context);
    }

    private void initialize(Context context)
    {
        minOffset = 0;
        maxOffset = 0;

        // register listener to load drawables from current skin
        VerticalSeekBarSkinListener skinListener = new VerticalSeekBarSkinListener(this);
        StyleApplier.attachListener(this, skinListener);
        ResHelper.addListener(skinListener);
    }

    @Override
    protected void onDraw(Canvas c)
    {
        // draw parent first
        c.save();
        // Rotating by -90 degrees and translating by -height lays SeekBar's horizontal drawing
        // along the vertical view; the 0.3 scale compresses it across the bar.
        c.rotate(-90);
        c.scale(1, 0.3f);
        c.translate(-getHeight(),-5);
        super.onDraw(c);
        // Restoring here keeps the rotation off the background and fill drawn next.
        c.restore();

        // draw background on full size
        background.setBounds(0, 0, getWidth(), getHeight());
        background.draw(c);

        // scale fill based on progress percentage
        fillLevel = getProgress() * getHeight() / getMax();

        // catch cases just outside of range
        if (fillLevel < getWidth() - minOffset)
            fillLevel = getWidth() - minOffset;
        // The fill is at least as tall as the bar is wide and at most height minus maxOffset;
        // height 300, width 30, max 100 and progress 50 give 150, while progress 5 gives 15 and is
        // raised to 30.
        if (fillLevel > getHeight() - maxOffset)
            fillLevel = getHeight() - maxOffset;


        // draw fill from bottom to fill level
        fillDrawable.setBounds(0, getHeight() - fillLevel, getWidth(), getHeight() - maxOffset);
        fillDrawable.draw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measuring with the specs swapped and swapping the result back gives the view the rotated
        // size of a horizontal SeekBar.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        // The superclass is given the swapped size, to match the rotated layout.
        super.onSizeChanged(height, width, oldHeight, oldWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        if (!isEnabled())
            return false;

        // map the touch position to a progress value, snapping to the center when close to it
        touchProgress = getMax() - (int) (getMax() * event.getY() / getHeight());
        // Progress grows upward: the top gives max and the bottom 0, so max 100, height 200 and Y
        // 50 give 75; the result is then clamped to [0, max].
        touchProgress = Math.max(0, Math.min(getMax(), touchProgress));

        // Values within max/20 of max/2 + max/20 snap to it, so with max 100 anything from 51 to
        // 59 becomes 55.
        if (Math.abs(getMax() / 2 + getMax() / 20 - touchProgress) < getMax() / 20)
            touchProgress = (getMax() / 2 + getMax() / 20);

        // The listener must be set before any touch, since it is called without a null check.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Down always starts tracking, even when the value is unchanged.
                seekChangeListener.onStartTrackingTouch(this);
                if (touchProgress != lastReportedProgress)
                {
                    lastReportedProgress = touchProgress;
                    setProgress(touchProgress);
                    seekChangeListener.onProgressChanged(this, touchProgress, true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchProgress != lastReportedProgress)
                {
                    lastReportedProgress = touchProgress;
                    setProgress(touchProgress);
                    seekChangeListener.onProgressChanged(this, touchProgress, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            // Up and cancel end tracking without applying the release position.
            case MotionEvent.ACTION_CANCEL:
                seekChangeListener.onStopTrackingTouch(this);

                break;
        }
        // Every touch while enabled is consumed, so SeekBar's own touch handling never runs.
        return true;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener)
    {
        this.seekChangeListener = listener;
    }

    @Override
    public synchronized void setProgress(int progress)
    {
        // The lower bound is zero, in progress units.
        if (progress < 0) progress = 0;
        // Values are clamped into [0, max] before they reach SeekBar.
        if (progress > getMax()) progress = getMax();
        super.setProgress(progress);
    }

    public synchronized void setProgressAndThumb(int progress)
    {
        setProgress(progress);
    }
}
