/*
 * Runs BuildProject's main on a small project and checks that old class files are removed, that
 * the files that compile get classes even when another file fails, and that javac's error report
 * and an elapsed time are printed.
 */
package ca.bralevo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class BuildProjectTest {
	@Test
	public void cleansThenCompilesEveryFileAndPrintsJavacErrors() throws Exception {
		Path dir = TestHome.project("buildproject");
		TestHome.write(dir.resolve("pkg/Good.java"), "package pkg;\npublic class Good { Helper h = new Helper(); }\n");
		TestHome.write(dir.resolve("pkg/Helper.java"), "package pkg;\npublic class Helper {}\n");
		// The syntax error sits on the second line of Bad.java, which the expected "Bad.java:2:
		// error" names.
		TestHome.write(dir.resolve("pkg/Bad.java"), "package pkg;\npublic class Bad { int x = ; }\n");
		// A class file with no source survives only if the clean step is skipped.
		TestHome.write(dir.resolve("pkg/Stale.class"), "stale");

		String out = TestHome.capture(() -> BuildProject.main(new String[] { "buildproject" }));

		assertTrue(Files.exists(dir.resolve("pkg/Good.class")));
		assertTrue(Files.exists(dir.resolve("pkg/Helper.class")));
		assertFalse(Files.exists(dir.resolve("pkg/Bad.class")));
		assertFalse(Files.exists(dir.resolve("pkg/Stale.class")));
		assertTrue(out, out.contains("Bad.java:2: error"));
		assertTrue(out, out.contains("1 error"));
		assertTrue(out, out.contains("Elapsed Time"));
	}
}
