package gameObjects.balls;

import animation.PicSeqLoop;

import loaders.LoadResources;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;

import timer.Timer;

/**
 * Makes its ball a ball killer: the balls it hits are removed, and after LIFETIME seconds so is
 * its own ball. Its ball moves it both as an effect and as its killer, so a move only checks the
 * time, and the ring advances as it is drawn.
 */
public class BallKiller implements BallEffect {

	private static final int LIFETIME = 3;

	private final Ball ball;
	private final Timer life = new Timer(LIFETIME);
	private final PicSeqLoop ring = LoadResources.getAnim("ballKiller").resetClone();

	public BallKiller(Ball ball) {
		this.ball = ball;
	}

	@Override
	public void move() {
		if (life.isOver()) {
			ball.remove();
		}
	}

	/**
	 * Removes the ball that its ball hit.
	 */
	public void collision(Ball other) {
		other.remove();
	}

	@Override
	public void draw(Graphics g) {
		Image frame = ring.getFrameSetNext();
		g.drawImage(frame, (float) (ball.center().x - frame.getWidth() / 2.0),
				(float) (ball.center().y - frame.getHeight() / 2.0));
	}
}
