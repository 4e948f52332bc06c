/*
 * Refreshes the left panel's help markers and logo. When the panel is visible it registers markers
 * for its primary and secondary views. Then, if the logo view exists, it styles it, shows or hides
 * it by ActivityMain.showLogo, and applies the logo image to the logo-type view and to the
 * player's landscape logo.
 */
package com.quarovex.app;

import android.view.View;
import android.widget.ImageView;

import com.quarovex.command.HelpFragment;
import com.quarovex.player.FragmentPlayer;

class LeftPanelLogoUpdater implements Runnable {
    final ActivityMain activity;

    LeftPanelLogoUpdater(ActivityMain activitymain) {
        activity = activitymain;
    }

    @Override
    public void run() {
        ImageView logoView;
        // Help markers for the left panel use 2 where the right
        // panel uses 1.
        if (ActivityMain.leftPanel.getVisibility() == View.VISIBLE)
        {
            HelpFragment.addMarker(0, ActivityMain.leftPanelPrimaryView, 1, 2, 0, 0, true);
            HelpFragment.addMarker(1, ActivityMain.leftPanelSecondaryView, 1, 2, 0, 0, true);
        }
        // The logo is looked up even while the panel is hidden, and a missing view skips all logo
        // work.
        logoView = (ImageView)ActivityMain.leftPanel.findViewById(ResHelper.getViewId("left_panel_logo"));
        if(logoView != null)
        {
            StyleApplier.bindView(logoView, "logo");
            ImageView logoTypeView = (ImageView)ActivityMain.leftPanel.findViewById(ResHelper.getViewId("left_panel_logo_type"));
            // Visibility is changed only from VISIBLE, so a logo set to GONE is not shown again by
            // a later run.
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
