package com.prileza.wsmguest.ui.fragments;

import com.prileza.wsmguest.model.Details;

/**
 * A pushed fragment that takes the details it was opened for.
 */
public interface FragmentClickListener {
    /**
     * Takes the details of the item whose click pushed this fragment.
     */
    void setDetails(Details details);
}
