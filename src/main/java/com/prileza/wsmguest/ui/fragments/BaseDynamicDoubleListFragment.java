/*
 * Empty SherlockFragment subclass that the dual-pane tab fragments build on.
 */
package com.prileza.wsmguest.ui.fragments;

import com.actionbarsherlock.app.SherlockFragment;

public class BaseDynamicDoubleListFragment extends SherlockFragment {
}
