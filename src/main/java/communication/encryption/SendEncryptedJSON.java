/*
 * Sends a JSON object to a URL in hybrid-encrypted form on its own thread and exposes the
 * decrypted JSON reply. The body is AES-encrypted with a key and IV from Encryption. The AES key,
 * the IV and a SHA-1 hash of key, IV and padded data are each RSA-encrypted with the installed
 * public key, and all four values are sent as Base64 form fields. The reply is expected to be
 * Base64 text encrypted with the same AES key and IV. Callers poll hasResult and hasFailed, and
 * both stay false while the thread is still running.
 */
package communication.encryption;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONStyle;
import net.minidev.json.JSONValue;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

public class SendEncryptedJSON extends Thread{
	
	private JSONObject input;
	private String address;
	/**
	 * back stays null until a reply has been decrypted and parsed, and hasResult is derived from
	 * it. A reply that parses to null therefore never counts as a result, and a non-object reply
	 * fails the cast and sets failed.
	 */
	private volatile JSONObject back;
	private volatile boolean failed;
	private InputStream inp;
	private BufferedOutputStream wr;
	
	private final Logger log = Logger.getLogger(SendEncryptedJSON.class);
	
	public SendEncryptedJSON(JSONObject input, String address) {
		this.input = input;
		this.address = address;
		back = null;
		failed = false;
	}

	public synchronized boolean hasResult(){
		return back != null;
	}
	
	public synchronized boolean hasFailed(){
		return failed;
	}
	
	public synchronized JSONObject getResult(){
		return back;
	}
	
	@Override
	public void run() {
		try {
			String jsonString = input.toJSONString(JSONStyle.NO_COMPRESS);
			IvParameterSpec iv = Encryption.get16byteIV();
			SecretKey aes = Encryption.getAES();
			byte[] aesKey = aes.getEncoded();
			byte[] data = jsonString.getBytes("UTF-8");
			// The hash below covers these padded bytes, not the original JSON bytes.
			data = Encryption.padWithZeroTo16(data);
			byte[] aesKeyEncr = Encryption.rsaEncrypt(aesKey, Encryption.getPublicKey());
			byte[] ivEncr = Encryption.rsaEncrypt(iv.getIV(), Encryption.getPublicKey());
			byte[] dataEncr = Encryption.aesEncrypt(data, aes, iv);
			
			String poststring = URLEncoder.encode("Aes", "UTF-8") + "=" + URLEncoder.encode(Base64.encodeBase64String(aesKeyEncr), "UTF-8");
			poststring += "&" + URLEncoder.encode("Init", "UTF-8") + "=" + URLEncoder.encode(Base64.encodeBase64String(ivEncr), "UTF-8");
			poststring += "&" + URLEncoder.encode("Message", "UTF-8") + "=" + URLEncoder.encode(Base64.encodeBase64String(dataEncr), "UTF-8");
			ArrayList<byte []> hashBytes = new ArrayList<byte []>();
			hashBytes.add(aesKey);
			hashBytes.add(iv.getIV());
			hashBytes.add(data);
			// The hash input is the AES key bytes, then the IV, then the padded data, joined in
			// that order.
			byte[] hashHash = Encryption.rsaEncrypt(Encryption.sha1(Encryption.joinByteArrays(hashBytes)), Encryption.getPublicKey());
			poststring += "&" + URLEncoder.encode("Hash", "UTF-8") + "=" + URLEncoder.encode(Base64.encodeBase64String(hashHash), "UTF-8");
			
			URL dataUrl = new URL(address);
			HttpURLConnection connection = (HttpURLConnection) dataUrl.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setReadTimeout(10000);
			connection.setRequestProperty("Accept-Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.connect(); 
			
			wr = new BufferedOutputStream(connection.getOutputStream());
			// After URL encoding the form string is pure ASCII, so the platform charset used by
			// getBytes does not change the bytes sent.
			wr.write(poststring.getBytes());
			wr.flush();
			
			inp = connection.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(new BufferedInputStream(inp)), 2048);
			String s = "";
			String response = "";
			// Line breaks are dropped while joining so the Base64 text decodes as one block.
			while ((s = in.readLine()) != null){
				response = response + s;
			}
			in.close();
			byte[] dataBack = Encryption.aesDecrypt(Base64.decodeBase64(response.trim()), aes, iv);
			// String.trim removes every character up to U+0020, which includes trailing zero bytes
			// left by padding, before the text is parsed.
			back = (JSONObject) JSONValue.parse(new String(dataBack, "UTF-8").trim());
			connection.disconnect();
		} catch (Exception e) {
			failed = true;
			log.error(e,e);
		} finally{
			try {
				if(wr!=null){
					wr.close();
				}
				if(inp!=null){
					inp.close();
				}
			} catch (IOException e) {
				log.error(e,e);
			}
			
			if(failed){
				log.debug("Message to server failed");
			}
		}
	}	
}
