/*
 * On click, opens a BigTextDialog titled with the library-license string and filled from the
 * license.txt asset. The dialog is shown through the static ActivityMain.fragmentManager, which
 * must already be set.
 */
package com.quarovex.preference;

import android.view.View;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;
import com.quarovex.dialogs.BigTextDialog;

class LicenseClickListener
  implements View.OnClickListener
{
  final AboutFragment fragment;

  LicenseClickListener(AboutFragment paramAboutFragment)
  {
    this.fragment = paramAboutFragment;
  }

  public void onClick(View paramView)
  {
    BigTextDialog dialog = new BigTextDialog();
    dialog.setTitleResId(ResHelper.getStringId("about_lib_license"));
    dialog.setAssetName("license.txt");
    dialog.show(ActivityMain.fragmentManager, "tag_thanks_buy_dialog");
  }
}
