/*
 * Drives FindJar on a folder tree and checks that it reports the import and the path of the jar
 * holding x/y/Target.class, but not the packageless Target in top.jar, the inner class Target$1 or
 * a text file naming the class; it also checks the jar is closed and the searched path is saved.
 */
package ca.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class FindJarTest {
	@Test
	public void findGivesTheImportAndTheJarThatHoldsTheClass() throws Exception {
		Path dir = TestHome.project("findjar");
		Path jar = TestHome.jar(dir.resolve("libs/deep/tools.jar"), "x/y/Target.class", "x/y/Other.class", "x/Target$1.class");
		TestHome.jar(dir.resolve("top.jar"), "Target.class");
		TestHome.write(dir.resolve("notes.txt"), "x/y/Target.class");

		SwingUtilities.invokeAndWait(() -> {
			FindJar.createAndShowGUI();
			FindJar.instance.searchPath.setText(dir.toString());
			FindJar.instance.className.setText("Target");
			FindJar.instance.find.doClick();
		});

		assertEquals(Arrays.asList("import x.y.Target;"), FindJar.imports);
		assertEquals(Arrays.asList("Path: " + jar), FindJar.jars);
		assertFalse(TestHome.openFiles().contains(jar.toString()));
		assertEquals(dir.toString(), FindJar.app.getProperties().get("search.path"));
	}
}
