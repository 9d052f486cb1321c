/*
 * Base for list-section adapters whose rows all use the list_section_item_image layout. getView
 * inflates a row only when there is none to reuse, then hands the row and its item to the
 * subclass's bind. The list passed in is kept as given and read on each call.
 */
package com.prileza.wsmguest.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prileza.wsmguest.R;

import java.util.List;

/**
 * Rows of a list section in the list_section_item_image layout: an icon, an overlay and a title.
 */
abstract class ImageRowAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final List<T> items;

    ImageRowAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /** Fills the row's views from the item. */
    protected abstract void bind(View row, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_section_item_image, parent, false);
        // A reused row still holds the previous item's values, so bind must set every view it
        // uses.
        bind(row, items.get(position));
        return row;
    }
}
