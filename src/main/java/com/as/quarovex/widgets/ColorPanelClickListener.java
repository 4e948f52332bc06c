/*
 * Opens the color picker for whichever color panel was clicked, matching the panel by view id,
 * after switching that panel's radio group to color mode.
 */
package com.as.quarovex.widgets;

import android.view.View;

import com.quarovex.app.ResHelper;

class ColorPanelClickListener implements View.OnClickListener
{
    final WidgetConfigBase activity;

    ColorPanelClickListener(WidgetConfigBase activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if(view.getId() == ResHelper.getViewId("widget_outline_color"))
        {
            // colorTarget is set before the dialog opens so that onColorPicked writes the chosen
            // color to this panel.
            activity.colorTarget = 1;
            activity.selectOutlineColor();
            activity.showColorPicker(activity.outlineColorPanel.getColor());
        }
        else if(view.getId() == ResHelper.getViewId("widget_background_color"))
        {
            activity.colorTarget = 2;
            activity.selectBackgroundColor();
            activity.showColorPicker(activity.bgColorPanel.getColor());
        }
    }
}
