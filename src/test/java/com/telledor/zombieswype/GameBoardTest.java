/*
 * Tests GameBoard's chain scoring and Polygon's hit test without a game loop. setUp gives every
 * tile type 5, multiplier 1 and no reveal, so each test sets up only the tiles it changes; touch
 * hits a tile's centre.
 */
package com.telledor.zombieswype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameBoardTest
{
	private GameBoard board;

	@Before
	public void setUp()
	{
		board = new GameBoard(RuntimeEnvironment.getApplication(), 320, 470);
		for (Tile tile : board.tiles)
		{
			tile.set(5, 1);
			tile.revealing = false;
		}
	}

	private void touch(int action, int tile)
	{
		Rect pos = board.tiles.get(tile).getPos();
		board.onTouchEvent(MotionEvent.obtain(0, 0, action, pos.centerX(), pos.centerY(), 0));
	}

	// a swipe along the first row, from the first tile to the last one given
	private void swipe(int lastTile)
	{
		touch(MotionEvent.ACTION_DOWN, 0);
		for (int i = 0; i <= lastTile; i++)
		{
			touch(MotionEvent.ACTION_MOVE, i);
		}
		touch(MotionEvent.ACTION_UP, lastTile);
	}

	@Test
	public void sameTypeChainScoresLengthTimesMultipliersAndGetsNewZombies()
	{
		board.tiles.get(0).set(0, 1);
		board.tiles.get(1).set(0, 2);
		board.tiles.get(2).set(0, 1);
		for (int i = 0; i < 3; i++)
		{
			board.tiles.get(i).revealing = false;
		}

		touch(MotionEvent.ACTION_DOWN, 0);
		touch(MotionEvent.ACTION_MOVE, 0);
		touch(MotionEvent.ACTION_MOVE, 1);
		touch(MotionEvent.ACTION_MOVE, 2);
		// The live length is read after a draw, before ACTION_UP ends the chain.
		board.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)), false);
		assertEquals("3", board.chainView.word);
		touch(MotionEvent.ACTION_UP, 2);

		// 3 tiles times multipliers 1 x 2 x 1 gives 6; the highest-scoring records keep length 3
		// and multiplier 2.
		assertEquals(6, board.score);
		assertEquals(3, board.highestScoringChain);
		assertEquals(2, board.highestScoringChainMultiplier);
		assertEquals(3, board.longestChain);
		assertNotNull(board.bonusView.image);
		for (int i = 0; i < 4; i++)
		{
			// Only the three chained tiles start revealing new zombies and none stays selected.
			assertEquals(i < 3, board.tiles.get(i).revealing);
			assertFalse(board.tiles.get(i).selected);
		}
	}

	@Test
	public void mixedTwoAndOneTileChainsScoreNothing()
	{
		board.tiles.get(1).set(0, 1);
		board.tiles.get(1).revealing = false;
		// Tile 1 is type 0 between type-5 tiles, so the chain mixes types: no score, a bonus
		// image, and every selection and zombieAttempt cleared.
		swipe(2);
		assertEquals(0, board.score);
		assertNotNull(board.bonusView.image);
		for (Tile tile : board.tiles)
		{
			assertFalse(tile.selected || tile.revealing);
		}
		assertTrue(board.zombieAttempt.isEmpty());

		board.bonusView.image = null;
		board.tiles.get(1).set(5, 1);
		board.tiles.get(1).revealing = false;
		// Two tiles of one type score nothing yet set longestChain and reveal both tiles.
		swipe(1);
		assertEquals(0, board.score);
		assertEquals(2, board.longestChain);
		assertTrue(board.tiles.get(0).revealing && board.tiles.get(1).revealing);

		board.tiles.get(0).revealing = false;
		// A single tile is neither revealed nor given a bonus.
		swipe(0);
		assertFalse(board.tiles.get(0).revealing);
		assertNull(board.bonusView.image);
	}

	@Test
	public void polygonHitTest()
	{
		Polygon diamond = new Polygon();
		diamond.addPoint(new Point(10, 0));
		diamond.addPoint(new Point(20, 10));
		diamond.addPoint(new Point(10, 20));
		diamond.addPoint(new Point(0, 10));

		// The first crosses the left and right edges, the second lies inside, the third stays
		// outside the top-left edge x + y = 10.
		assertTrue(diamond.segmentIntersects(new Line(new Point(-5, 8), new Point(25, 12))));
		assertTrue(diamond.segmentIntersects(new Line(new Point(9, 9), new Point(11, 12))));
		assertFalse(diamond.segmentIntersects(new Line(new Point(0, 3), new Point(3, 0))));
	}
}
