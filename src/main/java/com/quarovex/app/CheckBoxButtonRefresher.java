/*
 * On each resource change, replaces the check box's button drawable with the one ResHelper returns
 * for the stored style name; the text and background are left alone.
 */
package com.quarovex.app;

import android.widget.CheckBox;

final class CheckBoxButtonRefresher implements ResHelper.ResourceChangeListener {
    final CheckBox sourceBox;
    final String sourceStyle;
    String styleName;
    CheckBox box;

    CheckBoxButtonRefresher(CheckBox checkBox, String styleName)
    {
        this.sourceBox = checkBox;
        this.sourceStyle = styleName;
        this.box = sourceBox;
        this.styleName = sourceStyle;
    }

    @Override
    public void onChanged()
    {
        box.setButtonDrawable(ResHelper.getDrawable(styleName));
    }
}
