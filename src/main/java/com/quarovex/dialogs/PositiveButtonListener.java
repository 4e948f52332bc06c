/*
 * Click wrapper for CustomDialog's positive button: calls the stored listener with the dialog and
 * BUTTON_POSITIVE (-1), then dismisses when the builder is cancelable.
 */
package com.quarovex.dialogs;

import android.view.View;

class PositiveButtonListener implements View.OnClickListener {

    final CustomDialog.Builder builder;

    PositiveButtonListener(CustomDialog.Builder builder1) 
    {
        builder = builder1;
    }

    @Override
    public void onClick(View view) 
    {
        builder.positiveListener.onClick(builder.dialog, -1);
        if(builder.cancelable)
            builder.dialog.dismiss();
    }
}
