/*
 * Base of every ball kind: it holds position, velocity, mass, animation and effects, and move runs
 * one step that combines effects, pull from GravityBalls in the same container, a speed cap, the
 * container's time slow, one ball collision and an edge bounce. Subclasses supply type, points and
 * laser reaction.
 */
package gameObjects.balls;

import animation.PicSeqLoop;

import collisions.PhysicalCollisions;

import editor.levelInformation.BallType;

import gameObjects.BallCon;
import gameObjects.background.TimeSlow;
import gameObjects.effects.TopEffect;

import gameScreens.Level;

import java.util.ArrayList;
import java.util.List;

import loaders.LoadResources;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;

import vector.Vector2d;

/**
 * A ball in a BallCon. Its image is drawn at pos, its top-left corner; its center lies a radius
 * further in.
 */
public abstract class Ball {

	public BallCon con;
	public Level go;
	public Vector2d pos;
	public Vector2d mov;
	/**
	 * Rebuilt from zero in every move, so it holds only the latest step's pull.
	 */
	public Vector2d grav = Vector2d.nullVector();
	public PicSeqLoop img;
	public Image currentFrame;
	public double radius;
	public int mass;
	public boolean removed = false;
	public List<BallEffect> ballEffects = new ArrayList<BallEffect>();
	public BallKiller bk = null;

	public Ball(BallCon con, String animName, Level go, Vector2d center, Vector2d mov, int mass) {
		this.con = con;
		this.go = go;
		this.mov = mov;
		this.mass = mass;
		img = LoadResources.getAnim(animName).resetClone();
		currentFrame = img.getFrame();
		// The radius is half the first frame's width; pos is then set so center() returns the
		// given center.
		radius = currentFrame.getWidth() / 2.0;
		pos = new Vector2d(center.x - radius, center.y - radius);
	}

	public abstract BallType getBallType();

	public abstract void laserCollision();

	public abstract int getPoints();

	public double radius() {
		return radius;
	}

	public Vector2d center() {
		return new Vector2d(pos.x + radius, pos.y + radius);
	}

	public boolean isBallKiller() {
		return bk != null;
	}

	public void makeBallKiller() {
		if (bk == null) {
			bk = new BallKiller(this);
			ballEffects.add(bk);
		}
	}

	/**
	 * Takes the ball out of the game; its points go to the level.
	 */
	public void remove() {
		// The flag makes a second call do nothing, so points and explosion come once even if the
		// ball is hit twice.
		if (!removed) {
			removed = true;
			go.addPoints(getPoints());
			go.addTopEffect(new TopEffect(go, LoadResources.getAnim("explosion").resetClone(), center(),
					Vector2d.nullVector(), Vector2d.nullVector(), -1));
			LoadResources.getSound("pop").play();
		}
	}

	/**
	 * Effects, ball killer, gravity, speed cap, time slow, collisions, edge bounce, next frame.
	 */
	public void move() {
		for (BallEffect be : ballEffects) {
			be.move();
		}
		if (bk != null) {
			bk.move();
		}

		grav = Vector2d.nullVector();
		for (Ball other : con.getBalls()) {
			if (other instanceof GravityBall && other != this) {
				grav.add(((GravityBall) other).gravityContribution(center()));
			}
		}
		mov.add(grav);
		// Caps speed at 2 per move: (3,4), length 5, becomes (1.2,1.6).
		if (mov.length() > 2) {
			mov.makeUnit();
			mov.multiply(2);
		}

		TimeSlow ts = con.getTimeSlow();
		// The slow scales only the step taken, so mov keeps its full value.
		pos.add(ts == null ? mov : Vector2d.multiply(mov, ts.slowAmount()));

		Ball c = con.collidingBall(this);
		if (c != null) {
			// Only the first overlapping ball is handled: a killer removes it, a ball touching a
			// killer removes itself, two plain balls bounce.
			if (bk != null) {
				bk.collision(c);
			} else if (c.isBallKiller()) {
				remove();
			} else {
				PhysicalCollisions.elasticCollision(this, c);
			}
		}

		Vector2d edgePoint = con.collider().closestEdgePoint(center());
		if (Vector2d.length(center(), edgePoint) < radius) {
			PhysicalCollisions.infiniteMassElasticCollision(this, edgePoint);
		}

		// The frame advances after the step, so draw shows the one picked by the last move.
		currentFrame = img.getFrameSetNext();
	}

	public void draw(Graphics g) {
		g.drawImage(currentFrame, (int) pos.x, (int) pos.y);
		for (BallEffect be : ballEffects) {
			be.draw(g);
		}
	}
}
