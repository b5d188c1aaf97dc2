/*
 * Checks that ReplaceInFiles treats the search text literally and replaces every occurrence on
 * every line of every file below the folder, subfolders included; lines without a match stay as
 * they were.
 */
package ca.bralevo;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;

public class ReplaceInFilesTest {
	@Test
	public void everyMatchOfEveryLineIsReplacedThroughTheTree() throws Exception {
		Path dir = TestHome.project("replace");
		Path top = TestHome.write(dir.resolve("A.java"), "new JPanel() and new JPanel() again\nno match\n");
		Path deep = TestHome.write(dir.resolve("sub/B.java"), "x = new JPanel();\n");

		new ReplaceInFiles(dir.toString(), "JPanel()", "JPanel(false)");

		// Both matches on the first line change, and the parentheses are matched as plain
		// characters.
		assertEquals(Arrays.asList("new JPanel(false) and new JPanel(false) again", "no match"), Files.readAllLines(top));
		assertEquals(Arrays.asList("x = new JPanel(false);"), Files.readAllLines(deep));
	}
}
