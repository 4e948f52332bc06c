package com.as.quarovex.dragndrop;

import java.util.Comparator;

/**
 * Raw Comparator that casts both arguments to Item and orders them by getYear.
 */
final class YearComparator
        implements Comparator
{

    YearComparator() {
    }

    /**
     * Ascending year.
     */
    public int compareItems(Item mi1, Item mi2)
    {
        if(mi1.getYear() == mi2.getYear())
            return 0;
        // Returns a sign rather than a difference, so no year values can overflow.
        return mi1.getYear() > mi2.getYear()?1:-1;
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
