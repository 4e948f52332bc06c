/*
 * Runs when a queue list animation ends. It chains the next animation onto the turn list only if
 * the finished animation is still the current one, and it always runs the optional end action.
 */
package com.quarovex.turn;

import android.os.Message;
import android.view.animation.Animation;

import com.quarovex.app.ActivityMain;
import com.as.quarovex.dragndrop.DragSortListView;

final class AnimationEndRunnable implements Runnable {

    final Animation listAnimation;
    final Animation nextAnimation;
    final Runnable endAction;

    AnimationEndRunnable(Animation queueAnim, Animation nextAnim, Runnable endCommand) {

        listAnimation = queueAnim;
        nextAnimation = nextAnim;
        endAction = endCommand;
    }

    @Override
    public void run() {

        // The identity check against the animation captured at construction means a newer
        // animation that replaced it suppresses the chain.
        if (((DragSortListView) NowPlayingFragment.queueList.getRefreshableView()).getAnimation() == listAnimation) {

            if (NowPlayingFragment.queueAnimating) {

                FragmentTurn.listView.setAnimation(nextAnimation);
                FragmentTurn.listView.startAnimation(nextAnimation);

                if (ActivityMain.mainHandler != null) {

                    Message delayMessage = new Message();

                    // The message carries only the value 22 as its obj, and mainHandler decides
                    // what that means.
                    delayMessage.obj = 22;
                    ActivityMain.mainHandler.sendMessage(delayMessage);
                }
            }
        }

        // Runs even when the animation was replaced or queueAnimating is false.
        if (endAction != null) {

            endAction.run();
        }
    }

}
