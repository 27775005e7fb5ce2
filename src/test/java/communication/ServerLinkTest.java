/*
 * Runs the version, rank and score threads' run methods directly on the test thread against a
 * server process started once for the class on PORT, which reports version 1.1.0. The results are
 * read from static fields of GameVersion and HighScores, so the tests share state and restore what
 * they change, such as the base URL property.
 */
package communication;

import game.Artifact;
import game.GameVersion;
import game.LevelAccess;

import gameScreens.visuals.WorldHighScoreScreen;

import highscores.Entry;
import highscores.HighScores;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Fixtures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The encrypted version check, the world rank and the score submission against the server
 * stand-in, and what the game does when no server answers.
 */
public class ServerLinkTest {

	/**
	 * The test without a server points at PORT + 1, where nothing listens.
	 */
	private static final int PORT = 18642;
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = Fixtures.startServer(PORT, "1.1.0");
		// a score is sent with the checksum of the levels played
		Artifact.setWorkingDir(Fixtures.ROOT);
		LevelAccess.initLevels();
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Test
	public void theVersionMessageShowsOnlyForAnOlderVersion() {
		GameVersion.ARTIFACT_VERSION = "1.0.0";
		// run() rather than start(), so the result is in place when the call returns.
		new EncryptedGetGameVersion().run();
		assertTrue(GameVersion.shouldDisplayMessage());
		assertTrue(GameVersion.getMessage(), GameVersion.getMessage().contains("1.1.0"));

		GameVersion.ARTIFACT_VERSION = "1.1.0";
		new EncryptedGetGameVersion().run();
		assertFalse(GameVersion.shouldDisplayMessage());
		assertFalse(GameVersion.hasMessage());
	}

	@SuppressWarnings("deprecation")
	@Test(timeout = 30000)
	public void aSentScoreIsRankedAndLiftsTheNextRank() throws Exception {
		new GetkeyThread(new Entry("ann", 2, 5000)).run();
		// The update is repeated on each poll until the normal-difficulty count reaches 1, because
		// the server may list the score after the send has returned.
		Fixtures.waitFor(() -> {
			new UpdateThread().run();
			return HighScores.WORLD_RANK_NORMAL == 1;
		}, 10);
		assertEquals(0, HighScores.WORLD_RANK_EASY);
		// 4000 is below the 5000 just sent, so it ranks second.
		assertEquals(2, rankOf(4000));
	}

	@Test(timeout = 30000)
	public void withoutAServerThereIsNoMessageAndNoRank() throws Exception {
		System.setProperty(Paths.BASE_PROPERTY, "http://localhost:" + (PORT + 1));
		GameVersion.ARTIFACT_VERSION = "1.0.0";
		new EncryptedGetGameVersion().run();
		assertFalse(GameVersion.hasMessage());
		// -1 is what the game-over screen is given when no answer comes.
		assertEquals(-1, rankOf(4000));
		System.setProperty(Paths.BASE_PROPERTY, "http://localhost:" + PORT + "/");
	}

	/** The rank that the screen shown at game over gets for the points. */
	private static int rankOf(int points) throws Exception {
		AtomicInteger rank = new AtomicInteger();
		// The anonymous subclass captures the rank handed to setRank instead of storing it in the
		// screen.
		new WorldHighScoreScreen(points, 2) {
			@Override
			public void setRank(int given) {
				rank.set(given);
			}
		};
		// 0 means no answer yet, so the wait ends on any answer, including -1.
		Fixtures.waitFor(() -> rank.get() != 0, 20);
		return rank.get();
	}
}
