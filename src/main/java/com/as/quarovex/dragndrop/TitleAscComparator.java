package com.as.quarovex.dragndrop;

import java.util.Comparator;

final class TitleAscComparator
        implements Comparator
{

    TitleAscComparator() {
    }

    /**
     * Case-insensitive ascending order. Items with a null title sort before all others and compare
     * equal to each other.
     */
    public int compareItems(Item item, Item item1)
    {
        if(item.getTitle() == null || item1.getTitle() == null)
        {
            return item.getTitle() == null ? (item1.getTitle() == null ? 0 : -1) : 1;
        } else
        {
            return item.getTitle().toUpperCase().compareTo(item1.getTitle().toUpperCase());
        }
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
