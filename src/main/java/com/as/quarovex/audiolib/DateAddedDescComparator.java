package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Descending by date added, with o2 compared against o1; hidden tracks sort before all others and compare equal to each other.
 */
final class DateAddedDescComparator implements Comparator {
    public int compareDateAddedDesc(AudioTrack o1, AudioTrack o2) {
        if (o1.isHidden() || o2.isHidden())
            return Boolean.compare(o2.isHidden(), o1.isHidden());

        return o2.getDateAdded() == o1.getDateAdded() ? 0
                : o2.getDateAdded() < o1.getDateAdded() ? -1
                : 1;
    }

    public int compare(Object o1, Object o2) {
        return this.compareDateAddedDesc((AudioTrack) o1, (AudioTrack) o2);
    }
}
