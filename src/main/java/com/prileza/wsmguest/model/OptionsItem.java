package com.prileza.wsmguest.model;

/**
 * One row of the options list: title and icon resources and the settings section it opens.
 */
public class OptionsItem {

    private int titleId;
    private int iconId;
    private SettingsSection section;

    /**
     * titleId and iconId are Android resource ids; they are stored as given and not checked here.
     */
    public OptionsItem(int titleId, int iconId, SettingsSection section) {
        this.titleId = titleId;
        this.iconId = iconId;
        this.section = section;
    }

    public final int getTitleId() {
        return titleId;
    }

    public final int getIconId() {
        return iconId;
    }

    public final SettingsSection getSection() {
        return section;
    }
}
