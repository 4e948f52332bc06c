/*
 * Reads and writes audio tags with jaudiotagger through one shared instance. loadTag reads a file
 * into mp3File or audioFile; setTagField and setArtwork change that loaded copy and set modified;
 * saveChanges writes it back, so callers load, edit, then save the same file. getLyrics,
 * getArtwork and hasArtwork open the file themselves, while getTagField reads the loaded copy
 * apart from its MP3 fallback. Every method that branches on format first calls isMp3, which reads
 * the file through AudioFileIO.
 */
package com.as.quarovex.audiolib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldDataInvalidException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.TagField;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.id3.AbstractID3v2Tag;
import org.jaudiotagger.tag.id3.ID3v24FieldKey;
import org.jaudiotagger.tag.id3.ID3v24Frames;
import org.jaudiotagger.tag.id3.ID3v24Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.reference.GenreTypes;
import org.jaudiotagger.tag.reference.ID3V2Version;

public class TagEditor {

    /**
     * Created on the first getInstance call and never replaced, so the loaded file and modified
     * flag below are shared by every caller.
     */
    private static TagEditor instance;

    /**
     * Set by loadTag for MP3 files and cleared by saveChanges; the MP3 branches of getTagField,
     * setTagField and setArtwork read it.
     */
    MP3File mp3File = null;
    /**
     * Set by loadTag for other formats; saveChanges leaves it in place, so it stays until the next
     * non-MP3 loadTag replaces it.
     */
    AudioFile audioFile = null;
    /**
     * True once a setter has changed the loaded tag; saveChanges commits only then and always
     * resets it.
     */
    boolean modified = false;
    /**
     * Held while processImageAsync builds and launches each CoverLoadTask.
     */
    final Object lock = new Object();

    private TagEditor() {}

    public static TagEditor getInstance(){
        if (instance == null) {
            instance = new TagEditor();
            // Sets jaudiotagger's Android option once, when the instance is first built.
            TagOptionSingleton.getInstance().setAndroid(true);
        }
        return instance;
    }

    /**
     * Decodes only the image bounds to learn the MIME type and returns the part after the slash,
     * e.g. "image/png" gives "png". If the file can't be decoded, outMimeType is null, the
     * substring throws and "unk" is returned.
     */
    String getImageType(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try{
            BitmapFactory.decodeFile(path, options);
            return options.outMimeType.substring(options.outMimeType.indexOf("/")+1);
        } catch (Exception e){
            return "unk";
        }
    }

    /**
     * Compares the lowercased encoding type from the audio header with "mp3". Any exception or an
     * OutOfMemoryError yields false, so an unreadable file takes the non-MP3 branch of every
     * caller.
     */
    final boolean isMp3(File file) {
        try {
            return AudioFileIO.read(file).getAudioHeader()
                    .getEncodingType().toLowerCase().equals("mp3");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError memoryError){
            memoryError.printStackTrace();
        }
        return false;
    }

