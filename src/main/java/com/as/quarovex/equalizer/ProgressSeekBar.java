/*
 * Playback position bar that draws its own fill from skin nine-patches and turns touches into
 * seeks on the player service held by ActivityMain. A tap animates to the tapped spot through a
 * ProgressAnimator posted on the handler. A drag past a 10-pixel threshold seeks continuously and
 * reports to the stored change listener. Both skip the service when localOnly is set. The fill
 * follows currentProgress, which setProgress updates only when holdProgress is clear or
 * forceProgress is set. The drawn listener is called once, after the first draw.
 */
package com.as.quarovex.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

/**
 * Playback position bar. It reads and seeks the service through ActivityMain.playerService, supports
 * animated jumps after a tap, and can ignore external updates while holdProgress is set.
 */
public class ProgressSeekBar extends SeekBar {
    public interface OnSeekBarDrawnListener {
        void onDrawn();
    }

    private static final String TAG = "ProgressSeekBar";
    /**
     * Right edge of the fill in pixels, recomputed in onDraw.
     */
    double thumbPosition;
    NinePatchDrawable background;
    NinePatchDrawable progressDrawable;
    int thumbProgress;
    private OnSeekBarChangeListener changeListener;
    /**
     * Set on the first draw so the drawn listener fires only once.
     */
    private boolean drawn;
    /**
     * Progress that is actually drawn; only setProgress updates it, and only when it passes the
     * hold check.
     */
    private long currentProgress;
    private OnSeekBarDrawnListener drawnListener;

    /**
     * Number of steps in a tap animation; animationStep starts one past it, meaning no animation
     * is running.
     */
    int animationSteps;
    int animationDelay;
    float touchDownX;
    /**
     * X of the last point a drag acted on; -1 means no touch is active, and the up and cancel
     * paths restore it.
     */
    float lastTouchX;
    float moveX;
    /**
     * Last progress reported during a drag; also the start point of a tap animation.
     */
    long lastReportedProgress;
    /**
     * Where a tap animation ends, computed from the tap position.
     */
    long targetProgress;
    long startProgress;
    int animationStep;
    /**
     * When true, touches move the bar without seeking the service or messaging the UI handler.
     */
    public boolean localOnly;
    /**
     * Set once a move passes the threshold, so the release ends a drag instead of acting as a tap.
     */
    boolean dragging;
    Handler handler;
    /**
     * While true, setProgress calls are dropped unless forceProgress is also true.
     */
    boolean holdProgress;
    boolean forceProgress;

    private Runnable animator;
    boolean redrawPending;
    int updateMode;

    public ProgressSeekBar(Context context)
    {
        super(context);
        this.thumbPosition = 0.0D;
        this.background = null;
        this.progressDrawable = null;
        this.thumbProgress = 5;
        this.drawn = false;
        this.animationSteps = 10;
        this.animationDelay = 50;
        this.touchDownX = 0.0F;
        this.lastTouchX = -1.0F;
        this.moveX = 0.0F;

        this.lastReportedProgress = 0L;
        this.targetProgress = 0L;
        this.startProgress = 0L;
        this.animationStep = (this.animationSteps + 1);
        this.localOnly = false;
        this.dragging = false;
        this.handler = new Handler();
        this.holdProgress = false;
        this.forceProgress = false;
        this.animator = new ProgressAnimator(this);
        this.redrawPending = false;
        this.updateMode = 1;
        this.initialize();
    }

    public ProgressSeekBar(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        this.thumbPosition = 0.0D;
        this.background = null;
        this.progressDrawable = null;
        this.thumbProgress = 5;
        this.drawn = false;
        this.animationSteps = 10;
        this.animationDelay = 50;
        this.touchDownX = 0.0F;
        this.lastTouchX = -1.0F;
        this.moveX = 0.0F;

        this.lastReportedProgress = 0L;
        this.targetProgress = 0L;
        this.startProgress = 0L;
        this.animationStep = (this.animationSteps + 1);
        this.localOnly = false;
        this.dragging = false;
        this.handler = new Handler();
        this.holdProgress = false;
        this.forceProgress = false;
        this.animator = new ProgressAnimator(this);
        this.redrawPending = false;
        this.updateMode = 1;
        this.initialize();
    }

    public ProgressSeekBar(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        this.thumbPosition = 0.0D;
        this.background = null;
        this.progressDrawable = null;
        this.thumbProgress = 5;
        this.drawn = false;
        this.animationSteps = 10;
        this.animationDelay = 50;
        this.touchDownX = 0.0F;
        this.lastTouchX = -1.0F;
        this.moveX = 0.0F;

        this.lastReportedProgress = 0L;
        this.targetProgress = 0L;
        this.startProgress = 0L;
        this.animationStep = (this.animationSteps + 1);
        this.localOnly = false;
        this.dragging = false;
        this.handler = new Handler();
        this.holdProgress = false;
        this.forceProgress = false;
        this.animator = new ProgressAnimator(this);
        this.redrawPending = false;
        this.updateMode = 1;
        this.initialize();
    }

