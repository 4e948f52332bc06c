/*
 * Refreshes the right panel's help markers and logo, matching the left-panel updater with marker
 * argument 1 in place of 2. When the panel is visible it adds markers for both panel views. Then,
 * if the logo view exists, it styles it, applies showLogo visibility, and sets the logo image on
 * the logo-type view and on the player's landscape logo.
 */
package com.quarovex.app;

import android.view.View;
import android.widget.ImageView;

import com.quarovex.command.HelpFragment;
import com.quarovex.player.FragmentPlayer;

class RightPanelLogoUpdater implements Runnable {
    final ActivityMain activity;

    RightPanelLogoUpdater(ActivityMain activitymain) {
        activity = activitymain;
    }

    @Override
    public void run() {
        // Help markers are added only while the right panel is
        // shown.
        if (ActivityMain.rightPanel.getVisibility() == View.VISIBLE)
        {
            HelpFragment.addMarker(0, ActivityMain.rightPanelPrimaryView, 1, 1, 0, 0, true);
            HelpFragment.addMarker(1, ActivityMain.rightPanelSecondaryView, 1, 1, 0, 0, true);
        }
        ImageView logoView;
        ImageView logoTypeView;
        logoView = (ImageView)ActivityMain.rightPanel.findViewById(ResHelper.getViewId("right_panel_logo"));
        if(logoView != null)
        {
            StyleApplier.bindView(logoView, "logo");
            logoTypeView = (ImageView)ActivityMain.rightPanel.findViewById(ResHelper.getViewId("right_panel_logo_type"));
            // Only a currently visible logo is toggled, so once it is GONE it stays hidden on
            // later runs.
            if(logoView != null && logoView.getVisibility() == View.VISIBLE)
            {
                if(ActivityMain.showLogo)
                    logoView.setVisibility(View.VISIBLE);
                else
                    logoView.setVisibility(View.GONE);
            }
            activity.applyLogoImage(logoTypeView);
            activity.applyLogoImage(FragmentPlayer.logoLandImage);
        }
    }
}
