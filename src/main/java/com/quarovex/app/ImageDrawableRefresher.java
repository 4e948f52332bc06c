/*
 * On each resource change, swaps the image view's content for the drawable ResHelper returns for
 * the stored style name, keeping the view's other settings.
 */
package com.quarovex.app;

import android.widget.ImageView;

final class ImageDrawableRefresher implements ResHelper.ResourceChangeListener {
    final ImageView sourceView;
    final String sourceStyle;
    String styleName;
    ImageView view;

    ImageDrawableRefresher(ImageView view, String styleName)
    {
        this.sourceView = view;
        this.sourceStyle = styleName;
        this.view = sourceView;
        this.styleName = sourceStyle;
    }

    @Override
    public void onChanged()
    {
        view.setImageDrawable(ResHelper.getDrawable(styleName));
    }
}
