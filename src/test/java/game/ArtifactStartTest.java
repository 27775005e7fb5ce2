/*
 * Starts Artifact.main on its own thread with an 800 x 600 unfilled config in a temporary dir,
 * then clicks and types through the running game: switch the start screen to fullscreen, open the
 * game, end a game with Escape to reach the score screen, and close. It then reads back the config
 * and statistics files that closing wrote, checking the next start's mode and fill setting and
 * that one game was counted.
 */
package game;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;
import org.newdawn.slick.ScalableGame;

import testsupport.Fixtures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The game as a player starts it: the configured window, the start screen, loading, a game and
 * closing.
 */
public class ArtifactStartTest {

	@Test(timeout = 120000)
	public void startScreenLoadingGameAndCloseWriteConfigAndStatistics() throws Exception {
		File configDir = Files.createTempDirectory("artifact-config").toFile();
		Files.writeString(new File(configDir, "config.json").toPath(), "{\"RESOLUTION_X\":800,\"RESOLUTION_Y\":600,\"FILL_SCREEN\":false}");
		System.setProperty("bitbreeds.file.root", new File(Fixtures.ROOT).getPath());
		System.setProperty("ApplicationSupportDirectory", configDir.getPath());
		Thread main = new Thread(() -> Artifact.main(new String[0]));
		main.start();

		// A non-null modeDDisplay means the start screen has been built.
		Fixtures.waitFor(() -> Artifact.scalableGame != null && game() != null && game().modeDDisplay != null, 30);
		assertEquals(800, Artifact.container.getWidth());
		Thread.sleep(500);

		Fixtures.click(512, 340, 800); // Fullscreen
		// The game thread switches the window first and refills the mode list after.
		int fullscreenModes = Resolution.getFSModes().size();
		Fixtures.waitFor(() -> Artifact.container.isFullscreen()
				&& game().modeDDisplay.getModel().getNumEntries() == fullscreenModes, 10);
		Thread.sleep(500);
		Fixtures.click(512, 520, Artifact.container.getWidth()); // Open Artifact!
		Fixtures.waitFor(() -> LevelAccess.levels != null && game().game != null, 30);
		Thread.sleep(500);

		// Escape ends the game, so the flow creates its score screen.
		Fixtures.key(KeyEvent.VK_ESCAPE);
		Fixtures.waitFor(() -> Fixtures.field(game().game, "scoreScreen") != null, 10);

		Artifact.container.setForceExit(false);
		// Closing is what writes the config and statistics files checked below.
		game().closeRequested();
		main.join(20000);

		// The next start opens in the mode picked on the start screen.
		Configuration.RESOLUTION_X = 0;
		Configuration.FILL_SCREEN = false;
		Configuration.loadKeysFromJSONFile();
		assertEquals(1280, Configuration.RESOLUTION_X);
		assertTrue(Configuration.FILL_SCREEN);
		Properties stats = new Properties();
		stats.load(new FileReader(new File(configDir, "statistics.properties")));
		// Only the game ended by Escape was counted.
		assertEquals("1", stats.getProperty("gamesPlayed"));
	}

	private static Artifact game() {
		ScalableGame scalable = Artifact.scalableGame;
		// Reads the private field "held" of the ScalableGame; null until that game exists.
		return scalable == null ? null : Fixtures.field(scalable, "held");
	}
}
