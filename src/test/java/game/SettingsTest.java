/*
 * Checks the settings and statistics files in a fresh config dir, and the display-mode rules:
 * ModeRepresentation equality, sort order and text, and the offsets Resolution uses for unfilled
 * and filled modes. Each test that writes first points Artifact at its own temporary dir, so no
 * file is shared between tests.
 */
package game;

import animation.BigPicSeqLoop;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.lwjgl.opengl.DisplayMode;

import statistics.Statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The settings and statistics kept in the config dir, and the display-mode rules.
 */
public class SettingsTest {

	@Test
	public void withoutAConfigFileTheDefaultsHoldAndASavedOneIsReadBack() throws Exception {
		// An empty dir has no config file, so loading keeps the 1024 already in memory and the
		// NORMAL difficulty.
		Artifact.setConfigDir(Files.createTempDirectory("config").toString() + File.separator);
		Configuration.RESOLUTION_X = 1024;
		Configuration.loadKeysFromJSONFile();
		assertEquals(1024, Configuration.RESOLUTION_X);
		assertEquals(Difficulty.NORMAL, Configuration.DIFFICULTY);

		Configuration.RESOLUTION_X = 800;
		Configuration.DIFFICULTY = Difficulty.HARD;
		Configuration.saveConfigToJSONFile();
		// Overwriting the fields in memory shows that the values asserted next come from the saved
		// file.
		Configuration.RESOLUTION_X = 1024;
		Configuration.DIFFICULTY = Difficulty.NORMAL;
		Configuration.loadKeysFromJSONFile();
		assertEquals(800, Configuration.RESOLUTION_X);
		assertEquals(Difficulty.HARD, Configuration.DIFFICULTY);
	}

	@Test
	public void statisticsAddUpAcrossSaves() throws Exception {
		Artifact.setConfigDir(Files.createTempDirectory("stats").toString() + File.separator);
		Statistics.gameStarted();
		Statistics.gameOver(100);
		// Each save adds to the file and resets the counters, so the second save adds 1 game and
		// 50 points: 1 + 1 = 2 and 100 + 50 = 150.
		Statistics.saveGameStats();
		Statistics.gameOver(50);
		Statistics.saveGameStats();
		// Less than a second passed between start and game over, so 0 whole seconds are written
		// and the rest is kept for the next save.
		Statistics.saveTimeGameStats();
		Properties stats = new Properties();
		stats.load(new FileReader(new File(Artifact.CONFIG_DIR, "statistics.properties")));
		assertEquals("2", stats.getProperty("gamesPlayed"));
		assertEquals("150", stats.getProperty("points"));
		assertEquals("0", stats.getProperty("secondsPlayed"));
	}

	@Test
	public void modesAreOneASizeAndSortByWidthThenHeight() {
		ModeRepresentation small = new ModeRepresentation(new DisplayMode(800, 600));
		ModeRepresentation tall = new ModeRepresentation(new DisplayMode(1280, 1024));
		ModeRepresentation wide = new ModeRepresentation(new DisplayMode(1280, 960));
		// Two modes of the same size are equal.
		assertEquals(small, new ModeRepresentation(new DisplayMode(800, 600)));
		List<ModeRepresentation> modes = new ArrayList<ModeRepresentation>(List.of(tall, small, wide));
		Collections.sort(modes);
		// Sorted by width, then by height: 800 x 600, 1280 x 960, 1280 x 1024.
		assertEquals(List.of(small, wide, tall), modes);
		assertEquals("1280 x 960", wide.toString());
	}

	@Test
	public void aLargerUnfilledModeIsCentredAndTheAnimationChoiceKept() throws Exception {
		Artifact.setConfigDir(Files.createTempDirectory("config").toString() + File.separator);
		ModeRepresentation mode = new ModeRepresentation(new DisplayMode(1280, 960));
		// Unfilled, the picture is offset by 128 and 96 to centre it; with all flags false,
		// BigPicSeqLoop.activeAnim stays off.
		Resolution.setResolution(mode, false, false, false);
		assertEquals(128, Resolution.translateX);
		assertEquals(96, Resolution.translateY);
		assertFalse(BigPicSeqLoop.activeAnim);
		// Filled, there is no offset and the current width is the full mode width.
		Resolution.setResolution(mode, true, true, true);
		assertEquals(0, Resolution.translateX);
		assertEquals(1280, Resolution.currentX);
	}
}
