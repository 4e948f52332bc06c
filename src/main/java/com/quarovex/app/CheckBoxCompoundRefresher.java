/*
 * On each resource change, puts the ResHelper drawable for the style name in the right-hand
 * compound slot of the check box and clears the left, top and bottom slots.
 */
package com.quarovex.app;

import android.widget.CheckBox;

final class CheckBoxCompoundRefresher implements ResHelper.ResourceChangeListener {
    final CheckBox sourceBox;
    final String sourceStyle;
    String styleName;
    CheckBox box;

    CheckBoxCompoundRefresher(CheckBox checkBox, String styleName)
    {
        this.sourceBox = checkBox;
        this.sourceStyle = styleName;
        this.box = sourceBox;
        this.styleName = sourceStyle;
    }

    @Override
    public void onChanged()
    {
        box.setCompoundDrawablesWithIntrinsicBounds(null, null, ResHelper.getDrawable(styleName), null);
    }
}
