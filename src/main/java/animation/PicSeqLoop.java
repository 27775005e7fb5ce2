package animation;

import org.newdawn.slick.Image;

/**
 * A looping sequence of frames. Copies made with resetClone share the frames but keep their own
 * position.
 */
public class PicSeqLoop {

	protected final Image[] images;
	protected int frame = 0;

	public PicSeqLoop(Image[] images) {
		this.images = images;
	}

	public Image getFrame() {
		return images[frame];
	}

	/**
	 * @return the current frame; the loop then moves on to the next one
	 */
	public Image getFrameSetNext() {
		Image current = images[frame];
		frame = (frame + 1) % images.length;
		return current;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public int frames() {
		return images.length;
	}

	public int getFrameNr() {
		return frame;
	}

	/**
	 * @return a copy of this loop standing at frame 0
	 */
	public PicSeqLoop resetClone() {
		return new PicSeqLoop(images);
	}
}
