/*
 * Keeps the chosen colour as an HSV triple plus a separate alpha, draws all three controls from
 * that state and maps touches back onto it. The square fills the left and top part of the view,
 * the hue bar fills the width to its right and the alpha bar fills the height below it, each after
 * a small gap. Every touch, and every setColor with callback, reports the combined ARGB colour to
 * the listener.
 */
package com.as.quarovex.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV colour picker: a saturation/value square, a hue bar on its right and an alpha bar below.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Fraction of width and height kept for the bars; e.g. on a 500-pixel-wide view the square is
     * 440 wide, the gap 12 and the hue bar 48.
     */
    private static final float BAR = 0.12f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tracker = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Hue 0-360, saturation 0-1 and value 0-1, in Color.colorToHSV order; alpha is kept apart
     * because HSVToColor takes it separately.
     */
    private final float[] hsv = {0f, 0f, 0f};
    private int alpha = 0xff;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tracker.setStyle(Paint.Style.STROKE);
        tracker.setStrokeWidth(3f);
        tracker.setColor(0xffffffff);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    public void setColor(int color, boolean callback) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        if (callback && listener != null)
            listener.onColorChanged(getColor());
        invalidate();
    }

    private float squareWidth() {
        return getWidth() * (1f - BAR);
    }

    private float squareHeight() {
        return getHeight() * (1f - BAR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = squareWidth(), h = squareHeight(), gap = getWidth() * BAR * 0.2f;
        if (w <= 0 || h <= 0)
            return;
        int hue = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        Shader val = new LinearGradient(0, 0, 0, h, 0xffffffff, 0xff000000, Shader.TileMode.CLAMP);
        Shader sat = new LinearGradient(0, 0, w, 0, 0xffffffff, hue, Shader.TileMode.CLAMP);
        // Multiplying a vertical white-to-black gradient by a horizontal white-to-hue one makes
        // value fall downwards and saturation rise to the right.
        paint.setShader(new ComposeShader(val, sat, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0, 0, w, h, paint);
        int[] hues = new int[7];
        for (int i = 0; i < 7; i++)
            hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        paint.setShader(new LinearGradient(0, 0, 0, h, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(w + gap, 0, getWidth(), h, paint);
        int opaque = Color.HSVToColor(hsv);
        // Runs from fully transparent to opaque in the current colour, so the alpha marker sits at
        // x = alpha/255*w.
        paint.setShader(new LinearGradient(0, 0, w, 0, opaque & 0x00ffffff, opaque, Shader.TileMode.CLAMP));
        canvas.drawRect(0, h + gap, w, getHeight(), paint);
        paint.setShader(null);
        canvas.drawCircle(hsv[1] * w, (1f - hsv[2]) * h, gap, tracker);
        float hy = (360f - hsv[0]) / 360f * h;
        canvas.drawRect(w + gap, hy - 2, getWidth(), hy + 2, tracker);
        float ax = alpha / 255f * w;
        canvas.drawRect(ax - 2, h + gap, ax + 2, getHeight(), tracker);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float w = squareWidth(), h = squareHeight();
        float x = Math.max(0f, Math.min(event.getX(), getWidth()));
        float y = Math.max(0f, Math.min(event.getY(), getHeight()));
        if (x > w && y <= h) {
            // The top of the bar gives hue 360 and the bottom 0; e.g. y = h/2 gives 180.
            hsv[0] = 360f - y / h * 360f;
        } else if (y > h) {
            // x is capped at the square's width, so anything at or past its right edge gives 255.
            alpha = (int) (Math.min(x, w) / w * 255f);
        } else {
            hsv[1] = x / w;
            hsv[2] = 1f - y / h;
        }
        if (listener != null)
            listener.onColorChanged(getColor());
        invalidate();
        return true;
    }
}
