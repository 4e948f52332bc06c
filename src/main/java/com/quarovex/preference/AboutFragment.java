/*
 * Builds the About screen: onCreateView inflates the layout by resource name through ResHelper,
 * styles its dividers, headings, translator rows and texts through StyleApplier and ThemeStyler,
 * and fills in the title, the underlined site and contact texts and the app version. It gives the
 * top bar two listeners: FadeTouchListener for a press glow and ActionBarBackListener for the
 * click. It also hooks the license, site, policy and mail rows to their own click listeners.
 * onCreate caches the host activity in a field that onCreateView and the touch listener read. The
 * fragment lifecycle runs onCreate before onCreateView, so that field is set by the time the view
 * is built.
 */
package com.quarovex.preference;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.theme.ThemeStyler;

public class AboutFragment extends Fragment {
    /**
     * Glow overlay for the pressed top bar. It is assigned in onCreateView and read by
     * FadeTouchListener, so it stays null until the view exists.
     */
    ImageView glowView;
    /**
     * Host activity cached in onCreate. The version lookup and animation loading use it as their
     * context.
     */
    Activity activity;

    /**
     * Sets an empty arguments bundle; no arguments are put into it.
     */
    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Static, so it works without an instance; its only effect is resetting ActivityMain.mainFlag
     * to false.
     */
    public static void clearMainFlag() {
        ActivityMain.mainFlag = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResHelper.getLayoutId("fragment_about"), container, false);

        ViewGroup topBar = (ViewGroup) root.findViewById(ResHelper.getViewId("about_topbar"));
        ThemeStyler.applyTopBarStyle(topBar, "top_bar_settings");

        // Each view is found by resource name and given the style entry named by the second
        // argument; all five dividers share the menu_divider entry.
        StyleApplier.bindView(root.findViewById(ResHelper.getViewId("llBackground")), "background");
        StyleApplier.bindImageView((ImageView) root.findViewById(ResHelper.getViewId("ivDivider1")), "menu_divider");
        StyleApplier.bindImageView((ImageView) root.findViewById(ResHelper.getViewId("ivDivider2")), "menu_divider");
        StyleApplier.bindImageView((ImageView) root.findViewById(ResHelper.getViewId("ivDivider3")), "menu_divider");
        StyleApplier.bindImageView((ImageView) root.findViewById(ResHelper.getViewId("ivDivider4")), "menu_divider");
        StyleApplier.bindImageView((ImageView) root.findViewById(ResHelper.getViewId("ivDivider5")), "menu_divider");

        FontTextView tvAbout = (FontTextView) root.findViewById(ResHelper.getViewId("tv_about_name"));
        StyleApplier.bindFontTextView(tvAbout, "AboutNameText");
        FontTextView tvCopyright = (FontTextView) root.findViewById(ResHelper.getViewId("tvCopyright"));
        StyleApplier.bindFontTextView(tvCopyright, "AboutCopyrightText");
        FontTextView tvHead1 = (FontTextView) root.findViewById(ResHelper.getViewId("tvHead1"));
        FontTextView tvHead2 = (FontTextView) root.findViewById(ResHelper.getViewId("tvHead2"));
        FontTextView tvHead3 = (FontTextView) root.findViewById(ResHelper.getViewId("tvHead3"));
        // The fifth heading is the license text view: it gets the header style here and a click
        // listener further down.
        FontTextView tvHead4 = (FontTextView) root.findViewById(ResHelper.getViewId("about_license_text"));
        FontTextView tvHead5 = (FontTextView) root.findViewById(ResHelper.getViewId("tvHead5"));
        StyleApplier.bindFontTextViews(new FontTextView[]{tvHead1, tvHead2, tvHead3, tvHead4, tvHead5}, "AboutHeaderText", root);
        FontTextView tvTransLang1 = (FontTextView) root.findViewById(ResHelper.getViewId("tvTransLang1"));
        FontTextView tvTransLang2 = (FontTextView) root.findViewById(ResHelper.getViewId("tvTransLang2"));
        FontTextView tvTransLang3 = (FontTextView) root.findViewById(ResHelper.getViewId("tvTransLang3"));
        FontTextView tvTransLang4 = (FontTextView) root.findViewById(ResHelper.getViewId("tvTransLang4"));
        FontTextView tvTransLang5 = (FontTextView) root.findViewById(ResHelper.getViewId("tvTransLang5"));
        FontTextView tvTransLang6 = (FontTextView) root.findViewById(ResHelper.getViewId("tvTransLang6"));
        FontTextView tvTransLang7 = (FontTextView) root.findViewById(ResHelper.getViewId("tvTransLang7"));
        StyleApplier.bindFontTextViews(new FontTextView[]{tvTransLang1, tvTransLang2, tvTransLang3, tvTransLang4, tvTransLang5, tvTransLang6, tvTransLang7}, "AboutTranslateLangText", root);
        FontTextView tvTransPerson1 = (FontTextView) root.findViewById(ResHelper.getViewId("tvTransPerson1"));
        FontTextView tvTransPerson2 = (FontTextView) root.findViewById(ResHelper.getViewId("tvTransPerson2"));
        FontTextView tvTransPerson3 = (FontTextView) root.findViewById(ResHelper.getViewId("tvTransPerson3"));
        FontTextView tvTransPerson4 = (FontTextView) root.findViewById(ResHelper.getViewId("tvTransPerson4"));
        FontTextView tvTransPerson5 = (FontTextView) root.findViewById(ResHelper.getViewId("tvTransPerson5"));
        FontTextView tvTransPerson6 = (FontTextView) root.findViewById(ResHelper.getViewId("tvTransPerson6"));
        FontTextView tvTransPerson7 = (FontTextView) root.findViewById(ResHelper.getViewId("tvTransPerson7"));
        StyleApplier.bindFontTextViews(new FontTextView[]{tvTransPerson1, tvTransPerson2, tvTransPerson3, tvTransPerson4, tvTransPerson5, tvTransPerson6, tvTransPerson7}, "AboutTranslatePersonText", root);

