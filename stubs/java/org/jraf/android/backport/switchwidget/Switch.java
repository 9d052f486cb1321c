/*
 * Stand-in for the android-switch-backport library (org.jraf.android.backport.switchwidget), which
 * no package registry serves. The platform android.widget.Switch does the work.
 */
package org.jraf.android.backport.switchwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Two-state switch, inflated from layouts.
 */
public class Switch extends android.widget.Switch {

    /**
     * Only the inflation constructor exists, unlike the library's Switch, which can also be built
     * from a Context alone.
     */
    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
