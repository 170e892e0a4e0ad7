package com.telledor.zombieswype;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One line of text in a box placed in percentages of the screen, as GameButton places its image.
 * ChainView, ScoreBoard, Clock and LevelBoard each show their value with it.
 */
public abstract class TextBoard
{
	protected Rect position = new Rect();
	protected Paint paint = new Paint();
	protected int screenWidth = 0;
	protected int screenHeight = 0;
	public boolean rightAlign = false;
	public boolean center = false;

	public TextBoard(Context context, int screenWidthIn, int screenHeightIn)
	{
		screenWidth = screenWidthIn;
		screenHeight = screenHeightIn;
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
	}

	public void setPosPercent(double xPercent, double yPercent, double widthPercent, double heightPercent)
	{
		int x = (int) ((double) screenWidth * xPercent / 100);
		int y = (int) ((double) screenHeight * yPercent / 100);
		position.set(x, y, x + (int) ((double) screenWidth * widthPercent / 100),
				y + (int) ((double) screenHeight * heightPercent / 100));
	}

	public void updateState(long time)
	{
	}

	protected abstract String getText();

	/**
	 * The text fills most of the box's height, aligned left, right or centred.
	 */
	public void draw(Canvas canvas)
	{
		float x = position.left;
		paint.setTextAlign(Paint.Align.LEFT);
		if (rightAlign)
		{
			x = position.right;
			paint.setTextAlign(Paint.Align.RIGHT);
		}
		else if (center)
		{
			x = position.centerX();
			paint.setTextAlign(Paint.Align.CENTER);
		}
		paint.setTextSize(position.height() * 0.8f);
		canvas.drawText(getText(), x, position.bottom - position.height() * 0.2f, paint);
	}
}
