/*
 * Marker interface with no members; implementing it adds no methods.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

public interface HostedFragment {
}
