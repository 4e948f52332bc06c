/*
 * Lists popup menus as arrays of string resource ids in display order and turns one array into
 * MenuItem objects with buildItems. Ids that appear in mainMenuTitles are built with MenuItem(id,
 * true), all others with MenuItem(id, false, true). Every array is filled by ResHelper.getStringId
 * lookups when the class is initialised, so ResHelper must resolve these names before the class is
 * first used. Every sort array starts with menu_titles_sort and follows its fields with
 * menu_titles_sort_order, A–Z and Z–A, which SortMenuIds turns into codes; only
 * sortMenuWithShuffle adds entries after that.
 */
package com.as.quarovex.menu;

import com.quarovex.app.ResHelper;

import java.util.ArrayList;

public class MenuTitles {
    /**
     * Private lookup set for isHeaderId; it also holds menu_titles_blank, so the blank entry in
     * sortMenuWithShuffle is built the same way as the titles.
     */
    private static final int[] mainMenuTitles = {
            ResHelper.getStringId("menu_titles_main"),
            ResHelper.getStringId("menu_titles_playlist"),
            ResHelper.getStringId("menu_titles_selection"),
            ResHelper.getStringId("menu_titles_sort"),
            ResHelper.getStringId("menu_titles_sort_order"),
            ResHelper.getStringId("menu_titles_blank"),
            ResHelper.getStringId("menu_titles_search")
    };

