/*
 * On every back stack change, refreshes the help fragment and makes no other use of the stored
 * activity.
 */
package com.quarovex.app;

import android.app.FragmentManager;

import com.quarovex.command.HelpFragment;

class BackStackChangeListener implements FragmentManager.OnBackStackChangedListener
{
    final ActivityMain activity;

    BackStackChangeListener(ActivityMain activity)
    {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged()
    {
        HelpFragment.refreshHelp();
    }
}
