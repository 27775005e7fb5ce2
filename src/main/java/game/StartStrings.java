package game;

import java.util.Random;

/**
 * The line shown under the loading bar, picked at each start.
 */
public class StartStrings {

	private static final String[] STRINGS = { "Click a ball to turn it into a ball killer",
			"A ball killer removes every ball it hits", "Clear the container to reach the next level",
			"Press P to pause and Ctrl+F to switch fullscreen" };

	public static String selectedstring = STRINGS[0];

	public static void init() {
		selectedstring = STRINGS[new Random().nextInt(STRINGS.length)];
	}
}
