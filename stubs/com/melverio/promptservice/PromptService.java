// Stand-in for the maker's online prompt (recommendation) service, which is not rebuilt here: it
// keeps the maker's game catalogue in process and answers an app with the game it recommends to it
// today (never the app itself).
package com.melverio.promptservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromptService {
	private static final long DAY = 24 * 60 * 60 * 1000L;

	// package, title, description
	private static final String[][] CATALOGUE = {
		{ "com.melverio.gluttony", "Gluttony", "Tilt the phone to stack the falling scoops up into space." },
		{ "com.melverio.bubblepop", "Bubble Pop", "Pop the rising bubbles in colour streaks before they reach the top." },
		{ "com.melverio.tiltmaze", "Tilt Maze", "Roll the ball through the maze by tilting the phone, and mind the holes." },
	};

	/** The current prompt for the app with the given package: title, description and url of its store page. */
	public static Map<String, String> current(String packageName) {
		List<String[]> games = new ArrayList<String[]>();
		for (String[] game : CATALOGUE) {
			if (!game[0].equals(packageName)) {
				games.add(game);
			}
		}
		String[] game = games.get((int) (System.currentTimeMillis() / DAY % games.size()));
		Map<String, String> prompt = new HashMap<String, String>();
		prompt.put("title", game[1]);
		prompt.put("description", game[2]);
		prompt.put("url", "market://details?id=" + game[0]);
		return prompt;
	}
}
