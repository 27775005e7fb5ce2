/*
 * Runs the game in Slick2D. main reads directory and environment properties, sets up logging, the
 * crypto provider and the native library path, waits for the display-mode dialog to set
 * Resolution.currentX, then wraps a new instance in a scaled or unscaled container and starts it.
 * Slick then calls init once and update and render each frame. Until loading finishes, update runs
 * the loading steps one at a time, spaced by initLoadtime, while render draws a progress bar. The
 * last step creates GameFlow and sets resourcesLoaded; from then on update drives game.move at a
 * fixed logic step, render draws the game and the fade, and input is forwarded to the game.
 */
package game;

import animation.FadeFromColor;

import gameScreens.Level;

import highscores.HighScores;

import input.Mouse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Security;

import javax.swing.SwingUtilities;

import loaders.LoadResources;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.lwjgl.input.Keyboard;
import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.BasicGame;
import org.newdawn.slick.Color;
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

public class ArtifactGame extends BasicGame implements Game,InputListener{
	private static final Logger log = Logger.getLogger(ArtifactGame.class);

	/**
	 * Defaults to Artifact's directory and is replaced in main when bitbreeds.file.root is set.
	 * Every resource path is this string plus a relative name, so it has to end in a separator.
	 */
	public static String WORKING_DIR = Artifact.WORKING_DIR;
	public static String CONFIG_DIR = ".";

	public static void setWorkingDir(String dir) {
		WORKING_DIR = dir;
	}

	/**
	 * When the directory is absent it tries a single mkdir and falls back to mkdirs when parents
	 * are missing. The path is recorded even if both calls fail.
	 */
	public static void setConfigDir(String dir) {
		File fileConfigDir = new File(dir);
		if (!fileConfigDir.exists()) {
			if (!fileConfigDir.mkdir()) {
				fileConfigDir.mkdirs();
			}

		}

		CONFIG_DIR = dir;
	}
	
	Input input;
	Level objects;
	GameFlow game;
	
	
	int minupdateInterval = 1;
	int maxupdateInterval = 1;
	int targetFPS = 100;
	/**
	 * Spaces the logic steps: update compares its elapsed time with its interval and resets it at
	 * the end of every frame.
	 */
	private static Timer  logicUpdate;
	/**
	 * Time owed to the logic loop, in Timer units. Positive means steps are behind and negative
	 * means the game ran ahead; init starts it at 0.
	 */
	private static long accumulated = 0;
	private static int updates = 0;
	
	Timer initLoadtime; 
	/**
	 * Index of the next loading step in loadingResourceType, from 0 to 14.
	 */
	int item = 0;
	Image mouseImg;
	Image loadImage;
	Image loadLogo;
	/**
	 * Progress fraction reached by the finished loading steps, from 0 to 1; render adds up to 0.05
	 * for the step in progress.
	 */
	static float loaded= 0; 
	static boolean paused = false;
	/**
	 * Set by the first render after loading, so that frame draws nothing; the game and fade are
	 * drawn from the next frame on.
	 */
	static boolean boundImages = false;
	private static Timer setMouseTransparent;
	private static boolean resourcesLoaded = false;


	/**
	 * Label shown above the progress bar on the loading screen; each loading step replaces it.
	 */
	private String lastLoaded = "animations";
	/**
	 * Set once in main and used by the static helpers and the input handlers; init's parameter of
	 * the same name shadows it.
	 */
	static AppGameContainer container;
	FadeFromColor fade;
	
	
	public ArtifactGame(String gamename)
	{
		super(gamename);
		
	}
	
