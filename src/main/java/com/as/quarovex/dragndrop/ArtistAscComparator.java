package com.as.quarovex.dragndrop;

import java.util.Comparator;

final class ArtistAscComparator
        implements Comparator
{

    ArtistAscComparator() {
    }

    /**
     * Case-insensitive by upper-casing. If either artist is null the items compare equal, so null
     * artists keep no fixed place.
     */
    public int compareItems(Item item, Item item1)
    {
        if(item.getArtist() == null || item1.getArtist() == null)
        {
            return 0;
        } else
        {
            return item.getArtist().toUpperCase().compareTo(item1.getArtist().toUpperCase());
        }
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }


}
