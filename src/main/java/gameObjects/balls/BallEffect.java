package gameObjects.balls;

import org.newdawn.slick.Graphics;

/**
 * Something a ball carries: it moves with each move of its ball and is drawn over it.
 */
public interface BallEffect {

	void move();

	void draw(Graphics g);
}
