/*
 * Holds the quick-connect form: a host field, profile and session spinners and a picture, which
 * the listeners in this package read directly. Connecting over TCP/IP, or while the cloud service
 * is available, starts a session at once. Otherwise the cloud login runs first, the request waits
 * in pendingArgs, and handleMessage starts the session when the login answers 200. The form values
 * are written into entry 1 of the tab's back stack on pause and read back when the view is
 * recreated, so that entry must exist, which onViewCreated ensures.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.prileza.wsmguest.R;
import com.prileza.utils.XmlConfigGuest;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.util.AppPreferences;
import com.prileza.wsmguest.model.FragmentInfo;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.model.OptionInputDetails;
import com.prileza.wsmguest.service.CloudServiceListener;
import com.prileza.wsmguest.service.MyCloudService;
import com.prileza.wsmguest.service.RemoteDesktopService;
import com.prileza.wsmguest.ui.adapters.SessionTypeAdapter;

import java.util.TreeMap;

import org.apache.http.HttpStatus;

/**
 * Quick connect content
 */
public class QuickConnectFragment extends SherlockFragment implements CloudServiceListener {

    /**
     * While false, logDebug writes nothing.
     */
    private static boolean debugLogging = false;

    static void logDebug(String message) {
        if (debugLogging) {
            WLog.v("NavQuickConnect: " + message);
        }
    }

    /**
     * Address, profile and session type of a connection waiting for the cloud login; connect fills
     * it and handleMessage reads it.
     */
    private Bundle pendingArgs;
    /**
     * Per instance: the saved preference profile is applied only to the first view this instance
     * creates, and later views keep the restored position.
     */
    private boolean firstLoad = true;

    /**
     * Package-private so the click and selection listeners can read and update them; they are null
     * until onViewCreated.
     */
    AutoCompleteTextView hostIdInput;
    Spinner profileSpinner, sessionTypeSpinner;
    ImageView pictureView;

    /**
     * Each listener is created once per fragment instance and attached to its view in
     * onViewCreated.
     */
    private View.OnClickListener connectClickListener = new ConnectClickListener(this);

    private View.OnClickListener hostIdClickListener = new HistoryClickListener(this);

    private AdapterView.OnItemSelectedListener itemSelectedListener = new ProfileSelectedListener(this);

    /**
     * Only message 1002 is handled. A result of 200 means the login succeeded, and then the saved
     * connection starts. Any other result leaves pendingArgs as it is. Either way this fragment is
     * no longer registered as a cloud listener.
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                logDebug("MyCloudService.MESSAGE_AUTHORIZE");
                Integer result = (Integer) msg.obj;
                // Unregisters on any result, and before starting the session, so a later 1002
                // message cannot start the same connection twice.
                MyCloudService.removeHost(this);
                if (result == HttpStatus.SC_OK) {
                    RemoteDesktopService.startSessionForAddress(pendingArgs.getString("address"), pendingArgs.getString("profile"),
                            pendingArgs.getInt("session"));
                    pendingArgs = new Bundle();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Fills the host field and selects the first profile whose label matches ignoring case, so
     * "tcp/ip (tcp)" matches "TCP/IP (TCP)"; with no match the spinner keeps its selection. The
     * selection is animated only while the fragment is added.
     */
    public final void selectProfile(String address, String profile) {
        hostIdInput.setText(address);
        for (int i = 0; i < profileSpinner.getCount(); i++) {
            if (profileSpinner.getItemAtPosition(i).toString().equalsIgnoreCase(profile)) {
                profileSpinner.setSelection(i, isAdded());
                break;
            }
        }

    }

