/*
 * Static helpers for a mixed scheme: getAES and get16byteIV draw from one shared SecureRandom, aes
 * runs CBC without padding so data is zero-padded first with padWithZeroTo16, rsaEncrypt seals
 * bytes under a public key, and the server's key sits in one synchronized static field.
 */
package communication.encryption;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * The ciphers of the link to the game server: a fresh AES-128 key and IV a message, both sealed
 * with the server's RSA public key.
 */
public class Encryption {

	private static final SecureRandom random = new SecureRandom();
	private static PublicKey publicKey;

	public static IvParameterSpec get16byteIV() {
		// 16 bytes is the AES block size, which CBC needs for its IV.
		byte[] iv = new byte[16];
		random.nextBytes(iv);
		return new IvParameterSpec(iv);
	}

	public static SecretKey getAES() throws GeneralSecurityException {
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(128, random);
		return generator.generateKey();
	}

	/**
	 * @return the data followed by zeros up to a multiple of 16 bytes
	 */
	public static byte[] padWithZeroTo16(byte[] data) {
		// Rounds the length up to a multiple of 16: 20 bytes gives (20+15)/16*16 = 32, so 12 zeros
		// are added; 16 stays 16 and empty stays empty.
		return Arrays.copyOf(data, (data.length + 15) / 16 * 16);
	}

	public static byte[] rsaEncrypt(byte[] data, PublicKey key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	/**
	 * @param data
	 *            zero-padded to a multiple of 16 bytes
	 */
	public static byte[] aesEncrypt(byte[] data, SecretKey key, IvParameterSpec iv) throws GeneralSecurityException {
		return aes(Cipher.ENCRYPT_MODE, data, key, iv);
	}

	public static byte[] aesDecrypt(byte[] data, SecretKey key, IvParameterSpec iv) throws GeneralSecurityException {
		return aes(Cipher.DECRYPT_MODE, data, key, iv);
	}

	private static byte[] aes(int mode, byte[] data, SecretKey key, IvParameterSpec iv) throws GeneralSecurityException {
		// With NoPadding, doFinal throws unless the input is a multiple of 16 bytes, and
		// decrypting returns any zero padding still attached.
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(mode, key, iv);
		return cipher.doFinal(data);
	}

	public static byte[] sha1(byte[] data) throws GeneralSecurityException {
		return MessageDigest.getInstance("SHA-1").digest(data);
	}

	public static byte[] joinByteArrays(List<byte[]> arrays) {
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		for (byte[] array : arrays) {
			joined.write(array, 0, array.length);
		}
		return joined.toByteArray();
	}

	/**
	 * Both accessors lock the class, so a key set on one thread is seen by getPublicKey on
	 * another.
	 */
	public static synchronized void setPublicKey(PublicKey key) {
		publicKey = key;
	}

	public static synchronized PublicKey getPublicKey() {
		return publicKey;
	}
}
