package com.prileza.wsmguest.wguest;

/** One host of a MyCloud hosts list, as the JSON reply names it. */
public final class InviteEntry
{
	/**
	 * Field names follow the keys of the JSON reply, so renaming one drops that value.
	 */
	public int connectionHostId;
	
	public String displayName;
	
	public String hostName;
	
	public String hostQualifier;
	
	public String hostInfo;
	
	public int age;
	
	public int pollFrequency;
	
	public boolean publicHost;
}
