/*
 * Shows a web page in a WebView inside the options pane. setDetails takes the URL from an
 * HtmlViewerDetails, and onViewCreated loads it and installs HtmlViewerWebViewClient so that links
 * open outside the WebView. HtmlViewerDetails carries the URL and title across Parcels.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.ui.fragments.FragmentClickListener;

/**
 * Shows the page at url in a WebView; the url comes from HtmlViewerDetails via setDetails.
 */
public class NavOptionsDetailsHtmlViewer extends NavOptionsBaseFragment implements FragmentClickListener {
    /**
     * Set only by setDetails; it is kept when a later setDetails call passes another Details type.
     */
    String url = null;

    /**
     * Details entry naming a page: the title returned by getTitle, and the url to load.
     */
    public static class HtmlViewerDetails implements Details {
        private String title;

        String url;

        public HtmlViewerDetails(String url, String title) {
            this.url = url;
            this.title = title;
        }

        /**
         * Reads url and then title, the same order writeToParcel writes them; changing one order
         * without the other swaps the two fields.
         */
        public HtmlViewerDetails(Parcel in) {
            url = in.readString();
            title = in.readString();
        }

        @Override
        public final String getTitle() {
            return title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(title);
        }

        public static final Parcelable.Creator<HtmlViewerDetails> CREATOR = new HtmlViewerDetailsCreator();
    }

    @Override
    public final void initFromBundle(Bundle arg) {
    }

    @Override
    public final void setDetails(Details details) {
        // Any other Details type, null included, keeps the current url and throws only when no url
        // has been set yet.
        if (details instanceof HtmlViewerDetails) {
            url = ((HtmlViewerDetails) details).url;
        } else if (null == url) {
            throw new IllegalStateException("set details correctly or set URL by setURL() method");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nav_html_viewer_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webView = (WebView) view.findViewById(R.id.webView1);
        Log.d("Guest", "NavOptionsDetailsHtmlViewer, SHOW url: " + url);
        // url is null here unless setDetails received HtmlViewerDetails first.
        webView.loadUrl(url);
        webView.setWebViewClient(new HtmlViewerWebViewClient(this));
    }
}
