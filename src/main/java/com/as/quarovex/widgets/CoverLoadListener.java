/*
 * Reacts to a skin resource change by reapplying the notification text colours from preferences,
 * then reloading the stub album cover bitmap from the widget_album_cover drawable.
 */
package com.as.quarovex.widgets;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.quarovex.app.ResHelper;

class CoverLoadListener implements ResHelper.ResourceChangeListener {

    final WidgetNotificationManager owner;

    CoverLoadListener(WidgetNotificationManager wnm) {
        owner = wnm;
    }

    @Override
    public void onChanged() {
        owner.applyTextColors((Intent)null);
        owner.albumCover = ((BitmapDrawable) ResHelper.getDrawable("widget_album_cover")).getBitmap();
    }
}
