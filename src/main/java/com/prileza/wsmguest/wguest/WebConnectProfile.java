/*
 * Localized profile name, read from app resources once when the class is first initialised.
 */
package com.prileza.wsmguest.wguest;

import com.prileza.wsmguest.R;
import com.prileza.app.CurrentApplication;

public final class WebConnectProfile
{
	public static final String profileName = CurrentApplication.getAppContext().getString(R.string.webconnect_profile_name);
}
