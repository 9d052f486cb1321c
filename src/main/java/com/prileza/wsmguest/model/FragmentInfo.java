/*
 * Pairs a fragment tag with its Details so both can travel together in a Parcel.
 */
package com.prileza.wsmguest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FragmentInfo implements Parcelable {

    private String tag;
    private Details details;

    /**
     * Leaves tag and details null; only details can be set later.
     */
    public FragmentInfo() {
    }

    public FragmentInfo(String tag, Details details) {
        this.tag = tag;
        this.details = details;
    }

    /**
     * Reads tag then details, matching writeToParcel, and passes the Details class loader so the
     * concrete Details class can be found when unparcelling.
     */
    public FragmentInfo(Parcel in) {
        tag = in.readString();
        details = in.readParcelable(Details.class.getClassLoader());
    }

    public static final Creator CREATOR = new FragmentInfoCreator();

    public final Details getDetails() {
        return details;
    }

    public final void setDetails(Details details) {
        this.details = details;
    }

    public final String getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(tag);
        parcel.writeParcelable(details, flags);
    }
}
