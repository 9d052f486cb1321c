package com.prileza.wsmguest.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable state of the Quick Connect input: the typed text and the positions of the profile and
 * session type spinners. The history entry uses the text for its header.
 */
public class OptionInputDetails implements Details {

    private String inputText;
    private int profilePosition;
    private int sessionTypePosition;

    /**
     * Starts with null text and both spinner positions at 0.
     */
    public OptionInputDetails() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    private OptionInputDetails(Parcel in) {
        inputText = in.readString();
        profilePosition = in.readInt();
        sessionTypePosition = in.readInt();
    }

    /**
     * Android looks this creator up by the static field name CREATOR, so the name and modifiers
     * must stay.
     */
    public static final Parcelable.Creator<OptionInputDetails> CREATOR = new Parcelable.Creator<OptionInputDetails>() {
        @Override
        public OptionInputDetails createFromParcel(Parcel source) {
            return new OptionInputDetails(source);
        }

        @Override
        public OptionInputDetails[] newArray(int size) {
            return new OptionInputDetails[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the parcel constructor; changing it shifts every field read
        // after it.
        dest.writeString(inputText);
        dest.writeInt(profilePosition);
        dest.writeInt(sessionTypePosition);
    }

    @Override
    public final String getTitle() {
        return inputText;
    }

    public final String getInputText() {
        return inputText;
    }

    public final void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public final int getProfilePosition() {
        return profilePosition;
    }

    public final void setProfilePosition(int profilePosition) {
        this.profilePosition = profilePosition;
    }

    public final int getSessionTypePosition() {
        return sessionTypePosition;
    }

    public final void setSessionTypePosition(int sessionTypePosition) {
        this.sessionTypePosition = sessionTypePosition;
    }
}
