/*
 * Handles the start screen's apply entry. It copies the width and height of the display mode
 * selected in the artifact's mode list into the configured resolution. It then applies that mode
 * with the current window, fill and animation settings.
 */
package game;

import animation.BigPicSeqLoop;

import org.lwjgl.LWJGLException;

/**
 * Runnable to apply the selected resolution and start the game
 *
 */
class ApplyResolution implements Runnable {

	final Artifact artifact;
	ApplyResolution(Artifact artifact){
		this.artifact = artifact;
	}
	@Override
	public void run() {
		startArtifact();	
	}
	
	private void startArtifact(){
		try {
			Configuration.RESOLUTION_X = artifact.modeDDisplay.getModel()
					.getEntry(artifact.modeDDisplay.getSelected()).getMode().getWidth();
			Configuration.RESOLUTION_Y = artifact.modeDDisplay.getModel()
					.getEntry(artifact.modeDDisplay.getSelected()).getMode().getHeight();

			Resolution.setResolution(artifact.modeDDisplay.getModel()
					.getEntry(artifact.modeDDisplay.getSelected()),
					!Configuration.WINDOW_MODE, Configuration.FILL_SCREEN, BigPicSeqLoop.activeAnim);
		} catch (LWJGLException e) {
			e.printStackTrace();
		}
		// This is reached even when applying the mode throws, so the artifact still leaves the
		// start screen and begins loading.
		artifact.goArtifact = true;
	}
}
