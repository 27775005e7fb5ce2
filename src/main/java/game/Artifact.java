/*
 * Runs the game's window and frame loop in three phases, chosen by flags. The first is a start
 * screen, where clicks on rows run the entries of startActions until goArtifact is set. The second
 * is a loading phase, where update runs one resource step per elapsed initLoadtime interval and
 * render draws a progress bar. The third is play, where the GameFlow created by the last loading
 * step moves in fixed logic steps and draws. main sets directories and system properties, then
 * container.start() runs Slick's loop, which calls init once and then update and render each
 * frame.
 */
package game;

import animation.BigPicSeqLoop;
import animation.FadeFromColor;

import de.matthiasmann.twl.ComboBox;
import de.matthiasmann.twl.model.ListModel;

import gameScreens.Level;

import highscores.HighScores;

import input.Mouse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Security;
import java.util.List;

import loaders.LoadResources;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.BasicGame;
import org.newdawn.slick.Color;
import org.newdawn.slick.Font;
import org.newdawn.slick.Game;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.InputListener;
import org.newdawn.slick.ScalableGame;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.loading.LoadingList;
import org.newdawn.slick.opengl.renderer.Renderer;

import statistics.Statistics;

import timer.Timer;

/**
 * Main class of the game
 * 
 * 
 */
public class Artifact extends BasicGame implements Game, InputListener {

	private static final Logger log = Logger.getLogger(Artifact.class);
	/**
	 * Working directory of the game, ending with a separator: the current directory unless main
	 * sets another
	 */
	public static String WORKING_DIR = System.getProperty("user.dir") + File.separator;

	/**
	 * Config directory of the game is a default placeholder value will be set
	 * to correct path in main method
	 */
	public static String CONFIG_DIR = ".";
	/**
	 * Slick input of the container, taken in init. It is read for the mouse position on the start
	 * screen and passed to game's key handling.
	 */
	Input inp;
	Level objects;
	/**
	 * Null until the last loading step. The input handlers test it before forwarding anything.
	 */
	GameFlow game;

	// MIN UPDATE INTERVAL
	int minupdateInterval = 1;

	// MAX UPDATE INTERVAL
	int maxupdateInterval = 1;

	// TARGET_FPS
	int targetFPS = 100;

	/**
	 * Its 5 ms interval, set in init, is the length of one logic step. update resets it at the end
	 * of every call, so timeElapsed covers one frame.
	 */
	private static Timer logicUpdate;
	/**
	 * Positive values mean logic is behind real time; negative values mean it is ahead.
	 */
	private static long accumulated = 0; // used to track number of nanoseconds
											// passed in between loop() calls
	private static int updates = 0; // used to count catch-up moves within
									// one update() call
	Timer initLoadtime;
	/**
	 * Index of the next loading step in loadingResourceType, from 0 to 14.
	 */
	int item = 0;

	Image mouseImg;
	Image loadImage;
	Image loadLogo;

	/**
	 * Share of the progress bar fixed by the last finished loading step, from 0 to 1. render adds
	 * up to 0.05 more while initLoadtime runs.
	 */
	static float loaded = 0.0f;
	static boolean paused = false;
	/**
	 * Set by the first render after loading finishes, so that frame shows only the cleared
	 * background and game drawing starts on the next frame.
	 */
	static boolean boundImages = false;

	private static Timer setMouseTransparent;

	/**
	 * Gates the saving of stats and configuration in closeRequested, as well as the phase choice
	 * in update and render.
	 */
	private static boolean resourcesLoaded = false;
	/**
	 * Shown after "Loading: " on the progress screen. Each loading step sets it to the name of its
	 * resource group.
	 */
	private String lastLoaded = "animations";

	/**
	 * Assigned in main. init, closeRequested and isFullScreen reach the window through this static
	 * field.
	 */
	public static AppGameContainer container;

	public static ScalableGame scalableGame;

