package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Ascending by size; hidden tracks sort first and compare equal to each other.
 */
final class SizeComparator implements Comparator {
    public int compareSizes(AudioTrack o1, AudioTrack o2) {
        if (o1.isHidden() || o2.isHidden())
            return Boolean.compare(o2.isHidden(), o1.isHidden());

        return o1.getSize() == o2.getSize() ? 0
                : o1.getSize() < o2.getSize() ? -1
                : 1;
    }

    public int compare(Object o1, Object o2) {
        return this.compareSizes((AudioTrack) o1, (AudioTrack) o2);
    }
}
