package com.prileza.wsmguest.model;

import android.os.Parcelable;

/**
 * Parcelable payload handed to a details pane; an implementation names itself through one of the
 * two getters and the other answers the same.
 */
public interface Details extends Parcelable {
    /**
     * An implementation must override at least one of these two getters; otherwise each calls the
     * other until the stack overflows.
     */
    default String getName() {
        return getTitle();
    }

    default String getTitle() {
        return getName();
    }

    @Override
    default int describeContents() {
        return 0;
    }
}