    /**
     * Twelve ids; the same list, in the same order, as sortMenuNoManual and sortFullMenu, though
     * each is a separate array and editing one leaves the others as they are.
     */
    public static final int[] sortMenu = {
            ResHelper.getStringId("menu_titles_sort"),
            ResHelper.getStringId("submenu_sort_artist"),
            ResHelper.getStringId("submenu_sort_track_name"),
            ResHelper.getStringId("submenu_sort_track_number"),
            ResHelper.getStringId("submenu_sort_file_name"),
            ResHelper.getStringId("submenu_sort_date_added"),
            ResHelper.getStringId("submenu_sort_file_date"),
            ResHelper.getStringId("submenu_sort_duration"),
            ResHelper.getStringId("submenu_sort_year"),
            ResHelper.getStringId("menu_titles_sort_order"),
            ResHelper.getStringId("submenu_sort_order_a_z"),
            ResHelper.getStringId("submenu_sort_order_z_a")};
    /**
     * One menu_titles_search entry followed by three plain entries.
     */
    public static final int[] searchMenu = {
            ResHelper.getStringId("menu_titles_search"),
            ResHelper.getStringId("info_track_dialog_youtube"),
            ResHelper.getStringId("info_track_dialog_google"),
            ResHelper.getStringId("info_track_dialog_copy"),
    };
    /**
     * The only array with submenu_sort_manual (code 9), placed after year, and the only one that
     * adds a blank entry and menu_queue_shuffle after Z–A; toSortCode returns -1 for both of
     * those.
     */
    public static final int[] sortMenuWithShuffle = {
            ResHelper.getStringId("menu_titles_sort"),
            ResHelper.getStringId("submenu_sort_artist"),
            ResHelper.getStringId("submenu_sort_track_name"),
            ResHelper.getStringId("submenu_sort_track_number"),
            ResHelper.getStringId("submenu_sort_file_name"),
            ResHelper.getStringId("submenu_sort_date_added"),
            ResHelper.getStringId("submenu_sort_file_date"),
            ResHelper.getStringId("submenu_sort_duration"),
            ResHelper.getStringId("submenu_sort_year"),
            ResHelper.getStringId("submenu_sort_manual"),
            ResHelper.getStringId("menu_titles_sort_order"),
            ResHelper.getStringId("submenu_sort_order_a_z"),
            ResHelper.getStringId("submenu_sort_order_z_a"),
            ResHelper.getStringId("menu_titles_blank"),
            ResHelper.getStringId("menu_queue_shuffle")};
    /**
     * Same as sortMenu; it has no submenu_sort_manual, unlike sortMenuWithShuffle.
     */
    public static final int[] sortMenuNoManual = {
            ResHelper.getStringId("menu_titles_sort"),
            ResHelper.getStringId("submenu_sort_artist"),
            ResHelper.getStringId("submenu_sort_track_name"),
            ResHelper.getStringId("submenu_sort_track_number"),
            ResHelper.getStringId("submenu_sort_file_name"),
            ResHelper.getStringId("submenu_sort_date_added"),
            ResHelper.getStringId("submenu_sort_file_date"),
            ResHelper.getStringId("submenu_sort_duration"),
            ResHelper.getStringId("submenu_sort_year"),
            ResHelper.getStringId("menu_titles_sort_order"),
            ResHelper.getStringId("submenu_sort_order_a_z"),
            ResHelper.getStringId("submenu_sort_order_z_a")};
    /**
     * Only two fields, artist and track count, which map to codes 1 and 10.
     */
    public static final int[] sortCountMenu = {
            ResHelper.getStringId("menu_titles_sort"),
            ResHelper.getStringId("submenu_sort_artist"),
            ResHelper.getStringId("submenu_sort_track_count"),
            ResHelper.getStringId("menu_titles_sort_order"),
            ResHelper.getStringId("submenu_sort_order_a_z"),
            ResHelper.getStringId("submenu_sort_order_z_a")};
    /**
     * The only array with submenu_sort_album; fields artist, album, track count and year map to
     * codes 1, 15, 10 and 8.
     */
    public static final int[] sortAlbumMenu = {
            ResHelper.getStringId("menu_titles_sort"),
            ResHelper.getStringId("submenu_sort_artist"),
            ResHelper.getStringId("submenu_sort_album"),
            ResHelper.getStringId("submenu_sort_track_count"),
            ResHelper.getStringId("submenu_sort_year"),
            ResHelper.getStringId("menu_titles_sort_order"),
            ResHelper.getStringId("submenu_sort_order_a_z"),
            ResHelper.getStringId("submenu_sort_order_z_a")
    };
    /**
     * The only array with submenu_sort_genres; genres and track count map to codes 11 and 10.
     */
    public static final int[] sortGenresMenu = {
            ResHelper.getStringId("menu_titles_sort"),
            ResHelper.getStringId("submenu_sort_genres"),
            ResHelper.getStringId("submenu_sort_track_count"),
            ResHelper.getStringId("menu_titles_sort_order"),
            ResHelper.getStringId("submenu_sort_order_a_z"),
            ResHelper.getStringId("submenu_sort_order_z_a")};
    /**
     * File name comes first here, and folders file size (code 12), found in no other array, takes
     * the place of year.
     */
    public static final int[] sortFolderMenu = {
            ResHelper.getStringId("menu_titles_sort"),
            ResHelper.getStringId("submenu_sort_file_name"),
            ResHelper.getStringId("submenu_sort_artist"),
            ResHelper.getStringId("submenu_sort_track_name"),
            ResHelper.getStringId("submenu_sort_track_number"),
            ResHelper.getStringId("submenu_sort_date_added"),
            ResHelper.getStringId("submenu_sort_file_date"),
            ResHelper.getStringId("submenu_sort_duration"),
            ResHelper.getStringId("submenu_sort_folders_file_size"),
            ResHelper.getStringId("menu_titles_sort_order"),
            ResHelper.getStringId("submenu_sort_order_a_z"),
            ResHelper.getStringId("submenu_sort_order_z_a")};
    /**
     * Has neither artist nor file name, so track name leads the fields.
     */
    public static final int[] sortTitleMenu = {
            ResHelper.getStringId("menu_titles_sort"),
            ResHelper.getStringId("submenu_sort_track_name"),
            ResHelper.getStringId("submenu_sort_track_number"),
            ResHelper.getStringId("submenu_sort_date_added"),
            ResHelper.getStringId("submenu_sort_file_date"),
            ResHelper.getStringId("submenu_sort_duration"),
            ResHelper.getStringId("submenu_sort_year"),
            ResHelper.getStringId("menu_titles_sort_order"),
            ResHelper.getStringId("submenu_sort_order_a_z"),
            ResHelper.getStringId("submenu_sort_order_z_a")};
    /**
     * Four fields ending with duration, code 7.
     */
    public static final int[] sortDurationMenu = {
            ResHelper.getStringId("menu_titles_sort"),
            ResHelper.getStringId("submenu_sort_artist"),
            ResHelper.getStringId("submenu_sort_track_name"),
            ResHelper.getStringId("submenu_sort_track_number"),
            ResHelper.getStringId("submenu_sort_duration"),
            ResHelper.getStringId("menu_titles_sort_order"),
            ResHelper.getStringId("submenu_sort_order_a_z"),
            ResHelper.getStringId("submenu_sort_order_z_a")};
    /**
     * sortMenu without file name, leaving eleven ids.
     */
    public static final int[] sortDateMenu = {
            ResHelper.getStringId("menu_titles_sort"),
            ResHelper.getStringId("submenu_sort_artist"),
            ResHelper.getStringId("submenu_sort_track_name"),
            ResHelper.getStringId("submenu_sort_track_number"),
            ResHelper.getStringId("submenu_sort_date_added"),
            ResHelper.getStringId("submenu_sort_file_date"),
            ResHelper.getStringId("submenu_sort_duration"),
            ResHelper.getStringId("submenu_sort_year"),
            ResHelper.getStringId("menu_titles_sort_order"),
            ResHelper.getStringId("submenu_sort_order_a_z"),
            ResHelper.getStringId("submenu_sort_order_z_a")};
    /**
     * Identical in content to sortMenu.
     */
    public static final int[] sortFullMenu = {
            ResHelper.getStringId("menu_titles_sort"),
            ResHelper.getStringId("submenu_sort_artist"),
            ResHelper.getStringId("submenu_sort_track_name"),
            ResHelper.getStringId("submenu_sort_track_number"),
            ResHelper.getStringId("submenu_sort_file_name"),
            ResHelper.getStringId("submenu_sort_date_added"),
            ResHelper.getStringId("submenu_sort_file_date"),
            ResHelper.getStringId("submenu_sort_duration"),
            ResHelper.getStringId("submenu_sort_year"),
            ResHelper.getStringId("menu_titles_sort_order"),
            ResHelper.getStringId("submenu_sort_order_a_z"),
            ResHelper.getStringId("submenu_sort_order_z_a")};

    /**
     * Returns a new list with one MenuItem per id in array order; an empty array gives an empty
     * list and repeated ids give repeated items.
     */
    public static ArrayList buildItems(int[] menu) {
        ArrayList result = new ArrayList();
        for (int i : menu) {
            if (isHeaderId(i)) {
                result.add(new MenuItem(i, true));
            } else {
                result.add(new MenuItem(i, false, true));
            }
        }
        return result;
    }

    /**
     * Linear scan over the seven mainMenuTitles ids; false when none match.
     */
    private static boolean isHeaderId(int i) {
        for (int j : mainMenuTitles) {
            if (i == j) {
                return true;
            }
        }
        return false;
    }

}
