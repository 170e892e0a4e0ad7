/*
 * Drives GameScreen from the menu's Play Game button, with Device shadowing SurfaceView so the
 * game loop runs on its own thread and draws into a Bitmap. Fields the running loop reads are
 * changed inside synchronized blocks on the holder, and Intents the game starts are polled for
 * with nextStarted. tearDown destroys every surface so no loop outlives its test.
 */
package com.telledor.zombieswype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.class)
public class GameScreenTest
{
	private MainScreen menu;
	private SharedPreferences prefs;

	@Before
	public void setUp()
	{
		menu = Robolectric.buildActivity(MainScreen.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(menu);
	}

	@After
	public void tearDown()
	{
		Device.destroySurfaces();
	}

	private static void tap(GameScreen game, GameButton button)
	{
		Rect position = button.getPosition();
		Device.tap(game.panel, position.centerX(), position.centerY());
	}

	/**
	 * Checks the newest dialog's title, clicks the given button and idles the main looper so the
	 * click's effects have run before the caller asserts.
	 */
	private static void answer(String title, int button)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Tries 50 times at 100 ms, about 5 seconds, and returns null if nothing was started by then.
	 */
	private static Intent nextStarted(GameScreen game) throws InterruptedException
	{
		Intent intent = null;
		for (int i = 0; i < 50 && intent == null; i++)
		{
			Thread.sleep(100);
			intent = shadowOf(game).getNextStartedActivity();
		}
		return intent;
	}

	private static String text(android.app.Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void menuShowsItsThreeButtons()
	{
		assertEquals(3, menu.splashScreen.buttons.size());
		assertEquals("btnPlayGame", menu.splashScreen.buttons.get(0).name);
		for (GameButton button : menu.splashScreen.buttons)
		{
			assertTrue(new Rect(0, 0, 320, 470).contains(button.getPosition()));
		}
	}

	@Test
	public void playGameStartsANewGameWithItsLoopAndAdBanner() throws Exception
	{
		GameScreen game = Device.play(menu).get();
		// A new game has 100 seconds, level 1, score 0 and 25 tiles; the ad banner is the panel's
		// sibling at index 1 and its request carries the keyword zombie.
		assertEquals(100, game.clock.secs);
		assertEquals(1, game.levelBoard.level);
		assertEquals(0, game.gameBoard.score);
		assertEquals(25, game.gameBoard.tiles.size());
		AdView adView = (AdView) ((ViewGroup) game.panel.getParent()).getChildAt(1);
		assertTrue(adView.lastRequest.keywords.contains("zombie"));

		// After half a second the loop has run: tile 0 is not revealing and the holder's bitmap,
		// made on the first lockCanvas, exists.
		Thread.sleep(500);
		Device.Holder holder = (Device.Holder) game.panel.getHolder();
		synchronized (holder)
		{
			assertFalse(game.gameBoard.tiles.get(0).revealing);
			assertNotNull(holder.bitmap);
		}
	}

	@Test
	public void timeOutOpensScoreScreen() throws Exception
	{
		GameScreen game = Device.play(menu).get();
		synchronized (game.panel.getHolder())
		{
			// With one second left the loop runs the clock out, starts ScoreScreen with the stats
			// message and finishes; no chain was swiped, so the records are 0.
			game.clock.secs = 1;
			game.gameBoard.score = 7;
		}
		Intent intent = nextStarted(game);
		assertEquals(ScoreScreen.class.getName(), intent.getComponent().getClassName());
		assertEquals("score:7,level:1,longest_chain:0,highest_scoring_chain:0:0:0", intent.getStringExtra("postMessage"));
		assertTrue(game.isFinishing());
	}

	@Test
	public void levelsAddTimeWithCapsAndTheBoardFlashesAtTheEnd()
	{
		GameScreen game = Device.play(menu).get();
		// With no loop running, updateState is called by hand, so only the level and time changes
		// it makes are seen.
		Device.destroySurfaces();

		game.gameBoard.score = 100;
		game.updateState(1);
		// Score 100 at level 1 reaches level 3 and adds 195 seconds to the 100, 295 in all.
		assertEquals(3, game.levelBoard.level);
		assertEquals(100 + 195, game.clock.secs);

		// Each row is level, score and the clock expected after one update from 100 seconds: 120
		// at level 4, but 85 and 65 at levels 7 and 11.
		long[][] caps = { { 4, 200, 120 }, { 7, 350, 85 }, { 11, 550, 65 } };
		for (long[] cap : caps)
		{
			game.levelBoard.level = cap[0];
			game.gameBoard.score = cap[1];
			game.clock.secs = 100;
			game.updateState(1);
			assertEquals(cap[2], game.clock.secs);
		}

		// 15 seconds left sets the board flashing and 16 clears it.
		game.clock.secs = 15;
		game.updateState(1);
		assertTrue(game.gameBoard.flashing);
		game.clock.secs = 16;
		game.updateState(1);
		assertFalse(game.gameBoard.flashing);
	}

	@Test
	public void pauseButtonOpensPauseScreenAndComingBackResumes() throws Exception
	{
		ActivityController<GameScreen> controller = Device.play(menu);
		GameScreen game = controller.get();
		// Tapping pause sets paused at once, while PauseScreen's Intent is polled for; its message
		// is the content view's first child.
		tap(game, game.pauseButton);
		assertTrue(game.paused);
		Intent intent = nextStarted(game);
		PauseScreen pauseScreen = Robolectric.buildActivity(PauseScreen.class, intent).setup().get();
		TextView message = (TextView) ((ViewGroup) pauseScreen.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(message.getText().toString().startsWith("Paused"));

		controller.pause().resume();
		assertFalse(game.paused);
	}

	@Test
	public void stopAsksToEndTheGame() throws Exception
	{
		ActivityController<GameScreen> controller = Device.play(menu);
		GameScreen game = controller.get();
		tap(game, game.stopButton);
		assertTrue(game.paused);
		// No to End Game? unpauses; yes opens ScoreScreen, and the next onPause empties the saved
		// state so the ended game is not restored.
		answer("End Game?", AlertDialog.BUTTON_NEGATIVE);
		assertFalse(game.paused);

		prefs.edit().putString("state", "unfinished").commit();
		tap(game, game.stopButton);
		answer("End Game?", AlertDialog.BUTTON_POSITIVE);
		assertEquals(ScoreScreen.class.getName(), nextStarted(game).getComponent().getClassName());
		controller.pause();
		assertEquals("", prefs.getString("state", null));
	}

	@Test
	public void backAsksToQuitTheGame()
	{
		ActivityController<GameScreen> controller = Device.play(menu);
		GameScreen game = controller.get();
		prefs.edit().putString("state", "unfinished").commit();
		// Back asks Quit Game?; yes finishes the activity and, as with End Game, leaves the saved
		// state empty.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer("Quit Game?", AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		controller.pause();
		assertEquals("", prefs.getString("state", null));
	}

	@Test
	public void musicAndSoundTogglesAreKept()
	{
		ActivityController<GameScreen> controller = Device.play(menu);
		GameScreen game = controller.get();
		tap(game, game.musicButton);
		tap(game, game.soundButton);
		// Both taps turn their setting off: loopPlayer becomes null and each button shows its
		// alternate image.
		assertNull(game.loopPlayer);
		for (GameToggleButton button : new GameToggleButton[] { game.musicButton, game.soundButton })
		{
			assertNotNull(button.imageAlt);
			assertSame(button.imageAlt, button.currentImage);
		}

		// onPause writes both settings as false and onResume reads them back, so music and sound
		// stay off.
		controller.pause();
		assertFalse(prefs.getBoolean("music", true));
		assertFalse(prefs.getBoolean("sound", true));
		controller.resume();
		assertFalse(game.musicPlaying || game.soundOn);
	}

	@Test
	public void unfinishedGameComesBack()
	{
		ActivityController<GameScreen> controller = Device.play(menu);
		GameScreen game = controller.get();
		synchronized (game.panel.getHolder())
		{
			game.clock.secs = 42;
			game.gameBoard.score = 17;
			game.gameBoard.tiles.get(0).set(3, 2);
		}
		controller.pause();
		String saved = prefs.getString("state", "");
		// The state starts with clock secs, score and 32, the third field coming from tile 0's
		// set(3, 2).
		assertTrue(saved.startsWith("42,17,32,"));
		Device.destroySurfaces();

		// Left right after launch, before the surface exists: the saved game stays.
		ActivityController<GameScreen> again = Robolectric.buildActivity(GameScreen.class, Device.choose(menu, 0)).setup();
		again.pause();
		assertEquals(saved, prefs.getString("state", ""));
		// Once resumed and given a surface, the restored game serializes back to the same text.
		again.resume();
		Device.createSurface(again.get().panel);
		Device.destroySurfaces();
		assertEquals(saved, again.get().serializeState());
	}

	@Test
	public void scoreScreenShowsTheStats()
	{
		// Fields follow the order ScoreScreen reads: score, level, longest chain, then chain
		// length, points and multiplier.
		Intent intent = new Intent().putExtra("postMessage", "score:120,level:3,longest_chain:7,highest_scoring_chain:5:30:6");
		ScoreScreen screen = Robolectric.buildActivity(ScoreScreen.class, intent).setup().get();
		assertEquals("Score: 120", text(screen, R.id.viewScore));
		assertEquals("Level: 3", text(screen, R.id.viewLevel));
		assertEquals("Longest chain: 7", text(screen, R.id.viewLongestChain));
		assertEquals("Highest scoring chain: 5 zombies x6 = 30 pts", text(screen, R.id.viewHighestScoringChain));
	}

	@Test
	public void instructionsButtonOpensInstructions()
	{
		// Menu button 2 opens InstructionsScreen, whose text is the first child of the scroll view
		// under the content frame.
		InstructionsScreen screen = Robolectric.buildActivity(InstructionsScreen.class, Device.choose(menu, 2)).setup().get();
		ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("How to play"));
	}
}
