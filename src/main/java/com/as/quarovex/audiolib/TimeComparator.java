package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Ascending by time, without subtraction; hidden tracks sort before all others and compare equal to each other.
 */
final class TimeComparator implements Comparator {
    public int compareTimes(AudioTrack o1, AudioTrack o2) {
        if (o1.isHidden() || o2.isHidden())
            return o1.isHidden() == o2.isHidden() ? 0 : o1.isHidden() ? -1 : 1;

        return o1.getTime() == o2.getTime() ? 0 : o1.getTime() < o2.getTime()?
                -1 : 1;
    }

    public int compare(Object o1, Object o2) {
        return this.compareTimes((AudioTrack) o1, (AudioTrack) o2);
    }
}
