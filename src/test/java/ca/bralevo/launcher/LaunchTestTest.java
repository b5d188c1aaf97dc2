/*
 * Runs LaunchTest's main, then waits on an empty invokeAndWait so any work queued on the event
 * thread is done. It then checks that the labels show the working directory plus a slash, the
 * runtime path and the class path.
 */
package ca.bralevo.launcher;

import static org.junit.Assert.assertEquals;

import ca.bralevo.Platform;

import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class LaunchTestTest {
	@Test
	public void showsWorkingDirectoryRuntimePathAndClassPath() throws Exception {
		LaunchTest.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {});

		assertEquals(Paths.get("").toAbsolutePath() + "/", LaunchTest.instance.runner.getText());
		assertEquals(Platform.getRuntimePath(), LaunchTest.instance.runtimePath.getText());
		assertEquals(System.getProperty("java.class.path"), LaunchTest.instance.classPath.getText());
	}
}
