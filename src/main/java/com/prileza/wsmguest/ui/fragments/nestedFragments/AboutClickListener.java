/*
 * Turns taps on the About screen's two items into a request to open a bundled HTML page, with a
 * title, in the HTML viewer fragment. The request goes through the owning fragment's click
 * listener.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.text.TextUtils;
import android.view.View;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.AppMode;
import com.prileza.wsmguest.model.FragmentInfo;

final class AboutClickListener implements View.OnClickListener {
	final AboutFragment owner;

	AboutClickListener(AboutFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(View view) {
		// Both values stay null for any other view id, so the guard at the end does nothing for
		// views this listener does not handle.
		String url = null, title = null;
		switch (view.getId()) {
		case R.id.item_eula:
			// The brand variant shows its own license page, and other builds show a different
			// bundled asset.
			if (AppMode.isBrandVariant()) {
				url = "file:///android_asset/PrileZa_End_User_License_Agreement.htm";
			} else {
				url = "file:///android_asset/Netop_Eula.htm";
			}
			title = "End User License Agreement";
			break;
		case R.id.item_copyrights:
			url = "file:///android_asset/ThirdPartyCopyrights.htm";
			title = "Third Party Copyrights";
			break;
		}
		// If the owner has no click listener attached, the tap is dropped without opening
		// anything.
		if (!TextUtils.isEmpty(url) && owner.fragmentClickListener != null)
			owner.fragmentClickListener.onFragmentClick(new FragmentInfo(
					NavOptionsDetailsHtmlViewer.class.getCanonicalName(),
					new NavOptionsDetailsHtmlViewer.HtmlViewerDetails(url, title)));
	}
}
