/*
 * Holds the game's level list in one static field, filled by initLevels.
 */
package game;

import editor.levelInformation.Levels;

import java.io.IOException;

import org.newdawn.slick.SlickException;

public class LevelAccess {

	public static Levels levels;

	/**
	 * Loads the levels from levelJSONFile in the working dir.
	 */
	public static void initLevels() throws SlickException {
		try {
			levels = Levels.getLevelsFromJSONFile(Artifact.WORKING_DIR + "levelJSONFile");
		} catch (IOException | ClassNotFoundException e) {
			// Load failures reach the caller as a SlickException, keeping the cause.
			throw new SlickException("No levels", e);
		}
	}
}
