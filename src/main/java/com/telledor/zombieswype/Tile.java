/*
 * Holds one board cell's zombie type, score multiplier and grid position, derives its pixel
 * geometry from the board rectangle, and draws it with a bottom-up reveal. The constructor
 * computes the cell rectangle, a diamond outline and a centred half-size letter area, then calls
 * set, which restarts the reveal. updateState grows the reveal in quarter steps on a 50 ms clock,
 * and draw crops the bitmaps to the revealed fraction.
 */
package com.telledor.zombieswype;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class Tile
{
	protected Rect pos = new Rect();
	/**
	 * Diamond whose vertices sit at the midpoints of the four edges of pos.
	 */
	protected Polygon bounds = new Polygon();
	protected Rect tileImagePos = new Rect();
	protected Rect letterPos = new Rect();
	protected Rect letterSrcPos = new Rect();
	protected Rect tileSrcPos = new Rect();
	protected Rect tileDestPos = new Rect();
	protected ArrayList<Bitmap> zombies = null;
	protected ArrayList<Bitmap> zombiesSelected = null;
	protected Bitmap x2Badge = null;
	protected Bitmap x3Badge = null;
	protected int zombieWidth = 0;
	protected int zombieHeight = 0;
	protected int boardWidth = 0;
	protected int boardHeight = 0;
	protected Paint paint = new Paint();
	protected long lastStateUpdate = 0l;
	protected boolean revealing = false;
	protected double revealedAmount = 1;
	public int column;
	public int row;
	public boolean selected = false;
	public int zombieType; 
	public int multiplier;

	public Tile(int zombieType, int multiplier, int column, int row, Rect boardPos, ArrayList<Bitmap> zombies,
			ArrayList<Bitmap> zombiesSelected, Bitmap x2Badge, Bitmap x3Badge)
	{
		this.column = column;
		this.row = row;
		this.zombies = zombies;
		this.zombiesSelected = zombiesSelected;
		this.x2Badge = x2Badge;
		this.x3Badge = x3Badge;
		// The first zombie bitmap's size is the source size for every tile image, so the list must
		// not be empty.
		this.zombieWidth = this.zombies.get(0).getWidth();
		this.zombieHeight = this.zombies.get(0).getHeight();
		this.tileImagePos.set(0, 0, this.zombieWidth, this.zombieHeight);
		// First, calculate the position of this tile.  There are 5 columns and 5 rows on a board
		int boardWidth = boardPos.right - boardPos.left;
		int boardHeight = boardPos.bottom - boardPos.top;
		double tileWidth = (double) boardWidth / GameBoard.COLUMNS;
		double tileHeight = (double) boardHeight / GameBoard.ROWS;
		int left = (int)Math.round(boardPos.left + (this.column * tileWidth));
		int top = (int)Math.round(boardPos.top + (this.row * tileHeight));
		// Right and bottom extend from the already rounded left and top; e.g. a board 500 wide
		// from 0 with 5 columns gives column 2 the span 200 to 300.
		int right = (int)Math.round(left + tileWidth);
		int bottom = (int)Math.round(top + tileHeight);
		this.pos.set(left, top, right, bottom);
		//Now find the bounds of the tile
		Point p1 = new Point((int)(left + (tileWidth / 2)), top);
		Point p2 = new Point(right, (int) (top + tileHeight / 2));
		Point p3 = new Point((int) (left + (tileWidth / 2)), bottom);
		Point p4 = new Point(left, (int) (top + tileHeight / 2));
		this.bounds.addPoint(p1);
		this.bounds.addPoint(p2);
		this.bounds.addPoint(p3);
		this.bounds.addPoint(p4);
		//Now find the letter position, centered in the tile at half its size
		left = (int)Math.round(boardPos.left + (this.column * tileWidth) + (tileWidth / 4));
		top = (int)Math.round(boardPos.top + (this.row * tileHeight) + (tileHeight / 4));
		right = (int)Math.round(left + (tileWidth / 2));
		bottom = (int)Math.round(top + (tileHeight / 2));
		this.letterPos.set(left, top, right, bottom);
		this.set(zombieType, multiplier);
	}
	
	public void set(int type, int multiplier)
	{
		this.zombieType = type;
		this.multiplier = multiplier;
		this.revealing = true;
		this.lastStateUpdate = 0;
		this.revealedAmount = 0;
	}
	
	public void updateState(long time)
	{
		if (this.lastStateUpdate == 0)
		{
			this.lastStateUpdate = time;
		}
		else
		{
			long timeElapsed = time - this.lastStateUpdate;
			// After a gap of 2 s or more, the clock only restarts and the reveal does not advance.
			if (timeElapsed >= 2000)
			{
				this.lastStateUpdate = time;
			}
			else if (timeElapsed >= 50)
			{
				if (this.revealedAmount < 1)
				{
					this.revealedAmount += .25d;
				}
				if (this.revealedAmount == 1)
				{
					this.revealing = false;
				}
				// Keeps the overshoot past 50 ms, e.g. 70 ms elapsed sets lastStateUpdate to time
				// - 20, so the next step comes 30 ms later.
				this.lastStateUpdate = time - (timeElapsed - 50);
			}
		}
	}

	public void draw(Canvas canvas, boolean paused)
	{
		if (!this.revealing)
		{
			this.tileSrcPos.set(this.tileImagePos);
			this.tileDestPos.set(this.pos);
		}
		else
		{
			int left = 0;
			int top = 0;
			int right = this.zombieWidth;
			// While revealing, the top revealedAmount share of the bitmap is drawn into the bottom
			// of the tile; e.g. at 0.5, the upper half of the image fills the lower half of pos.
			int bottom = (int)(this.zombieHeight * this.revealedAmount);
			this.tileSrcPos.set(left, top, right, bottom);
			left = this.pos.left;
			top = (int)(this.pos.bottom - (this.pos.height() * this.revealedAmount));
			right = this.pos.right;
			bottom = this.pos.bottom;
			this.tileDestPos.set(left, top, right, bottom);
		}
		if (this.selected)
		{
			canvas.drawBitmap(this.zombiesSelected.get(this.zombieType), this.tileSrcPos, this.tileDestPos, null);
		}
		else
		{
			canvas.drawBitmap(this.zombies.get(this.zombieType), this.tileSrcPos, this.tileDestPos, null);
		}
		// Badges use the same rectangles as the zombie, so they reveal along with it; other
		// multipliers draw no badge.
		if (this.multiplier == 2)
		{
			canvas.drawBitmap(this.x2Badge, this.tileSrcPos, this.tileDestPos, null);
		}
		else if (this.multiplier == 3)
		{
			canvas.drawBitmap(this.x3Badge, this.tileSrcPos, this.tileDestPos, null);
		}
	}
	
	public Rect getPos()
	{
		return this.pos;
	}
	
	public Rect getLetterPos()
	{
		return this.letterPos;
	}
	
	public Polygon getBounds()
	{
		return this.bounds;
	}
	
	public Point getCenter()
	{
		return new Point(this.pos.centerX(), this.pos.centerY());
	}
	
	public double distanceFromPoint(Point point)
	{
		Line line = new Line(this.getCenter(), point);
		return line.length;
	}
	
	public boolean isAdjacent(Tile otherTile)
	{
		boolean retVal = true;
		
		// Tiles up to one row and one column apart, diagonals included, count as adjacent, and a
		// tile is also adjacent to itself.
		if ( Math.abs(otherTile.row - this.row) > 1 || Math.abs(otherTile.column - this.column) > 1)
		{
			retVal = false;
		}
		return retVal;
	}
}
