/*
 * Handles the negative button of the audio-focus choice dialog. Its onClick body is empty, so
 * pressing cancel changes no summary or stored value.
 */
package com.quarovex.preference;

import android.content.DialogInterface;

class AudioFocusCancelListener implements DialogInterface.OnClickListener
{
  AudioFocusCancelListener(AudioFocusPickClickListener owner)
  {
    _owner = owner;
  }
  
  final AudioFocusPickClickListener _owner;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
