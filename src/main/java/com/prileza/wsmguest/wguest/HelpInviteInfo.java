package com.prileza.wsmguest.wguest;

/** Result of a help invite info request. */
public final class HelpInviteInfo
{
	public String inviteId;
	
	public String inviteKey;
	
	public String inviteUrl;
	
	public String inviteMessage;
}
