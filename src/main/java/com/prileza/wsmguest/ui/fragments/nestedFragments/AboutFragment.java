package com.prileza.wsmguest.ui.fragments.nestedFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prileza.wsmguest.R;
import com.prileza.wsmguest.util.DeviceInfo;
import com.prileza.wsmguest.model.Details;
import com.prileza.wsmguest.ui.fragments.FragmentClickListener;

public final class AboutFragment extends NavOptionsBaseFragment implements
		FragmentClickListener {

	@Override
	public final void initFromBundle(Bundle bundle) {
	}

	@Override
	public final void setDetails(Details details) {
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.nav_options_details_about, container,
				false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// These two lookups are not null-checked, so the layout must contain both items or
		// setOnClickListener throws.
		View eulaItem = view.findViewById(R.id.item_eula);
		View copyrightsItem = view.findViewById(R.id.item_copyrights);
		// One listener instance serves both items and tells them apart by view id.
		AboutClickListener listener = new AboutClickListener(this);
		eulaItem.setOnClickListener(listener);
		copyrightsItem.setOnClickListener(listener);
		TextView textView = (TextView) view
				.findViewById(R.id.options_about_tv_program_version);
		// Each info row is optional: if the layout leaves a row out, it is skipped instead of
		// failing.
		if (textView != null)
			textView.setText(getString(R.string.misc_version) + ": "
					+ DeviceInfo.getAppVersion(getActivity()));

		textView = (TextView) view
				.findViewById(R.id.options_about_info_platform_val);
		if (textView != null) {
			int platform_id;
			// Devices for which supportsLargeLayout is true are labelled as tablets, and all
			// others as phones.
			if (DeviceInfo.supportsLargeLayout(getActivity()))
				platform_id = R.string.misc_platform_tablet;
			else
				platform_id = R.string.misc_platform_phone;
			textView.setText(getString(platform_id));
		}

		textView = (TextView) view
				.findViewById(R.id.options_about_info_os_version_val);
		if (textView != null)
			textView.setText(DeviceInfo.getReleaseVersion() + " (API: "
					+ String.valueOf(DeviceInfo.getSdkVersion()) + ")");

		textView = (TextView) view
				.findViewById(R.id.options_about_info_os_codename_val);
		if (textView != null)
			textView.setText(DeviceInfo.getCodename());

		textView = (TextView) view
				.findViewById(R.id.options_about_info_manufacturer_val);
		if (textView != null)
			textView.setText(DeviceInfo.getManufacturer());

		textView = (TextView) view
				.findViewById(R.id.options_about_info_model_id_val);
		if (textView != null)
			textView.setText(DeviceInfo.getModel());

		textView = (TextView) view
				.findViewById(R.id.options_about_info_user_memory_val);
		if (textView != null)
			textView.setText(DeviceInfo.getAvailableMemory(getActivity()));

		textView = (TextView) view
				.findViewById(R.id.options_about_info_free_disk_space_val);
		if (textView != null)
			textView.setText(DeviceInfo.getAvailableStorage(getActivity()));

		textView = (TextView) view
				.findViewById(R.id.options_about_info_ip_address_val);
		if (textView != null)
			textView.setText(DeviceInfo.getWifiIpAddress(getActivity()));

		textView = (TextView) view
				.findViewById(R.id.options_about_info_mac_address_val);
		// The MAC address is read for the interface named "wlan0" only.
		if (textView != null)
			textView.setText(DeviceInfo.getMacAddress("wlan0"));
	}
}
