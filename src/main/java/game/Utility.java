package game;

import org.apache.commons.codec.digest.DigestUtils;
import org.newdawn.slick.Font;

public class Utility {

	/**
	 * @return the SHA-1 of the string's UTF-8 bytes, in hex
	 */
	public static String sha1(String text) {
		return DigestUtils.sha1Hex(text);
	}

	/**
	 * Draws the text centred across the 1024 wide game area.
	 */
	public static void drawCentred(Font font, String text, float y) {
		font.drawString((Resolution.xBaseResolution - font.getWidth(text)) / 2f, y, text);
	}
}
