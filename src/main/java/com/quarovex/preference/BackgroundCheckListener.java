package com.quarovex.preference;

import android.widget.CompoundButton;

class BackgroundCheckListener
        implements CompoundButton.OnCheckedChangeListener
{
    final TransformationSettingsFragment fragment;

    BackgroundCheckListener(TransformationSettingsFragment paramTransformationSettingsFragment)
    {
        this.fragment = paramTransformationSettingsFragment;
    }

    /**
     * Runs after the button's state has already changed, so paramBoolean is that new state.
     */
    public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        // The buttons form a group by hand: clear all, then restore this one's state.
        fragment.uncheckAll(fragment.backgroundRadios);
        // uncheckAll calls this listener again for each button; a button already unchecked fires
        // nothing, so the calls end.
        paramCompoundButton.setChecked(paramBoolean);
    }
}
