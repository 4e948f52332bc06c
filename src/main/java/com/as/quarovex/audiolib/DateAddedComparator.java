package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Ascending by date added; hidden tracks compare equal to all others.
 */
final class DateAddedComparator implements Comparator {
    public int compareDateAdded(AudioTrack o1, AudioTrack o2) {
        if (o1.isHidden() || o2.isHidden())
            return 0;

        // Compares the long values directly; casting a difference to int could flip the sign.
        return o1.getDateAdded() == o2.getDateAdded() ? 0
                : o1.getDateAdded() < o2.getDateAdded() ? -1
                : 1;
    }

    public int compare(Object o1, Object o2) {
        return this.compareDateAdded((AudioTrack) o1, (AudioTrack) o2);
    }
}
