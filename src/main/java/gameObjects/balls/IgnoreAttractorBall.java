/*
 * Moves a ball that responds to GravityBall fields and to collisions like the other ball types but
 * ignores time-slow areas, with a speed cap of 2 per move. It reports its type as IGNORETIMESLOW.
 */
package gameObjects.balls;

import collisions.PhysicalCollisions;

import editor.levelInformation.BallType;

import gameObjects.BallCon;

import gameScreens.Level;

import vector.Vector2d;

public class IgnoreAttractorBall extends Ball {
	
	public static final int POINTS = 2000;
	
	public static final int MASS = 7;
	public static final String ANIMNAME = "ball3";
	
	private final BallType ballType = BallType.IGNORETIMESLOW;

	public IgnoreAttractorBall(BallCon bc,Level go, Vector2d center, Vector2d mov) {
		super(bc,ANIMNAME, go, center, mov, MASS);
	}
	
	@Override
	public BallType getBallType(){
		return ballType;
	}
	
	@Override
	public void laserCollision() {
		
	}

	@Override
	public void move(){

		for(BallEffect be: ballEffects){

			be.move();

		}

		if (bk!=null) {
			
			bk.move();
			
		}

		// Reset on every move so gravity never builds up across frames; only mov carries it
		// forward.
		grav = Vector2d.nullVector();

		
		
		// Contribution from GravityBalls
		for(int ix = 0; ix < con.getBalls().size(); ix++){

			if(con.getBalls().get(ix) instanceof GravityBall){

				GravityBall gc = (GravityBall)con.getBalls().get(ix);
				if(!this.equals(gc)){
					grav.add(gc.gravityContribution(this.center()));

				}


			}

		}

		// Add gravity contribution. 
		mov.add(grav);

		// Caps speed while keeping direction: a velocity of (3,4), length 5, becomes (1.2,1.6).
		if(mov.length()> 2){
			mov.makeUnit();
			mov.multiply(2);
		}

		// Time slow areas do not affect this ball
		pos.add(mov);

		Ball c = con.collidingBall(this);
		Vector2d closestEP = con.collider().closestEdgePoint(this.center());
		Vector2d colDirEP = Vector2d.sub(this.center(),closestEP);

		// A colliding ball goes to bk when bk is set. Otherwise a ball killer removes this ball,
		// and any other ball bounces elastically.
		if(c!=null){

			if(bk!=null){

				bk.collision(c);

			}else{

				if(c.isBallKiller()){

					remove();

				}else{

					PhysicalCollisions.elasticCollision(this, c);

				}

			}

		}

		// When the nearest edge point is closer than the radius, the ball is reflected as if off
		// an immovable wall.
		if(colDirEP.length()<radius){

			PhysicalCollisions.infiniteMassElasticCollision(this,con.collider().closestEdgePoint(this.center()));

		}

		// Advances the looping animation one frame per move.
		currentFrame = img.getFrameSetNext();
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
	public int getPoints() {
		return POINTS;
	}

}
