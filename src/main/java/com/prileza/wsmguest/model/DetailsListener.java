package com.prileza.wsmguest.model;

import com.prileza.wsmguest.ui.fragments.nestedFragments.OnFragmentClickListener;

/**
 * A pushed fragment that hands its sub-fragment requests to the host fragment.
 */
public interface DetailsListener {
    /**
     * The listener given here receives this fragment's sub-fragment requests.
     */
    void setOnFragmentClickListener(OnFragmentClickListener listener);
}
