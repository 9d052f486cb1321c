package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.prileza.wsmguest.R;
import com.prileza.utils.DBHandlerQuickConnectHistory;
import com.prileza.wsmguest.model.Details;

/**
 * Quick connect history, newest first, below one header row. Shown over the quick connect view,
 * which is its target fragment: a row click fills that form with the row's host and profile and
 * goes back; each row's save button stores the row as a phonebook entry.
 */
public final class NavQuickConnectHistory extends SherlockFragment implements AdapterView.OnItemClickListener {

    /**
     * Details of one history entry: its host and profile.
     */
    public static class ItemDetails implements Details {
        String host;

        String profile;

        /**
         * Reads the fields in the order writeToParcel writes them, host then profile.
         */
        public ItemDetails(Parcel in) {
            host = in.readString();
            profile = in.readString();
        }

        @Override
        public final String getName() {
            return host;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(host);
            dest.writeString(profile);
        }

        /**
         * Android finds this field by name when unparcelling, so it must stay public, static and
         * named CREATOR.
         */
        public static final Parcelable.Creator CREATOR = new ItemDetailsCreator();
    }

    ListView historyList;

    /**
     * Rows over the history cursor (columns 1 = host, 2 = profile). The list has one header row,
     * so list position n is cursor row n - 1.
     */
    CursorAdapter historyAdapter;

    private DBHandlerQuickConnectHistory historyHandler;

    /**
     * One listener object is shared by every row's save button.
     */
    final View.OnClickListener saveClickListener = new SavePhonebookClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.nav_quick_connect_history, container, false);
        historyList = (ListView) rootView.findViewById(R.id.history_list);
        // The header is not selectable (last argument false), so it never reaches onItemClick,
        // which subtracts one for it.
        historyList.addHeaderView(inflater.inflate(R.layout.nav_quick_connect_history_header, historyList, false), null,
                false);
        historyHandler = new DBHandlerQuickConnectHistory(getActivity());
        // From here on the adapter owns the cursor; onDestroyView closes it.
        historyAdapter = new HistoryCursorAdapter(this, historyHandler.getHistoryCursor());
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(this);
        return rootView;
    }

    /**
     * Closes the cursor and the database opened with the view.
     */
    @Override
    public void onDestroyView() {
        // The cursor is closed before the handler, so no open cursor outlives its database.
        historyAdapter.changeCursor(null);
        historyHandler.close();
        super.onDestroyView();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 1 is cursor row 0. getItem moves the cursor to that row and returns it.
        final Cursor cursor = (Cursor) historyAdapter.getItem(position - 1);
        ((QuickConnectFragment) getTargetFragment()).selectProfile(cursor.getString(1), cursor.getString(2));
        getActivity().onBackPressed();
    }
}
