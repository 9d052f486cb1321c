package com.prileza.wsmguest.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.HostItem;

import java.util.List;

/**
 * Host rows: the host icon, its name, and the session status drawn over the icon.
 */
public class ItemListAdapter extends ImageRowAdapter<HostItem> {

    public ItemListAdapter(Context context, List<HostItem> items) {
        super(context, items);
    }

    @Override
    protected void bind(View row, HostItem item) {
        ((TextView) row.findViewById(R.id.list_image_title)).setText(item.getName());
        ((ImageView) row.findViewById(R.id.list_image)).setImageResource(item.getIconId());
        ((ImageView) row.findViewById(R.id.list_image_overlay)).setImageResource(item.getStatusIconId());
    }
}
