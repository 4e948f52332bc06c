/*
 * Plain JUnit test of Item's static comparators, sorting small lists and reading back ids. item
 * gives every numeric field one value n, so the same three items serve every numeric comparator.
 * order sorts a copy of the items and returns their ids in sorted order.
 */
package com.as.quarovex.dragndrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

/** Item's comparators: each orders by its own field, Asc up and Desc down, equal fields tie. */
public class ItemComparatorRulesTest {

    /** id, title, artist, path, duration, dateAdded, year, modified, addedTime, trackNumber, rating, size. */
    private static Item item(long id, String title, String artist, String path, long n) {
        // n is cast to int for the int slots; the values used here fit easily.
        return new Item(id, title, 0, 0, path, n, "", artist, "", n, 0, 0, 0, (int) n, n, n, (int) n, (int) n, n, "");
    }

    private static List<Long> order(Comparator c, Item... items) {
        List<Item> list = new ArrayList<>(Arrays.asList(items));
        Collections.sort(list, c);
        List<Long> ids = new ArrayList<>();
        for (Item i : list) ids.add(i.getId());
        return ids;
    }

    @Test
    public void numericComparatorsOrderByTheirFieldBothWays() {
        // With n of 30, 10 and 20, ascending gives ids 2, 3, 1 and descending gives 1, 3, 2.
        Item a = item(1, "b", "x", "/b", 30), b = item(2, "a", "y", "/a", 10), c = item(3, "c", "z", "/c", 20);
        List<Long> up = Arrays.asList(2L, 3L, 1L), down = Arrays.asList(1L, 3L, 2L);
        Comparator[][] pairs = {
                {Item.dateAddedAscComparator, Item.dateAddedDescComparator},
                {Item.addedTimeAscComparator, Item.addedTimeDescComparator},
                {Item.modifiedAscComparator, Item.modifiedDescComparator},
                {Item.trackNumberAscComparator, Item.trackNumberDescComparator},
                {Item.ratingAscComparator, Item.ratingDescComparator},
                {Item.sizeAscComparator, Item.sizeDescComparator}};
        for (Comparator[] p : pairs) {
            // The comparator's class name is the failure message, naming the pair that broke.
            assertEquals(p[0].getClass().getSimpleName(), up, order(p[0], a, b, c));
            assertEquals(p[1].getClass().getSimpleName(), down, order(p[1], a, b, c));
            // An item with the same n but a different id and text compares equal, so these
            // comparators read their own field only.
            assertEquals(0, p[0].compare(a, item(9, "", "", "", 30)));
        }
        assertEquals(up, order(Item.yearComparator, a, b, c));
        assertEquals(up, order(Item.durationComparator, a, b, c));
        // Input c, a, b comes out as 1, 2, 3, the id order, which neither n nor title would give.
        assertEquals(Arrays.asList(1L, 2L, 3L), order(Item.trackIdComparator, c, a, b));
    }

    @Test
    public void artistOrderIsCaseSensitiveWhileArtistAscIgnoresCase() {
        Item upper = item(1, "", "Zed", "", 0), lower = item(2, "", "abba", "", 0);
        // The case-sensitive order puts Zed before abba, since uppercase letters sort before
        // lowercase.
        assertEquals(Arrays.asList(1L, 2L), order(Item.artistAscComparator, lower, upper));
        assertEquals(Arrays.asList(2L, 1L), order(Item.artistAscComparatorCi, upper, lower));
        // Abba sorts before abba for the same reason.
        assertTrue(Item.artistAscComparator.compare(item(3, "", "Abba", "", 0), lower) < 0);
    }
}
