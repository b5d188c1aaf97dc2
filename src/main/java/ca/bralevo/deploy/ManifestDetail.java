/*
 * Lets the user edit the jar manifest's extra attributes and pick a main class, and keeps both in
 * the deployment's properties. The attributes are stored as one comma-separated line of key:value
 * pairs but shown as one "key: value" per line, and extractAttributes and getAttributes convert
 * between the two forms. The main-class list is filled by scanning the class path for .java
 * sources that TextFile reports as having a main method, with "None" first. Text edits and list
 * selections are written back through the DocumentListener and ListSelectionListener methods once
 * their listeners are attached.
 */
package ca.bralevo.deploy;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.TextFile;
import ca.bralevo.components.SizedPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ManifestDetail extends JPanel implements DocumentListener, ListSelectionListener {
  /**
   * Main class stored by doInitialSetup when the properties were just created.
   */
  public static String LAUNCHER_CLASS = "ca.bralevo.launcher.Launcher";

  Deploy deployment;

  JLabel attributesLabel = new JLabel("Manifest Attributes:");
  JTextArea attributes = new JTextArea(4, 40);
  JLabel mainClassLabel = new JLabel("Main Class:");
  DefaultListModel<String> mainClassModel = new DefaultListModel<>();
  JList<String> mainClassList = new JList<>(mainClassModel);
  /**
   * Last MAIN_CLASS value read by populate or getMainClass.
   */
  String mainClass = "";
  ListSelectionModel listSelectionModel;

  public ManifestDetail(Deploy deployment) {
    super(new GridBagLayout());
    this.deployment = deployment;

    // Fresh properties get defaults written, and existing ones are loaded into the text area and
    // list; both paths call populate, so the list is filled before setupGUI runs.
    if (deployment.getProperties().wasCreated()) {
      doInitialSetup();
    }
    else {
      getProperties(deployment.getProperties());
    }

    setupGUI();

    // When no jar is built, the list keeps what the setup above scanned, with "None" first.
    if (deployment.getProperties().getBoolean(Data.PROJECT_CREATE_JAR)) {
      populate();
    }
    else {
      mainClassList.setSelectedValue("None", true);
    }

    String mainClassName = deployment.getProperties().get(Data.MAIN_CLASS);

    // Only the logged name changes here; when nothing is stored, the list keeps whatever selection
    // the calls above left.
    if (mainClassName == null || mainClassName.equals("null")) {
      mainClassName = "None";
    }
    else {
      mainClassList.setSelectedValue(mainClassName, true);
    }
    System.out.println("Main Class: " + mainClassName);

    // Attached last, so none of the selections made during construction write MAIN_CLASS back.
    mainClassList.addListSelectionListener(this);
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    deployment.getProperties().set(Data.MANIFEST_ATTRIBUTES, getAttributes());
  }

  public void disableComponent() {
    attributesLabel.setEnabled(false);
    attributes.setEnabled(false);
    mainClassLabel.setEnabled(false);
    mainClassList.setEnabled(false);
  }

  public void doInitialSetup() {
    deployment.getProperties().set(Data.MANIFEST_ATTRIBUTES, "");
    attributes.setText("");

    deployment.getProperties().set(Data.MAIN_CLASS, LAUNCHER_CLASS);
    System.out.println("ManifestDetail: doInitialSetup");
    populate();
  }

  public void enableComponent() {
    attributesLabel.setEnabled(true);
    attributes.setEnabled(true);
    mainClassLabel.setEnabled(true);
    mainClassList.setEnabled(true);
  }

  /**
   * Turns the stored form into the editing form by splitting on every comma and putting each piece
   * on its own line, with a space after each colon. For "A:1,B:2" the result is "A: 1\nB: 2\n",
   * and null or empty input gives a single "\n".
   */
  public String extractAttributes(String text) {
    String ret = "";
    StringBuffer buff = new StringBuffer();
    List<String> attrs = new ArrayList<>();

    if (text != null) {
      for (int i = 0; i < text.length(); i++) {
        if (text.charAt(i) == ',') {
          attrs.add(buff.toString());
          buff = new StringBuffer();
        }
        else {
          buff.append(text.charAt(i));
        }
      }
    }
    // Adds the piece after the last comma, or the whole text when there is no comma.
    attrs.add(buff.toString());

    for (int i = 0; i < attrs.size(); i++) {
      ret += splitWithSpace(attrs.get(i)) + "\n";
    }

    return ret;
  }

  /**
   * Reverses extractAttributes: lines become comma-separated entries and whitespace around each
   * colon is trimmed, so "A: 1\nB: 2\n" yields "A:1,B:2".
   */
  public String getAttributes() {
    String ret = "";
    String text = attributes.getText();

    // Trailing newlines are dropped first, so blank lines at the end add no trailing comma.
    while (text.endsWith("\n")) {
      text = text.substring(0, text.length() - 1);
    }
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      switch (text.charAt(i)) {
        case '\n':
          ret += buff.toString().trim();
          // No comma is added after a newline that ends the text.
          if (i < text.length() - 1) {
            ret += ",";
          }
          buff = new StringBuffer();
          break;
        case ':':
          ret += buff.toString().trim() + ":";
          buff = new StringBuffer();
          break;
        default:
          buff.append(text.charAt(i));
          break;
      }
    }

    ret += buff.toString().trim();
    return ret;
  }

  /**
   * Reads MAIN_CLASS into the field and selects that entry in the list, scrolling it into view.
   */
  public void getMainClass() {
    mainClass = deployment.getProperties().get(Data.MAIN_CLASS);
    System.out.println("Main Class: " + mainClass);
    mainClassList.setSelectedValue(mainClass, true);
  }

  /**
   * Recursively adds class names for .java files with a main method under pathname; rootPathname
   * is only the prefix cut from each absolute path.
   */
  public void getMainClassesInPath(String rootPathname, String pathname) {
    // A quoted path loses its first and last characters, and so does the root it was given as;
    // this assumes the closing quote is also present.
    if (pathname.startsWith("\"")) {
      pathname = pathname.substring(1, pathname.length() - 1);
      if (rootPathname.startsWith("\"")) rootPathname = pathname;
    }
    File file = new File(pathname);

    File[] files = file.listFiles();
    if (files != null) {
      for (File f : files) {
        if (f.isFile()) {
          if (f.getExtension().equals("java")) {
            String filename = f.getAbsolutePath();
            if (hasMainMethod(filename)) {
              // With root "/p/src/", the path "/p/src/a/B.java" becomes "a.B.java", and dropping
              // the last five characters (".java") leaves "a.B".
              String className = filename.substring(rootPathname.length()).replace(File.separatorChar, '.');
              className = className.substring(0, className.length() - 5);
              mainClassModel.addElement(className);
            }
          }
        }
      }

      // Subdirectories are scanned after this directory's files, so this directory's classes are
      // listed before those of its subdirectories.
      for (File f : files) {
        if (f.isDirectory()) {
          getMainClassesInPath(rootPathname, f.getAbsolutePath());
        }
      }
    }
  }

  /**
   * Fills the text area from the stored attributes, then rebuilds the list and reselects the
   * stored main class.
   */
  public void getProperties(Properties properties) {
    attributes.setText(extractAttributes(properties.getString(Data.MANIFEST_ATTRIBUTES)));

    populate();
    String mainClass = deployment.getProperties().get(Data.MAIN_CLASS);
    mainClassList.setSelectedValue(mainClass, true);
  }

  public boolean hasMainMethod(String filename) {
    TextFile file = new TextFile(filename);
    if (file.hasMain()) {
      return true;
    }
    return false;
  }

  @Override
  public void insertUpdate(DocumentEvent de) {
    deployment.getProperties().set(Data.MANIFEST_ATTRIBUTES, getAttributes());
  }

  /**
   * Rebuilds the list with "None" followed by the main classes found under the deployment class
   * path, or the project path when that is null, then restores the previous selection.
   */
  public void populate() {
    // Read before the list is emptied, which stores null through valueChanged.
    mainClass = deployment.getProperties().get(Data.MAIN_CLASS);
    mainClassModel.removeAllElements();

    mainClassModel.addElement("None");
    String classPath = deployment.getClassPath();

    if (classPath == null) {
      classPath = ProjectPath.getProjectPath();
    }

    getMainClassesInPath(classPath, classPath);

    mainClassList.setSelectedValue(mainClass, true);
  }

  @Override
  public void removeUpdate(DocumentEvent de) {
    deployment.getProperties().set(Data.MANIFEST_ATTRIBUTES, getAttributes());
  }

  /**
   * Writes the current editor state; MAIN_CLASS becomes null when nothing is selected.
   */
  public void setProperties(Properties properties) {
    properties.set(Data.MANIFEST_ATTRIBUTES, getAttributes());
    properties.set(Data.MAIN_CLASS, mainClassList.getSelectedValue());
  }

  /**
   * Lays out one column: label, attribute editor over rows 1 to 4, a 20-pixel spacer, label, then
   * the main-class list, which alone takes the extra space.
   */
  public void setupGUI() {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.LINE_START;
    add(attributesLabel, c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.gridheight = 4;
    c.fill = GridBagConstraints.HORIZONTAL;
    JScrollPane scroll = new JScrollPane(attributes, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    add(scroll, c);

    // The text is set before the listener is added, so loading it does not write the attributes
    // back.
    attributes.setText(extractAttributes(deployment.getProperties().getString(Data.MANIFEST_ATTRIBUTES)));
    attributes.getDocument().addDocumentListener(this);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 5;
    add(new SizedPanel(20, 20, getBackground()), c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 6;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.LINE_START;
    add(mainClassLabel, c);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 7;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 1.0;
    scroll = new JScrollPane(mainClassList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    add(scroll, c);

    // populate already put "None" first when it ran in the constructor.
    if (mainClassModel.isEmpty()) mainClassModel.addElement("None");
  }

  /**
   * Adds a space after every colon, so "Key:Val" becomes "Key: Val".
   */
  public String splitWithSpace(String str) {
    String ret = "";
    for (int i = 0; i < str.length(); i++) {
      if (str.charAt(i) == ':') {
        ret += ": ";
      }
      else {
        ret += str.charAt(i);
      }
    }
    return ret;
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Stores the selection, or null when the list has none, such as while populate empties it.
    deployment.getProperties().set(Data.MAIN_CLASS, mainClassList.getSelectedValue());
  }
}
