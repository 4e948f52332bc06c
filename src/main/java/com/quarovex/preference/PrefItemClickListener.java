/*
 * When an orientation row is picked, shows the row's text as the preference summary, stores the
 * row position under orientationNumKey, and then calls ActivityMain.applyOrientation.
 */
package com.quarovex.preference;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.Constants;

class PrefItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final OrientationClickListener owner;
    PrefItemClickListener(OrientationClickListener _owner) {
        owner = _owner;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
        owner.fragment.setSummaryAndSave(owner.orientationPreference, owner.orientationAdapter.getItem(i).toString());
        // The stored number is the row position, so it follows the adapter's item order. apply()
        // updates the in-memory values before the next line runs.
        owner.fragment.getActivity().getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).edit().putInt(Constants.orientationNumKey, i).apply();
        ActivityMain.applyOrientation(owner.fragment.getActivity());
    }
}
