package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Descending by size, with o2 compared against o1; hidden tracks sort first and compare equal to each other.
 */
final class SizeDescComparator implements Comparator {
    public int compareSizesDesc(AudioTrack o1, AudioTrack o2) {
        if (o1.isHidden() || o2.isHidden())
            return Boolean.compare(o2.isHidden(), o1.isHidden());

        return o2.getSize() == o1.getSize() ? 0
                : o2.getSize() < o1.getSize() ? -1
                : 1;
    }

    public int compare(Object o, Object o1) {
        return this.compareSizesDesc((AudioTrack) o, (AudioTrack) o1);
    }
}
