/*
 * Runs the main screen and is the point where the connection, MyCloud and web configuration
 * services reach the user. onCreate either hands off to the setup wizard and finishes, or
 * publishes this activity as the static instance, registers it with MyCloudService and builds one
 * tab per MainTab. Tab callbacks swap a freshly instantiated fragment into the content container,
 * while the per-tab maps of back stack levels, selections and subtitles stay in fields of the
 * activity. onBackPressed, the up arrow and the subtitle all read the top key of the shown tab's
 * level map. handleMessage and handleConfigStatus turn service codes into dialogs, toasts or new
 * screens, and pendingAction links an OK prompt to what performPendingAction does later.
 */
package com.prileza.wsmguest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.prileza.host.WebConfigService;
import com.prileza.utils.GuestWebConfigManager;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.model.FragmentInfo;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.service.CloudServiceListener;
import com.prileza.wsmguest.service.MyCloudService;
import com.prileza.wsmguest.service.RemoteDesktopService;
import com.prileza.wsmguest.service.SessionListener;
import com.prileza.wsmguest.ui.ChatActivity;
import com.prileza.wsmguest.ui.RemoteDesktopActivity;
import com.prileza.wsmguest.ui.SetupWizardActivity;
import com.prileza.wsmguest.ui.dialogs.ConnectingProgressDialog;
import com.prileza.wsmguest.ui.dialogs.DisconnectDialog;
import com.prileza.wsmguest.ui.dialogs.LoginDialog;
import com.prileza.wsmguest.ui.fragments.AbstractDynamicDoubleListFragment;
import com.prileza.wsmguest.ui.fragments.PhonebookDynamicDoubleListFragment;
import com.prileza.wsmguest.util.AppPreferences;
import com.prileza.wsmguest.wguest.WGuestControl;

import org.apache.http.HttpStatus;

import java.util.EnumMap;
import java.util.TreeMap;

/**
 * Main screen: one action bar tab per MainTab, each showing its fragment in the content container.
 * Every tab keeps its own back stack map (level 1 main list, 2 details, 3 and up pushed), list
 * selection and subtitle here, so they outlive the tab's fragments. It also shows the dialogs of
 * the connection, MyCloud and web configuration services.
 */
