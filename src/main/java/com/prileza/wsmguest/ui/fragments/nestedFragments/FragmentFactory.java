/*
 * Builds a support-library fragment from a given FragmentInfo.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.support.v4.app.Fragment;

import com.prileza.wsmguest.model.FragmentInfo;

public interface FragmentFactory {

	public Fragment createFragment(final FragmentInfo details);
}
