/*
 * Handles the Connect button of the quick-connect form. It reads the host text and the two spinner
 * labels and turns the session label into a number. An http or https address is sent as a help
 * invite request whose reply goes to InviteCallback. An empty field shows a toast. Otherwise an
 * open session for the same address and profile is resumed, or a new one is started through
 * QuickConnectFragment.connect, and the host and profile are then written to the quick-connect
 * history.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.view.View;
import android.widget.Toast;

import com.prileza.wsmguest.R;
import com.prileza.utils.DBHandlerQuickConnectHistory;
import com.prileza.utils.HistoryItem;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.wguest.WGuestControl;
import com.prileza.wsmguest.wguest.WGuestWebRequest;

final class ConnectClickListener implements View.OnClickListener {
    final QuickConnectFragment quickConnectFragment;

    ConnectClickListener(QuickConnectFragment fragment) {
        this.quickConnectFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        final String hostId = quickConnectFragment.hostIdInput.getText().toString();
        final String profile = quickConnectFragment.profileSpinner.getSelectedItem().toString();
        final String sessionTypeStr = quickConnectFragment.sessionTypeSpinner.getSelectedItem().toString();
        // The session type comes from the label text: "Remote Desktop" gives 1, "Chat" gives 4,
        // and any other label keeps 0.
        int sessionType = 0;
        if (sessionTypeStr.equals("Remote Desktop")) {
            sessionType = 1;
        } else if (sessionTypeStr.equals("Chat")) {
            sessionType = 4;
        }

        // The URL test runs before the empty checks, so an invite link is accepted whatever
        // profile and session are selected.
        if (hostId.startsWith("https://") || hostId.startsWith("http://")) {

            final WGuestWebRequest request = new WGuestWebRequest(new InviteCallback(this, sessionType));
            ((MainActivity) quickConnectFragment.getActivity()).showProgressDialog();
            request.GetHelpInviteInfo(hostId);

        } else if (hostId.isEmpty()) {
            Toast.makeText(quickConnectFragment.getActivity(), R.string.please_enter_host_id, Toast.LENGTH_SHORT).show();
        } else if (profile.isEmpty()) {
            Toast.makeText(quickConnectFragment.getActivity(), R.string.please_select_profile, Toast.LENGTH_SHORT).show();
        } else if (sessionTypeStr.isEmpty()) {
            Toast.makeText(quickConnectFragment.getActivity(), R.string.please_select_session, Toast.LENGTH_SHORT).show();
        } else {
            final WGuestControl control = WGuestControl.getByAddressAndProfile(hostId, profile);
            if (control != null) {
                // A non-zero result from resumeSession returns early, so that attempt is not
                // recorded in history.
                if (control.resumeSession(sessionType) != 0) {
                    return;
                }
            } else {
                quickConnectFragment.connect(hostId, profile, sessionType);
            }
            final DBHandlerQuickConnectHistory historyHandler = new DBHandlerQuickConnectHistory(quickConnectFragment.getActivity());
            historyHandler.addReplaceItem(new HistoryItem(hostId, profile, quickConnectFragment.getActivity()));
        }
    }
}
