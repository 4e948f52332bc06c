package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Descending by date modified, with o2 compared against o1; hidden tracks sort before all others and compare equal to each other.
 */
final class DateModifiedDescComparator implements Comparator {
    public int compareDateModifiedDesc(AudioTrack o1, AudioTrack o2) {
        if (o1.isHidden() || o2.isHidden())
            return Boolean.compare(o2.isHidden(), o1.isHidden());

        return o2.getDateModified() == o1.getDateModified() ? 0
                : o2.getDateModified() < o1.getDateModified() ? -1
                : 1;
    }

    public int compare(Object o1, Object o2) {
        return this.compareDateModifiedDesc((AudioTrack) o1, (AudioTrack) o2);
    }
}
