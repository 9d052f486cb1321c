/*
 * Parcelable creator that rebuilds NavQuickConnectHistory.ItemDetails from a Parcel through its
 * Parcel constructor; newArray returns a typed array of the given size with every slot null.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemDetailsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new NavQuickConnectHistory.ItemDetails(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new NavQuickConnectHistory.ItemDetails[size];
    }
}
