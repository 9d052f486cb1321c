/*
 * Shows gesture instructions from a fixed layout. initFromBundle and setDetails do nothing, so
 * neither bundle arguments nor any Details value change what it displays.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.ui.fragments.FragmentClickListener;

public final class NavOptionsDetailsMouseGestureFragment extends NavOptionsBaseFragment implements FragmentClickListener {

    @Override
    public final void initFromBundle(Bundle arg) {
    }

    @Override
    public final void setDetails(Details details) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view.
        return inflater.inflate(R.layout.nav_options_details_mouse_gesture_instructions, container, false);
    }
}
