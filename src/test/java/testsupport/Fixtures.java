package testsupport;

import communication.Paths;

import game.Artifact;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import loaders.LoadResources;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

import static org.junit.Assert.assertTrue;

/**
 * What the tests share: the working dir, a GL context with the game's resources, the server
 * stand-in, clicks and keys on the game window, and a look at private state.
 */
public class Fixtures {

	public static final String ROOT = new File("").getAbsolutePath() + File.separator;

	static {
		System.setProperty("org.lwjgl.librarypath", ROOT + "lib");
	}

	/** A small GL window, then every loading stage as the game runs them. */
	public static void loadResources() throws Exception {
		Artifact.setWorkingDir(ROOT);
		Display.setDisplayMode(new DisplayMode(64, 64));
		Display.create();
		LoadResources.initPreLoaders();
		LoadResources.loadInitial();
		LoadResources.loadFonts();
		LoadResources.loadImages();
		LoadResources.loadBigGfx();
		LoadResources.loadSound();
		LoadResources.loadSplit();
		LoadResources.loadSplit2();
		LoadResources.loadSplit3();
		LoadResources.loadTimestop();
		LoadResources.loadSplit4();
		LoadResources.loadSheets();
		LoadResources.loadEffectSheets();
		LoadResources.loadBallSheet();
		LoadResources.loadBackgroundA();
		LoadResources.loadBackgroundB();
		LoadResources.loadText();
	}

	/** Starts stubs/server on the port with the given current version and points the game at it. */
	public static Process startServer(int port, String version) throws Exception {
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				ROOT + "stubs/server/GameServer.java", String.valueOf(port), version).redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		assertTrue(line, line != null && line.startsWith("Game server stand-in"));
		System.setProperty(Paths.BASE_PROPERTY, "http://localhost:" + port + "/");
		return server;
	}

	public static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			assertTrue("waited " + seconds + " s", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** A click at a point of the 1024x768 game area, scaled into the game window. */
	public static void click(int x, int y, int windowWidth) throws Exception {
		double scale = windowWidth / 1024.0;
		Robot robot = new Robot();
		robot.mouseMove(Display.getX() + (int) (x * scale), Display.getY() + (int) (y * scale));
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	public static void key(int keyCode) throws Exception {
		Robot robot = new Robot();
		robot.keyPress(keyCode);
		robot.keyRelease(keyCode);
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
