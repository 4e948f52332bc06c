/*
 * Raw Comparator that casts both arguments to Item and orders them by getArtist, with nulls
 * handled before the String comparison.
 */
package com.as.quarovex.dragndrop;

import java.util.Comparator;

final class ArtistOrderComparator
        implements Comparator
{

    ArtistOrderComparator() {
    }

    /**
     * Ascending artist, case-sensitive (the case-insensitive one is ArtistAscComparator). A null
     * artist sorts before any non-null artist; two null artists yield 0.
     */
    public int compareItems(Item mi1, Item mi2)
    {
        if(mi1.getArtist() == null || mi2.getArtist() == null)
        {
            return mi1.getArtist() == null ? (mi2.getArtist() == null ? 0 : -1) : 1;
        } else
        {
            // String.compareTo compares UTF-16 units, so every uppercase ASCII letter sorts before
            // any lowercase one.
            return mi1.getArtist().compareTo(mi2.getArtist());
        }
    }

    public int compare(Object obj, Object obj1) {
        return compareItems((Item)obj, (Item)obj1);
    }
}
