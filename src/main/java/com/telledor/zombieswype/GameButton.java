/*
 * Draws a bitmap button whose image is the drawable named by the lowercased button name. The
 * button rectangle is set either in absolute pixels or as percentages of the screen, and draw
 * scales the whole image into it. onTouchEvent sets a click flag on ACTION_UP while the button is
 * visible, and wasClicked returns that flag and clears it. No hit test against position happens
 * here, so the caller decides which touches reach the button.
 */
package com.telledor.zombieswype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class GameButton {
	public Rect position = new Rect();

	public String name = null;
	public Bitmap image = null;
	public Rect imageSize = null;

	protected boolean clicked = false;
	public boolean visible = true;

	protected Paint paint = new Paint();

	protected int screenWidth = 0;
	protected int screenHeight = 0;

	public GameButton(Context context, String nameIn, int screenWidthIn,
			int screenHeightIn) {

		name = nameIn;
		screenWidth = screenWidthIn;
		screenHeight = screenHeightIn;
		int imageResId = context.getResources().getIdentifier(
				"com.telledor.zombieswype:drawable/" + name.toLowerCase(),
				null, null);

		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		image = BitmapFactory.decodeResource(context.getResources(),
				imageResId, ops);
		// The full source rectangle, so draw stretches the whole image to fit position.
		imageSize = new Rect(0, 0, image.getWidth(), image.getHeight());
	}

	public void setPosAbsolute(int left, int top, int right, int bottom) {
		position.set(left, top, right, bottom);
	}

	public void setPosPercent(double xPercent, double yPercent,
			double widthPercent, double heightPercent) {

		int x = (int) ((double) screenWidth * xPercent / 100);
		int y = (int) ((double) screenHeight * yPercent / 100);
		int width = 0;
		int height = 0;
		// If both sizes are <= 0, the bitmap's own size is used; if only one is, the button is
		// square. On a 480x800 screen, 10% width and 0 height give 48x48.
		if (widthPercent <= 0 && heightPercent <= 0) {
			width = image.getWidth();
			height = image.getHeight();
		} else {
			width = (int) ((double) screenWidth * widthPercent / 100);
			height = (int) ((double) screenHeight * heightPercent / 100);
			if (widthPercent <= 0) {
				width = height;
			}
			if (heightPercent <= 0) {
				height = width;
			}
		}

		position.set(x, y, x + width, y + height);
	}

	public void centerOnPosPercent(double xPercent, double yPercent,
			double widthPercent, double heightPercent) {
		int centerX = (int) ((double) screenWidth * xPercent / 100);
		int centerY = (int) ((double) screenHeight * yPercent / 100);
		int width = 0;
		int height = 0;
		if (widthPercent <= 0 && heightPercent <= 0) {
			width = image.getWidth();
			height = image.getHeight();
		} else {
			width = (int) ((double) screenWidth * widthPercent / 100);
			height = (int) ((double) screenHeight * heightPercent / 100);
			if (widthPercent <= 0) {
				width = height;
			}
			if (heightPercent <= 0) {
				height = width;
			}
		}

		// Centers the rectangle; a width of 48 at centerX 240 gives left 216 and right 264.
		int left = centerX - (int) (width / 2d);
		int right = left + width;
		int top = centerY - (int) (height / 2d);
		int bottom = top + height;

		position.set(left, top, right, bottom);
	}

	public void updateState(long time) {
	}

	public void draw(Canvas canvas) {
		if (this.visible) {
			canvas.drawBitmap(image, imageSize, position, null);
		}
	}

	protected boolean onTouchEvent(MotionEvent event) {
		if (visible) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				clicked = true;
			}
		}

		return true;
	}

	/**
	 * A one-shot read: a second call returns false until another ACTION_UP arrives.
	 */
	public boolean wasClicked() {
		boolean wasClicked = clicked;
		clicked = false; // reset

		return wasClicked;
	}

	public Rect getPosition() {
		return this.position;
	}
}
