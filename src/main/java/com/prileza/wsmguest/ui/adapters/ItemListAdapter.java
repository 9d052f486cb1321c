package com.prileza.wsmguest.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.HostItem;

import java.util.List;

/**
 * Host rows: the host icon, its name, its group under the name when it has one, and the session
 * status drawn over the icon.
 */
public class ItemListAdapter extends ImageRowAdapter<HostItem> {

    public ItemListAdapter(Context context, List<HostItem> items) {
        super(context, items);
    }

    @Override
    protected void bind(View row, HostItem item) {
        ((TextView) row.findViewById(R.id.list_image_title)).setText(item.getName());
        TextView subtitle = (TextView) row.findViewById(R.id.list_image_subtitle);
        subtitle.setText(item.getGroup());
        // Visibility is set on every bind because a recycled row may have hidden its subtitle for
        // another host. A null or empty group hides it.
        subtitle.setVisibility(TextUtils.isEmpty(item.getGroup()) ? View.GONE : View.VISIBLE);
        ((ImageView) row.findViewById(R.id.list_image)).setImageResource(item.getIconId());
        ((ImageView) row.findViewById(R.id.list_image_overlay)).setImageResource(item.getStatusIconId());
    }
}
