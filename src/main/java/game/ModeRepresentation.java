/*
 * Wraps a DisplayMode for the resolution lists, so that modes differing only in bit depth or
 * refresh rate count as equal and sort by width, then height.
 */
package game;

import org.lwjgl.opengl.DisplayMode;

/**
 * A display mode as the mode lists show it: equal, and ordered, by its size alone.
 */
public class ModeRepresentation implements Comparable<ModeRepresentation> {

	public final DisplayMode mode;

	public ModeRepresentation(DisplayMode mode) {
		this.mode = mode;
	}

	public DisplayMode getMode() {
		return mode;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ModeRepresentation
				&& ((ModeRepresentation) other).mode.getWidth() == mode.getWidth()
				&& ((ModeRepresentation) other).mode.getHeight() == mode.getHeight();
	}

	@Override
	public int hashCode() {
		// Uses only the size, as equals does, so a set keeps one entry per size: 1024x768 hashes
		// to 1024*31+768 = 32512.
		return mode.getWidth() * 31 + mode.getHeight();
	}

	@Override
	public int compareTo(ModeRepresentation other) {
		// Width decides first, so 800x1200 sorts before 1024x768.
		if (mode.getWidth() != other.mode.getWidth()) {
			return Integer.compare(mode.getWidth(), other.mode.getWidth());
		}
		return Integer.compare(mode.getHeight(), other.mode.getHeight());
	}

	@Override
	public String toString() {
		return mode.getWidth() + " x " + mode.getHeight();
	}
}
