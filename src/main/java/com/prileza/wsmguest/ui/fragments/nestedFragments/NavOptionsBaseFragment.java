package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.actionbarsherlock.app.SherlockFragment;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.model.DetailsListener;

/**
 * Base class for the nested option detail fragments.
 */
public abstract class NavOptionsBaseFragment extends SherlockFragment implements DetailsListener {
    /**
     * Debug logging is off unless this flag is set; logDebug then writes through WLog.v.
     */
    private static boolean DEBUG = false;

    protected OnFragmentClickListener fragmentClickListener;

    private static void logDebug(String msg) {
        if (DEBUG) {
            WLog.v("GuestDetailsFragment: " + msg);
        }
    }

    /**
     * Default no-op hooks; subclasses override onShow and onHide as needed.
     */
    public void onShow() {

    }

    public void onHide() {
    }

    /**
     * Sets the fragment click listener of this fragment.
     *
     * @param fragmentClickListener the fragmentClickListener to be set to this fragment
     */
    @Override
    public final void setOnFragmentClickListener(OnFragmentClickListener fragmentClickListener) {
        logDebug("setOnFragmentClickListener");
        this.fragmentClickListener = fragmentClickListener;
    }

    /**
     * Initializes the fragment from the given bundle.
     *
     * @param arg the parameter bundle to be used for initializing
     */
    public abstract void initFromBundle(Bundle arg);

    public abstract void setDetails(Details details);

    /**
     * Gets the activity to which this fragment is attached
     *
     * @return the MainActivity object of this fragment's activity
     */
    public final MainActivity getMainActivity() {
        logDebug("getMainActivity");
        FragmentActivity act = getActivity();
        // Returns null while the fragment is not attached. The cast assumes the host activity is a
        // MainActivity, otherwise it throws ClassCastException.
        return null == act ? null : (MainActivity) act;
    }
}
