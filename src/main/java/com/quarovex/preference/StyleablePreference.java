/*
 * A plain preference shown with the app's custom row layout, its title and summary given named
 * text styles and an optional icon set to a fixed drawable. Each constructor sets the layout
 * resource to the same layout that onCreateView inflates, so both paths name one layout.
 * onBindView styles the text on every bind and fills the icon when the layout has one.
 */
package com.quarovex.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

public class StyleablePreference extends Preference {

    /**
     * Resolved when the instance is created, after the superclass constructor and before
     * setLayoutResource.
     */
    int iconId = ResHelper.getViewId("ImageView01");;
    ImageView iconView;

    public StyleablePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(ResHelper.getLayoutId("pref_custom"));
    }

    @TargetApi(21)
    public StyleablePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(ResHelper.getLayoutId("pref_custom"));
    }

    public StyleablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(ResHelper.getLayoutId("pref_custom"));
    }

    public StyleablePreference(Context context) {
        super(context);
        setLayoutResource(ResHelper.getLayoutId("pref_custom"));
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        StyleApplier.attachFontTextStyle((FontTextView) view.findViewById(android.R.id.title),"SettingsHeaderText");
        StyleApplier.attachFontTextStyle((FontTextView) view.findViewById(android.R.id.summary),"SettingsSubText");
        iconView = (ImageView) view.findViewById(iconId);
        // A layout without this view leaves the icon unset instead of failing.
        if (iconView != null) {
            iconView.setImageDrawable(ResHelper.getDrawable("lib_icon_back"));
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The superclass view, built with no parent, is thrown away; the custom layout replaces
        // it.
        super.onCreateView(null);
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(ResHelper.getLayoutId("pref_custom"), parent, false);
        v.setBackgroundDrawable(null);
        ViewGroup widgetFrame = (ViewGroup) v.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            // A zero widget resource hides the frame, so the row has no empty trailing slot.
            if (getWidgetLayoutResource() != 0) {
                li.inflate(getWidgetLayoutResource(), widgetFrame);
            } else {
                widgetFrame.setVisibility(View.GONE);
            }
        }
        return v;


    }
}
