package game;

import animation.BigPicSeqLoop;

/** Runnable to Toggle the BigPicSeqLoop animation off and on
 *
 */
class ToggleAnimation implements Runnable {
	final Artifact artifact;
	ToggleAnimation(Artifact artifact){
		this.artifact = artifact;
	}
	@Override
	public void run() {
		// This is a static flag, so it affects every BigPicSeqLoop; ApplyResolution passes it on.
		BigPicSeqLoop.activeAnim = !BigPicSeqLoop.activeAnim;
	}
}
