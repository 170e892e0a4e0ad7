/*
 * Nothing is asserted: the run fails only on an exception, and its output is the printed button
 * bounds, high-score text and game stats plus the saved PNG files. NATIVE graphics mode makes
 * Canvas draw real pixels, which those images need.
 */
package com.telledor.zombieswype;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;

import scoreserver.ScoreServer;

/**
 * Runs the game under Robolectric, the device here (see README): the menu, its high scores from
 * the score server stand-in, then about a second of a game. Screens go to target/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGame
{
	@Test
	public void play() throws Exception
	{
		HttpServer server = ScoreServer.start("stubs/scoreserver/scores.csv");
		// Inline AsyncTasks let the high-score download finish before the main looper is idled and
		// its text read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		MainScreen menu = Robolectric.buildActivity(MainScreen.class).setup().get();
		View menuView = menu.findViewById(android.R.id.content);
		// The menu is a plain View, so it is drawn by hand into a bitmap of its laid-out size.
		Bitmap menuImage = Bitmap.createBitmap(menuView.getWidth(), menuView.getHeight(), Bitmap.Config.ARGB_8888);
		menuView.draw(new Canvas(menuImage));
		save(menuImage, "target/menu.png");
		System.out.println("Menu (" + menuView.getWidth() + "x" + menuView.getHeight() + "):");
		for (GameButton button : menu.splashScreen.buttons)
		{
			System.out.println("  " + button.name + " at " + button.getPosition().toShortString());
		}

		HighScoresScreen highScores = Robolectric.buildActivity(HighScoresScreen.class, Device.choose(menu, 1)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("High scores:\n" + ((TextView) highScores.findViewById(R.id.viewScoreDetails)).getText());
		server.stop(0);

		GameScreen game = Device.play(menu).get();
		// Waiting 1.1 seconds gives the loop time to draw; the holder's bitmap is null until its
		// first lockCanvas.
		Thread.sleep(1100);
		Device.Holder holder = (Device.Holder) game.panel.getHolder();
		synchronized (holder)
		{
			save(holder.bitmap, "target/game.png");
			System.out.println("Game: score " + game.scoreBoard.score + ", clock " + game.clock.secs + ", level " + game.levelBoard.level);
		}
		// With no tearDown here, destroying the surface is what ends the game loop.
		Device.destroySurfaces();
	}

	private static void save(Bitmap bitmap, String file) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// PNG is lossless, so the quality 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file);
	}
}
