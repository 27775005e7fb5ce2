/*
 * Defines a heavy ball that applies a distance-limited acceleration to other balls through
 * gravityContribution. FollowBall, IgnoreAttractorBall, InvisibleBall and MorphBall sum these
 * contributions in their move methods.
 */
package gameObjects.balls;

import editor.levelInformation.BallType;

import gameObjects.BallCon;

import gameScreens.Level;

import java.util.Random;

import loaders.LoadResources;

import vector.Vector2d;

public class GravityBall extends Ball {
	
	public static final int POINTS = 2500;
	
	public static final int MASS = 8;
	public static final String ANIMNAME = "gravBall";
	public static final String ANIM2NAME = "gravBall";
	/**
	 * Beyond 200 units from this ball's center, the field is zero.
	 */
	public static final int range = 200;
	public static final double strength = 0.02;
	
	private Random rd;
	
	private final BallType ballType = BallType.GRAVITYBALL;
	
	public GravityBall(BallCon conf, Level go, Vector2d center, Vector2d mov) {
		super(conf,ANIMNAME, go, center, mov, MASS);

		rd = new Random();

		if(rd.nextBoolean()){

			img = LoadResources.getAnim(ANIMNAME).resetClone();

		}else{

			img = LoadResources.getAnim(ANIMNAME).resetClone();

		}

	}
	
	@Override
	public BallType getBallType(){
		return ballType;
	}
	
	@Override
	public String toString(){
		
		String res = "";
		res += ";";
		res += ballType.toString();
		res += ";";
		res += mov.length()*100;
		res += ";";
		res += grav.length()*100;
		
		return res;
		
	}
	
	@Override
	public void laserCollision() {
		
	}
	/**
	 * Returns the inverted unit vector of this center minus p, with length
	 * strength*(range-d)/range, so it fades linearly to zero at range: at d = 100 the length is
	 * 0.02*0.5 = 0.01. It is also zero while the animation frame number is below 20 or above 70,
	 * so the field switches with the animation.
	 */
	public Vector2d gravityContribution(Vector2d p){

		Vector2d dist = Vector2d.sub(this.center(), p);

		double d = dist.length();

		if(d > range || img.getFrameNr()< 20 || img.getFrameNr()> 70 ){

			return Vector2d.nullVector();

		}else{

			dist = dist.getUnitVector();
			
			dist.invert();

			dist.multiply((range - d)/range);
			
			dist.multiply(strength);

			return dist;

		}

	}
	
	@Override
	public int getPoints() {
		return POINTS;
	}

}