	FadeFromColor fade;

	/** The start screen: the display modes, and its entries with what a click on each runs. */
	ComboBox<ModeRepresentation> modeDDisplay;
	/**
	 * Set by ApplyResolution. Until then, update and render run the start screen.
	 */
	boolean goArtifact = false;
	/**
	 * Set by the Quit entry. The next start-screen update exits the container.
	 */
	boolean quit = false;
	/**
	 * Holds one action per start-screen row, in the order drawStartScreen lists its entries, so a
	 * click on row i runs startActions[i].
	 */
	private Runnable[] startActions;
	/**
	 * Rows begin at y 250 and each is 60 high. With six actions, clicks count from y 250 to 609.
	 */
	private static final int START_Y = 250;
	private static final int START_ROW = 60;

	/**
	 * Set the workingdir for this game
	 * 
	 * @param dir
	 *            I.e. path/
	 */
	public static void setWorkingDir(String dir) {
		WORKING_DIR = dir;
	}

	/**
	 * Set the config directory for this game, creating it if missing
	 */
	public static void setConfigDir(String dir) {
		// mkdir creates only the last directory. If it fails, mkdirs also creates any missing
		// parent directories.
		File f = new File(dir);
		if (!f.exists()) {
			if (!f.mkdir()) {
				f.mkdirs();
			}
		}
		CONFIG_DIR = dir;
	}

	/**
	 * Constructor
	 */
	public Artifact(String title) {
		super(title);
	}

	/**
	 * Main method
	 */
	public static void main(String[] args) {
		// The separator is appended because later paths are joined straight onto WORKING_DIR, as
		// in WORKING_DIR + "lib".
		if (System.getProperty("bitbreeds.file.root") != null) {
			setWorkingDir(System.getProperty("bitbreeds.file.root")
					+ File.separator);
		}
		// On Mac OS X with both properties set, the config directory is user.home plus
		// ApplicationSupportDirectory. On Windows it is a folder under user.home. Elsewhere it is
		// ApplicationSupportDirectory if set; otherwise CONFIG_DIR stays ".".
		if ("Mac OS X".equals(System.getProperty("os.name"))
				&& System.getProperty("user.home") != null
				&& System.getProperty("ApplicationSupportDirectory") != null) {
			setConfigDir(System.getProperty("user.home")
					+ System.getProperty("ApplicationSupportDirectory")
					+ File.separator);
		} else if (System.getProperty("os.name").startsWith("Windows")) {
			setConfigDir(System.getProperty("user.home") + File.separator
					+ "Artifact-Preferences" + File.separator);
		} else if (System.getProperty("ApplicationSupportDirectory") != null) {
			setConfigDir(System.getProperty("ApplicationSupportDirectory")
					+ File.separator);
		}
		PropertyConfigurator.configure(WORKING_DIR + File.separator
				+ "log4j.properties");
		log.debug("Loading keys");
		Configuration.loadKeysFromJSONFile();
		String path = WORKING_DIR + "lib";
		log.debug("java.library.path: " + System.getProperty("java.library.path"));
		log.debug("org.lwjgl.librarypath path: " + path);
		// LWJGL looks for its native libraries in the lib folder under the working directory. The
		// same property is set again below, with a trailing separator.
		System.setProperty("org.lwjgl.librarypath", path);
		// Each key in environment.properties becomes a system property and replaces any existing
		// value of the same name. A missing or unreadable file is logged and startup continues.
		try (FileInputStream in = new FileInputStream(WORKING_DIR+"environment.properties")) {
			System.getProperties().load(in);
		} catch (FileNotFoundException e) {
			log.error("File not found: " + e);
		} catch (IOException e) {
			log.error("IO failed: " + e);
		}


		// log4j is reconfigured now that environment.properties has been merged into the system
		// properties.
		PropertyConfigurator.configure(WORKING_DIR + "log4j.properties");
		Security.addProvider(new BouncyCastleProvider());

		log.debug("Starting artifact");

		log.debug("WORKING_DIR: " + WORKING_DIR);
		log.debug("CONFIG_DIR: " + CONFIG_DIR);

		GameVersion.initVersionMessage();
		log.debug("Finished sending initversionMessage");

		log.debug("Setting nativelibpath");
		String pathstr = WORKING_DIR + "lib" + File.separator;
		System.setProperty("org.lwjgl.librarypath", pathstr);
		log.debug("Finished setting nativelibpath to: " + pathstr);
		
		
		log.debug("Creating game window");
		try {
			// ScalableGame draws the game at the base resolution and scales it to the container,
			// keeping the aspect ratio. The third AppGameContainer argument is the fullscreen
			// flag, taken here from FILL_SCREEN.
			scalableGame = new ScalableGame(new Artifact("Barrack"),
					Resolution.xBaseResolution, Resolution.yBaseResolution,
					true);

			container = new AppGameContainer(scalableGame,
					Configuration.RESOLUTION_X, Configuration.RESOLUTION_Y,
					Configuration.FILL_SCREEN);
			// Blocks in Slick's game loop until the container exits.
			container.start();
			log.debug("Finished creating game window");

		} catch (SlickException e) {
			log.error("Interrupted", e);
		}

	}

