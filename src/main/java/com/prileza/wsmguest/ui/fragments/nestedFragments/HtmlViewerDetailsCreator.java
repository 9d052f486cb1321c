/*
 * Rebuilds a NavOptionsDetailsHtmlViewer.HtmlViewerDetails from a Parcel through that class's
 * Parcel constructor, and allocates arrays of it; HtmlViewerDetails publishes an instance as its
 * CREATOR.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Parcel;
import android.os.Parcelable;

final class HtmlViewerDetailsCreator implements Parcelable.Creator<NavOptionsDetailsHtmlViewer.HtmlViewerDetails> {
    @Override
    public final NavOptionsDetailsHtmlViewer.HtmlViewerDetails createFromParcel(Parcel source) {
        return new NavOptionsDetailsHtmlViewer.HtmlViewerDetails(source);
    }

    @Override
    public final NavOptionsDetailsHtmlViewer.HtmlViewerDetails[] newArray(int size) {
        return new NavOptionsDetailsHtmlViewer.HtmlViewerDetails[size];
    }
}
