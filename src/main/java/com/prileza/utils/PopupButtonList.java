package com.prileza.utils;

import com.prileza.wsmguest.R;

import java.util.ArrayList;

/**
 * View ids of the skin buttons in the remote desktop's popup (RemoteDesktopActivity.getPopupBside),
 * where SkinButtonsManager shows them on screens up to 360 dp wide.
 */
public final class PopupButtonList extends ArrayList<Integer> {

	/**
	 * Same buttons and order as ToolbarButtonList, using the popup's ids.
	 */
	PopupButtonList(SkinButtonsManager manager) {
		add(R.id.popup_soft1);
		add(R.id.popup_soft2);
		add(R.id.popup_home);
		add(R.id.popup_back);
		add(R.id.popup_menu);
	}
}
