/*
 * Shows display settings: a full screen check box and a five-step picture quality seek bar with a
 * text label. The check box goes through the inherited checkedListener to applyChange, and seek
 * bar moves go to a PictureQualityListener that stores the quality. loadSettings turns the stored
 * quality back into a seek bar step and a label.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prileza.wsmguest.R;
import com.prileza.utils.XmlConfigPhbook;

public final class DisplayOptionsFragment extends OptionsDetailsFragment {

    protected CheckBox fullScreenCheck;
    protected SeekBar pictureQualitySeekBar;
    protected TextView pictureQualityLabel;

    protected SeekBar.OnSeekBarChangeListener qualityListener = new PictureQualityListener(this);

    /**
     * Maps seek bar steps 0 to 3 to qualities 100, 90, 50 and 40. Any other step, including 4,
     * gives 101, which loadSettings reads back as step 4.
     */
    protected static int qualityForProgress(int progress) {
        return progress == 0
                ? 100
                : progress == 1
                ? 90
                : progress == 2
                ? 50
                : progress == 3
                ? 40
                : 101;
    }

    protected final void updateQualityLabel ( int pictureQualityLevel ) {
        // Step 4 gets the color reduction text, steps 3 to 1 get the high, medium and low lossy
        // compression texts, and any other value, including 0, gets the full quality text.
        int resid =
                pictureQualityLevel == 4
                        ? R.string.options_display_text_color_reduction
                        : pictureQualityLevel == 3
                        ? R.string.options_display_text_lossy_compression_high
                        : pictureQualityLevel == 2
                        ? R.string.options_display_text_lossy_compression_medium
                        : pictureQualityLevel == 1
                        ? R.string.options_display_text_lossy_compression_low
                        : R.string.options_display_text_full_quality;

        pictureQualityLabel.setText ( getString ( resid ) );
    }

    @Override
    protected final void applyChange(View view, boolean isChecked) {
        // Only the full screen box is wired to this method, so the view is not checked. Checked
        // stores 41 and unchecked stores 42.
        phonebook.setWindowFit ( isChecked ? 41 : 42 );
        phonebook.save();
    }

    @Override
    protected final void loadSettings(XmlConfigPhbook configPhbook) {
        fullScreenCheck.setChecked ( configPhbook.getWindowFit() == 41 );

        final int rcPictureQuality = configPhbook.getRCPictureQuality();
        // Sorts the stored quality into a step. For example, 45 is above 40 but at most 50, so it
        // becomes step 2, and moving the bar later would store 50. Any value above 90 other than
        // 101 becomes step 0.
        final int pictureQuality =
                rcPictureQuality == 101
                        ? 4
                        : rcPictureQuality <= 40
                        ? 3
                        : rcPictureQuality <= 50
                        ? 2
                        : rcPictureQuality <= 90
                        ? 1
                        : 0;
        // When this changes the progress, the seek bar notifies qualityListener, which writes the
        // quality and color code back and saves.
        pictureQualitySeekBar.setProgress ( pictureQuality );
        updateQualityLabel ( pictureQuality );
    }


    @Override
    public final View onCreateView ( final LayoutInflater inflater ,
                                     final ViewGroup container ,
                                     final Bundle savedInstanceState ) {
        final View view = inflater.inflate ( R.layout.nav_options_details_display ,
                                             container , false );
        fullScreenCheck = ( CheckBox ) view.findViewById ( R.id.display_size_to_full_screen );
        fullScreenCheck.setOnCheckedChangeListener ( checkedListener );

        pictureQualitySeekBar = ( SeekBar ) view.findViewById ( R.id.picture_quality );
        pictureQualitySeekBar.setOnSeekBarChangeListener ( qualityListener );

        pictureQualityLabel = ( TextView ) view.findViewById ( R.id.picture_quality_description );

        return view;
    }


}
