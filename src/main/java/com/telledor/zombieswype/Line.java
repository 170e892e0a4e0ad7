package com.telledor.zombieswype;

import android.graphics.Point;

/**
 * A segment between two points, such as one step of the swipe trail.
 */
public class Line
{
	public Point start;
	public Point end;
	public double length;

	public Line(Point start, Point end)
	{
		this.start = start;
		this.end = end;
		this.length = Math.hypot(end.x - start.x, end.y - start.y);
	}
}
