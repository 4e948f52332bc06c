/*
 * Handles a pick in the scrobbler dialog. It stores the chosen app title as the preference's
 * summary and saved value. Then, if the player service is bound, it switches the service's
 * scrobbler mode to the picked position, marks that item selected and posts a message to the
 * settings handler.
 */
package com.quarovex.preference;

import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;

import com.quarovex.app.ActivityMain;

class ScrobblerItemClickListener implements AdapterView.OnItemClickListener {
    final ScrobblingClickListener parent;

    ScrobblerItemClickListener(ScrobblingClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The title is saved before the service check, so it is written whether or not a service
        // is bound.
        this.parent.fragment.setSummaryAndSave(
                this.parent.scrobblingPreference,
                ((AppListAdapter.AppItem) this.parent.scrobblerAdapter.getItem(position)).title);

        if (ActivityMain.playerService != null) {
            try {
                // The list position is passed straight through as the mode number, the same
                // mapping SettingsFragment uses when it reads the mode back.
                ActivityMain.playerService.setScrobblerMode(position);
                this.parent.scrobblerAdapter.select(position);
                // Notify the settings screen that the scrobbling mode changed
                if (ActivityMain.settingsHandler != null) {
                    Message msg = new Message();
                    msg.obj = new int[] { 29 };
                    ActivityMain.settingsHandler.sendMessage(msg);
                }
            } catch (RemoteException e) {
                // A remote failure skips both the selection and the message.
                e.printStackTrace();
            }
        }
    }
}
