package highscores;

import communication.UpdateThread;

/**
 * What the server last said about the world high scores.
 */
public class HighScores {

	public static volatile String RESPONSE_STRING = "";
	public static volatile boolean SERVER_RESPONDS = false;
	/** How many players the server ranks on each difficulty. */
	public static volatile int WORLD_RANK_EASY = 0;
	public static volatile int WORLD_RANK_NORMAL = 0;
	public static volatile int WORLD_RANK_HARD = 0;

	/**
	 * Asks the server for the world ranks in the background.
	 */
	public static void load() {
		new UpdateThread().start();
	}
}
