/*
 * Holds one track's metadata as a Parcelable so it can be passed through a Parcel, and publishes a
 * shared set of static comparators for sorting item lists. The parcel constructor and
 * writeToParcel must handle the twenty fields in exactly the same order, and the twenty-argument
 * constructor takes its parameters in that same order too. The value and copy constructors turn
 * null strings into empty ones. The parcel constructor keeps whatever strings the parcel holds, so
 * items read back from a parcel can carry nulls, which the comparators and isSameAs have to
 * tolerate.
 */
package com.as.quarovex.dragndrop;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class Item implements Parcelable {

      /**
       * Android locates a Parcelable's creator through this static field by name, so it must stay
       * named CREATOR; it is filled in by the static block below.
       */
      public static final Parcelable.Creator CREATOR;
      /**
       * These comparators are public, non-final statics shared by every caller, so reassigning one
       * changes sorting everywhere it is used. Note that artistAscComparator is an
       * ArtistOrderComparator, while the upper-casing ArtistAscComparator sits in
       * artistAscComparatorCi.
       */
      public static Comparator artistAscComparator;
      public static Comparator artistAscComparatorCi;
      public static Comparator artistDescComparator;
      public static Comparator titleAscComparator;
      public static Comparator titleDescComparator;
      public static Comparator albumAscComparator;
      public static Comparator albumDescComparator;
      public static Comparator durationComparator;
      public static Comparator dateAddedAscComparator;
      public static Comparator dateAddedDescComparator;
      public static Comparator addedTimeAscComparator;
      public static Comparator addedTimeDescComparator;
      public static Comparator modifiedAscComparator;
      public static Comparator modifiedDescComparator;
      public static Comparator trackNumberAscComparator;
      public static Comparator trackNumberDescComparator;
      public static Comparator ratingAscComparator;
      public static Comparator ratingDescComparator;
      public static Comparator sizeAscComparator;
      public static Comparator sizeDescComparator;
      public static Comparator yearComparator;
      public static Comparator trackIdComparator;
      private long        addedTime;
      private long        albumId;
      private String      album;
      private int         flags;
      private String      title;
      private long        artistId;
      private int         trackNumber;
      private String      displayName;
      private long        dateAdded;
      private int         rating;
      private int         mediaType;

      private String  lyrics;
      private long        modified;
      private long    duration;
      private String  path;
      private long        size;
      private int         bitrate;
      private long        trackId;
      private String  artist;
      private int         year;
      /**
       * Not parcelled, not passed by copy(), not set by either copying constructor and not checked
       * by isSameAs, so any parcelled or copied item starts with 0 here.
       */
      private int         inQueue;


    /**
     * Reads fields in the same sequence writeToParcel writes them. Swapping two reads, or adding a
     * field on only one side, shifts every later value into the wrong field. Unlike the other
     * constructors, this one does not replace null strings with empty ones.
     */
    protected Item(Parcel parcel)
    {
        trackId = -1L;
        trackId = parcel.readLong();
        title = parcel.readString();
        albumId = parcel.readLong();
        artistId = parcel.readLong();
        path = parcel.readString();
        duration = parcel.readLong();
        displayName = parcel.readString();
        artist = parcel.readString();
        album = parcel.readString();
        dateAdded = parcel.readLong();
        flags = parcel.readInt();
        bitrate = parcel.readInt();
        mediaType = parcel.readInt();
        year = parcel.readInt();
        modified = parcel.readLong();
        addedTime = parcel.readLong();
        trackNumber = parcel.readInt();
        rating = parcel.readInt();
        size = parcel.readLong();
        lyrics = parcel.readString();
    }


/**
 * A null only equals another null, so an empty string and a null compare as different. That
 * matters when a constructed item, whose strings are turned into "", is compared with one read
 * from a parcel, which may keep nulls.
 */
private boolean equalsNullSafe(String s, String s1)
    {
        if(s == null || s1 == null)
            return s == s1;
        else
            return s.equals(s1);
    }



    /**
     * Only the six String fields are touched. The setters can still store null afterwards, since
     * they bypass this method.
     */
    private void replaceNullsWithEmpty()
    {
        if(title == null)
            title = "";
        if(path == null)
            path = "";
        if(displayName == null)
            displayName = "";
        if(artist == null)
            artist = "";
        if(album == null)
            album = "";
        if(lyrics == null)
            lyrics = "";
    }


    /**
     * Parameters in order: trackId, title, albumId, artistId, path, duration, displayName, artist,
     * album, dateAdded, flags, bitrate, mediaType, year, modified, addedTime, trackNumber, rating,
     * size, lyrics. This is the same order the parcel uses, and copy() relies on it when passing
     * the fields positionally.
     */
    public Item(long l, String s, long l1, long l2, String s1, long l3, String s2, String s3, String s4, long l4, 
            int i, int j, int k, int i1, long l5, long l6, int j1, int k1, 
            long l7, String s5)
    {
        trackId = -1L;
        trackId = l;
        title = s;
        albumId = l1;
        artistId = l2;
        path = s1;
        duration = l3;
        displayName = s2;
        artist = s3;
        album = s4;
        dateAdded = l4;
        flags = i;
        bitrate = j;
        mediaType = k;
        year = i1;
        modified = l5;
        addedTime = l6;
        trackNumber = j1;
        rating = k1;
        size = l7;
        lyrics = s5;
        replaceNullsWithEmpty();
    }


    /**
     * With a null source, the numbers stay at 0 and trackId at -1, and every string becomes "".
     * With a non-null source, its null strings are also replaced by "".
     */
    public Item(Item item)
    {
        trackId = -1L;
        if(item != null)
        {
            trackId = item.getId();
            title = item.getTitle();
            albumId = item.getAlbumId();
            artistId = item.getArtistId();
            path = item.getPath();
            duration = item.getDuration();
            displayName = item.getDisplayName();
            artist = item.getArtist();
            album = item.getAlbum();
            dateAdded = item.getDateAdded();
            flags = item.getFlags();
            bitrate = item.getBitrate();
            mediaType = item.getMediaType();
            year = item.getYear();
            modified = item.getModified();
            addedTime = item.getAddedTime();
            trackNumber = item.getTrackNumber();
            rating = item.getRating();
            size = item.getSize();
            lyrics = item.getLyrics();
        }
        // This call sits outside the null check, so even a null source yields an item whose
        // strings are empty rather than null.
        replaceNullsWithEmpty();
    }

    /**
     * Builds a new Item through the value constructor, so any null strings in this instance come
     * out as "" in the copy. String references are shared, but strings are immutable.
     */
    public Item copy()
    {
        return new Item(trackId, title, albumId, artistId, path, duration, displayName, artist, album, dateAdded, flags, bitrate, mediaType, year, modified, addedTime, trackNumber, rating, size, lyrics);
    }

    /**
     * Returns copy() rather than calling super.clone(). Item does not implement Cloneable, so
     * Object.clone would throw CloneNotSupportedException.
     */
    public Object clone()
    {
        return copy();
    }

    /**
     * Returns 0 because writeToParcel writes no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    // Compares every field of both items, numbers first, then strings
    public boolean isSameAs(Item item1)
    {
        // The result stays false unless every nested check passes. Checks stop at the first
        // mismatch: trackId, then the other thirteen numeric fields, then six strings. A null
        // item1 throws NullPointerException at the first getter.
        boolean flag26 = false;
        boolean flag1 = trackId == item1.getId();
        if(flag1)
        {
            boolean flag2 = albumId ==  item1.getAlbumId();
            flag26 = false;
            if(flag2)
            {
                boolean flag3 = artistId == item1.getArtistId();
                flag26 = false;
                if(flag3)
                {
                    boolean flag4 = duration == item1.getDuration();
                    flag26 = false;
                    if(flag4)
                    {
                        boolean flag5 = dateAdded == item1.getDateAdded();
                        flag26 = false;
                        if(flag5)
                        {
                            boolean flag6 = flags == item1.getFlags();
                            flag26 = false;
                            if(flag6)
                            {
                                boolean flag7 = bitrate == item1.getBitrate();
                                flag26 = false;
                                if(flag7)
                                {
                                    boolean flag8 = mediaType == item1.getMediaType();
                                    flag26 = false;
                                    if(flag8)
                                    {
                                        boolean flag9 = year == item1.getYear();
                                        flag26 = false;
                                        if(flag9)
                                        {
                                            boolean flag10 = modified == item1.getModified();
                                            flag26 = false;
                                            if(flag10)
                                            {
                                                boolean flag11 = addedTime == item1.getAddedTime();
                                                flag26 = false;
                                                if(flag11)
                                                {
                                                    boolean flag12 = trackNumber == item1.getTrackNumber();
                                                    flag26 = false;
                                                    if(flag12)
                                                    {
                                                        boolean flag13 = rating == item1.getRating();
                                                        flag26 = false;
                                                        if(flag13)
                                                        {
                                                            boolean flag14 = size == item1.getSize();
                                                            flag26 = false;
                                                            if(flag14)
                                                            {
                                                                // String fields are compared case-sensitively
                                                                // through equalsNullSafe, so "" and null count as
                                                                // different values.
                                                                boolean flag15 = equalsNullSafe(path, item1.getPath());
                                                                flag26 = false;
                                                                if(flag15)
                                                                {
                                                                    boolean flag16 = equalsNullSafe(displayName, item1.getDisplayName());
                                                                    flag26 = false;
                                                                    if(flag16)
                                                                    {
                                                                        boolean flag17 = equalsNullSafe(artist, item1.getArtist());
                                                                        flag26 = false;
                                                                        if(flag17)
                                                                        {
                                                                            boolean flag18 = equalsNullSafe(album, item1.getAlbum());
                                                                            flag26 = false;
                                                                            if(flag18)
                                                                            {
                                                                                boolean flag19 = equalsNullSafe(lyrics, item1.getLyrics());
                                                                                flag26 = false;
                                                                                if(flag19)
                                                                                {
                                                                                    boolean flag20 = equalsNullSafe(title, item1.getTitle());
                                                                                    flag26 = false;
                                                                                    if(flag20)
                                                                                    {
                                                                                        // Reached only when all twenty fields match; inQueue
                                                                                        // is not part of the comparison.
                                                                                        flag26 = true;
                                                                                    }

                                                                                }
                                                                            }
                                                                        }
                                                                    }

                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return flag26;
    }

    /**
     * 1 marks a library track that the queue already holds.
     */
    public void setInQueue(int i)
    {
        inQueue = i;
    }

    public String getLyrics()
    {
        return lyrics;
    }

    /**
     * Setters store values as given, including null, without the null-to-empty replacement the
     * constructors apply.
     */
    public void setLyrics(String s)
    {
        lyrics = s;
    }


        public void setYear(int i)
    {
        year = i;
    }

    public void setAlbumId(long l)
    {
        albumId = l;
    }

    public void setTitle(String s)
    {
        title = s;
    }


    public int getRating()
    {
        return rating;
    }


    public void setTrackNumber(int i)
    {
        trackNumber = i;
    }

    public void setArtistId(long l)
    {
        artistId = l;
    }

    public void setPath(String s)
    {
        path = s;
    }


    public int getYear()
    {
        return year;
    }

    public void setMediaType(int i)
    {
        mediaType = i;
    }

    public void setArtist(String s)
    {
        artist = s;
    }


    public long getModified()
    {
        return modified;
    }

    public void setBitrate(int i)
    {
        bitrate = i;
    }

    public void setAlbum(String s)
    {
        album = s;
    }


    public long getAddedTime()
    {
        return addedTime;
    }

    public void setFlags(int i)
    {
        flags = i;
    }


    public int getTrackNumber()
    {
        return trackNumber;
    }

    public int getMediaType()
    {
        return mediaType;
    }

    public int getBitrate()
    {
        return bitrate;
    }

    public int getFlags()
    {
        return flags;
    }

    public long getDateAdded()
    {
        return dateAdded;
    }

    /**
     * Returns -1 for an item built by the copy constructor from a null source.
     */
    public long getId()
    {
        return trackId;
    }

    /** The track's row in its turn, which PlayTracksTask stores in the dateAdded slot. */
    public long getROWID()
    {
        return dateAdded;
    }

    public String getTitle()
    {
        return title;
    }

    public long getAlbumId()
    {
        return albumId;
    }

    public long getArtistId()
    {
        return artistId;
    }

    public String getPath()
    {
        return path;
    }

    public long getDuration()
    {
        return duration;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getArtist()
    {
        return artist;
    }


    public String getAlbum()
    {
        return album;
    }

    /**
     * Produces text such as {TITLE='Song', ALBUM='Disc', ARTIST='Band', DISPLAY_NAME='file'}.
     * ItemAdapter's filter matches search text against the lower-cased form of this string, so
     * changing its format changes which items a search finds.
     */
    public String toString()
    {
        return (new StringBuilder("{TITLE='")).append(title).append('\'').append(", ").append("ALBUM=").append('\'').append(album).append('\'').append(", ").append("ARTIST=").append('\'').append(artist).append('\'').append(", ").append("DISPLAY_NAME=").append('\'').append(displayName).append('\'').append('}').toString();
    }


    public long getSize()
    {
        return size;
    }

    public void setRating(int i)
    {
        rating = i;
    }

    public void setDateAdded(long l)
    {
        dateAdded = l;
    }

    /**
     * Joins title and artist with one space. A null title or artist is appended as the text "null"
     * by StringBuilder.
     */
    public String getDisplaySummary()
    {
        return (new StringBuilder()).append(title).append(" ").append(artist).toString();
    }


    /**
     * The flags argument i is ignored. The write order here is the contract the parcel constructor
     * reads back, and null strings are written as null.
     */
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeLong(trackId);
        parcel.writeString(title);
        parcel.writeLong(albumId);
        parcel.writeLong(artistId);
        parcel.writeString(path);
        parcel.writeLong(duration);
        parcel.writeString(displayName);
        parcel.writeString(artist);
        parcel.writeString(album);
        parcel.writeLong(dateAdded);
        parcel.writeInt(flags);
        parcel.writeInt(bitrate);
        parcel.writeInt(mediaType);
        parcel.writeInt(year);
        parcel.writeLong(modified);
        parcel.writeLong(addedTime);
        parcel.writeInt(trackNumber);
        parcel.writeInt(rating);
        parcel.writeLong(size);
        parcel.writeString(lyrics);
    }

    /**
     * Runs once when Item is first loaded, so all comparators and CREATOR exist before any static
     * field is read.
     */
    static
    {
        artistAscComparator = new ArtistOrderComparator();
        trackIdComparator = new TrackIdComparator();
        artistAscComparatorCi = new ArtistAscComparator();
        artistDescComparator = new ArtistDescComparator();
        titleAscComparator = new TitleAscComparator();
        titleDescComparator = new TitleDescComparator();
        albumAscComparator = new AlbumAscComparator();
        albumDescComparator = new AlbumDescComparator();
        durationComparator = new DurationComparator();
        dateAddedAscComparator = new DateAddedAscComparator();
        dateAddedDescComparator = new DateAddedDescComparator();
        addedTimeAscComparator = new AddedTimeAscComparator();
        addedTimeDescComparator = new AddedTimeDescComparator();
        modifiedAscComparator = new ModifiedAscComparator();
        modifiedDescComparator = new ModifiedDescComparator();
        trackNumberAscComparator = new TrackNumberAscComparator();
        trackNumberDescComparator = new TrackNumberDescComparator();
        ratingAscComparator = new RatingAscComparator();
        ratingDescComparator = new RatingDescComparator();
        sizeAscComparator = new SizeAscComparator();
        sizeDescComparator = new SizeDescComparator();
        yearComparator = new YearComparator();
        CREATOR = new ItemCreator();
    }
}
