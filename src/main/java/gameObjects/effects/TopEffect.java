package gameObjects.effects;

import animation.PicSeqLoop;

import gameScreens.Level;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;

import timer.Timer;

import vector.Vector2d;

/**
 * An animation drawn over a level, centred on pos, moving by mov, which changes by acc each
 * move. It lasts time seconds, or with time -1 until its animation has played once.
 */
public class TopEffect {

	private final PicSeqLoop anim;
	private final Vector2d pos, mov, acc;
	private final Timer timer;
	private int moves = 0;
	private Image frame;

	public TopEffect(Level level, PicSeqLoop anim, Vector2d pos, Vector2d mov, Vector2d acc, int time) {
		this.anim = anim;
		this.pos = pos;
		this.mov = mov;
		this.acc = acc;
		this.timer = time < 0 ? null : new Timer(time);
		this.frame = anim.getFrame();
	}

	public void move() {
		mov.add(acc);
		pos.add(mov);
		frame = anim.getFrameSetNext();
		moves++;
	}

	public boolean isDone() {
		return timer == null ? moves >= anim.frames() : timer.isOver();
	}

	public void draw(Graphics g) {
		g.drawImage(frame, (float) (pos.x - frame.getWidth() / 2.0), (float) (pos.y - frame.getHeight() / 2.0));
	}
}
