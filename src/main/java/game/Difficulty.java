package game;

public enum Difficulty {
	EASY("E"), NORMAL("N"), HARD("H");

	private final String shortName;

	Difficulty(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * @return the name the server knows the difficulty by
	 */
	public String getShortName() {
		return shortName;
	}
}
