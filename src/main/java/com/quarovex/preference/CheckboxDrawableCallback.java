/*
 * Reloads the checkbox selector drawable from ResHelper each time resources change, and sets it as
 * the preference checkbox's button so the box is redrawn in the new style.
 */
package com.quarovex.preference;

import com.quarovex.app.ResHelper;

class CheckboxDrawableCallback implements ResHelper.ResourceChangeListener
{
  CheckboxDrawableCallback(StyleableCheckBoxPreference preference)
  {
    _preference = preference;
  }
  
  final StyleableCheckBoxPreference _preference;
  
  @Override
  public void onChanged()
  {
    _preference.checkBox.setButtonDrawable(ResHelper.getDrawable("checkbox_selector"));
  }
}
