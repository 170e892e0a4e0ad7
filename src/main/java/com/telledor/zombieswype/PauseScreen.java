package com.telledor.zombieswype;

import android.app.Activity;
import android.os.Bundle;

/**
 * Covers a paused game; Back returns to it.
 */
public class PauseScreen extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pause_screen);
	}
}
