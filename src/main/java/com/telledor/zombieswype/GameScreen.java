package com.telledor.zombieswype;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Activity hosting one game: a SurfaceView Panel whose LoopThread updates and draws every 100 ms,
 * plus an ad banner. An unfinished game is kept in default SharedPreferences under "state" until
 * the game is stopped.
 */
public class GameScreen extends Activity
{

	/*
	 *  "long"s are 64 bits, will not overflow unless level gets *really* high
	 */
	
	private SharedPreferences prefs = null;

	protected Panel panel = null;
	private FrameLayout layout = null;
	private com.google.ads.AdView adView = null;

	protected boolean paused = false;
	protected boolean gameStopped = false;

	protected boolean widgetsCreated = false;

	protected AnimatedBackground bg = null;
	protected GameBoard gameBoard = null;
	protected ScoreBoard scoreBoard = null;
	protected Clock clock = null;
	protected LevelBoard levelBoard = null;

	protected GameToggleButton pauseButton = null;
	protected GameButton stopButton = null;
	protected GameToggleButton musicButton = null;
	protected GameToggleButton soundButton = null;

	int screenWidth = 0;
	int screenHeight = 0;

	private String serializedStateToLoad;

	public MediaPlayer loopPlayer = null;

	public boolean musicPlaying = true;
	public boolean soundOn = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// get the passed in state, if any
		Intent intent = getIntent();
		// The launching intent must carry a "postMessage" extra. It holds a serialized state to
		// restore, or an empty string for a new game. setupWidgets calls length() on it, so it
		// cannot be absent.
		serializedStateToLoad = intent.getExtras().getString("postMessage");

		// create the root layout
		layout = new FrameLayout(this);

		setContentView(layout);

