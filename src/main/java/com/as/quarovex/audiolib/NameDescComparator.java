package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Descending by name, ignoring case; hidden tracks sort first and compare equal to each other, and a null name throws.
 */
final class NameDescComparator implements Comparator {
    public int compareNamesDesc(AudioTrack o1, AudioTrack o2) {
        if (o1.isHidden() || o2.isHidden())
            return Boolean.compare(o2.isHidden(), o1.isHidden());

        return o2.getName().toUpperCase()
                .compareTo(o1.getName().toUpperCase());
    }

    public int compare(Object o1, Object o2) {
        return this.compareNamesDesc((AudioTrack) o1, (AudioTrack) o2);
    }
}
