package com.prileza.utils;

import com.prileza.wsmguest.R;

import java.util.ArrayList;

/**
 * View ids of the skin buttons a WinCE host has: the two soft keys, Home and Back, on the toolbar
 * and in the popup.
 */
public final class WinceButtonList extends ArrayList<Integer> {

	/**
	 * There is no Menu button. The two soft keys take its place compared with AndroidButtonList.
	 */
	WinceButtonList(SkinButtonsManager manager) {
		add(R.id.toolbar_soft1);
		add(R.id.toolbar_soft2);
		add(R.id.toolbar_home);
		add(R.id.toolbar_back);
		add(R.id.popup_soft1);
		add(R.id.popup_soft2);
		add(R.id.popup_home);
		add(R.id.popup_back);
	}
}
