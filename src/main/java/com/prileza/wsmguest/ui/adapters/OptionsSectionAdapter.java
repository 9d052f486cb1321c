package com.prileza.wsmguest.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.OptionsItem;

import java.util.List;

/**
 * Rows of one options section: the item's icon and title.
 */
public class OptionsSectionAdapter extends BaseAdapter {

    private final Context context;
    private final List<OptionsItem> items;

    public OptionsSectionAdapter(Context context, List<OptionsItem> items) {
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
        OptionsItem item = items.get(position);
        // Some titles hold a placeholder for the brand name, as OptionsFragment formats them on click.
        ((TextView) row.findViewById(R.id.list_image_title)).setText(
                context.getString(item.getTitleId(), context.getString(R.string.brand_mycloud_name)));
        ((ImageView) row.findViewById(R.id.list_image)).setImageResource(item.getIconId());
        return row;
    }
}
