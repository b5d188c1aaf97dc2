/*
 * A Swing panel that edits a Java project's deployment options: a root class path, a create-jar
 * flag with three include flags, and two path lists (include and exclude). The constructor either
 * fills defaults through doInitialSetup or loads stored values through getProperties, then builds
 * the layout and enables the include boxes to match the stored create-jar flag. Listeners write
 * each change straight back into the deployment's shared Properties. The path lists are stored as
 * comma-joined strings by getCSV and read back through csvToListOfString and setModelContents.
 * Choosing a new root passes it to deployment.construct.
 */
package ca.bralevo.deploy;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class JavaProjectOptions extends JPanel implements ActionListener, ItemListener {
	/**
	 * Shared owner of this panel; supplies the Properties every change is written to, plus the
	 * manifest, code-signing components and parent frame.
	 */
	Deploy deployment;
	/**
	 * Read-only once setupGUI runs, so it changes only through the Select button or the two
	 * loaders.
	 */
	JTextField classPath = new JTextField(32);
	JButton select = new JButton("Select");
	JCheckBox createJar = new JCheckBox("Create Jar", true);
	JCheckBox includeSources = new JCheckBox("Include Source Files", true);
	JCheckBox includeClasses = new JCheckBox("Include Class Files", true);
	JCheckBox includeJars = new JCheckBox("Include jars Directory", true);
	/**
	 * Backing models for the two lists; their contents are persisted as CSV under PROJECT_PATHS
	 * and PROJECT_PATHS_EXCLUDES.
	 */
	DefaultListModel<String> projectPathsModel = new DefaultListModel<String>();
	DefaultListModel<String> projectExcludePathsModel = new DefaultListModel<String>();
	JList<String> projectPaths = new JList<String>(projectPathsModel);
	JList<String> projectExcludePaths = new JList<String>(projectExcludePathsModel);
	JButton addPath = new JButton("Add");
	JButton removePath = new JButton("Remove");
	JButton addExcludePath = new JButton("Add");
	JButton removeExcludePath = new JButton("Remove");
	
	public JavaProjectOptions(Deploy deployment) {
		super(new GridBagLayout());
		this.deployment = deployment;
		
		// A wasCreated() of true selects defaults rooted at the project path; otherwise the stored
		// values are loaded.
		if(deployment.getProperties().wasCreated())
			doInitialSetup(ProjectPath.getProjectPath());
		else
			getProperties(deployment.getProperties());
		
		// Listeners are attached inside setupGUI, after the values above are set, so those
		// setSelected calls do not reach itemStateChanged and write back.
		setupGUI();
		
		// Mirrors the enable rule itemStateChanged applies when createJar is toggled; in the
		// defaults branch doInitialSetup has just stored true.
		if(deployment.getProperties().getBoolean(Data.PROJECT_CREATE_JAR)) {
			includeSources.setEnabled(true);
			includeClasses.setEnabled(true);
			includeJars.setEnabled(true);
		}
		else {
			includeSources.setEnabled(false);
			includeClasses.setEnabled(false);
			includeJars.setEnabled(false);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		// A cancelled dialog yields "", so the old text is restored and construct is not called.
		if(evt.getSource() == select) {
			String oldClassPath = classPath.getText();
			classPath.setText(selectAndGetRootPath());
			
			if(!classPath.getText().equals(""))
				deployment.construct(classPath.getText());
			else
				classPath.setText(oldClassPath);
		}
		else if(evt.getSource() == addPath) {
			addPath(projectPathsModel);
			// Sorting after each add keeps the list in order before it is saved.
			sort(projectPathsModel);
			deployment.getProperties().set(Data.PROJECT_PATHS, getCSV(projectPathsModel));
		}
		else if(evt.getSource() == removePath) {
			removePath(projectPaths, projectPathsModel);
			deployment.getProperties().set(Data.PROJECT_PATHS, getCSV(projectPathsModel));
		}
		else if(evt.getSource() == addExcludePath) {
			addPath(projectExcludePathsModel);
			sort(projectExcludePathsModel);
			deployment.getProperties().set(Data.PROJECT_PATHS_EXCLUDES, getCSV(projectExcludePathsModel));
		}
		else if(evt.getSource() == removeExcludePath) {
			removePath(projectExcludePaths, projectExcludePathsModel);
			deployment.getProperties().set(Data.PROJECT_PATHS_EXCLUDES, getCSV(projectExcludePathsModel));
		}
	}
	
	/**
	 * Opens a multi-select chooser and appends each picked item not already in the model. With a
	 * backslash separator it starts in the project path, otherwise at the filesystem root.
	 */
	public void addPath(DefaultListModel<String> model) {
		JFileChooser fc = new JFileChooser();
		if(File.separator.equals("\\"))//$NON-NLS-1$
			fc.setCurrentDirectory(new File(ProjectPath.getProjectPath()));
		else
			fc.setCurrentDirectory(new File("/"));//$NON-NLS-1$
		
		fc.setDialogTitle("Select An Item To Include...");//$NON-NLS-1$
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fc.setMultiSelectionEnabled(true);
		fc.setAcceptAllFileFilterUsed(true);
		fc.setMultiSelectionEnabled(true);
		
		//in response to a button click:
		int rVal = fc.showOpenDialog(this);
		// Cancelling leaves the model unchanged.
		if (rVal == JFileChooser.APPROVE_OPTION) {
			File files[] = fc.getSelectedFiles();
			
			for(File file : files) {

				// Directories are stored with a trailing separator and files without, e.g.
				// /home/u/proj becomes "/home/u/proj/" while /home/u/a.txt stays as is.
				if(file.isDirectory()) {
					String path = file.getAbsolutePath()+File.separator;
					if(!inList(getListOfStringFromModel(model), path))
						model.addElement(file.getAbsolutePath() + File.separator);
				}
				else {
					if(!inList(getListOfStringFromModel(model), file.getAbsolutePath()))
						model.addElement(file.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Returns a separate list, so later changes to the model do not affect it.
	 */
	public List<String> getListOfStringFromModel(DefaultListModel<String> model) {
		List<String> list = Collections.list(model.elements());
		return list;
	}
	
	/**
	 * Compares File objects rather than raw strings, so entries naming the same path in different
	 * spellings can still match; a linear scan over the whole list.
	 */
	public boolean inList(List<String> fullPathsList, String aFullPath) {
		File aFile = new File(aFullPath);
		for(int i = 0; i < fullPathsList.size(); i++) {
			File listFile = new File(fullPathsList.get(i));
			if(listFile.equals(aFile))
				return true;
		}
		return false;
	}
	
	/**
	 * Splits on every comma with no quoting or trimming, and always appends the final buffer:
	 * "a,b" gives [a, b], "a," gives [a, ""], and "" or null gives [""].
	 */
	public List<String> csvToListOfString(String csv) {
		List<String> list = new ArrayList<String>();
		StringBuffer buf = new StringBuffer();
		
		if(csv != null) {
			for(int i = 0; i < csv.length(); i++) {
				if(csv.charAt(i) == ',') {
					list.add(buf.toString());
					buf = new StringBuffer();
				}
				else
					buf.append(csv.charAt(i));
			}
		}
		list.add(buf.toString());
		return list;
	}
	
	/**
	 * Resets every control to defaults and makes rootPath the only include path; the default
	 * excludes depend on whether rootPath is the project path itself.
	 */
	public void doInitialSetup(String rootPath) {
		createJar.setSelected(true);
		deployment.getProperties().set(Data.PROJECT_CREATE_JAR, true);
		classPath.setText(rootPath);
		includeSources.setSelected(true);
		includeClasses.setSelected(true);
		includeJars.setSelected(true);
		projectPathsModel.removeAllElements();
		projectExcludePathsModel.removeAllElements();
		
		//ClassPath
		projectPathsModel.addElement(rootPath);
		
		//Builtin ProjectExcludePath
		if(rootPath.equals(ProjectPath.getProjectPath())) {
			projectExcludePathsModel.addElement(ProjectPath.getImportJarsPath());
			if(new File(ProjectPath.getSecurityPath()).exists())
				projectExcludePathsModel.addElement(ProjectPath.getSecurityPath());
			if(new File(ProjectPath.getPropertiesPath()).exists())
				projectExcludePathsModel.addElement(ProjectPath.getPropertiesPath());
		}
		else {
			// The separator is appended so "security" joins as a child, e.g. "/x/proj" gives
			// "/x/proj/security/".
			if(!rootPath.endsWith(File.separator))
				rootPath += File.separator;
			File securityDir = new File(rootPath+"security");
			if(securityDir.exists())
				projectExcludePathsModel.addElement(rootPath+"security"+File.separator);
		}
	}
	
	/**
	 * The inverse of csvToListOfString: an empty model gives "", one element gives itself, and [a,
	 * b, c] gives "a,b,c".
	 */
	public String getCSV(DefaultListModel<String> model) {
		String rcdValues = "";//$NON-NLS-1$
		
		List<String> list = Collections.list(model.elements());
		if(list.size() == 1)
			rcdValues = list.get(0);
		else if(list.size() > 1) {
			for(int i = 0; i < list.size() - 1; i++)
				rcdValues += list.get(i)+",";//$NON-NLS-1$
			rcdValues += list.get(list.size() - 1);
		}
		return rcdValues;
	}
	
	public String getClassPath() {
		return classPath.getText();
	}
	
	//Loads the options from the given properties; missing include flags default to true.
	public void getProperties(Properties prefs) {
		createJar.setSelected(prefs.getBoolean(Data.PROJECT_CREATE_JAR));
		classPath.setText(prefs.get(Data.PROJECT_PATH));
		// The include flags come back as Boolean so an absent value can be detected.
		Boolean b1 = prefs.getBoolean(Data.PROJECT_INCLUDE_SOURCES);
		if(b1 == null) b1 = true;
		Boolean b2 = prefs.getBoolean(Data.PROJECT_INCLUDE_CLASSES);
		if(b2 == null) b2 = true;
		Boolean b3 = prefs.getBoolean(Data.PROJECT_INCLUDE_JARS);
		if(b3 == null) b3 = true;
		
		includeSources.setSelected(b1);
		includeClasses.setSelected(b2);
		includeJars.setSelected(b3);
		// Each list is replaced, not merged, with the stored CSV.
		setModelContents(projectPathsModel, prefs.get(Data.PROJECT_PATHS));
		setModelContents(projectExcludePathsModel, prefs.get(Data.PROJECT_PATHS_EXCLUDES));
	}
	
	@Override
	public void itemStateChanged(ItemEvent evt) {
		Properties prefs = deployment.getProperties();

		// Toggling createJar enables or disables the include boxes, calls
		// deployment.filenameUpdated, then enables or disables the manifest and code signing. Only
		// when turning on does it repopulate the manifest.
		if(evt.getSource() == createJar) {
			boolean value = createJar.isSelected();
			includeSources.setEnabled(value);
			includeClasses.setEnabled(value);
			includeJars.setEnabled(value);
			
			deployment.filenameUpdated();

			if(createJar.isSelected()) {//forces updates on conversion to a jar.
				deployment.getManifest().populate();
				deployment.getManifest().enableComponent();
				deployment.getCodeSigning().enableComponent();
			}
			else {
				deployment.getManifest().disableComponent();
				deployment.getCodeSigning().disableComponent();
			}

			// Each branch persists its own box immediately, so nothing here waits for
			// setProperties.
			prefs.set(Data.PROJECT_CREATE_JAR, createJar.isSelected());
		}
		else if(evt.getSource() == includeSources)
			prefs.set(Data.PROJECT_INCLUDE_SOURCES, includeSources.isSelected());
		else if(evt.getSource() == includeClasses)
			prefs.set(Data.PROJECT_INCLUDE_CLASSES, includeClasses.isSelected());
		else if(evt.getSource() == includeJars)
			prefs.set(Data.PROJECT_INCLUDE_JARS, includeJars.isSelected());
	}

	/**
	 * Removes only the lead selected entry; with no selection (-1) nothing happens.
	 */
	public void removePath(JList<String> pathsList, DefaultListModel<String> pathsModel) {
		if(pathsList.getSelectedIndex() != -1)
			pathsModel.remove(pathsList.getSelectedIndex());
	}
	
	/**
	 * Returns the chosen directory with a trailing separator, or "" on cancel, which
	 * actionPerformed relies on to detect cancellation.
	 */
	public String selectAndGetRootPath() {
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(new File(ProjectPath.getDocumentsPath()));
		fc.setDialogTitle("Select A Root Path...");//$NON-NLS-1$
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);

		//in response to a button click:
		int rVal = fc.showOpenDialog(deployment.getTFrame());
		String s = "";
		if (rVal == JFileChooser.APPROVE_OPTION) {
			s = fc.getSelectedFile().toString() + File.separator;
		}
		return s;
	}

	public void setModelContents(DefaultListModel<String> model, String globListValues) {
		// Cleared first so loading replaces earlier contents.
		model.removeAllElements();
		List<String> list = csvToListOfString(globListValues);
		// An empty list is stored as "", which gives one empty entry; empty entries are no paths.
		for(int i = 0; i < list.size(); i++)
			if(!list.get(i).equals(""))
				model.addElement(list.get(i));
	}
	
	/**
	 * Writes all seven values at once, the counterpart of getProperties.
	 */
	public void setProperties(Properties prefs) {
		prefs.set(Data.PROJECT_CREATE_JAR, createJar.isSelected());
		prefs.set(Data.PROJECT_PATH, classPath.getText());
		prefs.set(Data.PROJECT_INCLUDE_SOURCES, includeSources.isSelected());
		prefs.set(Data.PROJECT_INCLUDE_CLASSES, includeClasses.isSelected());
		prefs.set(Data.PROJECT_INCLUDE_JARS, includeJars.isSelected());
		prefs.set(Data.PROJECT_PATHS, getCSV(projectPathsModel));
		prefs.set(Data.PROJECT_PATHS_EXCLUDES, getCSV(projectExcludePathsModel));
	}

	/**
	 * Row 0 holds the label, the stretching path field and Select; rows 1 to 4 hold the check
	 * boxes from column 1; row 5 holds the two list panels and takes the extra space. This panel
	 * is registered as listener on each control here.
	 */
	public void setupGUI() {
		GridBagConstraints bc = new GridBagConstraints();

		bc.gridx = 0;
		bc.gridy = 0;
		bc.gridwidth = 2;
		bc.gridheight = 1;
		JLabel classPathLabel = new JLabel("Class Path: ");
		add(classPathLabel, bc);

		bc = new GridBagConstraints();
		bc.gridx = 2;
		bc.gridy = 0;
		bc.gridwidth = 6;
		bc.gridheight = 1;
		bc.fill = GridBagConstraints.HORIZONTAL;
		bc.weightx = 1;
		add(classPath, bc);
		classPath.setEditable(false);

		bc = new GridBagConstraints();
		bc.gridx = 8;
		bc.gridy = 0;
		bc.gridwidth = 2;
		bc.gridheight = 1;
		bc.fill = GridBagConstraints.NONE;
		bc.weightx = 0;
		add(select, bc);
		select.addActionListener(this);

		bc = new GridBagConstraints();
		bc.gridx = 0;
		bc.gridy = 1;
		bc.gridwidth = 10;
		bc.gridheight = 1;
		JLabel spacer = new JLabel("    ");
		add(spacer, bc);

		bc = new GridBagConstraints();
		bc.gridx = 1;
		bc.gridy = 1;
		bc.gridwidth = 10;
		bc.gridheight = 1;
		bc.anchor = GridBagConstraints.LINE_START;
		add(createJar, bc);
		createJar.addItemListener(this);

		bc = new GridBagConstraints();
		bc.gridx = 1;
		bc.gridy = 2;
		bc.gridwidth = 10;
		bc.gridheight = 1;
		bc.anchor = GridBagConstraints.LINE_START;
		add(includeSources, bc);
		includeSources.addItemListener(this);
		
		bc = new GridBagConstraints();
		bc.gridx = 1;
		bc.gridy = 3;
		bc.gridwidth = 10;
		bc.gridheight = 1;
		bc.anchor = GridBagConstraints.LINE_START;
		add(includeClasses, bc);
		includeClasses.addItemListener(this);
		
		bc = new GridBagConstraints();
		bc.gridx = 1;
		bc.gridy = 4;
		bc.gridwidth = 10;
		bc.gridheight = 1;
		bc.anchor = GridBagConstraints.LINE_START;
		add(includeJars, bc);
		includeJars.addItemListener(this);
		
		// Two rows, so the include and exclude panels split the height equally.
		JPanel globsPanel = new JPanel(new GridLayout(2,0));
		
		JPanel globConfigLabelsPanelInclude = new JPanel(new GridBagLayout());
		
		GridBagConstraints bcPanelInclude = new GridBagConstraints();
		JPanel innerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		innerPanel.add(new JLabel("Include Paths: "));
		innerPanel.add(addPath);
		innerPanel.add(removePath);

		bcPanelInclude.gridx = 0;
		bcPanelInclude.gridy = 0;
		bcPanelInclude.gridwidth = 10;
		bcPanelInclude.gridheight = 1;
		bcPanelInclude.fill = GridBagConstraints.HORIZONTAL;
		globConfigLabelsPanelInclude.add(innerPanel, bcPanelInclude);

		bcPanelInclude = new GridBagConstraints();
		bcPanelInclude.gridx = 0;
		bcPanelInclude.gridy = 1;
		bcPanelInclude.gridwidth = 10;
		bcPanelInclude.gridheight = 4;
		bcPanelInclude.fill = GridBagConstraints.BOTH;
		bcPanelInclude.weightx = 1.0;
		bcPanelInclude.weighty = 1.0;
		globConfigLabelsPanelInclude.add(new JScrollPane(projectPaths,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS), bcPanelInclude);
		addPath.addActionListener(this);
		removePath.addActionListener(this);
		globsPanel.add(globConfigLabelsPanelInclude);
		
		JPanel globConfigLabelsPanelExclude = new JPanel(new GridBagLayout());
		
		GridBagConstraints bcPanelExclude = new GridBagConstraints();
		JPanel innerPanelExclude = new JPanel(new FlowLayout(FlowLayout.LEFT));
		innerPanelExclude.add(new JLabel("Exclude From Archive: "));
		innerPanelExclude.add(addExcludePath);
		innerPanelExclude.add(removeExcludePath);

		bcPanelExclude.gridx = 0;
		bcPanelExclude.gridy = 0;
		bcPanelExclude.gridwidth = 10;
		bcPanelExclude.gridheight = 1;
		bcPanelExclude.fill = GridBagConstraints.HORIZONTAL;
		globConfigLabelsPanelExclude.add(innerPanelExclude, bcPanelExclude);

		bcPanelExclude = new GridBagConstraints();
		bcPanelExclude.gridx = 0;
		bcPanelExclude.gridy = 1;
		bcPanelExclude.gridwidth = 10;
		bcPanelExclude.gridheight = 4;
		bcPanelExclude.fill = GridBagConstraints.BOTH;
		bcPanelExclude.weightx = 1.0;
		bcPanelExclude.weighty = 1.0;
		globConfigLabelsPanelExclude.add(new JScrollPane(projectExcludePaths,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS), bcPanelExclude);
		addExcludePath.addActionListener(this);
		removeExcludePath.addActionListener(this);
		globsPanel.add(globConfigLabelsPanelExclude);
		
		bc = new GridBagConstraints();
		bc.gridx = 0;
		bc.gridy = 5;
		bc.gridwidth = 10;
		bc.gridheight = 10;
		bc.weightx = 1.0;
		bc.weighty = 1.0;
		bc.fill = GridBagConstraints.BOTH;
		add(globsPanel, bc);
	}

	/**
	 * Uses natural String order, which is case-sensitive (uppercase sorts before lowercase), then
	 * rebuilds the model from the sorted copy.
	 */
	public void sort(DefaultListModel<String> model) {
		List<String> rcdList;
		rcdList = Collections.list(model.elements());

		Collections.sort(rcdList);

		model.removeAllElements();
		for(int i = 0; i < rcdList.size(); i++)
			model.addElement(rcdList.get(i));
	}
}
