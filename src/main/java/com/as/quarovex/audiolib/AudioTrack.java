/*
 * Holds one library entry's file and tag data in mutable fields reached through setters and
 * getters, and exposes sixteen shared comparators that order track lists by title, path, name,
 * time, position, date added, date modified or size, ascending or descending. Every comparator
 * casts its raw arguments to AudioTrack, puts hidden tracks before visible ones and treats two
 * hidden tracks as equal. The title, name and path comparators upper-case the string first, so a
 * null value there throws.
 */
package com.as.quarovex.audiolib;

import java.util.Comparator;

@SuppressWarnings({"ComparatorNotSerializable", "rawtypes"})
public class AudioTrack {

    // The comparator classes keep no fields, so one static instance of each serves every sort.
    public static Comparator titleComparator = new TitleComparator();
    public static Comparator titleDescComparator = new TitleDescComparator();
    public static Comparator pathComparator = new PathComparator();
    public static Comparator pathDescComparator = new PathDescComparator();
    public static Comparator nameComparator = new NameComparator();
    public static Comparator nameDescComparator = new NameDescComparator();
    public static Comparator timeComparator = new TimeComparator();
    public static Comparator timeDescComparator = new TimeDescComparator();
    public static Comparator positionComparator = new PositionComparator();
    public static Comparator positionDescComparator = new PositionDescComparator();
    public static Comparator dateAddedComparator = new DateAddedComparator();
    public static Comparator dateAddedDescComparator = new DateAddedDescComparator();
    public static Comparator dateModifiedComparator = new DateModifiedComparator();
    public static Comparator dateModifiedDescComparator = new DateModifiedDescComparator();
    public static Comparator sizeComparator = new SizeComparator();
    public static Comparator sizeDescComparator = new SizeDescComparator();
    private String path;
    private int depth;
    private String name;
    private long size;
    private boolean hidden;
    private long time;
    private String title;
    private long dateAdded;
    private long dateModified;
    private boolean selected;
    private int position;
    private long duration;

    // Builds a fresh instance and copies all twelve fields through the setters. This includes the
    // selected flag, so a copy of a selected track is selected too; the String fields share the
    // same immutable objects.
    public AudioTrack copy() {
        AudioTrack baos = new AudioTrack();
        baos.setName(name);
        baos.setSize(size);
        baos.setHidden(hidden);
        baos.setTime(time);
        baos.setTitle(title);
        baos.setPath(path);
        baos.setDateAdded(dateAdded);
        baos.setDateModified(dateModified);
        baos.setSelected(selected);
        baos.setDepth(depth);
        baos.setPosition(position);
        baos.setDuration(duration);
        return baos;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPosition() {
        return position;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getDepth() {
        return depth;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    // Returns copy() instead of calling super.clone, so no CloneNotSupportedException arises even
    // though Cloneable isn't implemented. The result is always a plain AudioTrack, even for a
    // subclass.
    @Override
    public Object clone() {
        return copy();
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    // Every comparator tests this flag before its sort key, so a hidden track's other fields never
    // affect its order.
    public boolean isHidden() {
        return hidden;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }
}
