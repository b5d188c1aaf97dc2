/*
 * Checks that buildJarCPCommand, given true, unpacks each jar in the project's jars folder into
 * the import jars folder after clearing what was there, and returns a java -cp command whose class
 * path holds the project folder and wildcard entries for the import folder, each unpacked jar
 * folder and folders inside it, followed by the main class.
 */
package ca.bralevo;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SystemToolTest {
	@Test
	public void jarCommandUnpacksTheProjectJarsOntoItsClassPath() throws Exception {
		Path dir = TestHome.project("cpproject");
		// lib-1.0.jar unpacks into lib-1.0, its name without ".jar".
		TestHome.jar(dir.resolve("jars/lib-1.0.jar"), "a/", "a/b/", "a/b/Thing.class");
		Path imports = Paths.get(ProjectPath.getImportJarsPath());
		TestHome.write(imports.resolve("old/Old.class"), "x");

		String cmd = SystemTool.buildJarCPCommand(dir + File.separator, "a.Main", "", true);

		assertTrue(Files.exists(imports.resolve("lib-1.0/a/b/Thing.class")));
		assertTrue(!Files.exists(imports.resolve("old")));
		assertTrue(cmd, cmd.startsWith("java -cp "));
		// The class path is the third space-separated word, split on ':' as on Unix.
		List<String> classPath = Arrays.asList(cmd.split(" ")[2].split(":"));
		assertTrue(cmd, classPath.contains(dir + File.separator));
		assertTrue(cmd, classPath.contains(imports + File.separator + "*"));
		assertTrue(cmd, classPath.contains(imports.resolve("lib-1.0") + File.separator + "*"));
		assertTrue(cmd, classPath.contains(imports.resolve("lib-1.0/a/b") + File.separator + "*"));
		assertTrue(cmd, cmd.endsWith(" a.Main "));
	}
}
