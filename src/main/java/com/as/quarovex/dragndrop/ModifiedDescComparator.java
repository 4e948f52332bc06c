/*
 * Raw Comparator over Item by getModified with the sense reversed, so larger values come first.
 */
package com.as.quarovex.dragndrop;

import java.util.Comparator;

final class ModifiedDescComparator
        implements Comparator
{

    ModifiedDescComparator() {
    }

    /**
     * Newest file date first.
     */
    public int compareItems(Item mi1, Item mi2)
    {
        if(mi1.getModified() == mi2.getModified())
            return 0;
        // e.g. 100 against 200 returns 1, so 200 sorts first.
        return mi1.getModified() < mi2.getModified()?1:-1;
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
