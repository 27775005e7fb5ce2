package animation;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;

import timer.Timer;

/**
 * Covers the 1024x768 game area with a colour that fades out over the given time.
 */
public class FadeFromColor {

	private final Color color;
	private final Timer timer;

	public FadeFromColor(Color color, int seconds) {
		this.color = color;
		this.timer = new Timer(seconds);
	}

	public void draw(Graphics g) {
		if (timer.isOver()) {
			return;
		}
		float alpha = 1f - (float) timer.timeElapsedInInterval() / timer.timeInterval();
		g.setColor(new Color(color.r, color.g, color.b, alpha));
		g.fillRect(0, 0, 1024, 768);
	}
}
