/*
 * Stand-in for the game's server, which can't be had: one program that does the work the game
 * asks of it, on this machine. It makes its own RSA key pair at start and keeps the scores in
 * memory.
 *
 *   java stubs/server/GameServer.java [port] [current game version]     (defaults: 8642 1.0.0)
 *
 * pubkey.der             its RSA public key (X.509)
 * getGameVersion.php     Aes, Init, Message, Hash sealed as the game seals them; answers, AES
 *                        encrypted and in base64, {"message","display","exists"} for the version
 *                        sent against its current version
 * getRank.php            Points, Difficulty: the rank of the points, then a fresh key
 * updateRanks.php        three lines: how many scores it holds for easy, normal and hard
 * getKey.php             a fresh key
 * addhighscorePOST.php   Name, Level, Points, Difficulty: stores the score
 * checkKey.php           the licence check: always refuses
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GameServer {

	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, List<Integer>> scores = new HashMap<>();
	private static KeyPair keys;
	private static String currentVersion;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		currentVersion = args.length > 1 ? args[1] : "1.0.0";
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keys = generator.generateKeyPair();

		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/pubkey.der", ex -> answer(ex, keys.getPublic().getEncoded()));
		server.createContext("/getGameVersion.php", GameServer::gameVersion);
		server.createContext("/getRank.php", ex -> {
			Map<String, String> form = form(ex);
			answer(ex, rank(form.get("Difficulty"), Integer.parseInt(form.get("Points"))) + "\n" + key());
		});
		server.createContext("/updateRanks.php", ex -> answer(ex, held("E") + "\n" + held("N") + "\n" + held("H")));
		server.createContext("/getKey.php", ex -> answer(ex, key()));
		server.createContext("/addhighscorePOST.php", ex -> {
			Map<String, String> form = form(ex);
			synchronized (scores) {
				scores.computeIfAbsent(form.get("Difficulty"), d -> new ArrayList<>()).add(Integer.parseInt(form.get("Points")));
			}
			System.out.println("Score: " + form.get("Name") + " level " + form.get("Level") + " points " + form.get("Points"));
			answer(ex, "OK");
		});
		server.createContext("/checkKey.php", ex -> answer(ex, "invalid"));
		server.start();
		System.out.println("Game server stand-in on http://localhost:" + port + "/, current version " + currentVersion);
	}

	private static void gameVersion(HttpExchange ex) throws IOException {
		try {
			Map<String, String> form = form(ex);
			byte[] aes = rsaDecrypt(form.get("Aes"));
			byte[] iv = rsaDecrypt(form.get("Init"));
			byte[] data = aes(Cipher.DECRYPT_MODE, aes, iv, Base64.getDecoder().decode(form.get("Message")));
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			sha1.update(aes);
			sha1.update(iv);
			if (!Arrays.equals(sha1.digest(data), rsaDecrypt(form.get("Hash")))) {
				answer(ex, 400, "Hash does not match".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Matcher version = Pattern.compile("\"Version\"\\s*:\\s*\"([^\"]*)\"").matcher(new String(data, StandardCharsets.UTF_8));
			String sent = version.find() ? version.group(1) : "";
			int age = compareVersions(sent, currentVersion);
			String json = "{\"message\":" + (age < 0 ? "\"Artifact " + currentVersion + " is out, you have " + sent + "\"" : "null")
					+ ",\"display\":" + (age < 0) + ",\"exists\":" + (age <= 0) + "}";
			byte[] plain = json.getBytes(StandardCharsets.UTF_8);
			byte[] padded = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
			answer(ex, Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, aes, iv, padded)));
		} catch (Exception e) {
			answer(ex, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Compares dotted version numbers part by part. */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int rank(String difficulty, int points) {
		synchronized (scores) {
			return 1 + (int) scores.getOrDefault(difficulty, List.of()).stream().filter(s -> s > points).count();
		}
	}

	private static int held(String difficulty) {
		synchronized (scores) {
			return scores.getOrDefault(difficulty, List.of()).size();
		}
	}

	private static String key() {
		byte[] key = new byte[16];
		random.nextBytes(key);
		return String.format("%032x", new java.math.BigInteger(1, key));
	}

	private static byte[] rsaDecrypt(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) keys.getPrivate());
		return cipher.doFinal(Base64.getDecoder().decode(base64));
	}

	private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void answer(HttpExchange ex, String text) throws IOException {
		answer(ex, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void answer(HttpExchange ex, byte[] body) throws IOException {
		answer(ex, 200, body);
	}

	private static void answer(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
