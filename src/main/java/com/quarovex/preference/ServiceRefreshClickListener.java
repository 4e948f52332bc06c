/*
 * On click, asks the bound player service to refresh. Nothing happens when
 * ActivityMain.playerService is null, and a RemoteException from the call is only printed.
 */
package com.quarovex.preference;

import android.view.View;

import com.quarovex.app.ActivityMain;

class ServiceRefreshClickListener
  implements View.OnClickListener
{
  final AboutFragment fragment;

  ServiceRefreshClickListener(AboutFragment paramAboutFragment)
  {
    this.fragment = paramAboutFragment;
  }

  public void onClick(View paramView)
  {
    if (ActivityMain.playerService != null)
      try {
        ActivityMain.playerService.requestRefresh();
      } catch (android.os.RemoteException e) {
        e.printStackTrace();
      }
  }
}
