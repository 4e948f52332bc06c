/*
 * Click wrapper for CustomDialog's negative button: calls the stored listener with the dialog and
 * BUTTON_NEGATIVE (-2), then dismisses when the builder is cancelable.
 */
package com.quarovex.dialogs;

import android.view.View;

class NegativeButtonListener implements View.OnClickListener
{

	final CustomDialog.Builder builder;

	    NegativeButtonListener(CustomDialog.Builder builder1)
	    {
	        builder = builder1;
	    }

	    @Override
	    public void onClick(View view)
	    {
	        builder.negativeListener.onClick(builder.dialog, -2);
	        if(builder.cancelable)
	            builder.dialog.dismiss();
	    }
}
