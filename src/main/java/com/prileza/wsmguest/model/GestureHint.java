/*
 * Lists the gestures shown as mouse hints, each tied to an icon drawable, a title string and a
 * description string by resource id.
 */
package com.prileza.wsmguest.model;

import com.prileza.wsmguest.R;

/**
 * values() returns the constants in declaration order, so any list built from it shows the
 * gestures in this order, and inserting a constant shifts every later ordinal.
 */
public enum GestureHint {

    PAN_SCREEN(R.drawable.gesture_pan_screen,
            R.string.pan_screen_title,
            R.string.options_mouse_gesture_instructions_ledg_pan_screen_ex),

    ZOOM(R.drawable.gesture_zoom,
            R.string.zoom_title,
            R.string.options_mouse_gesture_instructions_ledg_zoom_screen_ex),

    POSITION_MOUSE(R.drawable.gesture_position_mouse,
            R.string.position_mouse_title,
            R.string.options_mouse_gesture_instructions_ledg_position_mouse_ex),

    MOVE_MOUSE(R.drawable.gesture_move_mouse,
            R.string.move_mouse_title,
            R.string.options_mouse_gesture_instructions_ledg_move_mouse_ex),

    LEFT_CLICK(R.drawable.gesture_left_click,
            R.string.left_mouse_title,
            R.string.options_mouse_gesture_instructions_ledg_left_mouse_click_ex),

    RIGHT_CLICK(R.drawable.gesture_right_click,
            R.string.right_mouse_title,
            R.string.options_mouse_gesture_instructions_ledg_right_mouse_click_ex),

    CLICK_AND_HOLD(R.drawable.gesture_click_and_hold,
            R.string.click_mouse_hold_title,
            R.string.options_mouse_gesture_instructions_ledg_click_mouse_and_hold_ex),

    VERTICAL_SCROLL(R.drawable.gesture_vertical_scroll,
            R.string.vertical_scroll_title,
            R.string.options_mouse_gesture_instructions_ledg_vertical_scroll_ex),

    SIZE_MOUSE(R.drawable.gesture_size_mouse,
            R.string.size_mouse_title,
            R.string.options_mouse_gesture_instructions_ledg_size_mouse_ex);

    /**
     * Plain int resource ids from R that must be resolved through a Context or Resources before
     * anything can be displayed.
     */
    private int iconRes;
    private int titleRes;
    private int descriptionRes;

    /**
     * Arguments are icon, title and description in that order; since all three are ints, swapping
     * two would compile without complaint.
     */
    GestureHint(int iconRes, int titleRes, int descriptionRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final int getTitleRes() {
        return titleRes;
    }

    public final int getDescriptionRes() {
        return descriptionRes;
    }
}
