/*
 * Keeps a 5x5 grid of zombie tiles, turns a finger drag into a chain of selected tiles, and scores
 * that chain when the finger lifts. The constructor loads the bitmaps and sounds, works out the
 * board rectangle and fills the grid. Per-frame calls to updateState and draw drive the tiles, the
 * flash overlay, the bonus view and the chain counter. onTouchEvent records drag points and adds
 * each tile the drag crosses to zombieAttempt. On ACTION_UP, handleZombieAttempt scores or rejects
 * the chain, rerolls the tiles that were used, and clears every selection.
 */
package com.telledor.zombieswype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class GameBoard {
	public final static int ROWS = 5;
	public final static int COLUMNS = 5;

	/**
	 * One shared generator, used for the jitter of the drag trail in draw.
	 */
	private static Random random = new Random();

	protected Rect boardPos = new Rect();
	protected int screenWidth = 0;
	protected int screenHeight = 0;
	protected ArrayList<Bitmap> zombies = new ArrayList<Bitmap>();
	protected ArrayList<Bitmap> zombiesSelected = new ArrayList<Bitmap>();
	protected Bitmap x2Badge = null;
	protected Bitmap x3Badge = null;
	protected Bitmap zombieImage = null;
	protected Bitmap zombieSelectedImage = null;
	
	protected Paint paint = new Paint();
	
	protected ArrayList<Tile> tiles = new ArrayList<Tile>();
	/**
	 * Tiles of the current chain in the order they were picked; the last one is used for the
	 * adjacency test and the first one sets the type the chain must match.
	 */
	protected ArrayList<Tile> zombieAttempt = new ArrayList<Tile>();
	/**
	 * Points of the current drag; each move draws a segment from the last point to the new one.
	 */
	protected ArrayList<Point> touchHistory = new ArrayList<Point>();
	/**
	 * Scratch list that is rebuilt on each move event and cleared after it.
	 */
	protected ArrayList<Tile> touchedTiles = new ArrayList<Tile>();
	
	public BonusView bonusView = null;
	protected ChainView chainView = null;
	
	public boolean flashing = false;
	protected boolean drawFlash = false;
	public long nextFlashTime = 0;
	public long score = 0;
	public int highestScoringChain = 0;
	public long highestScoringChainScore = 0;
	public long highestScoringChainMultiplier = 0;
	public int longestChain = 0;
	
	public SoundManager soundManager = new SoundManager();
	public boolean soundOn = true;
	public ArrayList<Integer> screams = new ArrayList<Integer>();
	
	public GameBoard(Context context, int screenWidthIn, int screenHeightIn) {
		screenWidth = screenWidthIn;
		screenHeight = screenHeightIn;		
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		
		int zombieResId = 0;
		int zombieSelectedResId = 0;
		// Loads zombie0 to zombie5 and their _selected variants, so both lists hold six bitmaps in
		// matching order.
		for (int i = 0; i < 6; i++)
		{
			zombieResId = context.getResources().getIdentifier("com.telledor.zombieswype:drawable/zombie" + Integer.toString(i),  null, null);
			zombieImage = BitmapFactory.decodeResource(context.getResources(), zombieResId, ops);
			zombies.add(zombieImage);
			zombieSelectedResId = context.getResources().getIdentifier("com.telledor.zombieswype:drawable/zombie" + Integer.toString(i) + "_selected",  null, null);
			zombieSelectedImage = BitmapFactory.decodeResource(context.getResources(), zombieSelectedResId, ops);
			zombiesSelected.add(zombieSelectedImage);
		}
		int x2BadgeResId = context.getResources().getIdentifier("com.telledor.zombieswype:drawable/x2badge",  null, null);
		x2Badge = BitmapFactory.decodeResource(context.getResources(), x2BadgeResId, ops);
		int x3BadgeResId = context.getResources().getIdentifier("com.telledor.zombieswype:drawable/x3badge",  null, null);
		x3Badge = BitmapFactory.decodeResource(context.getResources(), x3BadgeResId, ops);

		// Keeps a 10 px margin at the sides, starts at 16% of the height and ends 75 px above the
		// bottom; on a 480x800 screen this gives (10, 128, 469, 724).
		boardPos.set(10, (int)(screenHeight * 0.16), screenWidth - 1 - 10,
				screenHeight - 1 - 75);
		
		bonusView = new BonusView(context, screenWidth, screenHeight);
		
		chainView = new ChainView(context, screenWidth, screenHeight);
		chainView.setPosPercent(35, 1, 30, 14);
		chainView.center = true;

		// Sounds
		soundManager.initSounds(context);
		soundManager.addSound(R.raw.select, R.raw.select);
		soundManager.addSound(R.raw.wrong, R.raw.wrong);
		soundManager.addSound(R.raw.scream0, R.raw.scream0);
		soundManager.addSound(R.raw.scream1, R.raw.scream1);
		soundManager.addSound(R.raw.scream2, R.raw.scream2);
		soundManager.addSound(R.raw.scream3, R.raw.scream3);
		soundManager.addSound(R.raw.sickle, R.raw.sickle);
		soundManager.addSound(R.raw.chainsaw, R.raw.chainsaw);
		// Sound ids from which one is picked at random for a successful chain.
		screams.add(R.raw.scream0);
		screams.add(R.raw.scream1);
		screams.add(R.raw.scream2);
		screams.add(R.raw.scream3);
		
		createNewBoard();
	}

	public void createNewBoard() {
		for (int y = 0; y < ROWS; y++) {
			for (int x = 0; x < COLUMNS; x++) {
				int tileMultiplier = 1;
				// Counts only the tiles added so far, so once five tiles have a multiplier above
				// 1, every remaining tile gets 1.
				if (getNumBonusTiles() < 5) {
					tileMultiplier = NumberGenerator.getMultiplier();
				}
				tiles.add(new Tile(NumberGenerator.getNumber(),
						tileMultiplier, x, y, boardPos, zombies, zombiesSelected, x2Badge, x3Badge));
			}
		}
	}

	public void updateState(long time) {
		for (Tile tile : tiles) {
			tile.updateState(time);
		}		
		bonusView.updateState(time);
		chainView.updateState(time);	
		
		if (flashing) {
			// nextFlashTime is 0 when flashing starts, so the first frame toggles at once and
			// later toggles come 1000 ms apart.
			if (time >= nextFlashTime) {
				drawFlash = !drawFlash;
				nextFlashTime = time + 1000L;
			}
		} else {
			// Resetting here makes the next flashing period toggle on its first frame.
			nextFlashTime = 0;
			drawFlash = false;
		}
	}

	public void draw(Canvas canvas, boolean paused) {
		if (drawFlash) {
			paint.setColor(Color.WHITE);
			paint.setAlpha(75);
			canvas.drawRect(this.boardPos, paint);
		}
		
		for (Tile tile : tiles) {
			tile.draw(canvas, paused);
		}
		
		if (zombieAttempt.size() > 0) {
			chainView.word = Integer.toString(zombieAttempt.size());
		} else {
			chainView.word = "";
		}
		
		// Each frame draws circles at both ends of every segment, offset by -5..4 px with a radius
		// of 5..14, so the red trail jitters; inner points are drawn twice.
		for (int i = 0; i < touchHistory.size() - 1; i++) {
			Point p1 = touchHistory.get(i);
			Point p2 = touchHistory.get(i + 1);
			
			paint.setColor(Color.RED);
			paint.setAlpha(175);
			int xOffset = random.nextInt(10) - 5;
			int yOffset = random.nextInt(10) - 5;
			int radius = random.nextInt(10) + 5;
			canvas.drawCircle(p1.x + xOffset, p1.y + yOffset, radius, paint);
			xOffset = random.nextInt(10) - 5;
			yOffset = random.nextInt(10) - 5;
			radius = random.nextInt(10) + 5;
			canvas.drawCircle(p2.x + xOffset, p2.y + yOffset, radius, paint);
		}
		
		bonusView.draw(canvas);
		chainView.draw(canvas);
	}

	protected boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchHistory.add(new Point(x, y));
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A move with no earlier down event starts the history instead of hit-testing.
			if (touchHistory.size() == 0) {
				touchHistory.add(new Point(x, y));
			} else {
				// Tests the whole segment since the last point, so a fast drag still catches the
				// tiles it passes between events.
				Line touchLine = new Line(touchHistory.get(touchHistory.size()-1), new Point(x, y)); 
				touchedTiles.clear();
				for (Tile tile: this.tiles) {
					if (tile.getBounds().segmentIntersects(touchLine) && !zombieAttempt.contains(tile)) {
						touchedTiles.add(tile);
					}
				}
				
				if (touchedTiles.size() == 1) {
					// one tile
					if (!touchedTiles.get(0).selected && (zombieAttempt.size() == 0 || touchedTiles.get(0).isAdjacent(zombieAttempt.get(zombieAttempt.size()-1))))
					{
						touchedTiles.get(0).selected = true;
						zombieAttempt.add(touchedTiles.get(0));
						// After the add, the size check never passes, so the sound depends only on
						// a type match with the first tile; a mismatched tile is still added and
						// later fails the whole chain.
						if (zombieAttempt.size() == 0 || touchedTiles.get(0).zombieType == zombieAttempt.get(0).zombieType) {
							// Pitch rises by 1/6 per tile and is capped at 2; for example, 3 tiles
							// give 1.5 and 7 tiles would give about 2.17, which becomes 2.
							float selectPitchAdjust = (float) (1.0 + (zombieAttempt.size() * 1.0 / 6.0));
							if (selectPitchAdjust > 2.0) {
								selectPitchAdjust = 2f;
							}
							if (soundOn) soundManager.playSound(R.raw.select, selectPitchAdjust);	
						}
					}
				} else if (touchedTiles.size() > 1) {
					// multiple tiles
			        TreeMap tm = new TreeMap();

			        for (Tile tile: touchedTiles) {
			        	tm.put(tile.distanceFromPoint(touchHistory.get(touchHistory.size()-1)), tile);
			        }

			        Iterator i = tm.entrySet().iterator();	// iterate in ascending order of distance
			        while (i.hasNext()) {
			        	Map.Entry me = (Map.Entry)i.next();
			        	// In ascending order of distance each tile is tested against the tail as
			        	// it grows, so one move can add several tiles in a row.
			        	if (!((Tile)me.getValue()).selected && (zombieAttempt.size() == 0 || ((Tile)me.getValue()).isAdjacent(zombieAttempt.get(zombieAttempt.size()-1))))
						{
			        		((Tile)me.getValue()).selected = true;
							zombieAttempt.add(((Tile)me.getValue()));
							if (zombieAttempt.size() == 0 || ((Tile)me.getValue()).zombieType == zombieAttempt.get(0).zombieType) {
								float selectPitchAdjust = (float) (1.0 + (zombieAttempt.size() * 1.0 / 6.0));
								if (selectPitchAdjust > 2.0) {
									selectPitchAdjust = 2f;
								}
								if (soundOn) soundManager.playSound(R.raw.select, selectPitchAdjust);	
							}
						}
			        }					
				}
				
				touchedTiles.clear();
				// Added after the hit test so the next segment starts where this one ended.
				touchHistory.add(new Point(x, y));				
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			handleZombieAttempt();
		}
		return true;
	}

	protected void handleZombieAttempt() {
		Random random = new Random();
		
		int multiplier = 1;
		int zombieAttemptType;
		long zombieAttemptScore;
		
		boolean zombieAttemptSuccess = true;
		// The trail is cleared on every release, whatever the chain held.
		touchHistory.clear();

		// if at least two tiles selected, check chain
		if (zombieAttempt.size() > 1) {

			zombieAttemptType = zombieAttempt.get(0).zombieType;
			
			// Every tile must share the first tile's type, or the chain fails.
			for (Tile tile: this.zombieAttempt) {
				if (tile.zombieType != zombieAttemptType) {
					zombieAttemptSuccess = false;
					break;
				}
			}
			
			if (zombieAttemptSuccess) {

				zombieAttemptScore = 0;
				
				// Two-tile chains score 0 and keep multiplier 1. For 4 tiles with multipliers 1,
				// 2, 1, 3, the product is 6 and the score is 4 × 6 = 24.
				if (zombieAttempt.size() > 2) {
					// tile scores
					for (Tile tile: this.zombieAttempt) {
						multiplier *= tile.multiplier;
					}
					
					zombieAttemptScore = zombieAttempt.size() * multiplier;
				}
				
				// give score
				score += zombieAttemptScore;
				
				// check for highest scoring chain
				if (zombieAttemptScore >= highestScoringChainScore) {
					highestScoringChain = zombieAttempt.size();
					highestScoringChainScore = zombieAttemptScore;
					highestScoringChainMultiplier = multiplier;
				}
				
				// check for longest chain
				if (zombieAttempt.size() >= longestChain) {
					longestChain = zombieAttempt.size();
				}
				
				// Branches on the multiplier product. Exactly 3 is caught by the branch before, so
				// xplusbonus shows only for products above 3. A two-tile chain has multiplier 1
				// and shows no bonus.
				if (zombieAttempt.size() > 2 && multiplier == 1) {
					this.bonusView.showBonus("x1bonus" + Integer.toString(random.nextInt(3)),  1000);
					if (soundOn) soundManager.playSound(screams.get(random.nextInt(screams.size())));
				} else if (multiplier == 2) {
					this.bonusView.showBonus("x2bonus",  1000);
					if (soundOn) soundManager.playSound(screams.get(random.nextInt(screams.size())));
					if (soundOn) soundManager.playSound(R.raw.sickle);
				} else if (multiplier == 3) {
					this.bonusView.showBonus("x3bonus",  1000);
					if (soundOn) soundManager.playSound(screams.get(random.nextInt(screams.size())));
					if (soundOn) soundManager.playSound(R.raw.chainsaw);
				} else if (multiplier >= 3) {
					this.bonusView.showBonus("xplusbonus",  1000);
					if (soundOn) soundManager.playSound(screams.get(random.nextInt(screams.size())));
					if (soundOn) soundManager.playSound(R.raw.sickle);
					if (soundOn) soundManager.playSound(R.raw.chainsaw);
				}

				// reset the tiles
				for (Tile tile : this.zombieAttempt) {
					int tileMultiplier = 1;
					if (getNumBonusTiles() < 5) {
						tileMultiplier = NumberGenerator.getMultiplier();
					}
					tile.set(NumberGenerator.getNumber(),
							tileMultiplier);
				}
			} else {
				// A mixed-type chain shows not_a_word for 350 ms.
				this.bonusView.showBonus("not_a_word",  350);
				if (soundOn) soundManager.playSound(R.raw.wrong);
			}
		}
		// Selections are cleared for every outcome, including chains of 0 or 1 tile.
		for (Tile tile : this.tiles) {
			tile.selected = false;
		}
		zombieAttempt.clear();
	}
	
	/**
	 * Counts the tiles whose multiplier is above 1; used to cap bonus tiles at five.
	 */
	public int getNumBonusTiles() {
		int numBonusTiles = 0;
		for (Tile tile : this.tiles) {
			if (tile.multiplier > 1) {
				numBonusTiles++;
			}
		}
		return numBonusTiles;
	}
	
	public Rect getPosition() {
		return this.boardPos;
	}
}
