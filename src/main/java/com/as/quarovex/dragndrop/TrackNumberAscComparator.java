package com.as.quarovex.dragndrop;

import java.util.Comparator;

/**
 * Raw Comparator that casts both arguments to Item and orders them by getTrackNumber.
 */
final class TrackNumberAscComparator
        implements Comparator
{

    TrackNumberAscComparator() {
    }

    /**
     * Ascending track number.
     */
    public int compareItems(Item mi1, Item mi2)
    {
        if(mi1.getTrackNumber() == mi2.getTrackNumber())
            return 0;
        // Equal numbers give 0; otherwise only the sign is returned, never a difference.
        return mi1.getTrackNumber() > mi2.getTrackNumber()?1:-1;
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
