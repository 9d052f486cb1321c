package com.prileza.wsmguest.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable value naming an options section, the title shown for it and the path of the
 * phonebook file it edits ("" for the default connection properties).
 */
public class OptionsDetails implements Details {

    private SettingsSection sectionType;
    private String title;
    private String path;

    public OptionsDetails(SettingsSection sectionType, String title, String path) {
        this.sectionType = sectionType;
        this.title = title;
        this.path = path;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    private OptionsDetails(Parcel in) {
        // valueOf throws IllegalArgumentException for a name that is no longer a SettingsSection
        // constant.
        sectionType = SettingsSection.valueOf(in.readString());
        title = in.readString();
        path = in.readString();
    }

    public static final Parcelable.Creator<OptionsDetails> CREATOR = new Parcelable.Creator<OptionsDetails>() {
        @Override
        public OptionsDetails createFromParcel(Parcel source) {
            return new OptionsDetails(source);
        }

        @Override
        public OptionsDetails[] newArray(int size) {
            return new OptionsDetails[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum travels by name, so renaming a constant breaks parcels written under the old
        // name; a null sectionType fails here.
        dest.writeString(sectionType.name());
        dest.writeString(title);
        dest.writeString(path);
    }

    @Override
    public final String getTitle() {
        return title;
    }

    public final SettingsSection getSectionType() {
        return sectionType;
    }

    public final String getPath() {
        return path;
    }
}
