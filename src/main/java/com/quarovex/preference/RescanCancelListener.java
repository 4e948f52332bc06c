/*
 * Handles the rescan prompt's cancel button. Its onClick body is empty, so no scan starts and
 * playback is left alone.
 */
package com.quarovex.preference;

import android.content.DialogInterface;

class RescanCancelListener implements DialogInterface.OnClickListener
{
  RescanCancelListener(EncodingSelectListener owner)
  {
    _owner = owner;
  }
  
  final EncodingSelectListener _owner;
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
