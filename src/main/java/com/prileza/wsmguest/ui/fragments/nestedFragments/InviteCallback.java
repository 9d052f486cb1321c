package com.prileza.wsmguest.ui.fragments.nestedFragments;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.service.RemoteDesktopService;
import com.prileza.wsmguest.wguest.HelpInviteInfo;
import com.prileza.wsmguest.wguest.InviteEntry;
import com.prileza.wsmguest.wguest.MyCloudProfile;
import com.prileza.wsmguest.wguest.WGuestCallback;

/**
 * Handles the help invite lookup started by ConnectClickListener. It carries the session type code
 * chosen when the button was pressed.
 */
final class InviteCallback implements WGuestCallback {
    final ConnectClickListener parent;
    final int connectionMode;

    InviteCallback(ConnectClickListener listener, int mode) {
        this.parent = listener;
        this.connectionMode = mode;
    }

    @Override
    public final void onHelpInviteInfo(int error, HelpInviteInfo info) {
        QuickConnectFragment.logDebug("OnHelpInviteInfo " + error);
        MainActivity activity = (MainActivity) parent.quickConnectFragment.getActivity();
        // Closes the progress dialog opened before the request, whatever the outcome.
        MainActivity.dismissProgressDialog();

        // 200 starts the managed connection. 500 reports an expired invite. 14002 and 14004 report
        // a network error. Any other code is shown as a number in a general error message. An
        // error that comes after the user has left the screen has nowhere to be shown.
        if (200 == error) {
            RemoteDesktopService.startManagedConnection(info, connectionMode);
        } else if (null == activity) {
            return;
        } else if (500 == error) {
            activity.showMessageResource(R.string.help_invite_error_expired);
        } else if (14004 == error
                || 14002 == error) {
            activity.showMessageResource(R.string.help_invite_error_network);
        } else {
            activity.showMessageDialog(activity.getString(R.string.conprogress_dialog_title),
                    String.format(activity.getString(R.string.help_invite_error_general), error));
        }
    }
    
	/**
	 * The cloud host and profile callbacks are not used by the invite lookup.
	 */
	@Override
	public void onMyCloudHostsList(int error, InviteEntry[] entries) {
	}
	
	@Override
	public void onMyCloudProfile(int error, MyCloudProfile profile) {
	}
}
