package statistics;

import game.Artifact;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Counts the games, points and time played, and adds them to statistics.properties in CONFIG_DIR
 * when saved.
 */
public class Statistics {

	private static final Logger log = Logger.getLogger(Statistics.class);

	private static int games = 0;
	private static long points = 0;
	private static long playedNanos = 0;
	private static boolean playing = false;
	private static long playStart;

	public static void gameStarted() {
		playing = true;
		playStart = System.nanoTime();
	}

	public static void gameOver(int gamePoints) {
		games++;
		points += gamePoints;
		if (playing) {
			playedNanos += System.nanoTime() - playStart;
			playing = false;
		}
	}

	/**
	 * Adds the games and points since the last save to the file.
	 */
	public static void saveGameStats() {
		add("gamesPlayed", games);
		add("points", points);
		games = 0;
		points = 0;
	}

	/**
	 * Adds the whole seconds played since the last save to the file.
	 */
	public static void saveTimeGameStats() {
		if (playing) {
			long now = System.nanoTime();
			playedNanos += now - playStart;
			playStart = now;
		}
		add("secondsPlayed", playedNanos / 1000000000L);
		playedNanos %= 1000000000L;
	}

	private static void add(String key, long amount) {
		File file = new File(Artifact.CONFIG_DIR, "statistics.properties");
		Properties stats = new Properties();
		if (file.exists()) {
			try (Reader reader = new FileReader(file)) {
				stats.load(reader);
			} catch (IOException e) {
				log.error("Statistics unreadable: " + e);
			}
		}
		stats.setProperty(key, String.valueOf(Long.parseLong(stats.getProperty(key, "0")) + amount));
		try (Writer writer = new FileWriter(file)) {
			stats.store(writer, "Artifact statistics");
		} catch (IOException e) {
			log.error("Statistics not saved: " + e);
		}
	}
}
