package com.prileza.wsmguest.model;

import com.prileza.wsmguest.ui.fragments.nestedFragments.OnFragmentClickListener;

/**
 * A pushed fragment that hands its sub-fragment requests to the host fragment; the setters are one
 * setter under the names its callers use.
 */
public interface DetailsListener {
    default void setFragmentClickListener(OnFragmentClickListener listener) {
        setOnFragmentClickListener(listener);
    }

    default void setOnFragmentClickListener(OnFragmentClickListener listener) {
        setFragmentClickListener(listener);
    }

    default void setParentListener(OnFragmentClickListener listener) {
        setFragmentClickListener(listener);
    }

    default void setListener(OnFragmentClickListener listener) {
        setFragmentClickListener(listener);
    }
}