    protected final void connect(String hostId, String profile, int sessionType) {
        // Only the exact label "TCP/IP (TCP)" connects directly; every other profile goes through
        // the cloud checks.
        if (profile.equals("TCP/IP (TCP)")) {
            RemoteDesktopService.startSessionForAddress(hostId, profile, sessionType);
        } else {
            if (MyCloudService.isAvailable()) {
                RemoteDesktopService.startSessionForAddress(hostId, profile, sessionType);
            } else {
                // All three credentials are read before the config instance is destroyed.
                final XmlConfigGuest xmlConfigGuest = XmlConfigGuest.getPreparedInstance();
                final String username = xmlConfigGuest.getMyCloudWebAccount();
                final String password = xmlConfigGuest.getMyCloudWebPassword();
                final String url = xmlConfigGuest.getMyCloudWebUrl();
                xmlConfigGuest.destroy();
                // An empty account, password or URL stops here with an error dialog and no pending
                // request.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(url)) {
                    final MainActivity activity = (MainActivity) getActivity();
                    activity.showMessageDialog(activity.getString(R.string.connection_failed_title),
                            activity.getString(R.string.connection_mycloud_failed_message,
                                    activity.getString(R.string.webconnect_profile_name)));
                } else {
                    // Filled before the request is sent, because handleMessage reads it when the
                    // 200 result arrives.
                    this.pendingArgs = new Bundle();
                    this.pendingArgs.putString("address", hostId);
                    this.pendingArgs.putString("profile", profile);
                    this.pendingArgs.putInt("session", sessionType);
                    ((MainActivity) getActivity()).showDialog(8);
                    // Registers this fragment for the login result; handleMessage unregisters it
                    // again.
                    MyCloudService.addHost(this);
                    MyCloudService.requestHosts(username, password, url);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives the Up item (onOptionsItemSelected), which closes the history view.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nav_quick_connect, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                final MainActivity activity = (MainActivity) getActivity();
                // Up only pops back while the quick-connect tab is showing and the back stack has
                // two or more entries: with entries 1 and 2 it closes the history, with entry 1
                // alone it does nothing. Home is consumed either way.
                if (MainTab.QUICK_CONNECTION.equals(activity.getLastTab())) {
                    final TreeMap<Integer, FragmentInfo> backStack = activity.getBackStack(MainTab.QUICK_CONNECTION);
                    if (backStack.size() >= 2) {
                        activity.onBackPressed();
                    }
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Entry 1 holds this form's state; onViewCreated creates it when missing, so it exists by
        // the first pause.
        final FragmentInfo info = (FragmentInfo) ((MainActivity) getActivity()).getBackStack(MainTab.QUICK_CONNECTION).get(1);
        final String host = hostIdInput.getText().toString();
        final int profile = profileSpinner.getSelectedItemPosition();
        final int sessionType = sessionTypeSpinner.getSelectedItemPosition();
        final OptionInputDetails details = (OptionInputDetails) info.getDetails();
        details.setInputText(host);
        details.setProfilePosition(profile);
        details.setSessionTypePosition(sessionType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // With the target cleared, HistoryClickListener finds none and ignores clicks until the
        // root fragment sets a new target.
        this.setTargetFragment(null, -1);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Activity activity = getActivity();
        final TreeMap<Integer, FragmentInfo> backStack = ((MainActivity) getActivity()).getBackStack(MainTab.QUICK_CONNECTION);
        // Creates entry 1 when the tab opens with an empty back stack, so the get(1) below and the
        // one in onPause find it.
        if (backStack.isEmpty()) {
            backStack.put(1, new FragmentInfo(QuickConnectFragment.class.getCanonicalName(), new OptionInputDetails()));
        }

        hostIdInput = (AutoCompleteTextView) view.findViewById(R.id.quick_connect_et_host_id);
        profileSpinner = (Spinner) view.findViewById(R.id.quick_connect_sp_communication_profile);
        sessionTypeSpinner = (Spinner) view.findViewById(R.id.quick_connect_sp_session_type);
        pictureView = (ImageView) view.findViewById(R.id.describing_picture);

        sessionTypeSpinner.setAdapter(new SessionTypeAdapter(getActivity(), getActivity().getResources().
                getStringArray(R.array.list_session_types),
                getActivity().getResources().getStringArray(R.array.session_types_list_icon)));

        // Restores the host text and spinner positions that onPause saved.
        final OptionInputDetails details = (OptionInputDetails) backStack.get(1).getDetails();
        if (details != null) {
            hostIdInput.setText(details.getInputText());
            profileSpinner.setSelection(details.getProfilePosition());
            sessionTypeSpinner.setSelection(details.getSessionTypePosition());
        }

        // On this instance's first view, the saved preference profile overrides the restored
        // position.
        if (firstLoad) {
            firstLoad = false;
            profileSpinner.setSelection(AppPreferences.getQuickConnectProfile(activity));
        }

        // The listeners are attached only after the saved values are restored.
        profileSpinner.setOnItemSelectedListener(itemSelectedListener);
        view.findViewById(R.id.quick_connect_bn_host_id).setOnClickListener(hostIdClickListener);
        view.findViewById(R.id.quick_connect_bn_connect).setOnClickListener(connectClickListener);
    }
}
