package com.as.quarovex.menu;

import com.quarovex.app.ResourceHelper;

import java.util.ArrayList;

/**
 * String id tables for the menus. Each table is turned into menu items by buildItems.
 */
public class MenuTitles {
    /**
     * Ids in this table are treated as section headers by isHeaderId; every other id becomes a
     * selectable item.
     */
    private static final int[] mainMenuTitles = {
            ResourceHelper.getStringId("menu_titles_main"),
            ResourceHelper.getStringId("menu_titles_playlist"),
            ResourceHelper.getStringId("menu_titles_selection"),
            ResourceHelper.getStringId("menu_titles_sort"),
            ResourceHelper.getStringId("menu_titles_sort_order"),
            ResourceHelper.getStringId("menu_titles_blank")
    };

    /**
     * Sort menu without "manual". It has the same entries as sortMenuNoManual and sortFullMenu.
     */
    public static final int[] sortMenu = {
            ResourceHelper.getStringId("menu_titles_sort"),
            ResourceHelper.getStringId("submenu_sort_artist"),
            ResourceHelper.getStringId("submenu_sort_track_name"),
            ResourceHelper.getStringId("submenu_sort_track_number"),
            ResourceHelper.getStringId("submenu_sort_file_name"),
            ResourceHelper.getStringId("submenu_sort_date_added"),
            ResourceHelper.getStringId("submenu_sort_file_date"),
            ResourceHelper.getStringId("submenu_sort_duration"),
            ResourceHelper.getStringId("submenu_sort_year"),
            ResourceHelper.getStringId("menu_titles_sort_order"),
            ResourceHelper.getStringId("submenu_sort_order_a_z"),
            ResourceHelper.getStringId("submenu_sort_order_z_a")};
    /**
     * Search menu: a header followed by three actions.
     */
    public static final int[] searchMenu = {
            ResourceHelper.getStringId("menu_titles_search"),
            ResourceHelper.getStringId("info_track_dialog_youtube"),
            ResourceHelper.getStringId("info_track_dialog_google"),
            ResourceHelper.getStringId("info_track_dialog_copy"),
    };
    /**
     * The only table with "manual" and shuffle; the blank title acts as a header before shuffle.
     */
    public static final int[] sortMenuWithShuffle = {
            ResourceHelper.getStringId("menu_titles_sort"),
            ResourceHelper.getStringId("submenu_sort_artist"),
            ResourceHelper.getStringId("submenu_sort_track_name"),
            ResourceHelper.getStringId("submenu_sort_track_number"),
            ResourceHelper.getStringId("submenu_sort_file_name"),
            ResourceHelper.getStringId("submenu_sort_date_added"),
            ResourceHelper.getStringId("submenu_sort_file_date"),
            ResourceHelper.getStringId("submenu_sort_duration"),
            ResourceHelper.getStringId("submenu_sort_year"),
            ResourceHelper.getStringId("submenu_sort_manual"),
            ResourceHelper.getStringId("menu_titles_sort_order"),
            ResourceHelper.getStringId("submenu_sort_order_a_z"),
            ResourceHelper.getStringId("submenu_sort_order_z_a"),
            ResourceHelper.getStringId("menu_titles_blank"),
            ResourceHelper.getStringId("menu_queue_shuffle")};
    public static final int[] sortMenuNoManual = {
            ResourceHelper.getStringId("menu_titles_sort"),
            ResourceHelper.getStringId("submenu_sort_artist"),
            ResourceHelper.getStringId("submenu_sort_track_name"),
            ResourceHelper.getStringId("submenu_sort_track_number"),
            ResourceHelper.getStringId("submenu_sort_file_name"),
            ResourceHelper.getStringId("submenu_sort_date_added"),
            ResourceHelper.getStringId("submenu_sort_file_date"),
            ResourceHelper.getStringId("submenu_sort_duration"),
            ResourceHelper.getStringId("submenu_sort_year"),
            ResourceHelper.getStringId("menu_titles_sort_order"),
            ResourceHelper.getStringId("submenu_sort_order_a_z"),
            ResourceHelper.getStringId("submenu_sort_order_z_a")};
    /**
     * Sort choices for lists that are sorted by track count.
     */
    public static final int[] sortCountMenu = {
            ResourceHelper.getStringId("menu_titles_sort"),
            ResourceHelper.getStringId("submenu_sort_artist"),
            ResourceHelper.getStringId("submenu_sort_track_count"),
            ResourceHelper.getStringId("menu_titles_sort_order"),
            ResourceHelper.getStringId("submenu_sort_order_a_z"),
            ResourceHelper.getStringId("submenu_sort_order_z_a")};
    /**
     * Album lists add album and year to the count sort.
     */
    public static final int[] sortAlbumMenu = {
            ResourceHelper.getStringId("menu_titles_sort"),
            ResourceHelper.getStringId("submenu_sort_artist"),
            ResourceHelper.getStringId("submenu_sort_album"),
            ResourceHelper.getStringId("submenu_sort_track_count"),
            ResourceHelper.getStringId("submenu_sort_year"),
            ResourceHelper.getStringId("menu_titles_sort_order"),
            ResourceHelper.getStringId("submenu_sort_order_a_z"),
            ResourceHelper.getStringId("submenu_sort_order_z_a")
    };
    public static final int[] sortGenresMenu = {
            ResourceHelper.getStringId("menu_titles_sort"),
            ResourceHelper.getStringId("submenu_sort_genres"),
            ResourceHelper.getStringId("submenu_sort_track_count"),
            ResourceHelper.getStringId("menu_titles_sort_order"),
            ResourceHelper.getStringId("submenu_sort_order_a_z"),
            ResourceHelper.getStringId("submenu_sort_order_z_a")};
    /**
     * Folder lists start with file name and are the only ones with file size.
     */
    public static final int[] sortFolderMenu = {
            ResourceHelper.getStringId("menu_titles_sort"),
            ResourceHelper.getStringId("submenu_sort_file_name"),
            ResourceHelper.getStringId("submenu_sort_artist"),
            ResourceHelper.getStringId("submenu_sort_track_name"),
            ResourceHelper.getStringId("submenu_sort_track_number"),
            ResourceHelper.getStringId("submenu_sort_date_added"),
            ResourceHelper.getStringId("submenu_sort_file_date"),
            ResourceHelper.getStringId("submenu_sort_duration"),
            ResourceHelper.getStringId("submenu_sort_folders_file_size"),
            ResourceHelper.getStringId("menu_titles_sort_order"),
            ResourceHelper.getStringId("submenu_sort_order_a_z"),
            ResourceHelper.getStringId("submenu_sort_order_z_a")};
    public static final int[] sortTitleMenu = {
            ResourceHelper.getStringId("menu_titles_sort"),
            ResourceHelper.getStringId("submenu_sort_track_name"),
            ResourceHelper.getStringId("submenu_sort_track_number"),
            ResourceHelper.getStringId("submenu_sort_date_added"),
            ResourceHelper.getStringId("submenu_sort_file_date"),
            ResourceHelper.getStringId("submenu_sort_duration"),
            ResourceHelper.getStringId("submenu_sort_year"),
            ResourceHelper.getStringId("menu_titles_sort_order"),
            ResourceHelper.getStringId("submenu_sort_order_a_z"),
            ResourceHelper.getStringId("submenu_sort_order_z_a")};
    public static final int[] sortDurationMenu = {
            ResourceHelper.getStringId("menu_titles_sort"),
            ResourceHelper.getStringId("submenu_sort_artist"),
            ResourceHelper.getStringId("submenu_sort_track_name"),
            ResourceHelper.getStringId("submenu_sort_track_number"),
            ResourceHelper.getStringId("submenu_sort_duration"),
            ResourceHelper.getStringId("menu_titles_sort_order"),
            ResourceHelper.getStringId("submenu_sort_order_a_z"),
            ResourceHelper.getStringId("submenu_sort_order_z_a")};
    public static final int[] sortDateMenu = {
            ResourceHelper.getStringId("menu_titles_sort"),
            ResourceHelper.getStringId("submenu_sort_artist"),
            ResourceHelper.getStringId("submenu_sort_track_name"),
            ResourceHelper.getStringId("submenu_sort_track_number"),
            ResourceHelper.getStringId("submenu_sort_date_added"),
            ResourceHelper.getStringId("submenu_sort_file_date"),
            ResourceHelper.getStringId("submenu_sort_duration"),
            ResourceHelper.getStringId("submenu_sort_year"),
            ResourceHelper.getStringId("menu_titles_sort_order"),
            ResourceHelper.getStringId("submenu_sort_order_a_z"),
            ResourceHelper.getStringId("submenu_sort_order_z_a")};
    public static final int[] sortFullMenu = {
            ResourceHelper.getStringId("menu_titles_sort"),
            ResourceHelper.getStringId("submenu_sort_artist"),
            ResourceHelper.getStringId("submenu_sort_track_name"),
            ResourceHelper.getStringId("submenu_sort_track_number"),
            ResourceHelper.getStringId("submenu_sort_file_name"),
            ResourceHelper.getStringId("submenu_sort_date_added"),
            ResourceHelper.getStringId("submenu_sort_file_date"),
            ResourceHelper.getStringId("submenu_sort_duration"),
            ResourceHelper.getStringId("submenu_sort_year"),
            ResourceHelper.getStringId("menu_titles_sort_order"),
            ResourceHelper.getStringId("submenu_sort_order_a_z"),
            ResourceHelper.getStringId("submenu_sort_order_z_a")};

    /**
     * Keeps the order of the array. Header ids become header items; every other id becomes a sort
     * option item.
     */
    public static ArrayList buildItems(int[] menu) {
        ArrayList result = new ArrayList();
        // A duplicate id gives a duplicate row, and an empty array gives an empty list.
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
     * Linear search over the small header table.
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
