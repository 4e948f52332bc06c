package com.as.quarovex.dragndrop;

import java.util.Comparator;

final class TitleDescComparator
        implements Comparator
{

    TitleDescComparator() {
    }

    /**
     * Descending through operand swap, upper-cased. Items with a null title sort after all others
     * and compare equal to each other.
     */
    public int compareItems(Item item, Item item1)
    {
        if(item.getTitle() == null || item1.getTitle() == null)
        {
            return item.getTitle() == null ? (item1.getTitle() == null ? 0 : 1) : -1;
        } else
        {
            return item1.getTitle().toUpperCase().compareTo(item.getTitle().toUpperCase());
        }
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
