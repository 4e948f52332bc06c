/*
 * Parcelable creator for PlInfo. createFromParcel builds one through the PlInfo parcel
 * constructor, and newArray returns an array of count null slots, each through a helper.
 */
package com.quarovex.turn;

import android.os.Parcel;
import android.os.Parcelable;

final class PlInfoCreator implements Parcelable.Creator<FragmentTurn.PlInfo> {

    public FragmentTurn.PlInfo[] newInfoArray(int count) {

        return new FragmentTurn.PlInfo[count];
    }

    public FragmentTurn.PlInfo readInfo(Parcel source) {

        return new FragmentTurn.PlInfo(source);
    }

    @Override
    public FragmentTurn.PlInfo createFromParcel(Parcel source) {

        return readInfo(source);
    }

    @Override
    public FragmentTurn.PlInfo[] newArray(int count) {

        return newInfoArray(count);
    }
}
