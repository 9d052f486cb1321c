package com.prileza.wsmguest.wguest;

/** Result of a MyCloud profile request. */
public final class MyCloudProfile
{
	public String profileId;
	
	public String profileName;
	
	public String profileUrl;
	
	public String profileKey;
}
