/*
 * Draws one colour as a swatch: the whole view is painted grey first, then the colour rectangle is
 * drawn one pixel inside it, which leaves a one-pixel border.
 */
package com.as.quarovex.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch: a thin grey border around a rectangle filled with the colour.
 */
public class ColorPanelView extends View {
    private final Paint borderPaint = new Paint();
    private final Paint colorPaint = new Paint();
    /**
     * Starts as opaque black until setColor is called.
     */
    private int color = 0xff000000;

    public ColorPanelView(Context context) {
        this(context, null);
    }

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(0xff6e6e6e);
    }

    public void setColor(int color) {
        this.color = color;
        // onDraw reads this field on every pass, so a redraw is needed for the new colour to show.
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        colorPaint.setColor(color);
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, colorPaint);
    }
}
