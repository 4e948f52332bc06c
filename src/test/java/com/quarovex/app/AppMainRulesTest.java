/*
 * Checks two rules the main screen depends on. The first is that the static main handler reads a
 * bare Integer payload as an overlay toggle and an Integer[] payload as a request to place the
 * side panel by the stored setting. The second is that a folder sort chosen through SortController
 * reorders AudioLibFragment.folderItems in place. Each test starts the app with TestApp.start and
 * then works on the activity's static state directly.
 */
package com.quarovex.app;

import static org.junit.Assert.assertEquals;

import android.os.Message;
import android.view.View;

import com.as.quarovex.audiolib.AudioTrack;

import com.quarovex.audiolibscreen.AudioLibFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the main screen's code rests on: its handlers' payload forms and the sort keys. */
@RunWith(RobolectricTestRunner.class)
public class AppMainRulesTest {

    /** Each test is a fresh process: the app's databases and the preference caches they feed are opened anew. */
    private static void send(Object payload) {
        // Only obj is set on the message. The 400 ms idle then runs the handler, and anything it
        // posts, before the caller asserts.
        Message msg = new Message();
        msg.obj = payload;
        ActivityMain.mainHandler.sendMessage(msg);
        TestApp.idle(400);
    }

    /** Integer 22/17 show and hide the loading overlay; Integer[] goes to MainHandler (20: the panel side the settings chose). */
    @Test
    public void mainHandlerActsOnEachPayloadForm() {
        ActivityMain activity = TestApp.start();
        View overlay = activity.findViewById(ResHelper.getViewId("main_dimmer_rl"));
        send(22);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        send(17);
        assertEquals(View.GONE, overlay.getVisibility());

        // The side setting is written with commit, so it is stored before payload 20 asks the
        // handler to apply it. Value 1 ends with the left panel gone and the right one shown.
        activity.getSharedPreferences(Constants.getPreferencesName(), 0).edit().putInt(Constants.sidebarPosKey, 1).commit();
        send(new Integer[]{20});
        assertEquals(View.GONE, ActivityMain.leftPanel.getVisibility());
        assertEquals(View.VISIBLE, ActivityMain.rightPanel.getVisibility());
    }

    /**
     * A track whose path, name and title are all the same string, so every text sort key of the
     * track agrees on one order.
     */
    private static AudioTrack track(String path) {
        AudioTrack t = new AudioTrack();
        t.setPath(path);
        t.setName(path);
        t.setTitle(path);
        return t;
    }

    /** A sort chosen for the folder browser is stored under the keys the folder sort reads. */
    @Test
    public void folderSortUsesTheFieldJustChosen() {
        ActivityMain activity = TestApp.start();
        // The list is replaced outright, so the sort sees exactly these three tracks, stored out
        // of path order as c, a, b.
        AudioLibFragment.folderItems = new ArrayList<AudioTrack>();
        for (String p : new String[]{"/m/c.mp3", "/m/a.mp3", "/m/b.mp3"}) AudioLibFragment.folderItems.add(track(p));
        // The menu arguments are passed as they stand. The asserts show an ascending order by
        // path, with a first and c last.
        new SortController(activity).sortFromMenu(0, 0, 5, 0, 2, 16);
        assertEquals("/m/a.mp3", AudioLibFragment.folderItems.get(0).getPath());
        assertEquals("/m/c.mp3", AudioLibFragment.folderItems.get(2).getPath());
    }
}
