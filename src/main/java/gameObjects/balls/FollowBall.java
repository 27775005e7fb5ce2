/*
 * Drives a ball that accelerates toward the mouse cursor while the cursor is inside its container,
 * and picks its animation frame from the cursor's direction and distance. Each move call advances
 * effects and builds an acceleration from the cursor and from GravityBall objects. It then caps
 * speed at SPEEDLIMIT, moves by the time-slow-scaled velocity, resolves ball and wall collisions,
 * and sets the frame.
 */
package gameObjects.balls;

import collisions.PhysicalCollisions;

import editor.levelInformation.BallType;

import gameObjects.BallCon;
import gameObjects.background.TimeSlow;

import gameScreens.Level;

import vector.Vector2d;

public class FollowBall extends Ball {

	public static final int POINTS = 5000;
	
	public static final int MASS = 3;
	public static final double ACCELERATION = 0.015;
	public static final double SPEEDLIMIT = 1.5;
	public static final String ANIMNAME = "followball";
	
	private final BallType ballType = BallType.FOLLOW;
	
	int frame = 0;

	public FollowBall(BallCon bc, Level go, Vector2d center, Vector2d mov) {
		super(bc,ANIMNAME , go, center, mov, MASS);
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

		grav = Vector2d.nullVector();
		// Works on a copy of the cursor position rather than the stored one.
		Vector2d mouse = go.getGameInput().getMousePos().makeClone();
		TimeSlow ts = con.getTimeSlow();

		if(con.containsPoint(mouse)){

			// Find direction 
			grav = Vector2d.getUnitVector(Vector2d.invert(Vector2d.sub(this.center(),mouse)));
			// Attribute a speed to the gravity vector
			grav.multiply(ACCELERATION);


		}else{

			grav = Vector2d.nullVector();
			img.setFrame(0);

		}

		// Contribution from GravityBalls
		for(int ix = 0; ix < con.getBalls().size(); ix++){

			if(con.getBalls().get(ix) instanceof GravityBall){

				GravityBall gc = (GravityBall)con.getBalls().get(ix);
				if(!this.equals(gc)){
					grav.add(gc.gravityContribution(this.center()));

				}


			}

		}
		
		Vector2d distance = Vector2d.sub(center(),mouse);
		Vector2d invert = Vector2d.invert(distance);
		// Frames after 0 form three rings of frameNum frames each: near, middle and far. With 37
		// frames, frameNum is 12.
		int frameNum = ((img.frames()-1)/3);
		
		Vector2d baseVec = new Vector2d(0,1);
		
		
		double deg = Math.acos(Vector2d.dotProduct(baseVec, invert)/(baseVec.length()*invert.length()));
		// Maps the 0..pi angle from the (0,1) axis onto 0..frameNum/2 frames, where frameNum/2 is
		// integer division. A direction of (1,0) gives pi/2 and, with frameNum 12, deg 3.
		deg = deg*(frameNum/2/Math.PI);
			
		// Mirrors the other half, so for a non-positive x the index runs from frameNum/2 up to
		// frameNum.
		if(invert.x<=0)
			deg = frameNum-deg;

		frame = 0;

		// Distance picks the ring: over 50 the far ring, over 25 the middle ring, over 1 the near
		// ring, otherwise idle frame 0. For example, deg 3 at distance 60 gives frame 12*2+1+3 =
		// 28.
		if (distance.length() > 50) {
			frame = frameNum*2+1 + (int)deg;
		} else if (distance.length() > 25) {
			frame = frameNum + 1 + (int)deg;
		} else if(distance.length()>1){
			frame = 1 + (int)deg;
		} else {
			frame = 0;
		}
		
		// Add gravity contribution. 
		mov.add(grav);

		// Keeps the direction and limits the length to 1.5 per move.
		if(mov.length()> SPEEDLIMIT){
			mov.makeUnit();
			mov.multiply(SPEEDLIMIT);
		}

		if(ts==null){

			pos.add(mov);

		}else{

			// Only the position step is slowed; mov keeps its full speed.
			pos.add(Vector2d.multiply(mov, ts.slowAmount()));

		}

		Ball c = con.collidingBall(this);
		Vector2d closestEP = con.collider().closestEdgePoint(this.center());
		Vector2d colDirEP = Vector2d.sub(this.center(),closestEP);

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

		if(colDirEP.length()<radius){

			PhysicalCollisions.infiniteMassElasticCollision(this,con.collider().closestEdgePoint(this.center()));

		}

		// An out-of-range index leaves the previous frame shown.
		if(frame < img.frames() && frame >= 0){
			
			img.setFrame(frame);
			currentFrame = img.getFrame();
			
		}else{
			
			System.err.println("FrameCalculation NOT OK!");
			
		}
		
	}

	@Override
	public String toString(){

		// Produces ';', the ball type, speed times 100 and acceleration times 100, joined by ';'.
		// A speed of 1.5 appears as 150.0.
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
