/*
 * Horizontal seek bar that paints itself from two skin nine-patches: a full-size background and a
 * fill whose right edge follows the progress. Initialization registers a skin listener with the
 * style applier and the resource helper, and that listener assigns both drawables, so they must be
 * set before the first draw. setProgressAndThumb records the requested value but forwards it only
 * when it does not exceed the maximum.
 */
package com.as.quarovex.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

public class CustomSeekBar extends SeekBar
{
    private static final String TAG = "CustomSeekBar";

    /**
     * Right edge of the fill in pixels, recomputed on every draw.
     */
    double thumbPosition = 0;
    NinePatchDrawable background = null;
    NinePatchDrawable progressDrawable = null;

    /**
     * Last value passed to setProgressAndThumb, kept even when it was above the maximum and not
     * applied.
     */
    int thumbProgress = 5;

    public CustomSeekBar(Context context)
    {
        super(context);
        initialize();

    }

    public CustomSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize();
    }


    private void initialize()
    {
        SeekBarSkinListener seekBarSkinListener = new SeekBarSkinListener(this);

        StyleApplier.attachListener(this, seekBarSkinListener);
        ResHelper.addListener(seekBarSkinListener);
    }

    @Override
    protected void onDraw(Canvas c)
    {

        background.setBounds(0, 0, getWidth(), getHeight());
        background.draw(c);

        // Progress maps linearly onto the span from getHeight() to getWidth(), so the fill is
        // never narrower than the bar is tall; width 200, height 20, max 100 and progress 50 give
        // 50*180/100+20 = 110. A zero maximum skips the division.
        if (getMax() != 0)
            thumbPosition = getProgress() * ((double) getWidth() - getHeight()) / getMax() + getHeight();
        else
            thumbPosition = 0;
        // The fill is kept between the height and two pixels short of the width; the lower clamp
        // runs last, so it wins when the bar is narrower than it is tall.
        if (thumbPosition >  getWidth() - 2)
            thumbPosition = getWidth() - 2;
        if (thumbPosition < getHeight())
            thumbPosition = getHeight();

        // The fill starts two pixels in and its right edge is shifted by the same two pixels.
        progressDrawable.setBounds(2, 0, (int) thumbPosition + 2, getHeight());
        progressDrawable.draw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(height, width, oldHeight, oldWidth);
    }

    @Override
    public synchronized void setProgress(int progress)
    {
        super.setProgress(progress);
    }

    public synchronized void setProgressAndThumb(int progress)
    {
        this.thumbProgress = progress;
        if (progress <= getMax())
        {
            setProgress(progress);
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }

    }
}