    private void initialize() {
        ProgressSeekBarSkinListener localSeekBarSkinListener = new ProgressSeekBarSkinListener(this);
        StyleApplier.attachListener(this, localSeekBarSkinListener);
        ResHelper.addListener(localSeekBarSkinListener);
    }

    /**
     * Returns false when there is no service or the remote call fails; failures are also passed to
     * ActivityMain.
     */
    final boolean isServicePlaying()
    {
        boolean result = false;
        if (ActivityMain.playerService == null)
            return result;

        try
        {
            result = ActivityMain.playerService.isPlaying();
        }
        catch (RemoteException localRemoteException)
        {
            localRemoteException.printStackTrace();
            ActivityMain.handleServiceError();
        }
        return result;
    }

    /**
     * Returns the service's current index, or 0 when the remote call fails.
     */
    final int getServicePosition()
    {
        int position = 0;
        try
        {
            position = ActivityMain.playerService.getCurrentIndex();
        }
        catch (RemoteException localRemoteException)
        {
            localRemoteException.printStackTrace();
            ActivityMain.handleServiceError();
        }

        return position;
    }

    public synchronized int getMaximum()
    {
        return getMax();
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        this.background.setBounds(0, 0, getWidth(), getHeight());
        this.background.draw(paramCanvas);
        // Fill width maps currentProgress onto the span from getHeight() to getWidth(): width 400,
        // height 20, max 1000 and progress 250 give 250*380/1000+20 = 115. Because currentProgress
        // is used, held updates do not move the fill.
        if (getMax() != 0) {
            this.thumbPosition = this.currentProgress * ((double) getWidth() - getHeight()) / getMax() + getHeight();
        } else {
            this.thumbPosition = 0.0D;
        }
        if (this.thumbPosition > getWidth()) {
            this.thumbPosition = getWidth();
        }
        if (this.thumbPosition < 0.0D) {
            this.thumbPosition = 0.0D;
        }
        this.progressDrawable.setBounds(0, 0, (int) this.thumbPosition, getHeight());
        this.progressDrawable.draw(paramCanvas);
        // Marks the pending redraw as done once a frame is painted.
        this.redrawPending = false;
        super.onDraw(paramCanvas);
        // notify the listener once, after the first draw
        if (!this.drawn) {
            this.drawn = true;
            if (this.drawnListener != null) {
                this.drawnListener.onDrawn();
            }
        }
    }

