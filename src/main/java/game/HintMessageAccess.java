package game;

import java.util.HashSet;
import java.util.Set;

import loaders.LoadResources;

/**
 * Hands out each hint once; reset makes them show again.
 */
public class HintMessageAccess {

	private static final Set<String> shown = new HashSet<String>();

	/**
	 * @return the hint's text the first time it is asked for, then null until reset
	 */
	public static String takeHint(String key) {
		return shown.add(key) ? LoadResources.getText(key) : null;
	}

	public static void reset() {
		shown.clear();
	}
}
