package com.as.quarovex.dragndrop;

import java.util.Comparator;

final class ArtistOrderComparator
        implements Comparator
{

    ArtistOrderComparator() {
    }

    /**
     * Ascending artist, case-sensitive (the case-insensitive one is ArtistAscComparator). A null
     * artist on either side yields 0.
     */
    public int compareItems(Item mi1, Item mi2)
    {
        if(mi1.getArtist() == null || mi2.getArtist() == null)
        {
            return 0;
        } else
        {
            return mi1.getArtist().compareTo(mi2.getArtist());
        }
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
