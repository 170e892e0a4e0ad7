/*
 * Stand-in for the game's online score server (get_scores.py), which can't be had here. It answers
 * from the players' results in a data file (scores.csv beside this file: name, score, longest
 * chain, highest scoring chain, its score and multiplier), best first, in the line formats that
 * HighScoresScreen reads. It listens on this machine only; the app reaches it through the JVM's
 * http.proxyHost/http.proxyPort setting, not a changed URL.
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ScoreServer
{
	/**
	 * Starts the server on a free loopback port and points the JVM's HTTP proxy setting at it.
	 */
	public static HttpServer start(String dataFile) throws IOException
	{
		List<String[]> players = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(dataFile)))
		{
			if (line.trim().length() > 0 && !line.startsWith("#"))
			{
				players.add(line.trim().split(","));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/android/ZombieSwype/get_scores.py", exchange -> answer(exchange, players));
		server.start();
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
		return server;
	}

	/**
	 * type=score gives "name,score", type=longest_chain "name,chain" and type=highest_scoring_chain
	 * "name,chain,score,multiplier", each sorted on its number, highest first; any other type gets 400.
	 */
	private static void answer(HttpExchange exchange, List<String[]> players) throws IOException
	{
		String query = exchange.getRequestURI().getQuery();
		String type = query == null ? "" : query.replaceAll("(^|.*&)type=([^&]*).*", "$2");
		int[] columns;
		int sortColumn;
		switch (type)
		{
		case "score":
			columns = new int[] { 0, 1 };
			sortColumn = 1;
			break;
		case "longest_chain":
			columns = new int[] { 0, 2 };
			sortColumn = 2;
			break;
		case "highest_scoring_chain":
			columns = new int[] { 0, 3, 4, 5 };
			sortColumn = 4;
			break;
		default:
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		List<String[]> sorted = new ArrayList<String[]>(players);
		sorted.sort(Comparator.comparingLong((String[] player) -> Long.parseLong(player[sortColumn])).reversed());
		StringBuilder reply = new StringBuilder();
		for (String[] player : sorted)
		{
			for (int i = 0; i < columns.length; i++)
			{
				reply.append(i > 0 ? "," : "").append(player[columns[i]]);
			}
			reply.append("\n");
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
