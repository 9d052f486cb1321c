/*
 * Runnable that closes a connection in order: it unmaps the model, deletes old snapshots, notifies
 * the service and shows the desktop activity.
 */
package com.prileza.wsmguest.wguest;

import com.prileza.wsmguest.service.RemoteDesktopService;

final class ControlUpdateTask implements Runnable
{
	final WGuestControl control;
	
	@Override
	public final void run()
	{
		control.unmapWGModel();
		control.deleteOldSnapshotFiles();
		
		RemoteDesktopService.onConnectionEnded(control);
		
		control.showRemoteDesktopActivityNoModelCheck();
	}
	
	ControlUpdateTask(WGuestControl control)
	{
		this.control = control;
	}
}
