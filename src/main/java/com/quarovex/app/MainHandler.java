/*
 * Main-thread callback that drives the activity's shared UI from integer codes. It shows or clears
 * the logo images from the stored expiry, refreshes the player's controls, progress or track,
 * swaps the left and right panels with slide animations, and restarts the player service. It works
 * on static views and flags held on ActivityMain and on fields of the activity instance it holds.
 * A panel swap starts its animations at once and posts clear and show runnables for 300 ms later,
 * so the final button layout is applied after the slide.
 */
package com.quarovex.app;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.quarovex.command.HelpFragment;
import com.quarovex.player.FragmentPlayer;

import org.apache.commons.lang3.ArrayUtils;

import java.io.UnsupportedEncodingException;

/**
 * Dispatches main-thread UI work. msg.obj is an Integer array (or an int array or a single
 * Integer), and its first element selects the action. Unknown codes are ignored, and every message counts as handled.
 */
class MainHandler implements Handler.Callback {
	
	final ActivityMain activity;
	
	MainHandler(ActivityMain activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Senders pass Integer[], int[] or a bare Integer under the same handler names.
		Integer[] m = msg.obj instanceof int[] ? ArrayUtils.toObject((int[]) msg.obj)
				: msg.obj instanceof Integer ? new Integer[] {(Integer) msg.obj} : (Integer[]) msg.obj;
    	// A null obj passes the casts above and then throws at m[0], and that exception is not
    	// caught here.
    	switch(m[0]){
    	case 3:
    		final ImageView v1 = (ImageView) ActivityMain.rightPanel.findViewById(ResHelper.getViewId("right_panel_logo_type"));
			final ImageView v2 = (ImageView) ActivityMain.leftPanel.findViewById(ResHelper.getViewId("left_panel_logo_type"));
			
			// encodedExpiry is decoded from Base64 into a decimal millisecond timestamp, and the
			// time left until it is passed to updateLogo for both panel logos and the landscape
			// player logo. An empty value leaves the logos unchanged.
			if (!ActivityMain.encodedExpiry.equals("")) {
				try {
					long now = System.currentTimeMillis();
					byte[] eb;
	
					eb = Base64.decode(ActivityMain.encodedExpiry, Base64.DEFAULT);
					String dts = "0";
					try {
						// If UTF-8 were rejected, dts would stay "0" and the time left would come
						// out negative.
						dts = new String(eb, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
	
					// Text that is not a number throws here, and the empty catch below skips the
					// rest of the case. Any exception from updateLogo is swallowed the same way.
					Long d = Long.parseLong(dts);
					// Each call takes the current time again, so the three values can differ by a
					// few milliseconds.
					activity.updateLogo(v1, d - System.currentTimeMillis());
					activity.updateLogo(v2, d - System.currentTimeMillis());
					activity.updateLogo(FragmentPlayer.logoLandImage, d - System.currentTimeMillis());
				} catch (Exception e) {
	
				}
			}
    		break;
    	case 4:
    		final ImageView vv1 = (ImageView) ActivityMain.rightPanel.findViewById(ResHelper.getViewId("right_panel_logo_type"));
			final ImageView vv2 = (ImageView) ActivityMain.leftPanel.findViewById(ResHelper.getViewId("left_panel_logo_type"));
			// Code 4 calls clearLogo on the same three views that code 3 updates.
			activity.clearLogo(vv1);
			activity.clearLogo(vv2);
			activity.clearLogo(FragmentPlayer.logoLandImage);
    		break;
    	case 13:
    		// Codes 13 to 15 are dropped while the player is not ready, and nothing is queued for
    		// later.
    		if(ActivityMain.playerReady) ActivityMain.player.refreshControls();
    		break;
    	case 14:
    		if(ActivityMain.playerReady) ActivityMain.player.refreshProgress();
    		break;
    	case 15:
    		if(ActivityMain.playerReady) ActivityMain.player.refreshTrack();
    		break;
    	case 20:
    		//Sensor Listener
    		if(ActivityMain.sensorEnabled && !activity.sensorRegistered){
    			activity.sensorManager.registerListener(activity.sensorListener, activity.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    		}
    		if(!ActivityMain.sensorEnabled && activity.sensorRegistered){
    			activity.sensorManager.unregisterListener(activity.sensorListener);
    		}
    		String l = ActivityMain.logTag;
    		
			// leftPanelMode true means the left panel is shown and the right one hidden. If the
			// panel being hidden is already gone, the case ends at once and the help markers are
			// not moved.
			if (ActivityMain.leftPanelMode) {
				if (ActivityMain.rightPanel.getVisibility() == View.GONE) {
					l = ActivityMain.logTag;
					break;
				}

				// Without a context, the animations and visibility changes are skipped, but the
				// help markers below are still moved.
				if (ActivityMain.context != null) {
					l = ActivityMain.logTag;
					// Both panel slides start together and visibility flips at once. Whichever of
					// the side panel and the content view is showing also slides by the side
					// width.
					ActivityMain.rightPanel.setAnimation(AnimationUtils.loadAnimation(ActivityMain.context, ResHelper.getAnimId("slide_to_right_translate")));
					ActivityMain.leftPanel.setAnimation(AnimationUtils.loadAnimation(ActivityMain.context, ResHelper.getAnimId("slide_from_left_translate")));
					ActivityMain.leftPanel.animate();
					ActivityMain.rightPanel.animate();
					
					ActivityMain.rightPanel.setVisibility(View.GONE);
					ActivityMain.leftPanel.setVisibility(View.VISIBLE);
					
					if(ActivityMain.sidePanel.getVisibility() == View.VISIBLE){
						l = ActivityMain.logTag;
						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new ClearSidePanelAnimRight(this), 300L);
						
						ActivityMain.sidePanel.setAnimation(AnimationUtils.loadAnimation(ActivityMain.context, ResHelper.getAnimId("slide_to_right_translate_on_side_width")));
						ActivityMain.sidePanel.animate();
					} else {
						l = ActivityMain.logTag;
						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new ClearTAnimRight(this), 300L);
						
						ActivityMain.contentView.setAnimation((AnimationUtils.loadAnimation(ActivityMain.context, ResHelper.getAnimId("slide_to_right_translate_on_side_width"))));
						ActivityMain.contentView.animate();
					}
					
					// After 300 ms, ShowLeftPanelRunnable hides the right-side buttons and the
					// right volume block. The left buttons are made visible now so they show
					// during the slide.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new ShowLeftPanelRunnable(this), 300L);
					
					ActivityMain.leftButtons.setVisibility(View.VISIBLE);
					ActivityMain.leftTopButton.setVisibility(View.VISIBLE);
					ActivityMain.leftTopSpacer.setVisibility(View.VISIBLE);
					ActivityMain.leftBottomButton.setVisibility(View.VISIBLE);
					ActivityMain.leftBottomSpacer.setVisibility(View.VISIBLE);
					ActivityMain.leftExtraView.setVisibility(View.VISIBLE);
				}
				
				// Help markers 0 and 1 are replaced so that they point at the left top and bottom
				// buttons.
				HelpFragment.removeMarker(0);
				HelpFragment.removeMarker(1);
				HelpFragment.addMarker(0, ActivityMain.leftTopButton, 1, 2, 0, 0, true);
				HelpFragment.addMarker(1, ActivityMain.leftBottomButton, 1, 2, 0, 0, true);

			} else {
				// Mirror of the branch above, for showing the right panel and hiding the left one.
				if (ActivityMain.leftPanel.getVisibility() == View.GONE) {
					l = ActivityMain.logTag;
					break;
				}
				if (ActivityMain.context != null) {
					l = ActivityMain.logTag;
					ActivityMain.rightPanel.setAnimation(AnimationUtils.loadAnimation(ActivityMain.context, ResHelper.getAnimId("slide_from_right_translate")));
					ActivityMain.leftPanel.setAnimation(AnimationUtils.loadAnimation(ActivityMain.context, ResHelper.getAnimId("slide_to_left_translate")));
					ActivityMain.leftPanel.animate();
					ActivityMain.rightPanel.animate();

					ActivityMain.leftPanel.setVisibility(View.GONE);
					ActivityMain.rightPanel.setVisibility(View.VISIBLE);
					
					if(ActivityMain.sidePanel.getVisibility() == View.VISIBLE){
						l = ActivityMain.logTag;
						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new ClearSidePanelAnimLeft(this), 300L);
						
						ActivityMain.sidePanel.setAnimation(AnimationUtils.loadAnimation(ActivityMain.context, ResHelper.getAnimId("slide_to_left_translate_on_side_width")));
						ActivityMain.sidePanel.animate();
					} else {
						l = ActivityMain.logTag;
						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new ClearTAnimLeft(this), 300L);
						
						ActivityMain.contentView.setAnimation((AnimationUtils.loadAnimation(ActivityMain.context, ResHelper.getAnimId("slide_to_left_translate_on_side_width"))));
						ActivityMain.contentView.animate();
					}
					
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new ShowRightPanelRunnable(this), 300L);
					
					ActivityMain.rightButtons.setVisibility(View.VISIBLE);
					ActivityMain.rightTopButton.setVisibility(View.VISIBLE);
					ActivityMain.rightTopSpacer.setVisibility(View.VISIBLE);
					ActivityMain.rightBottomButton.setVisibility(View.VISIBLE);
					ActivityMain.rightBottomSpacer.setVisibility(View.VISIBLE);
					ActivityMain.rightExtraView.setVisibility(View.VISIBLE);
				}
				
				HelpFragment.removeMarker(0);
				HelpFragment.removeMarker(1);
				HelpFragment.addMarker(0, ActivityMain.rightTopButton, 1, 1, 0, 0, true);
				HelpFragment.addMarker(1, ActivityMain.rightBottomButton, 1, 1, 0, 0, true);

			}
			
    		break;
    	case 24:
    		// Code 24 resets the retry count and sets unbindRequested, so a later disconnect
    		// callback does not call reconnectService. It unbinds while ignoring any failure, then
    		// drops both references before restartService.
    		activity.retryCount = 0;
			activity.unbindRequested = true;
			
			try {
				activity.unbindService(activity.serviceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}

			ActivityMain.playerService = null;
			activity.serviceConnection = null;
			activity.restartService();
    		break;
		}
    	
    	return true;
	}
	
}
