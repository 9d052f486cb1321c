package com.prileza.wsmguest.ui.fragments.nestedFragments;

import com.prileza.wsmguest.model.Details;

/**
 * The host of a main list: a click on a row hands its details here.
 */
public interface MainListListener extends OnFragmentClickListener {
    /**
     * Takes the details of the clicked row; sub-fragments still open through onFragmentClick.
     */
    void onMainListItemClick(Details details);
}
