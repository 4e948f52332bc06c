package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Ascending by position; explicit comparisons avoid int overflow, and hidden tracks sort first and compare equal to each other.
 */
final class PositionComparator implements Comparator {
    public int comparePositions(AudioTrack o1, AudioTrack o2) {
        if (o1.isHidden() || o2.isHidden())
            return Boolean.compare(o2.isHidden(), o1.isHidden());

        return o1.getPosition() == o2.getPosition()? 0 : o1.getPosition()
                < o2.getPosition()? -1 : 1;
    }

    public int compare(Object o1, Object o2) {
        return this.comparePositions((AudioTrack) o1, (AudioTrack) o2);
    }
}
