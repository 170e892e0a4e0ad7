/*
 * Shows a high-score list fetched from a web service, with three tappable headers that choose
 * which list to show. onCreate binds the views, attaches one shared click listener to all three
 * headers and starts downloading the "score" list. Each header click highlights that header, shows
 * "loading.." and starts a new DownloadHighScoresTask. The task fetches comma-separated lines off
 * the UI thread, formats them by list type, and onPostExecute puts the text into the details view.
 */
package com.telledor.zombieswype;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class HighScoresScreen extends Activity
{

	private String postMessage = "";

	private TextView viewScoreDetails;

	private TextView viewScore;
	private TextView viewLongestChain;
	private TextView viewHighestScoringChain;

	View.OnClickListener scoreTypeHeader_OnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// All three headers are reset to black first so only the clicked one ends up
			// highlighted; a click from any other view id leaves them all black and starts no
			// download.
			viewScore.setBackgroundColor(0xFF000000);
			viewLongestChain.setBackgroundColor(0xFF000000);
			viewHighestScoringChain.setBackgroundColor(0xFF000000);

			switch (v.getId())
			{
			/* 
			 * Decide which button was clicked and set the background 
			 */
			case R.id.viewScore:
			{
				viewScore.setBackgroundColor(0xFF404040);
				viewScoreDetails.setText("loading..");
				new DownloadHighScoresTask().execute("score", "");
				break;
			}
			case R.id.viewLongestChain:
			{
				viewLongestChain.setBackgroundColor(0xFF404040);
				viewScoreDetails.setText("loading..");
				new DownloadHighScoresTask().execute("longest_chain", "");
				break;
			}
			case R.id.viewHighestScoringChain:
			{
				viewHighestScoringChain.setBackgroundColor(0xFF404040);
				viewScoreDetails.setText("loading..");
				new DownloadHighScoresTask().execute("highest_scoring_chain", "");
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		postMessage = intent.getExtras().getString("postMessage");

		setContentView(R.layout.high_scores_screen);

		viewScoreDetails = (TextView) findViewById(R.id.viewScoreDetails);

		viewScore = (TextView) findViewById(R.id.viewScore);
		viewScore.setOnClickListener(scoreTypeHeader_OnClickListener);
		viewLongestChain = (TextView) findViewById(R.id.viewLongestChain);
		viewLongestChain.setOnClickListener(scoreTypeHeader_OnClickListener);
		viewHighestScoringChain = (TextView) findViewById(R.id.viewHighestScoringChain);
		viewHighestScoringChain.setOnClickListener(scoreTypeHeader_OnClickListener);

		viewScoreDetails.setText("loading..");
		new DownloadHighScoresTask().execute("score", "");
	}

	/*
	 * Params: <"score"|"longest_chain"|"highest_scoring_chain">, key
	 * Result: the formatted score list
	 */
	private class DownloadHighScoresTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			String scoreType = params[0];
			String key = params[1];
			String scoreList = "";

			// Every call here passes an empty key, so every request asks for the "global" list.
			if (key == null || key.length() == 0)
			{
				key = "global";
			}

			String response = "";
			try
			{
				response = CustomHttpClient.executeHttpGet("http://zombieswype.example/android/ZombieSwype/get_scores.py" + "?type="+scoreType+"&key="+key);

				// Each response line is one entry, and lines with the wrong field count for the
				// type are dropped; for example the "score" line "ann,120" becomes "ann" padded to
				// 10 characters and "120" padded to 5.
				String[] lines = response.split("\n");

				for (String line : lines)
				{
					String[] tokens = line.split(",");

					String outputLine = "";

					if (scoreType.equals("score"))
					{
						if (tokens.length == 2)
						{
							outputLine = String.format("%10s %5s \n", tokens[0], tokens[1]);
							scoreList += outputLine;
						}
					}

					else if (scoreType.equals("longest_chain"))
					{
						if (tokens.length == 2)
						{
							outputLine = String.format("%10s %2s \n", tokens[0], tokens[1]);
							scoreList += outputLine;
						}
					}

					else if (scoreType.equals("highest_scoring_chain"))
					{
						if (tokens.length == 4)
						{
							// Fields arrive as name, chain length, score, multiplier, but the
							// multiplier is printed before the score: "ann,5,40,3" becomes "ann",
							// "5", "3X", then "40pts", each padded.
							outputLine = String.format("%10s %2s %3sX %4spts \n", tokens[0], tokens[1], tokens[3], tokens[2]); // multiplier X score pts 

							scoreList += outputLine;
						}
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();

				// On any exception the message replaces whatever part of the list was already
				// built, so no partial list is shown.
				response = "couldn't download high scores.";

				scoreList = response;
			}

			return scoreList;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// onPostExecute runs on the UI thread, which is where the text view may be changed.
			viewScoreDetails.setText(result);
		}

	}
}
