/*
 * Holds the score in a public field that callers set directly; getText turns it into the text
 * TextBoard draws.
 */
package com.telledor.zombieswype;

import android.content.Context;

/**
 * Shows the game's score.
 */
public class ScoreBoard extends TextBoard
{
	public long score = 0;

	public ScoreBoard(Context context, int screenWidthIn, int screenHeightIn)
	{
		super(context, screenWidthIn, screenHeightIn);
	}

	@Override
	protected String getText()
	{
		return Long.toString(score);
	}
}
