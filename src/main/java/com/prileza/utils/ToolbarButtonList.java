package com.prileza.utils;

import com.prileza.wsmguest.R;

import java.util.ArrayList;

/**
 * View ids of the skin buttons on the remote desktop toolbar, where SkinButtonsManager shows
 * them on screens wider than 360 dp.
 */
public final class ToolbarButtonList extends ArrayList<Integer> {

	/**
	 * Same buttons and order as PopupButtonList, using the toolbar's ids.
	 */
	ToolbarButtonList(SkinButtonsManager manager) {
		add(R.id.toolbar_soft1);
		add(R.id.toolbar_soft2);
		add(R.id.toolbar_home);
		add(R.id.toolbar_back);
		add(R.id.toolbar_menu);
	}
}
