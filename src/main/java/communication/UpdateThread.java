/*
 * Reads the world ranks for the three difficulties from the server's rank-update service and
 * stores them in HighScores static fields. Success sets SERVER_RESPONDS to true, and any exception
 * sets it to false.
 */
package communication;

import highscores.HighScores;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.log4j.Logger;

public class UpdateThread extends Thread{
	private static final Logger log = Logger.getLogger(UpdateThread.class);
	
	@Override
	public void run() {
		try {
			URL url = new URL(Paths.getServiceEnvironment().getBase()+"updateRanks.php");
			URLConnection conn = url.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String rankHard = "";
			String rankNormal = "";
			String rankEasy = "";
			int counter = 0;
			log.debug("Response:");
			String line;
			while ((line = in.readLine()) != null) {
				// The line order is easy, normal, hard, and lines after the third are ignored.
				if(counter==0){
					rankEasy += line;
				} else if(counter==1){
					rankNormal += line;
				} else if(counter==2){
					rankHard += line;
				}
				
				counter++;
			}
			
			// A reply with fewer than three lines leaves an empty string, which parseInt rejects.
			// The catch block then marks the server as not responding, though fields assigned
			// before the failing one keep their new values.
			HighScores.WORLD_RANK_EASY = Integer.parseInt(rankEasy);
			HighScores.WORLD_RANK_NORMAL = Integer.parseInt(rankNormal);
			HighScores.WORLD_RANK_HARD = Integer.parseInt(rankHard);
			
			log.debug(HighScores.WORLD_RANK_EASY);
			log.debug(HighScores.WORLD_RANK_NORMAL);
			log.debug(HighScores.WORLD_RANK_HARD);
			
			HighScores.SERVER_RESPONDS = true;
			in.close();
		} catch (Exception e) {
			log.error(e,e);
			HighScores.SERVER_RESPONDS = false;
		}
	}

}
