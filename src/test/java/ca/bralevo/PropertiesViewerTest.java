/*
 * Checks PropertiesViewer on the system properties and on a user file. The first test expects one
 * "key: value" line per system property, sorted case-insensitively by key, with control characters
 * shown as escapes and a snapshot file named after the OS, and a click on the system button
 * refills the same list. The second sets a key through the viewer and then points it at a path
 * that cannot be made.
 */
package ca.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.bralevo.components.TFrame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class PropertiesViewerTest {
	@Test
	public void listsTheSortedSystemPropertiesAndSavesASnapshot() throws Exception {
		// Spaces are removed from the OS name, so an os.name of "Windows 10" gives
		// PropertiesViewer.Windows10.txt.
		Path snapshot = Paths.get(ProjectPath.getPropertiesPath(),
				"PropertiesViewer." + System.getProperty("os.name").replace(" ", "") + ".txt");
		Files.deleteIfExists(snapshot);

		PropertiesViewer.main(new String[0]);
		// The empty task waits until the frame queued by main is built.
		SwingUtilities.invokeAndWait(() -> {});
		// The newest TFrame is taken as the viewer main just made.
		PropertiesViewer viewer = (PropertiesViewer)TFrame.instances.get(TFrame.instances.size() - 1);

		List<String> shown = Collections.list(PropertiesViewer.model.elements());
		assertEquals(System.getProperties().size(), shown.size());
		// The separator is shown as the two characters backslash and n, not as a real line break.
		assertTrue(shown.contains("line.separator: \\n"));
		assertTrue(shown.contains("java.version: " + System.getProperty("java.version")));
		List<String> keys = new ArrayList<>();
		for (String line : shown)
			keys.add(line.substring(0, line.indexOf(": ")));
		List<String> sorted = new ArrayList<>(keys);
		sorted.sort(String.CASE_INSENSITIVE_ORDER);
		assertEquals(sorted, keys);
		// The snapshot writes "key:value" with no space, unlike the list.
		assertTrue(Files.readAllLines(snapshot).contains("java.version:" + System.getProperty("java.version")));

		SwingUtilities.invokeAndWait(() -> {
			PropertiesViewer.model.removeAllElements();
			viewer.system.doClick();
		});
		assertEquals(shown, Collections.list(PropertiesViewer.model.elements()));
	}

	@Test
	public void aUserFileHoldsItsOwnProperties() throws Exception {
		Path dir = TestHome.project("viewer");
		Path user = dir.resolve("user.properties");
		PropertiesViewer[] viewer = { null };
		SwingUtilities.invokeAndWait(() -> viewer[0] = new PropertiesViewer(user.toString()));
		viewer[0].set("colour", "blue");
		// The user file gets "key:value" lines, here exactly one.
		assertEquals(Arrays.asList("colour:blue"), Files.readAllLines(user));

		// A file that cannot be made, under a plain file: nothing to read, and no endless retry.
		SwingUtilities.invokeAndWait(() -> viewer[0].setFilename(user.resolve("inner.properties").toString()));
		// The viewer still reports a single property after the failed switch.
		assertEquals(1, viewer[0].getUserProperties().size());
	}
}
