package input;

import loaders.LoadResources;

import org.newdawn.slick.Graphics;

import vector.Vector2d;

/**
 * The pointer. The system cursor is transparent, so the game draws its cursor sprite here; a
 * level reads the pointer through its game input, an instance of this class.
 */
public class Mouse {

	private static int x = 0;
	private static int y = 0;

	public static void moveMouse(int x, int y) {
		Mouse.x = x;
		Mouse.y = y;
	}

	public static void draw(Graphics g) {
		g.drawImage(LoadResources.getGraphics("cursor"), x, y);
	}

	public Vector2d getMousePos() {
		return new Vector2d(x, y);
	}
}
