/*
 * A ContextWrapper whose getResources returns a Resources subclass. That subclass intercepts
 * requests for the platform's internal overscroll edge and glow drawables and serves the app's own
 * versions, tinted with the current color. The drawables last served are kept, so setEdgeColor can
 * retint them in place. A view built on this context can therefore change glow color without
 * reloading the drawables.
 */
package com.quarovex.overscroll;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.quarovex.app.ResHelper;

public class EdgeGlowContext
extends ContextWrapper {
    /**
     * The tint applied with MULTIPLY. It is 0 when the one-argument constructor is used, until
     * setEdgeColor is called.
     */
    private int color;
    /**
     * The drawable last returned for the edge id. It is null until first requested and replaced on
     * each later request.
     */
    private Drawable edgeDrawable;
    private Drawable glowDrawable;
    private EdgeGlowResources resources;

    public EdgeGlowContext(Context context) {
        this(context, 0);
    }

    public EdgeGlowContext(Context context, int n) {
        super(context);
        this.color = n;
        Resources contextResources = context.getResources();
        // The replacement Resources shares the base context's assets, display metrics and
        // configuration, so lookups it does not intercept resolve as they would in the base.
        this.resources = new EdgeGlowResources(contextResources.getAssets(), contextResources.getDisplayMetrics(), contextResources.getConfiguration());
    }

    /**
     * Stores the color for future loads and retints any drawables already handed out.
     */
    public void setEdgeColor(int n) {
        this.color = n;
        if (this.edgeDrawable != null) {
            this.edgeDrawable.setColorFilter(n, PorterDuff.Mode.MULTIPLY);
        }
        if (this.glowDrawable != null) {
            this.glowDrawable.setColorFilter(n, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public Resources getResources() {
        return this.resources;
    }

    private class EdgeGlowResources
    extends Resources {
        private int edgeResId;
        private int glowResId;

        public EdgeGlowResources(AssetManager assetManager, DisplayMetrics displayMetrics, Configuration configuration) {
            super(assetManager, displayMetrics, configuration);
            this.edgeResId = this.getInternalResourceId("overscroll_edge");
            this.glowResId = this.getInternalResourceId("overscroll_glow");
        }

        /**
         * Reads the int constant of the given name from the platform's internal drawable class by
         * reflection. Every handled failure yields 0.
         */
        private int getInternalResourceId(String string2) {
            try {
                int n = (Integer)Class.forName("com.android.internal.R$drawable").getField(string2).get(null);
                return n;
            }
            catch (ClassNotFoundException classNotFoundException) {
                return 0;
            }
            catch (NoSuchFieldException noSuchFieldException) {
                new StringBuilder("Internal resource id does not exist: ").append(string2).toString();
                return 0;
            }
            catch (IllegalArgumentException illegalArgumentException) {
                new StringBuilder("Cannot access internal resource id: ").append(string2).toString();
                return 0;
            }
            catch (IllegalAccessException illegalAccessException) {
                new StringBuilder("Cannot access internal resource id: ").append(string2).toString();
                return 0;
            }
        }

        /**
         * Matches the requested id against the two internal ids. On a match, it loads the app's
         * drawable of the same name from the base context's resources, not from this subclass, so
         * the call does not come back into this override. The result is kept and tinted before
         * being returned.
         */
        @Override
        public Drawable getDrawable(int n) {
            if (n == this.edgeResId) {
                EdgeGlowContext.this.edgeDrawable = EdgeGlowContext.this.getBaseContext().getResources().getDrawable(ResHelper.getDrawableId("overscroll_edge"));
                if (EdgeGlowContext.this.edgeDrawable != null) {
                    EdgeGlowContext.this.edgeDrawable.setColorFilter(EdgeGlowContext.this.color, PorterDuff.Mode.MULTIPLY);
                }
                return EdgeGlowContext.this.edgeDrawable;
            } else {
                // Any other id passes to the normal lookup unchanged.
                if (n != this.glowResId) return super.getDrawable(n);
                EdgeGlowContext.this.glowDrawable = EdgeGlowContext.this.getBaseContext().getResources().getDrawable(ResHelper.getDrawableId("overscroll_glow"));
                if (EdgeGlowContext.this.glowDrawable != null) {
                    EdgeGlowContext.this.glowDrawable.setColorFilter(EdgeGlowContext.this.color, PorterDuff.Mode.MULTIPLY);
                }
                return EdgeGlowContext.this.glowDrawable;
            }
        }
    }

}
