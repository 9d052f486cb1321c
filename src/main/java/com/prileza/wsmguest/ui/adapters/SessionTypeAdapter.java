/*
 * Feeds a spinner from two parallel arrays. The closed spinner and its drop-down both go through
 * bindRow, which differ only in the layout inflated, and each row's text is the label at that
 * position.
 */
package com.prileza.wsmguest.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Spinner of session types: each label with the drawable whose resource name the icon list gives
 * at the same position. The item is the label, which the connect button reads.
 */
public class SessionTypeAdapter extends BaseAdapter {

    private final Context context;
    private final String[] labels;
    /**
     * Must be at least as long as labels, since bindRow indexes it by the same position that
     * getCount bounds by labels.length.
     */
    private final String[] icons;

    public SessionTypeAdapter(Context context, String[] labels, String[] icons) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bindRow(int position, View convertView, ViewGroup parent, int layoutId) {
        // A recycled row is cast straight to TextView, so both spinner layouts must be a bare
        // TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutId, parent, false));
        row.setText(labels[position]);
        // getIdentifier looks the drawable up by name at run time and gives 0 when no drawable has
        // that name; passing 0 below then shows no icon.
        int iconId = context.getResources().getIdentifier(icons[position], "drawable", context.getPackageName());
        row.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        return row;
    }
}
