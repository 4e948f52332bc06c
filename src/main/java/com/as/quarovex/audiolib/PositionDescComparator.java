package com.as.quarovex.audiolib;

import java.util.Comparator;

/**
 * Descending by position; hidden tracks sort first and compare equal to each other.
 */
final class PositionDescComparator implements Comparator {
    public int comparePositionsDesc(AudioTrack o1, AudioTrack o2) {
        if (o1.isHidden() || o2.isHidden())
            return Boolean.compare(o2.isHidden(), o1.isHidden());

        // Explicit comparisons instead of subtraction, so extreme values cannot overflow.
        return o2.getPosition() == o1.getPosition()? 0 : o2.getPosition() < o1.getPosition()?
                -1 : 1;
    }

    public int compare(Object o1, Object o2) {
        return this.comparePositionsDesc((AudioTrack) o1, (AudioTrack) o2);
    }
}
