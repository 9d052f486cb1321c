package com.prileza.wsmguest.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prileza.wsmguest.R;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.model.FragmentInfo;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.ui.fragments.nestedFragments.FragmentFactory;
import com.prileza.wsmguest.ui.fragments.nestedFragments.ListFragmentBase;
import com.prileza.wsmguest.ui.fragments.nestedFragments.MainListListener;
import com.prileza.wsmguest.ui.fragments.nestedFragments.NavOptionsBaseFragment;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Hosts a main list pane and, when the layout has a detail_list container, a details pane. The
 * activity keeps one back stack map per tab, keyed by level: 1 is the main list, 2 the details
 * pane and 3 or more pushed fragments.
 */
public abstract class AbstractDynamicDoubleListFragment extends
		BaseDynamicDoubleListFragment implements FragmentFactory,
		MainListListener {

	// constants
	private static final String	TAG		= AbstractDynamicDoubleListFragment.class.getSimpleName();

	// debug
	private static boolean		DEBUG	= false;

	// corresponding fragments
	protected ListFragmentBase mainFragment;
	protected NavOptionsBaseFragment detailsFragment;
	protected FrameLayout detailList;
	private boolean userVisible = false;

	private static void log(String msg) {
		if (DEBUG) {

			WLog.v("AbstractDynamicDoubleListFragment: " + msg);
		}
	}

	/**
	 * Initialize the top level backstack. Create main and initial details
	 * fragment.
	 */
	private void initPanes() {
		// The map belongs to the activity, so edits here outlive this fragment's view and are
		// replayed when the view is next created.
		TreeMap<Integer, FragmentInfo> stack = getMainActivity()
				.getBackStack(getAssociatedTab());
		log("checkAndPreInitBackstack");
		if (stack.isEmpty()) {

			// Level 1 must always exist, because later code reads lastKey() and lastEntry() and
			// those fail on an empty map.
			stack.put(1, new FragmentInfo(getFullClassNameByStackLevel(1), null));
		}
		// Only two-pane mode seeds level 2, so the details pane has a default fragment to show.
		if (!stack.containsKey(2) && detailList != null) {

			stack.put(2, new FragmentInfo(getFullClassNameByStackLevel(2), null));
		}
		
		// After a switch back to one pane, a level-2 entry with no details is dropped so that it
		// is not replayed.
		if (stack.size() == 2 && stack.get(2) != null
				&& stack.get(2).getDetails() == null && detailList == null) {
			stack.remove(2);
		}
		// One pane: every level replaces main_list in turn. Each one above level 1 is added to the
		// back stack, so Back returns through the levels.
		if (detailList == null) {
			log("initSinglePaneLogic");
			Iterator<Integer> iterator = stack.keySet().iterator();
			boolean skipSecond = false;
			while (iterator.hasNext()) {
				boolean commit = false;
				FragmentTransaction t = getFragmentManager()
						.beginTransaction();
				Integer key = iterator.next();
				if (key.equals(1)) {
					t.replace(R.id.main_list, createMainFragment(), stack
							.get(key).getTag());
					commit = true;
				} else if (key.equals(2)) {
					// A level-2 entry with no details is never shown in one pane, and it is
					// removed after the loop. Removing it inside the loop would break the
					// iterator.
					if (stack.get(key).getDetails() == null) {
						skipSecond = true;
					} else {
						Fragment f = createFragment(key, stack.get(key));
						f.setHasOptionsMenu(true);
						t.replace(R.id.main_list, f);
						commit = true;
					}
				} else {
					Fragment f = createFragment(key, stack.get(key));
					f.setHasOptionsMenu(true);
					t.replace(R.id.main_list, f);
					commit = true;
				}

				if (commit) {
					if (!key.equals(1)) {
						t.addToBackStack(stack.get(key).getTag());
					}
					t.commit();
				}
			}
			if (skipSecond) {
				stack.remove(2);
			}
		} else {
			// Two panes: level 1 goes to main_list, and every other level replaces detail_list.
			log("initDualPaneLogic");
			Iterator<Integer> iterator = stack.keySet().iterator();
			while (iterator.hasNext()) {
				FragmentTransaction t = getFragmentManager()
						.beginTransaction();
				Integer key = iterator.next();
				if (key.equals(1)) {
					// main pane only cares about level 1
					Fragment f = createMainFragment();
					t.replace(R.id.main_list, f, stack.get(key).getTag());
				} else if (key.equals(2)) {
					Fragment f = createFragment(key, stack.get(key));
					f.setHasOptionsMenu(true);
					t.replace(R.id.detail_list, f);
				} else {
					Fragment f = createFragment(key, stack.get(key));
					f.setHasOptionsMenu(true);
					t.replace(R.id.detail_list, f);
				}

				// don't readd pushed fragment for details pane
				if (!key.equals(1)
						&& (!key.equals(2) || !stack.get(key).getTag()
								.equals(getFullClassNameByStackLevel(2)))) {
					t.addToBackStack(stack.get(key).getTag());
				}
				t.commit();
			}
		}
	}

	/**
	 * Creates the fragment for the given back stack level.
	 * 
	 * @param info
	 *            fragmentinfo for this instance
	 */
	protected abstract Fragment createFragment(int level, FragmentInfo info);

	/**
	 * called when user wants to open a subfragment. will invoke
	 * createFragment(int, FragmentInfo) with the next free back stack position
	 * and the given FragmentInfo containing a tag (class name) and a details
	 * parcelable.
	 * 
	 * @param info
	 *            fragmentinfo for this instance
	 */
	@Override
	public final Fragment createFragment(FragmentInfo info) {
		log("onFragmentClick");

		Fragment f = null;
		log("openFragment");
		TreeMap<Integer, FragmentInfo> stack = ((MainActivity) getActivity())
				.getBackStack(getAssociatedTab());
		// Pushes a fragment one level above the current top. Both branches differ only in the
		// target container.
		if (detailList == null) {
			FragmentTransaction t = getFragmentManager().beginTransaction();
			int stackPos = stack.lastKey();
			stackPos++;
			Fragment fr = createFragment(stackPos, info);

			((FragmentClickListener) fr).setDetails(info.getDetails());
			fr.setHasOptionsMenu(true);
			fr.setTargetFragment(this, 12);
			t.addToBackStack(info.getTag());
			t.replace(R.id.main_list, fr);

			t.commit(); // HACK: what if it can't be commited?
			f = fr;

			// Levels 1 and 2 are reserved. If the top was level 1, making stackPos 2, the entry is
			// stored at 3 instead.
			if (stackPos > 2) {
				stack.put(stackPos, info);
			} else {
				stack.put(3, info);
			}
		} else {
			// replace details pane

			FragmentTransaction t = getFragmentManager().beginTransaction();
			int stackPos = stack.lastKey();
			stackPos++;
			Fragment fr = createFragment(stackPos, info);

			((FragmentClickListener) fr).setDetails(info.getDetails());

			fr.setTargetFragment(this, 12);
			fr.setHasOptionsMenu(true);
			t.addToBackStack(info.getTag());
			t.replace(R.id.detail_list, fr);

			t.commit(); // HACK: what if it can't be commited?
			f = fr;
			if (stackPos > 2) {
				stack.put(stackPos, info);
			} else {
				stack.put(3, info);
			}
		}
		((MainActivity) getActivity()).updateActionBarUpNavigation();
		return f;
	}

	/**
	 * Creates the main list fragment.
	 */
	protected abstract ListFragmentBase createMainFragment();

	/**
	 * Returns the canonical class name of the default fragment for level 1 or 2, and null for any
	 * other level.
	 */
	abstract String getFullClassNameByStackLevel(int stackPos);

	protected abstract void updateDetailsFragment(Details data);

	/**
	 * 
	 * @return associated tab - should be implemented by subclass.
	 */
	public abstract MainTab getAssociatedTab();

	/**
	 * Both updateDetails and updateDetailsFragment run when a new list item is chosen in two-pane
	 * mode.
	 */
	protected abstract void updateDetails(Details details);

	/**
	 * convenience method to get associated activity as MainActivity
	 */
	public final MainActivity getMainActivity() {
		log("getMainActivity");
		final FragmentActivity activity = getActivity();
		return activity == null ? null : (MainActivity) activity;
	}

	/**
	 * Creates the details fragment for the given entry.
	 * 
	 * @param details
	 */

	protected abstract NavOptionsBaseFragment createDetailsFragment(
			Details details);

	/**
	 * called when user clicks on an entry in the main list pane. pushes a
	 * details fragment according to multipanemode.
	 * 
	 * @param details
	 */
	@Override
	public void onMainListItemClick(Details details) {
		log("onMainListItemClick");
		Log.d(TAG, "onMainListItemClick " + String.valueOf(detailsFragment == null));
		TreeMap<Integer, FragmentInfo> stack = getMainActivity()
				.getBackStack(getAssociatedTab());
		// gather last stack element
		int stackPos = 0;
		if (stack.size() > 0) {
			stackPos = stack.lastKey();
		}
		if (detailList != null) {
			// for double pane - find a details fragment to push on top
			log("onMainListItemClick 2");
			// Pops levels until only the main list and the level-2 details remain. Each
			// onBackPressed is expected to shrink the map or the back stack, or the loop never
			// ends.
			while (stack.size() > 2 || getFragmentManager().getBackStackEntryCount() > 0 && detailsFragment == null) {
				log("onMainListItemClick 3");
				getActivity().onBackPressed();
			}
			log("onMainListItemClick 4");
			FragmentTransaction t = getFragmentManager().beginTransaction();

			Fragment f = createFragment(2,
					new FragmentInfo(getFullClassNameByStackLevel(2), details));
			f.setHasOptionsMenu(true);
			t.replace(R.id.detail_list, f);
			// The new level-2 fragment is pushed only when no details fragment exists yet or level
			// 2 is missing. Otherwise it replaces the pane in place.
			if (detailsFragment == null || stack.size() < 2) {
				t.addToBackStack(f.getClass().getCanonicalName());
			}

			t.commit();
			// An existing level-2 entry has its details updated in place, so a later initPanes
			// replays the current selection.
			if (detailsFragment != null || stack.size() >= 2) {
				log("onMainListItemClick 5");
				stack.get(2).setDetails(details);
				updateDetails(details);
				updateDetailsFragment(details);
			}
		}

		else {
			log("onMainListItemClick 1");
			// for single pane - add a details fragment to the frontstack + put
			// it in there
			FragmentTransaction t = getFragmentManager().beginTransaction();
			// One pane: the details fragment goes on top of main_list, and its entry is recorded
			// at the next free level.
			detailsFragment = createDetailsFragment(details);
			detailsFragment.setHasOptionsMenu(true);
			t.addToBackStack(stack.lastEntry().getValue().getTag());
			Log.d(TAG, "onMainListItemClick segue to " + detailsFragment.getClass().getCanonicalName());
			t.replace(R.id.main_list, detailsFragment, detailsFragment
					.getClass().getCanonicalName());
			stack
					.put(stackPos + 1, new FragmentInfo(detailsFragment
							.getClass().getCanonicalName(), details));

			t.commit();
		}
		((MainActivity) getActivity()).updateActionBarUpNavigation();
	}

	public final boolean isUserVisible() {
		return userVisible;
	}

	/**
	 * Refreshes the main pane and the details pane.
	 */
	public void update() {
		log("update");
		// update main pane
		updateMainPane();
		// update details pane
		log("updateDetailsPane");
		if (detailsFragment != null && detailsFragment.isVisible()) {
			detailsFragment.onShow();
		}
	}

	public final void updateMainPane() {
		log("updateMainPane");
		if (mainFragment != null && mainFragment.isVisible()) {
			mainFragment.refresh();
		}
	}

	/**
	 * Clears the main pane and the details pane.
	 */
	public final void clear() {
		log("clear");
		// clear main pane
		log("clearMainPane");
		if (mainFragment != null && mainFragment.isVisible()) {
			mainFragment.clearList();
		}
		// ensure empty detail panes/pop intermed. details panes
		clearDetailsPane();
	}

	/**
	 * Drops the top back-stack level and its fragment, then rebuilds the panes from the shortened
	 * map. Level 1 is never removed, because this only runs while the map holds more than one
	 * level.
	 */
	public final void clearDetailsPane() {
		log("clearDetailsPane");
		if (detailsFragment != null) {
			detailsFragment.onHide();
			TreeMap<Integer, FragmentInfo> stack = getMainActivity()
					.getBackStack(getAssociatedTab());
			if (stack.size() > 1) {
				stack.remove(stack.lastKey());
				FragmentManager fm = getFragmentManager();
				FragmentTransaction t = fm.beginTransaction();
				t.remove(detailsFragment);
				t.commit();
				fm.popBackStack();
				initPanes(); // display a new current fragment at the top of the
								// stack
			}
		}
	}

	/**
	 * R.layout.double_list_layout may or may not have detail_list depending on resource
	 * qualifiers. Whether it does decides between one-pane and two-pane mode.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log("onCreateView");
		View v = inflater.inflate(R.layout.double_list_layout, container, false);
		detailList = (FrameLayout) v.findViewById(R.id.detail_list);
		getMainActivity().setSplitViewMode(detailList != null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		log("onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		// detailList is read again here because initPanes depends on it to pick one-pane or
		// two-pane logic.
		detailList = (FrameLayout) view.findViewById(R.id.detail_list);
		initPanes();
		MainActivity mainActivity = getMainActivity();
		mainActivity.updateActionBarUpNavigation();
		mainActivity.updateSubtitle();
	}

	/**
	 * Forwards visibility to the child panes, which do not get this hint from the pager
	 * themselves.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (detailsFragment != null) {
			detailsFragment.setUserVisibleHint(isVisibleToUser);
		}
		if (mainFragment != null) {
			mainFragment.setUserVisibleHint(isVisibleToUser);
		}
		userVisible = isVisibleToUser;
	}

}
