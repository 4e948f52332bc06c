/*
 * Non-interactive horizontal bar drawn from two skin nine-patches: a full background and a fill
 * whose width follows the progress. Initialization registers a skin listener with the style
 * applier and the resource helper, except in the layout editor, and drawing needs both drawables
 * set by that listener. getMaximum, setMaximum and setProgressAndThumb wrap the ProgressBar
 * maximum and progress; setProgressAndThumb also invalidates so the fill repaints.
 */
package com.as.quarovex.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

public class ProgressScanSeekBar extends ProgressBar
{
    private static final String TAG = "ProgressScanSeekBar";

    double thumbPosition = 0;
    NinePatchDrawable background = null;
    NinePatchDrawable progressDrawable = null;
    int thumbProgress = 5;

    public ProgressScanSeekBar(Context context)
    {
        super(context);
        initialize();

    }

    public ProgressScanSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }

    public ProgressScanSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize();
    }


    private void initialize()
    {
        // In edit mode no skin listener is registered, so the drawables stay null in the layout
        // preview.
        if (isInEditMode()) return;
        ScanSeekBarSkinListener seekBarSkinListener = new ScanSeekBarSkinListener(this);

        StyleApplier.attachListener(this, seekBarSkinListener);
        ResHelper.addListener(seekBarSkinListener);
    }

    public synchronized int getMaximum()
    {
        return getMax();
    }

    @Override
    protected void onDraw(Canvas c)
    {

        background.setBounds(0, 0, getWidth(), getHeight());
        background.draw(c);

        // Progress maps onto the span from getHeight() to getWidth(): width 300, height 20, max 10
        // and progress 5 end the fill at 5*280/10+20 = 160. Zero progress still draws a fill as
        // wide as the bar is tall.
        if (getMax() != 0)
            thumbPosition = getProgress() * ((double) getWidth() - getHeight()) / getMax() + getHeight();
        else
            thumbPosition = 0;
        // This bar clamps to [0, width], with no two-pixel inset.
        if (thumbPosition >  getWidth())
            thumbPosition = getWidth();
        if (thumbPosition < 0)
            thumbPosition = 0;

        progressDrawable.setBounds(0, 0, (int) thumbPosition, getHeight());
        progressDrawable.draw(c);

        // The superclass draws after the fill, on top of it.
        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    public synchronized void setMaximum(int maximum)
    {
        setMax(maximum);
    }

    public synchronized void setProgressAndThumb(int progress)
    {
        this.thumbProgress = progress;
        setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        // Invalidating makes onDraw recompute the fill from the new progress.
        invalidate();
    }
}
