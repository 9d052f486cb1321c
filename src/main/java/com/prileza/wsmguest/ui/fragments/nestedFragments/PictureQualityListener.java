/*
 * Sends seek bar moves on the display options screen into the phonebook. Each progress change
 * refreshes the label, stores the matching picture quality and a bitmap color code, and then
 * saves.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.widget.SeekBar;

final class PictureQualityListener implements SeekBar.OnSeekBarChangeListener {

    final DisplayOptionsFragment fragment;

    PictureQualityListener(DisplayOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged ( SeekBar seekBar , int progress , boolean fromUser ) {
        fragment.updateQualityLabel ( fragment.pictureQualitySeekBar.getProgress ( ) );

        fragment.phonebook.setRCPictureQuality ( DisplayOptionsFragment.qualityForProgress(progress) );
        // Only the last step, 4, stores color code 45; steps 0 to 3 store 44.
        fragment.phonebook.setBitmapColors ( progress == 4
                ? 45
                : 44 );
        fragment.phonebook.save ( );
    }

    @Override
    public final void onStartTrackingTouch ( SeekBar seekBar ) {
    }

    @Override
    public final void onStopTrackingTouch ( SeekBar seekBar ) {
    }
}
