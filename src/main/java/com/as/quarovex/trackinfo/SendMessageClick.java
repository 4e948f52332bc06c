/*
 * On click, posts a message carrying the int array {31, 2} to the main activity's handler, and
 * does nothing when that handler is not set.
 */
package com.as.quarovex.trackinfo;

import android.os.Message;
import android.view.View;

import com.quarovex.app.ActivityMain;

class SendMessageClick implements View.OnClickListener
{
    final InfoTrackFragment owner;

    SendMessageClick(InfoTrackFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        if (ActivityMain.mainHandler != null) {
            Message msg2 = new Message();
            msg2.obj = new int[]{31, 2};
            ActivityMain.mainHandler.sendMessage(msg2);
        }
    }
}
