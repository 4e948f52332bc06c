/*
 * Gives the cover image press feedback while the apply container is not visible. A press plays a
 * scale-in animator on coverView. A release or cancel plays scale-out and schedules a
 * ScaleOutRunnable, which may open the cover dialog.
 */
package com.as.quarovex.trackinfo;

import android.animation.Animator;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.quarovex.app.ResHelper;

class ScaleTouchListener implements View.OnTouchListener{
		final InfoTrackFragment host;

		ScaleTouchListener(InfoTrackFragment host){
			this.host = host;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(InfoTrackFragment.searchCoverApplyContainer.getVisibility()!=View.VISIBLE){
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					Animator anim = android.animation.AnimatorInflater.loadAnimator(host.getActivity(),ResHelper.getAnimatorId("scale_in"));
					anim.setTarget(InfoTrackFragment.coverView);
					anim.start();
				}

				if(event.getAction()==MotionEvent.ACTION_CANCEL||event.getAction()==MotionEvent.ACTION_UP){
					Animator anim = android.animation.AnimatorInflater.loadAnimator(host.getActivity(),ResHelper.getAnimatorId("scale_out"));
					anim.setTarget(InfoTrackFragment.coverView);
					anim.start();
					// The dialog check runs 250 ms later on the main looper; a cancel schedules it
					// too, and ScaleOutRunnable's own conditions decide.
					new Handler(Looper.getMainLooper()).postDelayed(new ScaleOutRunnable(this), 250);
				}
			}
			// Returning false leaves the event unconsumed, so the view's other touch and click
			// handling still happens.
			return false;
		}
}
