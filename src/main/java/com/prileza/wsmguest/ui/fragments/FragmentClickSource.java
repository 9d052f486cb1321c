package com.prileza.wsmguest.ui.fragments;

import com.prileza.wsmguest.ui.fragments.nestedFragments.OnFragmentClickListener;

/**
 * A list whose clicks open sub-fragments through an OnFragmentClickListener.
 */
public interface FragmentClickSource {
    /**
     * Later clicks in the list go to this listener.
     */
    void setOnFragmentClickListener(OnFragmentClickListener listener);
}
