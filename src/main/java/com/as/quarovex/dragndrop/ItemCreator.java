/*
 * Lets Android's Parcelable mechanism rebuild Items: createFromParcel hands the parcel to Item's
 * parcel constructor, and newArray allocates a typed Item array; Item.CREATOR holds the single
 * instance.
 */
package com.as.quarovex.dragndrop;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemCreator
 implements Parcelable.Creator
{

    ItemCreator() {
    }

    public Item createItem(Parcel parcel)
    {
        return new Item(parcel);
    }

    public Item[] newItemArray(int i)
    {
        return new Item[i];
    }

    public Object createFromParcel(Parcel parcel) {
        return createItem(parcel);
    }

    public Object[] newArray(int i) {
        return newItemArray(i);
    }
}
