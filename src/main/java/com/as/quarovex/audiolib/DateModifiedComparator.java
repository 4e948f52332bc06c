package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Ascending by date modified; hidden tracks sort before all others and compare equal to each other.
 */
final class DateModifiedComparator implements Comparator {
    public int compareDateModified(AudioTrack o1, AudioTrack o2) {
        if (o1.isHidden() || o2.isHidden())
            return Boolean.compare(o2.isHidden(), o1.isHidden());

        return o1.getDateModified() == o2.getDateModified() ? 0
                : o1.getDateModified() < o2.getDateModified() ? -1
                : 1;
    }

    public int compare(Object o1, Object o2) {
        return this.compareDateModified((AudioTrack) o1, (AudioTrack) o2);
    }
}
