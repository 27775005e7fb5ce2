/*
 * Keeps named images, animations, sounds, fonts and hint texts in static maps. Each public load
 * method fills a few entries, so a loading screen can run them one stage at a time, and the get
 * methods read the maps afterwards. The private helpers build each path from a bare name under
 * Artifact.WORKING_DIR, for example images/NAME.png or sounds/NAME.wav. loadBackgroundA has to run
 * before loadBackgroundB, because B builds the background animation from the frame list that both
 * of them fill. Every load failure reaches the caller as a SlickException.
 */
package loaders;

import animation.BigPicSeqLoop;
import animation.PicSeqLoop;

import game.Artifact;

import java.awt.FontFormatException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.newdawn.slick.Font;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.TrueTypeFont;

/**
 * Loads the game's art, sound, fonts and texts from the working dir, one part a loading stage.
 * An animation is a row of square frames in images/NAME.png; the background is one picture a
 * frame in images/background/.
 */
public class LoadResources {

	/**
	 * Frames are files 0.png to 7.png; BACKGROUND_FRAMES / 2 = 4 splits them into 0-3 for stage A
	 * and 4-7 for stage B.
	 */
	private static final int BACKGROUND_FRAMES = 8;

	/**
	 * Keys are file names without folder or extension; loading a name again replaces its entry.
	 */
	private static final Map<String, PicSeqLoop> anims = new HashMap<String, PicSeqLoop>();
	private static final Map<String, Sound> sounds = new HashMap<String, Sound>();
	private static final Map<String, Image> graphics = new HashMap<String, Image>();
	private static final Map<String, Font> fonts = new HashMap<String, Font>();
	private static final Properties texts = new Properties();
	/**
	 * Filled in file order across the two background stages and never cleared, so the animation
	 * plays frame 0 first.
	 */
	private static final List<Image> background = new ArrayList<Image>();

	/**
	 * Returns null for a name whose loading stage has not run yet; otherwise returns the same loop
	 * object on every call.
	 */
	public static PicSeqLoop getAnim(String name) {
		return anims.get(name);
	}

	public static Sound getSound(String name) {
		return sounds.get(name);
	}

	public static Image getGraphics(String name) {
		return graphics.get(name);
	}

	public static Font getFont(String name) {
		return fonts.get(name);
	}

	/**
	 * Null for a key missing from hints.properties or before loadText has run.
	 */
	public static String getText(String key) {
		return texts.getProperty(key);
	}

	/** The transparent image that hides the system cursor. */
	public static void initPreLoaders() throws SlickException {
		image("transparent");
	}

	/** The cursor sprite, drawn from the start screen on. */
	public static void loadInitial() throws SlickException {
		image("cursor");
	}

	public static void loadFonts() throws SlickException {
		try {
			// The AWT font is read from the TTF once, then derived into two sizes below: 36 pt
			// bold for "big" and 18 pt plain for "small".
			java.awt.Font font = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT,
					new File(Artifact.WORKING_DIR + "fonts/DejaVuSans.ttf"));
			fonts.put("big", new TrueTypeFont(font.deriveFont(java.awt.Font.BOLD, 36f), true));
			fonts.put("small", new TrueTypeFont(font.deriveFont(18f), true));
		} catch (FontFormatException e) {
			// Both failures become SlickException, so callers handle a single checked type; the
			// message tells the two causes apart.
			throw new SlickException("Bad font", e);
		} catch (IOException e) {
			throw new SlickException("No font", e);
		}
	}

	public static void loadImages() throws SlickException {
		image("hintBox");
	}

	public static void loadBigGfx() throws SlickException {
		image("playArea");
		image("scoreScreen");
	}

	public static void loadSound() throws SlickException {
		sound("ballEnter");
	}

	public static void loadSplit() throws SlickException {
		sound("pop");
	}

	public static void loadSplit2() throws SlickException {
		sound("levelClear");
	}

	public static void loadSplit3() throws SlickException {
		anim("followball");
		anim("gravBall");
	}

	public static void loadTimestop() throws SlickException {
		anim("timeSlow");
	}

	public static void loadSplit4() throws SlickException {
		anim("ball3");
		anim("invball");
		anim("invball2");
	}

	public static void loadSheets() throws SlickException {
		anim("morphBall");
		anim("morphBall2");
	}

	public static void loadEffectSheets() throws SlickException {
		anim("inv4");
		anim("explosion");
	}

	public static void loadBallSheet() throws SlickException {
		anim("ballKiller");
	}

	/** The first half of the background frames. */
	public static void loadBackgroundA() throws SlickException {
		backgroundFrames(0, BACKGROUND_FRAMES / 2);
	}

	/** The second half of the background frames, then the background animation. */
	public static void loadBackgroundB() throws SlickException {
		backgroundFrames(BACKGROUND_FRAMES / 2, BACKGROUND_FRAMES);
		// Runs only after all eight frames are in the list; toArray(new Image[0]) returns an array
		// sized to the list.
		anims.put("background", new BigPicSeqLoop(background.toArray(new Image[0])));
	}

	/** The hint texts. */
	public static void loadText() throws SlickException {
		// try-with-resources closes the reader even when load throws.
		try (Reader reader = new FileReader(Artifact.WORKING_DIR + "text/hints.properties")) {
			texts.load(reader);
		} catch (IOException e) {
			throw new SlickException("No texts", e);
		}
	}

	private static void image(String name) throws SlickException {
		graphics.put(name, new Image(Artifact.WORKING_DIR + "images/" + name + ".png"));
	}

	private static void anim(String name) throws SlickException {
		Image sheet = new Image(Artifact.WORKING_DIR + "images/" + name + ".png");
		// Each frame is a square whose side is the sheet height, so a 320 x 64 sheet gives 64 x 64
		// frames and a horizontal count of 5.
		SpriteSheet frames = new SpriteSheet(sheet, sheet.getHeight(), sheet.getHeight());
		Image[] images = new Image[frames.getHorizontalCount()];
		for (int i = 0; i < images.length; i++) {
			// All frames come from row 0, taken left to right.
			images[i] = frames.getSprite(i, 0);
		}
		anims.put(name, new PicSeqLoop(images));
	}

	private static void sound(String name) throws SlickException {
		sounds.put(name, new Sound(Artifact.WORKING_DIR + "sounds/" + name + ".wav"));
	}

	private static void backgroundFrames(int from, int to) throws SlickException {
		for (int i = from; i < to; i++) {
			// For i = 3 this reads images/background/3.png.
			background.add(new Image(Artifact.WORKING_DIR + "images/background/" + i + ".png"));
		}
	}
}
