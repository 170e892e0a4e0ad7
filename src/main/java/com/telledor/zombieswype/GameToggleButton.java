package com.telledor.zombieswype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * GameToggleButton is a GameButton that switches between a normal
 * image and an alternate image.
 */
public class GameToggleButton extends GameButton
{

	/**
	 * Loaded from the drawable named after the button plus "_alt", e.g. "pause_alt".
	 */
	protected Bitmap imageAlt = null;
	protected Bitmap currentImage = null;

	protected Paint paint = new Paint();

	public GameToggleButton(Context context, String nameIn, int screenWidthIn, int screenHeightIn)
	{

		super(context, nameIn, screenWidthIn, screenHeightIn);

		int imageResId = context.getResources().getIdentifier("com.telledor.zombieswype:drawable/"+this.name.toLowerCase()+"_alt", null, null);

		BitmapFactory.Options ops = new BitmapFactory.Options();
		// Lets the system reclaim the decoded bitmap's pixel memory under memory pressure.
		ops.inPurgeable = true;

		imageAlt = BitmapFactory.decodeResource(context.getResources(), imageResId, ops);

		// Starts in the normal state. toggleButtonState compares against image by reference.
		this.currentImage = this.image;
	}

	/**
	 * draw() draws the GameToggleButton widget with its current image.
	 */
	@Override
	public void draw(Canvas canvas)
	{
		if (visible)
		{
			// scale bitmap to bounds of rect
			canvas.drawBitmap(currentImage, imageSize, position, null);
		}
	}

	public void setButtonStateNormal()
	{
		this.currentImage = image;
	}

	public void setButtonStateAlt()
	{
		this.currentImage = imageAlt;
	}

	public void toggleButtonState()
	{
		if (this.currentImage == this.image)
		{
			this.currentImage = imageAlt;
		}
		else
		{
			this.currentImage = image;
		}
	}
}
