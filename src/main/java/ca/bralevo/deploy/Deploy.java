/*
 * Builds the deployment tool's window: five option panes in tabs, a Settings menu and a Deploy Now
 * button, all sharing one Properties object that holds the current settings. setProperties pushes
 * each pane's values into that object and writes once at the end. getProps pulls the values back
 * out of a fresh copy of the file. New, Open, Save As and setPropertiesFilename replace or
 * re-point the properties object, then at once either reload the panes or save them.
 */
package ca.bralevo.deploy;

import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Serves as the single listener for the menu items and the Deploy Now button. actionPerformed
 * tells them apart by comparing the event source to each field.
 */
public class Deploy extends JPanel implements ActionListener, ItemListener {
	JavaProjectOptions project;
	OutputOptions output;
	CodeSigning signing;
	ManifestDetail manifest;
	RemoteDeployment remote;
	
	JMenuBar menubar = new JMenuBar();
	JMenu settings = new JMenu("Settings");
		JCheckBoxMenuItem secure = new JCheckBoxMenuItem("Make Secure");
		JMenuItem newSet = new JMenuItem("New");
		JMenuItem open = new JMenuItem("Open...");
		JMenuItem saveAs = new JMenuItem("Save As...");
		JMenuItem delete = new JMenuItem("Delete...");
	Border padding = BorderFactory.createEmptyBorder(10, 20, 20, 20);
	JButton deployNow = new JButton("Deploy Now");

	JTabbedPane tabbedPane;
	TFrame frame;
	Properties properties;//Just hold the instance for re-use.

		public Deploy(TFrame frame) {
		super(new BorderLayout());
		this.frame = frame;

		// Set before the panes are created, so the static field already names this panel while
		// they are being built.
		instance = this;
		// The panel constructors read the settings through getProperties().
		properties = frame.getProperties();
		project = new JavaProjectOptions(this);
		output = new OutputOptions(this);
		signing = new CodeSigning(this);
		manifest = new ManifestDetail(this);
		remote = new RemoteDeployment(this);
		setupGUI();

		// When the settings file was newly created, the frame is centred and defaults are filled
		// in.
		if (properties.wasCreated()) {
			frame.setLocationRelativeTo(null);
			doInitialSetup();
		} else {
			getProperties();
		}

		// The signing and manifest panes are enabled only when the stored create-jar flag is set.
		setProjectEnabled(properties.getBoolean(Data.PROJECT_CREATE_JAR));

		secure.setSelected(properties.getBoolean(Data.MAKE_SECURE));
	}

	static String className = "Deploy";
	public static void createAndShowGUI() {
		// The default settings file is the properties directory plus "Deploy".
		TFrame frame = new TFrame(ProjectPath.getPropertiesPath() + className);
		System.out.println(frame.getProperties().getPropertiesFilename());
		frame.setExitOnClose();
		Deploy deploy = new Deploy(frame);
		deploy.setOpaque(true);
		frame.setContentPane(deploy);
		frame.setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// New points the frame back at the default settings file, re-initialises every pane for
		// the current project path and saves the result.
		if (event.getSource() == newSet) {
			frame.setPropertiesFilename(ProjectPath.getPropertiesPath() + className);
			properties = frame.getProperties();
			construct(ProjectPath.getProjectPath());
		} else if (event.getSource() == open) {
			open();
			ProjectPath.setProjectDir(ProjectPath.getProjectDir(project.getClassPath()));
		} else if (event.getSource() == saveAs) {
			saveAs();
		} else if (event.getSource() == delete) {
			delete();
		} else if (event.getSource() == deployNow) {
			// The deployment runs with the current pane values first. The clearing below must come
			// before setProperties, or the signing and remote values would be written out.
			new Process(this);
			if(properties.getBoolean(Data.MAKE_SECURE)) {
				signing.clear();//Ensure these are not saved.
				remote.clear();
			}
			setProperties();
		}
	}

