package com.prileza.wsmguest.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prileza.wsmguest.model.HostItem;

import java.util.ArrayList;
import java.util.List;

/**
 * List of sections, each a header row followed by the rows of its own adapter. Positions are flat
 * across all sections: a section's header comes first, then its items. One row is shown selected,
 * picked by position or, for host rows, by the host description used as the selection key.
 */
public class MasterListAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;

    private final Context context;
    private final List<String> headers = new ArrayList<String>();
    private final List<Adapter> sections = new ArrayList<Adapter>();
    private String selectedKey = "";
    /**
     * Only one selection rule is active at a time: setting the key clears the position, and
     * setting the position clears the key. "" means no key and -1 means no position.
     */
    private int selectedPosition = -1;

    public MasterListAdapter(Context context) {
        this.context = context;
    }

    public final void addSection(String header, Adapter adapter) {
        headers.add(header);
        sections.add(adapter);
    }

    public final void addSection(int headerResId, Adapter adapter) {
        addSection(context.getString(headerResId), adapter);
    }

    /**
     * Selects the host row whose description equals the key; "" selects nothing.
     */
    public final void setSelectedKey(String key) {
        selectedKey = key;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public final void setSelectedPosition(int position) {
        selectedPosition = position;
        selectedKey = "";
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Adapter section : sections) {
            // Each section adds its header row plus its items. Sections of 2 and 3 items give 3 +
            // 4 = 7 rows.
            count += 1 + section.getCount();
        }
        return count;
    }

    /**
     * The header text for a header row, otherwise the section adapter's item.
     */
    @Override
    public Object getItem(int position) {
        for (int i = 0; i < sections.size(); i++) {
            Adapter section = sections.get(i);
            if (position == 0) {
                return headers.get(i);
            }
            // Within a section, 0 is the header and items are 1..getCount(). With sections of 2
            // and 3 items, flat 0 is header A, 1-2 are A's items, 3 is header B, and 4-6 are B's;
            // flat 5 is B's item 1.
            if (position <= section.getCount()) {
                return section.getItem(position - 1);
            }
            position -= 1 + section.getCount();
        }
        // A position at or past getCount() ends here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Header rows are type 0; the rows of each section get types of their own after it, so a row
     * view is only reused by the adapter that made it.
     */
    @Override
    public int getItemViewType(int position) {
        int typeOffset = 1;
        for (Adapter section : sections) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position <= section.getCount()) {
                return typeOffset + section.getItemViewType(position - 1);
            }
            position -= 1 + section.getCount();
            // Each section's view types take the next block. With two sections of one type each,
            // A's rows are type 1 and B's are type 2.
            typeOffset += section.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the offsets in getItemViewType. ListView reads the count when the
        // adapter is set.
        int count = 1;
        for (Adapter section : sections) {
            count += section.getViewTypeCount();
        }
        return count;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The selection position is flat, while position becomes section-relative in the loop.
        int flatPosition = position;
        for (int i = 0; i < sections.size(); i++) {
            Adapter section = sections.get(i);
            if (position == 0) {
                // The list passes only views of the same type, so a recycled view here was a
                // header.
                TextView header = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(context).inflate(android.R.layout.preference_category, parent, false));
                header.setText(headers.get(i));
                return header;
            }
            if (position <= section.getCount()) {
                View row = section.getView(position - 1, convertView, parent);
                // The background is set or cleared on every bind so a recycled row does not keep
                // another row's highlight. 0 removes it.
                row.setBackgroundResource(isSelected(flatPosition, section.getItem(position - 1))
                        ? android.R.color.holo_blue_light : 0);
                return row;
            }
            position -= 1 + section.getCount();
        }
        return null;
    }

    /**
     * A row is selected by its flat position, or, for a host row, by a description equal to a
     * non-empty key.
     */
    private boolean isSelected(int position, Object item) {
        if (position == selectedPosition) {
            return true;
        }
        return !TextUtils.isEmpty(selectedKey) && item instanceof HostItem
                && selectedKey.equals(((HostItem) item).getDescription());
    }
}
