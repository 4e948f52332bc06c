package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Descending by title, ignoring case; hidden tracks sort first and compare equal among themselves, and a null title throws.
 */
final class TitleDescComparator implements Comparator {
    public int compareTitlesDesc(AudioTrack o1, AudioTrack o2) {
        if (o1.isHidden() || o2.isHidden())
            return Boolean.compare(o2.isHidden(), o1.isHidden());

        return o2.getTitle().toUpperCase()
                .compareTo(o1.getTitle().toUpperCase());
    }

    public int compare(Object o, Object o1) {
        return this.compareTitlesDesc((AudioTrack) o, (AudioTrack) o1);
    }
}
