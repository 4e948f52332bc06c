/*
 * Handles the skin chosen in the skin selector. It saves the chosen package under skinPkgKey in
 * the app's preferences, opened in multi-process mode. Choosing the app's own package removes the
 * key instead of storing it. If the player service is bound, it is then asked to restart the app
 * with that package, and a RemoteException from this call only prints a trace.
 */
package com.quarovex.app;

import android.content.SharedPreferences;
import android.os.RemoteException;

import com.as.quarovex.dialogs.skin.SkinSelectorDialog;

class SkinSelectCallback implements SkinSelectorDialog.SkinSelectedListener
{
    final SkinSelectDialogRunnable skinSelectOwner;

    SkinSelectCallback(SkinSelectDialogRunnable skinSelectOwner)
    {
        this.skinSelectOwner = skinSelectOwner;
    }

    @Override
    public void onSkinSelected(String packageName)
    {
        final ActivityMain activity = skinSelectOwner.activity;
        final SharedPreferences sharedPreferences = activity.getSharedPreferences(Constants.getPreferencesName(),  ActivityMain.MODE_MULTI_PROCESS);

        if (ActivityMain.appContext.getPackageName().equals(packageName))
        {
            sharedPreferences.edit().remove(Constants.skinPkgKey).apply();
        }
        else
        {
            sharedPreferences.edit().putString(Constants.skinPkgKey, packageName).apply();
        }

        if (ActivityMain.playerService != null)
        {
            try
            {
                ActivityMain.playerService.restartApp(packageName);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }
}
