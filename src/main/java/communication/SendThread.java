/*
 * Submits a high-score entry to the server as a URL-encoded POST and logs the reply without
 * interpreting it. It reads HighScores.RESPONSE_STRING, which GetkeyThread fills before starting
 * this thread once its key request succeeds. Only a failure changes shared state, by setting
 * SERVER_RESPONDS to false.
 */
package communication;

import game.Configuration;
import game.LevelAccess;
import game.Utility;

import highscores.Entry;
import highscores.HighScores;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.log4j.Logger;

@Deprecated
public class SendThread extends Thread implements Runnable{
	private static final Logger log = Logger.getLogger(SendThread.class);
	Entry entry;
	
	public SendThread(Entry entry){
		this.entry = entry;
	}
	@Override
	public void run(){
		try {
			// The post checksum is the SHA-1 of a fixed prefix followed by name, level and points
			// with no separators. For example, name "Ann", level 3 and 500 points append
			// "Ann3500".
			String preChecksum = "CHECKSUM_SALT_PLACEHOLDER"+entry.getName()+entry.getLevel()+entry.getPoints();
			// The identifier hashes a fixed prefix plus the server-supplied response string, which
			// links this post to the preceding key request.
			String preIdentifier = "IDENTIFIER_SALT_PLACEHOLDER"+HighScores.RESPONSE_STRING;
			String data = URLEncoder.encode("Name", "UTF-8") + "=" + URLEncoder.encode(entry.getName(), "UTF-8");
			data += "&" + URLEncoder.encode("Level", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(entry.getLevel()), "UTF-8");
			data += "&" + URLEncoder.encode("Points", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(entry.getPoints()), "UTF-8");
			// This Checksum comes from the loaded levels and is separate from the entry-based
			// PostChecksum.
			data += "&" + URLEncoder.encode("Checksum", "UTF-8") + "=" + URLEncoder.encode(LevelAccess.levels.getChecksum(), "UTF-8");
			data += "&" + URLEncoder.encode("Difficulty", "UTF-8") + "=" + URLEncoder.encode(Configuration.DIFFICULTY.getShortName(), "UTF-8");
			data += "&" + URLEncoder.encode("PostChecksum", "UTF-8") + "=" + URLEncoder.encode(Utility.sha1(preChecksum), "UTF-8");
			data += "&" + URLEncoder.encode("Identifier", "UTF-8") + "=" + URLEncoder.encode(Utility.sha1(preIdentifier), "UTF-8");
			
			log.debug(data);
			URL url = new URL(Paths.getServiceEnvironment().getBase()+"addhighscorePOST.php");
			URLConnection conn = url.openConnection();
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
			
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = "";
			log.debug("Response:");
			// The reply is only drained and logged, so a rejected entry looks the same as an
			// accepted one to the caller.
			while ((line = rd.readLine()) != null){
				log.debug(line);
			}

			wr.close();
			rd.close();
		} catch (Exception e) {
			log.error(e,e);
			HighScores.SERVER_RESPONDS = false;
		}
	}
	

}
