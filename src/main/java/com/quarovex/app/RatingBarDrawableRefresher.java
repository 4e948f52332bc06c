/*
 * On each resource change, sets the ResHelper drawable for the stored style name as the rating
 * bar's tiled progress drawable.
 */
package com.quarovex.app;

import android.widget.RatingBar;

final class RatingBarDrawableRefresher implements ResHelper.ResourceChangeListener {
    final RatingBar sourceBar;
    final String sourceStyle;
    String styleName;
    RatingBar bar;

    RatingBarDrawableRefresher(RatingBar ratingBar, String styleName)
    {
        this.sourceBar = ratingBar;
        this.sourceStyle = styleName;
        this.bar = sourceBar;
        this.styleName = sourceStyle;
    }

    @Override
    public void onChanged()
    {
        // setProgressDrawableTiled exists only from API 21, so on older devices a resource change
        // leaves the rating bar as it is.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            bar.setProgressDrawableTiled(ResHelper.getDrawable(styleName));
    }
}
