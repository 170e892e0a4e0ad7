/*
 * Splits the message on commas, then each field on colons, and writes the values into four
 * TextViews; fields are taken by position, so their labels are never checked.
 */
package com.telledor.zombieswype;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the stats of a finished game, sent by GameScreen.showScoreScreen as
 * "score:N,level:N,longest_chain:N,highest_scoring_chain:CHAIN:SCORE:MULTIPLIER".
 */
public class ScoreScreen extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String[] stats = getIntent().getExtras().getString("postMessage").split(",");

		setContentView(R.layout.score_screen);

		((TextView) findViewById(R.id.viewScore)).setText("Score: " + stats[0].split(":")[1]);
		((TextView) findViewById(R.id.viewLevel)).setText("Level: " + stats[1].split(":")[1]);
		((TextView) findViewById(R.id.viewLongestChain)).setText("Longest chain: " + stats[2].split(":")[1]);
		// chain[1] is the chain length, chain[2] its points and chain[3] the multiplier, so 5:30:6
		// shows 5 zombies x6 = 30 pts.
		String[] chain = stats[3].split(":");
		((TextView) findViewById(R.id.viewHighestScoringChain)).setText("Highest scoring chain: "
				+ chain[1] + " zombies x" + chain[3] + " = " + chain[2] + " pts");
	}
}
