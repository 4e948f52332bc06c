/*
 * A popup window with no title that shows one view and closes when the user touches outside it.
 * Call wrapContent before show.
 */
package com.quarovex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quarovex.app.StyleApplier;

/**
 * A small untitled popup holding one view (a list of choices); the list's item listener closes
 * it with dismissInner().
 */
public class AnchoredDialog extends Dialog {

	public AnchoredDialog(Context context) {
		super(context);
		// This must run before setContentView, because Android throws once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Makes the view the whole content, styled with the dialog background, and returns this dialog
	 * for show().
	 */
	public AnchoredDialog wrapContent(View content) {
		// Both sizes wrap, so the window takes the size of the content view.
		setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		StyleApplier.bindView(content, "dialog_bg");
		// A touch outside the popup closes it without needing the item listener.
		setCanceledOnTouchOutside(true);
		return this;
	}

	public void dismissInner() {
		dismiss();
	}
}
