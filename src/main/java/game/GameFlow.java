package game;

import gameScreens.Level;
import gameScreens.visuals.WorldHighScoreScreen;

import input.Mouse;

import loaders.LoadResources;

import org.newdawn.slick.Font;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

import statistics.Statistics;

import timer.Timer;

/**
 * A game: the levels in order, each started once the one before is cleared. After the last one,
 * or on Escape, the game is over and the world high score screen shows; a name sent there starts
 * a new game.
 */
public class GameFlow {

	private static final int HINT_SECONDS = 8;

	private Level level = null;
	/** The level played; -1 until the first move of a game. */
	private int levelNr = -1;
	/** The points of the levels cleared. */
	private int points = 0;
	private WorldHighScoreScreen scoreScreen = null;
	private String hint = null;
	private Timer hintTimer = null;

	public void move() {
		if (scoreScreen != null) {
			return;
		}
		if (levelNr < 0) {
			Statistics.gameStarted();
			nextLevel();
		} else if (level.isCleared()) {
			LoadResources.getSound("levelClear").play();
			nextLevel();
		} else {
			level.move();
		}
	}

	private void nextLevel() {
		if (level != null) {
			points += level.getPoints();
			level = null;
		}
		levelNr++;
		if (!LevelAccess.levels.hasLevelNr(levelNr)) {
			gameOver();
			return;
		}
		level = new Level(LevelAccess.levels.getLevelInfo(levelNr));
		if (levelNr == 0) {
			hint = HintMessageAccess.takeHint("howToPlay");
			hintTimer = new Timer(HINT_SECONDS);
		}
	}

	private int totalPoints() {
		return points + (level == null ? 0 : level.getPoints());
	}

	private void gameOver() {
		Statistics.gameOver(totalPoints());
		scoreScreen = new WorldHighScoreScreen(totalPoints(), levelNr);
	}

	private void newGame() {
		scoreScreen = null;
		level = null;
		levelNr = -1;
		points = 0;
	}

	public void draw(Graphics g) {
		Font font = LoadResources.getFont("small");
		if (scoreScreen != null) {
			scoreScreen.draw(g);
		} else if (level != null) {
			level.draw(g);
			font.drawString(62, 80, "Level " + (levelNr + 1) + "    Points: " + totalPoints());
			if (hint != null && !hintTimer.isOver()) {
				g.drawImage(LoadResources.getGraphics("hintBox"), 212, 340);
				Utility.drawCentred(font, hint, 380);
			}
			if (Artifact.isPaused() || ArtifactGame.isPaused()) {
				Utility.drawCentred(LoadResources.getFont("big"), "Paused", 360);
			}
		}
		if (GameVersion.shouldDisplayMessage()) {
			font.drawString(62, 730, GameVersion.getMessage());
		}
		if (!GameRegistration.isRegistered()) {
			font.drawString(962 - font.getWidth("Unregistered"), 80, "Unregistered");
		}
		Mouse.draw(g);
	}

	public void keyPress(GameContainer container, int key, char c, Input input) {
		if (scoreScreen != null) {
			if (scoreScreen.keyPress(key, c)) {
				newGame();
			}
		} else if (key == Input.KEY_ESCAPE) {
			gameOver();
		} else if (key == Input.KEY_P) {
			// only one of the two main classes runs the game
			if (Artifact.isPaused() || ArtifactGame.isPaused()) {
				Artifact.resume();
				ArtifactGame.resume();
			} else {
				Artifact.pause();
				ArtifactGame.pause();
			}
		}
	}

	public void click(GameContainer container, int button, int x, int y) {
		if (scoreScreen == null && level != null && button == Input.MOUSE_LEFT_BUTTON) {
			level.click(x, y);
		}
	}

	/**
	 * The pointer itself is kept by Mouse, which the game moves before this.
	 */
	public void mouseMoved(int oldx, int oldy, int newx, int newy) {
	}
}
