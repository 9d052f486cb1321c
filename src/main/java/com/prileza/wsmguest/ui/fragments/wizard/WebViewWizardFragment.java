/*
 * Wizard page that shows a web page. newInstance stores the URL in the arguments, and
 * onViewCreated shows the loading view, configures the WebView and loads that URL. The
 * WebViewWizardClient it installs is given this fragment, and setLoadingState swaps the page and
 * the loading view.
 */
package com.prileza.wsmguest.ui.fragments.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.prileza.wsmguest.R;
import com.prileza.utils.common.WLog;

public class WebViewWizardFragment extends AbstractWizardFragment {

	private static boolean logEnabled = false;
	private WebView webView;
	private View loadingView;

	public static void log(String message) {
		if (!logEnabled) {
			return;
		}
		WLog.v("WebViewWizard: " + message);
	}

	public static WebViewWizardFragment newInstance(String url) {
		log("newInstance");
		WebViewWizardFragment webViewWizardFragment = new WebViewWizardFragment();
		// Kept in the arguments, so each page has its own URL and gets it back after a restore.
		Bundle arguments = new Bundle();
		arguments.putString("url", url);
		webViewWizardFragment.setArguments(arguments);
		webViewWizardFragment.setHasOptionsMenu(true);
		return webViewWizardFragment;
	}

	/**
	 * Exactly one of the two views is visible afterwards; both fields are set only in
	 * onViewCreated, so calls before then would throw.
	 */
	protected final void setLoadingState(boolean loading) {
		log("setLoadingState");
		if (loading) {
			webView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		} else {
			webView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle savedInstanceState) {
		log("onCreateView");
		return layoutInflater.inflate(R.layout.web_view_wizard_layout, viewGroup,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		log("onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		loadingView = view.findViewById(R.id.loading);
		webView = ((WebView) view.findViewById(R.id.wizard_web));
		// The loading view is shown before any page load starts.
		setLoadingState(true);
		webView.setWebChromeClient(new WebChromeClient());
		// Passing true also drops cached files on disk, so each visit fetches the page again.
		webView.clearCache(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewWizardClient(this));
		// The arguments exist only when the fragment was built by newInstance; a fragment created
		// with the plain constructor has none, and this line would throw.
		webView.loadUrl(getArguments().getString("url"));
	}
}
