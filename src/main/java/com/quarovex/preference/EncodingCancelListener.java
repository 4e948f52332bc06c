/*
 * Handles the encoding dialog's cancel button. Its onClick body is empty, so the stored encoding
 * stays as it was.
 */
package com.quarovex.preference;

import android.content.DialogInterface;

class EncodingCancelListener implements DialogInterface.OnClickListener
{
  EncodingCancelListener(EncodingPickClickListener owner)
  {
    _owner = owner;
  }
  
  final EncodingPickClickListener _owner;
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
