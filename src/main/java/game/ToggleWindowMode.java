package game;

import org.apache.log4j.Logger;
import org.lwjgl.LWJGLException;

/**
 * Runnable to Toggle between fullscreen and windowed
 *
 */
class ToggleWindowMode implements Runnable {
	private static final Logger log = Logger.getLogger(Artifact.class);
	final Artifact artifact;
	ToggleWindowMode(Artifact artifact){
		this.artifact = artifact;
	}
	@Override
	public void run() {
		log.info("Click");

		// The flag is flipped before switching, false here leads to setFullscreen; afterwards it
		// follows the window, so a failed switch leaves it as it was.
		Configuration.WINDOW_MODE = !Configuration.WINDOW_MODE;
		if (!Configuration.WINDOW_MODE) {
			try {
				artifact.setFullscreen();
			} catch (LWJGLException e1) {
				log.debug("Fullscreen failed ", e1);
			}
		} else {
			try {
				artifact.setWindowed();
			} catch (LWJGLException e) {
				log.debug("Fullscreen failed ", e);
			}
		}
		Configuration.WINDOW_MODE = !Resolution.isFullscreen();
	}
}
