package com.as.quarovex.dragndrop;

import java.util.Comparator;

/**
 * Raw Comparator over Item by getSize, with the test reversed.
 */
final class SizeDescComparator
        implements Comparator
{

    SizeDescComparator() {
    }

    /**
     * Largest file first.
     */
    public int compareItems(Item mi1, Item mi2)
    {
        if(mi1.getSize() == mi2.getSize())
            return 0;
        // The smaller size returns 1 and so sorts after the larger.
        return mi1.getSize() < mi2.getSize()?1:-1;
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
