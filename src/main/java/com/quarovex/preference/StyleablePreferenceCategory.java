/*
 * A settings category header with a styled title and a leading icon chosen by key. onCreateView
 * keeps the superclass view but gives its title a background and a text style; onBindView puts the
 * drawable named by titleKey at the left of the title on each bind, caching the title view in a
 * holder stored as the view's tag.
 */
package com.quarovex.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

public class StyleablePreferenceCategory extends PreferenceCategory {

    private String backgroundResName = "preference_categroy_background";
    /**
     * Defaults to a fixed key; setTitleKey changes it, and the new key shows at the next bind.
     */
    private String titleKey="settings_title_general";
    private FontTextView titleText;

    @TargetApi(21)
    public StyleablePreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public StyleablePreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StyleablePreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleablePreferenceCategory(Context context) {
        super(context);
    }

    public void setTitleKey(String key) {
        titleKey = key;
    }

    private class ViewHolder {
        FontTextView titleView;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        ViewHolder vh = null;
        // A view whose tag is already a holder was set up by an earlier bind, so the lookup is
        // skipped; any other tag is overwritten.
        if (view.getTag() != null && view.getTag() instanceof ViewHolder) {
            vh = (ViewHolder) view.getTag();
        } else {
            vh = new ViewHolder();
            vh.titleView = (FontTextView) view.findViewById(android.R.id.title);
            view.setTag(vh);
        }

        vh.titleView.setCompoundDrawablesWithIntrinsicBounds(ResHelper.getDrawable(titleKey),null,null,null);


    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View v = super.onCreateView(parent);
        // Kept in a field as well, but binding reads the title through the view's tag holder.
        titleText = (FontTextView) v.findViewById(android.R.id.title);
        StyleApplier.bindView(titleText, backgroundResName);
        StyleApplier.bindFontTextView(titleText, "SettingsCategoryText");

        return v;
    }

}
