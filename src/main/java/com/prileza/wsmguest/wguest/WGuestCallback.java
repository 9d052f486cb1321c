/*
 * Result callbacks for WGuestWebRequest, each with an error code; a failure to start a request
 * arrives with a null result.
 */
package com.prileza.wsmguest.wguest;

/**
 * Receives the results of WGuestWebRequest calls.
 */
public interface WGuestCallback
{
	public abstract void onHelpInviteInfo(int errCode, HelpInviteInfo inviteInfo);
	
	public abstract void onMyCloudHostsList(int errCode, InviteEntry[] entries);
	
	public abstract void onMyCloudProfile(int errCode, MyCloudProfile profile);
}
