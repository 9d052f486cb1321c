package com.prileza.wsmguest.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds CommandDetails from a parcel through its package constructor.
 */
final class CommandDetailsCreator implements Parcelable.Creator<CommandDetails> {
    @Override
    public final CommandDetails createFromParcel(Parcel source) {
        // The byte argument makes the call resolve to the CommandDetails package constructor
        // taking (Parcel, byte).
        return new CommandDetails(source, (byte) 0);
    }

    @Override
    public final CommandDetails[] newArray(int size) {
        return new CommandDetails[size];
    }
}
