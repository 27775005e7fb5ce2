package highscores;

/**
 * A finished game as it is sent to the high score list.
 */
public class Entry {

	private final String name;
	private final int level;
	private final int points;

	public Entry(String name, int level, int points) {
		this.name = name;
		this.level = level;
		this.points = points;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public int getPoints() {
		return points;
	}
}
