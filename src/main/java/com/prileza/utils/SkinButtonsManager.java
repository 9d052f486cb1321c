/*
 * Shows or hides remote-desktop skin buttons, identified by Integer view resource IDs in raw
 * lists. updateLayout collects the buttons allowed for the host type and keeps those on the
 * toolbar or the popup list, depending on screen width. It then sets every known button to VISIBLE
 * or GONE.
 */
package com.prileza.utils;

import android.view.View;
import android.widget.PopupWindow;

import com.prileza.wsmguest.util.DeviceInfo;
import com.prileza.wsmguest.ui.RemoteDesktopActivity;

import java.util.ArrayList;

public class SkinButtonsManager {

	RemoteDesktopActivity activity;

	/**
	 * Field initializers run before this body, so both lists are filled when allButtons is built.
	 */
	public SkinButtonsManager(RemoteDesktopActivity activity) {
		this.activity = activity;
		allButtons = new ArrayList();
		allButtons.addAll(buttonsOnPopupBside);
		allButtons.addAll(buttonsOnToolbar);
	}

	private ArrayList buttonsOnToolbar = new ToolbarButtonList(this);
	private ArrayList buttonsOnPopupBside = new PopupButtonList(this);
	private ArrayList winceButtons = new WinceButtonList(this);
	private ArrayList androidButtons = new AndroidButtonList(this);

	private ArrayList allButtons;
	
	private void updateButtonVisibility(ArrayList allButtons, ArrayList visibleButtons) {
		for (Object button : allButtons) {
		
		
		int buttonResId = (Integer)button;
		// A button missing from the activity layout is searched in the popup's content view; one
		// found in neither place is skipped.
		View btn = activity.findViewById(buttonResId);

		if (btn == null) {

			PopupWindow popupBside = activity.getPopupBside();
			if (popupBside == null) {
				// no popup to search
				btn = null;
			}
			else {
				btn = popupBside.getContentView().findViewById(buttonResId);
			}
			
		}

		if (btn != null)	
			btn.setVisibility(visibleButtons.contains(button) ? View.VISIBLE : View.GONE);
		
		}
	}
	
	private static ArrayList filterButtons(ArrayList allButtons, ArrayList allowedButtons) {
		ArrayList out = new ArrayList();
		for (Object button : allButtons) {
			if (allowedButtons.contains(button))
				out.add(button);
		}
		return out;
	}
	
	public void updateLayout() {

		ArrayList visibleButtons = new ArrayList();

		if (activity.isWinceHost())
			visibleButtons.addAll(winceButtons);
				
		if (activity.isAndroidHost())
			visibleButtons.addAll(androidButtons);
		// The toolbar is used only above 360 dp, so a width of exactly 360 selects the popup list.
		boolean useToolbar = DeviceInfo.getScreenDp(activity).x > 360;
		if (useToolbar)
			visibleButtons = filterButtons(visibleButtons, buttonsOnToolbar);
		else
			visibleButtons = filterButtons(visibleButtons, buttonsOnPopupBside);
		
		updateButtonVisibility(allButtons, visibleButtons);

	}

}
