/*
 * A HorizontalScrollView whose overscroll glow takes the themed "over_scroll" color. The view is
 * built on an EdgeGlowContext, which tints the older edge and glow drawables. On API 21 and up,
 * the left and right EdgeEffect fields are also replaced by reflection with tinted ones. A
 * resource-change listener repeats the coloring whenever resources change.
 */
package com.quarovex.overscroll;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EdgeEffect;
import android.widget.HorizontalScrollView;

import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

import java.lang.reflect.Field;

public class EdgeEffectHorizontalScrollView
extends HorizontalScrollView {
    public EdgeEffectHorizontalScrollView(Context context) {
        this(context, null);
    }

    public EdgeEffectHorizontalScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 16842880);
    }

    public EdgeEffectHorizontalScrollView(Context context, AttributeSet attributeSet, int n) {
        // The wrapper must go to super so that drawables the view requests through its context
        // resolve through EdgeGlowContext.getResources. setEdgeEffectColor later casts
        // getContext() back to this wrapper.
        super(new EdgeGlowContext(context), attributeSet, n);
        this.initEdgeEffect(context, attributeSet, n);
    }

    private void initEdgeEffect(Context context, AttributeSet attributeSet, int n) {
        this.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
        StyleApplier.attachListener(this, new HorizontalEdgeListener(this));
    }

    public void setEdgeEffectColor(int n) {
        ((EdgeGlowContext)this.getContext()).setEdgeColor(n);
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                EdgeEffect edgeEffect = new EdgeEffect(this.getContext());
                edgeEffect.setColor(n);
                EdgeEffect edgeEffect2 = new EdgeEffect(this.getContext());
                edgeEffect2.setColor(n);
                Field field = HorizontalScrollView.class.getDeclaredField("mEdgeGlowLeft");
                field.setAccessible(true);
                field.set(this, edgeEffect);
                field = HorizontalScrollView.class.getDeclaredField("mEdgeGlowRight");
                field.setAccessible(true);
                field.set(this, edgeEffect2);
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }
}
