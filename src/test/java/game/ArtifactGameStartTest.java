/*
 * Starts ArtifactGame.main on its own thread with a temporary config dir holding a 700 x 500
 * config, then works the display-mode dialog through its Swing components on the event thread. It
 * checks that Fullscreen disables Fill and lists Resolution.getNOFSModes(), that Open with no mode
 * selected shows an error dialog titled "Artifact" and leaves the dialog up, and that Open with
 * the mode chosen brings up a windowed container of that width. The container is closed without
 * forcing an exit, so main can return.
 */
package game;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import testsupport.Fixtures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The second start: the display-mode dialog, then the game in the chosen mode.
 */
public class ArtifactGameStartTest {

	@Test(timeout = 120000)
	public void dialogChoiceOpensTheGameWhichLoads() throws Exception {
		// no bitbreeds.file.root: the working dir is the one the game starts in, the repo root
		File configDir = Files.createTempDirectory("artifact-config").toFile();
		Files.writeString(new File(configDir, "config.json").toPath(), "{\"RESOLUTION_X\":700,\"RESOLUTION_Y\":500}");
		System.setProperty("ApplicationSupportDirectory", configDir.getPath());
		// main gets its own thread so the test thread stays free to drive the dialog; it is joined
		// at the end.
		Thread main = new Thread(() -> ArtifactGame.main(new String[0]));
		main.start();
		Fixtures.waitFor(() -> window() != null, 30);
		// the frame is listed while its constructor still runs on the event thread: wait for that task
		SwingUtilities.invokeAndWait(() -> { });
		List<Component> parts = components(window(), new ArrayList<Component>());
		// The first combo box in the component tree is the mode list.
		JComboBox<?> modes = (JComboBox<?>) parts.stream().filter(c -> c instanceof JComboBox).findFirst().get();

		SwingUtilities.invokeAndWait(() -> button(parts, "Fullscreen").doClick());
		assertFalse(button(parts, "Fill").isEnabled());
		List<Object> listed = new ArrayList<Object>();
		for (int i = 0; i < modes.getItemCount(); i++) {
			listed.add(modes.getItemAt(i));
		}
		// Compared as lists, so the dialog must show the same modes in the same order.
		assertEquals(Resolution.getNOFSModes(), listed);
		ModeRepresentation chosen = (ModeRepresentation) modes.getSelectedItem();

		// no mode listed (a wide screen has no 4:3 window mode): Open shows the error, the dialog stays
		SwingUtilities.invokeAndWait(() -> modes.setSelectedIndex(-1));
		// invokeLater lets the test thread go on to find and close the error dialog instead of
		// waiting on the click.
		SwingUtilities.invokeLater(() -> button(parts, "Open Artifact!").doClick());
		Fixtures.waitFor(() -> error() != null, 20);
		SwingUtilities.invokeAndWait(() -> error().dispose());
		// A current width of 0 shows that no resolution was set by the failed open.
		assertEquals(0, Resolution.currentX);
		assertTrue(window() != null);
		// The mode read before clearing the selection is picked again for the real open.
		SwingUtilities.invokeAndWait(() -> modes.setSelectedItem(chosen));

		SwingUtilities.invokeAndWait(() -> button(parts, "Open Artifact!").doClick());
		// loading advances one stage each 0.1 s
		Fixtures.waitFor(() -> LevelAccess.levels != null, 20);
		// The container width must match the chosen mode, and so must the width saved in
		// Configuration.
		assertEquals(chosen.getMode().getWidth(), ArtifactGame.container.getWidth());
		assertFalse(ArtifactGame.container.isFullscreen());
		assertEquals(chosen.getMode().getWidth(), Configuration.RESOLUTION_X);

		// With forced exit off, exit() stops the game loop without ending the test's JVM.
		ArtifactGame.container.setForceExit(false);
		ArtifactGame.container.exit();
		main.join(20000);
	}

	/**
	 * Returns the showing ResolutionWindow, or null while none is showing.
	 */
	private static Frame window() {
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof ResolutionWindow && frame.isShowing()) {
				return frame;
			}
		}
		return null;
	}

	private static Dialog error() {
		for (Window window : Window.getWindows()) {
			if (window instanceof Dialog && window.isShowing() && ((Dialog) window).getTitle().equals("Artifact")) {
				return (Dialog) window;
			}
		}
		return null;
	}

	/**
	 * Depth-first: each component is added before its children, and the walk covers the whole
	 * tree.
	 */
	private static List<Component> components(Container container, List<Component> found) {
		for (Component component : container.getComponents()) {
			found.add(component);
			if (component instanceof Container) {
				components((Container) component, found);
			}
		}
		return found;
	}

	/**
	 * get() throws if no button has exactly this text, which fails the test.
	 */
	private static AbstractButton button(List<Component> parts, String text) {
		return (AbstractButton) parts.stream()
				.filter(c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())).findFirst().get();
	}
}
