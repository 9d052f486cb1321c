/*
 * Lets the user choose a communication profile. Each of two clickable rows saves the text of its
 * label view as the profile in the shared phonebook config, then goes back. The label views are
 * captured in onCreateView so the click listeners can read them later.
 */
package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.MainActivity;
import com.prileza.wsmguest.ui.fragments.FragmentClickListener;

public final class CommunicationProfileFragment extends OptionsDetailsFragment
		implements FragmentClickListener {
	TextView mycloudProfileView, tcpProfileView;
	String selectedProfile;

	/**
	 * The stored profile is the label's visible text, so changing that string resource changes
	 * what is saved. phonebook must be non-null here, and the host activity must be a MainActivity
	 * or the cast throws.
	 */
	protected final void saveProfile(TextView view) {
		selectedProfile = view.getText().toString();
		phonebook.setProfile(selectedProfile);
		phonebook.save();
		MainActivity activity = (MainActivity) getActivity();
		activity.onBackPressed();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.nav_options_details_communication_profile, container,
				false);
		mycloudProfileView = (TextView) view
				.findViewById(R.id.options_communication_profile_mycloud_tv);
		tcpProfileView = (TextView) view
				.findViewById(R.id.options_communication_profile_tcp_tv);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.communication_profile_layout_myCloud);
		layout.setOnClickListener(new MyCloudClickListener(this));
		layout = (LinearLayout) view
				.findViewById(R.id.communication_profile_layout_tcp);
		layout.setOnClickListener(new TcpClickListener(this));
		TextView textView = (TextView) view
				.findViewById(R.id.options_mouse_gesture_instructions_tv_pan_screen_ex);
		// Puts the cloud brand name into the format string; this is skipped if the layout lacks
		// that view.
		if (textView != null)
			textView.setText(String.format(
					getString(R.string.options_communication_profile_mycloud_ex),
					getString(R.string.brand_mycloud_name)));

		return view;
	}
}
