/*
 * Handles long presses on phonebook rows. In edit mode it only shows a toast asking the user to
 * finish editing; otherwise it opens MainActivity's delete dialog with the row position and the
 * entry name. Returning true consumes the long press in both cases.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.model.HostItem;

final class PhonebookItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final PhonebookFragment fragment;

    PhonebookItemLongClickListener(PhonebookFragment phonebookFragment) {
        fragment = phonebookFragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        if (fragment.getPhonebookHostFragment().isEditMode()) {
            Toast.makeText(fragment.getActivity(), R.string.phonebook_finish_edit_before_delete, Toast.LENGTH_LONG).show();

        } else {
            HostItem hostItem = fragment.getEntry(position);
            fragment.getMainActivity().showPhonebookDeleteDialog(position, hostItem.getName());
        }
        return true;
    }
}
