/*
 * A ScrollView with a recolorable overscroll glow. Its context is an EdgeGlowContext, which tints
 * the pre-21 edge and glow drawables. From API 21, two new EdgeEffect objects carrying the color
 * are written into the top and bottom glow fields by reflection. A ScrollEdgeListener reapplies
 * "over_scroll" on every resource change.
 */
package com.quarovex.overscroll;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EdgeEffect;
import android.widget.ScrollView;

import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

import java.lang.reflect.Field;

public class EdgeEffectScrollView
extends ScrollView {
    public EdgeEffectScrollView(Context context) {
        this(context, null);
    }

    public EdgeEffectScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 16842880);
    }

    public EdgeEffectScrollView(Context context, AttributeSet attributeSet, int n) {
        // Passing the wrapper to super lets drawables requested through the view's context come
        // from EdgeGlowContext's resources.
        super(new EdgeGlowContext(context), attributeSet, n);
        this.initEdgeEffect(context, attributeSet, n);
    }

    private void initEdgeEffect(Context context, AttributeSet attributeSet, int n) {
        this.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
        StyleApplier.attachListener(this, new ScrollEdgeListener(this));
    }

    public void setEdgeEffectColor(int n) {
        ((EdgeGlowContext)this.getContext()).setEdgeColor(n);
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                EdgeEffect edgeEffect = new EdgeEffect(this.getContext());
                edgeEffect.setColor(n);
                EdgeEffect edgeEffect2 = new EdgeEffect(this.getContext());
                edgeEffect2.setColor(n);
                // The fields are declared on ScrollView, so the lookup uses that class rather than
                // this subclass.
                Field field = ScrollView.class.getDeclaredField("mEdgeGlowTop");
                field.setAccessible(true);
                field.set(this, edgeEffect);
                field = ScrollView.class.getDeclaredField("mEdgeGlowBottom");
                field.setAccessible(true);
                field.set(this, edgeEffect2);
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }
}
