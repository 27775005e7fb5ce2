/*
 * Checks the level set loaded from levelJSONFile: one checksum per difficulty, the ball types and
 * time slows it uses, a round trip through JSON and serialized files, and the indexes observers
 * are sent when levels move or are removed. Configuration.DIFFICULTY is static, so the first test
 * puts it back to NORMAL.
 */
package editor.levelInformation;

import game.Configuration;
import game.Difficulty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LevelsTest {

	@Test
	public void theShippedLevelsHaveOneChecksumADifficultyAndUseEveryBallType() throws Exception {
		Levels levels = Levels.getLevelsFromJSONFile("levelJSONFile");
		Set<String> checksums = new HashSet<String>();
		for (Difficulty difficulty : Difficulty.values()) {
			// The checksum depends on the current difficulty; if two difficulties gave the same
			// value, the set would hold fewer than three.
			Configuration.DIFFICULTY = difficulty;
			checksums.add(levels.getChecksum());
		}
		Configuration.DIFFICULTY = Difficulty.NORMAL;
		assertEquals(3, checksums.size());
		Set<BallType> used = new HashSet<BallType>();
		int timeSlows = 0;
		for (LevelInfo level : levels.getLevels()) {
			used.addAll(level.getBalls());
			// Counts the levels that have a time slow, not the sum of their values.
			timeSlows += level.getTimeSlow() > 0 ? 1 : 0;
		}
		// Every ball type must appear in at least one level.
		assertEquals(BallType.values().length, used.size());
		assertEquals(1, timeSlows);
	}

	@Test
	public void savedLevelsLoadBackTheSameAndTellTheObservers() throws Exception {
		Levels levels = Levels.getLevelsFromJSONFile("levelJSONFile");
		List<Object> told = new ArrayList<Object>();
		levels.addObserver((observable, argument) -> told.add(argument));
		File json = File.createTempFile("levels", ".json");
		File serialized = File.createTempFile("levels", ".ser");
		levels.saveLevelsToJSONFile(json.getPath());
		levels.saveLevelsToFile(serialized.getPath());
		assertEquals(levels.getChecksum(), Levels.getLevelsFromJSONFile(json.getPath()).getChecksum());
		assertEquals(levels.getChecksum(), Levels.getLevelsFromFile(serialized.getPath()).getChecksum());
		// The two saves above account for the two notifications the test expects.
		assertEquals(2, told.size());
	}

	@Test
	public void levelsMoveWithinTheListAndObserversGetTheNewIndex() {
		Levels levels = new Levels();
		// A new Levels already holds one level at index 0.
		LevelInfo first = levels.getLevelInfo(0);
		LevelInfo second = new LevelInfo();
		levels.addLevelInfo(second);
		List<Object> told = new ArrayList<Object>();
		levels.addObserver((observable, argument) -> told.add(argument));

		// second goes from index 1 to 0 (told 0); the next move up leaves it at the top and still
		// tells 0; first is then last at index 1, so moving it down leaves it there and tells 1.
		levels.moveLevelUp(second);
		levels.moveLevelUp(second);
		levels.moveLevelDown(first);
		assertEquals(List.of(0, 0, 1), told);
		assertEquals(second, levels.getLevelInfo(0));

		levels.removeLevelInfo(second);
		assertEquals(first, levels.getLevelInfo(0));
		// After the removal only index 0 exists.
		assertEquals(false, levels.hasLevelNr(1));
	}
}
