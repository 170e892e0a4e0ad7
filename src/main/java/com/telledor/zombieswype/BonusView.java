package com.telledor.zombieswype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Shows a bonus image, looked up by drawable name, over the board for a while.
 */
public class BonusView
{
	protected Context context = null;
	protected Rect position = new Rect();
	protected Bitmap image = null;
	protected long duration = 0;
	protected long shownAt = 0;

	public BonusView(Context context, int screenWidth, int screenHeight)
	{
		this.context = context;
		// centred over the board, 80% of the screen wide and 20% high
		this.position.set(screenWidth / 10, screenHeight * 2 / 5, screenWidth * 9 / 10, screenHeight * 3 / 5);
	}

	/**
	 * Replaces any bonus still showing; the time starts on the next updateState.
	 */
	public void showBonus(String name, long ms)
	{
		int imageResId = context.getResources().getIdentifier("com.telledor.zombieswype:drawable/" + name, null, null);
		image = BitmapFactory.decodeResource(context.getResources(), imageResId);
		duration = ms;
		shownAt = 0;
	}

	public void updateState(long time)
	{
		if (image != null)
		{
			if (shownAt == 0)
			{
				shownAt = time;
			}
			else if (time - shownAt >= duration)
			{
				image = null;
			}
		}
	}

	public void draw(Canvas canvas)
	{
		if (image != null)
		{
			canvas.drawBitmap(image, null, position, null);
		}
	}
}
