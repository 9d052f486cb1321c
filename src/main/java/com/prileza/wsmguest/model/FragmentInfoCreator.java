/*
 * Rebuilds FragmentInfo objects from a parcel for Android's Parcelable machinery, and makes arrays
 * of them when it asks.
 */
package com.prileza.wsmguest.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds FragmentInfo from a parcel.
 */
final class FragmentInfoCreator implements Parcelable.Creator<FragmentInfo> {
    @Override
    public final FragmentInfo createFromParcel(Parcel source) {
        // The constructor reads fields back in the order they were written.
        return new FragmentInfo(source);
    }

    @Override
    public final FragmentInfo[] newArray(int size) {
        // Every slot starts null.
        return new FragmentInfo[size];
    }
}
