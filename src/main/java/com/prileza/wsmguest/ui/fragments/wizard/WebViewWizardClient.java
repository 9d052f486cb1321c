package com.prileza.wsmguest.ui.fragments.wizard;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of a WebViewWizardFragment in place of its loading view once it has loaded.
 */
final class WebViewWizardClient extends WebViewClient {
	final WebViewWizardFragment fragment;

	WebViewWizardClient(WebViewWizardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Runs after every page load finishes, so later loads also end by hiding the loading view.
		fragment.setLoadingState(false);
	}
}
