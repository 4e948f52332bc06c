/*
 * Holds the store's static item lists and a flag set from the app's licence checker. mainItems has
 * the one premium item and additionalItems has three donation items; each ShopItem keeps a product
 * id and the resource names its row is drawn from. valid starts false and only check() sets it, so
 * check() must run before isValid() means anything.
 */
package com.as.quarovex.items;

import android.content.Context;

import com.quarovex.app.ActivityMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shop's items: mainItems (the premium upgrade) and additionalItems (donations), and whether
 * the licence service answered valid.
 */
public class ItemLists
{
    /** An item of the store; the names are of its title and subtitle strings and its icon. */
    public static class ShopItem
    {
        /**
         * The id the store knows the item by; the other three fields are resource names that
         * ItemsAdapter looks up by name when the row is shown.
         */
        public final String productId;
        public final String titleName;
        public final String subheadName;
        public final String iconName;

        public ShopItem(String productId, String titleName, String subheadName, String iconName)
        {
            this.productId = productId;
            this.titleName = titleName;
            this.subheadName = subheadName;
            this.iconName = iconName;
        }
    }

    /**
     * Raw List types filled with ShopItem; ItemsAdapter casts each entry back to ShopItem, so only
     * ShopItem objects may be added here.
     */
    public static List mainItems = new ArrayList<ShopItem>(Arrays.asList(
            new ShopItem("premium", "item_premium", "subheader_premium", "dialog_buy_icon_pro")));
    public static List additionalItems = new ArrayList<ShopItem>(Arrays.asList(
            new ShopItem("donate_1", "item_donate_1", "subheader_donate_1", "dialog_buy_icon_donate1"),
            new ShopItem("donate_2", "item_donate_2", "subheader_donate_2", "dialog_buy_icon_donate2"),
            new ShopItem("donate_3", "item_donate_3", "subheader_donate_3", "dialog_buy_icon_donate3")));

    private boolean valid;

    /** key: the store's public key, that its signed answers are checked with. */
    public ItemLists(Context context, String key)
    {
    }

    /** Asks the licence service; only its paid answer makes the lists valid. */
    public void check()
    {
        // False both when no checker exists yet and when it answers not pro; each call overwrites
        // the earlier result.
        valid = ActivityMain.licenseChecker != null && ActivityMain.licenseChecker.isPro();
    }

    public boolean isValid()
    {
        return valid;
    }
}
