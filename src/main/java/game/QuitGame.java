package game;

/**
 *	Just a runnable to set the boolean quit in Artifact to true
 *
 */
class QuitGame implements Runnable {
	final Artifact artifact;
	QuitGame(Artifact artifact){
		this.artifact = artifact;
	}
	
	@Override
	public void run() {
		// Only sets the flag; nothing exits in this runnable.
		artifact.quit = true;
	}
}
