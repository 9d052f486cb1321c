/*
 * Supplies an options detail pane that only inflates the nav_options_details_empty layout, without
 * attaching it to the container; all other behaviour comes from OptionsDetailsFragment.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.ui.fragments.FragmentClickListener;

public class NavOptionsDetailsEmptyFragment extends OptionsDetailsFragment implements FragmentClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nav_options_details_empty, container, false);
    }
}
