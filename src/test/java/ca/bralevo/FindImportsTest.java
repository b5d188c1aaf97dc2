/*
 * Drives FindImports through its window on the event thread and checks that it lists one import
 * line per class whose simple name matches exactly, searching only jars in the project's jars
 * folder and its subfolders, and that no jar stays open afterwards.
 */
package ca.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class FindImportsTest {
	@Test
	public void findGivesTheImportLinesFromTheProjectJars() throws Exception {
		Path dir = TestHome.project("importsproject");
		// WidgetFactory must not match, and the folder entry yields nothing.
		TestHome.jar(dir.resolve("jars/lib.jar"), "org/demo/", "org/demo/Widget.class", "org/demo/WidgetFactory.class");
		TestHome.jar(dir.resolve("jars/more/extra.jar"), "net/other/Widget.class");
		// This jar lies outside the jars folder, so its class is not listed.
		TestHome.jar(dir.resolve("elsewhere.jar"), "com/outside/Widget.class");

		FindImports.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {
			FindImports.instance.projectDir.setText("importsproject");
			FindImports.instance.className.setText("Widget");
			FindImports.instance.find.doClick();
		});

		// Sorting makes the check independent of the order the jars were searched in.
		FindImports.imports.sort(null);
		assertEquals(Arrays.asList("import net.other.Widget;", "import org.demo.Widget;"), FindImports.imports);
		assertFalse(TestHome.openFiles().contains(dir.resolve("jars/lib.jar").toString()));
	}
}
