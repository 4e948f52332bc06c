/*
 * On dismissal, clears popupShowing. For popup types outside 3 to 8, or when dimOnDismiss is set,
 * it fades out and hides the dim view and hides popupHelper if it is showing.
 */
package com.quarovex.app;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

class PopupDismissListener2 implements PopupWindow.OnDismissListener {
	final ActivityMain activity;
	final int type;

	PopupDismissListener2(ActivityMain activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	public void onDismiss() {
		activity.popupShowing = false;
		// Popups of types 3 to 8 only undim the screen when asked to
		if (type != 3 && type != 4 && type != 5 && type != 6 && type != 7 && type != 8
				|| activity.dimOnDismiss) {
			// Reset here, so the next type 3 to 8 popup keeps the screen dimmed unless the flag is
			// set again.
			activity.dimOnDismiss = false;
			Animation animation = AnimationUtils.loadAnimation(activity, ResHelper.getAnimId("popup_dim_screen_out"));
			activity.dimView.startAnimation(animation);
			activity.dimView.setVisibility(View.GONE);
			if (ActivityMain.popupHelper.isShowing())
				ActivityMain.popupHelper.hide();
		}
	}
}
