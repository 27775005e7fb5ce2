package gameObjects;

import gameObjects.background.TimeSlow;
import gameObjects.balls.Ball;

import java.util.ArrayList;
import java.util.List;

import loaders.LoadResources;

import org.newdawn.slick.Graphics;

import vector.Vector2d;

/**
 * The play area of a level: a rectangle holding the balls, and the time slow over it if the
 * level has one. The rectangle is also the outline the balls bounce off, so the container is its
 * own collider.
 */
public class BallCon {

	private final float x, y, width, height;
	private final List<Ball> balls = new ArrayList<Ball>();
	private final TimeSlow timeSlow;

	public BallCon(float x, float y, float width, float height, TimeSlow timeSlow) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.timeSlow = timeSlow;
	}

	public List<Ball> getBalls() {
		return balls;
	}

	/**
	 * A ball added during a move is moved in the same pass.
	 */
	public void addBall(Ball ball) {
		balls.add(ball);
	}

	/**
	 * @return a ball, not yet removed, that overlaps the given one, or null
	 */
	public Ball collidingBall(Ball ball) {
		for (Ball other : balls) {
			if (other != ball && !other.removed
					&& Vector2d.length(ball.center(), other.center()) < ball.radius() + other.radius()) {
				return other;
			}
		}
		return null;
	}

	public boolean containsPoint(Vector2d p) {
		return p.x >= x && p.x <= x + width && p.y >= y && p.y <= y + height;
	}

	public Vector2d center() {
		return new Vector2d(x + width / 2, y + height / 2);
	}

	public TimeSlow getTimeSlow() {
		return timeSlow;
	}

	public BallCon collider() {
		return this;
	}

	/**
	 * @return the point of the outline nearest to p
	 */
	public Vector2d closestEdgePoint(Vector2d p) {
		if (!containsPoint(p)) {
			return new Vector2d(Math.max(x, Math.min(p.x, x + width)), Math.max(y, Math.min(p.y, y + height)));
		}
		double left = p.x - x, right = x + width - p.x, top = p.y - y, bottom = y + height - p.y;
		double nearest = Math.min(Math.min(left, right), Math.min(top, bottom));
		if (nearest == left) {
			return new Vector2d(x, p.y);
		} else if (nearest == right) {
			return new Vector2d(x + width, p.y);
		} else if (nearest == top) {
			return new Vector2d(p.x, y);
		}
		return new Vector2d(p.x, y + height);
	}

	/**
	 * Moves every ball once; the removed ones then leave the container.
	 */
	public void move() {
		for (int i = 0; i < balls.size(); i++) {
			if (!balls.get(i).removed) {
				balls.get(i).move();
			}
		}
		balls.removeIf(ball -> ball.removed);
	}

	public void draw(Graphics g) {
		LoadResources.getGraphics("playArea").draw(x, y, width, height);
		if (timeSlow != null) {
			timeSlow.draw(g, x, y, width, height);
		}
		for (Ball ball : balls) {
			ball.draw(g);
		}
	}
}
