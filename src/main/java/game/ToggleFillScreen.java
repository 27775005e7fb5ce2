package game;

/**
 * Runnable to Toggle whether the game fills the screen
 *
 */
class ToggleFillScreen implements Runnable {
	final Artifact artifact;
	ToggleFillScreen(Artifact artifact){
		this.artifact = artifact;
	}
	@Override
	public void run(){
		// Only flips the flag; ApplyResolution passes it to setResolution.
		Configuration.FILL_SCREEN = ! Configuration.FILL_SCREEN;
	}
}