	@Override
	public boolean closeRequested() {
		// Stats and configuration are saved only after loading has finished. Closing from the
		// start screen or during loading saves nothing.
		if (resourcesLoaded) {
			Statistics.saveGameStats();
			Statistics.saveTimeGameStats();
			Configuration.saveConfigToJSONFile();
		}
		this.container.exit();
		return true;
	}

	@Override
	public String getTitle() {
		return "Artifact";
	}

	@Override
	public void init(GameContainer container) throws SlickException {
		Resolution.init(this.container, scalableGame);
		Resolution.recalculate();

		Renderer.getLineStripRenderer().setAntiAlias(true);
		Renderer.getLineStripRenderer().setLineCaps(true);
		Renderer.getLineStripRenderer().applyGLLineFixes();

		Configuration.loadKeysFromJSONFile();

		container.setTargetFrameRate(targetFPS);
		GameRegistration.init();
		GameRegistration.checkKey();

		StartStrings.init();
		HintMessageAccess.reset();

		// Timer intervals are in nanoseconds: 5 s for the mouse timer, 5 ms for each logic step
		// and 100 ms between loading steps.
		setMouseTransparent = new Timer(5000000000l);
		logicUpdate = new Timer(5000000l);
		accumulated = 0;

		// With deferred loading off, Slick loads each resource at once instead of queuing it.
		LoadingList.setDeferredLoading(false);
		Configuration.init(container);

		LoadResources.initPreLoaders();
		LoadResources.loadInitial();

		inp = this.container.getInput();

		mouseImg = LoadResources.getGraphics("transparent");

		modeDDisplay = new ComboBox<ModeRepresentation>(new ListModel<ModeRepresentation>());
		// The mode list starts with fullscreen or windowed modes, to match the container's current
		// state.
		showModes(container.isFullscreen() ? Resolution.getFSModes() : Resolution.getNOFSModes());
		// The first entry steps through the modes and wraps around. With 4 entries and entry 3
		// selected, (3 + 1) % 4 selects 0.
		startActions = new Runnable[] {
				() -> modeDDisplay.setSelected((modeDDisplay.getSelected() + 1) % modeDDisplay.getModel().getNumEntries()),
				new ToggleWindowMode(this), new ToggleFillScreen(this), new ToggleAnimation(this),
				new ApplyResolution(this), new QuitGame(this) };

		container.setMouseCursor(mouseImg, 0, 0);
		container.setForceExit(true);
		container.setMouseGrabbed(false);
		container.setClearEachFrame(true);
		// The game keeps updating and rendering while the window is hidden or unfocused, so
		// loading steps and logic timing carry on.
		container.setUpdateOnlyWhenVisible(false);
		container.setAlwaysRender(true);
		container.setShowFPS(false);
		loadImage = new Image(WORKING_DIR + "images/loadingText2.png", false,
				Image.FILTER_LINEAR);
		loadLogo = new Image(WORKING_DIR + "images/loadingLogo.png", false,
				Image.FILTER_LINEAR);
		initLoadtime = new Timer(100000000l);
	}

