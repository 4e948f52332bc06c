/*
 * Forwards a click to the hosting activity's back handling, as if the back key were pressed.
 */
package com.as.quarovex.trackinfo;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
    final InfoTrackFragment owner;

    BackClickListener(InfoTrackFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.getActivity().onBackPressed();
    }
}
