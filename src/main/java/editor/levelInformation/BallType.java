/*
 * The ball kinds a level can list, stored by name in JSON.
 */
package editor.levelInformation;

public enum BallType {
	FOLLOW, GRAVITYBALL, IGNORETIMESLOW, INVISIBLE, MORPHBALL
}
