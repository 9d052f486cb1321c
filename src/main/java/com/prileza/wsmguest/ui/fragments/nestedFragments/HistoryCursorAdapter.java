/*
 * Binds the quick connect history cursor to list rows. newView inflates a row and wires its save
 * button once. bindView, called for new and reused rows alike, only rewrites the two text fields
 * from the cursor's current row.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.prileza.wsmguest.R;

/**
 * Rows of the quick connect history: host (cursor column 1), profile (column 2) and the save
 * button, which goes to the history fragment's SavePhonebookClickListener.
 */
final class HistoryCursorAdapter extends CursorAdapter {
    final NavQuickConnectHistory historyFragment;

    HistoryCursorAdapter(NavQuickConnectHistory history, Cursor cursor) {
        // Flags 0 registers no content observer, so changes to the history table do not refresh
        // the list by themselves.
        super(history.getActivity(), cursor, 0);
        this.historyFragment = history;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View row = LayoutInflater.from(context).inflate(R.layout.nav_quick_connect_history_item, parent, false);
        row.findViewById(R.id.history_save).setOnClickListener(historyFragment.saveClickListener);
        return row;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.history_host)).setText(cursor.getString(1));
        ((TextView) view.findViewById(R.id.history_profile)).setText(cursor.getString(2));
    }
}
