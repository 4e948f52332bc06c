/*
 * The ListView form of the glow-colored views. It is built on an EdgeGlowContext so the older
 * overscroll drawables come back tinted with "over_scroll". On API 21 and up, fresh tinted
 * EdgeEffect objects replace the top and bottom glows by reflection. A ListEdgeListener recolors
 * the view whenever resources change.
 */
package com.quarovex.overscroll;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.EdgeEffect;
import android.widget.ListView;

import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

import java.lang.reflect.Field;

public class EdgeEffectListView
extends ListView {
    public EdgeEffectListView(Context context) {
        this(context, null);
        this.initEdgeEffect(context, null, 16842868);
    }

    public EdgeEffectListView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 16842868);
        this.initEdgeEffect(context, null, 16842868);
    }

    public EdgeEffectListView(Context context, AttributeSet attributeSet, int n) {
        // Wrapping the context before super is what routes the view's drawable lookups through
        // EdgeGlowContext. setEdgeEffectColor relies on getContext() returning that wrapper.
        super(new EdgeGlowContext(context), attributeSet, n);
        this.initEdgeEffect(context, attributeSet, n);
    }

    private void initEdgeEffect(Context context, AttributeSet attributeSet, int n) {
        this.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
        StyleApplier.attachListener(this, new ListEdgeListener(this));
    }

    public void setEdgeEffectColor(int n) {
        ((EdgeGlowContext)this.getContext()).setEdgeColor(n);
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                EdgeEffect edgeEffect = new EdgeEffect(this.getContext());
                edgeEffect.setColor(n);
                EdgeEffect edgeEffect2 = new EdgeEffect(this.getContext());
                edgeEffect2.setColor(n);
                // The glow fields are looked up on AbsListView, which ListView inherits from, not
                // on ListView itself.
                Field field = AbsListView.class.getDeclaredField("mEdgeGlowTop");
                field.setAccessible(true);
                field.set(this, edgeEffect);
                field = AbsListView.class.getDeclaredField("mEdgeGlowBottom");
                field.setAccessible(true);
                field.set(this, edgeEffect2);
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }
}
