package com.telledor.zombieswype;

import android.content.Context;

/**
 * Shows the length of the chain being swiped, blank when there is none.
 */
public class ChainView extends TextBoard
{
	public String word = "";

	public ChainView(Context context, int screenWidthIn, int screenHeightIn)
	{
		super(context, screenWidthIn, screenHeightIn);
	}

	@Override
	protected String getText()
	{
		return word;
	}
}
