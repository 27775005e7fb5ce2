/*
 * A Swing panel that paints one fixed image centred at whatever size the panel has.
 */
package game;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Paints the splash image of the ResolutionWindow.
 */
public class ImagePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final BufferedImage image;

	public ImagePanel(BufferedImage image) {
		this.image = image;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// A panel smaller than the image gives negative offsets, cropping both sides equally.
		g.drawImage(image, (getWidth() - image.getWidth()) / 2, (getHeight() - image.getHeight()) / 2, null);
	}
}