		// add panel
		panel = new Panel(this);
		FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT,
			FrameLayout.LayoutParams.FILL_PARENT);
		layout.addView(panel, panelParams);

		// Create the adView
		adView = new com.google.ads.AdView(this, com.google.ads.AdSize.BANNER, "AD_UNIT_ID");
		FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT, 
			FrameLayout.LayoutParams.WRAP_CONTENT,
			Gravity.BOTTOM | Gravity.CENTER);
		layout.addView(adView, adViewParams);
		
        // Initiate a request to load it with an ad
		com.google.ads.AdRequest adRequest = new com.google.ads.AdRequest();
		
		Set<String> keywords = new HashSet<String>();
		keywords.add("android");
		keywords.add("zombie");
		keywords.add("bejeweled");
		keywords.add("game");
		keywords.add("swype");
		
		adRequest.setKeywords(keywords);
		adView.loadAd(adRequest);
		
		// Volume keys adjust the music stream, which carries the background loop.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Called from surfaceCreated, the first point where the panel's pixel size is known. Each
	 * widget is built only while still null, so a recreated surface keeps the running game.
	 */
	protected void setupWidgets()
	{
		// create new game board, specifying the size in pixels
		if (gameBoard == null)
		{
			gameBoard = new GameBoard(this, this.screenWidth, this.screenHeight);
		}

		// scoreboard at the top of the screen
		if (scoreBoard == null)
		{
			scoreBoard = new ScoreBoard(this, this.screenWidth, this.screenHeight);
			scoreBoard.setPosPercent(53, 5, 31, 6);
			scoreBoard.rightAlign = true;
		}

		// clock to the left of it
		if (clock == null)
		{
			clock = new Clock(this, this.screenWidth, this.screenHeight);
			clock.setPosPercent(16, 5, 21, 6);
			clock.secs = 100;
		}

		// level board next to the clock
		if (levelBoard == null)
		{
			levelBoard = new LevelBoard(this, this.screenWidth, this.screenHeight);
			levelBoard.setPosPercent(38, 5, 14, 6);
			levelBoard.rightAlign = true;
		}

		// control buttons
		if (pauseButton == null)
		{
			pauseButton = new GameToggleButton(this, "pause", screenWidth, screenHeight);
			pauseButton.setPosPercent(2.0, 3.0, 13.0, -1.0);
		}

		if (stopButton == null)
		{
			stopButton = new GameButton(this, "stop", screenWidth, screenHeight);
			stopButton.setPosPercent(85.0, 3.0, 13.0, -1.0);
		}

		if (musicButton == null)
		{
			musicButton = new GameToggleButton(this, "music", screenWidth, screenHeight);
			musicButton.setPosPercent(15, 12.5, 16, 3);
		}

		if (soundButton == null)
		{
			soundButton = new GameToggleButton(this, "sound", screenWidth, screenHeight);
			soundButton.setPosPercent(68, 12.5, 17, 3);
		}

		// create animated background
		if (bg == null)
		{
			int bgResId = this.getResources().getIdentifier("com.telledor.zombieswype:drawable/game_screen_bg", null, null);
			bg = new AnimatedBackground(this, this.screenWidth, this.screenHeight, bgResId);
		}
		
		// Restore once and then clear, so a later surfaceCreated does not overwrite the live game
		// with the old snapshot. This must run after gameBoard and clock exist.
		if (serializedStateToLoad.length() > 0)
		{
			loadSerializedState(serializedStateToLoad);
			serializedStateToLoad = "";
		}
		
		// Button images follow the prefs loaded in onResume.
		if (musicPlaying)
		{
			musicButton.setButtonStateNormal();
		}
		else
		{
			musicButton.setButtonStateAlt();
		}
		
		if (soundOn)
		{
			soundButton.setButtonStateNormal();
		}
		else
		{
			soundButton.setButtonStateAlt();
		}

		// widgets are now ready to be updated and drawn
		widgetsCreated = true;
	}

	public void onPause()
	{
		super.onPause();

		paused = true;

		// Paused before the surface exists, the buttons and the board are not built yet.
		if (pauseButton != null)
		{
			pauseButton.setButtonStateAlt();
		}

		savePrefs();

		// A stopped game (quit, ended or timed out) wipes the saved state so it is not restored
		// later. Otherwise a fresh snapshot is written on every pause, once the game has been built;
		// before that the saved state is still the one handed in, and it stays.
		if (!gameStopped)
		{
			if (widgetsCreated)
			{
				saveSerializedState();
			}
		}
		else
		{
			clearSerializedState();
		}

		// Released here and rebuilt in onResume when music is on.
		if (loopPlayer != null)
		{
			loopPlayer.stop();
			loopPlayer.release();
			loopPlayer = null;
		}
	}

	public void onResume()
	{
		paused = false;

		// On first start onResume runs before the surface exists, so the buttons may not be built
		// yet.
		if (pauseButton != null)
		{
			pauseButton.setButtonStateNormal();
		}

		loadPrefs();

		if (musicPlaying)
		{
			loopPlayer = MediaPlayer.create(this, R.raw.loop);
			loopPlayer.setLooping(true);
			loopPlayer.start();
		}

		super.onResume();
	}

	private void savePrefs()
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("music", musicPlaying);
		editor.putBoolean("sound", soundOn);

		editor.commit();
	}

	private void loadPrefs()
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		boolean musicState = prefs.getBoolean("music", true);
		boolean soundState = prefs.getBoolean("sound", true);

		musicPlaying = musicState;
		soundOn = soundState;
	}

	private void saveSerializedState()
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		SharedPreferences.Editor editor = prefs.edit();

		String serializedState = serializeState();

		editor.putString("state", serializedState);

		editor.commit();
	}

	private void loadSerializedState(String state)
	{
		String[] tokens = state.split(",");
		// Reverses serializeState: token 0 is seconds, token 1 is score, then one token per tile.
		// Each tile token is read as exactly two single digits, zombie type then multiplier, e.g.
		// "31" gives type 3, multiplier 1.
		this.clock.secs = Long.parseLong(tokens[0]);
		this.gameBoard.score = Long.parseLong(tokens[1]);
		// one token per tile of the 5x5 board follows the clock and score
		for (int i=2; i < GameBoard.ROWS*GameBoard.COLUMNS+2; i++)
		{
			String tileInfo = tokens[i];
			int tileValue = Integer.parseInt(tileInfo.substring(0, 1));
			int tileMultiplier = Integer.parseInt(tileInfo.substring(1, 2));
			this.gameBoard.tiles.get(i-2).set(tileValue, tileMultiplier);
		}
	}

	private void clearSerializedState()
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("state", "");

		editor.commit();
	}

	public String serializeState()
	{
		/*
		 * format: clock, score, {tiles}
		 */
		String state = "";
		state += Long.toString(clock.secs)+",";
		state += Long.toString(gameBoard.score)+",";
		for (Tile tile : gameBoard.tiles)
		{
			// Type and multiplier are joined with no separator. loadSerializedState relies on each
			// being one digit.
			state += Integer.toString(tile.zombieType)+Long.toString(tile.multiplier)+",";
		}

		// Drops the trailing comma after the last tile.
		state = state.substring(0, state.length()-1);

		return state;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean retVal = false;
		// If the "back" button is pressed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Freezes the game while the dialog is up; "No" resumes it.
			this.pause();

			final AlertDialog.Builder adb = new AlertDialog.Builder(this); 
			adb.setTitle("Quit Game?"); 
			adb.setMessage("Are you sure you would like to exit the current game? Your current game will be lost!"); 

			adb.setPositiveButton("Yes", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Set before finish so that onPause clears the saved state instead of saving
					// it.
					gameStopped = true;
					finish();
				}
			}); 
			adb.setNegativeButton("No", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					resume();
				}
			});
			AlertDialog ad = adb.create();
			ad.show();

			// Consumes the key so default back handling does not close the activity behind the
			// dialog.
			retVal = true;
		}
		else
		{
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;
	}

	public void updateState(long gameTime)
	{
		if (widgetsCreated)
		{
			// the background keeps animating even while paused
			bg.updateState(gameTime);

			if (!paused)
			{
				scoreBoard.score = gameBoard.score;
				scoreBoard.updateState(gameTime);

				levelBoard.updateState(gameTime);

				gameBoard.updateState(gameTime);

				gameBoard.soundOn = soundOn;

				clock.updateState(gameTime);
				// Time ran out. Stopping makes onPause clear the saved state, and the score screen
				// replaces this activity.
				if (clock.secs == 0)
				{
					gameBoard.flashing = false;
					gameStopped = true;
					showScoreScreen();
					finish();
				}
				// Level n is reached at score 50*(n-1). newLevel is computed from the score, so
				// several levels can be crossed at once. Example: at level 1, score 120 gives
				// newLevel 3, which is a level skip.
				if (gameBoard.score >= levelBoard.level*50)
				{
					long newLevel = gameBoard.score/50+1;
					
					if (newLevel > levelBoard.level+1)
					{
						gameBoard.bonusView.showBonus("level_skip", 1000);
					}
					else
					{
						gameBoard.bonusView.showBonus("level_up", 1000);
					}
					
					// Each level gained grants 50 s, plus (12-i)*5 s for each newly reached level
					// i from 2 to 11. Example: going from level 1 to 3 adds 100 + 50 + 45 = 195 s.
					long addedSeconds = 50*(newLevel - levelBoard.level);
					for (int i = 2; i < 12; i++)
					{
						if (i > levelBoard.level && i <= newLevel)
						{
							addedSeconds += (12-i)*5;
						}
					}
					
					clock.secs += addedSeconds;
					// Caps are checked after the bonus is added and tighten with level: 120 s
					// above level 4, 85 s above level 7, 65 s above level 11.
					if (newLevel > 11 && clock.secs > 65)
					{
						clock.secs = 65;
					}
					else if (newLevel > 7 && clock.secs > 85)
					{
						clock.secs = 85;
					}
					else if (newLevel > 4 && clock.secs > 120)
					{
						clock.secs = 120;
					}
					
					levelBoard.level = newLevel;
				}
				
				// The board flashes during the last 15 seconds.
				if (clock.secs <= 15)
				{
					gameBoard.flashing = true;
				}
				else
				{
					gameBoard.flashing = false;
				}
			}
		}
	}

	public void draw(Canvas canvas)
	{
		if (widgetsCreated)
		{
			bg.draw(canvas);

			scoreBoard.score = gameBoard.score;
			scoreBoard.draw(canvas);

			levelBoard.draw(canvas);

			clock.draw(canvas);

			pauseButton.draw(canvas);
			stopButton.draw(canvas);

			musicButton.draw(canvas);
			soundButton.draw(canvas);

			// The board is drawn last, over the other widgets, and is told whether the game is
			// paused.
			gameBoard.draw(canvas, paused);
		}
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		int eventX = (int) event.getX();
		int eventY = (int) event.getY();

		// The board ignores touches while paused. The buttons always get them, so the game can
		// still be resumed.
		if (!paused)
		{
			if (gameBoard.getPosition().contains(eventX, eventY))
			{
				gameBoard.onTouchEvent(event);
			}
		}
		if (pauseButton.getPosition().contains(eventX, eventY))
		{
			pauseButton.onTouchEvent(event);
		}
		if (stopButton.getPosition().contains(eventX, eventY))
		{
			stopButton.onTouchEvent(event);
		}
		if (musicButton.getPosition().contains(eventX, eventY))
		{
			musicButton.onTouchEvent(event);
		}
		if (soundButton.getPosition().contains(eventX, eventY))
		{
			soundButton.onTouchEvent(event);
		}

		// wasClicked is checked only after the touch has been routed to the button.
		if (pauseButton.wasClicked())
		{
			if (paused)
			{
				resume();
			}
			else
			{
				pauseWithPauseScreen();
			}
		}

		if (stopButton.wasClicked())
		{
			this.pause();

			final AlertDialog.Builder adb = new AlertDialog.Builder(this); 
			adb.setTitle("End Game?"); 
			adb.setMessage("Are you sure you would like to end the current game?"); 

			adb.setPositiveButton("Yes", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					gameStopped = true;
					showScoreScreen();
					finish();
				}
			}); 
			adb.setNegativeButton("No", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					resume();
				}
			});
			AlertDialog ad = adb.create();
			ad.show();
		}

		if (musicButton.wasClicked())
		{
			musicButton.toggleButtonState();

			// The direction follows whether a player exists, not musicPlaying. The new setting is
			// persisted in onPause.
			if (loopPlayer != null)
			{
				loopPlayer.stop();
				loopPlayer.release();
				loopPlayer = null;

				musicPlaying = false;
			}
			else 
			{
				loopPlayer = MediaPlayer.create(this, R.raw.loop);
				loopPlayer.setLooping(true);
				loopPlayer.start();

				musicPlaying = true;
			}
		}

		// The new value reaches gameBoard on the next unpaused update.
		if (soundButton.wasClicked())
		{
			soundButton.toggleButtonState();

			if (soundOn)
			{
				soundOn = false;
			}
			else
			{
				soundOn = true;
			}
		}

		return super.onTouchEvent(event);
	}

	public void showScoreScreen()
	{
		String postMessage = "";

		// Sent as comma-separated key:value pairs. The chain entry holds three colon-separated
		// values: chain, score and multiplier.
		postMessage += "score:"+gameBoard.score;
		postMessage += ",level:"+levelBoard.level;
		postMessage += ",longest_chain:"+gameBoard.longestChain;
		postMessage += ",highest_scoring_chain:"+gameBoard.highestScoringChain+":"+gameBoard.highestScoringChainScore+":"+gameBoard.highestScoringChainMultiplier;

		Intent intent = new Intent(this, ScoreScreen.class);
		intent.putExtra("postMessage", postMessage);
		startActivity(intent);
	}

	public void pauseWithPauseScreen()
	{
		// The guard keeps repeated pause clicks from stacking PauseScreen activities.
		if (!paused)
		{
			this.pause();

			Intent intent = new Intent(this, PauseScreen.class);
			intent.putExtra("postMessage", "");
			startActivity(intent);
		}
	}

	public void pause()
	{
		paused = true;
		pauseButton.setButtonStateAlt();
	}

	public void resume()
	{
		paused = false;
		pauseButton.setButtonStateNormal();
	}

	/**
	 * Drawing surface. The game loop lives only between surfaceCreated and surfaceDestroyed.
	 */
	class Panel extends SurfaceView implements SurfaceHolder.Callback
	{

		protected LoopThread loopThread;

		protected int screenWidth = 0;
		protected int screenHeight = 0;

		public Panel(Context context)
		{
			super(context);

			// add callback to surface holder to intercept events
			getHolder().addCallback(this);

			// make Panel focusable so it can handle events
			setFocusable(true);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// This is the same lock the loop thread holds while updating and drawing, so touch
			// handling never runs mid-frame.
			synchronized (loopThread.getSurfaceHolder())
			{
				// handle the event in the view/widget that the user pressed
				GameScreen.this.onTouchEvent(event);
			}
			// tell Android that nothing else needs to be done with this event
			return true;
		}

		public void onDraw(Canvas canvas, long gameTime)
		{
			GameScreen.this.draw(canvas);
		}

		// called by surface holder when surface is first created
		public void surfaceCreated(SurfaceHolder holder)
		{
			// The thread starts before setupWidgets. updateState and draw do nothing until
			// widgetsCreated is set.
			loopThread = new LoopThread(getHolder(), this);
			loopThread.setRunning(true);
			loopThread.start();

			screenWidth = getWidth();
			screenHeight = getHeight();

			GameScreen.this.screenWidth = screenWidth;
			GameScreen.this.screenHeight = screenHeight;

			GameScreen.this.setupWidgets();
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			// required method, must be overridden
		}

		public void surfaceDestroyed(SurfaceHolder holder)
		{
			// we have to repeatedly tell the thread to stop 
			// until done
			boolean retry = true;

			loopThread.setRunning(false);

			while (retry)
			{
				try
				{
					// Blocks until the thread exits, so nothing draws to the surface after it is
					// destroyed.
					loopThread.join();
					retry = false;
				}
				catch (InterruptedException e)
				{
					// try again and again and again ...
				}
			}
		}
	}

	class LoopThread extends Thread
	{
		private SurfaceHolder surfaceHolder;     // pointer to the surface to draw graphics on
		private boolean run = false;             // loop control flag
		private Panel panel;

		public LoopThread(SurfaceHolder sh, Panel p)
		{
			surfaceHolder = sh;
			panel = p;
		}

		public void setRunning(boolean running)
		{
			run = running;
		}

		public SurfaceHolder getSurfaceHolder() 
		{
			return (surfaceHolder);
		}

		@Override
		public void run()
		{

			Canvas c;
			long nextLoopTime = System.currentTimeMillis();

			/*
			 * Every 100 milliseconds, update the game state and draw the panel
			 * onto a canvas locked from this loop thread's SurfaceHolder.
			 */

			while (run)
			{
				c = null;

				try
				{
					// this locks the surface and returns a canvas if successful
					c = surfaceHolder.lockCanvas(null);

					// keep touch handling from running during update and drawing
					synchronized (surfaceHolder)
					{

						// update the state of the game then draw on the panel
						GameScreen.this.updateState(System.currentTimeMillis());   

						panel.onDraw(c, System.currentTimeMillis());
					}
				}
				finally // always release a locked canvas
				{
					if (c != null)
					{
						// unlock the surface and send contents of c to surface view
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}

				// Target times advance in fixed 100 ms steps from the start. A slow frame shortens
				// or skips the next sleep instead of shifting the schedule.
				nextLoopTime = nextLoopTime + 100;
				long sleepTime = nextLoopTime - System.currentTimeMillis();
				if (sleepTime > 0)
				{
					try
					{
						Thread.sleep(sleepTime);
					}
					catch (InterruptedException e)
					{
					}
				}
			}
		}
	}
}