	@SuppressWarnings("deprecation")
	public static void main(String[] args) {
		// Paths are WORKING_DIR + "name", as in Artifact, whose dirs the shared code reads.
		if (System.getProperty("bitbreeds.file.root") != null) {
			setWorkingDir(System.getProperty("bitbreeds.file.root") + File.separator);
			Artifact.setWorkingDir(WORKING_DIR);
		}
		if (System.getProperty("ApplicationSupportDirectory") != null) {
			setConfigDir(System.getProperty("ApplicationSupportDirectory") + File.separator);
			Artifact.setConfigDir(CONFIG_DIR);
		}

		// Entries from environment.properties are merged into the system properties. A missing or
		// unreadable file is only logged, and startup continues with the properties already set.
		try (FileInputStream in = new FileInputStream(WORKING_DIR + "environment.properties")) {
			System.getProperties().load(in);
		} catch (FileNotFoundException e) {
			log.error("File not found: " + e);
		} catch (IOException e) {
			log.error("IO failed: " + e);
		}

		// Logging is configured from the working directory, then BouncyCastle is registered as a
		// JCE security provider for later cryptographic calls.
		PropertyConfigurator.configure(WORKING_DIR + "log4j.properties");
		Security.addProvider(new BouncyCastleProvider()); 
		log.debug("Starting artifact");

		log.debug("WORKING_DIR: " + WORKING_DIR);
		log.debug("CONFIG_DIR: " + CONFIG_DIR);
		
		// Starts the version check on its own thread, so startup does not wait for it.
		GameVersion.initVersionMessage();

		log.debug("Finished sending initversionMessage");

		log.debug("Setting nativelibpath");
		String nativeLibPath = WORKING_DIR + "lib" + File.separator;
		// LWJGL reads org.lwjgl.librarypath to find its native libraries, so it is set before the
		// container is created below.
		System.setProperty("org.lwjgl.librarypath", nativeLibPath);
		log.debug("Finished setting nativelibpath to: " + nativeLibPath);

		// The display-mode dialog: Resolution records its choice, Quit or closing it exits.
		SwingUtilities.invokeLater(() -> new ResolutionWindow("Artifact"));
		try {
			// Polls every 100 ms until the dialog's choice makes currentX non-zero. An interrupt
			// ends main without opening the game window.
			while (Resolution.currentX == 0) {
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			return;
		}

		log.debug("Creating game window");
		try {
			
			// Windows no larger than 1024x768, and larger ones with fill chosen, get a
			// ScalableGame that draws at the base resolution and scales to the window. For
			// example, 800x600 scales the game down, and 1920x1080 with fill scales it up. Larger
			// windows without fill run the game unscaled, and render translates it to the centre.
			if(Resolution.currentX <= Resolution.xBaseResolution && Resolution.currentY <= Resolution.yBaseResolution)
			{
				
				
				container = new AppGameContainer(new ScalableGame(new ArtifactGame("Barrack"),Resolution.xBaseResolution,Resolution.yBaseResolution,true));
				
			
			}
			else if(Resolution.fill)
			{
				container = new AppGameContainer(new ScalableGame(new ArtifactGame("Barrack"),Resolution.xBaseResolution,Resolution.yBaseResolution,true));
				
				
				
			}
			else
			{
				
				
				container = new AppGameContainer(new ArtifactGame("Barrack"));
				
			}
			
			// Whichever wrapper was built, the window gets the mode chosen in the dialog, set
			// before start opens it.
			container.setDisplayMode(Resolution.currentX,Resolution.currentY,Resolution.fullscreen);
			container.start();
			log.debug("Finished creating game window");
		} catch (SlickException e) {
			log.error("Interrupted",e);
		}

	}

	/**
	 * Saves statistics and configuration only once loading has finished, so a close during the
	 * loading screen writes nothing. Returning true lets the window close.
	 */
	@Override
	public boolean closeRequested() {
		if (resourcesLoaded) {
			Statistics.saveGameStats();
			Statistics.saveTimeGameStats();
			Configuration.saveConfigToJSONFile();
		}
		container.exit();
		return true;
	}

	@Override
	public String getTitle() {
		return "Artifact";
	}

	/**
	 * Sets line rendering, key bindings and frame rate, then registration, start strings and
	 * timers. With deferred loading off, the initial resources load at once, so the transparent
	 * cursor and both loading images exist before the first loading screen is drawn.
	 */
	@Override
	public void init(GameContainer container) throws SlickException {
		Renderer.getLineStripRenderer().setAntiAlias(true);
		Renderer.getLineStripRenderer().setLineCaps(true);
		Renderer.getLineStripRenderer().applyGLLineFixes();
		Configuration.loadKeysFromJSONFile();
		container.setTargetFrameRate(targetFPS); 
	
		GameRegistration.init();
		GameRegistration.checkKey(); 
		
		StartStrings.init();
		
		
		
		HintMessageAccess.reset();
		// The logic step is a thousandth of this cursor timer (5000000 against 5000000000) and a
		// twentieth of the loading step spacing (against 100000000).
		setMouseTransparent = new Timer(5000000000L);
		logicUpdate= new Timer(5000000L);
		// Reset together with the timers, so the fixed-step loop starts with no debt.
		accumulated = 0;
		LoadingList.setDeferredLoading(false);
		Configuration.init(container);

		LoadResources.initPreLoaders();
		LoadResources.loadInitial();

		input = container.getInput();
		// An unscaled window centres the game area, so the pointer is moved by as much.
		if (Resolution.translateX != 0 || Resolution.translateY != 0) {
			input.setOffset(-Resolution.translateX, -Resolution.translateY);
		}

		// The system cursor is replaced by a transparent image with its hotspot at the top left.
		mouseImg = LoadResources.getGraphics("transparent");

		container.setMouseCursor(mouseImg, 0, 0);

		container.setForceExit(true);
		container.setMouseGrabbed(false);
		container.setClearEachFrame(true);
		container.setUpdateOnlyWhenVisible(false);
		container.setAlwaysRender(true);
		container.setShowFPS(false);
		loadImage = new Image(WORKING_DIR + "images/loadingText2.png", false,
				Image.FILTER_LINEAR);
		loadLogo = new Image(WORKING_DIR + "images/loadingLogo.png",
				false, Image.FILTER_LINEAR);
		// Spaces the loading steps; each step in loadingResourceType waits until this timer is
		// over.
		initLoadtime = new Timer(100000000L); 
	}

	@Override
	public void render(GameContainer container, Graphics graphics)
			throws SlickException {
		
		graphics.setBackground(Color.black);
		graphics.clear();
		graphics.setAntiAlias(true);
		
		// Line width shrinks as the window grows taller. At 1080 rows it is 768/1080, about 0.71,
		// which a 1080/768 scale turns back into one pixel.
		graphics.setLineWidth((float) Resolution.yBaseResolution/Resolution.currentY);
		
		// unscaled larger window: center the 1024x768 area
		if(!Resolution.fill)
		{
			if(Resolution.currentX > Resolution.xBaseResolution || Resolution.currentY > Resolution.yBaseResolution)
			{
				graphics.translate(Resolution.translateX, Resolution.translateY);
				// The clip keeps drawing inside the translated 1024x768 game area, so nothing
				// spills into the borders.
				graphics.setWorldClip(0, 0,Resolution.xBaseResolution,Resolution.yBaseResolution);
				
				
				
			}
			
		}
		
		if (!resourcesLoaded) {
				// The loading screen uses base coordinates: the start string is centred by its
				// width, and the 450-wide bar runs from x=287 to 737, centred on 512.
				int width = graphics.getFont().getWidth(StartStrings.selectedstring);
				graphics.drawString(StartStrings.selectedstring, (Resolution.xBaseResolution-width)/2, 700);
				
				// progress of the current step is interpolated from the load timer
				float progress = loaded + 0.05f*((float)initLoadtime.timeElapsedInInterval()/initLoadtime.timeInterval());
				graphics.drawString("Loading: " + lastLoaded, 320, 625);
				graphics.setColor(new Color(50,150,50,255));
				// The fill is 450 times progress. For example, loaded 0.2 halfway through a step
				// gives 0.225, about 101 pixels.
				graphics.fillRect(287, 650, 450*progress, 15);
				graphics.setColor(new Color(100,255,100,255));
				graphics.drawRect(287, 650, 450, 15);
				
				graphics.setAntiAlias(true);
				graphics.drawImage(loadImage,512 - loadImage.getWidth()/2, 180);
				
				
		} else  {
			
			if(!boundImages)
			{
				boundImages = true;
				
			}
						
				
			else
			{
				// The fade is drawn after the game so that it covers it.
				game.draw(graphics);
				fade.draw(graphics);
				
			}
			
		}
		
		
	
	}

	
	public static boolean isFullScreen()
	{
		return container.isFullscreen();
	}
	/**
	 * Toggles fullscreen on the container opened in main; a failure is only printed.
	 */
	public static void switchWindow() {
	        // switch the parity of being in fullscreen
	       	try {
				container.setFullscreen(!container.isFullscreen());
			} catch (SlickException e) {
				e.printStackTrace();
			}
	}

	@Override
	public void update(GameContainer container, int delta) throws SlickException {
		
		
		if(!resourcesLoaded)
		{
			loadingResourceType() ;
		}
		else
		{
			if (setMouseTransparent.isOver()) {
				setMouseTransparent.reset();
			}
			if (!paused) {
				if(accumulated > -logicUpdate.timeInterval())
				{
					
					game.move();
					
					accumulated += logicUpdate.timeElapsed() - logicUpdate.timeInterval();
					 updates = 0;
					// catch up on missed logic steps, at most 5 per frame
					while(accumulated > logicUpdate.timeInterval() && updates < 5)
					{
						game.move();
						accumulated -= logicUpdate.timeInterval();
						updates++;
					}
					
				}
				else
				{
					// A skipped frame repays one interval without reading the timer. For example,
					// -I becomes 0, and the next frame steps again.
					accumulated += logicUpdate.timeInterval();
				}
				
			}
			

		}
		// Reset on every frame, loading included, so the elapsed time always covers just the last
		// frame.
		logicUpdate.reset();
		
		
	}
	public static boolean isPaused()
	{
		return paused;
		
	}
	/**
	 * Only stops update from running logic steps; render keeps drawing the game.
	 */
	@SuppressWarnings("static-access")
	public static void pause()
	{
		paused = true;
	}
	@SuppressWarnings("static-access")
	public static void resume()
	{
		paused = false;
	}
	
	
	/**
	 * Keys are ignored until loading has created the game. Ctrl+F with the left control key
	 * toggles fullscreen after the game has seen the key.
	 */
	@Override
	public void keyPressed(int key, char c) {
		if(game != null)
		{
			game.keyPress(container,key, c, input);
			if (key == Input.KEY_F) {
				if (Keyboard.isKeyDown(Input.KEY_LCONTROL)) {
					switchWindow();
				}

			}
		
		}
	}
	
	@Override
	public void mousePressed(int button, int x, int y) {

		if(game != null)
		{
			game.click(container,button,x, y);
		}
		
	}

	/**
	 * Drags are handled like moves: Mouse records the new position before the game receives it.
	 */
	@Override
	public void mouseDragged(int oldx, int oldy, int newx, int newy) {

		if(game != null)
		{
			Mouse.moveMouse(newx, newy);
			game.mouseMoved(oldx,oldy,newx,newy);
		}
		
	}
	@Override
	public void mouseMoved(int oldx, int oldy, int newx, int newy) {
		
		if(game != null)
		{
			Mouse.moveMouse(newx, newy);
			game.mouseMoved(oldx,oldy,newx,newy);
		}
		
	}

	/**
	 * Runs at most one step per call, and only once initLoadtime is over, so steps are at least
	 * one timer interval apart and frames between them still render. Each step sets the progress
	 * base and label, loads its group, restarts the timer and advances item. Step 14 builds
	 * GameFlow and sets resourcesLoaded, so update stops calling this; it also starts the fade
	 * from black and initialises the levels.
	 */
	private void loadingResourceType() throws SlickException {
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
			loaded = 0.2f;
			lastLoaded = "Sound";
			LoadResources.loadSound();
			initLoadtime.reset();
			item++;
		} else if (initLoadtime.isOver() && item == 3) {
			loaded = 0.3f;
			lastLoaded = "Sound";
			LoadResources.loadSplit();
			initLoadtime.reset();
			item++;
		}else if (initLoadtime.isOver() && item == 4) {
			loaded = 0.34f;
			lastLoaded = "Sound";
			LoadResources.loadSplit2();
			initLoadtime.reset();
			item++;
		}else if (initLoadtime.isOver() && item == 5) {
			loaded = 0.4f;
			lastLoaded = "Animations";
			LoadResources.loadSplit3();
			initLoadtime.reset();
			item++;
		}else if (initLoadtime.isOver() && item == 6) {
			loaded = 0.45f;
			lastLoaded = "Animations";
			LoadResources.loadTimestop();
			initLoadtime.reset();
			item++;
		}else if (initLoadtime.isOver() && item == 7) {
			loaded = 0.5f;
			lastLoaded = "Animations";
			LoadResources.loadSplit4();
			initLoadtime.reset();
			item++;
		}else if (initLoadtime.isOver() && item == 8) {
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
			
			loaded = 1f;
			game = new GameFlow();
			// The transparent cursor is applied again now that loading is done.
			container.setMouseCursor(mouseImg, 0, 0);
			resourcesLoaded = true;
			fade = new FadeFromColor(Color.black,2);
			LevelAccess.initLevels();

		}

	}

}
