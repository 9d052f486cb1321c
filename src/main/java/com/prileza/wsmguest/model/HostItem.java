/*
 * Describes one host row: display name, id, host string, protocol, optional group and two icons.
 * Session state is read once from WGuestControl at construction, and items sort by name regardless
 * of case.
 */
package com.prileza.wsmguest.model;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.wguest.WGuestControl;

public final class HostItem implements Comparable {

    private String name;
    private String host;
    private int id;
    private int iconId;
    private int statusIconId;
    private String protocol;
    private String group;
    private int sessionMask;

    /**
     * Looks up the control registered under id, and no control means mask 0. Example: mask 0 gives
     * session_none, while any non-zero mask such as 4 gives session_connected. There are no
     * setters, so the status icon and mask stay as read here.
     */
    public HostItem(String name, int id, String host) {
        this.name = name;
        this.id = id;

        int sMask = 0;
        WGuestControl control = WGuestControl.getControlByKey(id);
        if (control != null)
            sMask = control.getSessionMask();

        this.iconId = R.drawable.pc_available;
        this.statusIconId = (sMask != 0 ? R.drawable.session_connected : R.drawable.session_none);
        this.sessionMask = sMask;

        this.host = host;
        protocol = "TCP/IP (TCP)";
    }

    /**
     * Runs the base constructor with an empty host, then replaces the default icon and protocol.
     */
    public HostItem(String name, String protocol, int id, int iconId) {
        this(name, id, "");
        this.iconId = iconId;
        this.protocol = protocol;
    }

    public HostItem(String name, String group, String protocol, int id, int iconId) {
        this(name, id, "");
        this.iconId = iconId;
        this.protocol = protocol;
        this.group = group;
    }

    /**
     * Concatenates with no separator: "PC1", "TCP/IP (TCP)" and "" give "PC1TCP/IP (TCP)".
     */
    public final String getDescription() {
        return name + protocol + host;
    }

    public final String getName() {
        return name;
    }

    public final String getGroup() {
        return group;
    }

    @Override
    public final int compareTo(Object o) {
        HostItem item = (HostItem) o;
        return this.name.compareToIgnoreCase(item.name);
    }

    public final int getIconId() {
        return iconId;
    }

    public final int getStatusIconId() {
        return statusIconId;
    }

    public final int getId() {
        return id;
    }

    public final int getSessionMask() {
        return sessionMask;
    }

    public final String getHost() {
        return host;
    }

    public final String getProtocol() {
        return protocol;
    }
}
