package com.as.quarovex.dragndrop;

import java.util.Comparator;

final class ArtistAscComparator
        implements Comparator
{

    ArtistAscComparator() {
    }

    /**
     * Case-insensitive by upper-casing. Items with a null artist sort before all others and
     * compare equal to each other.
     */
    public int compareItems(Item item, Item item1)
    {
        if(item.getArtist() == null || item1.getArtist() == null)
        {
            return item.getArtist() == null ? (item1.getArtist() == null ? 0 : -1) : 1;
        } else
        {
            return item.getArtist().toUpperCase().compareTo(item1.getArtist().toUpperCase());
        }
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }


}
