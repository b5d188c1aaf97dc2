package ca.bralevo.launcher;

import static org.junit.Assert.assertEquals;

import ca.bralevo.TestHome;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class CommandLauncherTest {
	@Test
	public void launchPrintsAllOfTheCommandsOutput() throws Exception {
		SwingUtilities.invokeAndWait(CommandLauncher::createAndShowGUI);
		CommandLauncher launcher = CommandLauncher.getInstance();

		String out = TestHome.capture(() -> SwingUtilities.invokeAndWait(() -> {
			launcher.commandText.setText("seq 1 3000");
			launcher.launchButton.doClick();
		}));

		List<String> expected = new ArrayList<>();
		for (int i = 1; i <= 3000; i++)
			expected.add("" + i);
		List<String> printed = new ArrayList<>();
		for (String line : out.split("\\R"))
			if (line.matches("\\d+"))
				printed.add(line);
		assertEquals(expected, printed);
	}
}
