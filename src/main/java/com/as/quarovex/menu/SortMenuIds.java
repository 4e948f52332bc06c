/*
 * Translates between sort-menu string resource ids and numeric sort codes in both directions:
 * fields use 1 to 12 plus 15, and the A–Z and Z–A order entries use 16 and 17. The two methods
 * pair the same ids with the same codes, so a change to one must be made in the other.
 */
package com.as.quarovex.menu;

import com.quarovex.app.ResHelper;

public class SortMenuIds {

    /**
     * menuId must come from the same ResHelper resolution, since matching is plain int equality.
     */
    public static int toSortCode(int menuId) {
        int sortCode;
        // Compares against one ResHelper lookup per branch in order, e.g. submenu_sort_album
        // matches at the thirteenth test and yields 15; an id matching none, such as a menu title
        // or menu_queue_shuffle, costs fifteen lookups and gives -1.
        if (menuId == ResHelper.getStringId("submenu_sort_artist"))
            sortCode = 1;
        else if (menuId == ResHelper.getStringId("submenu_sort_track_name"))
            sortCode = 2;
        else if (menuId == ResHelper.getStringId("submenu_sort_track_number"))
            sortCode = 3;
        else if (menuId == ResHelper.getStringId("submenu_sort_file_name"))
            sortCode = 4;
        else if (menuId == ResHelper.getStringId("submenu_sort_date_added"))
            sortCode = 5;
        else if (menuId == ResHelper.getStringId("submenu_sort_file_date"))
            sortCode = 6;
        else if (menuId == ResHelper.getStringId("submenu_sort_duration"))
            sortCode = 7;
        else if (menuId == ResHelper.getStringId("submenu_sort_year"))
            sortCode = 8;
        else if (menuId == ResHelper.getStringId("submenu_sort_manual"))
            sortCode = 9;
        else if (menuId == ResHelper.getStringId("submenu_sort_track_count"))
            sortCode = 10;
        else if (menuId == ResHelper.getStringId("submenu_sort_genres"))
            sortCode = 11;
        else if (menuId == ResHelper.getStringId("submenu_sort_folders_file_size"))
            sortCode = 12;
        else if (menuId == ResHelper.getStringId("submenu_sort_album"))
            sortCode = 15;
        else if (menuId == ResHelper.getStringId("submenu_sort_order_a_z"))
            sortCode = 16;
        else if (menuId == ResHelper.getStringId("submenu_sort_order_z_a"))
            sortCode = 17;
        else
            sortCode = -1;

        return sortCode;
    }

    /**
     * Returns the resource id for the code directly; each case inverts a toSortCode branch, e.g.
     * 15 gives submenu_sort_album.
     */
    public static int toStringResource(int sortCode) {
        switch (sortCode) {
            case 1:
                return ResHelper.getStringId("submenu_sort_artist");
            case 2:
                return ResHelper.getStringId("submenu_sort_track_name");
            case 3:
                return ResHelper.getStringId("submenu_sort_track_number");
            case 4:
                return ResHelper.getStringId("submenu_sort_file_name");
            case 5:
                return ResHelper.getStringId("submenu_sort_date_added");
            case 6:
                return ResHelper.getStringId("submenu_sort_file_date");
            case 7:
                return ResHelper.getStringId("submenu_sort_duration");
            case 8:
                return ResHelper.getStringId("submenu_sort_year");
            case 9:
                return ResHelper.getStringId("submenu_sort_manual");
            case 10:
                return ResHelper.getStringId("submenu_sort_track_count");
            case 11:
                return ResHelper.getStringId("submenu_sort_genres");
            case 12:
                return ResHelper.getStringId("submenu_sort_folders_file_size");
            case 15:
                return ResHelper.getStringId("submenu_sort_album");
            case 16:
                return ResHelper.getStringId("submenu_sort_order_a_z");
            case 17:
                return ResHelper.getStringId("submenu_sort_order_z_a");
        }
        // -1 for any code without a case, including 0, 13, 14, negatives and anything above 17.
        return -1;
    }
}
