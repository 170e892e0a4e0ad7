package com.telledor.zombieswype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

/**
 * Launcher: shows the SplashScreen menu and starts a game, restoring an unfinished one.
 */
public class MainScreen extends Activity
{
	protected SplashScreen splashScreen = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(new MenuView(this));
	}

	/**
	 * Fills the screen; the menu is built once its size is known.
	 */
	class MenuView extends View
	{
		public MenuView(Context context)
		{
			super(context);
		}

		@Override
		protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
		{
			splashScreen = new SplashScreen(MainScreen.this, width, height);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			splashScreen.draw(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			splashScreen.onTouchEvent(event);

			// Play Game: the saved "state" is handed on, empty for a new game.
			if (splashScreen.isDismissed() && splashScreen.getChoice() == 1)
			{
				Intent intent = new Intent(MainScreen.this, GameScreen.class);
				intent.putExtra("postMessage", PreferenceManager.getDefaultSharedPreferences(MainScreen.this).getString("state", ""));
				startActivity(intent);
			}
			return true;
		}
	}
}
