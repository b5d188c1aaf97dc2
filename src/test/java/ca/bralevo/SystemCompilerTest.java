/*
 * Starts SystemCompiler with a settings file naming one watched folder and Start Open set, then
 * checks that the status frame shows with its Start Open item checked, that a second process on
 * the same home exits while the first runs, and that creating a source compiles it while deleting
 * it removes its class, each step logged in the status list.
 */
package ca.bralevo;

import static org.junit.Assert.assertTrue;

import ca.bralevo.components.TFrame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SystemCompilerTest {
	@Test
	public void watchedPathCompilesCreatedFilesAndDropsDeletedOnesClasses() throws Exception {
		Path dir = TestHome.project("compiled");
		Files.createDirectories(dir.resolve("pkg"));
		Properties settings = new Properties(SystemCompiler.TEC_DIR + "SystemCompiler");
		settings.set(SystemCompiler.COMPILER_PATHS, dir.toString());
		settings.set(SystemCompiler.START_OPEN, true);

		SystemCompiler.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {});
		TFrame status = null;
		for (TFrame frame : TFrame.instances)
			if (frame.getTitle().equals("SystemCompiler: Status"))
				status = frame;
		assertTrue(status.isVisible());
		// The clear button is the first child of the content pane's second child, and its first
		// action listener is the SystemCompiler itself.
		JButton clear = (JButton)((JPanel)status.getContentPane().getComponent(1)).getComponent(0);
		assertTrue(((SystemCompiler)clear.getActionListeners()[0]).startOpen.getState());

		// A second start on the same home finds the lock, which a collected reader must not have
		// dropped, and exits.
		System.gc();
		java.lang.Process second = new ProcessBuilder("java", "-Duser.home=" + System.getProperty("user.home"),
				"-cp", Platform.getRuntimePath(), "ca.bralevo.SystemCompiler").inheritIO().start();
		// waitFor gives false if the second process is still running after 30 seconds.
		boolean exited = second.waitFor(30, TimeUnit.SECONDS);
		second.destroy();
		assertTrue(exited);
		JScrollPane scroll = (JScrollPane)status.getContentPane().getComponent(0);
		DefaultListModel<?> model = (DefaultListModel<?>)((JList<?>)scroll.getViewport().getView()).getModel();

		Path source = TestHome.write(dir.resolve("pkg/Made.java"), "package pkg;\npublic class Made {}\n");
		Path compiled = dir.resolve("pkg/Made.class");
		assertTrue(TestHome.waitFor(() -> Files.exists(compiled), 30000));
		// Creations are logged as "create : " followed by the class name.
		assertTrue(TestHome.waitFor(() -> model.contains("create : Made"), 10000));

		Files.delete(source);
		assertTrue(TestHome.waitFor(() -> !Files.exists(compiled), 30000));
		// Deletions are logged with the full source path, after two spaces.
		assertTrue(TestHome.waitFor(() -> model.contains("delete:  " + source), 10000));
	}
}
