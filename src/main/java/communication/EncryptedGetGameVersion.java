/*
 * Fetches a version message from the server over the encrypted JSON channel and stores the reply,
 * or null, through GameVersion.setMessage. The public key is loaded first because
 * SendEncryptedJSON encrypts with the key that ReadPublicKey installs. Each wait polls every 100
 * ms and is bounded by the same timeout timer, which is reset before each wait. main loads log and
 * environment properties from the working directory and runs the check on the calling thread.
 */
package communication;

import communication.encryption.SendEncryptedJSON;

import game.GameVersion;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.minidev.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import timer.Timer;

public class EncryptedGetGameVersion implements Runnable{

	private static final Logger log = Logger.getLogger(EncryptedGetGameVersion.class);
	String url = Paths.getServiceEnvironment().getBase()+"getGameVersion.php";
	private Timer timeOutTimer = new Timer(10);
	
	public static void main (String[] args) throws FileNotFoundException, IOException{
		PropertyConfigurator.configure("log4j.properties");
		try (FileInputStream in = new FileInputStream("environment.properties")) {
			System.getProperties().load(in);
		}
		new EncryptedGetGameVersion().run();
	}
	
	@Override
	public void run() {
		timeOutTimer.reset();
		ReadPublicKey readPublicKey = new ReadPublicKey(Paths.getServiceEnvironment().getBase()+"pubkey.der");
		readPublicKey.start();
		
		// A timeout here does not stop the run, so the request is sent whether or not the key was
		// loaded.
		while(!readPublicKey.isDone()&&!timeOutTimer.isOver()){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				log.debug(e.getMessage());
			}
		}
		
		timeOutTimer.reset();
		
		JSONObject out = new JSONObject();
		out.put("Version", GameVersion.ARTIFACT_VERSION);
		SendEncryptedJSON json = new SendEncryptedJSON(out,url);
		json.start();
		
		while(!json.hasFailed()&&!json.hasResult()&&!timeOutTimer.isOver()){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				log.error(e,e);
			}
		}
		
		// Once the timer has run out, the attempt counts as no response even if a result arrives
		// later.
		if(json.hasFailed()||timeOutTimer.isOver()){
			log.debug("No server response");
			GameVersion.setMessage(null);
		} else{
			GameVersion.setMessage(json.getResult());
		}
		
		log.debug("Finished version message!");
	}

}
