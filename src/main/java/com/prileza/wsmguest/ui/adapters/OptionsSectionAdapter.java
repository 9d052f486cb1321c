package com.prileza.wsmguest.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.OptionsItem;

import java.util.List;

/**
 * Rows of one options section: the item's icon and title.
 */
public class OptionsSectionAdapter extends ImageRowAdapter<OptionsItem> {

    public OptionsSectionAdapter(Context context, List<OptionsItem> items) {
        super(context, items);
    }

    @Override
    protected void bind(View row, OptionsItem item) {
        // Some titles hold a placeholder for the brand name, as OptionsFragment formats them on click.
        ((TextView) row.findViewById(R.id.list_image_title)).setText(
                context.getString(item.getTitleId(), context.getString(R.string.brand_mycloud_name)));
        ((ImageView) row.findViewById(R.id.list_image)).setImageResource(item.getIconId());
    }
}
