/*
 * Shows the startup window where the player picks a display mode and the fullscreen, fill and
 * background-animation options before the game starts. The constructor loads the splash image,
 * fills the mode list from Resolution, stacks the panels vertically, centers the window on the
 * current display mode and shows it. The window is its own action, window and key listener.
 * Toggling Fullscreen swaps the mode list, and Quit or closing the window ends the process. Open
 * or Enter hands the chosen mode and flags to Resolution.setResolution and disposes the window
 * once that call returns.
 */
package game;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ResolutionWindow extends JFrame implements
		ActionListener, WindowListener, KeyListener {

	private static final long serialVersionUID = 1L;


	/** Logger */
	private static final Logger log = Logger.getLogger(ResolutionWindow.class);

	private JLabel ResLabel;
	private JButton cancelButton, setResolution;
	private JCheckBox FSCheckBox, stretchCheckBox, animations;

	private JComboBox resComboBox;
	private JPanel lowerPanel, resPanel, FSPanel, buttonPanel;

	/**
	 * Stays null only if reading fails, and that path exits the process, so the image panel is
	 * always built from a loaded image.
	 */
	private BufferedImage img = null;
	private ImagePanel imagePanel;

	public ResolutionWindow(String name) {
		super(name);
		log.debug("Is on dispatch thread in window: "+SwingUtilities.isEventDispatchThread());
		log.debug("Starting resolution window");
		try {
			
			// A bitbreeds.file.root system property moves the image lookup to that root's images
			// folder; without it the path is relative to the working directory.
			String root = System.getProperty("bitbreeds.file.root");
			File f;
			
			if(root!=null){
				f = new File(root+"/images/StartupImage.png");
			}else{
				f = new File("./images/StartupImage.png");
			}
			
			log.debug("Reading splash image from "+f.getAbsolutePath());
			img = ImageIO.read(f);
		} catch (IOException e) {
			
			log.debug("no file");
			e.printStackTrace();
			
			// Without the splash image the process ends with status 0 instead of showing the
			// window.
			System.exit(0);
		}
		

		imagePanel = new ImagePanel(img);

		imagePanel.setBackground(Color.white);
		
		lowerPanel = new JPanel();
		resPanel = new JPanel();
		FSPanel = new JPanel();
		buttonPanel = new JPanel();

		imagePanel.setPreferredSize(new Dimension(400, 400));
		imagePanel.setMaximumSize(new Dimension(400, 400));

		ResLabel = new JLabel("Resolution: ");

		log.debug("Setting FS modes");
		try {
			// If listing the fullscreen modes throws, the combo box starts empty; toggling
			// Fullscreen can refill it later.
			resComboBox = new JComboBox(Resolution.getFSModes().toArray());
		} catch (Exception e) {
			e.printStackTrace();
			resComboBox = new JComboBox();
		}

		this.addWindowListener(this);
		this.addKeyListener(this);

		// Fullscreen starts checked to match the fullscreen list loaded above, which is why Fill
		// starts enabled; the toggle keeps Fill enabled only in fullscreen.
		FSCheckBox = new JCheckBox("Fullscreen", true);
		FSCheckBox.addActionListener(this);
		
		stretchCheckBox = new JCheckBox("Fill", false);
		stretchCheckBox.addActionListener(this);

		animations = new JCheckBox("Background animations", true);
		animations.addActionListener(this);

		cancelButton = new JButton("Quit");
		cancelButton.addActionListener(this);

		setResolution = new JButton("Open Artifact!");
		setResolution.addActionListener(this);

		resPanel.setLayout(new FlowLayout());
		FSPanel.setLayout(new FlowLayout());

		resPanel.add(this.ResLabel);
		resPanel.add(this.resComboBox);

		
		FSPanel.add(FSCheckBox);
		FSPanel.add(stretchCheckBox);
		FSPanel.add(animations);

		buttonPanel.add(cancelButton);
		buttonPanel.add(setResolution);

		lowerPanel.setLayout(new BorderLayout());
		lowerPanel.add(this.resPanel, BorderLayout.CENTER);
		lowerPanel.add(this.FSPanel, BorderLayout.NORTH);
		lowerPanel.add(this.buttonPanel, BorderLayout.SOUTH);

		// Enter on a focused component activates Open through the root pane; keyPressed gives the
		// same result when the frame itself has focus.
		this.getRootPane().setDefaultButton(setResolution);

		Container c = this.getContentPane();

		c.setLayout(new BoxLayout(c, BoxLayout.PAGE_AXIS));
		// A preferred height of 500 leaves the 400-pixel-high image panel on top and the option
		// panels below it in the vertical box.
		c.setPreferredSize(new Dimension(380, 500));

		c.add(imagePanel);
		c.add(lowerPanel);

		
		int width = Resolution.getCurrentMode().getWidth();
		int height = Resolution.getCurrentMode().getHeight();

		this.pack();
		log.debug(width);
		log.debug(height);
		// Must run after pack so that getWidth and getHeight are real. For example, a 1920x1080
		// mode and a 380x500 window give position (770, 290).
		this.setLocation(width / 2 - this.getWidth() / 2, height / 2
				- this.getHeight() / 2);
		log.debug(this.getWidth());
		log.debug(this.getHeight());

		this.setResizable(false);

		this.setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each control is matched by identity with the event source, and each listener is
		// registered on a different component, so one event runs one branch.
		if (e.getSource().equals(FSCheckBox)) {

			if (FSCheckBox.isSelected()) {
				// Clearing before refilling keeps the list to one family of modes. If listing
				// throws, the list stays partly filled or empty and no message is shown.
				this.resComboBox.removeAllItems();
				stretchCheckBox.setEnabled(true);

				try {
					for (ModeRepresentation rep : Resolution.getFSModes()) {
						this.resComboBox.addItem(rep);
					}
				} catch (Exception e1) {

				}

			} else {

				this.resComboBox.removeAllItems();
				stretchCheckBox.setEnabled(false);
				try {
					for (ModeRepresentation rep : Resolution.getNOFSModes()) {
						this.resComboBox.addItem(rep);
					}
					// Windowed mode preselects Resolution's default windowed mode, while the
					// fullscreen branch leaves the first item selected.
					this.resComboBox.setSelectedItem(Resolution
							.findDefaulModeNOFS());
				} catch (Exception e1) {

				}

			}

		}

		if (e.getSource().equals(cancelButton)) {
			this.dispose();

			// Quit disposes the frame and then ends the whole process.
			System.exit(0);

		}

		if (e.getSource().equals(setResolution)) {

			// The dialog closes once the mode is applied; if that throws (no mode listed), it stays
			// open and shows the error.
			try{
				// Fill's checked state is passed as it stands, even while the box is disabled in
				// windowed mode.
				Resolution.setResolution(
						(ModeRepresentation) this.resComboBox.getSelectedItem(),
						FSCheckBox.isSelected(),stretchCheckBox.isSelected(), animations.isSelected());
				this.dispose();
			}catch(Exception le){
				log.error("Display mode not set", le);
				JOptionPane.showMessageDialog(this, "The display mode could not be set, choose another one.", "Artifact", JOptionPane.ERROR_MESSAGE);
			}

		}

	}

	@Override
	public void windowActivated(WindowEvent event) {

	}

	@Override
	public void windowClosed(WindowEvent event) {

	}

	@Override
	public void windowClosing(WindowEvent event) {

		// Closing the frame exits the whole program, the same as Quit.
		this.dispose();

		System.exit(0);

	}

	@Override
	public void windowDeactivated(WindowEvent event) {

	}

	@Override
	public void windowDeiconified(WindowEvent event) {

	}

	@Override
	public void windowIconified(WindowEvent event) {

	}

	@Override
	public void windowOpened(WindowEvent event) {

	}

	@Override
	public void keyPressed(KeyEvent event) {
		log.debug(event.getKeyChar()+" YAY");
		// Only Enter is handled, and it runs the same path as clicking Open, including the error
		// dialog.
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			setResolution.doClick();
		}
		

	}

	@Override
	public void keyReleased(KeyEvent event) {

	}

	@Override
	public void keyTyped(KeyEvent event) {

	}

}
