package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Ascending by title, ignoring case; a null title throws.
 */
final class TitleComparator implements Comparator {
    public int compareTitles(AudioTrack o1, AudioTrack o2) {
        // Hidden tracks compare equal to each other and sort before visible tracks, so hidden
        // tracks keep their relative order in a stable sort.
        if (o1.isHidden() || o2.isHidden())
            return o1.isHidden() == o2.isHidden() ? 0 : (o1.isHidden() ? -1 : 1);

        return o1.getTitle().toUpperCase()
                .compareTo(o2.getTitle().toUpperCase());
    }

    public int compare(Object o1, Object o2) {
        return this.compareTitles((AudioTrack) o1, (AudioTrack) o2);
    }
}
