/*
 * Moves a ball that, when it is the last ball in its container, splits off a copy of itself moving
 * the opposite way. move applies GravityBall acceleration, caps speed at 2, moves with time-slow
 * scaling, resolves collisions and may clone. It then moves the ball back to the container center
 * if its center has left the container. Each instance picks one of two animations at random.
 */
package gameObjects.balls;

import animation.PicSeqLoop;

import collisions.PhysicalCollisions;

import editor.levelInformation.BallType;

import gameObjects.BallCon;
import gameObjects.background.TimeSlow;
import gameObjects.effects.TopEffect;

import gameScreens.Level;

import java.util.Random;

import loaders.LoadResources;

import org.newdawn.slick.Sound;

import timer.Timer;

import vector.Vector2d;

public class MorphBall extends Ball {

	public static final int POINTS = 3500;
	
	public static final int MASS = 5;
	public static final String ANIMNAME = "morphBall";
	public static final String ANIM2NAME = "morphBall2";
	public static final String ENTRYSOUND = "ballEnter";
	public static final String ENTRYEFFECT = "inv4";
	private Random rd;
	private PicSeqLoop entryEffect;
	private Sound entrySound;
	/**
	 * Started at construction, so a new ball cannot clone during its first 3 Timer units.
	 */
	private Timer canClone;
	
	private final BallType ballType = BallType.MORPHBALL;

	public MorphBall(BallCon con, Level level, Vector2d center, Vector2d mov) {
		super(con,ANIMNAME, level, center, mov, MASS);

		rd = new Random();
		canClone = new Timer(3);

		// Chooses the look once per instance.
		if(rd.nextBoolean()){

			img = LoadResources.getAnim(ANIMNAME).resetClone();

		}else{

			img = LoadResources.getAnim(ANIM2NAME).resetClone();

		}

		// Kept for every clone spawn, with a fresh reset copy made for each effect.
		entryEffect = LoadResources.getAnim(ENTRYEFFECT);

		entrySound = LoadResources.getSound(ENTRYSOUND);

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

		// Contribution from GravityBalls
		for(int ix = 0; ix < con.getBalls().size(); ix++){

			if(con.getBalls().get(ix) instanceof GravityBall){

				GravityBall gc = (GravityBall)con.getBalls().get(ix);
				if(!this.equals(gc)){
					grav.add(gc.gravityContribution(this.center()));

				}


			}

		}

		mov.add(grav);

		TimeSlow ts = con.getTimeSlow();

		if(mov.length()> 2){
			mov.makeUnit();
			mov.multiply(2);
		}

		if(ts==null){

			pos.add(mov);

		}else{

			Vector2d add = mov.makeClone();

			add.multiply(ts.slowAmount());

			pos.add(add);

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

		// If this is the only ball left and it can clone
		if(con.getBalls().size()==1 && canClone.isOver()){

			// Requires at least 30 units of room from the nearest edge and a ball not yet removed.
			if(Vector2d.length(con.collider().closestEdgePoint(this.center()),this.center())>30 && !removed){


				Vector2d inverted,normal;

				// For example, mov (2,0) and radius 10 give a unit vector (-1,0) and an offset
				// (-20,0). The clone is centered 20 units behind this ball with velocity (-2,0).
				inverted = this.mov.makeClone();

				inverted.invert();

				inverted.makeUnit();

				normal = inverted.makeClone();

				normal.multiply(this.radius()*2);


				Vector2d centr = this.center().makeClone();

				centr.add(normal);

				inverted.multiply(mov.length());

				con.addBall(new MorphBall(con,go,centr,inverted));

				go.addTopEffect(new TopEffect(go,entryEffect.resetClone(),this.center(),Vector2d.nullVector(),Vector2d.nullVector(),-1));

				// Plays at normal pitch and full volume.
				entrySound.play(1.0f, 1.0f);

			}

		}

		// A ball whose center has left the container gets pos set to the container center minus
		// radius on each axis.
		if(!con.containsPoint(this.center())){

			this.pos = Vector2d.sub(con.center(), new Vector2d(radius, radius));

		}

		currentFrame = img.getFrameSetNext();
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
	
	@Override
	public int getPoints() {
		return POINTS;
	}
	
}
