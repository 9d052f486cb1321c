/*
 * Shows four compression choices as radio buttons and keeps them in step with the phonebook's
 * compression level. loadSettings checks the button that matches the stored level, and each newly
 * checked button writes its level and saves. The buttons must be assigned in onCreateView before
 * OptionsDetailsFragment.onViewCreated calls loadSettings.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.prileza.wsmguest.R;
import com.prileza.utils.XmlConfigPhbook;
import com.prileza.wsmguest.ui.fragments.FragmentClickListener;

public final class CompressionFragment extends OptionsDetailsFragment implements
		FragmentClickListener {
	private RadioButton automaticButton, highButton, lowButton, noneButton;

	@Override
	protected final void applyChange(View view, boolean checked) {
		// Uncheck events are ignored, so only the button that becomes checked writes a level.
		if (checked) {
			// The mapping is automatic 11, none 12, low 13, high 14. An id outside the four
			// buttons would save 0.
			int level = 0;
			switch (view.getId()) {
			case R.id.compression_automatic:
				level = 11;
				break;
			case R.id.compression_high:
				level = 14;
				break;
			case R.id.compression_low:
				level = 13;
				break;
			case R.id.compression_none:
				level = 12;
				break;
			}
			phonebook.setCompressionLevel(level);
			phonebook.save();
		}
	}

	@Override
	protected final void loadSettings(XmlConfigPhbook configPhbook) {
		// Listeners are already attached, so checking a button here fires applyChange, which saves
		// the same level again. A stored level outside 11 to 14 checks no button.
		switch (configPhbook.getCompressionLevel()) {
		case 12:
			noneButton.setChecked(true);
			break;
		case 13:
			lowButton.setChecked(true);
			break;
		case 14:
			highButton.setChecked(true);
			break;
		case 11:
			automaticButton.setChecked(true);
			break;
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nav_options_details_compression,
				container, false);
		automaticButton = (RadioButton) view
				.findViewById(R.id.compression_automatic);
		automaticButton.setOnCheckedChangeListener(checkedListener);
		highButton = (RadioButton) view.findViewById(R.id.compression_high);
		highButton.setOnCheckedChangeListener(checkedListener);
		lowButton = (RadioButton) view.findViewById(R.id.compression_low);
		lowButton.setOnCheckedChangeListener(checkedListener);
		noneButton = (RadioButton) view.findViewById(R.id.compression_none);
		noneButton.setOnCheckedChangeListener(checkedListener);
		return view;
	}
}
