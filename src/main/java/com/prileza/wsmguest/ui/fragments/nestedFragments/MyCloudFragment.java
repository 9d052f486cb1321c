/*
 * Shows the hosts known to MyCloudService as a sorted list and keeps it current. It subscribes to
 * the service only while it is attached, resumed and visible all at once, and drops the
 * subscription when any of these ends. In brand builds it also polls with AutoRefreshTask on its
 * handler during that same window. Service results arrive in handleMessage, which refreshes the
 * list, toggles the logout icon and reports failures in a toast.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.prileza.wsmguest.R;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.AppMode;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.model.HostItem;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.service.CloudServiceListener;
import com.prileza.wsmguest.service.MyCloudService;
import com.prileza.wsmguest.ui.adapters.MasterListAdapter;
import com.prileza.wsmguest.ui.fragments.MyCloudDynamicDoubleListFragment;
import com.prileza.wsmguest.wguest.InviteEntry;
import com.prileza.wsmguest.wguest.WGuestControl;
import com.prileza.wsmguest.wguest.WebConnectProfile;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCloudFragment extends MasterListFragment implements CloudServiceListener {
	/**
	 * Log lines carry this instance's identity hash so separate fragment instances can be told
	 * apart.
	 */
	private static boolean logEnabled = false;
	/**
	 * Polling runs only in the brand variant; otherwise startAutoUpdates and stopAutoUpdates
	 * return at once.
	 */
	private static final boolean autoUpdateEnabled = AppMode.isBrandVariant();
	private View loadingView;
	/**
	 * forceReload makes the next buildAdapter ignore cached hosts. loading marks a pending fetch.
	 * autoUpdating records whether refreshTask is posted. visible holds the last user-visible
	 * hint.
	 */
	private boolean forceReload = false, loading = false, autoUpdating, visible;

	private AutoRefreshTask refreshTask = new AutoRefreshTask(this);
	/**
	 * Together with visible, these gate the service subscription and polling.
	 */
	private boolean attached, tabResumed, subscribed;

	/**
	 * Created on the thread that builds the fragment. refreshTask reposts itself here, and
	 * stopAutoUpdates clears it.
	 */
	Handler handler = new Handler();

	public MyCloudFragment() {
		super();
		log("NavmyCloudFragment");
		connectionType = MainTab.MY_CLOUD;
	}

	@Override
	protected final MasterListAdapter buildAdapter() {
		log("updateListView");
		MasterListAdapter adapter;
		if (!MyCloudService.isAvailable()) {
			adapter = createAdapter(new LinkedList<HostItem>());
		} else {
			log("loadHostsList");
			InviteEntry[] invites = MyCloudService.getHostsList();
			// With no cached list, or after forceRefresh, this starts a fetch and shows an empty
			// list for now. The hosts appear on a later refresh that finds the cache filled.
			if (invites == null || forceReload) {
				forceReload = false;
				MyCloudService.refreshHosts();
				adapter = createAdapter(new LinkedList<HostItem>());
			} else {
				setLoadingState(false);
				adapter = buildHostAdapter(invites);
			}
		}
		return adapter;
	}

	/**
	 * Maps each invite to a host item for the web-connect profile, with an icon chosen from its
	 * host info. If the saved selection matches none of the items, the selection is cleared, and
	 * the details pane too while the tab is showing. The items come back sorted by HostItem's
	 * natural order.
	 */
	private MasterListAdapter buildHostAdapter(InviteEntry invites[]) {
		log("createAdapter");
		boolean found = false;
		String selectedId = getSelectedKey();
		List<HostItem> hosts = new LinkedList<HostItem>();
		for (InviteEntry inviteEntry : invites) {
			// The host may have no stored control entry yet
			WGuestControl wgc = WGuestControl.getByAddressAndProfile(
					inviteEntry.hostName, WebConnectProfile.profileName);
			HostItem item = createItem(inviteEntry.hostName, inviteEntry.displayName,
					WebConnectProfile.profileName, wgc == null ? 0
							: wgc.getKey(),
					getHostIconResId(inviteEntry.hostInfo));

			// The OR keeps found true once any item matches the selected key.
			found = selectedId.equals(item.getDescription()) || found;

			hosts.add(item);
		}
		if (!found && !TextUtils.isEmpty(selectedId)) {
			saveSelection("");
			if (tabResumed && visible)
				getMainActivity().clearDetailsPane();
		}
		Collections.sort(hosts);
		return createAdapter(hosts);
	}

	private void setLoadingState(boolean isLoading) {
		log("setLoadingState " + isLoading);
		loading = isLoading;
		// The views are null until onCreateView has run; the flag is still recorded so refresh
		// can tell a load is in progress.
		if (emptyView != null && loadingView != null) {
			if (isLoading) {
				emptyView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(adapter == null || adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	private void log(String message) {
		if (logEnabled)
			WLog.v("NavmyCloudFragment [" + System.identityHashCode(this) + "] "
					+ message);
	}

	/**
	 * Reads the "dev-type" field from the host's JSON info; for example {"dev-type":"laptop"}
	 * gives device_laptop. An unknown type keeps pc_available, and so does a missing field or text
	 * that does not parse, after the error is logged.
	 */
	private int getHostIconResId(String extraInfo) {
		log("getHostIcon");
		int resId = R.drawable.pc_available;

		try {
			JSONObject jsonExtra = new JSONObject(extraInfo);
			String devType = jsonExtra.getString("dev-type");

			if (devType.equals("pc")) {
				resId = R.drawable.device_pc;
			} else if (devType.equals("laptop")) {
				resId = R.drawable.device_laptop;
			} else if (devType.equals("phone") || devType.equals("handheld")) {
				resId = R.drawable.device_phone;
			} else if (devType.equals("tablet") || devType.equals("car")
					|| devType.equals("embedded")) {
				resId = R.drawable.device_tablet;
			} else if (devType.equals("server")) {
				resId = R.drawable.device_server;
			}
		} catch (JSONException e) {
			WLog.e("Error while parce JSON: " + e.toString());
		}

		return resId;
	}

	/**
	 * Called on each AutoRefreshTask tick. When signed out it shows the empty-list text and tries
	 * the saved account; otherwise it asks the service for fresh hosts.
	 */
	public final void requestHostList() {
		if (!MyCloudService.isAvailable()) {
			emptyView.setText(R.string.empty_list_msg);
			MyCloudService.loadSavedAccount();
		} else {
			MyCloudService.refreshHosts();
		}
	}

	/**
	 * Unlike requestHostList, this shows the loading view. When signed in, it also clears the list
	 * and sets forceReload, so the next buildAdapter fetches anew instead of reusing cached hosts.
	 */
	public final void forceRefresh() {
		setLoadingState(true);

		log("refresh(false)");
		if (!MyCloudService.isAvailable()) {
			emptyView.setText(R.string.empty_list_msg);
			MyCloudService.loadSavedAccount();
		} else {
			clearList();
			forceReload = true;
			refresh();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		log("onAttach");
		// Connectivity broadcasts are received from attach until detach, and onDetach unregisters
		// the same receiver.
		activity.registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		attached = true;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log("onCreateView");
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		loadingView = rootView.findViewById(R.id.loading);
		return rootView;
	}

	@Override
	public void onDetach() {
		log("onDetach");
		getActivity().unregisterReceiver(connectivityReceiver);
		// attached is cleared first so the gate in stopServiceSubscription is false and it
		// unsubscribes and stops polling.
		attached = false;
		stopServiceSubscription();
		super.onDetach();
	}

	@Override
	public void onPause() {
		log("onPause");
		// Clearing tabResumed first makes stopServiceSubscription below take effect.
		tabResumed = false;
		super.onPause();
		stopServiceSubscription();
	}

	@Override
	public void onResume() {
		log("onResume");
		tabResumed = true;
		super.onResume();
		// Visibility follows the parent: when it is a MyCloudDynamicDoubleListFragment its
		// isUserVisible value is used, and otherwise the fragment counts as hidden. Passing true
		// is what subscribes and starts polling.
		Fragment hostsFragment = getHostFragment();
		MyCloudDynamicDoubleListFragment fragment = null;
		if (hostsFragment != null
				&& hostsFragment instanceof MyCloudDynamicDoubleListFragment)
			fragment = (MyCloudDynamicDoubleListFragment) hostsFragment;
		if (fragment != null) {
			setUserVisibleHint(fragment.isUserVisible());
		} else {
			setUserVisibleHint(false);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		log("onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		if (!MyCloudService.isAvailable()) {
			clearList();
			emptyView.setText(R.string.logged_off_msg);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			log("setUserVisibleHint: visible");
			visible = true;
			if (attached && tabResumed && visible) {
				log("subscribed to myCloud service");
				if (!subscribed) {
					MyCloudService.addHost(this);
					subscribed = true;
				}
				startAutoUpdates();
			}
		} else {
			log("setUserVisibleHint: hidden");
			visible = false;
			stopServiceSubscription();
		}
	}

	private void stopServiceSubscription() {
		// This acts only when at least one of the three gates is false; with all three true it
		// does nothing.
		if (!attached || !tabResumed || !visible) {
			if (subscribed) {
				log("unsubscribe from myCloud service");
				MyCloudService.removeHost(this);
				subscribed = false;
			}
			stopAutoUpdates();
		}
	}

	/**
	 * Posts refreshTask once, tracked by autoUpdating, and only when signed in and all three gates
	 * hold. The first run happens at once, then one every 3.5 seconds.
	 */
	final void startAutoUpdates() {
		if (!autoUpdateEnabled)
			return;
		if (!autoUpdating && attached && tabResumed && visible
				&& MyCloudService.isAvailable()) {
			log("subscribed to myCloud autoupdates");
			handler.post(refreshTask);
			autoUpdating = true;
		}
	}

	private void stopAutoUpdates() {
		if (!autoUpdateEnabled)
			return;
		if (autoUpdating) {
			log("unsubscribe from myCloud autoupdates");
			// Removes every pending callback and message on this handler, which ends refreshTask's
			// reposting loop.
			handler.removeCallbacksAndMessages(null);
			autoUpdating = false;
		}
	}

	private void updateEmptyListText() {
		log("updateEmptyListText");
		if (MyCloudService.isAvailable()) {
			emptyView.setText(R.string.empty_list_msg);
		} else
			emptyView.setText(R.string.logged_off_msg);
	}

	@Override
	public final void refresh() {
		log("update");
		// The default empty text is set first. If the list is still empty and no load is pending,
		// updateEmptyListText swaps in the logged-off text when signed out.
		emptyView.setText(R.string.empty_list_msg);
		super.refresh();
		if ((adapter == null || adapter.getCount() <= 0) && !loading)
			updateEmptyListText();
	}

	@Override
	public final void clearList() {
		log("clear");
		super.clearList();
		updateEmptyListText();
	}

	/**
	 * For 1001 and 1002, msg.obj must be an Integer. Where the host fragment is cast, it must be a
	 * MyCloudDynamicDoubleListFragment or the cast throws.
	 */
	@Override
	public final void handleMessage(Message msg) {
		log("handleMessage " + msg.what);
		int result;
		switch (msg.what) {
		case 1002:
			result = ((Integer) msg.obj).intValue();
			if (result == HttpStatus.SC_OK) {
				((MyCloudDynamicDoubleListFragment) getHostFragment())
						.setLogoutIconVisible(true);
				requestHostList();
				startAutoUpdates();
			}
			break;
		case 1003:
			((MyCloudDynamicDoubleListFragment) getHostFragment())
					.setLogoutIconVisible(false);
			// Logged out: the auto-refresh would sign in again with the saved account.
			stopAutoUpdates();
			break;
		// For 1001: OK refreshes the list; not-modified refreshes only when the list is empty;
		// 4104 only hides the loading view; any other code stops polling and shows a toast.
		case 1001:
			setLoadingState(false);
			result = ((Integer) msg.obj).intValue();
			if (result == HttpStatus.SC_OK) {
				refresh();
				setLoadingState(false);
				startAutoUpdates();
			} else if (result == HttpStatus.SC_NOT_MODIFIED) {
				// adapter must be non-null here.
				if (adapter.getCount() == 0)
					refresh();
				startAutoUpdates();
			} else if (result != 4104) {
				stopAutoUpdates();
				// 401 or 403 select the authentication message, 500 or 404 the content message,
				// and 408 or 14002 the timeout message; other codes keep the unknown-error
				// message. Each message is formatted with the profile name.
				int resId = R.string.msg_myCloud_error_unknown;
				switch (result) {
				case HttpStatus.SC_UNAUTHORIZED:
				case HttpStatus.SC_FORBIDDEN:
					resId = R.string.msg_myCloud_error_authentication;
					break;
				case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				case HttpStatus.SC_NOT_FOUND:
					resId = R.string.msg_myCloud_error_content;
					break;
				case HttpStatus.SC_REQUEST_TIMEOUT:
				case 14002:
					resId = R.string.msg_myCloud_error_request_timeout;
					break;
				}
				String msgText = getString(resId, getActivity().getString(
						R.string.webconnect_profile_name));
				Toast.makeText(getActivity(), msgText, Toast.LENGTH_LONG)
						.show();
				// After a failure with an empty list, a leftover selection is cleared so it does
				// not point at a host that is no longer listed.
				if (adapter != null && adapter.getCount() == 0
						&& !TextUtils.isEmpty(getSelectedKey())) {
					saveSelection("");
					if (tabResumed && visible)
						getMainActivity().clearDetailsPane();
				}
			}
			break;
		}
	}

	@Override
	public final void onDetails(Details details) {
	}

	@Override
	public final String getTitle() {
		return getActivity().getString(R.string.title_tab_mycloud);
	}
	
	/**
	 * Built when the fragment is constructed, so it exists before onAttach registers it.
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
			this);
}
