/*
 * Lets the user switch desktop optimization settings on and off, and writes each change straight
 * into the phonebook config. onCreateView binds eight check boxes and routes them all to the
 * inherited checkedListener. loadSettings fills the boxes from an XmlConfigPhbook, and applyChange
 * maps each toggle to one phonebook setter and then saves. syncDependentCheckBoxes runs after
 * either master box changes and after loading, so the six individual boxes can only be changed
 * while optimization is on and "all features" is off.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.prileza.wsmguest.R;
import com.prileza.utils.XmlConfigPhbook;
import com.prileza.wsmguest.ui.fragments.FragmentClickListener;

public final class DesktopOptimizationFragment extends OptionsDetailsFragment implements FragmentClickListener {

    CheckBox optimizeCheck;
    CheckBox allFeaturesCheck;
    CheckBox wallpaperCheck;
    CheckBox screenSaverCheck;
    CheckBox animationCheck;
    CheckBox fullWindowDragCheck;
    CheckBox activeDesktopCheck;
    CheckBox aeroCheck;

    /**
     * Works out enabled states from the two master boxes. For example, with optimize on and all
     * features on, allFeaturesCheck stays enabled but the other six are disabled; with optimize
     * off, all seven are disabled. Checked states are never changed here, so a disabled box keeps
     * the value it had.
     */
    private void syncDependentCheckBoxes() {
        boolean isOptimizeChecked = optimizeCheck.isChecked();
        boolean isAllFeaturesChecked = allFeaturesCheck.isChecked();

        boolean isControlsEnabled = isOptimizeChecked && !isAllFeaturesChecked;

        allFeaturesCheck.setEnabled(isOptimizeChecked);
        wallpaperCheck.setEnabled(isControlsEnabled);
        screenSaverCheck.setEnabled(isControlsEnabled);
        animationCheck.setEnabled(isControlsEnabled);
        fullWindowDragCheck.setEnabled(isControlsEnabled);
        activeDesktopCheck.setEnabled(isControlsEnabled);
        aeroCheck.setEnabled(isControlsEnabled);
    }

    @Override
    protected final void applyChange(View view, boolean isChecked) {
        final int id = view.getId();

        // Picks the case by view id, so each case must match the id bound in onCreateView. An id
        // that matches no case changes no setting but still reaches the save below.
        switch (id) {
            case R.id.optimize:
                // Checked stores code 36 and unchecked stores 38. Re-syncing afterwards keeps the
                // dependent boxes in step with the new master state.
                phonebook.setGraphicsOptimizeWhen ( isChecked ? 36 : 38 );
                syncDependentCheckBoxes();
                break;
            case R.id.all_features:
                // Checked stores code 39 and unchecked stores 40. This box decides whether the six
                // individual boxes are enabled, so they are synced again.
                phonebook.setGraphicsOptimizeHow ( isChecked ? 39 : 40 );
                syncDependentCheckBoxes();
                break;
            case R.id.wallpaper:
                phonebook.setDisableWallpaper ( isChecked );
                break;
            case R.id.screen_saver:
                phonebook.setDisableScreensaver ( isChecked );
                break;
            case R.id.automation_gimmics:
                phonebook.setDisableAnimation ( isChecked );
                break;
            case R.id.full_window_drag:
                phonebook.setDisableFullWindowDrag ( isChecked );
                break;
            case R.id.active_desktop:
                phonebook.setDisableActiveDesktop ( isChecked );
                break;
            case R.id.aero:
                phonebook.setDisableVistaAero ( isChecked );
                break;
        }

        // Runs for every id, so each toggle is written to the config at once.
        phonebook.save ( );
    }

    @Override
    protected final void loadSettings(XmlConfigPhbook configPhbook) {
        // Any stored value other than 36, not only 38, leaves the optimize box unchecked; in the
        // same way, only 39 checks allFeaturesCheck.
        optimizeCheck.setChecked ( configPhbook.getGraphicsOptimizeWhen ( ) == 36 );
        allFeaturesCheck.setChecked ( configPhbook.getGraphicsOptimizeHow() == 39 );
        wallpaperCheck.setChecked ( configPhbook.getDisableWallpaper() );
        screenSaverCheck.setChecked ( configPhbook.getDisableScreensaver() );
        animationCheck.setChecked ( configPhbook.getDisableAnimation() );
        fullWindowDragCheck.setChecked ( configPhbook.getDisableFullWindowDrag() );
        activeDesktopCheck.setChecked ( configPhbook.getDisableActiveDesktop() );
        aeroCheck.setChecked ( configPhbook.getDisableVistaAero() );
        // Called last so the enabled states reflect every loaded value. The fields must already be
        // bound by onCreateView, or these calls act on null fields.
        syncDependentCheckBoxes ( );
    }


    @Override
    public final View onCreateView ( final LayoutInflater inflater ,
                                     final ViewGroup container ,
                                     final Bundle savedInstanceState ) {
        // Inflated without attaching, because the framework adds the returned view to the
        // container itself.
        final View view = inflater.inflate ( R.layout.nav_options_details_desktop_optimization ,
                                             container , false );
        optimizeCheck = ( CheckBox ) view.findViewById ( R.id.optimize );
        optimizeCheck.setOnCheckedChangeListener ( checkedListener );

        allFeaturesCheck = ( CheckBox ) view.findViewById ( R.id.all_features );
        allFeaturesCheck.setOnCheckedChangeListener ( checkedListener );

        wallpaperCheck = ( CheckBox ) view.findViewById ( R.id.wallpaper );
        wallpaperCheck.setOnCheckedChangeListener ( checkedListener );

        screenSaverCheck = ( CheckBox ) view.findViewById ( R.id.screen_saver );
        screenSaverCheck.setOnCheckedChangeListener ( checkedListener );

        animationCheck = ( CheckBox ) view.findViewById ( R.id.automation_gimmics );
        animationCheck.setOnCheckedChangeListener ( checkedListener );

        fullWindowDragCheck = ( CheckBox ) view.findViewById ( R.id.full_window_drag );
        fullWindowDragCheck.setOnCheckedChangeListener ( checkedListener );

        activeDesktopCheck = ( CheckBox ) view.findViewById ( R.id.active_desktop );
        activeDesktopCheck.setOnCheckedChangeListener ( checkedListener );

        aeroCheck = ( CheckBox ) view.findViewById ( R.id.aero );
        aeroCheck.setOnCheckedChangeListener ( checkedListener );

        return view;
    }


}
