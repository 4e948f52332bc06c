/*
 * Turns a view click into a back press on the owning fragment's activity, so the tap acts like the
 * system back key.
 */
package com.quarovex.preference;

import android.view.View;

class ActionBarBackListener implements View.OnClickListener
{
  ActionBarBackListener(AboutFragment owner)
  {
    _owner = owner;
  }
  
  final AboutFragment _owner;
  
  @Override
  public void onClick(View view)
  {
    _owner.getActivity().onBackPressed();
  }
}
