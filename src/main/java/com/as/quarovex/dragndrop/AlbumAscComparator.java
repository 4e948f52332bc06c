/*
 * Sorts items in ascending order of getPath(), comparing both paths after upper-casing them. If
 * either path is null, the pair compares equal and the method returns 0.
 */
package com.as.quarovex.dragndrop;

import java.util.Comparator;

final class AlbumAscComparator
        implements Comparator
{

    AlbumAscComparator() {
    }

    public int compareItems(Item mi1, Item mi2)
    {
        if(mi1.getPath() == null || mi2.getPath() == null)
        {
            return 0;
        } else
        {
            return mi1.getPath().toUpperCase().compareTo(mi2.getPath().toUpperCase());
        }
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
