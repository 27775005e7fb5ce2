/*
 * Converts a level between JSON and object form: the JSON constructor reads the "balls" array of
 * enum names and an optional "timeSlow", and toJSONObject writes the same two keys back.
 */
package editor.levelInformation;

import java.io.Serializable;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * One level: the types of its balls and how much its time slow slows them (0 for none).
 */
public class LevelInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ArrayList<BallType> balls = new ArrayList<BallType>();
	private double timeSlow = 0;

	public LevelInfo() {
	}

	public LevelInfo(JSONObject obj) {
		for (Object ball : (JSONArray) obj.get("balls")) {
			// valueOf throws for any name that is not a BallType constant.
			balls.add(BallType.valueOf((String) ball));
		}
		// A missing timeSlow reads as 0, meaning no slow.
		timeSlow = ((Number) obj.getOrDefault("timeSlow", 0)).doubleValue();
	}

	public ArrayList<BallType> getBalls() {
		return balls;
	}

	public double getTimeSlow() {
		return timeSlow;
	}

	public JSONObject toJSONObject() {
		JSONArray array = new JSONArray();
		for (BallType ball : balls) {
			array.add(ball.name());
		}
		JSONObject obj = new JSONObject();
		obj.put("balls", array);
		obj.put("timeSlow", timeSlow);
		return obj;
	}
}
