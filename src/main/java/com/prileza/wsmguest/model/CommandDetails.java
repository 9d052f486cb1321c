/*
 * Holds one command target (address, label, port, path and protocol) and carries it between
 * components as a Parcelable Details. writeToParcel and the Parcel constructor must keep the same
 * field order, and the package-private constructor lets CREATOR build instances from a Parcel.
 */
package com.prileza.wsmguest.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CommandDetails implements Details {

    private String label;
    private String protocol;
    private String address;
    private int port;
    private String path;

    /**
     * Sets protocol to "TCP/IP (TCP)"; the public constructor then replaces it with its own
     * argument, even when that argument is null.
     */
    private CommandDetails(String address, String label, int port, String path) {
        this.address = address;
        this.label = label;
        this.port = port;
        this.path = path;
        this.protocol = "TCP/IP (TCP)";
    }

    public CommandDetails(String address, String protocol, String label, int port, String path) {
        this(address, label, port, path);
        this.protocol = protocol;
    }

    /**
     * Reads address, label, path, port, protocol, the exact order writeToParcel writes; reordering
     * either side shifts every later field.
     */
    private CommandDetails(Parcel in) {
        address = in.readString();
        label = in.readString();
        path = in.readString();
        port = in.readInt();
        protocol = in.readString();
    }

    // Used by the creator, which cannot reach the private constructor.
    CommandDetails(Parcel in, byte marker) {
        this(in);
    }

    public static final Parcelable.Creator CREATOR = new CommandDetailsCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(label);
        dest.writeString(path);
        dest.writeInt(port);
        dest.writeString(protocol);
    }

    /**
     * The Details name is the address, not the label.
     */
    @Override
    public final String getName() {
        return address;
    }

    public final String getLabel() {
        return label;
    }

    public final String getProtocol() {
        return protocol;
    }

    public final String getPath() {
        return path;
    }

    /**
     * False for both a null and an empty path.
     */
    public final boolean hasPath() {
        return !TextUtils.isEmpty(path);
    }

    public final String getAddress() {
        return address;
    }
}
