package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Ascending by name, ignoring case; hidden tracks sort before visible ones and compare equal to each other.
 */
final class NameComparator implements Comparator {
    public int compareNames(AudioTrack o1, AudioTrack o2) {
        if (o1.isHidden() || o2.isHidden())
            return Boolean.compare(o2.isHidden(), o1.isHidden());

        return o1.getName().toUpperCase()
                .compareTo(o2.getName().toUpperCase());
    }

    public int compare(Object o1, Object o2) {
        return this.compareNames((AudioTrack) o1, (AudioTrack) o2);
    }
}
