/*
 * Records the picked theme index on the dialog and shows that theme's label in themeText.
 */
package com.quarovex.dialogs;

import android.view.View;
import android.widget.AdapterView;

import com.quarovex.app.ResHelper;

class MailThemeSelectedListener implements AdapterView.OnItemSelectedListener {
    final RateDialogFragment dialog;

    MailThemeSelectedListener(RateDialogFragment fragment) {
        this.dialog = fragment;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View arg1, int pos, long arg3) {
        // sendFeedbackEmail later reads mail_themes_send at this same index. For example, position
        // 2 shows rating_array_mail_themes[2] here and puts mail_themes_send[2] in the subject.
        this.dialog.mailTheme = pos;
        this.dialog.themeText.setText(this.dialog.getResources().getStringArray(ResHelper.getArrayId("rating_array_mail_themes"))[this.dialog.mailTheme]);
    }
}
