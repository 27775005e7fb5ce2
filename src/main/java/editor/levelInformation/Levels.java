package editor.levelInformation;

import game.Configuration;
import game.Difficulty;
import game.Utility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Observable;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONStyle;
import net.minidev.json.JSONValue;

import org.apache.log4j.Logger;

/**
 * This class is responsible for containing information about all levels
 *
 */
public class Levels extends Observable implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<LevelInfo> levels = new ArrayList<LevelInfo>();
	private static final Logger log = Logger.getLogger(Levels.class);

	/**
	 * Main method
	 */
	public static void main(String[] args) {
		try {
			Levels levels = Levels.getLevelsFromJSONFile("levelJSONFile");
			Configuration.DIFFICULTY = Difficulty.EASY;
			log.debug(Configuration.DIFFICULTY.toString() + " checksum: ");
			log.debug(levels.getChecksum());
			Configuration.DIFFICULTY = Difficulty.NORMAL;
			log.debug(Configuration.DIFFICULTY.toString() + " checksum: ");
			log.debug(levels.getChecksum());
			Configuration.DIFFICULTY = Difficulty.HARD;
			log.debug(Configuration.DIFFICULTY.toString() + " checksum: ");
			log.debug(levels.getChecksum());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Default constructor
	 */
	public Levels() {
		// A default Levels always starts with one default LevelInfo, so its list is never empty
		// after this constructor.
		this.levels.add(new LevelInfo());
	}

	/**
	 * Constructor
	 */
	public Levels(JSONObject obj) {
		// Unlike the default constructor, no default level is added; the list holds exactly the
		// entries of the "levels" array.
		this.fromJSONObject(obj);
	}

	/**
	 * @return An array of all levels
	 */
	public ArrayList<LevelInfo> getLevels() {
		return this.levels;
	}

	/**
	 * @return True if we have levelnr specified
	 */
	public boolean hasLevelNr(int levelNr) {
		// Valid numbers are 0 to size()-1; negative numbers and size() itself give false.
		if (levelNr < this.levels.size() && levelNr >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * @return The level info at index specified
	 */
	public LevelInfo getLevelInfo(int i) {
		// ArrayList.get throws IndexOutOfBoundsException outside 0..size()-1, so check with
		// hasLevelNr first.
		return this.levels.get(i);
	}

	/**
	 * @return A Levels object imported from file
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static Levels getLevelsFromFile(String path) throws IOException,
			ClassNotFoundException {
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path))) {
			return (Levels) ois.readObject();
		}
	}

	/**
	 * @return A levelInfo from a JSONFile
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static Levels getLevelsFromJSONFile(String path) throws IOException,
			ClassNotFoundException {
		final File file = new File(path);
		
		final FileReader fileReader = new FileReader(file);
		
		final BufferedReader bufferedReader = new BufferedReader(fileReader);

		String fileWithoutNewlines = "";
		String line = null;

		do {
			// Read line by line from file
			line = bufferedReader.readLine();
			if (line == null) {
				break;
			}

			// readLine strips line terminators and the lines are joined with no separator, so a
			// newline inside a JSON string value is lost.
			fileWithoutNewlines += line;

		} while (true);
		
		bufferedReader.close();
		fileReader.close();

		// Parse JSON object from string
		JSONObject obj = (JSONObject) JSONValue.parse(fileWithoutNewlines);
		// If the top-level JSON value is not an object, the cast above throws ClassCastException.
		return new Levels(obj);
	}

	/**
	 * @throws IOException
	 */
	public void saveLevelsToFile(String path) throws IOException {
		try (ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(path))) {
			os.writeObject(this);
		}
		// Observers are notified only after the stream is closed; an IOException skips the
		// notification.
		this.setChanged();
		this.notifyObservers();
	}

	/**
	 * @throws IOException
	 */
	public void saveLevelsToJSONFile(String path) throws IOException {
		final JSONObject obj = this.toJSONObject();
		final String toSave = obj.toJSONString(JSONStyle.NO_COMPRESS);

		final FileWriter fileWriter = new FileWriter(path);
		final BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

		bufferedWriter.write(toSave);
		bufferedWriter.close();
		fileWriter.close();

		this.setChanged();
		this.notifyObservers();
	}

	/**
	 * @return Checksum for levels and current difficulty using sha1
	 */
	public String getChecksum() {
		// The hash covers the JSON text plus the global difficulty, so the same levels give one
		// checksum per difficulty; main logs all three.
		String checksumInput = this.toJSONObject().toJSONString(
				JSONStyle.NO_COMPRESS)
				+ Configuration.DIFFICULTY.toString();
		String checksumSalted = this.getSaltedChecksumString(checksumInput);
		return Utility.sha1(checksumSalted);
	}

	/**
	 * @return Salted string the checksum is computed from
	 */
	public String getSaltedChecksumString(String checksumInput) {
		// This prefix is part of every checksum; changing it changes every checksum computed from
		// now on.
		return "cxcs%v#$ghv1235 The following string contains all level information: "
				+ checksumInput;
	}

	/**
	 * Appends at the end and notifies observers with no argument.
	 */
	public void addLevelInfo(LevelInfo add) {
		this.levels.add(add);
		this.setChanged();
		this.notifyObservers();
	}

	public void removeLevelInfo(LevelInfo remove) {
		// List.remove uses equals and removes only the first match; absent entries leave the list
		// unchanged but still notify.
		this.levels.remove(remove);
		this.setChanged();
		this.notifyObservers();
	}

	public void moveLevelUp(LevelInfo obj) {
		// For the first element nothing moves; observers receive the element's index after the
		// move, or -1 if it is absent.
		int index = this.levels.indexOf(obj);
		if (index > 0) {
			this.levels.remove(obj);
			this.levels.add(index - 1, obj);
		}
		index = this.levels.indexOf(obj);
		this.setChanged();
		this.notifyObservers(Integer.valueOf(index));

	}

	public void moveLevelDown(LevelInfo obj) {
		int index = this.levels.indexOf(obj);
		// The last element, or one not in the list, stays where it is; observers receive the
		// element's index after the move.
		if (index >= 0 && index < this.levels.size() - 1) {
			this.levels.remove(obj);
			this.levels.add(index + 1, obj);
		}
		index = this.levels.indexOf(obj);
		this.setChanged();
		this.notifyObservers(Integer.valueOf(index));

	}

	/**
	 * @return A JSONObject representing all the levels information
	 */
	@SuppressWarnings("unchecked")
	public JSONObject toJSONObject() {
		JSONObject toReturn = new JSONObject();
		JSONArray array = new JSONArray();
		for (LevelInfo lev : this.levels) {
			array.add(lev.toJSONObject());
		}
		// The key "levels" must match the key read in fromJSONObject.
		toReturn.put("levels", array);

		return toReturn;
	}

	/**
	 * @param obj
	 *            Read in information from a JSON object
	 */
	public void fromJSONObject(JSONObject obj) {
		// The object must contain a "levels" array; entries are appended to the current list, in
		// array order.
		JSONArray array = (JSONArray) obj.get("levels");
		for (int i = 0; i < array.size(); i++) {
			this.levels.add(new LevelInfo((JSONObject) array.get(i)));
		}
	}
}
