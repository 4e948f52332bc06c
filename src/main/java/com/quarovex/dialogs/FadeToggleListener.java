/*
 * Handles the fade-on-pause check box: it passes the new state to the player service, reporting
 * RemoteException through ActivityMain.onServiceError, then posts the {23} UI message.
 */
package com.quarovex.dialogs;

import android.os.RemoteException;
import android.widget.CompoundButton;

import com.quarovex.app.ActivityMain;

class FadeToggleListener implements CompoundButton.OnCheckedChangeListener
{
	final FadeDialog dialog;

  FadeToggleListener( FadeDialog fadeDialog)
  {
    dialog = fadeDialog;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
  {
    if(ActivityMain.playerService != null)
	try
	{
      // Unlike the crossfade box, this one enables or disables no other control.
      ActivityMain.playerService.setFadePlay(flag);
    }
    catch(RemoteException remoteexception)
    {
      remoteexception.printStackTrace();
      ActivityMain.onServiceError();
    }
	if (ActivityMain.uiHandler != null)
	{
		android.os.Message message = new android.os.Message();
		message.obj = new int[]
		{ 23 };
		ActivityMain.uiHandler.sendMessage(message);
	}
  }
}
