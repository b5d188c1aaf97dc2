/*
 * Checks SystemCompilerThread on a watched folder: a change to an existing source compiles every
 * class in it, and a folder beside Documents rather than inside it is watched and compiled too.
 * Each test stops its thread at the end.
 */
package ca.bralevo;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.Test;

public class SystemCompilerThreadTest {
	@Test
	public void modifiedFileIsRecompiled() throws Exception {
		Path dir = TestHome.project("watched");
		Path source = TestHome.write(dir.resolve("pkg/A.java"), "package pkg;\npublic class A {}\n");
		SystemCompilerThread compiler = new SystemCompilerThread();
		compiler.start(dir.toString());

		// C is a non-public top-level class in A.java, so C.class can come only from recompiling
		// that file.
		Files.write(source, "class C {}\n".getBytes(), StandardOpenOption.APPEND);

		assertTrue(TestHome.waitFor(() -> Files.exists(dir.resolve("pkg/C.class")), 30000));
		assertTrue(Files.exists(dir.resolve("pkg/A.class")));
		compiler.stopRunning();
	}

	@Test
	public void aSourceOutsideTheDocumentsIsCompiled() throws Exception {
		Path dir = TestHome.documents().resolveSibling("outside");
		Files.createDirectories(dir);
		// This folder is not made through project(), which clears its folder, so a class file from
		// an earlier run is deleted by hand.
		Files.deleteIfExists(dir.resolve("B.class"));
		SystemCompilerThread compiler = new SystemCompilerThread();
		compiler.start(dir.toString());

		TestHome.write(dir.resolve("B.java"), "public class B {}\n");

		assertTrue(TestHome.waitFor(() -> Files.exists(dir.resolve("B.class")), 30000));
		compiler.stopRunning();
	}
}