	@Override
	public void render(GameContainer container, Graphics g)
			throws SlickException {
		g.setBackground(Color.black);
		g.clear();
		g.setAntiAlias(true);

		if (!goArtifact) {
			drawStartScreen(g);
		} else if (!resourcesLoaded) { // if we loading
			// Loading-screen coordinates assume the base width; (xBaseResolution - w) / 2 centres the text.
			int w = g.getFont().getWidth(StartStrings.selectedstring);
			g.drawString(StartStrings.selectedstring, (Resolution.xBaseResolution - w) / 2, 700);

			// link is the fraction of the current loading interval that has elapsed. With loaded
			// at 0.45 and half the interval gone, pos = 0.45 + 0.05 * 0.5 = 0.475, which draws a
			// bar 213.75 wide inside the 450 frame.
			float link = (float) initLoadtime.timeElapsedInInterval()
					/ initLoadtime.timeInterval();
			float pos = loaded + 0.05f * link; // 0 is 0, 1 is 450

			// draw loading text
			g.drawString("Loading: " + lastLoaded, 320, 625);

			g.setColor(new Color(50, 150, 50, 255));
			g.fillRect(287, 650, pos * 450, 15); // x width * link

			g.setColor(new Color(100, 255, 100, 255));
			g.drawRect(287, 650, 450, 15); // position 287, y, and width 450
			g.setAntiAlias(true);
			g.drawImage(loadImage,
					512 - loadImage.getWidth() / 2,
					180);

		} else if (!boundImages) {
			boundImages = true;
		} else { // draw objects
			// The fade is drawn after the game, so it covers the game picture.
			game.draw(g);
			fade.draw(g);
		}
	}

	/**
	 * Used to determine if the screen is full screen
	 * 
	 * @return true if it's in full-screen mode
	 */
	public static boolean isFullScreen() {
		return container.isFullscreen();
	}

	@Override
	public void update(GameContainer container, int delta)
			throws SlickException {

		if (!goArtifact) {
			if (quit) {
				container.exit();
			}
			// On the start screen the cursor is moved here every frame, because mouseMoved
			// forwards only once game exists.
			Mouse.moveMouse(inp.getMouseX(), inp.getMouseY());
		} else if (!resourcesLoaded) {
			loadingResourceType();
		} else {
			if (setMouseTransparent.isOver()) {
				setMouseTransparent.reset();
			}
			
			if (!paused) {

				// This is a fixed-step catch-up. If logic is at most one step ahead, one move runs
				// and the frame time minus one step is added. Up to five extra moves then pay off
				// whole steps of backlog. Example: a 17 ms frame starting from 0 adds 12 ms, and
				// two catch-up moves bring it down to 2 ms, so three moves run in all. If logic is
				// more than a step ahead, the move is skipped and one step is credited back.
				if (accumulated > (-logicUpdate.timeInterval())) {
					game.move();
					accumulated += (logicUpdate.timeElapsed() - logicUpdate
							.timeInterval());
					updates = 0;
					while (accumulated > logicUpdate.timeInterval()
							&& updates < 5) {
						game.move();
						accumulated -= logicUpdate.timeInterval(); // this
																	// shouldn't
																	// accumulate
																	// endlessly
																	// and
																	// approach
																	// zero, as
																	// long as
																	// the game
																	// can run
																	// on the
																	// current
																	// settings
						updates++;
					}
				} else {
					accumulated += logicUpdate.timeInterval();
				}
			}
		}
		// The timer is reset in every phase, so the next timeElapsed covers exactly one frame.
		logicUpdate.reset();
	}

