/*
 * Moves a ball that alternates between its normal animation and a second one, switching after
 * randomized periods and spawning a flash effect at each switch. move applies GravityBall
 * acceleration, caps speed at SPEEDLIMIT, moves with time-slow scaling and resolves collisions
 * before the timer checks. draw then picks which animation to paint from the on flag. Both
 * animations advance on every move, so the one not shown stays in step.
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

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;

import timer.Timer;

import vector.Vector2d;

public class InvisibleBall extends Ball {
	
	public static final int POINTS = 3000;
	
	public static final int MASS = 7;
	public static final String ANIMNAME = "invball";
	public static final String ANIM2NAME = "invball2";
	
	public static final int VISIBLETIME = 6;
	public static final int INVISIBLETIME = 6;
	public static final int RANDOMTIME = 4;
	public static final double SPEEDLIMIT = 2.0;
	
	private final BallType ballType = BallType.INVISIBLE;
	
	/**
	 * vis times the current phase; on is true during the phase drawn with the main animation.
	 */
	private Timer vis;
	private boolean on;
	private int visible, invisible;
	private PicSeqLoop invAnim;
	private Image invImage;
	private Random rd;
	/**
	 * Sets the width of the random jitter. Each phase lasts its base time plus nextInt(randomval)
	 * minus randomval/2, so with 6 and 4 it lasts 4 to 7 Timer units.
	 */
	private int randomval;

	public InvisibleBall(BallCon con, Level go, Vector2d center, Vector2d mov) {
		super(con, ANIMNAME, go, center, mov, MASS);

		this.visible = VISIBLETIME;
		this.invisible = INVISIBLETIME;
		this.vis = new Timer(visible);
		on = true;
		invAnim = LoadResources.getAnim(ANIM2NAME);
		rd = new Random();
		// Reads a first frame of the second animation up front so that draw has an image before
		// the first move.
		invImage = invAnim.getFrame();
		randomval = RANDOMTIME;

	}
	
	@Override
	public BallType getBallType(){
		return ballType;
	}

	@Override
	public void move(){

		for(BallEffect be: ballEffects){

			be.move();

		}

		if (bk!=null) {
			
			bk.move();
			
		}

		grav = Vector2d.nullVector().makeClone();

		// Contribution from GravityBalls
		for(int ix = 0; ix < con.getBalls().size(); ix++){

			if(con.getBalls().get(ix) instanceof GravityBall){

				GravityBall gc = (GravityBall)con.getBalls().get(ix);
				if(!this.equals(gc)){

					grav.add(gc.gravityContribution(this.center()));

				}


			}

		}

		TimeSlow ts = con.getTimeSlow();

		// Add gravity contribution. 
		mov.add(grav);

		if(mov.length()> SPEEDLIMIT){
			mov.makeUnit();
			mov.multiply(SPEEDLIMIT);
		}

		if(ts==null){

			pos.add(mov);

		}else{

			// Scales a copy of the velocity, so mov keeps its unslowed speed.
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


		// Ending the off phase starts an on phase timed from visible. The second check below tests
		// the new timer, so it fires on the same move only if that timer is already over.
		if(vis.isOver() && !on){

			this.vis = new Timer(visible+rd.nextInt(randomval)-randomval/2);
			on = !on;
			// An inv4 effect at the ball's center marks each switch.
			go.addTopEffect(new TopEffect(go,LoadResources.getAnim("inv4").resetClone(),center(),Vector2d.nullVector(),Vector2d.nullVector(),-1));

		}

		if(vis.isOver() && on){

			this.vis = new Timer(invisible+rd.nextInt(randomval)-randomval/2);
			on = !on;
			go.addTopEffect(new TopEffect(go,LoadResources.getAnim("inv4").resetClone(),center(),Vector2d.nullVector(),Vector2d.nullVector(),-1));

		}

		// Both loops advance so that either one can be drawn on the next move.
		currentFrame = img.getFrameSetNext();
		invImage = invAnim.getFrameSetNext();

	}

	@Override
	public void draw(Graphics g){

		// pos is the draw origin, and effects are drawn after the ball, over it.
		if(on)

			g.drawImage(currentFrame, (int)pos.x, (int)pos.y);

		else

			g.drawImage(invImage, (int)pos.x, (int)pos.y);

		for(BallEffect be: ballEffects){

			be.draw(g);

		}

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
