/*
 * Checks both cleaning tools on a fresh project tree: Clean, given true, keeps only the class
 * files whose exact names it lists, at any depth, and deletes the other class files, while
 * CleanAll deletes every class file; source files stay in both.
 */
package ca.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class CleanTest {
	@Test
	public void cleanKeepsTheToolClassesItNamesAndDeletesTheRest() throws Exception {
		Path dir = TestHome.project("cleanproject");
		String[] kept = { "File.class", "Properties.class", "SystemTool.class", "sub/Clean.class" };
		// Thing.CLASS shows the extension is matched whatever its case, and Clean$1.class shows
		// that a kept name must match exactly.
		String[] deleted = { "Other.class", "sub/deep/Thing.CLASS", "sub/Clean$1.class" };
		for (String name : kept)
			TestHome.write(dir.resolve(name), "x");
		for (String name : deleted)
			TestHome.write(dir.resolve(name), "x");
		TestHome.write(dir.resolve("Other.java"), "x");

		new Clean(dir.toString(), true);

		for (String name : kept)
			assertTrue(name, Files.exists(dir.resolve(name)));
		for (String name : deleted)
			assertFalse(name, Files.exists(dir.resolve(name)));
		assertTrue(Files.exists(dir.resolve("Other.java")));
	}

	@Test
	public void cleanAllDeletesEveryClassFile() throws Exception {
		Path dir = TestHome.project("cleanallproject");
		TestHome.write(dir.resolve("File.class"), "x");
		TestHome.write(dir.resolve("sub/Clean.class"), "x");
		TestHome.write(dir.resolve("sub/Keep.java"), "x");

		CleanAll.main(new String[] { dir.toString() });

		assertFalse(Files.exists(dir.resolve("File.class")));
		assertFalse(Files.exists(dir.resolve("sub/Clean.class")));
		// Only Keep.java is left in sub: its class file went, while the folder and the source
		// stayed.
		assertEquals(1, dir.resolve("sub").toFile().list().length);
	}
}
