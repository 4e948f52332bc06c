/*
 * Raw Comparator that casts both arguments to Item and orders them by getAddedTime.
 */
package com.as.quarovex.dragndrop;

import java.util.Comparator;

final class AddedTimeAscComparator
        implements Comparator
{

    AddedTimeAscComparator() {
    }

    /**
     * Earliest time added to the list first.
     */
    public int compareItems(Item mi1, Item mi2)
    {
        if(mi1.getAddedTime() == mi2.getAddedTime())
            return 0;
        // Yields only -1, 0 or 1, so no subtraction can overflow.
        return mi1.getAddedTime() > mi2.getAddedTime()?1:-1;
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
