/*
 * Keeps the HTML viewer's WebView from following links itself. Each navigated URL is handed to the
 * system as an ACTION_VIEW intent, and when no activity can handle it, the viewer's MainActivity
 * shows a message dialog naming the URL.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.MainActivity;

final class HtmlViewerWebViewClient extends WebViewClient {
    final NavOptionsDetailsHtmlViewer viewer;

    HtmlViewerWebViewClient(NavOptionsDetailsHtmlViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MainActivity act = viewer.getMainActivity();
            act.showMessageDialog(String.format(act.getString(R.string.unknown_url_type), url), "");
        }
        // Returning true in both paths tells the WebView that it must not load the URL itself.
        return true;
    }
}
