package com.as.quarovex.dragndrop;

import java.util.Comparator;

final class TitleDescComparator
        implements Comparator
{

    TitleDescComparator() {
    }

    /**
     * Descending through operand swap, upper-cased. A null title on either side yields 0 and
     * leaves the pair unordered.
     */
    public int compareItems(Item item, Item item1)
    {
        if(item.getTitle() == null || item1.getTitle() == null)
        {
            return 0;
        } else
        {
            return item1.getTitle().toUpperCase().compareTo(item.getTitle().toUpperCase());
        }
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
