/*
 * Lays out tab title views in a row and draws beneath them a thick indicator under the selected
 * tab, a thin underline along the bottom edge, and vertical dividers between titles.
 * setScrollPosition moves the indicator; a non-zero offset slides it toward the next tab and
 * blends its colour. Colours come from a custom TabColorizer when set, otherwise from the
 * TabColors arrays, and each setter invalidates so the strip redraws.
 */
package com.as.quarovex.visualizator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {

    private final int indicatorHeight;
    private final Paint indicatorPaint;
    private final int underlineHeight;
    private final Paint underlinePaint;
    private final int underlineColor;
    private final Paint dividerPaint;
    /**
     * Fraction of the strip height each divider spans, clamped to 0..1 in onDraw.
     */
    private final float dividerRatio;
    private final TabColors defaultColors;

    /**
     * Index of the child the indicator sits under; it must name an existing child whenever there
     * are children, since onDraw reads that child's edges.
     */
    private int selectedIndex;
    /**
     * Fraction of the way toward the next tab; 0 puts the indicator exactly under selectedIndex.
     */
    private float positionOffset;

    private SlidingTabLayout.TabColorizer customColorizer;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default; without this the indicator, underline and
        // dividers would not appear.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        // Underline and divider colours keep the RGB of the theme's foreground colour and replace
        // only its alpha.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        int baseColor = outValue.data;

        underlineColor = withAlpha(baseColor, (byte) 0x26);

        defaultColors = new TabColors();
        defaultColors.setColors(new int[] {0x80FFAA00});
        defaultColors.setDividerColorsArray(new int[] {withAlpha(baseColor, (byte) 0x20)});

        // At density 2.0 this is 4 px; the indicator below is 6 px and the divider stroke 2 px.
        underlineHeight = (int)(2*density);

        underlinePaint = new Paint();
        underlinePaint.setColor((int)underlineColor);

        indicatorHeight = (int)(3*density);

        indicatorPaint = new Paint();

        dividerRatio = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int)(1*density));
    }

    /**
     * Keeps the RGB of baseColor and sets the given alpha; 0x26 gives alpha 38 of 255.
     */
    private static int withAlpha(int baseColor, byte alpha) {
        return Color.argb(alpha, Color.red(baseColor), Color.green(baseColor),
                Color.blue(baseColor));
    }

    /**
     * Weights color1 by ratio and color2 by the rest per channel, dropping alpha so the result is
     * opaque. Example: ratio 0.25 with reds 200 and 100 gives 0.25*200 + 0.75*100 = 125.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    void setScrollPosition(int position, float positionOffset) {
        this.selectedIndex = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    /**
     * Set the {@link SlidingTabLayout.TabColorizer}.
     */
    void setCustomColorizer(SlidingTabLayout.TabColorizer customColorizer) {
        this.customColorizer = customColorizer;
        invalidate();
    }

    void setIndicatorColors(int... colors) {
        // Clearing the custom colorizer makes onDraw fall back to defaultColors, so the new
        // colours show.
        customColorizer = null;
        defaultColors.setColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        customColorizer = null;
        defaultColors.setDividerColorsArray(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // Example: height 48 and ratio 0.5 give 24 px dividers starting 12 px from the top.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerRatio), 1f) * height);
        final SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null ? customColorizer : defaultColors;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedIndex);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedIndex);

            // Only mid-scroll and when a next tab exists; on the last tab the indicator stays
            // under it.
            if (positionOffset > 0f && selectedIndex < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedIndex + 1);
                if (color != nextColor) {
                    // This argument order keeps the current colour at offset 0 and approaches the
                    // next colour as the offset nears 1.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedIndex + 1);
                // Linear interpolation of both edges: left edges 0 and 200 at offset 0.5 give 100.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);

            canvas.drawRect(left, height - indicatorHeight, right,
                    height, indicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - underlineHeight, getWidth(), height, underlinePaint);

        // Vertical separators between the titles
        int separatorTop = (height - dividerHeightPx) / 2;
        // Runs childCount - 1 times, one line at the right edge of each title but the last, so
        // none are drawn with zero or one child.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, dividerPaint);
        }
    }

    /**
     * Default implementation of {@link SlidingTabLayout.TabColorizer} which uses an array of
     * colors to be used as the indicator color and the divider colors.
     *
     */
    private static class TabColors implements SlidingTabLayout.TabColorizer {
        /**
         * Indicator colours cycled by position; must be non-empty, since position % 0 throws. With
         * 2 colours, position 3 uses index 1.
         */
        private int[] colors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            return colors[position % colors.length];
        }

        /**
         * @param colors set the indicator colors
         */
        void setColors(int... colors) {
            this.colors = colors;
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        /**
         * @param colors set the divider colors
         */
        void setDividerColorsArray(int... colors) {
            dividerColors = colors;
        }
    }

}
