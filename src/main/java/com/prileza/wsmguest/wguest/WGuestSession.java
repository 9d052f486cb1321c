/*
 * Counts how many times a session has been started and tracks a pause flag. start increments the
 * count and unpauses, stop decrements it, forceStop zeroes it, and the session is running while
 * the count is above zero.
 */
package com.prileza.wsmguest.wguest;

public class WGuestSession
{
	private static final boolean ENABLE_VERBOSE = false;

	protected boolean paused;

	public int mode;
	public int counter;

	protected int type;

	public WGuestSession(int type)
	{
		this.type = 0;
		this.paused = false;
		mode = 0;
		this.counter = 0;

		this.type = type;
		// Mode follows the type only for types 1 and 4; any other type leaves mode at 0.
		switch (type)
		{
			case 1:
				mode = 1;
			break;

			case 4:
				mode = 4;
			break;
		}
	}

	public void forceStop()
	{
		counter = 0;
	}

	public boolean isPaused()
	{
		return paused;
	}

	public boolean isRunning()
	{
		return counter > 0;
	}

	public void pause()
	{
		paused = true;
	}

	public void resume()
	{
		paused = false;
	}

	public void start()
	{
		counter++;
		paused = false;
	}

	public void stop()
	{
		// Not floored at zero, so extra stops drive the count negative.
		counter--;
	}

	@Override
	public String toString()
	{
		return String.format("Session[type = %d | counter = %s | isPaused = %s] ", type, counter, paused);
	}
}
