package game;

import communication.Paths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.log4j.Logger;

/**
 * The licence check: the registration key stored in CONFIG_DIR is valid only when the server
 * says so. No key, or no answer, leaves the game unregistered.
 */
public class GameRegistration {

	private static final Logger log = Logger.getLogger(GameRegistration.class);
	private static String key = null;
	private static boolean registered = false;

	/**
	 * Reads the stored registration key, if there is one.
	 */
	public static void init() {
		key = null;
		File file = new File(Artifact.CONFIG_DIR, "registration.key");
		if (file.exists()) {
			try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
				key = reader.readLine();
			} catch (IOException e) {
				log.error("Registration key unreadable: " + e);
			}
		}
	}

	/**
	 * Asks the server whether the stored key is valid.
	 */
	public static void checkKey() {
		registered = false;
		if (key == null) {
			log.info("No registration key");
			return;
		}
		try {
			URLConnection conn = new URL(Paths.getServiceEnvironment().getBase() + "checkKey.php").openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			try (OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream())) {
				wr.write("Key=" + URLEncoder.encode(key.trim(), "UTF-8"));
			}
			try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
				registered = "valid".equals(rd.readLine());
			}
		} catch (IOException e) {
			log.error("Registration not checked: " + e);
		}
		log.info("Registered: " + registered);
	}

	public static boolean isRegistered() {
		return registered;
	}
}
