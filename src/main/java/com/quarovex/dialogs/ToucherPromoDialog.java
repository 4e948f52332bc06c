/*
 * Shows a promotion dialog with a try button that opens the app store and a later button that only
 * dismisses. Each button's handler is a separate listener class that holds this fragment.
 */
package com.quarovex.dialogs;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.quarovex.app.ResHelper;

public class ToucherPromoDialog extends DialogFragment {

	/**
	 * Title string id, resolved when the fragment is constructed.
	 */
	int titleResId = ResHelper.getStringId("toucher_promo_dialog_head");

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View content = getActivity().getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_try_toucher"), null, false);
		
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		
		builder.setTitle(getString(titleResId));
		builder.setCustomView(content);
		builder.setPositiveButton(ResHelper.getStringId("toucher_promo_dialog_try"), new ToucherPromoTryListener(this));
		builder.setNegativeButton(ResHelper.getStringId("toucher_promo_dialog_later"), new ToucherPromoLaterListener(this));

		return builder.create();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
