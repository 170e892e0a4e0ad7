/*
 * Draws one decoded drawable stretched to the screen, shifted left by an offset taken from the
 * time, and draws it again one screen width further right so the second copy fills the gap the
 * first leaves.
 */
package com.telledor.zombieswype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A screen-sized image that scrolls slowly to the left and wraps around.
 */
public class AnimatedBackground
{
	protected Bitmap image = null;
	protected int screenWidth = 0;
	protected int screenHeight = 0;
	protected int offset = 0;
	protected Rect position = new Rect();

	public AnimatedBackground(Context context, int screenWidthIn, int screenHeightIn, int drawableId)
	{
		screenWidth = screenWidthIn;
		screenHeight = screenHeightIn;
		image = BitmapFactory.decodeResource(context.getResources(), drawableId);
	}

	/**
	 * One pixel every 100 ms.
	 */
	public void updateState(long time)
	{
		// At time 250000 ms and width 320, 2500 % 320 gives an offset of 260.
		offset = (int) ((time / 100) % screenWidth);
	}

	public void draw(Canvas canvas)
	{
		position.set(-offset, 0, screenWidth - offset, screenHeight);
		canvas.drawBitmap(image, null, position, null);
		position.offset(screenWidth, 0);
		canvas.drawBitmap(image, null, position, null);
	}
}