public class MainActivity extends SherlockFragmentActivity implements SessionListener,
        CloudServiceListener, ActionBar.TabListener {

    /**
     * Off by default, so logDebug writes nothing; when switched on, WLog.v still needs a verbosity
     * mode above 0.
     */
    private static boolean debugLogging = false;

    /** Intent extra holding the disconnect Bundle of a session that ended elsewhere. */
    public static final String disconnectReasonExtra = "disconnectReasonExtra";

    /**
     * Set in onCreate only when the wizard is not shown. onDestroy clears it only while it still
     * points at the activity being destroyed, so an older screen closing after a newer one was
     * created leaves the newer one registered.
     */
    public static MainActivity instance;
    /** Cleared by the wizard before it opens the main screen, so it is shown once per run. */
    public static boolean showWizard = true;

    /**
     * These dialog fields are static, so each holds the last dialog of its kind shown by any
     * MainActivity, and each new show overwrites it.
     */
    static Dialog discardDialog;
    static Dialog infoDialog;
    static Dialog removeHostDialog;
    /**
     * Static, so dismissProgressDialog can be called without a reference to the activity.
     */
    private static ProgressDialog progressDialog;

    /**
     * Values of pendingAction. The value 0 (nothing set) makes performPendingAction do nothing.
     */
    private static final int PENDING_SETUP_WIZARD = 1;
    private static final int PENDING_LICENSE = 2;

    /**
     * Fragment of the shown tab. The pane helpers forward to it only when it is an
     * AbstractDynamicDoubleListFragment.
     */
    Fragment currentFragment;
    /**
     * Copied from the "backOnDiscard" argument of the latest discard dialog.
     */
    boolean backOnDiscard;

    /**
     * Null until the first onTabSelected.
     */
    private MainTab lastTab;
    /**
     * Set by the tab fragments. It changes which level counts as top: 2 with two panes, 1 with
     * one.
     */
    private boolean splitViewMode;
    private boolean discardDialogSuppressed;
    /**
     * Written by the prompt that was shown last; an earlier prompt's action is overwritten.
     */
    private int pendingAction;
    /**
     * List position kept from the delete prompt so removePhonebookEntry can act on it after the
     * user confirms.
     */
    private int removeHostPosition;
    /**
     * Dialog, control and login type together decide whether message 201 can reuse the existing
     * login dialog.
     */
    private LoginDialog loginDialog;
    private WGuestControl loginControl;
    private int loginType;
    /**
     * Non-null while the download progress is shown, so repeated status 1 or 2 does not stack
     * dialogs.
     */
    private ProgressDialog downloadDialog;

    /**
     * Per tab, a map from level to the fragment info shown there. lastKey is the top level and
     * level 1 is the main list.
     */
    private final EnumMap<MainTab, TreeMap<Integer, FragmentInfo>> backStacks = new EnumMap<MainTab, TreeMap<Integer, FragmentInfo>>(MainTab.class);
    /**
     * Unset entries read back as "" and -1 through the getters.
     */
    private final EnumMap<MainTab, String> selectedItems = new EnumMap<MainTab, String>(MainTab.class);
    private final EnumMap<MainTab, Integer> selectedPositions = new EnumMap<MainTab, Integer>(MainTab.class);

    static void logDebug(String message) {
        if (debugLogging) {
            WLog.v("MainActivity: " + message);
        }
    }

    /**
     * The field is cleared after dismissing, so a second call does nothing.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before the early return, so the activity can still finish cleanly
        // when it is replaced by the wizard.
        super.onCreate(savedInstanceState);
        // The wizard opens the main screen itself when it is done.
        if (showWizard && AppPreferences.isConfigureByDefault(this)) {
            openSetupWizard();
            return;
        }
        instance = this;
        // Paired with removeHost in onDestroy.
        MyCloudService.addHost(this);
        setContentView(R.layout.activity_main);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Tabs are added in MainTab declaration order, so a tab's index equals its ordinal.
        // performPendingAction relies on this when it selects MainTab.OPTIONS.ordinal().
        for (MainTab mainTab : MainTab.values()) {
            actionBar.addTab(actionBar.newTab().setText(mainTab.getTitleRes()).setIcon(mainTab.getIconRes())
                    .setTag(mainTab).setTabListener(this));
        }

        // A saved MyCloud account is loaded only when the login-at-startup preference is set.
        if (AppPreferences.isLoginAtStartup(this)) {
            MyCloudService.loadSavedAccount();
        }
        // The manager gets the activity before WebConfigService is initialized with it. onDestroy
        // clears the activity again only while this screen is the registered instance.
        GuestWebConfigManager.setActivity(this);
        WebConfigService.initialize(this, new GuestWebConfigManager());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session messages are for the screen in front: a session screen over this one handles
        // them itself (and hands the disconnect reason back through disconnectReasonExtra).
        if (!isFinishing() && RemoteDesktopService.getCurrentService() != null) {
            // Paired with the removal in onPause. A finishing screen is not registered.
            RemoteDesktopService.getCurrentService().addSessionListener(this);
        }
        // Asks again for credentials a connection still waits for.
        RemoteDesktopService.checkLoginProgress();
    }

    @Override
    protected void onPause() {
        if (RemoteDesktopService.getCurrentService() != null) {
            RemoteDesktopService.getCurrentService().removeSessionListener(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
            GuestWebConfigManager.setActivity(null);
        }
        MyCloudService.removeHost(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Null when the intent carries no disconnect reason; then nothing is shown.
        Bundle reason = intent.getBundleExtra(disconnectReasonExtra);
        if (reason != null) {
            showDisconnectDialog(reason);
        }
    }

    /**
     * A tab's fragments live in the activity's fragment manager, so leaving a tab pops their back
     * stack and removes its panes; the tab's back stack map replays them when it is shown again.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        FragmentManager fm = getSupportFragmentManager();
        // Pops every entry of the fragment manager's back stack at once, before this transaction
        // removes the panes.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        for (int paneId : new int[] {R.id.main_list, R.id.detail_list, R.id.root_quick}) {
            Fragment pane = fm.findFragmentById(paneId);
            if (pane != null) {
                ft.remove(pane);
            }
        }
        // The tab's own fragment is removed as well as its panes.
        ft.remove(currentFragment);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The tag set in onCreate is the MainTab itself.
        lastTab = (MainTab) tab.getTag();
        logDebug("onTabSelected " + lastTab);
        // A new fragment is created on every selection. State that must outlive it is kept in this
        // activity's maps.
        currentFragment = Fragment.instantiate(this, lastTab.getFragmentClass().getName());
        // The shown tab's fragment puts up its menu and counts as visible (MyCloud auto-refresh).
        currentFragment.setHasOptionsMenu(true);
        currentFragment.setUserVisibleHint(true);
        // Added under the tab's tag string, so it can later be found by tag.
        ft.add(R.id.main_content, currentFragment, getString(lastTab.getTagRes()));
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        logDebug("onTabReselected " + lastTab);
    }

    /**
     * Pops the top level of the current tab: levels above 2, and level 2 in one-pane mode. A
     * phonebook tab may refuse (it then shows the discard dialog) unless the dialog is suppressed.
     */
    @Override
    public void onBackPressed() {
        TreeMap<Integer, FragmentInfo> stack = getBackStack(lastTab);
        int top = stack.isEmpty() ? 0 : stack.lastKey();
        // Example: levels {1,2} in two-pane mode give top 2, so popLevel is false. The same levels
        // in one-pane mode pop level 2, and {1,2,3} always pops 3. An empty map gives top 0.
        boolean popLevel = top > 2 || (top == 2 && !splitViewMode);
        FragmentManager fm = getSupportFragmentManager();
        // With no level to pop and no fragment transaction to undo, the default back behaviour
        // applies.
        if (!popLevel && fm.getBackStackEntryCount() == 0) {
            super.onBackPressed();
            return;
        }
        // Only levels above 2 can be refused, and only on a phonebook tab.
        if (top > 2 && !discardDialogSuppressed && currentFragment instanceof PhonebookDynamicDoubleListFragment
                && !((PhonebookDynamicDoubleListFragment) currentFragment).handleBackPressed()) {
            return;
        }
        // When popLevel is false but the fragment manager has entries, only the transaction is
        // undone and the level map stays as it is.
        if (popLevel) {
            stack.remove(top);
        }
        fm.popBackStackImmediate();
        // The up arrow and subtitle are refreshed from the new top level.
        updateActionBarUpNavigation();
        updateSubtitle();
    }

    /**
     * Creates the map on first use, so callers get an empty map rather than null for a tab not yet
     * visited.
     */
    public TreeMap<Integer, FragmentInfo> getBackStack(MainTab tab) {
        TreeMap<Integer, FragmentInfo> stack = backStacks.get(tab);
        if (stack == null) {
            stack = new TreeMap<Integer, FragmentInfo>();
            backStacks.put(tab, stack);
        }
        return stack;
    }

    public MainTab getLastTab() {
        return lastTab;
    }

    public Fragment getLastFragment() {
        return currentFragment;
    }

    public void setSplitViewMode(boolean splitViewMode) {
        this.splitViewMode = splitViewMode;
    }

    public boolean isActionBarUpNavigationAtTop() {
        TreeMap<Integer, FragmentInfo> stack = getBackStack(lastTab);
        // In two-pane mode levels 1 and 2 are on screen together, so a top level of 2 still counts
        // as top. Example: levels {1,2} give true in two-pane mode and false in one-pane mode.
        return stack.isEmpty() || stack.lastKey() <= (splitViewMode ? 2 : 1);
    }

    /**
     * At top only with the main list alone, so on a two-pane screen (which always has level 2) it
     * is never at top.
     */
    public boolean isActionBarUpNavigationAtTopExcludeTablet() {
        TreeMap<Integer, FragmentInfo> stack = getBackStack(lastTab);
        return stack.isEmpty() || stack.lastKey() <= 1;
    }

    public void updateActionBarUpNavigation() {
        // The up arrow is shown only when there is a level above the top to return from.
        getSupportActionBar().setDisplayHomeAsUpEnabled(!isActionBarUpNavigationAtTop());
    }

    /**
     * The subtitle is the title of the current tab's top level above the main list.
     */
    public void updateSubtitle() {
        TreeMap<Integer, FragmentInfo> stack = getBackStack(lastTab);
        // More than one level means something sits above the main list. Example: levels {1,2} give
        // the title of level 2's details, while {1} clears the subtitle.
        Details details = stack.size() > 1 ? stack.lastEntry().getValue().getDetails() : null;
        getSupportActionBar().setSubtitle(details == null ? null : details.getTitle());
    }

    public void setSelectedListItem(MainTab tab, String key) {
        selectedItems.put(tab, key);
    }

    public String getSelectedListItem(MainTab tab) {
        String key = selectedItems.get(tab);
        return key == null ? "" : key;
    }

    public void setSelectedListItemPosition(MainTab tab, int position) {
        selectedPositions.put(tab, position);
    }

    public int getSelectedListItemPosition(MainTab tab) {
        Integer position = selectedPositions.get(tab);
        return position == null ? -1 : position;
    }

    public void updateMainPane() {
        if (currentFragment instanceof AbstractDynamicDoubleListFragment) {
            ((AbstractDynamicDoubleListFragment) currentFragment).updateMainPane();
        }
    }

    public void clearDetailsPane() {
        if (currentFragment instanceof AbstractDynamicDoubleListFragment) {
            ((AbstractDynamicDoubleListFragment) currentFragment).clearDetailsPane();
        }
    }

    public void setDiscardDialogSuppressed(boolean suppressed) {
        discardDialogSuppressed = suppressed;
    }

    /**
     * Asks whether to drop the new phonebook entry; "backOnDiscard" tells whether discarding also
     * goes back.
     */
    public void showDiscardDialog(Bundle args) {
        // Stored before the dialog is shown, so it is in place when a button is pressed.
        backOnDiscard = args.getBoolean("backOnDiscard");
        // Discarding is the negative button and continuing the edit is the positive one.
        discardDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.main_discard_title)
                .setMessage(R.string.main_discard_message)
                .setNegativeButton(R.string.main_discard_button, new DiscardClickListener(this))
                .setPositiveButton(R.string.main_continue_edit_button, new ContinueEditClickListener(this))
                .setOnDismissListener(new FragmentResumeDismissListener(this))
                .show();
    }

    public void showDefaultDiscardDialog() {
        Bundle args = new Bundle();
        args.putBoolean("backOnDiscard", true);
        showDiscardDialog(args);
    }

    public void showPhonebookDeleteDialog(int position, String name) {
        // Kept until the user confirms; Cancel leaves it unused.
        removeHostPosition = position;
        removeHostDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.main_phonebook_delete_message, name))
                .setPositiveButton(android.R.string.ok, new DismissAndRetryClickListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Only valid while the current fragment is a PhonebookDynamicDoubleListFragment, or the cast
     * throws.
     */
    public void removePhonebookEntry() {
        ((PhonebookDynamicDoubleListFragment) currentFragment).removeEntry(removeHostPosition);
    }

    public void showProgressDialog() {
        progressDialog = ProgressDialog.show(this, getString(R.string.conprogress_dialog_title), null);
    }

    public void showMessageDialog(String title, String message) {
        infoDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DismissDialogClickListener(this))
                .show();
    }

    /**
     * Shown without a title.
     */
    public void showMessageResource(int resId) {
        showMessageDialog(null, getString(resId));
    }

    /**
     * Prompt whose OK opens the setup wizard.
     */
    public void showSetupWizard(String title, String message) {
        pendingAction = PENDING_SETUP_WIZARD;
        showActionDialog(title, message);
    }

    /**
     * Cancel has no listener, so pendingAction stays set until another prompt overwrites it.
     */
    private void showActionDialog(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new ActivityActionClickListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    void performPendingAction() {
        logDebug("performPendingAction " + pendingAction);
        if (pendingAction == PENDING_LICENSE) {
            // Switches to the options tab by its index, which equals its ordinal.
            getSupportActionBar().setSelectedNavigationItem(MainTab.OPTIONS.ordinal());
            // Runs after the options tab's fragment is in place.
            new Handler().post(new LicenseFragmentRunnable(this));
        } else if (pendingAction == PENDING_SETUP_WIZARD) {
            openSetupWizard();
        }
    }

    private void openSetupWizard() {
        startActivity(new Intent(this, SetupWizardActivity.class));
        // finish closes this screen, so the wizard replaces it instead of sitting on top of it.
        finish();
    }

    private void showDisconnectDialog(Bundle reason) {
        DisconnectDialog dialog = new DisconnectDialog(this);
        dialog.showReason(reason);
        dialog.show();
    }

    private void showConnectError(int code, String address) {
        // When Translate has no text for the code, the message shows the code number instead.
        String text = WGuestControl.Translate(code);
        if (text == null) {
            text = getString(R.string.main_connect_error_code, code);
        }
        // The address is the first line of the message and the error text the second.
        showMessageDialog(getString(R.string.connection_failed_title), address + "\n" + text);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // MyCloud connecting (8) and MyCloud account verifying (9)
            case 8:
            case 9:
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setTitle(R.string.progress_dialog_title);
                dialog.setMessage(getString(R.string.progress_dialog_text, getString(R.string.webconnect_profile_name)));
                return dialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * Messages of RemoteDesktopService (obj = the WGuestControl) and of MyCloudService (obj = the
     * status).
     */
    @Override
    public void handleMessage(Message msg) {
        logDebug("handleMessage " + msg.what);
        switch (msg.what) {
            case 101: {
                // Passes only the control's key in the arguments, as an int.
                ConnectingProgressDialog dialog = new ConnectingProgressDialog(this);
                Bundle args = new Bundle();
                args.putInt("control_key", ((WGuestControl) msg.obj).getKey());
                dialog.prepare(args);
                dialog.show();
                break;
            }
            case 102:
                // The error code and address come from the message's data bundle, not from obj.
                showConnectError(msg.getData().getInt("error"), msg.getData().getString("address"));
                break;
            case 109:
                // Sent for the native start result 4103 with the session type in arg1; the
                // disconnect that may follow sends 109 again without it.
                if (msg.arg1 != 0) {
                    showConnectError(4103, ((WGuestControl) msg.obj).getAddress());
                }
                break;
            case 104:
                showDisconnectDialog(msg.getData());
                break;
            case 111:
                pendingAction = PENDING_LICENSE;
                showActionDialog(getString(R.string.license_header), getString(R.string.main_license_required));
                break;
            case 201:
                // While the login dialog is on screen, further requests are ignored.
                if (loginDialog == null || !loginDialog.isShowing()) {
                    // The host asking again for the same login gets the same dialog: it keeps what
                    // was typed, and the old password that a password change (reason 25) resends.
                    if (loginDialog == null || loginControl != msg.obj || loginType != msg.arg1) {
                        loginDialog = new LoginDialog(msg.arg1, this);
                        loginControl = (WGuestControl) msg.obj;
                        loginType = msg.arg1;
                    }
                    // Shown first: prepare's password-change layout (reason 25) needs the buttons.
                    loginDialog.show();
                    loginDialog.prepare(this, loginControl, msg.arg2);
                }
                break;
            case 301:
                // The control is passed by key, since the extra holds only an int.
                startActivity(new Intent(this, RemoteDesktopActivity.class)
                        .putExtra("ConnectionControl", ((WGuestControl) msg.obj).getKey()));
                break;
            case 401:
                startActivity(new Intent(this, ChatActivity.class)
                        .putExtra("ConnectionControl", ((WGuestControl) msg.obj).getKey()));
                break;
            case 103:
            case 105:
            case 501:
                // Refreshes the list only when the connections tab is shown; otherwise it is built
                // fresh on the next tab selection.
                if (lastTab == MainTab.CONNECTIONS) {
                    updateMainPane();
                }
                break;
            case 1002:
                // removeDialog drops the cached dialog 8, so a later showDialog builds it anew.
                removeDialog(8);
                break;
            case 1004:
                removeDialog(9);
                // obj is an Integer status here, unboxed for showVerifyResult.
                showVerifyResult((Integer) msg.obj);
                break;
            default:
                break;
        }
    }

    private void showVerifyResult(int status) {
        int messageId;
        // Example: 403 selects the authentication message and 404 the content message. 14002
        // shares the request-timeout message with 408, and any other status gets the unknown-error
        // message.
        switch (status) {
            case HttpStatus.SC_OK:
                messageId = R.string.main_verify_ok;
                break;
            case HttpStatus.SC_UNAUTHORIZED:
            case HttpStatus.SC_FORBIDDEN:
                messageId = R.string.msg_myCloud_error_authentication;
                break;
            case HttpStatus.SC_NOT_FOUND:
            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                messageId = R.string.msg_myCloud_error_content;
                break;
            case HttpStatus.SC_REQUEST_TIMEOUT:
            case 14002:
                messageId = R.string.msg_myCloud_error_request_timeout;
                break;
            default:
                messageId = R.string.msg_myCloud_error_unknown;
                break;
        }
        // The title is filled with the brand's MyCloud name and the message with the profile name.
        showMessageDialog(getString(R.string.mycloud_acc_header, getString(R.string.brand_mycloud_name)),
                getString(messageId, getString(R.string.webconnect_profile_name)));
    }

    /**
     * Shows the web configuration download (WebConfigService status): progress while it starts and
     * runs, a retry prompt after a failure, and a notice once it is saved.
     */
    public void handleConfigStatus(int status) {
        logDebug("handleConfigStatus " + status);
        switch (status) {
            case 1:
            case 2:
                // Statuses 1 and 2 share one cancelable progress dialog, made only when none is
                // shown.
                if (downloadDialog == null) {
                    downloadDialog = ProgressDialog.show(this, null, getString(R.string.main_webconfig_downloading),
                            true, true, new WebConfigCancelListener(this));
                }
                break;
            case 4:
            case 5:
                // The progress dialog is closed before the retry prompt opens.
                dismissDownloadDialog();
                new AlertDialog.Builder(this)
                        .setMessage(R.string.main_webconfig_failed)
                        .setPositiveButton(R.string.main_webconfig_retry, new RetryPositiveClickListener(this))
                        .setNegativeButton(android.R.string.cancel, new RetryNegativeClickListener(this))
                        .setOnCancelListener(new RetryCancelListener(this))
                        .show();
                break;
            case 7:
                // Status 7 shows only a toast and leaves any progress dialog as it is.
                Toast.makeText(this, R.string.main_webconfig_saved, Toast.LENGTH_LONG).show();
                break;
            case 0:
            case 6:
                dismissDownloadDialog();
                break;
            default:
                break;
        }
    }

    private void dismissDownloadDialog() {
        // Cleared after dismissing, so the next status 1 or 2 shows a new progress dialog.
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }
}
