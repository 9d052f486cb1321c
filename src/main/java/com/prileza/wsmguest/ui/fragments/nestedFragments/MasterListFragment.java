/*
 * Shows host items in one titled section and keeps the selected row in MainActivity, keyed by the
 * fragment's tab, so the selection survives the adapter being rebuilt. Subclasses supply the rows
 * through buildAdapter, usually via createAdapter. On every resume the adapter is rebuilt, the
 * stored key is reapplied, and a redraw is posted to the main thread. The resumed flag lets that
 * posted redraw skip a fragment that has paused in the meantime. Clicking a row stores its
 * description as the selected key and passes the item's fields to the listener.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prileza.wsmguest.R;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.model.CommandDetails;
import com.prileza.wsmguest.model.HostItem;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.ui.adapters.ItemListAdapter;
import com.prileza.wsmguest.ui.adapters.MasterListAdapter;

import java.util.List;

public abstract class MasterListFragment extends ListFragmentBase {

	/**
	 * While false, log writes nothing.
	 */
	private static boolean debugLogging = false;

	/**
	 * Invalidates the root view of the given fragment, or its own view when there is no root view.
	 */
	static void invalidateViews(MasterListFragment owner) {
		// The redraw runs later than refresh, so the fragment may have paused in between; a paused
		// fragment is only logged.
		if (!owner.resumed) {
			owner.log("invalidate the root list view - fragment not resumed");
		} else {
			final View current = owner.getView();
			if (current == null) {
				owner.log("invalidate the root list view - no view");
			} else {
				final View rootView = current.getRootView();
				if (rootView == null) {
					owner.log("invalidate the current view");
					current.invalidate();
				} else {
					owner.log("invalidate the root view");
					rootView.invalidate();
				}
			}
		}
	}

	private void log(String message) {
		if (debugLogging) {
			// The identity hash tells apart several instances in the log.
			WLog.v("GuestMasterListFragment: [" + System.identityHashCode(this) + "] " + message);
		}
	}

	/**
	 * Replaced on every refresh and clearList; row lookups and the selection key always go through
	 * the current one.
	 */
	protected MasterListAdapter adapter;
	protected TextView emptyView;
	/**
	 * True only between onResume and the next onPause or onDestroy; invalidateViews reads it.
	 */
	boolean resumed;

	/**
	 * String resource for the empty view; 0 leaves the layout's text as it is.
	 */
	protected int emptyMessageRes = 0;

	/**
	 * The tab this list belongs to. It keys the stored selection and gives the section title, so
	 * subclasses must set it before createAdapter or refresh runs.
	 */
	protected MainTab connectionType;

	public final HostItem createItem(String host, int type, String profilePath) {
		log("createItem(title, key, connectionPropertiesFileName)");
		return new HostItem(host, type, profilePath);
	}

	public final HostItem createItem(String host, String profile, int sessionTypes, int id) {
		log("createItem(title, profile, key, image)");
		return new HostItem(host, profile, sessionTypes, id);
	}

	public final HostItem createItem(String hostId, String profile, String address, int type, int id) {
		log("createItem(title, subtitle, profile, key, image)");
		return new HostItem(hostId, profile, address, type, id);
	}

	protected abstract MasterListAdapter buildAdapter();

	protected final MasterListAdapter createAdapter(List<HostItem> list) {
		final String name = getTitle();
		log("createAdapter(" + name + ", " + list + ")");
		MasterListAdapter listAdapter = new MasterListAdapter(getActivity());
		// An empty list adds no section, so an empty list gives zero sections and a list of three
		// items gives one section of three rows.
		if (list.size() != 0) {
			listAdapter.addSection(name, new ItemListAdapter(getActivity(), list));
		}
		return listAdapter;
	}

	@Override
	public void refresh() {
		log("update");
		// Skipped while detached, since building the adapter and reading the key need the
		// activity.
		if (isAdded()) {
			this.adapter = buildAdapter();
			adapter.notifyDataSetChanged();
			getListView().setAdapter(adapter);
			// The key is read back from MainActivity after the new adapter is set, so a selection
			// made before the rebuild is highlighted again.
			adapter.setSelectedKey(this.getSelectedKey());
			new Handler(Looper.getMainLooper()).post(new ListRefreshRunnable(this));
		}

	}


	protected final void saveSelection(String hostId) {
		final MainActivity mainActivity = getMainActivity();
		// Needs an attached activity. The key is kept per connectionType, so each tab remembers
		// its own selection.
		mainActivity.setSelectedListItem(connectionType, hostId);
	}

	@Override
	protected Fragment getHostFragment() {
		final MainActivity mainActivity = getMainActivity();
		return mainActivity == null ? null : mainActivity.getLastFragment();
	}

	@Override
	public final void applySelection(final String hostId) {
		saveSelection(hostId);
		adapter.setSelectedKey(hostId);
		adapter.notifyDataSetChanged();
	}

	@Override
	public final String getSelectedKey() {
		final MainActivity mainActivity = getMainActivity();
		return mainActivity.getSelectedListItem(connectionType);
	}

	@Override
	public void clearList() {
		log("clear");
		// A fresh adapter with no sections empties the list; the stored selection key is left as
		// it is.
		this.adapter = new MasterListAdapter(getActivity());
		getListView().setAdapter(adapter);
	}

	@Override
	public final void clearSelection() {
		// The empty string is the no-selection key, both in the adapter and in MainActivity.
		adapter.setSelectedKey("");
		saveSelection("");
		adapter.notifyDataSetChanged();
	}

	public String getTitle() {
		return (String) getActivity().getText(connectionType.getTitleRes());
	}

	public final MainTab getConnectionType() {
		return connectionType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log("onCreate");
		// Cleared here as well as in onPause and onDestroy, so a new instance never starts as
		// resumed.
		resumed = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log("onCreateView");
		final View rootView = inflater.inflate(R.layout.nav_list_master_fragment, container, false);
		// Built before onViewCreated, which hands it to the list view.
		this.adapter = buildAdapter();
		this.emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		return rootView;
	}

	@Override
	public void onDestroy() {
		log("onDestroy");
		resumed = false;
		super.onDestroy();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		log("onListItemClick()");
		// Rows are HostItem objects; the description becomes the selected key, which refresh
		// reapplies on the next resume.
		final HostItem item = (HostItem) adapter.getItem(position);
		applySelection(item.getDescription());
		final MainListListener listener = getListener();
		if (listener != null) {
			listener.onMainListItemClick(new CommandDetails(item.getName(), item
					.getProtocol(), String.valueOf(item.getId()), item.getSessionMask(), item.getHost()));
		}
	}

	@Override
	public void onPause() {
		resumed = false;
		log("onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		log("onResume");
		// Set after super.onResume and before refresh, so the redraw that refresh posts finds the
		// fragment resumed.
		super.onResume();
		resumed = true;
		refresh();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		log("onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		getListView().setAdapter(adapter);
		if (emptyView != null && emptyMessageRes != 0) {
			emptyView.setText(emptyMessageRes);
		}
	}
}
