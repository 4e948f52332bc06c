/*
 * Shows a menu for one track's info text. The text itself is the header row, followed by actions
 * to search it on YouTube, search the web and copy it, plus a tag-edit entry when the editable
 * argument is true. onCreateDialog reads the trackData, editable and tagEdit arguments. The static
 * search and copy helpers each end by dismissing the last created instance.
 */
package com.quarovex.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.quarovex.app.AppUtils;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.quarovex.overscroll.EdgeEffectListView;

import java.util.ArrayList;

public class TrackInfoDialog extends DialogFragment {
    /**
     * Static, so each newly built dialog overwrites it and the helpers dismiss whichever instance
     * was set last.
     */
    static Activity activity;
    static TrackInfoDialog instance;

    MenuItemAdapter menuAdapter;
    ArrayList menuItems;

    int tagEdit = 0;

    /**
     * Static copy of the trackData argument, set each time a dialog is built and kept after it
     * closes.
     */
    static String trackData;

    /**
     * Sends a search intent only to the YouTube app package; if that app is missing or cannot
     * handle it, the exception is swallowed and the dialog still closes.
     */
    public static void searchYouTube(Context c, String search) {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setPackage("com.google.android.youtube");
        intent.putExtra(SearchManager.QUERY, search);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            c.startActivity(intent);
        } catch (Exception e) {
        }

        if ( instance != null ) {
            instance.dismiss();
        }
    }

    /**
     * Tries the system web search first, falls back to a browser search URL built from the encoded
     * text, and ignores failure of both before dismissing.
     */
    public static void searchWeb(Context c, String search) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, search);
        try {
            c.startActivity(intent);
        } catch (Exception e) {
            // no web search handler installed: open the search page in a browser
            Uri uri = Uri.parse("http://www.google.com/search?q=" + Uri.encode(search));
            // Uri.encode escapes spaces and reserved characters, so a query such as "a b&c"
            // becomes "a%20b%26c" in the URL.
            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
            try {
                c.startActivity(intent2);
            } catch (Exception e2) {
            }
        }
        if ( instance != null ) {
            instance.dismiss();
        }
    }

    /**
     * Puts the text on the system clipboard as plain text under a fixed label, then dismisses the
     * last instance.
     */
    public static void copyToClipboard(Context c, String copy) {
        ClipboardManager clipboard = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", copy);
        clipboard.setPrimaryClip(clip);
        if ( instance != null ) {
            instance.dismiss();
        }
    }

    public TrackInfoDialog() {
        super();
        // getActivity returns null here because the fragment is not yet attached; onCreateDialog
        // sets both statics again.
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

        // getArguments must not be null; missing keys read as null for the text, false for
        // editable and 0 for tagEdit.
        trackData = getArguments().getString("trackData");
        boolean editable = getArguments().getBoolean("editable");
        tagEdit = getArguments().getInt("tagEdit");


        menuItems = new ArrayList();
        // The track text becomes the header row, so position 0 in the list is never an action.
        menuItems.add(new MenuItem(trackData));

        menuItems.add(new MenuItem(ResHelper.getStringId("info_track_dialog_youtube"), "menu_ic_info_youtube"));
        menuItems.add(new MenuItem(ResHelper.getStringId("info_track_dialog_google"), "menu_ic_info_google"));
        menuItems.add(new MenuItem(ResHelper.getStringId("info_track_dialog_copy"), "menu_ic_info_copy"));

        if (editable) {
            menuItems.add(new MenuItem(ResHelper.getStringId("info_track_dialog_edit"), "menu_ic_tag_editor"));
        }

        menuAdapter = new MenuItemAdapter(activity, menuItems);

        EdgeEffectListView list = (EdgeEffectListView) v.findViewById(ResHelper.getViewId("dialog_long_click_lv"));
        StyleApplier.bindAbsListView(list, "menu_item_selector");
        list.setEdgeEffectColor(ResHelper.getColor("over_scroll"));
        StyleApplier.styleListView(list, "menu_divider");
        list.setAdapter(menuAdapter);
        list.setOnItemClickListener(new TrackInfoMenuClickListener(this));
        return dlg;
    }

}
