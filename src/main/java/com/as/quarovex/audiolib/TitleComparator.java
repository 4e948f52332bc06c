package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Ascending by title, ignoring case; a null title throws.
 */
final class TitleComparator implements Comparator {
    public int compareTitles(AudioTrack o1, AudioTrack o2) {
        // Any hidden track compares equal to everything, so hidden tracks keep their relative
        // place in a stable sort.
        if (o1.isHidden() || o2.isHidden())
            return 0;

        return o1.getTitle().toUpperCase()
                .compareTo(o2.getTitle().toUpperCase());
    }

    public int compare(Object o1, Object o2) {
        return this.compareTitles((AudioTrack) o1, (AudioTrack) o2);
    }
}
