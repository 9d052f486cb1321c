/*
 * Hosts the quick-connect screen inside R.id.root_quick: the form fragment, plus the history
 * fragment stacked above it when the tab's back stack map in MainActivity has an entry 2. Entry 1
 * names the form class and entry 2 the history class, and each fragment is created from that
 * stored name. loadFragments rebuilds the stack from this map when the view is created or resumed,
 * and showHistory adds entry 2 and the history fragment on demand. After either, the activity's
 * subtitle and Up navigation are updated to match.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.prileza.wsmguest.R;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.model.FragmentInfo;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.model.OptionInputDetails;

import java.util.TreeMap;

public final class QuickConnectRootFragment extends SherlockFragment {

    /**
     * The form fragment last created by loadFragments; showHistoryFragment makes it the history
     * fragment's target.
     */
    private QuickConnectFragment quickConnectFragment = null;
    /**
     * Guards loadFragments, which both onViewCreated and onResume call, so the fragments are added
     * only once per view. onDestroyView clears it again.
     */
    private boolean loaded = false;

    /**
     * Expects entry 2 in the map. The transaction goes onto the fragment back stack, so Back
     * removes the history and shows the form again.
     */
    private void showHistoryFragment(TreeMap<Integer, FragmentInfo> backStack) {
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        final Fragment fragment = SherlockFragment.instantiate(getActivity(), backStack.get(2).getTag());
        fragment.setTargetFragment(quickConnectFragment, 12);
        fragment.setHasOptionsMenu(true);
        transaction.add(R.id.root_quick, fragment, backStack.get(2).getTag());
        transaction.addToBackStack(backStack.get(2).getTag());
        transaction.commit();
    }

    private void loadFragments() {
        if (!loaded) {
            loaded = true;
            final TreeMap<Integer, FragmentInfo> backStack = ((MainActivity) getActivity()).getBackStack(MainTab.QUICK_CONNECTION);
            if (backStack.isEmpty()) {
                backStack.put(1, new FragmentInfo(QuickConnectFragment.class.getCanonicalName(), new OptionInputDetails()));
            }

            if (backStack.containsKey(1)) {
                final FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The class name stored as the tag is instantiated, and this root becomes its
                // target so HistoryClickListener can call showHistory.
                quickConnectFragment = QuickConnectFragment.class.cast(SherlockFragment.instantiate(getActivity(), backStack.get(1).
                        getTag()));
                quickConnectFragment.setTargetFragment(this, 12);
                // Replace rather than add, so any earlier form in the container is removed first.
                transaction.replace(R.id.root_quick, quickConnectFragment, backStack.get(1).getTag());
                transaction.commit();
            }

            // A history entry still in the map, for example when returning to the tab, is shown
            // again over the form.
            if (backStack.containsKey(2)) {
                showHistoryFragment(backStack);
            }
            ((MainActivity) getActivity()).updateSubtitle();
            ((MainActivity) getActivity()).updateActionBarUpNavigation();
        }
    }

    public final void showHistory() {
        final TreeMap<Integer, FragmentInfo> backStack = ((MainActivity) getActivity()).getBackStack(MainTab.QUICK_CONNECTION);
        // The history entry's input text holds the header string, not a host.
        final OptionInputDetails details = new OptionInputDetails();
        details.setInputText(getActivity().getString(R.string.quick_connect_history_hdr));
        backStack.put(2, new FragmentInfo(NavQuickConnectHistory.class.getCanonicalName(), details));
        showHistoryFragment(backStack);
        ((MainActivity) getActivity()).updateSubtitle();
        ((MainActivity) getActivity()).updateActionBarUpNavigation();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.quick_connect_root, container, false);
        ((MainActivity) getActivity()).setSplitViewMode(false);
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Lets the next view created for this fragment load its children again.
        loaded = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        loadFragments();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadFragments();
    }
}
