/*
 * Draws a full-screen splash image with three stacked buttons and turns touches into menu actions.
 * A touch is passed to each button whose rectangle contains it. A clicked play button records
 * choice 1 and sets a dismissed flag, while the other two buttons launch the high-score and
 * instruction activities. The caller polls isDismissed, which clears the flag when read, and then
 * reads getChoice.
 */
package com.telledor.zombieswype;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

public class SplashScreen
{
	protected boolean dismissed = false; 
	/**
	 * Stays -1 until the play button is clicked; 1 is the only value set here.
	 */
	protected int choice = -1;  
	protected Context context = null;
	protected int screenWidth = 0;
	protected int screenHeight = 0;
	protected Bitmap background = null;
	protected ArrayList<GameButton> buttons = new ArrayList<GameButton>();  
	protected Rect screenPos = new Rect();
	protected Rect backgroundSize = null;
	
	public SplashScreen(Context context, int screenWidth, int screenHeight)
	{
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		int bgId = this.context.getResources().getIdentifier("com.telledor.zombieswype:drawable/splash_screen_bg", null, null);
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		this.background = BitmapFactory.decodeResource(this.context.getResources(), bgId, ops);
		// Source rectangle for draw, which stretches the bitmap over screenPos, the whole screen.
		this.backgroundSize = new Rect(0, 0, this.background.getWidth() - 1, this.background.getHeight() - 1);
		this.screenPos.left = 0;
		this.screenPos.top = 0;
		this.screenPos.right = screenWidth;
		this.screenPos.bottom = screenHeight;
		GameButton btnNewGame = new GameButton(this.context, "btnPlayGame", screenWidth, screenHeight);
		// The three buttons share every argument except the second (60, 75, 90).
		btnNewGame.centerOnPosPercent(50, 60, 75, 10);
		buttons.add(btnNewGame);
		GameButton btnHighScores = new GameButton(this.context, "btnHighScores", screenWidth, screenHeight);
		btnHighScores.centerOnPosPercent(50, 75, 75, 10);
		buttons.add(btnHighScores);
		GameButton btnInstructions = new GameButton(this.context, "btnInstructions", screenWidth, screenHeight);
		btnInstructions.centerOnPosPercent(50, 90, 75, 10);
		buttons.add(btnInstructions);
	}
	
	public void updateState(long time)
	{
		
	}
	
	public void draw(Canvas canvas)
	{
		canvas.drawBitmap(this.background, this.backgroundSize, this.screenPos, null);
		for (GameButton but : this.buttons)
		{
			but.draw(canvas);
		}
	}
	
	protected boolean onTouchEvent(MotionEvent event)
	{
		int eX = (int)event.getX();
		int eY = (int)event.getY();
		for (GameButton but : this.buttons)
		{
			//Check if a button was pushed
			if (but.getPosition().contains(eX, eY))
			{
				but.onTouchEvent(event);
			}
			// wasClicked is checked for every button, including ones the current touch did not
			// reach.
			if (but.wasClicked())
			{
				//This button was pressed, let's figure out what we need to do
				if (but.name.equals("btnPlayGame"))
				{
					this.choice = 1;
					this.dismissed = true;
				}
				else if (but.name.equals("btnHighScores"))
				{
					Intent hsIntent = new Intent(this.context, HighScoresScreen.class);
					hsIntent.putExtra("postMessage", "");
					this.context.startActivity(hsIntent);
				}
				else if (but.name.equals("btnInstructions"))
				{
					Intent instIntent = new Intent(this.context, InstructionsScreen.class);
					instIntent.putExtra("postMessage", "");
					this.context.startActivity(instIntent);
				}
			}
		}
		// Always reports the event as consumed, whether or not a button was hit.
		return true;
	}
	
	public boolean isDismissed()
	{
		// Read-and-clear: the first call after a play click returns true, and later calls return
		// false until another click.
		boolean dismissed = this.dismissed;
		this.dismissed = false;
		return dismissed;
	}
	
	public int getChoice()
	{
		// Stays 1 after a dismissal, since nothing here resets it.
		return this.choice;
	}
}