	/**
	 * Unlike doInitialSetup, this initialises all five panes and leaves the Make Secure checkbox
	 * unchanged.
	 */
	public void construct(String pClassPath) {
		properties.setDelayWrite();
		project.doInitialSetup(pClassPath);
		output.doInitialSetup();
		signing.doInitialSetup();
		manifest.doInitialSetup();
		remote.doInitialSetup();
		setProperties();
	}

	public boolean createJar() {
		// Reads the checkbox directly, so the result reflects unsaved changes on screen.
		return project.createJar.isSelected();
	}
	/**Calls same method for other panels.
	 * Update the filename of something that changed.
	 */
	public void filenameUpdated() {
		output.filenameUpdated();
		signing.filenameUpdated();
	}
	/**Prompts for a saved settings file and deletes it.*/
	public void delete() {
		String sprojectPath = ProjectPath.getProjectPath();
		String sfile;
		if (Platform.isWin()) {
			sfile = sprojectPath + "ca\\tecreations\\deploy\\saved\\";
		} else {
			sfile = sprojectPath + "ca/bralevo/deploy/saved/";
		}
		// A null path means the dialog was cancelled, and nothing is deleted.
		String filepath = Platform.requestFile(frame, new File(sfile), "Delete Settings");
		if (filepath != null) {
			File file = new File(filepath);
			file.delete();
			
		}
	}
	/**
	 * Only the project pane is initialised here. The other panes keep the values their
	 * constructors gave them before everything is saved.
	 */
	public void doInitialSetup() {
		properties.setDelayWrite(true);//Call before, and after many set commands.
		secure.setSelected(true);//All inital boxes selected.
		properties.set(Data.MAKE_SECURE, true);

		project.doInitialSetup(ProjectPath.getProjectPath());

		secure.setSelected(true);

		setProperties();
	}

	public CodeSigning getCodeSigning() {
		return signing;
	}

	public String getCurrentFilename() {
		// With signing active, the signed file name is returned. Otherwise the output pane's name
		// is returned.
		if (properties.getBoolean(Data.SIGNING_ACTIVE)) {
			return signing.getSignedFilename();
		}
		return output.getCurrentFilename();
	}

	public ManifestDetail getManifest() {
		return manifest;
	}

	public OutputOptions getOutput() {
		return output;
	}

	public String getPropertiesFilename() {
		return properties.getPropertiesFilename();
	}
	/**Requests properties from each panel.
	 */
	public void getProps() {
		// The panels load from a copy of the file, since their listeners write into properties
		// while they load, before every field has been read.
		Properties stored = new Properties(properties.getPropertiesFilename());
		// A missing key defaults to true, which matches the secure-by-default choice in
		// doInitialSetup.
		Boolean b = stored.getBoolean(Data.MAKE_SECURE);
		if (b == null)
			b = true;
		secure.setSelected(b);
		project.getProperties(stored);
		// The project directory is updated right after the project pane loads its class path and
		// before the other panes load.
		ProjectPath.setProjectDir(ProjectPath.getProjectDir(project.getClassPath()));
		output.getProperties(stored);
		signing.getProperties(stored);
		manifest.getProperties(stored);
		remote.getProperties(stored);
	}

	public RemoteDeployment getRemote() {
		return remote;
	}

	public String getClassPath() {
		return project.getClassPath();
	}
	/**Returns the current settings: the frame's, at the start and after New, or the file last opened or saved.*/
	public Properties getProperties() {
		return properties;
	}
	/**Returns the TFrame of this Panel.*/
	public TFrame getTFrame() {
		return frame;
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		if (event.getSource() == secure) {
			// Each toggle is recorded in the current properties object at once, not only on the
			// next setProperties.
			properties.set(Data.MAKE_SECURE, secure.isSelected());
		}
	}

	/**
	 * Prompts for a filename and then loads those properties/settings.
	 */
	public void open() {
		String sprojectPath = ProjectPath.getProjectPath();
		String sfile;
		if (Platform.isWin()) {
			sfile = sprojectPath + "ca\\tecreations\\deploy\\saved\\";
		} else {
			sfile = sprojectPath + "ca/bralevo/deploy/saved/";
		}
		String filepath = Platform.requestFile(frame, new File(sfile), "Load Settings");
		if (filepath != null) {
			// Replaces the properties object, so later saves and Deploy Now write to the opened
			// file.
			properties = new Properties(filepath);
			getProps();
		}
	}

