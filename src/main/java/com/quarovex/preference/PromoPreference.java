/*
 * A settings row that shows a banner instead of the standard preference layout. onCreateView
 * inflates the banner layout looked up by name through ResHelper, styles its two link texts and
 * its heading through StyleApplier, and gives each link its own click listener holding this
 * preference.
 */
package com.quarovex.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

public class PromoPreference extends Preference {

    /**
     * Needs API 21, as the four-argument Preference constructor it calls does.
     */
    @TargetApi(21)
    public PromoPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PromoPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PromoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromoPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The default view built here is discarded; only the inflated banner is returned, so the
        // row's look comes from the banner layout alone.
        super.onCreateView(parent);
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, since the list attaches the returned view itself.
        View v = li.inflate(ResHelper.getLayoutId("banner_try_toucher"), parent, false);

        FontTextView txtLauncher = (FontTextView) v.findViewById(ResHelper.getViewId("tvLauncher"));
        FontTextView txtToucher = (FontTextView) v.findViewById(ResHelper.getViewId("tvToucher"));

        StyleApplier.bindFontTextViews(new FontTextView[]{txtLauncher,txtToucher},"SettingsTryOtherNameText",v);

        FontTextView txtHead = (FontTextView) v.findViewById(ResHelper.getViewId("tvHead"));
        StyleApplier.bindFontTextView(txtHead, "SettingsTryOtherHeadText");

        txtLauncher.setOnClickListener(new LauncherClickListener(this));
        txtToucher.setOnClickListener(new ToucherClickListener(this));
        return v;
    }
}
