package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Ascending by date added; hidden tracks sort before all others and compare equal to each other.
 */
final class DateAddedComparator implements Comparator {
    public int compareDateAdded(AudioTrack o1, AudioTrack o2) {
        if (o1.isHidden() || o2.isHidden())
            return o1.isHidden() == o2.isHidden() ? 0 : o1.isHidden() ? -1 : 1;

        // Compares the long values directly; casting a difference to int could flip the sign.
        return o1.getDateAdded() == o2.getDateAdded() ? 0
                : o1.getDateAdded() < o2.getDateAdded() ? -1
                : 1;
    }

    public int compare(Object o1, Object o2) {
        return this.compareDateAdded((AudioTrack) o1, (AudioTrack) o2);
    }
}