        FontTextView topBarTitle = (FontTextView) root.findViewById(ResHelper.getViewId("topbar_tv_title"));
        topBarTitle.setText(getResources().getString(ResHelper.getStringId("about_topbar_title")));

        RelativeLayout tbButton = (RelativeLayout) root.findViewById(ResHelper.getViewId("topbar_layout"));
        glowView = (ImageView) root.findViewById(ResHelper.getViewId("topbar_pressed_glow"));

        // Both listeners sit on the same view. They can coexist because the touch listener returns
        // false, so the view still handles the gesture and delivers the click to
        // ActionBarBackListener.
        tbButton.setOnTouchListener(new FadeTouchListener());
        tbButton.setOnClickListener(new ActionBarBackListener(this));

        FontTextView tvAboutSite = (FontTextView) root.findViewById(ResHelper.getViewId("tv_about_site"));
        SpannableString spannableSite = new SpannableString(getString(ResHelper.getStringId("about_site_adress")));
        // The underline covers the whole string, from 0 to its length, with no span flags.
        spannableSite.setSpan(new UnderlineSpan(), 0, spannableSite.length(), 0);
        tvAboutSite.setText(spannableSite);
        FontTextView tvAboutContact = (FontTextView) root.findViewById(ResHelper.getViewId("tv_about_contact"));
        StyleApplier.bindFontTextViews(new FontTextView[]{tvAboutSite, tvAboutContact}, "AboutSubText", root);
        SpannableString spannableContact = new SpannableString(getString(ResHelper.getStringId("about_contact_adress")));
        spannableContact.setSpan(new UnderlineSpan(), 0, spannableContact.length(), 0);
        tvAboutContact.setText(spannableContact);

        FontTextView tvVersion = (FontTextView) root.findViewById(ResHelper.getViewId("about_version_text"));
        StyleApplier.bindFontTextView(tvVersion, "AboutVersionText");
        try {
            // Appends the version name and code to the layout's label text. For example, a label
            // "Version" with name 2.1 and code 45 becomes "Version 2.1 (45)".
            tvVersion.setText(tvVersion.getText() + " " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName + " (" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        FontTextView tvPro = (FontTextView) root.findViewById(ResHelper.getViewId("about_pro_marker"));
        StyleApplier.bindFontTextView(tvPro, "AboutProText");
        // The Pro marker is hidden only when a billing object exists and reports non-Pro. With no
        // billing object, the marker keeps the visibility set in the layout.
        if(ActivityMain.billing != null && !ActivityMain.billing.isPro()) {
            tvPro.setVisibility(View.GONE);
        }

        // Same view id as tvHead4, looked up again as a plain TextView to attach the license click
        // handler.
        TextView tvLicense = (TextView) root.findViewById(ResHelper.getViewId("about_license_text"));
        tvLicense.setOnClickListener(new LicenseClickListener(this));
        LinearLayout llSite = (LinearLayout) root.findViewById(ResHelper.getViewId("ll_about_site"));
        llSite.setOnClickListener(new SiteClickListener(this));
        LinearLayout llPolicy = (LinearLayout) root.findViewById(ResHelper.getViewId("ll_about_policy"));
        llPolicy.setOnClickListener(new PolicyClickListener(this));
        LinearLayout llContact = (LinearLayout) root.findViewById(ResHelper.getViewId("ll_about_mail"));
        llContact.setOnClickListener(new MailClickListener(this));

        return root;
    }

    /**
     * On a down event it makes glowView visible and fades it in. On up or cancel it fades the glow
     * out and posts FadeHideRunnable to run after the fade-out's duration hint.
     */
    class FadeTouchListener implements View.OnTouchListener {
        final AboutFragment outer = AboutFragment.this;
        private FadeTouchListener() {}

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            Animation animFadeOut;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    animFadeOut = AnimationUtils.loadAnimation(activity, ResHelper.getAnimId("fast_fade_in"));
                    glowView.setVisibility(View.VISIBLE);
                    glowView.startAnimation(animFadeOut);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    animFadeOut = AnimationUtils.loadAnimation(activity, ResHelper.getAnimId("fast_fade_out"));
                    glowView.startAnimation(animFadeOut);
                    // The Handler binds to the thread delivering touch events, so the runnable
                    // runs there. For a fade-out lasting 150 ms, it fires about 150 ms after
                    // release.
                    new Handler().postDelayed(new FadeHideRunnable(this), animFadeOut.computeDurationHint());
                    break;
            }
            // Returning false leaves the event unconsumed, which is what lets the click listener
            // on the same view still fire.
            return false;
        }
    }

}
