/*
 * Lists the display modes LWJGL reports and tracks the mode the player chose. setResolution
 * records the choice in static fields that ArtifactGame reads while opening its window, and saves
 * it to Configuration. Once init has been given the container and ScalableGame, setResolution also
 * applies the mode. init builds the fullscreen list, with the desktop mode first, and the windowed
 * list of 4:3 modes no larger than the desktop. It keeps an index into each list, which the
 * next-mode methods step through with wraparound.
 */
package game;

import java.util.ArrayList;
import java.util.Collections;

import animation.BigPicSeqLoop;

import org.apache.log4j.Logger;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.ScalableGame;
import org.newdawn.slick.SlickException;

import vector.Vector2d;

public class Resolution {
	
	private static final Logger log = Logger.getLogger(Resolution.class);
	
	private static ArrayList<ModeRepresentation> fsModes = new ArrayList<ModeRepresentation>();
	private static ArrayList<ModeRepresentation> windowedModes = new ArrayList<ModeRepresentation>();
	/**
	 * Null until init runs; getHeight, getWidth, isFullscreen and the mode-switching methods need
	 * it set.
	 */
	private static AppGameContainer container = null;
	private static ScalableGame scalableGame = null;

	/**
	 * Indices of the current mode in fsModes and windowedModes. init points them at the desktop
	 * mode and the widest 4:3 windowed mode, or -1 when indexOf finds no match.
	 */
	private static int fsMode = 0;
	private static int noFsMode = 0;
	/**
	 * The game's base drawing area, which scaling and centring are computed from.
	 */
	static int xBaseResolution = 1024;
	static int yBaseResolution = 768;

	/** The chosen mode; 0 until setResolution records one. */
	public static int currentX = 0;
	public static int currentY = 0;
	public static boolean fill = false;
	public static boolean fullscreen = false;
	/** Where a larger window that is not filled draws the 1024x768 game area. */
	public static int translateX = 0;
	public static int translateY = 0;
	
	/**
	 * Must run before the mode-switching methods, since they read the container and the lists set
	 * here.
	 */
	public static void init(AppGameContainer appGameContainer,ScalableGame scalableGame) {
		Resolution.container = appGameContainer;
		
		Resolution.scalableGame = scalableGame;
		
		fsModes = getFSModes();
		windowedModes = getNOFSModes();
		
		fsMode = fsModes.indexOf(findDefaultMode());
		noFsMode = windowedModes.indexOf(findDefaulModeNOFS());
		
		
	}
	
	/**
	 * In fullscreen this reports the screen's size; windowed, the container's size.
	 */
	public static int getHeight()
	{
		if(container.isFullscreen())
		{
			return container.getScreenHeight();
		}
		else
		{
			return container.getHeight();
		}
	}
	
