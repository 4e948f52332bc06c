/*
 * A StandOutWindow whose one window covers the whole screen from 0,0 and holds the inflated help
 * layout; its close button ends it through closeByUser, and its name and icon fill the window's
 * drop-down.
 */
package com.as.quarovex.standout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.as.quarovex.standout.window.WindowController;
import com.quarovex.app.ResHelper;

/**
 * The floating player's one-time help, shown over the screen until its close button is pressed.
 */
public class HelpWindow extends StandOutWindow {

	@Override
	public StandOutLayoutParams getParams(int id, WindowController window) {
		// Full-screen size with x and y 0 rather than Integer.MIN_VALUE, so no centring is done.
		return new StandOutLayoutParams(id, StandOutLayoutParams.MATCH_PARENT, StandOutLayoutParams.MATCH_PARENT, 0, 0);
	}

	@Override
	public void createAndAttachView(final int id, FrameLayout frame) {
		// Attached into frame at inflate time, so the returned view is frame itself and the close
		// button is looked up inside it.
		View help = LayoutInflater.from(this).inflate(ResHelper.getLayoutId("dialog_standout_help"), frame, true);
		help.findViewById(ResHelper.getViewId("standout_help_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeByUser(id);
			}
		});
	}

	@Override
	public String getAppName() {
		return getString(ResHelper.getStringId("standout_help_head"));
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_help;
	}
}