    /**
     * Returns "" when every lookup fails. For an MP3 it looks tagName up in the loaded mp3File, so
     * loadTag must have read this file; other formats read the loaded audioFile by fieldKey.
     */
    public String getTagField(File file, FieldKey fieldKey, String tagName) {
        String edit = "";
        if (isMp3(file)) {
            try {
                final MP3File mp3File = this.mp3File;
                final ID3v24Tag id3v24Tag = mp3File.getID3v2TagAsv24();
                final AbstractID3v2Tag id3v2Tag = mp3File.getID3v2Tag();
                if (id3v24Tag != null)
                    edit = id3v24Tag.getFirst(tagName);
                else if (id3v2Tag != null)
                    edit = id3v2Tag.getFirst(tagName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty result from the frame lookup falls back to the generic tag, read fresh from
            // the file by fieldKey.
            if (edit == null || edit.length() == 0) {
                try {
                    edit = AudioFileIO.read(file).getTag().getFirst(fieldKey);
                } catch (NullPointerException | CannotReadException | IOException | ReadOnlyFileException | InvalidAudioFrameException | TagException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                edit = audioFile.getTag().getFirstField(fieldKey).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A genre may be stored as a numeric id, bare or in parentheses: "13" parses directly,
        // while "(13)" fails, is retried with its first and last characters removed, and gives 13.
        // A found id is swapped for its genre name; an unknown id or plain text is returned
        // unchanged.
        if (edit != null && edit.length() > 0 && (tagName.equals(ID3v24Frames.FRAME_ID_GENRE) || fieldKey == FieldKey.GENRE)) {
            int intevalu = -1;
            try {
                intevalu = Integer.parseInt(edit);
            } catch (Exception ignored) {
            }
            if (intevalu < 0) {
                try {
                    intevalu = Integer.parseInt(edit.substring(1, edit.length() - 1));
                } catch (Exception ignored) {
                }
            }
            if (intevalu >= 0) {
                final String couple = GenreTypes.getInstanceOf()
                        .getValueForId(intevalu);
                if (couple != null && couple.length() > 0) {
                    return couple;
                }
            }
        }
        return edit;
    }

    /**
     * A null or empty file name gives null. MP3 lyrics come from the v2.4 view, else the raw v2
     * tag, of a freshly opened file.
     */
    public String getLyrics(String fileName) {
        if (fileName == null || fileName.length() == 0) {
            return null;
        }
        String lyrics = null;
        if (isMp3(new File(fileName))) {
            try {
                MP3File mp3File = new MP3File(fileName);
                ID3v24Tag id3v24Tag = mp3File.getID3v2TagAsv24();
                AbstractID3v2Tag id3v2Tag = mp3File.getID3v2Tag();
                if (id3v24Tag != null) {
                    lyrics = id3v24Tag.getFirst(ID3v24FieldKey.LYRICS);
                } else if (id3v2Tag != null) {
                    lyrics = id3v2Tag.getFirst(FieldKey.LYRICS);
                }
            } catch (IOException | TagException | InvalidAudioFrameException | ReadOnlyFileException e) {
                e.printStackTrace();
            }
        }
        // Non-MP3 files, and MP3 files with no lyrics in their ID3v2 tag, fall back to the generic
        // tag; null is returned if none has lyrics.
        if (lyrics == null || lyrics.length() == 0) {
            try {
                Tag tag = AudioFileIO.read(new File(fileName)).getTag();
                if (tag != null) {
                    TagField lyricField = tag.getFirstField(FieldKey.LYRICS);
                    if (lyricField != null) {
                        lyrics = lyricField.toString();
                    }
                }
            } catch (CannotReadException | TagException | InvalidAudioFrameException
                    | IOException | ReadOnlyFileException | UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
        return lyrics;
    }

    /**
     * Does nothing, and never calls imgCallback, when path is null or names no existing file. The
     * task runs on the shared thread pool, so several covers can load at once.
     */
    public void processImageAsync(Context context, int process, int index, String path, String tempFileName, ImageCallback imgCallback,
                                  boolean mp3HeaderOnly) {
        if (path != null && new File(path).exists()) {
            synchronized (this.lock) {
                CoverLoadTask coverLoadTask = new CoverLoadTask(this,
                        imgCallback,
                        path,
                        tempFileName,
                        context,
                        process, index, mp3HeaderOnly);
                coverLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
            }
        }
    }

    /**
     * Only one of mp3File and audioFile is set per call. A failed read leaves that field as it
     * was, so it may still hold an earlier file.
     */
    public void loadTag(File file)
    {
        if(isMp3(file)) {
            try {
                mp3File = new MP3File(file);
            } catch (IOException | TagException | InvalidAudioFrameException | ReadOnlyFileException e) {
                e.printStackTrace();
            }
        } else {
            try {
                audioFile = AudioFileIO.read(file);
            } catch (IOException | TagException | InvalidAudioFrameException | ReadOnlyFileException | CannotReadException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs through AsyncTask.execute(), so deletions queue on the serial executor one after
     * another.
     */
    public void removeArtworkAsync(File file, Runnable callback) {
        new ArtworkDeleteTask(this, file, callback).execute();
    }

    /**
     * Changes only the copy loaded by loadTag and sets modified; nothing is written until
     * saveChanges. Returns silently if the matching copy was never loaded.
     */
    public void setTagField(File file, String value, FieldKey key) {
        if (isMp3(file)) {
            if(mp3File == null)
                return;
            try {
                if (mp3File.hasID3v1Tag()) {
                    try {
                        // Deletes every copy of the field before setting it, so the tag keeps a
                        // single value. One delete takes them all; a deleted track number still
                        // reads as present (0, or beside its total), so a repeat would never end.
                        if(mp3File.getID3v1Tag().hasField(key))
                            mp3File.getID3v1Tag().deleteField(key);
                        // A field that ID3v1 has no slot for (lyrics, album artist) goes to the
                        // ID3v2 tag alone.
                        mp3File.getID3v1Tag().setField(key, value);
                    } catch (Exception ignored){
                    }
                }
                // Errors from ID3v1 and from deleting the old v2 field are ignored, but a
                // TagException from setField on the v2 tag skips the rest and leaves modified
                // unchanged.
                if (mp3File.hasID3v2Tag()) {
                    try {
                        if(mp3File.getID3v2Tag().hasField(key))
                            mp3File.getID3v2Tag().deleteField(key);
                    } catch (Exception ignored){
                    }
                    mp3File.getID3v2Tag().setField(key, value);
                    mp3File.getID3v2Tag().getMajorVersion();
                    // The edited tag is converted to ID3v2.3 and stored back, so the file is saved
                    // as v2.3 whatever version it had.
                    mp3File.setID3v2Tag((AbstractID3v2Tag) mp3File.convertTag(mp3File.getID3v2Tag(), ID3V2Version.ID3_V23));
                } else if (mp3File.hasID3v1Tag()) {
                    Tag tag = mp3File.createDefaultTag();
                    tag.setField(key, value);
                    mp3File.setID3v2Tag((AbstractID3v2Tag) mp3File.convertTag(tag, ID3V2Version.ID3_V23));
                    mp3File.getID3v2Tag().setField(FieldKey.TRACK, mp3File.getID3v1Tag().getFirst(FieldKey.TRACK));
                    mp3File.getID3v2Tag().setField(FieldKey.TITLE, mp3File.getID3v1Tag().getFirst(FieldKey.TITLE));
                    mp3File.getID3v2Tag().setField(FieldKey.ALBUM, mp3File.getID3v1Tag().getFirst(FieldKey.ALBUM));
                    mp3File.getID3v2Tag().setField(FieldKey.ARTIST, mp3File.getID3v1Tag().getFirst(FieldKey.ARTIST));
                    mp3File.getID3v2Tag().setField(FieldKey.YEAR, mp3File.getID3v1Tag().getFirst(FieldKey.YEAR));
                    mp3File.getID3v2Tag().setField(FieldKey.GENRE, mp3File.getID3v1Tag().getFirst(FieldKey.GENRE));
                    mp3File.getID3v2Tag().setField(FieldKey.COMMENT, mp3File.getID3v1Tag().getFirst(FieldKey.COMMENT));
                    mp3File.setID3v2Tag((AbstractID3v2Tag) mp3File.convertTag(mp3File.getID3v2Tag(), ID3V2Version.ID3_V23));
                } else {
                    Tag tag = mp3File.createDefaultTag();
                    tag.setField(key, value);
                    mp3File.setID3v2Tag((AbstractID3v2Tag) mp3File.convertTag(tag, ID3V2Version.ID3_V23));
                }
                modified = true;
            } catch (TagException e) {
                e.printStackTrace();
            }
        } else {
            if (audioFile == null)
                return;
            try {
                // A non-MP3 file without a tag gets a default one built for its format.
                if (audioFile.getTag() == null) {
                    final Tag tag = audioFile.createDefaultTag();
                    tag.setField(key, value);
                    audioFile.setTag(tag);
                }else
                    audioFile.getTag().setField(key, value);
                modified = true;
            } catch (FieldDataInvalidException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like setTagField, it changes only the loaded copy, so it needs loadTag on this file first
     * and saveChanges afterwards.
     */
    public void setArtwork(File file, Artwork artwork) {
        if (isMp3(file)) {
            try {
                // Replaces the artwork in the generic, v2.4 and v2 views of the tag, so no old
                // image is left in any of them. An ID3v1 tag holds no artwork, so a file with only
                // that tag gets a new ID3v2 tag below.
                if (mp3File.hasID3v2Tag()) {
                    mp3File.getTag().deleteArtworkField();
                    mp3File.getTag().addField(artwork);
                    mp3File.getID3v2TagAsv24().deleteArtworkField();
                    mp3File.getID3v2TagAsv24().addField(artwork);
                    mp3File.getID3v2Tag().deleteArtworkField();
                    mp3File.getID3v2Tag().addField(artwork);
                } else {
                    Tag tag = mp3File.createDefaultTag();
                    tag.setField(artwork);
                    mp3File.setID3v2Tag((AbstractID3v2Tag) mp3File.convertTag(tag, ID3V2Version.ID3_V23));
                }
                modified = true;
            } catch (TagException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (audioFile.getTag() == null)
                    audioFile.setTag(audioFile.createDefaultTag());
                audioFile.getTag().setField(artwork);
                modified = true;
            } catch (FieldDataInvalidException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens its own copy of the file rather than using the loaded one. For an MP3 the v2.4 view is
     * tried, then the raw v2 tag; if that finds nothing, or the file is not an MP3, the generic
     * tag is read. Any failure, including running out of memory, yields null.
     */
    public Artwork getArtwork(File file) {
        boolean isMp3 = isMp3(file);
        Artwork artwork = null;
        if (isMp3) {
            try {
                MP3File mp3file = new MP3File(file, 14, true);
                ID3v24Tag id3v24Tag = mp3file.getID3v2TagAsv24();
                AbstractID3v2Tag id3v2Tag = mp3file.getID3v2Tag();

                if (id3v24Tag != null) {
                    artwork = id3v24Tag.getFirstArtwork();
                } else if (id3v2Tag != null) {
                    artwork = id3v2Tag.getFirstArtwork();
                }
            } catch (NullPointerException | IOException | TagException | InvalidAudioFrameException | ReadOnlyFileException e) {
                e.printStackTrace();
            }
        }
        if (artwork == null) {
            try {
                AudioFile audioFile = AudioFileIO.read(file);
                if(audioFile != null && audioFile.getTag() != null) {
                    artwork = audioFile.getTag().getFirstArtwork();
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return artwork;
    }

    /**
     * A loaded MP3 copy takes priority over audioFile. The flag and mp3File are reset even when
     * nothing was written or the commit failed, so unsaved MP3 edits are dropped; audioFile is
     * kept.
     */
    public void saveChanges() {
        if (mp3File != null) {
            if (modified)
                try {
                    mp3File.commit();
                } catch (CannotWriteException e) {
                    e.printStackTrace();
                }
        } else if (audioFile != null) {
            if(modified) {
                try {
                    audioFile.commit();
                } catch (CannotWriteException e1) {
                    e1.printStackTrace();
                }
            }
        }
        modified = false;
        mp3File = null;
    }

    /**
     * An MP3 with artwork in its ID3v2 tag answers true at once; otherwise, and for other formats,
     * the generic tag decides, with any failure giving false.
     */
    public boolean hasArtwork(File file)
    {
        if(isMp3(file)) {
            int artCount = 0;
            try {
                MP3File mp3file = new MP3File(file, 14, true);
                AbstractID3v2Tag tag = mp3file.getID3v2Tag();
                if (tag != null)
                    artCount = tag.getArtworkList().size();
            } catch (IOException | TagException | InvalidAudioFrameException | ReadOnlyFileException e) {
                e.printStackTrace();
            }
            if (artCount > 0)
                return true;
        }
        try {
            AudioFile audioFile = AudioFileIO.read(file);
            if(audioFile != null && audioFile.getTag() != null) {
                final int size = audioFile.getTag().getArtworkList().size();
                return size > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface ImageCallback {

        void onImageProcessed(Bitmap bitmap, String imgType, String tempFileName, int process, int index, long textureId);
    }
}
