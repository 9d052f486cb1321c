package com.prileza.utils;

import com.prileza.wsmguest.R;

import java.util.ArrayList;

/**
 * View ids of the skin buttons an Android host has: Home, Back and Menu, on the toolbar and in the
 * popup.
 */
public final class AndroidButtonList extends ArrayList<Integer> {

	/**
	 * Toolbar ids come before popup ids. There are no soft keys, unlike WinceButtonList.
	 */
	AndroidButtonList(SkinButtonsManager manager) {
		add(R.id.toolbar_home);
		add(R.id.toolbar_back);
		add(R.id.toolbar_menu);
		add(R.id.popup_home);
		add(R.id.popup_back);
		add(R.id.popup_menu);
	}
}
