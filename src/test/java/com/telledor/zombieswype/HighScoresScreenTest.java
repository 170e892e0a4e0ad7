/*
 * Tests HighScoresScreen against a local server that ScoreServer starts from a CSV of scores:
 * opening it from the menu loads the score list, and clicking the headers loads the longest-chain
 * and highest-scoring-chain lists.
 */
package com.telledor.zombieswype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class HighScoresScreenTest
{
	private HighScoresScreen screen;

	@Before
	public void setUp()
	{
		// Running AsyncTasks inline makes each download finish on the calling thread, so idling
		// the main looper is enough to see its result.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	// opens High Scores from the menu, which loads the first list
	private String open()
	{
		MainScreen menu = Robolectric.buildActivity(MainScreen.class).setup().get();
		screen = Robolectric.buildActivity(HighScoresScreen.class, Device.choose(menu, 1)).setup().get();
		return details();
	}

	private String click(int header)
	{
		screen.findViewById(header).performClick();
		return details();
	}

	private String details()
	{
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) screen.findViewById(R.id.viewScoreDetails)).getText().toString();
	}

	@Test
	public void showsTheThreeListsFromTheScoreServer() throws Exception
	{
		HttpServer server = ScoreServer.start("stubs/scoreserver/scores.csv");
		try
		{
			// The expected rows show names right-aligned to the longest, then the score, or the
			// chain length, multiplier and points.
			assertTrue(open().startsWith("ghoulbuster   412 \n       amy   385 \n"));
			assertTrue(click(R.id.viewLongestChain).startsWith("       amy 11 \nghoulbuster  9 \n"));
			assertTrue(click(R.id.viewHighestScoringChain).startsWith("ghoulbuster  6   6X   36pts \n       amy 11   3X   33pts \n"));
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void failedDownloadSaysSo() throws Exception
	{
		// the proxy setting is left pointing at a port where nothing listens
		ScoreServer.start("stubs/scoreserver/scores.csv").stop(0);
		// With the server stopped nothing answers, so the download fails and the details show only
		// the error line.
		assertEquals("couldn't download high scores.", open());
	}
}
