/*
 * Shows the instructions layout; it also keeps the "postMessage" extra from the starting intent,
 * which nothing here uses.
 */
package com.telledor.zombieswype;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class InstructionsScreen extends Activity
{

	private String postMessage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		postMessage = intent.getExtras().getString("postMessage");

		setContentView(R.layout.instructions_screen);
	}
}
