/*
 * Animation listener that acts only when the animation ends: it posts a message with obj 17 to the
 * static playback handler, and skips this when that handler is null.
 */
package com.quarovex.turn;

import android.os.Message;
import android.view.animation.Animation;

import com.quarovex.app.ActivityMain;

class AnimationEndNotifier implements Animation.AnimationListener {
    final TurnMessageHandler owner;

    AnimationEndNotifier(TurnMessageHandler owner) {
        this.owner = owner;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (ActivityMain.playbackHandler != null) {
            // The command travels as a boxed Integer in obj, and the message's what and arg fields
            // stay at zero.
            Message message = new Message();
            message.obj = 17;
            ActivityMain.playbackHandler.sendMessage(message);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
