/*
 * Strips the embedded artwork from an audio file on a background thread, then runs an optional
 * callback on the main thread. An MP3 file is opened afresh here, while any other format uses the
 * AudioFile already held by the TagEditor, so TagEditor.loadTag must have read this same file
 * first.
 */
package com.as.quarovex.audiolib;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.TagException;

class ArtworkDeleteTask extends AsyncTask<Void, Void, Void> {

    final TagEditor tagEditor;
    final File file;
    final Runnable callback;

    ArtworkDeleteTask(TagEditor tagEditor, File file, Runnable callback){
        this.tagEditor = tagEditor;
        this.file = file;
        this.callback = callback;
    }

    /**
     * Tag errors are printed and swallowed, so the callback still runs after a failed delete.
     */
    protected Void deleteArtwork(Void... unused) {
        if(tagEditor.isMp3(file)) {
            try {
                MP3File mp3file = new MP3File(file);
                // An ID3v1 tag holds no artwork, so only a file with an ID3v2 tag has any to delete.
                if(mp3file.hasID3v2Tag()) {
                    // Clears the generic, v2.4 and raw v2 views so no copy of the image is left in
                    // any, then commits once.
                    mp3file.getTag().deleteArtworkField();
                    mp3file.getID3v2TagAsv24().deleteArtworkField();
                    mp3file.getID3v2Tag().deleteArtworkField();
                    mp3file.commit();
                }
            } catch (IOException | TagException | InvalidAudioFrameException |
                    ReadOnlyFileException | CannotWriteException e) {
                e.printStackTrace();
            }
        } else {
            // The file argument only picks this branch; the tag changed and committed here is
            // whatever loadTag last read.
            if(tagEditor.audioFile.getTag() != null) {
                try {
                    tagEditor.audioFile.getTag().deleteArtworkField();
                    tagEditor.audioFile.commit();
                } catch (CannotWriteException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    protected void runCallback(Void unused) {
        if(callback != null) {
            callback.run();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return deleteArtwork(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        runCallback(result);
    }

}
