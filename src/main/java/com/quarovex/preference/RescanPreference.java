/*
 * A settings row whose view is a layout holding a rescan button and an icon, both looked up by
 * name through ResHelper and styled through StyleApplier; a click on the button goes to a
 * RescanClickListener holding this preference.
 */
package com.quarovex.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

public class RescanPreference extends Preference {

    /**
     * Keeps the constructor's context; each of the three constructors sets it.
     */
    Context context;

    public RescanPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public RescanPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RescanPreference(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The superclass view is not created; the inflated layout, not attached to parent, becomes
        // the whole row.
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(ResHelper.getLayoutId("pref_with_button"), parent, false);

        Button btnRescan = (Button) v.findViewById(ResHelper.getViewId("pref_btn_full_rescan"));

        // The button gets both a text style and a background style, each named by a resource key.
        StyleApplier.attachTextViewStyle(btnRescan, "pref_button_selector");
        StyleApplier.bindView(btnRescan, "common_btn_selector");

        ImageView ivRescan = (ImageView) v.findViewById(ResHelper.getViewId("ivRescanIcon"));
        StyleApplier.bindImageView(ivRescan,"menu_ic_rescan_mediastore");

        btnRescan.setOnClickListener(new RescanClickListener(this));
        return v;
    }
}
