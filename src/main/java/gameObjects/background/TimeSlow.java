package gameObjects.background;

import animation.PicSeqLoop;

import loaders.LoadResources;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;

/**
 * Slows the balls in its container: their steps are multiplied by its amount.
 */
public class TimeSlow {

	private static final Color TINT = new Color(1f, 1f, 1f, 0.3f);

	private final double amount;
	private final PicSeqLoop look = LoadResources.getAnim("timeSlow").resetClone();

	public TimeSlow(double amount) {
		this.amount = amount;
	}

	public double slowAmount() {
		return amount;
	}

	/**
	 * Lays the time slow's look over the area.
	 */
	public void draw(Graphics g, float x, float y, float width, float height) {
		look.getFrameSetNext().draw(x, y, width, height, TINT);
	}
}
