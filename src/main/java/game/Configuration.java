package game;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.log4j.Logger;
import org.newdawn.slick.GameContainer;

/**
 * The player's settings, kept in config.json in CONFIG_DIR.
 */
public class Configuration {

	private static final Logger log = Logger.getLogger(Configuration.class);

	public static int RESOLUTION_X = 1024;
	public static int RESOLUTION_Y = 768;
	public static boolean WINDOW_MODE = true;
	/** Also the fullscreen flag of the game window. */
	public static boolean FILL_SCREEN = false;
	public static Difficulty DIFFICULTY = Difficulty.NORMAL;

	private static File configFile() {
		return new File(Artifact.CONFIG_DIR, "config.json");
	}

	/**
	 * Reads the settings from the config file; without one they stay as they are.
	 */
	public static void loadKeysFromJSONFile() {
		if (!configFile().exists()) {
			log.debug("No config file, keeping the defaults");
			return;
		}
		try (Reader reader = new FileReader(configFile())) {
			JSONObject obj = (JSONObject) JSONValue.parse(reader);
			RESOLUTION_X = ((Number) obj.getOrDefault("RESOLUTION_X", RESOLUTION_X)).intValue();
			RESOLUTION_Y = ((Number) obj.getOrDefault("RESOLUTION_Y", RESOLUTION_Y)).intValue();
			WINDOW_MODE = (Boolean) obj.getOrDefault("WINDOW_MODE", WINDOW_MODE);
			FILL_SCREEN = (Boolean) obj.getOrDefault("FILL_SCREEN", FILL_SCREEN);
			DIFFICULTY = Difficulty.valueOf((String) obj.getOrDefault("DIFFICULTY", DIFFICULTY.name()));
		} catch (IOException | RuntimeException e) {
			log.error("Config file unreadable: " + e);
		}
	}

	public static void saveConfigToJSONFile() {
		JSONObject obj = new JSONObject();
		obj.put("RESOLUTION_X", RESOLUTION_X);
		obj.put("RESOLUTION_Y", RESOLUTION_Y);
		obj.put("WINDOW_MODE", WINDOW_MODE);
		obj.put("FILL_SCREEN", FILL_SCREEN);
		obj.put("DIFFICULTY", DIFFICULTY.name());
		try (Writer writer = new FileWriter(configFile())) {
			writer.write(obj.toJSONString());
		} catch (IOException e) {
			log.error("Config not saved: " + e);
		}
	}

	/**
	 * Makes the settings match the window that actually opened.
	 */
	public static void init(GameContainer container) {
		setMode(container.getWidth(), container.getHeight(), container.isFullscreen());
	}

	/**
	 * Sets the window size and the fullscreen flag, which FILL_SCREEN and WINDOW_MODE both hold.
	 */
	public static void setMode(int width, int height, boolean fullscreen) {
		RESOLUTION_X = width;
		RESOLUTION_Y = height;
		FILL_SCREEN = fullscreen;
		WINDOW_MODE = !fullscreen;
	}
}
