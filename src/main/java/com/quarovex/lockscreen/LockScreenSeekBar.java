/*
 * Custom seek bar that draws its own background and fill from two nine-patch drawables, sized from
 * a private progress field rather than the SeekBar's own progress. seekProgress sets that field at
 * once, and animateProgress tweens to a new value over 200 ms with a decelerating curve through
 * SeekBarUpdateListener. User drags are sent to LockScreen.sbHandler as empty messages whose what
 * value is the progress.
 */
package com.quarovex.lockscreen;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;

import com.quarovex.app.ResHelper;

public class LockScreenSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    NinePatchDrawable ninePatchDrawable = null;
    NinePatchDrawable ninePatchDrawableFill = null;

    public LockScreenSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LockScreenSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LockScreenSeekBar(Context context) {
        super(context);
        init();
    }

    /**
     * Init the SeekBar by :
     * init the ValuaeAnimator
     * init the change listener
     * load sprites for custom drawing of the SeekBar
     */
    private void init() {
        // In the layout editor resources are not loaded and the plain SeekBar is used.
        if (isInEditMode()) {
            return;
        }

        // Init value animator
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(decelerateInterpolator);
        valueAnimator.addUpdateListener(updateListener);

        // Init listener
        setOnSeekBarChangeListener(this);
        // Load graphics


        ninePatchDrawable = (NinePatchDrawable) ResHelper.getDrawable("seekbar_bg");
        ninePatchDrawableFill = (NinePatchDrawable) ResHelper.getDrawable("seekbar_fill");
    }

    ValueAnimator valueAnimator = new ValueAnimator();
    DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    ValueAnimator.AnimatorUpdateListener updateListener = new SeekBarUpdateListener(this);

    public void animateProgress(int progress) {
        valueAnimator.cancel();
        // Tweens from the value currently drawn, cancelling any tween still running.
        valueAnimator.setIntValues(this.progress, progress);
        valueAnimator.start();
    }

    int drawProgress = 0;
    int progress = 0;

    @Override
    protected void onDraw(Canvas canvas) {    // Don't attemp to draw the seek bar this way if in edit mode!
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }

        // Draw the seek bar background
        ninePatchDrawable.setBounds(0, 0, getWidth(), getHeight());
        ninePatchDrawable.draw(canvas);

        // width of the filled part in pixels
        if (getMax() != 0)
            drawProgress = getHeight() + ((getWidth() - getHeight()) * progress / getMax());
        else
            drawProgress = 0;

        if (drawProgress > getWidth())
            drawProgress = getWidth();
        if (drawProgress < 0)
            drawProgress = 0;

        ninePatchDrawableFill.setBounds(0, 0, drawProgress, getHeight());
        ninePatchDrawableFill.draw(canvas);
    }

    boolean holding = false;
    boolean moving = false;
    int lastProgress = 0;

    @Override
    public void onProgressChanged(SeekBar seekBar, int pprogress, boolean arg2) {
        // Only user changes are handled, and only below the last 5% of the range: with max 1000,
        // progress must be under 950.
        if (arg2 && getMax() - pprogress > getMax() * 0.05f) {
            // While held, a step smaller than a twentieth of max counts as a drag and is drawn
            // directly; otherwise it is animated. moving stays true until release.
            if (holding && (Math.abs(lastProgress - pprogress) < (float) getMax() / 20f))
                moving = true;
            if (moving)
                seekProgress(pprogress);
            else
                animateProgress(pprogress);
            if (LockScreen.sbHandler != null)
                LockScreen.sbHandler.sendEmptyMessage(pprogress);
        }
        // Recorded for every change, including ignored ones, so the next step is measured from it.
        lastProgress = pprogress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        holding = true;

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        holding = false;
        moving = false;
    }

    /**
     * Sets the drawn value without animation; postInvalidate lets this be called from any thread.
     */
    public void seekProgress(int progress) {
        this.progress = progress;

        postInvalidate();
    }
}