	public void saveAs() {
		String sprojectPath = ProjectPath.getProjectPath();
		String sfile;
		if (Platform.isWin()) {
			sfile = sprojectPath + "ca\\tecreations\\deploy\\saved\\";
		} else {
			sfile = sprojectPath + "ca/bralevo/deploy/saved/";
		}
		File fsaved = new File(sfile);
		// The saved folder is created here so the dialog can start in it; Open and Delete don't
		// create it.
		fsaved.mkdirs();
		String filepath = Platform.requestFile(frame, fsaved, "Save Settings");
		if (filepath != null) {
			// Re-points the settings at the chosen file and writes every pane's current values to
			// it.
			properties = new Properties(filepath);
			setProperties();
		}
	}

	/**
	 * Enables or disables the signing and manifest panels.
	 */
	public void setProjectEnabled(boolean enabled) {
		if (enabled) {
			signing.enableComponent();
			manifest.enableComponent();
		} else {
			signing.disableComponent();
			manifest.disableComponent();
		}
	}
	/**Sets each property belonging to the panel.
	 * Does not update until last pane is completed, this helps reduce the number of writes.
	 */
	public void setProperties() {
		properties.setDelayWrite(true);//Call before, and after many set commands.
		project.setProperties(properties);
		output.setProperties(properties);
		signing.setProperties(properties);
		manifest.setProperties(properties);
		remote.setProperties(properties);
		// Make Secure is stored last, after the panes, and then a single write saves everything.
		properties.set(Data.MAKE_SECURE, secure.isSelected());
		properties.write();
	}

	/**Loads the properties from the given file into each panel.
	 */
	public void setPropertiesFilename(String s) {
		// Does what open does, without the dialog.
		properties = new Properties(s);
		getProps();
	}

	public void setupGUI() {
		frame.setJMenuBar(menubar);
		menubar.add(settings);
		settings.add(secure);
		settings.addSeparator();
		settings.add(newSet);
		settings.addSeparator();
		settings.add(open);
		settings.add(saveAs);
		settings.addSeparator();
		settings.add(delete);

		secure.addItemListener(this);
		newSet.addActionListener(this);
		open.addActionListener(this);
		saveAs.addActionListener(this);
		delete.addActionListener(this);
		
		// Output and signing share the second tab, stacked top and bottom. All four tabs use the
		// same padding border.
		project.setBorder(padding);
		JPanel sign = new JPanel(new BorderLayout());
		sign.add(output, BorderLayout.NORTH);
		sign.add(signing, BorderLayout.SOUTH);
		sign.setBorder(padding);
		
		manifest.setBorder(padding);
		remote.setBorder(padding);

		tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Project Detail", null, project, "The targets for this deployment.");
		tabbedPane.addTab("Output Options", null, sign, "Output related options.");
		tabbedPane.addTab("Manifest Detail", null, manifest, "The manifest attributes and main class for the jar file.");
		tabbedPane.addTab("Remote Host", null, remote, "The remote host on which to place this deployment.");

		add(tabbedPane, BorderLayout.CENTER);
		add(deployNow, BorderLayout.SOUTH);
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				// Each time the Manifest Detail tab is selected, manifest.getMainClass() is
				// called; its result is not used here.
				if(tabbedPane.getSelectedComponent().equals(manifest)) {
					manifest.getMainClass();
				}
			}});
		deployNow.addActionListener(this);

		// Fixed at 640×580 and not resizable.
		frame.setSize(640,580);

		frame.setResizable(false);
	}

	public static void main(String args[]) {
		// The project directory is set before the GUI is launched.
		ProjectPath.setProjectDir("bralevo-0.2.0");
		launch();
	}

	public static void launch() {
		// The window is built on the Swing event thread.
		SwingUtilities.invokeLater(() -> createAndShowGUI());
	}
	/**
	 * Refers to the most recently constructed Deploy panel.
	 */
	public static Deploy instance;
}
