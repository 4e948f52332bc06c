/*
 * Builds the skin chooser: a list of the app's own package plus each package with an activity in
 * the skin category, a header with a help icon, a help panel, a transparent tap catcher and a
 * footer linking to more skins. The listener classes work through its package-private fields:
 * several of them show or hide helpView, touchConsumed carries the tap catcher's decision through
 * one touch gesture, and item taps use skinAdapter and selectedListener. onCreateDialog must run
 * before refresh or onDismiss, because it assigns skinAdapter and helpView.
 */
package com.as.quarovex.dialogs.skin;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarovex.app.Constants;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.quarovex.dialogs.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class SkinSelectorDialog extends DialogFragment {

    /**
     * Looked up when the fragment object is created, not when the dialog is built.
     */
    private int headTitleId = ResHelper.getStringId("skin_selector_head");
    SkinSelectedListener selectedListener;
    SkinAdapter skinAdapter;
    ListView skinList;

    TextView helpView;
    /**
     * Set by TapCatcherTouchListener on each ACTION_DOWN and returned for the remaining events of
     * that gesture.
     */
    boolean touchConsumed = false;

    /**
     * Shrinks the help to zero scale over 200 ms; HideAnimatorListener sets it GONE afterwards, so
     * it still reports VISIBLE while shrinking.
     */
    final void hideHelp() {
        helpView.animate().scaleX(0f).scaleY(0f).setDuration(200).setListener(new HideAnimatorListener(this));
    }

    private ArrayList getSkinPackages() {
        PackageManager manager = getContext().getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN);
        // Skins are found through activities declaring this category; queryIntentActivities
        // returns one entry per activity, so a package with two such activities is listed twice.
        i.addCategory("com.as.quarovex.intent.category.SKIN");
        List<ResolveInfo> availableEqualizers = manager.queryIntentActivities(i, 0);
        ArrayList equalizers = new ArrayList();
        // Added first, so position 0 of the list holds the built-in skin.
        equalizers.add(getContext().getPackageName()); // Add the default implementation
        for (ResolveInfo info : availableEqualizers) {
            equalizers.add(info.activityInfo.packageName);
        }
        return equalizers;
    }

    public void setSkinSelectedListener(SkinSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void refresh() {
        // skinAdapter is null until onCreateDialog has run.
        skinAdapter.updateSkins(getSkinPackages());
        // Notify a change so the list redraws with the replaced contents.
        skinAdapter.notifyDataSetChanged();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater factory = this.getActivity().getLayoutInflater();
        final View layout = factory.inflate(ResHelper.getLayoutId("skin_selector_list"), null, false);
        RelativeLayout root = (RelativeLayout) layout.findViewById(ResHelper.getViewId("rlRoot"));
        View header = factory.inflate(ResHelper.getLayoutId("skin_selector_list_title"), null, false);

        helpView = (TextView) layout.findViewById(ResHelper.getViewId("tvHelpBody"));
        // Posted so the pivot can use the panel's laid-out width; the help starts hidden at zero
        // scale.
        helpView.post(new HideHelpRunnable(this));
        ImageView help = (ImageView) header.findViewById(ResHelper.getViewId("ivHelpButton"));
        help.setOnClickListener(new HelpButtonClickListener(this));

        skinList = (ListView) layout.findViewById(ResHelper.getViewId("lvSkinList"));

        final String title = this.getString(headTitleId);
        skinAdapter = new SkinAdapter(getContext(), ResHelper.getLayoutId("skin_selector_item"), getSkinPackages());
        skinList.setAdapter(skinAdapter);
        skinList.post(new AdapterRefresher(this));
        skinList.setOnItemClickListener(new SkinItemClickListener(this));
        setCancelable(true);

        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setCustomView(layout);
        builder.setHeaderView(header);
        // Buttons do not dismiss on their own, so Cancel can close the help first
        // (CancelClickListener).
        final boolean cancelable = false;
        builder.setCancelable(cancelable);

        View tapCatcher = layout.findViewById(ResHelper.getViewId("vTapCatcher"));
        // Size the tap catcher to the root layout once it has been laid out
        layout.postDelayed(new TapCatcherSizer(this, tapCatcher, root), 200);
        // While help is visible, the first touch on the catcher closes help instead of reaching
        // the list.
        tapCatcher.setOnTouchListener(new TapCatcherTouchListener(this));

        builder.setNegativeButton(ResHelper.getStringId("alert_dialog_cancel"), new CancelClickListener(this));

        View footer = getActivity().getLayoutInflater().inflate(ResHelper.getLayoutId("skin_selector_footer"), null);
        FontTextView moreText = (FontTextView) footer.findViewById(ResHelper.getViewId("tvGetMore"));
        StyleApplier.attachFontTextStyle(moreText, "DialogSkinsMoreText");
        footer.setOnClickListener(new GetMoreClickListener(this));

        skinList.addFooterView(footer);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // While help is showing, a dismiss also closes the help and leaves the show count as is.
        if (helpView.getVisibility() == View.VISIBLE) {
            hideHelp();
            super.onDismiss(dialog);
        } else {
            // Skipped when the fragment has no activity; apply saves the value asynchronously.
            if (getActivity() != null)
                getActivity().getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).edit().putInt("skin_show_count", -1).apply();
            super.onDismiss(dialog);
        }
    }

    /**
     * Receives the tapped skin's package name, which is the app's own package for the default
     * skin.
     */
    public interface SkinSelectedListener {
        void onSkinSelected(String skinPackage);
    }
}
