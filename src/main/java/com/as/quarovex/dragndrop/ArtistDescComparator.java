package com.as.quarovex.dragndrop;

import java.util.Comparator;

final class ArtistDescComparator
        implements Comparator
{

    ArtistDescComparator() {
    }

    /**
     * Descending by swapping operands. A null artist on either side compares equal, leaving those
     * items unordered.
     */
    public int compareItems(Item item, Item item1)
    {
        if(item.getArtist() == null || item1.getArtist() == null)
        {
            return 0;
        } else
        {
            return item1.getArtist().toUpperCase().compareTo(item.getArtist().toUpperCase());
        }
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
