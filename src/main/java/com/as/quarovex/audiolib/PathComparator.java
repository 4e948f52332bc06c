package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Ascending by path, ignoring case; hidden tracks sort before visible ones and compare equal to each other.
 */
final class PathComparator implements Comparator {
    public int comparePaths(AudioTrack o1, AudioTrack o2) {
        if (o1.isHidden() || o2.isHidden())
            return Boolean.compare(o2.isHidden(), o1.isHidden());

        return o1.getPath().toUpperCase()
                .compareTo(o2.getPath().toUpperCase());
    }

    public int compare(Object o1, Object o2) {
        return this.comparePaths((AudioTrack) o1, (AudioTrack) o2);
    }
}
