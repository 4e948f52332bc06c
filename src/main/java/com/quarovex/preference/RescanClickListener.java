/*
 * On click, builds a confirmation dialog for a media-store rescan using the preference's context.
 * Its OK button goes to RescanOkListener, which starts the rescan, and its cancel button goes to
 * CancelListener. Both receive this listener so they can reach the preference.
 */
package com.quarovex.preference;

import android.view.View;

import com.quarovex.app.ResHelper;
import com.quarovex.dialogs.CustomDialog;

class RescanClickListener
  implements View.OnClickListener
{
  final RescanPreference preference;

  RescanClickListener(RescanPreference paramRescanPreference)
  {
    this.preference = paramRescanPreference;
  }

  public void onClick(View paramView)
  {
    CustomDialog.Builder builder = new CustomDialog.Builder(preference.context);
    builder.setTitle(ResHelper.getStringId("dialog_rescan_title"));
    builder.setIcon("menu_ic_rescan_mediastore");
    builder.setMessage(ResHelper.getStringId("dialog_rescan_message"));
    builder.setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new RescanOkListener(this));
    builder.setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new CancelListener(this));
    builder.create();
    builder.show();
  }
}
