/*
 * Opens a window that shows three label and value rows: the absolute path of the current
 * directory, the runtime path from Platform, and the "java.class.path" system property.
 * GridBagLayout places each label in columns 0 to 1 and its value in columns 2 to 5, with only the
 * value filling horizontally. The main method builds and shows the window on the Swing event
 * dispatch thread.
 */
package ca.bralevo.launcher;

import ca.bralevo.File;
import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.StringTool;
import ca.bralevo.components.TFrame;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class LaunchTest extends TFrame
{

    static LaunchTest instance;

    JLabel runnerLabel = new JLabel("Runner: ");
    JLabel runner;
    JLabel runtimePathLabel = new JLabel("Runtime Path: ");
    JLabel runtimePath;
    JLabel classPathLabel = new JLabel("java.class.path: ");
    JLabel classPath;

    public LaunchTest(String[] args)
    {
        // The frame gets a properties path built from the project's properties directory and the
        // name "LaunchTest".
        super(ProjectPath.getPropertiesPath() + "LaunchTest");
        this.setLayout(new GridBagLayout());
        // The path of "." resolves against the working directory the JVM was started in.
        runner = new JLabel(StringTool.chomp(new File(".").getAbsolutePath()));
        runtimePath = new JLabel(Platform.getRuntimePath());
        classPath = new JLabel(System.getProperty("java.class.path"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        this.add(runnerLabel, gbc);
        // A fresh constraints object for each component keeps one cell's settings from carrying
        // over to the next.
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this.add(runner, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        this.add(runtimePathLabel, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this.add(runtimePath, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        this.add(classPathLabel, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this.add(classPath, gbc);
        // Sizes the frame to the preferred sizes of its labels, so a long class path widens the
        // window.
        this.pack();
    }

    public static void createAndShowGUI(String[] args)
    {
        instance = new LaunchTest(args);
        instance.setVisible(true);
    }

    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(() -> { createAndShowGUI(args); });
    }

}
