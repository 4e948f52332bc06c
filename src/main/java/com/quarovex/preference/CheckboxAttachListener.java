/*
 * Ties the checkbox preference's style listener to its view's time in a window. The listener is
 * registered with ResHelper on attach and removed on detach, so callbacks stop once the view
 * leaves the window.
 */
package com.quarovex.preference;

import android.view.View;

import com.quarovex.app.ResHelper;

class CheckboxAttachListener implements View.OnAttachStateChangeListener
{
  CheckboxAttachListener(StyleableCheckBoxPreference preference)
  {
    _preference = preference;
  }
  
  final StyleableCheckBoxPreference _preference;
  
  @Override
  public void onViewAttachedToWindow(View view)
  {
    String out = "Attached " + view;
    ResHelper.addListener(_preference.styleListener);
  }

  @Override
  public void onViewDetachedFromWindow(View view)
  {
    String out = "Detached " + view;
    ResHelper.removeListener(_preference.styleListener);
  }
}
