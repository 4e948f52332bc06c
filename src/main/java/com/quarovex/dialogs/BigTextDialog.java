/*
 * Shows a long text read from an app asset in a dialog with a single OK button. onCreateDialog
 * opens the asset named by setAssetName, takes its first line as the title and the remaining lines
 * as the body, then builds a CustomDialog around the content view.
 */
package com.quarovex.dialogs;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.quarovex.app.FontTextView;
import com.quarovex.app.ResHelper;
import com.quarovex.app.StyleApplier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BigTextDialog extends DialogFragment {

	private String assetName = "";

	/**
	 * Fallback title, used when the asset cannot be read; setTitleResId must be called before
	 * onCreateDialog for a change to show.
	 */
	private int titleResId = ResHelper.getStringId("dialog_thanks_title");
	
	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View content = getActivity().getLayoutInflater().inflate(ResHelper.getLayoutId("dialog_big_text"), null, false);
		FontTextView tvData = (FontTextView) content.findViewById(ResHelper.getViewId("dialog_big_text_tv_data"));
		StyleApplier.bindFontTextView(tvData, "DialogBigText");
		// Resolved before reading, so an IOException still leaves a title in place.
		String title = this.getString(titleResId);
		try {
			InputStream is = getActivity().getAssets().open(this.assetName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line;
			// the first line of the asset is the title
			title = reader.readLine();
			while ((line = reader.readLine()) != null) {
				// Each line gets its newline back because readLine strips it; lines "a" and "b"
				// become "a\nb\n".
				sb.append(line);
				sb.append("\n");
			}
			tvData.setText(sb);
		} catch (IOException e) {
			// On failure the body keeps whatever the layout holds and the resource title stays.
			e.printStackTrace();
		}
		this.setCancelable(true);
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		
		builder.setTitle(title);
		builder.setCustomView(content);
		builder.setPositiveButton(ResHelper.getStringId("alert_dialog_ok"), new BigTextOkListener(this));

		return builder.create();
	}
	
	public void setTitleResId(int resId) {
		this.titleResId  = resId;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
