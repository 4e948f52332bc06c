/*
 * A checkbox preference drawn with the app's custom row layout and restyled text and checkbox.
 * onCreateView builds the row and fills its widget frame; onBindView, run on each bind, styles
 * title and summary, moves the attach-state listener from the previously bound checkbox to the
 * current one, and swaps in a fresh ResHelper change listener. The checkBox and styleListener
 * fields carry state between binds so each bind can undo the last one's registrations.
 */
package com.quarovex.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

public class StyleableCheckBoxPreference extends CheckBoxPreference {

    CheckBox checkBox;
    ResHelper.ResourceChangeListener styleListener;
    /**
     * Created once per preference, so the same instance can be removed from an old checkbox and
     * added to a new one.
     */
    private View.OnAttachStateChangeListener attachStateListener = new CheckboxAttachListener(this);

    public StyleableCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public StyleableCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public StyleableCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleableCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        StyleApplier.bindFontTextView((FontTextView) view.findViewById(android.R.id.title),"SettingsHeaderText");
        StyleApplier.bindFontTextView((FontTextView) view.findViewById(android.R.id.summary),"SettingsSubText");
        CheckBox cb = checkBox;
        checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
        if (cb != null && checkBox != cb) {
            String d = "Removing old CB " + cb;
            cb.removeOnAttachStateChangeListener(attachStateListener);
        }
        String d = "Adding new CB " + checkBox;
        checkBox.addOnAttachStateChangeListener(attachStateListener);
        // The previous listener is removed before a new one is added, so each bind replaces this
        // preference's registration rather than adding to it.
        if (styleListener != null) {
            ResHelper.removeListener(styleListener);
        }
        checkBox.setBackgroundDrawable(null);
        styleListener = new CheckboxDrawableCallback(this);
        ResHelper.addListener(styleListener);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Passing null gives the superclass no parent; its view is discarded and only the inflated
        // layout is returned.
        super.onCreateView(null);
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(ResHelper.getLayoutId("pref_custom"), parent, false);
        v.setBackgroundDrawable(null);
        ViewGroup widgetFrame = (ViewGroup) v.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            // A zero widget layout leaves nothing to put in the frame, so it is hidden and takes
            // no space.
            if (getWidgetLayoutResource() != 0) {
                li.inflate(getWidgetLayoutResource(), widgetFrame);
            } else {
                widgetFrame.setVisibility(View.GONE);
            }
        }
        return v;
    }
}
