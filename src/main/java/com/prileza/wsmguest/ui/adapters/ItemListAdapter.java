package com.prileza.wsmguest.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.HostItem;

import java.util.List;

/**
 * Host rows: the host icon, its name, and the session status drawn over the icon.
 */
public class ItemListAdapter extends BaseAdapter {

    private final Context context;
    private final List<HostItem> items;

    public ItemListAdapter(Context context, List<HostItem> items) {
        this.context = context;
        this.items = items;
    }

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_section_item_image, parent, false);
        HostItem item = items.get(position);
        ((TextView) row.findViewById(R.id.list_image_title)).setText(item.getName());
        ((ImageView) row.findViewById(R.id.list_image)).setImageResource(item.getIconId());
        ((ImageView) row.findViewById(R.id.list_image_overlay)).setImageResource(item.getStatusIconId());
        return row;
    }
}
