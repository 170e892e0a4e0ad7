package com.telledor.zombieswype;

import android.content.Context;

/**
 * Seconds left in the game, one off for each second of the times updateState is given.
 */
public class Clock extends TextBoard
{
	public long secs = 0;
	protected long lastTick = 0;

	public Clock(Context context, int screenWidthIn, int screenHeightIn)
	{
		super(context, screenWidthIn, screenHeightIn);
	}

	/**
	 * As in Tile, the first update and the first after a gap of 2 seconds or more (a pause) only
	 * record the time. The clock stops at 0.
	 */
	@Override
	public void updateState(long time)
	{
		long timeElapsed = time - lastTick;
		if (lastTick == 0 || timeElapsed >= 2000)
		{
			lastTick = time;
		}
		else if (timeElapsed >= 1000)
		{
			lastTick += 1000;
			if (secs > 0)
			{
				secs--;
			}
		}
	}

	@Override
	protected String getText()
	{
		return Long.toString(secs);
	}
}
