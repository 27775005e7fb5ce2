package animation;

import org.newdawn.slick.Image;

/**
 * The background animation, one big picture a frame. While activeAnim is off it stays on its
 * first frame.
 */
public class BigPicSeqLoop extends PicSeqLoop {

	public static boolean activeAnim = true;

	public BigPicSeqLoop(Image[] images) {
		super(images);
	}

	@Override
	public Image getFrameSetNext() {
		if (!activeAnim) {
			frame = 0;
			return getFrame();
		}
		return super.getFrameSetNext();
	}
}
