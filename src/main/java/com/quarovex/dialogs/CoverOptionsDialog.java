/*
 * Shows a small menu of cover actions: a header row, then auto-fetch and change entries, plus a
 * delete entry when allowDelete is true. onCreateDialog inflates the shared long-click layout into
 * a plain Dialog sized to the app's menu width. It fills menuItems and binds them through
 * MenuItemAdapter. CoverOptionsClickListener reads the same menuItems list by position and closes
 * the menu through the static instance.
 */
package com.quarovex.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.quarovex.app.AppUtils;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.quarovex.overscroll.EdgeEffectListView;

import java.util.ArrayList;

public class CoverOptionsDialog extends DialogFragment {
    /**
     * Set again in onCreateDialog, because at construction getActivity still returns null while
     * the fragment is not yet attached.
     */
    private static Activity activity;
    static CoverOptionsDialog instance;

    MenuItemAdapter menuAdapter;
    ArrayList menuItems;

    /**
     * Must be set before the dialog is created; onCreateDialog reads it once while building the
     * list, so changing it later does not alter a menu already shown.
     */
    public boolean allowDelete = true;

    public CoverOptionsDialog() {
        super();
        activity = getActivity();
        instance = this;
    }

    @Override
    public Dialog onCreateDialog(Bundle paramBundle) {
        activity = getActivity();
        instance = this;

        View v = activity.getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_long_click_playlist"), null, false);
        StyleApplier.bindView(v.findViewById(ResHelper.getViewId("rlBackground")), "menu_bg");

        Dialog dlg = new Dialog(activity, ResHelper.getStyleId("AlertDialogCustom"));
        dlg.setContentView(v);
        dlg.getWindow().setLayout(AppUtils.getMenuWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT);

        menuItems = new ArrayList();
        // The header must stay first: MenuItemAdapter draws rows with a title as headers, and the
        // click listener maps tap positions straight into this list.
        menuItems.add(new MenuItem(getResources().getString(ResHelper.getStringId("info_track_cover_header"))));

        menuItems.add(new MenuItem(ResHelper.getStringId("info_track_cover_google_auto"), "menu_ic_cover_auto"));
        menuItems.add(new MenuItem(ResHelper.getStringId("info_track_cover_change"), "menu_ic_cover_choose"));

        if ( allowDelete ) {
            menuItems.add(new MenuItem(ResHelper.getStringId("info_track_cover_delete"), "menu_ic_delete"));
        }

        menuAdapter = new MenuItemAdapter(activity, menuItems);

        EdgeEffectListView list = (EdgeEffectListView) v.findViewById(ResHelper.getViewId("dialog_long_click_lv"));
        StyleApplier.bindAbsListView(list, "menu_item_selector");
        list.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
        StyleApplier.styleListView(list, "menu_divider");
        list.setAdapter(menuAdapter);
        list.setOnItemClickListener(new CoverOptionsClickListener(this));
        return dlg;
    }

}
