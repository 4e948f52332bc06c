package com.as.quarovex.dragndrop;

import java.util.Comparator;

final class TitleAscComparator
        implements Comparator
{

    TitleAscComparator() {
    }

    /**
     * Case-insensitive ascending order. A null title on either side yields 0, so those items stay
     * where the sort leaves them.
     */
    public int compareItems(Item item, Item item1)
    {
        if(item.getTitle() == null || item1.getTitle() == null)
        {
            return 0;
        } else
        {
            return item.getTitle().toUpperCase().compareTo(item1.getTitle().toUpperCase());
        }
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
