package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Descending by path, ignoring case; hidden tracks sort first and compare equal to each other, so sorts keep their order.
 */
final class PathDescComparator implements Comparator {
    public int comparePathsDesc(AudioTrack o1, AudioTrack o2) {
        if (o1.isHidden() || o2.isHidden())
            return Boolean.compare(o2.isHidden(), o1.isHidden());

        return o2.getPath().toUpperCase()
                .compareTo(o1.getPath().toUpperCase());
    }

    public int compare(Object o1, Object o2) {
        return this.comparePathsDesc((AudioTrack) o1, (AudioTrack) o2);
    }
}
