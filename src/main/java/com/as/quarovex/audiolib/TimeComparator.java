package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Ascending by time, without subtraction; hidden tracks compare equal to any other.
 */
final class TimeComparator implements Comparator {
    public int compareTimes(AudioTrack o1, AudioTrack o2) {
        if (o1.isHidden() || o2.isHidden())
            return 0;

        return o1.getTime() == o2.getTime() ? 0 : o1.getTime() < o2.getTime()?
                -1 : 1;
    }

    public int compare(Object o1, Object o2) {
        return this.compareTimes((AudioTrack) o1, (AudioTrack) o2);
    }
}
