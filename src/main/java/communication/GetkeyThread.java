/*
 * Fetches a key string from the server's key service, stores the whole body in
 * HighScores.RESPONSE_STRING and marks the server as responding. It then starts a SendThread for
 * the entry, and that thread reads the string. On any exception the flag is set false and no send
 * is started.
 */
package communication;

import highscores.Entry;
import highscores.HighScores;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.log4j.Logger;

@Deprecated
public class GetkeyThread extends Thread{
	private static final Logger log = Logger.getLogger(GetkeyThread.class);
	private Entry entry;
	public GetkeyThread(Entry entry){
		this.entry = entry;
	}
	@Override
	public void run(){
		//Getting the key for encryption from the server
		try {
			URL url = new URL(Paths.getServiceEnvironment().getBase()+"getKey.php");
			URLConnection conn = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String res = "";
			log.debug("Response:");
			String line;
			while ((line = in.readLine()) != null) {
				// Lines are concatenated without separators.
				res += line;
			}
			HighScores.RESPONSE_STRING = res;
			log.debug(res);
			HighScores.SERVER_RESPONDS = true;

			in.close();
			new Thread(new SendThread(entry)).start();
		} catch (Exception e) {
			log.error(e,e);
			HighScores.SERVER_RESPONDS = false;
		}
		
	}
	
}
