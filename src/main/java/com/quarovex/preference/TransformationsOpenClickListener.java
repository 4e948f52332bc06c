/*
 * Replaces the settings fragment with a new transformation settings fragment when clicked. It uses
 * custom animations, adds the transaction to the back stack, and then updates ActivityMain's shown
 * flags.
 */
package com.quarovex.preference;

import android.preference.Preference;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;

class TransformationsOpenClickListener implements Preference.OnPreferenceClickListener
{
  TransformationsOpenClickListener(SettingsFragment fragment)
  {
    _fragment = fragment;
  }
  
  final SettingsFragment _fragment;
  
  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    // The container id comes from the fragment tagged mSettingsFragment, so that fragment must
    // exist or findFragmentByTag returns null and this line throws. The back-stack entry lets the
    // back key bring the settings back.
    SettingsFragment.activity.getFragmentManager().beginTransaction().
      setCustomAnimations(ResHelper.getAnimatorId("empty"), ResHelper.getAnimatorId("exit_prefs"),
                          ResHelper.getAnimatorId("empty"), ResHelper.getAnimatorId("exit_prefs")).
      replace(_fragment.getFragmentManager().findFragmentByTag("mSettingsFragment").getId(),
              TransformationSettingsFragment.newInstance(),
              "mTransformationsSettingsFragment").
      addToBackStack(null).
      commit();
    // These flags are set right after commit, which only schedules the transaction and does not
    // run it at once.
    ActivityMain.settingsShown = false;
    ActivityMain.transformationsShown = true;
    return true;
  }
}
