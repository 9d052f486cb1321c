/*
 * Lists phonebook entries, one for each file in the phonebook folder that loads, sorted, and lets
 * an entry's file be deleted. buildAdapter parses each file with XmlConfigPhbook and pairs its
 * description with the key of a matching WGuestControl, or 0 if none matches. Long presses go
 * through PhonebookItemLongClickListener. removeEntry deletes the entry's file and refreshes the
 * list. A click while the host fragment is in edit mode also makes it store.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.prileza.wsmguest.R;
import com.prileza.utils.XmlConfigPhbook;
import com.prileza.utils.common.WLog;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.util.DeviceInfo;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.model.HostItem;
import com.prileza.wsmguest.model.MainTab;
import com.prileza.wsmguest.ui.adapters.MasterListAdapter;
import com.prileza.wsmguest.ui.fragments.PhonebookDynamicDoubleListFragment;
import com.prileza.wsmguest.wguest.WGuestControl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PhonebookFragment extends MasterListFragment {
    private static boolean logEnabled = false;

    public PhonebookFragment() {
        log("NavPhonebookFragment");
        // The selection that MainActivity keeps for this list is looked up under this connection
        // type.
        connectionType = MainTab.PHONEBOOK;
    }

    private static void log(String message) {
        if (logEnabled) WLog.v("NavPhonebookFragment: " + message);
    }

    /**
     * Returns bare names, not paths, of non-directory entries. A folder that cannot be listed
     * makes listFiles return null, which yields an empty list.
     */
    private static ArrayList<String> listPhonebookFiles() {
        log("enumerateFiles");
        ArrayList<String> fileNames = new ArrayList<>();
        String phonebookFolder = DeviceInfo.getPhonebookFolder();
        log("Phonebook Path: " + phonebookFolder);
        File[] fileArray = new File(phonebookFolder).listFiles();
        if (fileArray != null) {
            log("Size: " + fileArray.length);
            for (int i = 0; i < fileArray.length; i++) {
                if (fileArray[i].isDirectory()) {
                    log("Phonebook folder:" + fileArray[i].getName());
                } else {
                    log("Phonebook file:" + fileArray[i].getName());
                    fileNames.add(fileArray[i].getName());
                }
            }
        } else log("Phonebook List error: can't list" + phonebookFolder);
        return fileNames;
    }

    /**
     * entryId is an adapter position; buildAdapter fills the adapter only with HostItems.
     */
    protected final HostItem getEntry(int entryId) {
        return (HostItem) adapter.getItem(entryId);
    }

    @Override
    public final void onDetails(Details details) {  }

    /**
     * The item's host is the file path stored by buildAdapter, so deleting that File removes the
     * entry. If the entry was the one selected for this tab, the details pane is cleared. The list
     * is refreshed at once, and again from a PhonebookRefreshRunnable posted to the list view.
     */
    public final void removeEntry(int entryId) {
        log("removeEntry");
        if (entryId > 0) {
            HostItem hostItem = getEntry(entryId);
            String host = hostItem.getHost();
            File file = new File(host);
            MainActivity activity = getMainActivity();
            int id;

            if (file.delete()) {
                id = R.string.phonebook_entry_deleted;
                if (hostItem.getDescription().equals(activity.getSelectedListItem(getConnectionType())))
                    activity.clearDetailsPane();
                refresh();
                getListView().post(new PhonebookRefreshRunnable(this));

            } else
                id = R.string.phonebook_entry_delete_error;

            Toast.makeText(activity, id, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected final MasterListAdapter buildAdapter() {
        log("createAdapter");
        String phonebookFolder = DeviceInfo.getPhonebookFolder();
        List<HostItem> hostItems = new LinkedList<>();
        ArrayList<String> files = listPhonebookFiles();

        for (String fileName : files) {
            XmlConfigPhbook xmlConfigPhbook = new XmlConfigPhbook();

            String path = phonebookFolder + "/" + fileName;
            // Only files whose load returns 0 become entries; the rest are skipped.
            if (xmlConfigPhbook.loadFile(path) == 0) {
                WGuestControl control;
                control = WGuestControl.getByAddressAndProfile(xmlConfigPhbook.getAddress(),
                        xmlConfigPhbook.getProfile());
                int key;

                // Key 0 marks an entry with no matching control.
                if (control != null) key = control.getKey();
                else key = 0;

                // The full path becomes the item's host, which removeEntry later deletes.
                hostItems.add(createItem(xmlConfigPhbook.getDescription(), key, path));
                xmlConfigPhbook.destroy();
            }
        }

        // Uses HostItem's natural ordering.
        Collections.sort(hostItems);
        return createAdapter(hostItems);
    }

    protected final PhonebookDynamicDoubleListFragment getPhonebookHostFragment() {
        return (PhonebookDynamicDoubleListFragment) super.getHostFragment();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        log("onListItemClick");
        PhonebookDynamicDoubleListFragment hostFragment;
        hostFragment = (PhonebookDynamicDoubleListFragment) super.getHostFragment();
        super.onListItemClick(listView, view, position, id);
        // Edit mode is checked after the base class has handled the click.
        if (hostFragment != null && hostFragment.isEditMode())
            hostFragment.store();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        log("onViewCreated");
        // Registers this fragment to build context menus for the list rows.
        getListView().setOnCreateContextMenuListener(this);
        PhonebookDynamicDoubleListFragment hostFragment;
        hostFragment = (PhonebookDynamicDoubleListFragment) super.getHostFragment();

        // The details are marked closed before the base class sets up the view.
        if (hostFragment != null)
            hostFragment.markDetailsClosed();

        super.onViewCreated(view, savedInstanceState);
        // Installed after the base setup.
        getListView().setOnItemLongClickListener(new PhonebookItemLongClickListener(this));
    }
}
