/*
 * Resets the cover edit. It turns off autoGoogle and clears the 0x80 bit of editState and the held
 * coverBitmap. It then posts the int-array message {31, 2} to the main activity's handler if one
 * exists.
 */
package com.as.quarovex.trackinfo;

import android.os.Message;
import android.view.View;

import com.quarovex.app.ActivityMain;

class ResetClickListener implements View.OnClickListener
{
    final InfoTrackFragment owner;

    ResetClickListener(InfoTrackFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        InfoTrackFragment.autoGoogle = false;
        InfoTrackFragment.editState &= ~0x80;
        InfoTrackFragment.coverBitmap = null;
        if (ActivityMain.mainHandler != null) {
            Message msg2 = new Message();
            msg2.obj = new int[]{31, 2};
            ActivityMain.mainHandler.sendMessage(msg2);
        }
    }
}