	/**
	 * Returns the value of paused
	 * 
	 * @return paused
	 */
	public static boolean isPaused() {
		return paused;
	}

	/**
	 * Method to pause the game
	 */
	public static void pause() {
		paused = true;
	}

	/**
	 * Method to resume the game
	 */
	public static void resume() {
		paused = false;
	}

	/**
	 * Method to register key presses
	 */
	@Override
	public void keyPressed(int key, char c) {
		// Keys are ignored until game exists. Left Ctrl+F toggles fullscreen after the key has
		// also been passed to game.
		if (game != null) {
			game.keyPress(container, key, c, inp);
			if (key == Keyboard.KEY_F && Keyboard.isKeyDown(Keyboard.KEY_LCONTROL)) {
				if(Resolution.isFullscreen()){
					Resolution.setWindowed();
				} else {
					Resolution.setFullscreen();
				}
			}

		}
	}

	/**
	 * Method to register clicks
	 */
	@Override
	public void mousePressed(int button, int x, int y) {
		if (game != null) {
			game.click(container, button, x, y);
		} else if (!goArtifact && y >= START_Y && y < START_Y + startActions.length * START_ROW) {
			startActions[(y - START_Y) / START_ROW].run();
		}
	}

	/**
	 * Shows the fullscreen modes and switches to fullscreen.
	 */
	void setFullscreen() throws LWJGLException {
		Resolution.setFullscreen();
		showModes(Resolution.getFSModes());
	}

	/**
	 * Shows the windowed modes and switches to a window.
	 */
	void setWindowed() throws LWJGLException {
		Resolution.setWindowed();
		showModes(Resolution.getNOFSModes());
	}

	/**
	 * Fills the start screen's mode list, selecting the mode in use if it is there.
	 */
	private void showModes(List<ModeRepresentation> modes) {
		modeDDisplay.getModel().setEntries(modes);
		// indexOf returns -1 when the current mode is not in the list, and Math.max turns that
		// into the first entry. The match uses ModeRepresentation.equals.
		modeDDisplay.setSelected(Math.max(0, modes.indexOf(new ModeRepresentation(Resolution.getCurrentMode()))));
	}

	private void drawStartScreen(Graphics g) {
		Font font = g.getFont();
		// These labels are in the same order as startActions and show each setting's current
		// state. Fullscreen shows "on" when WINDOW_MODE is false.
		String[] entries = { "Resolution:  " + modeDDisplay.getModel().getEntry(modeDDisplay.getSelected()),
				"Fullscreen:  " + (Configuration.WINDOW_MODE ? "off" : "on"),
				"Fill screen:  " + (Configuration.FILL_SCREEN ? "on" : "off"),
				"Background animations:  " + (BigPicSeqLoop.activeAnim ? "on" : "off"), "Open Artifact!", "Quit" };
		Utility.drawCentred(font, "Artifact", 120);
		for (int i = 0; i < entries.length; i++) {
			// Each label sits 20 below its row's top, inside the 60-high click band.
			Utility.drawCentred(font, entries[i], START_Y + i * START_ROW + 20);
		}
		// The cursor is drawn by Mouse on the start screen.
		Mouse.draw(g);
	}

	/**
	 * Method to register mouse dragged
	 */
	@Override
	public void mouseDragged(int oldx, int oldy, int newx, int newy) {
		if (game != null) {
			Mouse.moveMouse(newx, newy);
			game.mouseMoved(oldx, oldy, newx, newy);
		}
	}

	/**
	 * Method to register mouse moved
	 */
	@Override
	public void mouseMoved(int oldx, int oldy, int newx, int newy) {
		if (game != null) {
			Mouse.moveMouse(newx, newy);
			game.mouseMoved(oldx, oldy, newx, newy);
		}
	}

