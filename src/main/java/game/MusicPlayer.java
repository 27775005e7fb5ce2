package game;

import org.newdawn.slick.Music;
import org.newdawn.slick.SlickException;

public class MusicPlayer {

	private static Music music;

	/**
	 * Loads the music and starts it looping.
	 */
	public static void init() throws SlickException {
		music = new Music(Artifact.WORKING_DIR + "sounds/music.wav");
		music.loop();
	}
}
