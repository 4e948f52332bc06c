package com.as.quarovex.dragndrop;

import java.util.Comparator;

final class ArtistDescComparator
        implements Comparator
{

    ArtistDescComparator() {
    }

    /**
     * Descending by swapping operands. Items with a null artist sort after all others and compare
     * equal to each other.
     */
    public int compareItems(Item item, Item item1)
    {
        if(item.getArtist() == null || item1.getArtist() == null)
        {
            return item.getArtist() == null ? (item1.getArtist() == null ? 0 : 1) : -1;
        } else
        {
            return item1.getArtist().toUpperCase().compareTo(item.getArtist().toUpperCase());
        }
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
