/*
 * Lists the live connections, one row for each active control with any session bit set, showing
 * its address, its profile and an icon chosen by profile. While building, it checks that the saved
 * selection still names a listed row; if it does not, the selection is cleared and the details
 * pane emptied.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.text.TextUtils;

import com.prileza.wsmguest.R;
import com.prileza.utils.XmlConfigPhbook;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.model.HostItem;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.service.RemoteDesktopService;
import com.prileza.wsmguest.ui.adapters.MasterListAdapter;
import com.prileza.wsmguest.wguest.WGuestControl;

import java.util.LinkedList;
import java.util.List;

public class ConnectionsFragment extends MasterListFragment {

	private static boolean DEBUG = false;

	public ConnectionsFragment() {
		this.emptyMessageRes = R.string.no_connections;
		this.connectionType = MainTab.CONNECTIONS;
	}

	@Override
	protected final MasterListAdapter buildAdapter() {
		if (DEBUG) {
			WLog.v(new StringBuilder().append("NavConnectionsFragment: ")
					.append("createAdapter").toString());
		}

		boolean validSelection = false;
		String selectedCaption = getSelectedKey();
		List<HostItem> items = new LinkedList<HostItem>();
		if (RemoteDesktopService.getCurrentService() != null) {
			List<WGuestControl> controls = RemoteDesktopService
					.getActiveControls();
			for (int i = 0; i < controls.size(); ++i) {
				WGuestControl control = controls.get(i);
				// Controls with a zero session mask have no running session and are left out.
				if (control != null && control.getSessionMask() != 0) {
					XmlConfigPhbook phbook = control.connectionProps();
					String commProfile = phbook.getProfile();
					HostItem item = createItem(phbook.getAddress(),
							commProfile, control.getKey(),
							commProfile.equals("TCP/IP (TCP)") ? R.drawable.phbook_tcp
									: R.drawable.phbook_mycloud);
					validSelection |= selectedCaption.equals(item
							.getDescription());
					items.add(item);
				}
			}
		}
		if (!validSelection && !TextUtils.isEmpty(selectedCaption)) {
			saveSelection("");
			getMainActivity().clearDetailsPane();
		}
		// An empty list also resets the saved selection.
		if (items.size() <= 0) {
			saveSelection("");
		}
		return createAdapter(items);
	}

}