	/**
	 * Load resource type
	 * 
	 * @throws SlickException
	 */
	private void loadingResourceType() throws SlickException{
		// At most one step runs per call. Each branch needs the interval to be over and item at
		// its own index, then restarts the timer and advances item, so the fifteen steps take at
		// least 1.5 s. For example, item 2 loads sound and sets the bar to 0.20.
		if (initLoadtime.isOver() && item == 0) {
			loaded = 0.05f;
			lastLoaded = "Images";
			LoadResources.loadFonts();
			LoadResources.loadImages();
			initLoadtime.reset();
			item++;
		} else if (initLoadtime.isOver() && item == 1) {
			loaded = 0.15f;
			lastLoaded = "Images";
			LoadResources.loadBigGfx();
			initLoadtime.reset();
			item++;
		} else if (initLoadtime.isOver() && item == 2) {
			loaded = 0.20f;
			lastLoaded = "Sound";
			LoadResources.loadSound();
			initLoadtime.reset();
			item++;
		} else if (initLoadtime.isOver() && item == 3) {
			loaded = 0.30f;
			lastLoaded = "Sound";
			LoadResources.loadSplit();
			initLoadtime.reset();
			item++;
		} else if (initLoadtime.isOver() && item == 4) {
			loaded = 0.34f;
			lastLoaded = "Sound";
			LoadResources.loadSplit2();
			initLoadtime.reset();
			item++;
		} else if (initLoadtime.isOver() && item == 5) {
			loaded = 0.4f;
			lastLoaded = "Animations";
			LoadResources.loadSplit3();
			initLoadtime.reset();
			item++;
		} else if (initLoadtime.isOver() && item == 6) {
			loaded = 0.45f;
			lastLoaded = "Animations";
			LoadResources.loadTimestop();
			initLoadtime.reset();
			item++;
		} else if (initLoadtime.isOver() && item == 7) {
			loaded = 0.5f;
			lastLoaded = "Animations";
			LoadResources.loadSplit4();
			initLoadtime.reset();
			item++;
		} else if (initLoadtime.isOver() && item == 8) {
			loaded = 0.55f;
			lastLoaded = "Music";
			MusicPlayer.init();
			initLoadtime.reset();
			item++;
		} else if (initLoadtime.isOver() && item == 9) {
			loaded = 0.7f;
			lastLoaded = "Music";
			LoadResources.loadSheets();
			initLoadtime.reset();
			item++;
		} else if (initLoadtime.isOver() && item == 10) {
			loaded = 0.75f;
			lastLoaded = "Music";
			LoadResources.loadEffectSheets();
			initLoadtime.reset();
			item++;
		} else if (initLoadtime.isOver() && item == 11) {
			loaded = 0.8f;
			lastLoaded = "Music";
			LoadResources.loadBallSheet();
			initLoadtime.reset();
			item++;
		} else if (initLoadtime.isOver() && item == 12) {
			loaded = 0.9f;
			lastLoaded = "Configuration";
			LoadResources.loadBackgroundA();
			// Keys are read again here, after the earlier reads in main and init.
			Configuration.loadKeysFromJSONFile();
			initLoadtime.reset();
			item++;
		} else if (initLoadtime.isOver() && item == 13) {
			loaded = 0.95f;
			lastLoaded = "Highscores";
			LoadResources.loadBackgroundB();
			HighScores.load();
			LoadResources.loadText();
			initLoadtime.reset();
			item++;
		} else if (initLoadtime.isOver() && item == 14) {
			loaded = 1.0f;
			// GameFlow is created only after every resource step, since input and drawing wait on
			// game.
			game = new GameFlow();
			container.setMouseCursor(mouseImg, 0, 0);
			// From the next frame, update and render switch to play.
			resourcesLoaded = true;
			fade = new FadeFromColor(Color.black, 2);
			LevelAccess.initLevels();
		}
	}

}
