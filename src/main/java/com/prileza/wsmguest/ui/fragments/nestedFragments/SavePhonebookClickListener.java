/*
 * Saves a quick-connect history row as a new phonebook entry when the row's save button is
 * pressed. The button's parent row gives the list position. When the history adapter's item there
 * is a SQLite cursor, column 1 gives the host and column 2 the profile. A phonebook config is
 * built from DefaultConnectionProperties.xml in the private config folder, or from defaults when
 * that load fails. It is stored as a new UUID-named XML file in the phonebook folder, and a toast
 * reports success or failure with the host.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.app.Activity;
import android.database.sqlite.SQLiteCursor;
import android.view.View;
import android.widget.Toast;

import com.prileza.wsmguest.R;
import com.prileza.utils.XmlConfigPhbook;
import com.prileza.wsmguest.util.DeviceInfo;

final class SavePhonebookClickListener implements View.OnClickListener {
    final NavQuickConnectHistory historyFragment;

    SavePhonebookClickListener(NavQuickConnectHistory history) {
        this.historyFragment = history;
    }

    @Override
    public final void onClick(View v) {
        View parent = (View) v.getParent();
        int position = historyFragment.historyList.getPositionForView(parent);
        Object item = historyFragment.historyAdapter.getItem(position);
        if (item instanceof SQLiteCursor) {
            SQLiteCursor cursor = (SQLiteCursor) item;
            cursor.moveToPosition(position - 1);
            if (cursor.getCount() > 0) {
            	String host = cursor.getString(1);
            	String profile = cursor.getString(2);
            	String folder = DeviceInfo.getPhonebookFolder();
            	DeviceInfo.ensureDirectory(folder);
            	String fileName = DeviceInfo.generateUuid() + ".xml";
            	if(null != fileName) {
            		XmlConfigPhbook phonebook = new XmlConfigPhbook();
                    // Any non-zero load result falls back to the built-in defaults.
                    if (phonebook.loadFile(DeviceInfo.getPrivateConfigFolder(historyFragment.getActivity()) + "/DefaultConnectionProperties.xml") != 0){
            		    phonebook.loadDefault();
            		}
            		phonebook.setDescription(host);
            		phonebook.setAddress(host);
            		phonebook.setProfile(profile);

            		// A result of 0 counts as success in the toast below.
            		int result = phonebook.storeFile(folder + "/" + fileName, 2, true);

                    phonebook.destroy();
            		final Activity activity = historyFragment.getActivity();
            		Toast.makeText(activity, String.format(activity.getString(
            				result == 0 ? R.string.added_to_phonebook : R.string.failed_adding_to_phonebook)
            				, host.toString()), Toast.LENGTH_SHORT).show();
            	}
            }
        }
    }
}
