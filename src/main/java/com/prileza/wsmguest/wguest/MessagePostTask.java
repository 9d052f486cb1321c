/*
 * Runnable that passes its handle to the native executor at once, with no cancel check.
 */
package com.prileza.wsmguest.wguest;

final class MessagePostTask
	implements Runnable
{
	final long messageId;
	
	@Override
	public void run()
	{
		WGuestMessageQueue.executeMessage(messageId);
	}
	
	MessagePostTask(long messageId)
	{
		this.messageId = messageId;
	}
}
