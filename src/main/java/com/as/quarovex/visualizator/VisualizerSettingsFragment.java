/*
 * Settings screen for the visualizer, with a styled top bar that acts as a back button and a
 * ViewPager of three tabs: spectrum, oscilloscope and multi-wave settings. The tab fragments are
 * created in onCreate and shown through ActivityMain's shared support fragment manager. onDestroy
 * removes them from that manager again. The open tab is read from the player service when the view
 * is created and written back on destroy.
 */
package com.as.quarovex.visualizator;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.theme.ThemeStyler;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.quarovex.player.FragmentPlayer;

import java.util.ArrayList;
import java.util.List;

import static com.quarovex.app.ResHelper.getAnimId;
import static com.quarovex.app.ResHelper.getLayoutId;
import static com.quarovex.app.ResHelper.getStringId;
import static com.quarovex.app.ResHelper.getViewId;

public class VisualizerSettingsFragment extends Fragment {
    ImageView topbarGlow;
    TabPagerAdapter pagerAdapter;
    /**
     * Holds TabEntry objects; a list position is both the pager page and the tab index stored in
     * the player service.
     */
    List tabs = new ArrayList();

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;


    public static VisualizerSettingsFragment newInstance(){
        return new VisualizerSettingsFragment();
    }

    /**
     * Clears ActivityMain.visualizerSettingsShown and restores the main view only if it is not
     * already visible.
     */
    public static void restoreMainState(){
        ActivityMain.visualizerSettingsShown = false;
        if(!ActivityMain.isMainVisible)
            ActivityMain.restoreMainView();
    }

    /**
     * One pager page: the support fragment it shows, a tag, and the title used by getPageTitle.
     */
    class TabEntry {
        String title;
        String tag;
        android.support.v4.app.Fragment fragment;

        TabEntry(android.support.v4.app.Fragment fragment, String tag, String title) {
            this.title = title;
            this.tag = tag;
            this.fragment = fragment;
        }

        public String toString(){
            return tag + " : " + title;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh list is made here, so a repeated onCreate replaces the tabs instead of appending
        // three more.
        tabs = new ArrayList();
        tabs.add(new TabEntry(SpectrumSettingsFragment.newInstance(), "vis_settings_spectrum",
                getString(getStringId("visualizer_settings_tab1_title"))));
        tabs.add(new TabEntry(OscilloscopeSettingsFragment.newInstance(), "vis_settings_oscilloscope",
                getString(getStringId("visualizer_settings_tab2_title"))));
        tabs.add(new TabEntry(MultiWaveSettingsFragment.newInstance(), "vis_settings_multiwave",
                getString(getStringId("visualizer_settings_tab3_title"))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId("vis_settings_fragment"), container, false);
    }

    @Override
    public void onDestroy() {
        // The pages live in the shared main fragment manager, so every fragment of the three
        // settings types is removed from it here, one commit per fragment.
        if (ActivityMain.useMainFragmentManager) { // clean up the fragments in the main fragment manager
            for (android.support.v4.app.Fragment fr : (List<android.support.v4.app.Fragment>) ActivityMain.fragmentManager.getFragments()) {
                if (fr instanceof SpectrumSettingsFragment ||
                        fr instanceof OscilloscopeSettingsFragment ||
                        fr instanceof MultiWaveSettingsFragment)
                    ActivityMain.fragmentManager.beginTransaction().remove(fr).commit();
            }
        }

        // Saves the current page index, which onViewCreated reads back after clearing bit 0x100.
        if(ActivityMain.playerService!=null){
            try {
                ActivityMain.playerService.setVisualizerTab(viewPager.getCurrentItem());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Sends message 4, with no payload, to the player fragment's handler if that handler
        // exists.
        if(FragmentPlayer.messageHandler!=null)
            FragmentPlayer.messageHandler.sendEmptyMessage(4);

        super.onDestroy();
    }

    /**
     * Pages come straight from tabs, so count, order and titles follow that list; destroyItem only
     * delegates to the superclass.
     */
    class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return ((TabEntry) tabs.get(position)).fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((TabEntry) tabs.get(position)).title;
        }
    }

    /**
     * Fades the top bar glow in on press and out on release or cancel, then posts HideGlowRunnable
     * after the fade-out's duration hint to make the glow invisible.
     */
    class TopbarTouchListener implements View.OnTouchListener {
        final VisualizerSettingsFragment fragment = VisualizerSettingsFragment.this;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            Animation anim;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    anim = AnimationUtils.loadAnimation(
                            getActivity(), getAnimId("fast_fade_in"));
                    topbarGlow.setVisibility(View.VISIBLE);
                    topbarGlow.startAnimation(anim);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    anim = AnimationUtils.loadAnimation(
                            getActivity(), getAnimId("fast_fade_out"));
                    topbarGlow.startAnimation(anim);
                    new Handler().postDelayed(new HideGlowRunnable(this),
                            anim.computeDurationHint());
                    break;
            }

            // Returning false leaves the touch unconsumed, so the top bar's click listener still
            // receives the tap and runs BackClickListener.
            return false;
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        FontTextView topbarTitle;
        RelativeLayout topbar;
        topbarTitle = (FontTextView) v.findViewById(getViewId("topbar_tv_title"));

        ViewGroup bar = (ViewGroup) v.findViewById(getViewId("visualizator_topbar"));
        ThemeStyler.applyTopBarStyle(bar, "top_bar_settings");

        View head = v.findViewById(getViewId("visualisator_settings_head"));
        StyleApplier.bindView(head, "top_bar_small");

        topbarTitle.setText(getResources()
                .getString(getStringId("visualizer_settings_topbar_title")));

        topbar = (RelativeLayout) v.findViewById(getViewId("topbar_layout"));
        topbarGlow = (ImageView) v.findViewById(getViewId("topbar_pressed_glow"));

        //setting back navigation
        topbar.setOnTouchListener(new TopbarTouchListener());

        topbar.setOnClickListener(new BackClickListener(this));

        // Fill tabs
        viewPager = (ViewPager) v.findViewById(ResHelper.getViewId("viewpager"));
        tabLayout = (SlidingTabLayout) v.findViewById(ResHelper.getViewId("sliding_tabs"));
        tabLayout.setTextViewStyle("VisTabsText");
        StyleApplier.bindSlidingTabLayout(tabLayout, "sliding_tabs_selector");
        tabLayout.setCustomTabView(getLayoutId("vis_settings_tab"), getViewId("textView"));
        // The adapter uses ActivityMain.fragmentManager rather than a manager owned by this
        // fragment, which is why onDestroy removes the tab fragments from it.
        pagerAdapter = new TabPagerAdapter(ActivityMain.fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        int back_page=0;
        if(ActivityMain.playerService!=null) {
            try {
                // Bit 0x100 is cleared before use, e.g. 0x102 gives page 2; a RemoteException or a
                // missing service leaves page 0.
                back_page = ActivityMain.playerService.getVisualizerTab() & ~0x100;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // With three tabs, an index of 3 or more is ignored and the pager stays on its first page.
        if(back_page < pagerAdapter.getCount()){
            viewPager.setCurrentItem(back_page);
        }

        // The player is loaded only on a first creation without saved state, when FragmentPlayer
        // is not loaded yet and ActivityMain.instance exists.
        if(savedInstanceState==null && !FragmentPlayer.isLoaded && ActivityMain.instance !=null)
        {
            ActivityMain.instance.loadPlayer();
        }
    }

}
