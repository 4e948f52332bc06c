/*
 * Raw Comparator over Item by getRating, larger ratings first.
 */
package com.as.quarovex.dragndrop;

import java.util.Comparator;

final class RatingDescComparator
        implements Comparator
{

    RatingDescComparator() {
    }

    /**
     * Highest rating first.
     */
    public int compareItems(Item mi1, Item mi2)
    {
        if(mi1.getRating() == mi2.getRating())
            return 0;
        // e.g. ratings 2 and 5 give 1, so 5 comes before 2.
        return mi1.getRating() < mi2.getRating()?1:-1;
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
