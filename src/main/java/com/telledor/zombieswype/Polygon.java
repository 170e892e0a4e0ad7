package com.telledor.zombieswype;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * A closed polygon, such as a tile's diamond hit area, built point by point.
 */
public class Polygon
{
	protected ArrayList<Point> points = new ArrayList<Point>();

	public void addPoint(Point point)
	{
		points.add(point);
	}

	/**
	 * True when the segment crosses an edge or lies inside, so a short move within one tile
	 * still selects it.
	 */
	public boolean segmentIntersects(Line line)
	{
		if (contains(line.start))
		{
			return true;
		}
		for (int i = 0; i < points.size(); i++)
		{
			Point a = points.get(i);
			Point b = points.get((i + 1) % points.size());
			if (side(a, b, line.start) * side(a, b, line.end) < 0
					&& side(line.start, line.end, a) * side(line.start, line.end, b) < 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Even-odd ray cast to the right of the point.
	 */
	private boolean contains(Point p)
	{
		boolean inside = false;
		for (int i = 0, j = points.size() - 1; i < points.size(); j = i++)
		{
			Point a = points.get(i);
			Point b = points.get(j);
			if ((a.y > p.y) != (b.y > p.y)
					&& p.x < a.x + (double) (b.x - a.x) * (p.y - a.y) / (b.y - a.y))
			{
				inside = !inside;
			}
		}
		return inside;
	}

	// -1, 0 or 1 as p lies right of, on or left of the line through a and b
	private static int side(Point a, Point b, Point p)
	{
		return Long.signum((long) (b.x - a.x) * (p.y - a.y) - (long) (b.y - a.y) * (p.x - a.x));
	}
}
