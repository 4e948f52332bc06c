/*
 * Parses a data-to-UI broadcast on a background thread. It reads the turn name from MusicDatabase
 * and copies the track position, duration, turn and row ids and next track into ActivityMain's
 * static fields. It also queues three runnables on the UI thread to refresh player text, album art
 * and progress. doInBackground forwards to processIntent, and onPostExecute forwards to the empty
 * onIntentProcessed. An exception thrown while parsing stops the remaining steps and is printed
 * rather than rethrown.
 */
package com.quarovex.app;

import android.content.Intent;
import android.os.AsyncTask;

import com.as.quarovex.audiolib.MusicDatabase;
import com.as.quarovex.dragndrop.ItemAdapter;
import com.quarovex.player.FragmentPlayer;
import com.quarovex.turn.NowPlayingFragment;

class IntentProcessingTask extends AsyncTask {
    final ActivityMainReceiver receiver;
    final Intent intent;

    IntentProcessingTask(ActivityMainReceiver owner, Intent intent) {
        receiver = owner;
        this.intent = intent;
    }

    public Void processIntent(Void... params) {
        try {
            // Intents with any other action are ignored. A null action throws here and lands in
            // the outer catch.
            if(intent.getAction().equals(Constants.getDataToUiAction()))
            {
                MusicDatabase mediadatabase = MusicDatabase.getInstance(receiver.activity.getApplicationContext());
                String turnName = mediadatabase.getTurnName(intent.getIntExtra("com.as.quarovex.turn_id", 0));
                String techInfo = FragmentPlayer.buildTechString(intent.getStringExtra("com.as.quarovex.data"));
                String dataPath = intent.getStringExtra("com.as.quarovex.data");
                // The tech string becomes the runnable's trackUrl and the turn name its albumName.
                // The runnable reads the intent itself for the other fields. Because it is only
                // queued here, it may run before or after the static fields below are updated.
                receiver.activity.runOnUiThread(new UpdatePlayerInfoRunnable(this, techInfo, turnName));
                ActivityMain.previousSongIndex = ActivityMain.currentSongIndex;
                ActivityMain.currentSongIndex = intent.getIntExtra("com.as.quarovex.position", 0);
                String indexMessage = "currentSongIndex " + ActivityMain.currentSongIndex;
                String albumImage = intent.getStringExtra("com.as.quarovex.album_image");
                receiver.activity.runOnUiThread(new ArtLoadTask(this, dataPath, albumImage));
                ActivityMain.nextTrack = intent.getStringExtra("com.as.quarovex.next_track");
                // A missing duration extra reads as 0 and still passes. Only a negative value
                // skips storing the duration and queuing the progress refresh.
                if(intent.getIntExtra("com.as.quarovex.duration", 0) >= 0)
                {
                    ActivityMain.duration = intent.getIntExtra("com.as.quarovex.duration", 0);
                    receiver.activity.runOnUiThread(new UpdateProgressRunnable(this));
                }
                try
                {
                    ActivityMain.currentTurnId = intent.getIntExtra("com.as.quarovex.turn_id", 0);
                    ActivityMain.currentRowId = intent.getIntExtra("com.as.quarovex.rowid", 0);
                }
                catch(Exception rowIdError)
                {
                    String errorMessage = (new StringBuilder("KEY_ROWID:::ERROR:::")).append(rowIdError.toString()).toString();
                }
                ActivityMain.currentPosition = ActivityMain.currentSongIndex;
                String startMessage = (new StringBuilder("StartPlayer KEY_CURRENT_POSITION = ")).append(ActivityMain.currentPosition).append("KEY_TURN_ID =").append(ActivityMain.currentTurnId).toString();
                ItemAdapter adapter = NowPlayingFragment.listAdapter;
            }
        } catch(Exception exception) {
            String errorMessage = (new StringBuilder("ERROR:::")).append(exception.toString()).toString();
            exception.printStackTrace();
        }
        return null;
    }

    protected void onIntentProcessed(Void result) {}

    @Override
    public Object doInBackground(Object[] objects) {
        // The receiver passes null params, which this cast accepts, and processIntent never reads
        // its parameters.
        return processIntent((Void[])objects);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onIntentProcessed((Void)obj);
    }
}
