package gameScreens;

import animation.PicSeqLoop;

import editor.levelInformation.BallType;
import editor.levelInformation.LevelInfo;

import gameObjects.BallCon;
import gameObjects.background.TimeSlow;
import gameObjects.balls.Ball;
import gameObjects.balls.FollowBall;
import gameObjects.balls.GravityBall;
import gameObjects.balls.IgnoreAttractorBall;
import gameObjects.balls.InvisibleBall;
import gameObjects.balls.MorphBall;
import gameObjects.effects.TopEffect;

import input.Mouse;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import loaders.LoadResources;

import org.newdawn.slick.Graphics;

import vector.Vector2d;

/**
 * A level being played: its balls in their container, the effects over them and the points
 * scored. It is cleared once its balls are gone.
 */
public class Level {

	private static final float X = 62, Y = 120, WIDTH = 900, HEIGHT = 600;
	/** Balls start at least this far apart and from the edge. */
	private static final double SPACING = 100;

	private final BallCon con;
	private final List<TopEffect> topEffects = new ArrayList<TopEffect>();
	private final PicSeqLoop background = LoadResources.getAnim("background");
	private final Mouse gameInput = new Mouse();
	private final Random random = new Random();
	private int points = 0;

	public Level(LevelInfo info) {
		con = new BallCon(X, Y, WIDTH, HEIGHT, info.getTimeSlow() > 0 ? new TimeSlow(info.getTimeSlow()) : null);
		for (BallType type : info.getBalls()) {
			double angle = random.nextDouble() * 2 * Math.PI;
			con.addBall(createBall(type, freeSpot(), new Vector2d(Math.cos(angle), Math.sin(angle))));
		}
	}

	private Ball createBall(BallType type, Vector2d center, Vector2d mov) {
		switch (type) {
		case FOLLOW:
			return new FollowBall(con, this, center, mov);
		case GRAVITYBALL:
			return new GravityBall(con, this, center, mov);
		case IGNORETIMESLOW:
			return new IgnoreAttractorBall(con, this, center, mov);
		case INVISIBLE:
			return new InvisibleBall(con, this, center, mov);
		default:
			return new MorphBall(con, this, center, mov);
		}
	}

	/**
	 * @return a random spot in the container away from the balls already there (the last one
	 *         tried if the container is crowded)
	 */
	private Vector2d freeSpot() {
		Vector2d spot = null;
		for (int tries = 0; tries < 100; tries++) {
			spot = new Vector2d(X + SPACING / 2 + random.nextDouble() * (WIDTH - SPACING),
					Y + SPACING / 2 + random.nextDouble() * (HEIGHT - SPACING));
			boolean free = true;
			for (Ball ball : con.getBalls()) {
				free &= Vector2d.length(spot, ball.center()) > SPACING;
			}
			if (free) {
				break;
			}
		}
		return spot;
	}

	public Mouse getGameInput() {
		return gameInput;
	}

	public void addTopEffect(TopEffect effect) {
		topEffects.add(effect);
	}

	public void addPoints(int points) {
		this.points += points;
	}

	public int getPoints() {
		return points;
	}

	public boolean isCleared() {
		return con.getBalls().isEmpty();
	}

	public void move() {
		con.move();
		for (TopEffect effect : topEffects) {
			effect.move();
		}
		topEffects.removeIf(TopEffect::isDone);
	}

	/**
	 * A click on a ball makes it a ball killer.
	 */
	public void click(int x, int y) {
		Vector2d point = new Vector2d(x, y);
		for (Ball ball : con.getBalls()) {
			if (Vector2d.length(point, ball.center()) < ball.radius()) {
				ball.makeBallKiller();
				return;
			}
		}
	}

	public void draw(Graphics g) {
		g.drawImage(background.getFrameSetNext(), 0, 0);
		con.draw(g);
		for (TopEffect effect : topEffects) {
			effect.draw(g);
		}
	}
}
