/*
 * A ListView sized to show three rows, with the middle row read as the chosen value. The list
 * height is split into three equal cells, and that cell height turns a pixel offset into a row
 * plus an offset inside the row when the list jumps. There are two ways to scroll. One jumps and
 * runs a task after a fixed 300 ms. The other scrolls smoothly and runs a callback the next time
 * the list comes to rest. changing and animating are set when these start; nothing in this class
 * clears them.
 */
package com.quarovex.app;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list of three cells showing a CyclicNumberAdapter; the middle cell (child 1) is the chosen
 * number. The Picker* tasks scroll it and fade the side cells.
 */
public class NumberPicker extends ListView implements AbsListView.OnScrollListener
{
    public interface Callback
    {
        void onComplete();
    }

    public boolean changing;
    public boolean animating;
    public int cellHeight;
    public Context context;
    private Callback scrollCallback;

    public NumberPicker(Context context)
    {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        setOnScrollListener(this);
    }

    public int getScrollDuration()
    {
        return 300;
    }

    /** Jumps so that the given pixel offset is at the top, then runs the task a moment later. */
    public void scrollToPositionDelayed(int y, Runnable after)
    {
        changing = true;
        // Skipped while cellHeight is still 0, before the first size change, where the division
        // would fail; the task is posted either way. Example: cellHeight 40 and y 130 put row 3 at
        // the top, shifted up by 10 px.
        if (cellHeight > 0)
            setSelectionFromTop(y / cellHeight, -(y % cellHeight));
        // new Handler() attaches to the calling thread's looper, so this must be called from a
        // thread that has one, such as the UI thread.
        new Handler().postDelayed(after, getScrollDuration());
    }

    /** Scrolls smoothly so that the position is at the top; the callback runs once idle. */
    public void smoothScrollWithCallback(int position, int duration, Runnable onFinish)
    {
        animating = true;
        // Replaces any callback still waiting from an earlier smooth scroll, so only the most
        // recent one fires when the list goes idle.
        scrollCallback = new PickerScrollFinishHandler(this, onFinish);
        smoothScrollToPositionFromTop(position, 0, duration);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division: a height of 100 gives 33 px cells and leaves 1 px unused.
        cellHeight = h / 3;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (scrollState == SCROLL_STATE_IDLE && scrollCallback != null)
        {
            // Cleared before the call so the callback runs only once, even if onComplete starts
            // another smooth scroll that installs a new one.
            Callback callback = scrollCallback;
            scrollCallback = null;
            callback.onComplete();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
}
