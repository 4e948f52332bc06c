package com.quarovex.preference;

import com.quarovex.app.ResourceHelper;

/**
 * Reloads the checkbox drawable when resources change, for example after a skin switch.
 */
class CheckboxDrawableCallback implements ResourceHelper.ResourceChangeListener
{
  CheckboxDrawableCallback(StyleableCheckBoxPreference preference)
  {
    _preference = preference;
  }
  
  final StyleableCheckBoxPreference _preference;
  
  @Override
  public void onChanged()
  {
    _preference.checkBox.setButtonDrawable(ResourceHelper.getDrawable2("checkbox_selector"));
  }
}