	public static int getWidth()
	{
		if(container.isFullscreen())
		{
			return container.getScreenWidth();
		}
		else
		{
			return container.getWidth();
		}
	}
	/**
	 * Switches to the desktop size in fullscreen and records it in Configuration as filled. If the
	 * switch throws, the error is printed and the Configuration values stay unchanged.
	 */
	public static void setFullscreen()
	{
		try {			
			log.debug("Going fullscreen");			
			container.setDisplayMode(container.getScreenWidth(),container.getScreenHeight(), true);						
			Configuration.FILL_SCREEN = true;
			Configuration.RESOLUTION_X = container.getScreenWidth();
			Configuration.RESOLUTION_Y = container.getScreenHeight();
			
		} catch (SlickException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets to windowed mode.
	 */
	public static void setWindowed()
	{
		try {			
			log.debug("Going windowed");
			log.debug("windowedmodes: " + windowedModes);
			log.debug("Screen Width: " + container.getScreenWidth() + "Screen  Height:" + container.getScreenHeight());
			log.debug("Width: " + container.getWidth() + "  Height:" + container.getHeight());
			// Uses the windowed mode at noFsMode, which the fullscreen methods leave alone, so the
			// selected window size is reused when returning to a window.
			DisplayMode mode = windowedModes.get(noFsMode).mode;						
			container.setDisplayMode(mode.getWidth(), mode.getHeight(), false);	
			Configuration.FILL_SCREEN = false;
			
			
			log.debug("Screen Width: " + container.getScreenWidth() + "Screen  Height:" + container.getScreenHeight());
			log.debug("Width: " + container.getWidth() + "  Height:" + container.getHeight());
			
		} catch (SlickException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes the ScalableGame recompute its scale after the display size changes.
	 */
	public static void recalculate()
	{

		try {
			scalableGame.recalculateScale();
		} catch (SlickException e) {			
			e.printStackTrace();
		}

	}
	
	public static boolean isFullscreen() {
		return container.isFullscreen();		
	}
	
	/**
	 * Returns the mode after the current one without selecting it, wrapping to index 0; for
	 * example, index 2 of 3 gives index 0. An empty list makes the modulo throw
	 * ArithmeticException.
	 */
	public static ModeRepresentation getNextFSMode() {
		log.info("noFsMode" + noFsMode + " windowedModes.size()" + fsModes.size());
		return fsModes.get((fsMode + 1) % fsModes.size());
	}
	
	public static ModeRepresentation getNextNOFSMode() {
		log.info("noFsMode" + noFsMode + " windowedModes.size()" + windowedModes.size());
		return windowedModes.get((noFsMode + 1) % windowedModes.size());
	}
	
	public static Vector2d getDisplacement()
	{
		if(isFullscreen())
		{
			// Half the gap on each side. For example, a 1920x1080 screen scales the 1024x768 area
			// to 1440x1080, which gives 240.
			double scale = Math.min(container.getWidth() / (double) xBaseResolution, container.getHeight() / (double) yBaseResolution);
			return new Vector2d(Math.abs(container.getWidth() - xBaseResolution * scale)/2.0, Math.abs(container.getHeight() - yBaseResolution * scale)/2.0);
			 
		}
		return new Vector2d(0,0);
	}
	
	public static void setNextFSMode() {
		

	}
	
	/**
	 * Advances noFsMode with the same wraparound, applies that mode as a window and records its
	 * size. The Configuration values are written even if the switch fails.
	 */
	public static void setNextWindowedMode() {
		ModeRepresentation currentMode = getNextNOFSMode();

		log.info("Setting Mode: " + currentMode);
		noFsMode = (noFsMode+1) % windowedModes.size();
		
		try {
			container.setDisplayMode(
					currentMode.getMode().getWidth(), 
					currentMode.getMode().getHeight(),
					false);
			
			
		} catch (SlickException e) {			
			e.printStackTrace();
		}
		Configuration.FILL_SCREEN = false;
		Configuration.RESOLUTION_X = currentMode.getMode().getWidth();
		Configuration.RESOLUTION_Y = currentMode.getMode().getHeight();
	}
	

	/**
	 * Starts from the desktop mode and keeps the first mode of each distinct width and height,
	 * ignoring depth and refresh rate. After sorting by ModeRepresentation's ordering, a desktop
	 * entry is inserted at index 0, so index 0 is always the desktop.
	 */
	public static ArrayList<ModeRepresentation> getFSModes() {
		DisplayMode[] modes = null;
		try {
			modes = Display.getAvailableDisplayModes();
		} catch (LWJGLException e) {
			
			e.printStackTrace();
		}
		boolean sameResolution = false;


		ArrayList<DisplayMode> filteredModes = new ArrayList<DisplayMode>();

		filteredModes.add(Display.getDesktopDisplayMode());

		for (int i = 0; i < modes.length; i++) {
			for (DisplayMode mode : filteredModes) {
				if (mode.getHeight() == modes[i].getHeight()
						&& mode.getWidth() == modes[i].getWidth()) {								
					sameResolution = true;
					break;
				}				
			}
			
			if (sameResolution == false) {				
				filteredModes.add(modes[i]);
			}

			sameResolution = false;
		}

		ArrayList<ModeRepresentation> allModes = new ArrayList<ModeRepresentation>();
		for (DisplayMode mode : filteredModes) {
			allModes.add(new ModeRepresentation(mode));
		}
		
		
		// desktop mode always comes first
		allModes.remove(new ModeRepresentation(Display.getDesktopDisplayMode()));
		
		Collections.sort(allModes);
		allModes.add(0, new ModeRepresentation(Display.getDesktopDisplayMode()));
		
		return allModes;
	}


	public static ModeRepresentation findDefaultMode() {
		
		return new ModeRepresentation(Display.getDesktopDisplayMode());
	}		
	
	public static ModeRepresentation findDefaulModeNOFS() {
		
		ModeRepresentation foundMode = null;		
		
		for (ModeRepresentation mode : getNOFSModes()) {
			if(foundMode == null){
				
				foundMode = mode;
				
			}else{
				int foundHeight = foundMode.getMode().getHeight();
				int foundWidth = foundMode.getMode().getWidth();
				int modeHeight = mode.getMode().getHeight();
				int modeWidth = mode.getMode().getWidth();
				// These ratios use integer division, so 1024/768 and 1600/1200 both give 1. Every
				// mode from getNOFSModes is exactly 4:3 and passes, so the loop ends on the widest
				// mode, or returns null when the list is empty.
				int modeRatio = modeWidth/modeHeight;
				int origRatio = Resolution.xBaseResolution/ Resolution.yBaseResolution;
				
				if(modeWidth > foundWidth && modeRatio == origRatio){
					foundMode = mode;
				}else{					
					if(modeHeight > foundHeight && modeRatio == origRatio){
						foundMode = mode;
					}
				}
			}
		}
		
		return foundMode;
	}	
	
	public static ArrayList<ModeRepresentation> getNOFSModes() {
		DisplayMode[] modes = null;
		try {
			modes = Display.getAvailableDisplayModes();
		} catch (LWJGLException e) {
			
			e.printStackTrace();
		}
		boolean sameResolution = false;


		ArrayList<DisplayMode> filteredModes = new ArrayList<DisplayMode>();

		for (int i = 0; i < modes.length; i++) {
			if (modes[i].getHeight() <= Display.getDesktopDisplayMode().getHeight() && modes[i].getWidth() <= Display.getDesktopDisplayMode().getWidth()) {
				// Keeps only modes within the desktop size whose ratio equals 1024/768 exactly as
				// doubles; for example, 1280x960 passes but 1280x1024 does not.
				if((double)modes[i].getWidth()/modes[i].getHeight() == (double)Resolution.xBaseResolution/Resolution.yBaseResolution){
				// Later modes with an already kept width and height are dropped, whatever their
				// depth or frequency.
				for (DisplayMode mode : filteredModes) {
					if (mode.getHeight() == modes[i].getHeight()
							&& mode.getWidth() == modes[i].getWidth()) {								
						sameResolution = true;
						break;
					}				
				}
				
				if ((sameResolution == false) && (modes[i].getHeight() <= Display.getDesktopDisplayMode().getHeight())){				
					filteredModes.add(modes[i]);
				}
	
				sameResolution = false;
				}
			}
		}

		ArrayList<ModeRepresentation> allModes = new ArrayList<ModeRepresentation>();
		for (DisplayMode mode : filteredModes) {
			allModes.add(new ModeRepresentation(mode));
		}		
		
		// No desktop entry is forced first here; the order is ModeRepresentation's alone.
		Collections.sort(allModes);
		return allModes;
	}

	/**
	 * @return the display mode in use, before the game window opens the desktop's
	 */
	public static DisplayMode getCurrentMode() {
		return Display.getDisplayMode();
	}

	/**
	 * Records the chosen mode, saves it as the player's settings and, once the game window exists,
	 * switches it to that mode.
	 */
	public static void setResolution(ModeRepresentation mode, boolean fullscreen, boolean fill, boolean animations) throws LWJGLException {
		currentX = mode.getMode().getWidth();
		currentY = mode.getMode().getHeight();
		Resolution.fullscreen = fullscreen;
		Resolution.fill = fill;
		// Centring applies only to an unfilled mode larger than 1024x768 in either direction. For
		// example, 1920x1080 gives offsets (1920-1024)/2 = 448 and (1080-768)/2 = 156.
		boolean centred = !fill && (currentX > xBaseResolution || currentY > yBaseResolution);
		translateX = centred ? (currentX - xBaseResolution) / 2 : 0;
		translateY = centred ? (currentY - yBaseResolution) / 2 : 0;
		BigPicSeqLoop.activeAnim = animations;
		log.info("Resolution: " + mode + " fullscreen: " + fullscreen + " fill: " + fill);
		// Before init the container is null, so at startup only the fields and settings change,
		// and ArtifactGame opens the window at this mode. Afterwards, a failed switch is rethrown
		// as LWJGLException before the scale is recalculated or the settings are saved.
		if (container != null) {
			try {
				container.setDisplayMode(currentX, currentY, fullscreen);
			} catch (SlickException e) {
				throw new LWJGLException(e);
			}
			recalculate();
		}
		// Saved at once, so loading's re-read of the config file reads the choice.
		Configuration.setMode(currentX, currentY, fullscreen);
		Configuration.saveConfigToJSONFile();
	}
}
