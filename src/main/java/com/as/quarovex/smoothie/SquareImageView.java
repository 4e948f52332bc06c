/*
 * Measures like any ImageView, then replaces the height with the measured width, so a grid cell's
 * image is always square at whatever width its column gives it.
 */
package com.as.quarovex.smoothie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView as tall as it is wide, for grid covers.
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows width only; whatever the height spec asked for is overridden.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
