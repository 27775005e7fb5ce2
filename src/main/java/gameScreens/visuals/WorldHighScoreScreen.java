package gameScreens.visuals;

import communication.AskThread;
import communication.GetkeyThread;

import game.Configuration;
import game.Utility;

import highscores.Entry;
import highscores.HighScores;

import loaders.LoadResources;

import org.newdawn.slick.Font;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

/**
 * Shown when a game is over: its points, the world rank the server gives them and how many
 * players it ranks. Once the server has answered (or not), the player types a name, which Enter
 * sends to the high score list.
 */
public class WorldHighScoreScreen {

	private static final int MAX_NAME_LENGTH = 12;

	private final int points;
	private final int level;
	/** 0 until the server answers, -1 when it does not. */
	private volatile int rank = 0;
	private volatile boolean inputAllowed = false;
	private final StringBuilder name = new StringBuilder();

	public WorldHighScoreScreen(int points, int level) {
		this.points = points;
		this.level = level;
		new AskThread(points, this).start();
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void allowInput() {
		inputAllowed = true;
	}

	/**
	 * @return true once Enter has sent the name
	 */
	@SuppressWarnings("deprecation")
	public boolean keyPress(int key, char c) {
		if (!inputAllowed) {
			return false;
		}
		if (key == Input.KEY_ENTER && name.length() > 0) {
			new GetkeyThread(new Entry(name.toString(), level, points)).start();
			return true;
		} else if (key == Input.KEY_BACK && name.length() > 0) {
			name.deleteCharAt(name.length() - 1);
		} else if (Character.isLetterOrDigit(c) && name.length() < MAX_NAME_LENGTH) {
			name.append(c);
		}
		return false;
	}

	public void draw(Graphics g) {
		Font big = LoadResources.getFont("big");
		Font small = LoadResources.getFont("small");
		g.drawImage(LoadResources.getGraphics("scoreScreen"), 0, 0);
		Utility.drawCentred(big, "Game over", 150);
		Utility.drawCentred(small, "Points: " + points + "    Levels cleared: " + level, 250);
		String rankText;
		if (rank == 0) {
			rankText = "Asking the server for your world rank...";
		} else if (rank < 0) {
			rankText = "The server is not answering";
		} else {
			rankText = "World rank on " + Configuration.DIFFICULTY.name().toLowerCase() + ": " + rank;
		}
		Utility.drawCentred(small, rankText, 300);
		Utility.drawCentred(small, "Players ranked: easy " + HighScores.WORLD_RANK_EASY + ", normal "
				+ HighScores.WORLD_RANK_NORMAL + ", hard " + HighScores.WORLD_RANK_HARD, 340);
		if (inputAllowed) {
			Utility.drawCentred(small, "Type your name and press Enter", 450);
			Utility.drawCentred(big, name + "_", 500);
		}
	}
}
