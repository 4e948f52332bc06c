/*
 * Raw Comparator that casts both arguments to Item and orders them by getDateAdded, smaller first.
 */
package com.as.quarovex.dragndrop;

import java.util.Comparator;

final class DateAddedAscComparator
        implements Comparator
{

    DateAddedAscComparator() {
    }

    /**
     * Oldest date added first.
     */
    public int compareItems(Item mi1, Item mi2)
    {
        if(mi1.getDateAdded() == mi2.getDateAdded())
            return 0;
        // Returns a sign only, never a difference, so extreme values cannot overflow.
        return mi1.getDateAdded() > mi2.getDateAdded()?1:-1;
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
