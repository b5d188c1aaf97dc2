/*
 * Exercises the Swing CommandLauncher by setting its text field and clicking its buttons on the
 * event thread, then checks the results. A launched command must not hold the window, and all of
 * its output must reach standard out. Added commands are saved as commands.count plus commands.0,
 * commands.1 and so on, are loaded back in order, and are renumbered when one is removed.
 */
package ca.bralevo.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ca.bralevo.ProjectPath;
import ca.bralevo.TestHome;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class CommandLauncherTest {
	@Test
	public void launchPrintsAllOfTheCommandsOutput() throws Exception {
		SwingUtilities.invokeAndWait(CommandLauncher::createAndShowGUI);
		CommandLauncher launcher = CommandLauncher.getInstance();

		// The window is not held while a command runs.
		long start = System.currentTimeMillis();
		// The click for sleep 3 must return in under two seconds, which only holds if the command
		// runs off the event thread.
		SwingUtilities.invokeAndWait(() -> {
			launcher.commandText.setText("sleep 3");
			launcher.launchButton.doClick();
		});
		assertTrue(System.currentTimeMillis() - start < 2000);

		String out = TestHome.capture(() -> {
			SwingUtilities.invokeAndWait(() -> {
				launcher.commandText.setText("seq 1 3000");
				launcher.launchButton.doClick();
			});
			// The command counts as finished once no thread named Launch is left, waiting at most
			// 20 seconds.
			TestHome.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName().equals("Launch")), 20000);
		});

		List<String> expected = new ArrayList<>();
		for (int i = 1; i <= 3000; i++)
			expected.add("" + i);
		List<String> printed = new ArrayList<>();
		// Only all-digit lines are kept, so other text printed around the command does not matter;
		// both the order and the count of 1 to 3000 must match.
		for (String line : out.split("\\R"))
			if (line.matches("\\d+"))
				printed.add(line);
		assertEquals(expected, printed);
	}

	@Test
	public void addedCommandsAreStoredLoadedBackAndRemoved() throws Exception {
		// Removing the saved file first makes the count start from zero.
		Files.deleteIfExists(Paths.get(ProjectPath.getPropertiesPath(), "CommandLauncher.properties"));
		SwingUtilities.invokeAndWait(() -> {
			CommandLauncher.createAndShowGUI();
			CommandLauncher launcher = CommandLauncher.getInstance();
			for (String command : new String[] { "echo one", "echo two", "echo three" }) {
				launcher.commandText.setText(command);
				launcher.addButton.doClick();
			}
		});
		assertEquals("3", CommandLauncher.properties.get("commands.count"));
		assertEquals("echo two", CommandLauncher.properties.get("commands.1"));

		// A second createAndShowGUI loads the list from the saved properties. Removing echo one
		// shifts the rest down, so echo two moves from commands.1 to commands.0 and commands.2
		// goes away.
		SwingUtilities.invokeAndWait(() -> {
			CommandLauncher.createAndShowGUI();
			CommandLauncher launcher = CommandLauncher.getInstance();
			assertEquals(Arrays.asList("echo one", "echo two", "echo three"), Collections.list(launcher.model.elements()));
			launcher.list.setSelectedValue("echo one", false);
			launcher.removeButton.doClick();
		});
		assertEquals("2", CommandLauncher.properties.get("commands.count"));
		assertEquals("echo two", CommandLauncher.properties.get("commands.0"));
		assertEquals("echo three", CommandLauncher.properties.get("commands.1"));
		assertNull(CommandLauncher.properties.get("commands.2"));
	}
}
