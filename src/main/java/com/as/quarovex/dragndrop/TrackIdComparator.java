package com.as.quarovex.dragndrop;

import java.util.Comparator;

/**
 * Raw Comparator that casts both arguments to Item and orders them by getId.
 */
final class TrackIdComparator
        implements Comparator
{

    TrackIdComparator() {
    }

    /**
     * Ascending track id.
     */
    public int compareItems(Item mi1, Item mi2)
    {
        if(mi1.getId() == mi2.getId())
            return 0;
        // Only -1, 0 or 1 come back, so no subtraction of ids can overflow.
        return mi1.getId() > mi2.getId()?1:-1;
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
