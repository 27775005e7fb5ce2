/*
 * Holds the version notice for the running build. setMessage copies the message and the display
 * and exists flags out of a JSON object, and the getters report them. initVersionMessage only
 * starts an EncryptedGetGameVersion task on a new thread and returns at once.
 */
package game;

import communication.EncryptedGetGameVersion;

import net.minidev.json.JSONObject;

import org.apache.log4j.Logger;

public class GameVersion {
	public static String ARTIFACT_VERSION = "1.0.0";
	private static String versionMessage = null;
	private static boolean displayMessage = false;
	private static boolean exists = false;
	private static final Logger log = Logger.getLogger(GameVersion.class);
	
	public static boolean shouldDisplayMessage(){
		return displayMessage;
	}
	
	public static boolean hasMessage(){
		if(versionMessage == null){
			return false;
		}
		else{
			return true;
		}
	}
	
	public static void setMessage(JSONObject jsonObject) {
		if(jsonObject != null){
			versionMessage = (String)jsonObject.get("message");
			displayMessage = (Boolean)jsonObject.get("display");
			exists = (Boolean)jsonObject.get("exists");
			log.debug("Existing version: " + exists);
			log.debug("Display message: " +displayMessage);
			log.debug("Message: " + versionMessage);
			
			if(displayMessage){
				
			}
		}
		else{
			// A null object clears only the message; both flags keep their previous values.
			versionMessage = null;
			log.debug("No message data");
		}
	}
	
	public static String getMessage(){
		return versionMessage;
	}

	public static void initVersionMessage()
	{
		new Thread(new EncryptedGetGameVersion()).start();
	}
	
}
