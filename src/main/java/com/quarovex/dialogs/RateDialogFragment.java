/*
 * Rating and support-mail dialog built on DialogFragment. Setters such as setRatingOnly,
 * setPresetRating, setPresetBody and setShowCheckbox only store fields that onCreateDialog reads
 * once, so they must run before the dialog is shown. In rating mode the user picks stars;
 * RateDialogOkListener then opens the store page or calls showEmailForm, and sendFeedbackEmail
 * builds the mail. In support mode onCreateDialog opens straight into the mail form. The package's
 * listener classes share state by reading and writing the package-private fields rating,
 * mailTheme, mailBody and sendButton, while setShowDate persists whether the prompt may reappear.
 */
package com.quarovex.dialogs;

import android.content.Context;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.quarovex.app.ActivityMain;
import com.quarovex.app.Constants;
import com.quarovex.app.FontTextView;
import com.quarovex.app.QuarovexApplication;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;
import com.as.quarovex.audiolib.MusicDatabase;
import com.quarovex.preference.PreferenceCache;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class RateDialogFragment extends DialogFragment {
    /**
     * Set from getActivity() in onCreateDialog. sendFeedbackEmail, getSimCountry,
     * applyShowPreference and RateDialogOkListener read it, so they need a dialog to have been
     * created first.
     */
    static Activity activity;
    /**
     * Static and assigned in onCreateDialog, so applyShowPreference reads the checkbox of the most
     * recently created dialog.
     */
    private static CheckBox checkBoxNewer = null;
    Dialog dialog;
    final public int style = 1;
    private long openTime;
    /**
     * Both start null and are not assigned in this class; the label changes in showEmailForm and
     * showRatingForm check them for null first.
     */
    Button sendButton = null;
    Button backButton = null;
    LinearLayout mailThemeLayout;
    /**
     * Index shared by rating_array_mail_themes (the shown label) and mail_themes_send (the mail
     * subject). Value 4 also swaps the body hint in onCreateDialog.
     */
    int mailTheme = 0;
    Spinner mailThemeSpinner;
    FontTextView themeText;
    EditText mailBody;
    /**
     * -1 means no preset. onCreateDialog applies it only when presetBody is also set.
     */
    int presetRating = -1;
    String presetBody = null;
    private int titleResId = -1;
    FontTextView bodyHintText;
    private boolean showCheckbox = true;
    /**
     * true (the default) starts with stars. false opens the support form directly and changes the
     * title and button labels.
     */
    boolean ratingOnly = true;
    /**
     * Whole-star rating from 0 to 5, written by RatingChangeListener; 0 means nothing has been
     * chosen.
     */
    int rating = 0;
    RatingBar ratingBar = null;

    private RelativeLayout showCbLayout;
    private int titleText = ResHelper.getStringId("dialog_please_rate_title");
    private FontTextView yesNoText;

    /**
     * Stores -1 (never show again) or the current time under show_date_id_100. Once -1 is stored
     * the guard blocks every later write, so hiding is permanent, and a missing key reads as 0, so
     * the first call always writes. Example: false at time T stores T, then true stores -1, and
     * any later call leaves -1.
     */
    public static void setShowDate(boolean shouldHide, Activity act) {
        long showDateValue = shouldHide ? -1 : System.currentTimeMillis();
        PreferenceCache pCache = PreferenceCache.getInstance(act);
        if (pCache.getLong("show_date_id_100", 0) != -1) {
            pCache.putLong("show_date_id_100", showDateValue);
            pCache.commit();
        }
    }

    /**
     * Turns the rating view into the mail form in place: stars frozen, prompt replaced by the
     * message field and theme row, checkbox row hidden, and buttons relabelled send and back.
     */
    final void showEmailForm() {
        this.ratingBar.setEnabled(false);
        this.yesNoText.setVisibility(View.GONE);
        this.mailBody.setVisibility(View.VISIBLE);
        this.mailThemeLayout.setVisibility(View.VISIBLE);
        // Follows the same empty-field rule as MailBodyWatcher, since a preset body may already
        // fill the field.
        if (this.mailBody.getText().length() == 0) {
            this.bodyHintText.setVisibility(View.VISIBLE);
        } else {
            this.bodyHintText.setVisibility(View.GONE);
        }
        if (this.showCbLayout.getVisibility() == View.VISIBLE) {
            this.showCbLayout.setVisibility(View.GONE);
        }
        if (this.sendButton != null) {
            this.sendButton.setText(ResHelper.getStringId("dialog_send"));
        }
        if (this.backButton != null) {
            this.backButton.setText(ResHelper.getStringId("dialog_back"));
        }
        // In support mode send starts disabled until MailBodyWatcher sees a long enough message.
        if (!this.ratingOnly) {
            this.sendButton.setEnabled(false);
        }
    }

    /**
     * Reverse of showEmailForm: stars enabled, prompt back, mail fields hidden. The button labels
     * depend on ratingOnly.
     */
    final void showRatingForm() {
        this.ratingBar.setEnabled(true);
        this.yesNoText.setVisibility(View.VISIBLE);
        this.mailBody.setVisibility(View.GONE);
        this.mailThemeLayout.setVisibility(View.GONE);
        this.bodyHintText.setVisibility(View.GONE);
        if (this.showCbLayout.getVisibility() == View.VISIBLE) {
            this.showCbLayout.setVisibility(View.GONE);
        }
        if (this.sendButton != null && this.ratingOnly) {
            this.sendButton.setText(ResHelper.getStringId("preference_title_rate"));
        }
        if (this.backButton != null) {
            if (this.ratingOnly) {
                this.backButton.setText(ResHelper.getStringId("dialog_please_rate_later"));
            } else {
                this.backButton.setText(ResHelper.getStringId("timer_close"));
            }
        }
        if (!this.ratingOnly) {
            this.sendButton.setEnabled(false);
        }
    }

    /**
     * Builds a send intent typed message/rfc822 to the support address, fills in the subject and
     * body, and launches a mail app.
     */
    final void sendFeedbackEmail() {
        String prefix1 = "QuaroVex ";
        Intent Email = new Intent("android.intent.action.SEND", Uri.parse("mailto:"));
        Email.setType("message/rfc822");
        Email.putExtra("android.intent.extra.EMAIL", new String[]{"support@player.example"});
        if (activity.getApplicationInfo().packageName.equals("com.as.quarovex.lite")) {
            prefix1 = "QuaroVex LITE ";
        }
        // Subject is prefix, versionName, mail_themes_send[mailTheme] and, in rating mode, the
        // rating. For example, versionName V, theme T and rating 2 give "QuaroVex V T (Rating 2)";
        // when the package lookup fails the version is left out.
        try {
            Email.putExtra("android.intent.extra.SUBJECT", prefix1 + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName + " " + getResources().getStringArray(ResHelper.getArrayId("mail_themes_send"))[this.mailTheme] + (this.ratingOnly ? " (Rating " + this.rating + ")" : ""));
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
            Email.putExtra("android.intent.extra.SUBJECT", prefix1 + getResources().getStringArray(ResHelper.getArrayId("mail_themes_send"))[this.mailTheme] + (this.ratingOnly ? " (Rating " + this.rating + ")" : ""));
        }
        // Body is the typed message followed by the buildDebugInfo report for
        // ActivityMain.mainActivity.
        Email.putExtra("android.intent.extra.TEXT", this.mailBody.getText() + buildDebugInfo(ActivityMain.mainActivity));
        List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(Email, 0);
        ResolveInfo best = null;
        // Prefers a handler whose package ends in ".gm" or whose class name contains "gmail"; with
        // several matches the last one in the list wins.
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                best = info;
            }
        }
        if (best != null) {
            Email.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        }
        try {
            // With no preferred handler the user picks from a chooser. ActivityNotFoundException
            // is swallowed, so a device without a mail app just shows nothing.
            if (best == null) {
                ActivityMain.mainActivity.startActivity(Intent.createChooser(Email, "Choose an email client from..."));
            } else {
                ActivityMain.mainActivity.startActivity(Email);
            }
            if (this.ratingOnly) {
                // Rating mode records rateActionTime 5000 ms in the past, whereas the store path
                // in RateDialogOkListener records the current time.
                ActivityMain.rateActionTime = System.currentTimeMillis() - 5000;
            }
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Returns the SIM's ISO country code in upper case, or "--" when it is empty or when reading
     * it throws, for example when no telephony service is returned.
     */
    private static String getSimCountry() {
        try {
            String ret = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
            if (ret != null && ret.length() > 0) {
                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "--";
    }

    /**
     * Builds the diagnostic block appended to feedback mail: one "Label: value" line per fact,
     * CRLF line endings, after a blank line and an Info header. Returns the empty errorMessage if
     * a package lookup throws NameNotFoundException.
     */
    public static String buildDebugInfo(Activity activity) {
        String errorMessage = new String();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        try {
            // Stored language number 0 means the app's current locale; any other n reads
            // language_codes[n - 1], so 3 reads entry 2.
            int languageNum = activity.getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS).getInt(Constants.languageNumKey, 0);
            String languageString = languageNum == 0 ? QuarovexApplication.currentLocale : activity.getResources().getStringArray(ResHelper.getArrayId("language_codes"))[languageNum - 1];
            // Diagonal in inches from pixels over dpi on each axis. For example, 1080/400 = 2.7
            // and 1920/400 = 4.8 give sqrt(7.29 + 23.04) ≈ 5.507.
            double screenInches = Math.sqrt(Math.pow(activity.getResources().getDisplayMetrics().widthPixels / activity.getResources().getDisplayMetrics().xdpi, 2.0d) + Math.pow(activity.getResources().getDisplayMetrics().heightPixels / activity.getResources().getDisplayMetrics().ydpi, 2.0d));
            String ext = System.getenv("EXTERNAL_STORAGE");
            String sec = System.getenv("SECONDARY_STORAGE");
            String emu = System.getenv("EMULATED_STORAGE_TARGET");
            String watchFolder = "";
            // Watched folders are joined with ":" and the leading ":" is stripped, so folders A
            // and B yield "A:B" and no folders yield "".
            Iterator iterator = MusicDatabase.getInstance(activity).getFolderList().iterator();
            while (iterator.hasNext()) {
                watchFolder = watchFolder + ":" + (String) iterator.next();
            }
            if (watchFolder.length() > 0) {
                watchFolder = watchFolder.substring(1);
            }
            // Key shows characters 50 to 79 of the first signing certificate, fetched with flag 64
            // (GET_SIGNATURES). Diagonal keeps one digit after the point, so 5.507 prints as 5.5.
            // Total RAM appears only from SDK 16 on. The final entry reads PRO only for a non-lite
            // package whose licenseChecker reports pro, and is empty otherwise.
            return new StringBuilder().append(errorMessage).append("\r\n\r\n---------Info--------\r\n").append("Name: ").append("QuaroVex").append("\r\n").append("Version: ").append(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName).append("\r\n").append("Package: ").append(activity.getPackageName()).append("\r\n").append("Locale: ").append(languageString).append("\r\n").append("Country: ").append(getSimCountry()).append("\r\n").append("Device: ").append(Build.BRAND).append(" ").append(Build.MODEL).append("\r\n").append("Android: ").append(Build.VERSION.RELEASE).append("\r\n").append("SDK: ").append(Build.VERSION.SDK_INT).append("\r\n").append("ROM: ").append(Build.DISPLAY).append("\r\n").append(ext != null ? "ExtStor: " + ext + "\r\n" : "").append(sec != null ? "SecStor: " + sec + "\r\n" : "").append(emu != null ? "EmuStor: " + emu + "\r\n" : "").append("Watch: ").append(watchFolder).append("\r\n").append("Key: ").append(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64).signatures[0].toCharsString().subSequence(50, 80)).append("\r\n").append("Build: ").append(Build.VERSION.INCREMENTAL).append("\r\n").append("VerCode: ").append(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode).append("\r\n").append("Device:").append(Build.DEVICE).append("\r\n").append("Board:").append(Build.BOARD).append("\r\n").append("Board:").append(Build.PRODUCT).append("\r\n").append("Density: ").append(activity.getResources().getDisplayMetrics().density).append("\r\n").append("Dpi: ").append(activity.getResources().getDisplayMetrics().densityDpi).append("\r\n").append("Diagonal: ").append(Double.toString(screenInches).substring(0, Double.toString(screenInches).indexOf(".") + 2)).append("\r\n").append("Screen: ").append(activity.getResources().getDisplayMetrics().widthPixels).append("x").append(activity.getResources().getDisplayMetrics().heightPixels).append("\r\n").append(Build.VERSION.SDK_INT >= 16 ? "Total RAM: " + mi.totalMem + "\r\n" : "").append("Free RAM: ").append(mi.availMem).append("\r\n").append("Heap : ").append(Runtime.getRuntime().maxMemory()).append("\r\n").append("Device ID: ").append(Settings.Secure.getString(activity.getContentResolver(), "android_id")).append("\r\n").append("UUID: ").append(UUID.randomUUID().toString()).append("\r\n").append(activity.getApplicationInfo().packageName.equals("com.as.quarovex.lite") ? "" : ActivityMain.licenseChecker != null && ActivityMain.licenseChecker.isPro() ? "PRO" : "").toString();
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
            return errorMessage;
        }
    }

    /**
     * Hides the prompt for good when checkBoxNewer is ticked or hide is true; otherwise records
     * the current time as the show date.
     */
    static void applyShowPreference(boolean hide) {
        setShowDate(checkBoxNewer.isChecked() || hide, activity);
    }

    /**
     * Handles only request code 1. More than 5000 ms since openTime hides the prompt for good; a
     * quicker return leaves the choice to checkBoxNewer. Either way the holder is hidden if
     * present, and otherwise this fragment is dismissed.
     */
    @Override
    public void onActivityResult(int request, int response, Intent returnIntent) {
        if (request != 1) {
            return;
        }
        if (System.currentTimeMillis() - this.openTime > 5000) {
            applyShowPreference(true);
        } else {
            applyShowPreference(false);
        }
        if (ActivityMain.rateDialogHolder != null) {
            ActivityMain.rateDialogHolder.hide();
        } else {
            dismiss();
        }
    }

    public void setPresetBody(String s) {
        this.presetBody = s;
    }

    /**
     * Inflates dialog_rate, styles each view and wires it to its listener, sets up the mode chosen
     * by ratingOnly, and builds a CustomDialog with both buttons.
     */
    @Override
    @TargetApi(12)
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        String text;
        View view = getActivity().getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_rate"), null, false);
        StyleApplier.bindFontTextView((FontTextView) view.findViewById(ResHelper.getViewId("tvCheckBox")), "DialogSupportCheckboxText");
        if (this.titleResId > 0) {
            text = getResources().getString(this.titleResId);
        } else {
            String[] array = getResources().getStringArray(ResHelper.getArrayId("dialog_please_rate_message"));
            // Random prompt: an array of three messages gives index 0, 1 or 2 with equal chance.
            text = array[new Random().nextInt(array.length)];
        }
        this.yesNoText = (FontTextView) view.findViewById(ResHelper.getViewId("dialog_yes_no_tv_data"));
        StyleApplier.bindFontTextView(this.yesNoText, "DialogNormalText");
        this.bodyHintText = (FontTextView) view.findViewById(ResHelper.getViewId("tv_mail_body"));
        StyleApplier.bindFontTextView(this.bodyHintText, "DialogSupportBodyText");
        if (this.mailTheme == 4) {
            this.bodyHintText.setText(ResHelper.getStringId("mail_body_default_translate"));
        }
        // In rating mode the hint stays hidden until showEmailForm shows it.
        if (this.ratingOnly) {
            this.bodyHintText.setVisibility(View.GONE);
        }
        this.mailBody = (EditText) view.findViewById(ResHelper.getViewId("et_mail_body"));
        StyleApplier.styleEditText(getContext(), this.mailBody, "EditText");
        this.mailBody.addTextChangedListener(new MailBodyWatcher(this));
        this.mailThemeLayout = (LinearLayout) view.findViewById(ResHelper.getViewId("ll_mail_theme"));
        this.mailThemeSpinner = (Spinner) view.findViewById(ResHelper.getViewId("sp_mail_theme"));
        if (Build.VERSION.SDK_INT >= 16) {
            this.mailThemeSpinner.setPopupBackgroundDrawable(ResHelper.getDrawable("dialog_bg"));
        }
        MenuArrayAdapter adapter = MenuArrayAdapter.createFromResource(getActivity(), ResHelper.getArrayId("rating_array_mail_themes"), ResHelper.getLayoutId("simple_spinner_dropdown_item"));
        adapter.setDropDownViewResource(ResHelper.getLayoutId("simple_spinner_dropdown_item"));
        this.mailThemeSpinner.setAdapter(adapter);
        this.themeText = (FontTextView) view.findViewById(ResHelper.getViewId("tv_mail_theme"));
        StyleApplier.bindFontTextView(this.themeText, "DialogSupportThemeText");
        this.mailThemeSpinner.setSelection(this.mailTheme);
        StyleApplier.bindImageView((ImageView) view.findViewById(ResHelper.getViewId("iv_mail_theme")), "spinner_ic_open");
        ((LinearLayout) view.findViewById(ResHelper.getViewId("ll_mail_theme"))).setOnClickListener(new MailThemeClickListener(this));
        this.mailThemeSpinner.setOnItemSelectedListener(new MailThemeSelectedListener(this));
        checkBoxNewer = (CheckBox) view.findViewById(ResHelper.getViewId("dialog_yes_no_cb_newer"));
        StyleApplier.styleCheckBox(checkBoxNewer, "checkbox_selector");
        this.ratingBar = (RatingBar) view.findViewById(ResHelper.getViewId("rating_bar"));
        StyleApplier.bindRatingBar(this.ratingBar, "rating_selector");
        // Whole steps from 0 to 5, starting at 0, so RateDialogOkListener ignores OK until the
        // user picks a star.
        this.ratingBar.setStepSize(1.0f);
        this.ratingBar.setMax(5);
        this.ratingBar.setProgress(0);
        this.ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
        this.showCbLayout = (RelativeLayout) view.findViewById(ResHelper.getViewId("rlShowCb"));
        // setShowCheckbox(false) hides the checkbox row; showEmailForm and showRatingForm also
        // hide it whenever it is visible.
        if (!this.showCheckbox) {
            this.showCbLayout.setVisibility(View.GONE);
        }
        this.yesNoText.setText(text);
        // Support mode hides the stars and prompt, shows the message and theme fields straight
        // away, and uses the support title.
        if (!this.ratingOnly) {
            this.ratingBar.setEnabled(false);
            this.ratingBar.setVisibility(View.GONE);
            this.yesNoText.setVisibility(View.GONE);
            this.mailBody.setVisibility(View.VISIBLE);
            this.mailThemeLayout.setVisibility(View.VISIBLE);
            this.titleText = ResHelper.getStringId("dialog_support_title");
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        // Cancel is turned off on both the builder and the fragment, so back presses and outside
        // taps do not close the dialog.
        builder.setCancelable(false);
        builder.setTitle(this.titleText);
        builder.setCustomView(view);
        // Button labels follow the mode: rate and later in rating mode, send and close in support
        // mode.
        builder.setPositiveButton(ResHelper.getStringId(this.ratingOnly ? "preference_title_rate" : "dialog_send"), new RateDialogOkListener(this));
        view.post(new ButtonUpdateTask(this, builder));
        builder.setNegativeButton(ResHelper.getStringId(this.ratingOnly ? "dialog_please_rate_later" : "timer_close"), new ActionClickListener(this));
        setCancelable(false);
        this.dialog = builder.create();
        // Opening straight into the mail form needs both presets. setRating fires the listener
        // attached above, so rating becomes presetRating; for example, 2 gives a "(Rating 2)"
        // subject in rating mode.
        if (this.presetRating >= 0 && this.presetBody != null) {
            this.ratingBar.setRating((float) this.presetRating);
            this.mailBody.setText(this.presetBody);
            showEmailForm();
        }
        return this.dialog;
    }

    /**
     * Updates the label at once when the views exist. Before onCreateDialog only the field is
     * stored, and the spinner selection is set from it there.
     */
    public void setMailTheme(int theme) {
        this.mailTheme = theme;
        if (this.themeText != null) {
            this.themeText.setText(getResources().getStringArray(ResHelper.getArrayId("rating_array_mail_themes"))[this.mailTheme]);
        }
    }

    /**
     * Takes effect only together with setPresetBody, and only if called before onCreateDialog
     * runs.
     */
    public void setPresetRating(int rating) {
        this.presetRating = rating;
    }

    public void setShowCheckbox(boolean show) {
        this.showCheckbox = show;
    }

    /**
     * onCreateDialog lays out the views from this once, while the listeners keep reading it, so a
     * later change leaves the views in the old mode.
     */
    public void setRatingOnly(boolean ratingOnly) {
        this.ratingOnly = ratingOnly;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