    @Override
    protected synchronized void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh)
    {
        super.onSizeChanged(width, height, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (!isEnabled())
            return false;
        try {
            // With no service, or one that is not in a playing state, touches are not consumed; an
            // up or cancel that ends an active touch still releases the gesture lock and clears
            // the drag state.
            if ((ActivityMain.playerService == null) || (!ActivityMain.playerService.isPlayingState())) {
                if (((ev.getAction() == MotionEvent.ACTION_UP) || (ev.getAction() == MotionEvent.ACTION_CANCEL)) && (this.lastTouchX != -1.0F)) {
                    ActivityMain.gestureLock.unlock();
                    this.lastTouchX = -1.0F;
                    this.dragging = false;
                    setPressed(false);
                    setSelected(false);
                }
                return false;
            }
        } catch (RemoteException remoteException) {
            remoteException.printStackTrace();
            ActivityMain.handleServiceError();
        }

        long newProgress = 0L;
        switch (ev.getAction()) {
            // Action 0 is down: it takes the gesture lock that up and cancel release, and anchors
            // lastTouchX if no touch is active.
            case 0:
                ActivityMain.gestureLock.lock();
                this.touchDownX = ev.getX();
                if (this.lastTouchX == -1.0F) {
                    this.lastTouchX = this.touchDownX;
                }
                setPressed(true);
                setSelected(true);
                break;
            case 1:
                // A release without a drag is a tap: the target is the tapped fraction of max
                // clamped to [0, max-1], so x 150 on width 300 with max 1000 gives 500.
                if (!this.dragging) {
                    this.targetProgress = (long) (getMax() * ev.getX() / getWidth());
                    if (this.targetProgress < 0L) {
                        this.targetProgress = 0L;
                    }
                    if (this.targetProgress >= getMax()) {
                        this.targetProgress = (getMax() - 1);
                    }
                    // The bar animates to the clamped target while the service gets the position
                    // computed again from the raw X.
                    setProgressAnimated((int) this.targetProgress);
                    try {
                        if (!this.localOnly) {
                            ActivityMain.playerService.clearSeekFlag();
                            ActivityMain.playerService.scrollForward((int) (getMax() * ev.getX() / getWidth()));
                            if (ActivityMain.uiHandler != null) {
                                Message message = new Message();
                                message.obj = new int[]{18};
                                ActivityMain.uiHandler.sendMessage(message);
                            }
                        }

                    } catch (RemoteException localRemoteException2) {
                        localRemoteException2.printStackTrace();
                        ActivityMain.handleServiceError();
                    }
                } else {
                    setPressed(false);
                    this.dragging = false;
                    setSelected(false);
                }
                // Tap and drag releases both free the gesture lock and mark no touch as active.
                ActivityMain.gestureLock.unlock();
                this.lastTouchX = -1.0F;
                break;
            case 2:
                this.moveX = ev.getX();
                // only react once the finger has moved more than 10 pixels
                if ((this.moveX > this.lastTouchX + 10.0F) || (this.moveX < this.lastTouchX - 10.0F)) {
                    // The threshold is measured from lastTouchX, which moves forward after each
                    // accepted move, so each step of a drag must cover more than 10 pixels.
                    this.dragging = true;
                    // A negative position leaves newProgress at 0, and the upper cap is max minus
                    // max/55, so max 1000 caps at 1000 - 18 = 982.
                    long touchProgress = (int) (getMax() * ev.getX() / getWidth());
                    if (touchProgress >= 0L) {
                        newProgress = touchProgress;
                    }
                    if (newProgress > getMax() - getMax() / 55) {
                        newProgress = getMax() - getMax() / 55;
                    }
                    int progress = (int) newProgress;
                    setProgress(progress);
                    try {
                        if (!this.localOnly) {
                            ActivityMain.playerService.clearSeekFlag();
                            ActivityMain.playerService.scrollForward(progress);
                            if (ActivityMain.uiHandler != null) {
                                Message message = new Message();
                                message.obj = new int[]{18};
                                ActivityMain.uiHandler.sendMessage(message);
                            }
                        }

                    } catch (RemoteException localRemoteException1) {
                        localRemoteException1.printStackTrace();
                        ActivityMain.handleServiceError();
                    }
                    // changeListener must be set before a drag because it is called without a null
                    // check; it hears the capped value only when it changed, then always gets a
                    // second call with the uncapped touch position.
                    if (newProgress != this.lastReportedProgress) {
                        this.lastReportedProgress = newProgress;
                        this.changeListener.onProgressChanged(this, progress, true);
                    }
                    this.changeListener.onProgressChanged(this, (int) (getMax() * ev.getX() / getWidth()), true);
                    this.lastTouchX = this.moveX;
                }
                setPressed(true);
                setSelected(true);
                break;
            // Cancel releases the lock and passes the event to SeekBar before clearing the pressed
            // state.
            case 3:
                ActivityMain.gestureLock.unlock();
                this.lastTouchX = -1.0F;
                super.onTouchEvent(ev);
                this.dragging = false;
                setPressed(false);
                setSelected(false);
                break;
            default:
                break;
        }
        // Every action that reaches the switch is consumed, including unknown ones.
        return true;
    }

    public synchronized void setMaximum(int paramInt)
    {
        setMax(paramInt);
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener paramOnSeekBarChangeListener) {
        this.changeListener = paramOnSeekBarChangeListener;
    }

    public void setOnSeekBarDrawedListener(OnSeekBarDrawnListener paramOnSeekBarDrawedListener) {
        this.drawnListener = paramOnSeekBarDrawedListener;
    }

    @Override
    public synchronized void setProgress(int paramInt)
    {
        // An update applies when not held, or when held but forced; currentProgress follows only
        // applied values.
        if ((!this.holdProgress) || (this.forceProgress)) {
            super.setProgress(paramInt);
            this.currentProgress = paramInt;
        }
    }

    /**
     * Resets updateMode and ignores values above max; onSizeChanged is called with the current
     * size and zero as the old size.
     */
    public synchronized void setProgressAndThumb(int paramInt) {
        this.thumbProgress = paramInt;
        this.updateMode = 1;
        if (paramInt <= getMax()) {
            setProgress(paramInt);
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
    }

    public synchronized void setProgressAnimated(int paramInt)
    {
        // A step count at or below animationSteps means an animation is running, so its pending
        // callback is removed first.
        if ((this.handler != null) && (this.animationStep <= this.animationSteps)) {
            this.handler.removeCallbacks(this.animator);
        }
        // The animation starts from the displayed progress, with the step count reset to 0.
        this.lastReportedProgress = getProgress();
        this.startProgress = this.lastReportedProgress;
        this.animationStep = 0;
        this.targetProgress = paramInt;
        setAnimation(null);
        setPressed(true);
        // The first animator run is posted with no delay.
        this.handler.postDelayed(this.animator, 0L);
    }
}
