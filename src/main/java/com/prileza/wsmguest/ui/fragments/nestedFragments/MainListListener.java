package com.prileza.wsmguest.ui.fragments.nestedFragments;

import com.prileza.wsmguest.model.CommandDetails;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.model.OptionsDetails;

/**
 * The host of a main list: a click on a row hands its details here.
 */
public interface MainListListener extends OnFragmentClickListener {
    void onMainListItemClick(Details details);

    default void onCommandDetails(CommandDetails details) {
        onMainListItemClick(details);
    }

    default void showDetails(OptionsDetails details) {
        onMainListItemClick(details);
    }
}
