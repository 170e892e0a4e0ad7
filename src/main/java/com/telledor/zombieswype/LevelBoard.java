package com.telledor.zombieswype;

import android.content.Context;

/**
 * Shows the level; a game starts at level 1.
 */
public class LevelBoard extends TextBoard
{
	public long level = 1;

	public LevelBoard(Context context, int screenWidthIn, int screenHeightIn)
	{
		super(context, screenWidthIn, screenHeightIn);
	}

	@Override
	protected String getText()
	{
		return Long.toString(level);
	}
}
