/*
 * Negative-button handler for the rescan confirmation; its body is empty, so choosing cancel
 * starts no scan and changes no playback state.
 */
package com.quarovex.preference;

import android.content.DialogInterface;

class CancelListener
  implements DialogInterface.OnClickListener
{
  final RescanClickListener owner;

  CancelListener(RescanClickListener paramRescanClickListener)
  {
    this.owner = paramRescanClickListener;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
