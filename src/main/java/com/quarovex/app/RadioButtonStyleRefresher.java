/*
 * On each resource change, hands its context, radio button and style name to
 * StyleApplier.styleRadioButton, which resolves the button drawable from a theme built on that
 * style and clears the button's background. The context is used only when the package resources
 * cannot be loaded.
 */
package com.quarovex.app;

import android.content.Context;
import android.widget.RadioButton;

final class RadioButtonStyleRefresher implements ResHelper.ResourceChangeListener {
    final Context sourceContext;
    final RadioButton sourceButton;
    final String sourceStyle;
    String styleName;
    Context context;
    RadioButton button;

    RadioButtonStyleRefresher(Context context, RadioButton radioButton, String styleName)
    {
        this.sourceContext = context;
        this.sourceButton = radioButton;
        this.sourceStyle = styleName;
        this.context = sourceContext;
        this.button = sourceButton;
        this.styleName = sourceStyle;
    }

    @Override
    public void onChanged()
    {
        StyleApplier.styleRadioButton(context, button, styleName);
    }
}
