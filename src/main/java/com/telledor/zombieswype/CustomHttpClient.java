package com.telledor.zombieswype;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests for the online high scores.
 */
public class CustomHttpClient
{
	/**
	 * Returns the body of a GET; an unreachable server or an error status throws.
	 */
	public static String executeHttpGet(String url) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream())
		{
			return new String(in.readAllBytes(), "UTF-8");
		}
		finally
		{
			connection.disconnect();
		}
	}
}
