/*
 * Opens the context menu for a turn tab. Off the main thread, it vibrates, makes sure turn names
 * are loaded, and builds a TurnMenuDialog with the tab's turn id and name. On the main thread, it
 * shows that dialog.
 */
package com.quarovex.turn;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;

import com.quarovex.app.ActivityMain;
import com.quarovex.dialogs.TurnMenuDialog;

class TabContextTask extends AsyncTask<Void, Void, Void> {

    private android.support.v4.app.FragmentManager fragmentManager;
    final FragmentTurn.TabEntry owner;
    private TurnMenuDialog menuDialog;

    TabContextTask(FragmentTurn.TabEntry host) {

        owner = host;
    }


    @Override
    protected Void doInBackground(Void... params) {

        try {

            // A vibration failure is logged and does not stop the menu.
            try {

                Vibrator v = (Vibrator) FragmentTurn.context.getSystemService(Context.VIBRATOR_SERVICE);

                v.vibrate(ActivityMain.playerService.getVisTabIndex());

            } catch (Exception ex) {

                ex.printStackTrace();
            }

            fragmentManager = owner.host.getSupportFragmentManager();

            // If turns are already loading, names may still be null. The resulting exception is
            // caught, and no dialog appears.
            if (FragmentTurn.turnNames == null && !FragmentTurn.loadingTabs) {

                FragmentTurn.loadTurns(owner.host);
            }

            // The tab index picks a key from turnNames, that key picks the PlInfo, and the
            // PlInfo's turn id then looks up the name.
            int turnId = FragmentTurn.plInfos.get(FragmentTurn.turnNames.keyAt(owner.index)).getTurnId();
            String name = FragmentTurn.turnNames.get(FragmentTurn.indexOfTurn(turnId));

            menuDialog = new TurnMenuDialog();

            Bundle args = new Bundle();
            args.putInt("turnId", turnId);
            args.putString("turnName", name);
            menuDialog.setArguments(args);

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return null;
    }

    protected void onPostExecute(Void v) {

        super.onPostExecute(v);

        // menuDialog stays null whenever building it failed, so a failed lookup shows nothing.
        if (menuDialog != null) {

            menuDialog.show(fragmentManager, "fragment_dialog_tabwidget_context");
        }
    }

}
