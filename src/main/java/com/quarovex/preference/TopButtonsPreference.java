/*
 * Custom preference row with buy, rate, share and support buttons, plus the checks behind the buy
 * path. onCreateView inflates and styles the buttons and picks the buy or donate title from the
 * billing Pro state. It then attaches the static buy handler, or the Pro handler once
 * setupProButton has been called. showKnownAppDialog calls isKnownAppRunning, which scans ps
 * output, running tasks and running processes, to choose between messaging ActivityMain's handler
 * and opening the shop dialog. Two statics hold shared state: the context of the most recently
 * built instance, used for sharing and string lookups, and the shop dialog, which the text setters
 * refresh while it is shown.
 */
package com.quarovex.preference;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.quarovex.dialogs.ShopItemsDialog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TopButtonsPreference extends Preference {

    private ImageView buyButton;
    private ImageView rateButton;
    private ImageView shareButton;
    private ImageView supportButton;
    private FontTextView titleText;

    /**
     * Static, and overwritten by every constructor, so it always holds the context of the most
     * recently created instance.
     */
    private static Context context;

    /**
     * Records that setupProButton was called, so that onCreateView reapplies the Pro setup when
     * the views are created after that call.
     */
    private boolean proBound = false;
    /**
     * Last shop dialog opened by showKnownAppDialog; null until the first one is opened.
     */
    static ShopItemsDialog listDialog;

    static String TAG = "TopButtonsPreference";

    /**
     * One listener instance shared by the rate, share and support buttons.
     */
    View.OnClickListener clickListener = new TopButtonsClickListener(this);

    public TopButtonsPreference(Context context) {
        super(context);
        TopButtonsPreference.context = context;
    }

    public TopButtonsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TopButtonsPreference.context = context;
    }

    public TopButtonsPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TopButtonsPreference.context = context;
    }

    public static void showKnownAppDialog() {
        // On a match, the shop dialog is not shown. Instead, a message whose obj is an Integer
        // array holding 15 goes to ActivityMain.handler, and nothing is sent when that handler is
        // null.
        if(isKnownAppRunning()) {
            if(ActivityMain.handler != null) {
                Message msg = new Message();
                Integer[] value = new Integer[1];
                value[0] = 15;
                msg.obj = value;
                ActivityMain.handler.sendMessage(msg);
            }
        }
        else {
            // Kept in the static field so that setBuyText and setDonateText can refresh it while
            // it is showing.
            listDialog = new ShopItemsDialog();
            listDialog.show(ActivityMain.fragmentManager, "tag_item_list_dialog");
        }
    }

    /**
     * Runs the ps command and collects each output line in order, starting with the first. On an
     * IOException the trace is printed and whatever lines were already read are returned, possibly
     * none.
     */
    public static ArrayList readPsList() {
        ArrayList psList = new ArrayList();
        try {
            Process exec = Runtime.getRuntime().exec("ps");
            DataInputStream dataInputStream = new DataInputStream(exec.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(dataInputStream));
            String s = br.readLine();
            do{
                psList.add(s);
                s = br.readLine();
            }
            while(s != null);
            dataInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return psList;
    }

    /**
     * Returns true if any ps line, task base activity or process name contains a known name or any
     * package in billing.iconPackages. Matching does not stop at the first hit, so every entry is
     * checked. Each known name is the four parallel arrays joined at the same index, so the arrays
     * numbered 2 to 4 must be at least as long as the first.
     */
    public static boolean isKnownAppRunning() {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) ActivityMain.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List lTaskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);
        List procInfo = activityManager.getRunningAppProcesses();
        List psList = readPsList();
        String s = "Started check (" + lTaskInfo.size() + " tasks, " + procInfo.size() + " services and " + psList.size() + " tasks from ps)";

        //ps
        for(int i = 0; i < psList.size(); i++) {
            // Only the text after a ps line's last space is compared: a line ending in " 1234 S
            // name" yields "name". A line with no space is compared whole, because lastIndexOf
            // returns -1 and the substring starts at 0.
            s = "Checking task from ps:" + ((String)psList.get(i)).substring(((String)psList.get(i)).lastIndexOf(" ") + 1);

            for(int j = 0; j < ActivityMain.firstKnownApps1.length; j++) {
                String appToFind = ActivityMain.firstKnownApps1[j] + ActivityMain.firstKnownApps2[j] + ActivityMain.firstKnownApps3[j] + ActivityMain.firstKnownApps4[j];
                if(((String)psList.get(i)).substring(((String)psList.get(i)).lastIndexOf(" ") + 1).contains(appToFind)) {
                    s = "Found task from ps known:" + ((String)psList.get(i)).substring(((String)psList.get(i)).lastIndexOf(" ") + 1);
                    result = true;
                }
            }
            for(int j = 0; j < ActivityMain.secondKnownApps1.length; j++) {
                String appToFind = ActivityMain.secondKnownApps1[j] + ActivityMain.secondKnownApps2[j] + ActivityMain.secondKnownApps3[j] + ActivityMain.secondKnownApps4[j];
                if(((String)psList.get(i)).substring(((String)psList.get(i)).lastIndexOf(" ") + 1).contains(appToFind)) {
                    s = "Found task from ps known:" + ((String)psList.get(i)).substring(((String)psList.get(i)).lastIndexOf(" ") + 1);
                    result = true;
                }
            }
            // Icon packages are checked only when billing and its package list both exist; each
            // entry is cast to CharSequence for contains.
            if(ActivityMain.billing != null && ActivityMain.billing.iconPackages != null) {
                for(int j = 0; j < ActivityMain.billing.iconPackages.size(); j++) {
                    if(((String)psList.get(i)).substring(((String)psList.get(i)).lastIndexOf(" ") + 1).contains((CharSequence) ActivityMain.billing.iconPackages.get(j))) {
                        s = "Found task from ps icon:" + ((String)psList.get(i)).substring(((String)psList.get(i)).lastIndexOf(" ") + 1);
                        result = true;
                    }
                }
            }
        }
        //tasks
        for(int i = 0; i < lTaskInfo.size(); i++) {
            ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo) lTaskInfo.get(i);
            // Tasks are matched on the short string form of their base activity component.
            s = "Checking task:" + taskInfo.baseActivity.toShortString();

            for(int j = 0; j < ActivityMain.firstKnownApps1.length; j++) {
                String appToFind = ActivityMain.firstKnownApps1[j] + ActivityMain.firstKnownApps2[j] + ActivityMain.firstKnownApps3[j] + ActivityMain.firstKnownApps4[j];
                if(taskInfo.baseActivity.toShortString().contains(appToFind)) {
                    s = "Found task known:" + taskInfo.baseActivity.toShortString();
                    result = true;
                }
            }
            for(int j = 0; j < ActivityMain.secondKnownApps1.length; j++) {
                String appToFind = ActivityMain.secondKnownApps1[j] + ActivityMain.secondKnownApps2[j] + ActivityMain.secondKnownApps3[j] + ActivityMain.secondKnownApps4[j];
                if(taskInfo.baseActivity.toShortString().contains(appToFind)) {
                    s = "Found task known:" + taskInfo.baseActivity.toShortString();
                    result = true;
                }
            }
            if(ActivityMain.billing != null && ActivityMain.billing.iconPackages != null) {
                for(int j = 0; j < ActivityMain.billing.iconPackages.size(); j++) {
                    if(taskInfo.baseActivity.toShortString().contains((CharSequence) ActivityMain.billing.iconPackages.get(j))) {
                        s = "Found task icon:" + taskInfo.baseActivity.toShortString();
                        result = true;
                    }
                }
            }
        }
        //services
        for(int i = 0; i < procInfo.size(); i++) {
            ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) procInfo.get(i);
            // Processes are matched on their process name.
            s = "Checking service:" + process.processName;

            for(int j = 0; j < ActivityMain.firstKnownApps1.length; j++) {
                String appToFind = ActivityMain.firstKnownApps1[j] + ActivityMain.firstKnownApps2[j] + ActivityMain.firstKnownApps3[j] + ActivityMain.firstKnownApps4[j];
                if(process.processName.contains(appToFind)) {
                    s = "Found service known:" + process.processName;
                    result = true;
                }
            }
            for(int j = 0; j < ActivityMain.secondKnownApps1.length; j++) {
                String appToFind = ActivityMain.secondKnownApps1[j] + ActivityMain.secondKnownApps2[j] + ActivityMain.secondKnownApps3[j] + ActivityMain.secondKnownApps4[j];
                if(process.processName.contains(appToFind)) {
                    s = "Found service known:" + process.processName;
                    result = true;
                }
            }
            if(ActivityMain.billing != null && ActivityMain.billing.iconPackages != null) {
                for(int j = 0; j < ActivityMain.billing.iconPackages.size(); j++) {
                    if(process.processName.contains((CharSequence) ActivityMain.billing.iconPackages.get(j))) {
                        s = "Found service icon:" + process.processName;
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Opens a chooser for a plain-text share with a fixed subject and a store page link built from
     * this app's package name.
     */
    final void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // With this flag, the share activity picked from the chooser is cleared from the task the
        // next time that task is reset.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "QuaroVex Player");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getApplicationInfo().packageName);
        context.startActivity(Intent.createChooser(shareIntent, "Share link!"));
    }

    /**
     * Binds the Pro click handler, the try-Pro image and the full title only when the views exist.
     * proBound is set either way, so a call made before onCreateView still takes effect once the
     * views are created.
     */
    public void setupProButton() {
        if (buyButton != null && titleText != null) {
            buyButton.setOnClickListener(new ProButtonClickListener(this));
            StyleApplier.bindImageView(buyButton, "lite_settings_btn_try_pro");
            titleText.setText(ResHelper.getStringId("preference_title_full"));
        }
        proBound = true;
    }

    /**
     * Sets the buy title and, if the shop dialog is showing, has it refresh its lists.
     */
    public void setBuyText() {
        String buy = context.getString(ResHelper.getStringId("preference_title_buy"));

        if(titleText != null) {
            titleText.setText(buy);
        }

        if(listDialog != null && listDialog.isShown()) {
            listDialog.onListsRefreshing();
        }
    }

    /**
     * Sets the donate title and, if the shop dialog is showing, calls its onItemsShown.
     */
    public void setDonateText() {
        String donate = context.getString(ResHelper.getStringId("preference_title_donate"));

        if(titleText != null) {
            titleText.setText(donate);
        }

        if(listDialog != null && listDialog.isShown()) {
            listDialog.onItemsShown();
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        int layoutResId = ResHelper.getLayoutId("pref_top_buttons");

        // Inflated with attachToRoot false because the returned view is handed back to Preference
        // rather than added here.
        View view = inflater.inflate(layoutResId, parent, false);

        buyButton = (ImageView) view.findViewById(ResHelper.getViewId("buy_btn"));
        StyleApplier.bindImageView(buyButton, "settings_btn_buy");
        StyleApplier.bindView(buyButton, "common_btn_selector");
        titleText = (FontTextView) view.findViewById(ResHelper.getViewId("pref_top_buy_txt"));

        FontTextView tvRate = (FontTextView) view.findViewById(ResHelper.getViewId("tvRate"));
        FontTextView tvShare = (FontTextView) view.findViewById(ResHelper.getViewId("tvShare"));
        FontTextView tvSupport = (FontTextView) view.findViewById(ResHelper.getViewId("tvSupport"));
        // titleText must be found before the buy/donate and Pro steps below, since all of them
        // write to it.
        StyleApplier.bindFontTextViews(new FontTextView[]{titleText, tvRate, tvShare, tvSupport}, "SettingsTopButtonsText", view);

        // Without a billing object, the buy text is used.
        if (ActivityMain.billing != null && ActivityMain.billing.isPro()) {
            setDonateText();
        }
        else {
            setBuyText();
        }
        // setupProButton runs after the buy or donate text is set, so once Pro is bound, its full
        // title replaces that text.
        if (!proBound) {
            buyButton.setOnClickListener(new TopButtonsStaticClickListener(this));
        }
        else {
            setupProButton();
        }

        rateButton = (ImageView) view.findViewById(ResHelper.getViewId("rate_btn"));
        StyleApplier.bindImageView(rateButton, "settings_btn_rate");
        StyleApplier.bindView(rateButton, "common_btn_selector");
        rateButton.setOnClickListener(clickListener);

        shareButton = (ImageView) view.findViewById(ResHelper.getViewId("share_btn"));
        StyleApplier.bindView(shareButton, "common_btn_selector");
        StyleApplier.bindImageView(shareButton, "settings_btn_share");
        shareButton.setOnClickListener(clickListener);

        supportButton = (ImageView) view.findViewById(ResHelper.getViewId("support_btn"));
        StyleApplier.bindView(supportButton, "common_btn_selector");
        StyleApplier.bindImageView(supportButton, "settings_btn_support");
        supportButton.setOnClickListener(clickListener);

        return view;
    }
}
