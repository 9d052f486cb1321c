/*
 * Calls refresh() on the phonebook fragment. removeEntry posts it to the list view for a second
 * refresh after the immediate one.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

final class PhonebookRefreshRunnable implements Runnable {
    final PhonebookFragment fragment;

    PhonebookRefreshRunnable(PhonebookFragment phonebookFragment) {
        fragment = phonebookFragment;
    }

    @Override
    public final void run() {
        fragment.refresh();
    }
}
