/*
 * Checks that SystemCompilerAutoRun's main writes SystemCompiler.bat in the working folder as one
 * java command running SpawnSystemCompiler from the jar in the downloads folder, and that
 * --disable deletes the script.
 */
package ca.bralevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

public class SystemCompilerAutoRunTest {
	@Test
	public void writesTheStartUpScriptAndDisableRemovesIt() throws Exception {
		Path jar = TestHome.write(Paths.get(ProjectPath.getDownloadsPath(), "bralevo-0.2.0.jar"), "jar");
		Path script = Paths.get("SystemCompiler.bat");

		SystemCompilerAutoRun.main(new String[0]);
		assertEquals(Arrays.asList("java -cp " + jar + " ca.bralevo.SpawnSystemCompiler"), Files.readAllLines(script));

		SystemCompilerAutoRun.main(new String[] { "--disable" });
		assertFalse(Files.exists(script));
	}
}
