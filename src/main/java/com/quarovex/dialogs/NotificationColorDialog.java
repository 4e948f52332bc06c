/*
 * Lets the user pick how the main and second notification text colors are chosen: auto, black or
 * white for each. Each of the six radio listeners sets one index field and calls refreshRadios.
 * The positive button and any dismissal call saveSelection. saveSelection writes both indexes to
 * shared preferences, broadcasts them half a second later and notifies an optional listener. The
 * previews show the app's text color and the NotificationTitle style color.
 */
package com.quarovex.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.quarovex.app.Constants;
import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

public class NotificationColorDialog extends DialogFragment {
    private RadioButton mainAutoRadio, mainBlackRadio, mainWhiteRadio;
    private RadioButton secondAutoRadio, secondBlackRadio, secondWhiteRadio;
    /**
     * Index 0, 1 and 2 mean auto, black and white for each color. The radio listeners,
     * refreshRadios and the stored preference ints all depend on this mapping.
     */
    int mainColorIndex = 0, secondColorIndex = 0;

    /**
     * Each index is written with its own asynchronous apply. The broadcast is queued, and the
     * listener is called at once, before the queued broadcast has run.
     */
    final void saveSelection() {
        getActivity().getSharedPreferences(Constants.getPreferencesName(),
                android.content.Context.MODE_MULTI_PROCESS).edit()
                .putInt(Constants.notificationMainTextColorKey,
                        mainColorIndex).apply();
        getActivity().getSharedPreferences(Constants.getPreferencesName(),
                android.content.Context.MODE_MULTI_PROCESS).edit()
                .putInt(Constants.notificationSecondTextColorKey,
                        secondColorIndex).apply();
        Handler handler = new Handler(Looper.getMainLooper());
        // The broadcaster reads the dialog's index fields when it runs 500 ms later, not the
        // values at this moment.
        handler.postDelayed(new NotificationSkinBroadcaster(this), 500L);
        if (listener != null) listener.onColorsSaved();
    }

    /**
     * Every checked state is derived from the two indexes, so each group shows exactly one checked
     * radio. An index outside 0 to 2 leaves its whole group unchecked.
     */
    final void refreshRadios() {
        mainAutoRadio.setChecked(mainColorIndex == 0);
        mainBlackRadio.setChecked(mainColorIndex == 1);
        mainWhiteRadio.setChecked(mainColorIndex == 2);
        secondAutoRadio.setChecked(secondColorIndex == 0);
        secondBlackRadio.setChecked(secondColorIndex == 1);
        secondWhiteRadio.setChecked(secondColorIndex == 2);
    }

    public interface ColorsSavedListener {
        void onColorsSaved();
    }

    /**
     * Optional. When it is null, saveSelection only saves and broadcasts.
     */
    private ColorsSavedListener listener = null;

