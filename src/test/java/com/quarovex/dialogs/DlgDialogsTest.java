/*
 * Drives the app's dialogs the way a user would, by opening the side menu, settings or player
 * controls, and checks what each dialog stores, broadcasts, starts or logs. A fresh activity is
 * started before every test. The shared helpers `shown`, `press`, `menu` and `nextStarted` let
 * posted work run by idling the test app in 300 ms steps between actions. Trial expiry is
 * simulated by `afterExpiry`, which writes an encoded past timestamp into
 * `ActivityMain.encodedExpiry` and resets it in a finally block.
 */
package com.quarovex.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.as.quarovex.dialogs.skin.SkinSelectorDialog;
import com.flurry.sdk.ie;
import com.quarovex.app.ActivityMain;
import com.quarovex.app.Constants;
import com.quarovex.app.CyclicNumberAdapter;
import com.quarovex.app.ResHelper;
import com.quarovex.app.TestApp;
import com.quarovex.billing.Billing;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.preference.DlgSettingsTest;
import com.quarovex.preference.MediaPreferenceCache;
import com.quarovex.preference.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The app's dialogs opened through its own menu and settings, against the billing and analytics stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DlgDialogsTest {

    /**
     * Replaced before every test by `start`, so no test sees another test's activity.
     */
    ActivityMain activity;

    @Before
    public void start() {
        activity = TestApp.start();
    }

    /** Lets the posted show task, the fragment commit and the first layout pass run. */
    static DialogFragment shown(String tag) {
        DialogFragment fragment = null;
        // Polls at most 10 times at 300 ms each, about 3 seconds in all, and stops once the
        // fragment is found and its dialog's decor view is attached. The null check comes first so
        // that the dialog of a missing fragment is never read.
        for (int i = 0; i < 10 && (fragment == null || !fragment.getDialog().getWindow().getDecorView().isAttachedToWindow()); i++) {
            TestApp.idle(300);
            fragment = (DialogFragment) ActivityMain.fragmentManager.findFragmentByTag(tag);
        }
        // Failing here means the tag never appeared within the polling window.
        assertNotNull(tag + " not added", fragment);
        assertTrue(tag + " not showing", fragment.getDialog().isShowing());
        return fragment;
    }

    static void press(Dialog dialog, String button) {
        // The idle after the click lets the dialog's click handler and any fragment transactions
        // it posts finish before the caller asserts.
        dialog.findViewById(ResHelper.getViewId(button)).performClick();
        TestApp.idle(300);
    }

    static String text(String name) {
        // Looks up string resources by name through `ResHelper`, so tests compare against the
        // app's own text and not hard-coded copies.
        return RuntimeEnvironment.getApplication().getString(ResHelper.getStringId(name));
    }

    static Intent nextStarted() {
        // Each call removes the returned intent from the shadow application's queue, so a second
        // call yields the next started activity.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps an entry of the side panel's menu (0 settings, 1 equalizer, 2 help, 3 exit, 4 sleep timer). */
    static void menu(int position) {
        (ActivityMain.useLeftPanel ? ActivityMain.menuButtonLeft : ActivityMain.menuButtonRight).performClick();
        TestApp.idle(300);
        // The popup opened by the menu button is expected to hold a `ListView`, and the latest
        // popup is the one just opened.
        ListView list = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A null view and an id of 0 are enough, because only the position selects the entry.
        list.performItemClick(null, position, 0);
        TestApp.idle(300);
    }

    Dialog rateDialog(int stars) {
        SettingsFragment settings = DlgSettingsTest.open(activity);
        settings.getView().findViewById(ResHelper.getViewId("rate_btn")).performClick();
        // The rating is set before any button is pressed, because the star count decides which
        // path `button2` takes.
        Dialog dialog = shown("tag_rate_dialog").getDialog();
        ((RatingBar) dialog.findViewById(ResHelper.getViewId("rating_bar"))).setRating(stars);
        return dialog;
    }

    @Test
    public void sleepTimerStartsExtendsAndStopsServiceTimer() throws Exception {
        menu(4);
        Dialog dialog = shown("tag_timer_dialog").getDialog();
        ListView minutes = (ListView) dialog.findViewById(ResHelper.getViewId("timer_minute_picker"));
        // The assertion below expects 1800 seconds, which is 30 minutes, for the row at `midOffset
        // + 29`.
        minutes.setSelection(((CyclicNumberAdapter) minutes.getAdapter()).midOffset + 29);
        TestApp.idle(300);
        long now = System.currentTimeMillis();
        press(dialog, "button2");
        assertEquals(1800, ActivityMain.playerService.getTimerLast());
        long end = ActivityMain.playerService.getTimerTime();
        // 1800 s is 1,800,000 ms from `now`, and the range allows 5 seconds either side for the
        // idle time spent in `press`.
        assertTrue(end >= now + 1795000 && end <= now + 1805000);

        menu(4);
        dialog = shown("tag_timer_dialog").getDialog();
        // Plus five minutes is 300,000 ms, and the bound of 295,000 keeps the same 5-second slack.
        press(dialog, "timer_plus_5");
        assertTrue(ActivityMain.playerService.getTimerTime() >= end + 295000);
        press(dialog, "button1");
        // A negative timer time means the timer was stopped.
        assertTrue(ActivityMain.playerService.getTimerTime() < 0);
    }

    @Test
    public void lowRatingOpensFeedbackAndLogsRatingEvent() {
        Dialog dialog = rateDialog(2);
        // With a low rating the mail body stays hidden until the first `button2` press reveals it.
        assertEquals(View.GONE, dialog.findViewById(ResHelper.getViewId("et_mail_body")).getVisibility());
        press(dialog, "button2");
        assertEquals(View.VISIBLE, dialog.findViewById(ResHelper.getViewId("et_mail_body")).getVisibility());
        // The body is still empty on this second press, so the confirm dialog appears instead of a
        // mail being sent.
        press(dialog, "button2");
        Dialog sure = shown("tag_confirm_dialog").getDialog();
        // The size is counted just before confirming, so only the entries added by that press are
        // checked.
        int before = ie.a().names.size();
        press(sure, "button1");
        assertEquals(before + 1, ie.a().names.size());
        assertEquals("rating", ie.a().names.get(before));
        assertEquals("2 Stars", ie.a().parameters.get(before).get("low_rating"));
    }

    @Test
    public void lowRatingWithTextSendsFeedbackMail() {
        // The mail's device info quotes the app's signing key, which an installed app always has.
        Shadows.shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[64])};
        // Three stars still takes the feedback path, as the mail subject below shows.
        Dialog dialog = rateDialog(3);
        press(dialog, "button2");
        ((TextView) dialog.findViewById(ResHelper.getViewId("et_mail_body"))).setText("Tracks skip at the end");
        press(dialog, "button2");
        // The started activity carries the mail intent in `EXTRA_INTENT`, so the send intent is
        // read from that extra.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("(Rating 3)"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Tracks skip at the end"));
    }

    @Test
    public void highRatingOpensStorePage() {
        Dialog dialog = rateDialog(5);
        press(dialog, "button2");
        // Five stars skips the feedback form, and a single press opens the store page for this
        // package.
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void notificationColoursAreStoredAndSent() {
        SettingsFragment settings = DlgSettingsTest.open(activity);
        android.preference.Preference pref = DlgSettingsTest.click(settings, "preference_key_notification_text_color");
        Dialog dialog = shown("NotificationColorTextsDialog").getDialog();
        press(dialog, "rb_main_color_black");
        press(dialog, "rb_second_color_white");
        press(dialog, "button2");
        // The extra idle gives the preference write and the broadcast time to complete after the
        // dialog closes.
        TestApp.idle(600);
        // Black is stored as 1 and white as 2, which matches both the summary text and the
        // broadcast extras below.
        assertEquals(1, DlgSettingsTest.prefs().getInt(Constants.notificationMainTextColorKey, 0));
        assertEquals(2, DlgSettingsTest.prefs().getInt(Constants.notificationSecondTextColorKey, 0));
        assertEquals("#1 Black, #2 White", pref.getSummary().toString());
        Intent sent = null;
        // The loop keeps the last matching broadcast, so the values checked are the most recently
        // sent ones.
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("com.as.quarovex.action.updata_notification_skin".equals(i.getAction()))
                sent = i;
        assertEquals(1, sent.getIntExtra(Constants.notificationMainTextColorKey, 0));
        assertEquals(2, sent.getIntExtra(Constants.notificationSecondTextColorKey, 0));
    }

    @Test
    public void builtInSkinIsListedAndChosen() {
        SettingsFragment settings = DlgSettingsTest.open(activity);
        DlgSettingsTest.click(settings, DlgSettingsTest.key("preference_key_select_skin"));
        SkinSelectorDialog skins = (SkinSelectorDialog) shown("tag_skin_select_dialog");
        ListView list = (ListView) skins.getDialog().findViewById(ResHelper.getViewId("lvSkinList"));
        assertTrue(list.getAdapter().getCount() >= 1);
        list.performItemClick(null, 0, 0);
        // Applying a skin takes longer than other dialog actions, hence the 1500 ms idle.
        TestApp.idle(1500);
        // The chosen skin package goes into `MediaPreferenceCache` and not into the shared
        // preferences read by `DlgSettingsTest.prefs()`.
        assertNull(DlgSettingsTest.prefs().getString(Constants.skinPkgKey, null));
        assertEquals(activity.getPackageName(), MediaPreferenceCache.getInstance(activity).getString(Constants.skinPkgKey, null));
    }

    @Test
    public void aboutShowsProMarkerOnlyWhenPaid() {
        SettingsFragment settings = DlgSettingsTest.open(activity);
        DlgSettingsTest.click(settings, DlgSettingsTest.key("preference_key_about_program"));
        android.app.Fragment about = activity.getFragmentManager().findFragmentByTag("mAbout");
        assertEquals(View.GONE, about.getView().findViewById(ResHelper.getViewId("about_pro_marker")).getVisibility());
        // The About fragment is popped so that the second click builds a new one that reads the
        // paid flag again.
        activity.getFragmentManager().popBackStackImmediate();
        TestApp.idle(300);

        // `ActivityMain.billing` is static, so the finally block restores unpaid even when the
        // assertion fails.
        ActivityMain.billing.setPaid(true);
        try {
            DlgSettingsTest.click(settings, DlgSettingsTest.key("preference_key_about_program"));
            about = activity.getFragmentManager().findFragmentByTag("mAbout");
            assertEquals(View.VISIBLE, about.getView().findViewById(ResHelper.getViewId("about_pro_marker")).getVisibility());
        } finally {
            ActivityMain.billing.setPaid(false);
        }
    }

    @Test
    public void licenceShowsTheLibrariesLicences() {
        SettingsFragment settings = DlgSettingsTest.open(activity);
        DlgSettingsTest.click(settings, DlgSettingsTest.key("preference_key_about_program"));
        // Tapping the licence text inside About opens a big-text dialog, which is found below by
        // its own tag.
        activity.getFragmentManager().findFragmentByTag("mAbout").getView().findViewById(ResHelper.getViewId("about_license_text")).performClick();
        Dialog dialog = shown("tag_thanks_buy_dialog").getDialog();
        assertTrue(((TextView) dialog.findViewById(ResHelper.getViewId("dialog_big_text_tv_data"))).getText().toString().contains("Apache License"));
    }

    @Test
    public void helpOpensFromMenu() {
        menu(2);
        // Help replaces the content of `main_container` instead of opening a dialog.
        assertTrue(activity.getFragmentManager().findFragmentById(ResHelper.getViewId("main_container")) instanceof com.quarovex.command.HelpFragment);
    }

    @Test
    public void shopListsItemsAndPurchaseLeavesAppUnpaid() {
        SettingsFragment settings = DlgSettingsTest.open(activity);
        settings.getView().findViewById(ResHelper.getViewId("buy_btn")).performClick();
        ShopItemsDialog shop = (ShopItemsDialog) shown("tag_item_list_dialog");
        // Unpaid, the shop lists one main item and three additional ones, and it can still be
        // cancelled before expiry.
        assertEquals(1, shop.mainList.getAdapter().getCount());
        assertEquals(3, shop.additionalList.getAdapter().getCount());
        assertTrue(shop.isCancelable());
        shop.mainList.performItemClick(null, 0, 0);
        TestApp.idle(300);
        Billing billing = ActivityMain.billing;
        // The purchase request is recorded as "premium", but `isPro` stays false, the shop closes,
        // and the settings buy label keeps its unpaid title.
        assertEquals("premium", billing.purchaseRequests.get(billing.purchaseRequests.size() - 1));
        assertFalse(billing.isPro());
        assertFalse(shop.isShown());
        assertEquals(text("preference_title_buy"),
                ((TextView) settings.getView().findViewById(ResHelper.getViewId("pref_top_buy_txt"))).getText().toString());
    }

    /** Runs the steps with the trial's end, as the app stores it, a second past; the trial's end is cleared afterwards. */
    static void afterExpiry(Runnable steps) {
        // The current time minus 1000 ms is written as a decimal string and then Base64-encoded.
        // For example, 1,700,000,000,000 becomes the text "1699999999000" before encoding.
        ActivityMain.encodedExpiry = Base64.encodeToString(String.valueOf(System.currentTimeMillis() - 1000).getBytes(), Base64.DEFAULT);
        try {
            steps.run();
        } finally {
            // Runs even when an assertion inside `steps` fails, so later tests start without the
            // past expiry.
            ActivityMain.encodedExpiry = "";
        }
    }

    @Test
    public void expiredTrialMakesShopUncancelableAndClosingShowsEnd() {
        afterExpiry(() -> {
            SettingsFragment settings = DlgSettingsTest.open(activity);
            settings.getView().findViewById(ResHelper.getViewId("buy_btn")).performClick();
            ShopItemsDialog shop = (ShopItemsDialog) shown("tag_item_list_dialog");
            // After expiry the shop cannot be dismissed by cancelling, and closing it with
            // `button2` leads straight to the end dialog.
            assertFalse(shop.isCancelable());
            press(shop.getDialog(), "button2");
            shown("tag_end_dialog");
        });
    }

    @Test
    public void expiredTrialShowsEndDialogInsteadOfVisualizerSettings() {
        afterExpiry(() -> {
            SettingsFragment settings = DlgSettingsTest.open(activity);
            DlgSettingsTest.click(settings, DlgSettingsTest.key("preference_key_visualizer_settings"));
            shown("tag_end_dialog");
            // Checks that the visualizer settings fragment was never added, not merely hidden
            // behind the dialog.
            assertNull(activity.getFragmentManager().findFragmentByTag("mVisualizerSettingsActivity"));
        });
    }

    @Test
    public void expiredTrialShowsEndDialogOnPlayerVisualizerTap() {
        afterExpiry(() -> {
            // `visualizerLayout` is a static view of the player, tapped directly without opening
            // any menu first.
            FragmentPlayer.visualizerLayout.performClick();
            shown("tag_end_dialog");
        });
    }

    /** Unpaid, saving an equalizer preset (a pro feature) shows the pro-only notice instead of the name dialog. */
    @Test
    public void equalizerSaveShowsProNoticeWhileUnpaid() {
        // Precondition: the player fragment is not loaded, so the equalizer opened from the menu
        // is the one whose save button is found on the activity.
        assertFalse(FragmentPlayer.isLoaded);
        menu(1);
        activity.findViewById(ResHelper.getViewId("eq_save_settings")).performClick();
        Dialog eq = shown("tag_equ_pro_dialog").getDialog();
        assertEquals(text("dialog_pro_only_equaliser"),
                ((TextView) eq.findViewById(ResHelper.getViewId("dialog_yes_no_tv_data"))).getText().toString());
        // The name editor is never added while unpaid.
        assertNull(activity.getFragmentManager().findFragmentByTag("fragment_edit_name"));
    }

    @Test
    public void aaarghDialogIsCancelableOnlyBeforeExpiryAndOkOpensAppSettings() {
        ActivityMain.dialogManager.showAaarghDialog();
        DialogFragment open = shown("tag_aaargh_dialog");
        assertTrue(open.isCancelable());
        // Dismissing and idling frees the tag, so the second `shown` finds the new fragment and
        // not this one.
        open.dismiss();
        TestApp.idle(300);
        afterExpiry(() -> {
            ActivityMain.dialogManager.showAaarghDialog();
            DialogFragment expired = shown("tag_aaargh_dialog");
            assertFalse(expired.isCancelable());
            // After expiry `button2` opens the system application settings and finishes the
            // activity.
            press(expired.getDialog(), "button2");
            assertEquals("android.settings.APPLICATION_SETTINGS", nextStarted().getAction());
            assertTrue(activity.isFinishing());
        });
    }
}
