package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Descending by time, with o2 compared against o1; hidden tracks compare equal to each other and sort before the rest.
 */
final class TimeDescComparator implements Comparator {
    public int compareTimesDesc(AudioTrack o1, AudioTrack o2) {
        if (o1.isHidden() || o2.isHidden())
            return o1.isHidden() == o2.isHidden() ? 0 : (o1.isHidden() ? -1 : 1);

        return o2.getTime() == o1.getTime() ? 0 : o2.getTime() < o1.getTime()?
                -1 : 1;
    }

    public int compare(Object o1, Object o2) {
        return this.compareTimesDesc((AudioTrack) o1, (AudioTrack) o2);
    }
}