    public void setListener(ColorsSavedListener changeListener) {
        listener = changeListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(ResHelper.getLayoutId("dialog_notification_texts_color"), null, false);
        ImageView ccp = (ImageView) v.findViewById(ResHelper.getViewId("preview_main_color"));

        // The main preview shows the app's textNameArtist color resource as its background.
        ccp.setBackgroundColor(getContext().getResources()
                .getColor(ResHelper.getColorId("textNameArtist")));

        FontTextView tvHead1 = ((FontTextView) v.findViewById(ResHelper.getViewId("tvHead1")));
        FontTextView tvHead2 = ((FontTextView) v.findViewById(ResHelper.getViewId("tvHead2")));
        StyleApplier.bindFontTextViews(new FontTextView[] {tvHead1, tvHead2}, "DialogColorHeadText", v);

        FontTextView cbText1 = ((FontTextView) v.findViewById(ResHelper.getViewId("cbText1")));
        FontTextView cbText2 = ((FontTextView) v.findViewById(ResHelper.getViewId("cbText2")));
        FontTextView cbText3 = ((FontTextView) v.findViewById(ResHelper.getViewId("cbText3")));
        FontTextView cbText4 = ((FontTextView) v.findViewById(ResHelper.getViewId("cbText4")));
        FontTextView cbText5 = ((FontTextView) v.findViewById(ResHelper.getViewId("cbText5")));
        FontTextView cbText6 = ((FontTextView) v.findViewById(ResHelper.getViewId("cbText6")));
        StyleApplier.bindFontTextViews(
                new FontTextView[]{cbText1, cbText2, cbText3, cbText4, cbText5, cbText6},
                "DialogColorRadioText", v);

        ImageView ccps = (ImageView) v.findViewById(ResHelper.getViewId("preview_second_color"));

        // The second preview takes android:textColor from the NotificationTitle style, with cyan
        // when the attribute has no value. Any exception is swallowed, and the preview then keeps
        // its layout background.
        try {
            int[] attr = new int[]{android.R.attr.textColor};
            int style = ResHelper.getStyleId("NotificationTitle");
            TypedArray a = getContext().obtainStyledAttributes(style, attr);
            ccps.setBackgroundColor(a.getColor(0, Color.CYAN));
            a.recycle();
        } catch (Exception e) {
        }

        // The stored indexes are read before refreshRadios, so the dialog opens on the saved
        // choice. A missing key gives 0, which is auto.
        mainColorIndex = getActivity()
                .getSharedPreferences(Constants.getPreferencesName(),
                        android.content.Context.MODE_MULTI_PROCESS)
                .getInt(Constants.notificationMainTextColorKey, 0);

        secondColorIndex = getActivity()
                .getSharedPreferences(Constants.getPreferencesName(),
                        android.content.Context.MODE_MULTI_PROCESS)
                .getInt(Constants.notificationSecondTextColorKey, 0);

        // A click listener only sets an index. refreshRadios then sets the checked state of every
        // radio in both groups.
        mainAutoRadio = (RadioButton) v.findViewById(ResHelper.getViewId("rb_main_color_auto"));
        StyleApplier.attachRadioButtonStyle(getContext(), mainAutoRadio, "RadioButtonStyle");
        mainAutoRadio.setOnClickListener(new MainColorAutoListener(this));

        mainBlackRadio = (RadioButton) v.findViewById(ResHelper.getViewId("rb_main_color_black"));
        StyleApplier.attachRadioButtonStyle(getContext(), mainBlackRadio, "RadioButtonStyle");
        mainBlackRadio.setOnClickListener(new MainColorBlackListener(this));

        mainWhiteRadio = (RadioButton) v.findViewById(ResHelper.getViewId("rb_main_color_white"));
        StyleApplier.attachRadioButtonStyle(getContext(), mainWhiteRadio, "RadioButtonStyle");
        mainWhiteRadio.setOnClickListener(new MainColorWhiteListener(this));

        secondAutoRadio = (RadioButton) v.findViewById(ResHelper.getViewId("rb_second_color_auto"));
        StyleApplier.attachRadioButtonStyle(getContext(), secondAutoRadio, "RadioButtonStyle");
        secondAutoRadio.setOnClickListener(new SecondColorAutoListener(this));

        secondBlackRadio = (RadioButton) v.findViewById(ResHelper.getViewId("rb_second_color_black"));
        StyleApplier.attachRadioButtonStyle(getContext(), secondBlackRadio, "RadioButtonStyle");
        secondBlackRadio.setOnClickListener(new SecondColorBlackListener(this));

        secondWhiteRadio = (RadioButton) v.findViewById(ResHelper.getViewId("rb_second_color_white"));
        StyleApplier.attachRadioButtonStyle(getContext(), secondWhiteRadio, "RadioButtonStyle");
        secondWhiteRadio.setOnClickListener(new SecondColorWhiteListener(this));

        refreshRadios();


        setCancelable(true);

        CustomDialog.Builder cbuilder = new CustomDialog.Builder(getActivity());

        cbuilder.setTitle(ResHelper.getStringId("preference_notification_text_color"));
        cbuilder.setCustomView(v);
        // This button saves through SaveColorsClickListener. onDismiss saves as well.
        cbuilder.setPositiveButton(ResHelper.getStringId("fade_close"), new SaveColorsClickListener(this));

        return cbuilder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dialog is cancelable, so saving here keeps the current choice even when it is closed
        // by back or an outside tap.
        saveSelection();
    }
}
