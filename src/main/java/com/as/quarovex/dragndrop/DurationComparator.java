/*
 * Orders items by ascending duration and returns only -1, 0 or 1. Two long values are never
 * subtracted into an int, so large durations cannot overflow the result.
 */
package com.as.quarovex.dragndrop;

import java.util.Comparator;

final class DurationComparator
        implements Comparator
{

    DurationComparator() {
    }

    public int compareItems(Item mi1, Item mi2)
    {
        if(mi1.getDuration() == mi2.getDuration())
            return 0;
        return mi1.getDuration() >= mi2.getDuration()?1:-1;
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
