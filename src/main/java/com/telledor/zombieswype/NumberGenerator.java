package com.telledor.zombieswype;

import java.util.Random;

/**
 * Random zombie types and tile multipliers for new tiles.
 */
public class NumberGenerator
{
	private static Random random = new Random();

	/**
	 * One of the six zombie types, 0 to 5.
	 */
	public static int getNumber()
	{
		return random.nextInt(6);
	}

	/**
	 * 1 nine times in twelve, 2 twice and 3 once.
	 */
	public static int getMultiplier()
	{
		int roll = random.nextInt(12);
		if (roll == 0)
		{
			return 3;
		}
		else if (roll < 3)
		{
			return 2;
		}
		return 1;
	}
}
