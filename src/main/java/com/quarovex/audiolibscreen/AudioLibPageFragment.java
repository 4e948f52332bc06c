/*
 * Hosts the audio library as a page whose one container frame holds a single library level at a
 * time. On first creation, and whenever addAudioLibFragment is called, the whole back stack is
 * popped and a new home fragment replaces what the container holds. The home therefore always sits
 * at the bottom, with no earlier levels to go back to. A restored instance skips this step, so the
 * fragments rebuilt from saved state are not replaced.
 */
package com.quarovex.audiolibscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.ResHelper;

/**
 * Library page: a frame, audiolib_fl_container, in which the library levels replace each other.
 * The home (AudioLibHomeFragment) is placed here; the category and track levels open over it.
 */
public class AudioLibPageFragment extends Fragment {

    /** Class made for the category level, AudioLibFragment by default. */
    public static Class audioLibScreenClass = AudioLibFragment.class;

    /** Class made for the track level, AudioLibTracksFragment by default. */
    public static Class subFragmentClass = AudioLibTracksFragment.class;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResHelper.getLayoutId("fragment_audiolib_layout"), container, false);
        if (savedInstanceState == null) {
            placeHome(getActivity());
        }
        return rootView;
    }

    /**
     * Clears the levels opened before and places a new library home; the home then opens the
     * category and track levels that ActivityMain names. The main pages turn to the library.
     */
    public static void addAudioLibFragment(FragmentActivity activity) {
        placeHome(activity);
        if (ActivityMain.mainPager != null) ActivityMain.mainPager.setCurrentItem(2);
    }

    private static void placeHome(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // A null name with the inclusive flag pops every back stack entry, so Back cannot return
        // to levels of an earlier library visit.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The home is tagged with its class name, so it can later be looked up by that tag.
        fragmentManager.beginTransaction()
                .replace(ResHelper.getViewId("audiolib_fl_container"), AudioLibHomeFragment.newInstance(), AudioLibHomeFragment.class.getName())
                .commit();
    }
}
