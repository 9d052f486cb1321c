/*
 * Fires a delayed native message by handle. Removing the handle from the shared delayed map under
 * its lock decides whether it runs, so cancelTimer stops it.
 */
package com.prileza.wsmguest.wguest;

final class DelayedMessageTask
	implements Runnable
{	
	final long messageId;
	
	@Override
	public void run()
	{
		boolean hasToBeExecuted;
		
		synchronized (WGuestMessageQueue.m_delayedMessagesMap)
		{
			hasToBeExecuted = WGuestMessageQueue.m_delayedMessagesMap.remove(messageId) != null;
		}
		
		if (hasToBeExecuted)
		{
			WGuestMessageQueue.executeMessage(messageId);
		}
	}
	
	DelayedMessageTask(long messageId)
	{
		this.messageId = messageId;
	}
}
