/*
 * Posts the player's score and the current difficulty to the server's rank service on a separate
 * thread, then hands the returned rank to the waiting world high-score screen. The second reply
 * line is stored in the shared HighScores.RESPONSE_STRING. Both the success path and the catch
 * block call setRank and then allowInput, with -1 as the rank on failure.
 */
package communication;

import game.Configuration;

import gameScreens.visuals.WorldHighScoreScreen;

import highscores.HighScores;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.log4j.Logger;

public class AskThread extends Thread{
	private static final Logger log = Logger.getLogger(AskThread.class);
	private int points;
	private WorldHighScoreScreen screen;

	public AskThread(int points, WorldHighScoreScreen screen){
		this.points = points;
		this.screen = screen;
	}

	@Override
	public void run(){
		//Sending a request to the server for your ranking
		try {
			// The form body is URL-encoded key=value pairs joined by "&". For example, 1200 points
			// gives "Points=1200&Difficulty=" followed by the difficulty's short name.
			String data = URLEncoder.encode("Points", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(this.points), "UTF-8");
			data += "&" + URLEncoder.encode("Difficulty", "UTF-8") + "=" + URLEncoder.encode(Configuration.DIFFICULTY.getShortName(), "UTF-8");
			log.debug(data);
			URL url = new URL(Paths.getServiceEnvironment().getBase()+"getRank.php");
			URLConnection conn = url.openConnection();
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
			
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = "";
			String rank = "";
			String responseString = "";
			int lineNumber = 0;
			log.debug("Response:");
			
			//First line is the rank, second line is the response string
			while ((line = rd.readLine()) != null){
				// Only the first two lines are kept. Any later lines are read and logged but
				// otherwise ignored.
				if(lineNumber==0){
					rank += line;
				}
				if(lineNumber==1){
					responseString += line;
				}
				lineNumber++;
				log.debug(line);
			}
			HighScores.RESPONSE_STRING = responseString;
			// The rank reaches the screen only after a fixed four-second pause once the reply has
			// been read.
			Thread.sleep(4000L);
			
			// An empty or non-numeric first line makes parseInt throw. Control then goes to the
			// catch block, which sets rank -1 and SERVER_RESPONDS to false.
			screen.setRank(Integer.parseInt(rank));
			screen.allowInput();

			wr.close();
			rd.close();
		} catch (Exception e) {
			log.error(e,e);
			HighScores.SERVER_RESPONDS = false;
			screen.setRank(-1);
			screen.allowInput();
		}
	}
}
