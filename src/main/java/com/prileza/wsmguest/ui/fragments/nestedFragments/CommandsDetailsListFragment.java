/*
 * Shows the actions available for one phonebook or connection entry as a sectioned list and
 * carries out the one the user taps. setDetails stores the CommandDetails and rebuilds the whole
 * adapter from the session mask of the matching WGuestControl, so the rows reflect which sessions
 * are running; handleMessage calls it again when that control's state changes. A tap decodes the
 * row map back to a CommandType and then resumes or starts a remote-control or chat session,
 * disconnects, or opens the connection properties. When a MyCloud web profile needs authorization
 * first, the session type waits in pendingArgs until the authorization message arrives.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.prileza.wsmguest.R;
import com.prileza.utils.XmlConfigGuest;
import com.prileza.utils.XmlConfigPhbook;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.model.CommandDetails;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.model.FragmentInfo;
import com.prileza.wsmguest.model.OptionsDetails;
import com.prileza.wsmguest.model.SettingsSection;
import com.prileza.wsmguest.service.CloudServiceListener;
import com.prileza.wsmguest.service.MyCloudService;
import com.prileza.wsmguest.service.RemoteDesktopService;
import com.prileza.wsmguest.service.SessionListener;
import com.prileza.wsmguest.ui.adapters.MasterListAdapter;
import com.prileza.wsmguest.ui.fragments.FragmentClickListener;
import com.prileza.wsmguest.ui.fragments.PhonebookDynamicDoubleListFragment;
import com.prileza.wsmguest.wguest.WGuestControl;
import com.prileza.wsmguest.wguest.WebConnectProfile;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;

public class CommandsDetailsListFragment extends NavOptionsBaseFragment
		implements AdapterView.OnItemClickListener, CloudServiceListener,
		SessionListener, FragmentClickListener {
	private static boolean DEBUG = false;

	private ListView listView;

	private MasterListAdapter adapter;

	/**
	 * Entry being shown; null until setDetails receives one, and a later null argument leaves it
	 * unchanged.
	 */
	protected CommandDetails details = null;

	/**
	 * Holds the session type under the key sessionType between the MyCloud host request in
	 * startSession and the authorization result in handleMessage.
	 */
	private Bundle pendingArgs;

	public CommandsDetailsListFragment() {
		logDebug("NavCommandsDetailsListFragment");
	}

	@SuppressWarnings("rawtypes")
	private Map createItem(int title, String caption, int imageResID,
			boolean imageOverlayState, CommandType detailsType) {
		logDebug("createItem");
		Map<String, String> item = new HashMap<String, String>();
		item.put("title", getString(title));
		item.put("caption", caption);
		item.put("image", String.valueOf(imageResID));
		// Drawable resource ids of the overlay image for active / inactive sessions
		item.put("image_overlay", String.valueOf((imageOverlayState) ? R.drawable.session_overlay_active
				: R.drawable.session_overlay_inactive));
		item.put("details_type", String.valueOf(detailsType));
		return item;
	}

	/**
	 * Resumes the session on the entry's existing control or, when there is none, starts a new
	 * one; sessionProvider is a session bit, 1 for remote control and 4 for chat, as the click
	 * handlers pass.
	 */
	private void startSession(int sessionProvider) {
		logDebug("onSessionControlClick");
		WGuestControl control = findControl();
		if (control != null) {
			// Only the no-control case below opens a new session; when a control exists, the
			// outcome is left to resumeSession.
			if (control.resumeSession(sessionProvider) == 0) {
				return;
			}
		} else {
			logDebug("WGuestControl is null, start new session");
			// The profile name comes from the entry's protocol unless a phonebook file is given,
			// whose profile then wins; a file that fails to load (nonzero result) falls back to
			// the default configuration's profile.
			String commProfile = details.getProtocol();
			logDebug("commProfile = " + commProfile);
			if (details.hasPath()) {
				XmlConfigPhbook phbook = new XmlConfigPhbook();
				if (phbook.loadFile(details.getPath()) != 0)
					phbook.loadDefault();
				commProfile = phbook.getProfile();
			}
			logDebug("commProfile = " + commProfile);
			// A web-connect profile needs MyCloud authorization first unless the service already
			// reports itself available.
			if (commProfile.equals(WebConnectProfile.profileName)
					&& !MyCloudService.isAvailable()) {
				XmlConfigGuest guestConf = XmlConfigGuest.getPreparedInstance();
				String account = guestConf.getMyCloudWebAccount();
				String password = guestConf.getMyCloudWebPassword();
				String cloudURL = guestConf.getMyCloudWebUrl();
				// All three values are read out before the config instance is destroyed.
				guestConf.destroy();
				// Any missing credential sends the user to the setup wizard instead of sending the
				// request.
				if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)
						|| TextUtils.isEmpty(cloudURL)) {
					MainActivity mainActivity = (MainActivity) getActivity();
					mainActivity
							.showSetupWizard(
									mainActivity
											.getString(R.string.connection_failed_title),
									mainActivity
											.getString(
													R.string.connection_mycloud_failed_message,
													mainActivity
															.getString(R.string.webconnect_profile_name)));
					return;
				}
				pendingArgs = new Bundle();
				pendingArgs.putInt("sessionType", sessionProvider);
				// MyCloud connecting progress dialog
				getMainActivity().showDialog(8);
				MyCloudService.addHost(this);
				MyCloudService.requestHosts(account, password, cloudURL);
				// The session starts once authorization arrives (handleMessage).
				return;
			}
			// A stored profile file starts the session with all its settings; otherwise only the
			// address and protocol are passed.
			if (details.hasPath())
				RemoteDesktopService.startSessionFromProfile(details.getPath(),
						sessionProvider);
			else
				RemoteDesktopService.startSessionForAddress(
						details.getAddress(), details.getProtocol(),
						sessionProvider);
		}
	}

	private static void logDebug(String message) {
		if (DEBUG) {
			WLog.v("NavCommandDetailsListFragment: " + message);
		}
	}

	/**
	 * Asks the activity to redraw its subtitle only when a named entry is set and the fragment is
	 * attached.
	 */
	private void refreshSubtitle() {
		logDebug("notifySubTitleUpdater");
		if (details != null && details.getName() != null) {
			if (getActivity() != null) {
				getMainActivity().updateSubtitle();
			}
		}
	}

	/**
	 * Looks up the live control for the current entry, trying the most precise key first: a
	 * positive numeric label is a control key, then the profile path, then address plus protocol.
	 * An empty label counts as 0; a non-numeric label makes Integer.parseInt throw
	 * NumberFormatException. Returns null when no entry is set or nothing matches.
	 */
	private WGuestControl findControl() {
		logDebug("getWguestControl");
		WGuestControl wguestControl = null;
		if (details == null) {
			return wguestControl;
		}
		String key = details.getLabel();
		int controlKey = 0;
		if (!TextUtils.isEmpty(key)) {
			controlKey = Integer.parseInt(key);
		}
		if (controlKey > 0) {
			wguestControl = WGuestControl.getControlByKey(controlKey);
		} else if (details.hasPath()) {
			wguestControl = WGuestControl.getByProfilePath(details.getPath());
		} else {
			wguestControl = WGuestControl.getByAddressAndProfile(
					details.getAddress(), details.getProtocol());
		}
		return wguestControl;
	}

	/**
	 * Rebuilds the list from the stored entry, so it picks up session changes made while the
	 * fragment was hidden.
	 */
	@Override
	public final void onShow() {
		logDebug("update");
		if (details != null)
			setDetails(details);
	}

	/**
	 * Arguments are read in onViewCreated, not here.
	 */
	@Override
	public final void initFromBundle(Bundle args) {

	}

	@Override
	public final void handleMessage(Message msg) {
		logDebug("handleMessage");
		switch (msg.what) {
		case 501: // session state of a WGuestControl changed
			if (msg.obj instanceof WGuestControl) {
				WGuestControl control = (WGuestControl) msg.obj;
				WGuestControl wguestControl = findControl();
				// Messages about other connections are ignored; controls are compared by key, not
				// by reference.
				if (wguestControl != null
						&& control.getKey() == wguestControl.getKey()) {
					setDetails(details);
				}
			}
			break;
		case 1002: // MyCloudService authorization result
			logDebug("MyCloudService.MESSAGE_AUTHORIZE");
			// Unboxing assumes msg.obj is an Integer; a null obj would throw. Any status ends the
			// wait, so this fragment is no longer registered with MyCloudService.
			MyCloudService.removeHost(this);
			// On 200 OK the saved session type is replayed through startSession and pendingArgs is
			// emptied; any other status leaves no session started.
			if ((Integer) msg.obj == HttpStatus.SC_OK) {
				startSession(pendingArgs.getInt("sessionType"));
				pendingArgs = new Bundle();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void setDetails(Details aDetails) {
		logDebug("setDetails");
		Log.d("Guest", String.valueOf(aDetails != null));
		// A null argument keeps the previous entry and only rebuilds the list.
		if (aDetails != null) {
			details = (CommandDetails) aDetails;
			refreshSubtitle();
		}
		FragmentActivity activity = getActivity();
		if (activity != null) {
			SimpleAdapter simpleAdapter;

			// A fresh adapter is built on every call, so the rows always match the current mask.
			adapter = new MasterListAdapter(activity);

			// Bit 1 of the session mask marks a remote-control session and bit 4 a chat session,
			// the same values passed to startSession. For a mask of 5, both rows show the active
			// overlay and the disconnect section appears; for 0, neither does.
			int activeSessions = 0;
			WGuestControl wguestControl = findControl();
			if (wguestControl != null) {
				activeSessions = wguestControl.getSessionMask();
			}

			// Create a list of children.
			List<Map<String, String>> children = new LinkedList<Map<String, String>>();

			children.add(createItem(R.string.command_type_remote_control, "",
					R.drawable.session_rc,
					((activeSessions & 1) != 0) ? true : false,
					CommandType.REMOTE_CONTROL));

			children.add(createItem(R.string.command_type_chat, "",
					R.drawable.session_chat,
					((activeSessions & 4) != 0) ? true : false,
					CommandType.CHAT));

			simpleAdapter = new SimpleAdapter(getActivity(), children,
					R.layout.list_section_item_image, new String[] { "title",
							"image", "image_overlay" }, new int[] {
							R.id.list_image_title, R.id.list_image,
							R.id.list_image_overlay });
			// The first section is titled with the entry's address, or Commands when no entry is
			// set.
			adapter.addSection(details != null ? details.getAddress() : "Commands",
					simpleAdapter);

			// Disconnect is offered only while at least one session bit is set.
			if (activeSessions != 0) {
				// Disconnect section.
				children = new LinkedList<Map<String, String>>();
				children.add(createItem(R.string.command_type_disconnect, "",
						R.drawable.session_disconnect, false,
						CommandType.DISCONNECT));
				simpleAdapter = new SimpleAdapter(getActivity(), children,
						R.layout.list_section_item_image, new String[] {
								"title", "image" }, new int[] {
								R.id.list_image_title, R.id.list_image });
				adapter.addSection(" ", simpleAdapter);
			}

			// Properties can be edited only for entries backed by a profile file, whose path is
			// passed on when the row is tapped.
			if (details.hasPath()) {
				// Connection properties section.
				children = new LinkedList<Map<String, String>>();
				children.add(createItem(
						R.string.command_type_connection_properties, "",
						R.drawable.session_prop_edit, false,
						CommandType.CONNECTION_PROPERTIES));
				simpleAdapter = new SimpleAdapter(getActivity(), children,
						R.layout.list_section_item_image, new String[] {
								"title", "image" }, new int[] {
								R.id.list_image_title, R.id.list_image });
				adapter.addSection("  ", simpleAdapter);
			}

			listView.setAdapter(adapter);
		}
	}

	/**
	 * Empties the list when hidden and uses the activity's empty_text view as the empty view.
	 */
	@Override
	public final void onHide() {
		logDebug("clear");
		MainActivity mainActivity = getMainActivity();
		if (mainActivity != null) {
			adapter = new MasterListAdapter(mainActivity);
			listView.setAdapter(adapter);
			listView.setEmptyView(getActivity().findViewById(R.id.empty_text));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		logDebug("onAttach");
		super.onAttach(activity);

		// Any ClassCastException raised while refreshing the subtitle is rethrown with a message
		// naming the activity.
		try {
			if (details != null) {
				refreshSubtitle();
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ActivityCallBacks");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logDebug("onCreateView");
		return inflater.inflate(R.layout.nav_list_detail_fragment, container,
				false);
	}

	/**
	 * Removes the session listener added in onViewCreated, if the service still exists.
	 */
	@Override
	public void onDestroyView() {
		logDebug("onDestroyView");
		if (RemoteDesktopService.getCurrentService() != null)
			RemoteDesktopService.getCurrentService().removeSessionListener(
					this);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		logDebug("onItemClick");
		// The tapped row is marked as selected in the adapter before its type is read.
		adapter.setSelectedPosition(position);
		Object item = adapter.getItem(position);
		Log.d("Guest",
				"onListItemClick: ViewType:" + adapter.getItemViewType(position)
						+ " " + item.getClass().getName());
		String selectedItem = null;
		// Items that are plain strings keep this default and are handled as a remote-control tap;
		// items of any other type are ignored.
		CommandType itemType = CommandType.REMOTE_CONTROL;
		String imageName = null;
		if (item instanceof String) {
			selectedItem = (String) item;
		} else if (item instanceof HashMap<?, ?>) {
			Map<String, String> map = (Map<String, String>) item;
			selectedItem = map.get("title");
			// valueOf throws IllegalArgumentException for a name that is not a CommandType;
			// createItem always stores a valid one.
			itemType = CommandType.valueOf(map.get("details_type"));
			imageName = map.get("image");
			Log.d("Guest", "Detail type: " + itemType + " Image: " + imageName);
		} else {
			return;
		}

		Log.d("Guest", selectedItem);

		if (itemType == CommandType.CONNECTION_PROPERTIES) {
			onConnectionPropertiesClick();
		} else if (itemType == CommandType.DISCONNECT) {
			onDisconnectClick();
		} else if (itemType == CommandType.REMOTE_CONTROL) {
			onRemoteControlClick();
		} else if (itemType == CommandType.CHAT) {
			onChatClick();
		}
	}

	/**
	 * Requests session bit 1, the remote-control bit tested in setDetails.
	 */
	private void onRemoteControlClick() {
		logDebug("onRemoteControlClick");
		startSession(1);
	}

	/**
	 * Requests session bit 4, the chat bit tested in setDetails.
	 */
	private void onChatClick() {
		logDebug("onChatClick");
		startSession(4);
	}

	/**
	 * Disconnects the entry's live control; when there is none, the tap has no effect.
	 */
	private void onDisconnectClick() {
		logDebug("onDisconnectClick");
		WGuestControl wguestControl = findControl();
		if (wguestControl == null) {
			logDebug("WGuestControl is null, do nothing");
		} else {
			wguestControl.disconnect();
		}
	}

	/**
	 * Opens ConnectionPropertiesFragment for this entry's profile path through the click listener;
	 * the CONNECTION_PROPERTIES section type makes that fragment load the file. Nothing happens
	 * when no listener is set.
	 */
	private void onConnectionPropertiesClick() {
		logDebug("onConnectionPropertiesClick");
		if (fragmentClickListener != null) {
			fragmentClickListener.onFragmentClick(new FragmentInfo(
					ConnectionPropertiesFragment.class.getCanonicalName(),
					new OptionsDetails(SettingsSection.CONNECTION_PROPERTIES,
							getMainActivity().getString(
									R.string.command_type_connection_properties),
							details.getPath())));
		}
	}

	/**
	 * Every resume rebuilds the list through onShow.
	 */
	@Override
	public void onResume() {
		logDebug("onResume");
		super.onResume();
		onShow();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		logDebug("onSaveInstanceState");
		// The target fragment is cleared so that none is recorded in the saved state.
		setTargetFragment(null, -1);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		logDebug("onViewCreated");
		// When the fragment underneath is the phonebook list, it is told that a details view is
		// open.
		MainActivity mainActivity = getMainActivity();
		Fragment parent = (mainActivity == null) ? (null) : (mainActivity
				.getLastFragment());
		if ((parent != null)
				&& (parent instanceof PhonebookDynamicDoubleListFragment)) {
			PhonebookDynamicDoubleListFragment phonebook = (PhonebookDynamicDoubleListFragment) parent;
			phonebook.markDetailsOpen();
		}

		super.onViewCreated(view, savedInstanceState);

		// Registers for session changes; onDestroyView removes the registration.
		if (RemoteDesktopService.getCurrentService() != null)
			RemoteDesktopService.getCurrentService().addSessionListener(this);

		listView = (ListView) view.findViewById(R.id.command_details_list);
		listView.setOnItemClickListener(this);

		listView.setEmptyView(view.findViewById(R.id.empty_text));
		// An entry passed under details_command_class_bundle is shown at once; listView must
		// already be assigned, because setDetails sets its adapter.
		if (getArguments() != null
				&& getArguments()
						.getParcelable("details_command_class_bundle") != null) {
			setDetails((Details) getArguments().getParcelable(
					"details_command_class_bundle"));
		}
	}
}
