package com.prileza.wsmguest.ui.fragments.nestedFragments;

import com.prileza.wsmguest.model.FragmentInfo;

/**
 * A FragmentFactory asked, by a click, to open the sub-fragment a FragmentInfo describes.
 */
public interface OnFragmentClickListener extends FragmentFactory {
    /**
     * By default a click only creates the fragment.
     */
    default void onFragmentClick(FragmentInfo info) {
        createFragment(info);
    }
}
