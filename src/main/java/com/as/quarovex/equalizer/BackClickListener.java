/*
 * Click listener that turns a tap into a back press on the fragment's activity, so the view acts
 * like the system back key.
 */
package com.as.quarovex.equalizer;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
    final EqualizerFragment fragment;

    BackClickListener(EqualizerFragment equalizerFragment)
    {
        this.fragment = equalizerFragment;
    }

    @Override
    public void onClick(View paramView)
    {
        this.fragment.getActivity().onBackPressed();
    }
}
