/*
 * Searches jar files for classes whose simple name matches a typed name, and prints an import
 * statement for each match. A Swing panel in a TFrame holds a project directory field and a class
 * name field. Every edit to either field is written to the frame's Properties, and the saved
 * values refill the fields at start. Enter in the class field or the Find button passes the
 * directory to ProjectPath. doOp then walks ProjectPath.getJarsPath() depth first through process
 * and check, which add matches to the shared static imports list before they are printed.
 */
package ca.bralevo;

import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FindImports extends JPanel implements ActionListener, DocumentListener, FocusListener {
   /**
    * Set by createAndShowGUI before the constructor runs, because the constructor reads its
    * properties through it.
    */
   static TFrame app;
   static FindImports instance;
   Properties properties;

   /**
    * Static, and replaced with a new list by each doOp, so one search's results never mix with the
    * previous search's; getImports hands out whichever list is current.
    */
   public static List<String> imports = new ArrayList<String>();

   JTextField projectDir = new JTextField(16), className = new JTextField(16);
   JButton find = new JButton("Find");

   /**
    * Simple name read from the class field when a search starts; check compares each entry's class
    * part with it exactly, case included.
    */
   String target;

   public FindImports() {
      properties = app.getProperties();
      setupGui();
      // The fields are filled before the document listeners are attached; otherwise filling the
      // first field would fire setProperties and overwrite the saved class name with the still
      // empty second field.
      getProperties();
      projectDir.addFocusListener(this);
      className.addFocusListener(this);
      projectDir.getDocument().addDocumentListener(this);
      className.getDocument().addDocumentListener(this);
      app.addWindowFocusListener(new WindowAdapter() {
         @Override
         public void windowGainedFocus(WindowEvent e) {
            className.requestFocusInWindow();
         }
      });
      className.addActionListener(this);
      app.setLocation(768, 0);
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      // The project directory is set on ProjectPath before doOp reads ProjectPath.getJarsPath().
      setProperties();
      ProjectPath.setProjectDir(projectDir.getText());
      target = className.getText();
      doOp();
      for (int cnt = 0; cnt < imports.size(); cnt++) {
         System.out.println(imports.get(cnt));
      }
   }

   @Override
   public void changedUpdate(DocumentEvent e) {
      setProperties();
   }

   public void check(String path) {
      File file = new File(path);
      JarFile jarFile = null;
      try {
         jarFile = new JarFile(file);
      }
      catch (IOException exception) {
         System.out.println("Unable to open jar: " + exception);
      }
      if (jarFile != null) {
         Enumeration<JarEntry> enumeration = jarFile.entries();
         while (enumeration.hasMoreElements()) {
            JarEntry entry = enumeration.nextElement();
            String entryName = entry.getName();
            // For entry org/foo/Bar.class, the text after the first dot is "class" (case ignored).
            // The last slash splits it into pkg "org/foo/" and pkgClass "Bar", slashes become
            // dots, and a target of Bar adds "import org.foo.Bar;". Entries without a slash are
            // skipped, and a nested entry such as Bar$Inner.class never equals a plain name.
            if (entryName.contains(".")) {
               int beginExt = entryName.indexOf(".");
               if (entryName.substring(beginExt + 1).toLowerCase().equals("class")) {
                  if (entryName.contains("/")) {
                     int beginPkg = entryName.lastIndexOf("/");
                     String pkg = entryName.substring(0, beginPkg + 1);
                     String pkgClass = entryName.substring(beginPkg + 1, entryName.indexOf("."));
                     String pkgName = pkg.replaceAll("/", ".");
                     if (pkgClass.equals(target)) {
                        imports.add("import " + pkgName + pkgClass + ";");
                     }
                  }
               }
            }
         }
         try {
            jarFile.close();
         }
         catch (IOException exception) {
            System.out.println("Unable to close jar: " + exception);
         }
      }
   }

   public static void createAndShowGUI() {
      // app must be assigned before the constructor reads app.getProperties(); the frame is built
      // from the properties path followed by "FindImports".
      app = new TFrame(ProjectPath.getPropertiesPath() + FindImports.class.getSimpleName());
      instance = new FindImports();
      app.setTitle("Find Imports");
      app.getContentPane().add(instance);
      app.setVisible(true);
      app.pack();
   }

   public void doOp() {
      imports = new ArrayList<String>();

      File jarsDir = new File(ProjectPath.getJarsPath());
      // listFiles gives null when the path is not a readable directory, and then no jar is checked
      // and imports stays empty.
      File[] fileList = jarsDir.listFiles();

      if (fileList != null) {
         for (int cnt = 0; cnt < fileList.length; cnt++) {
            if (fileList[cnt].isDirectory()) {
               process(fileList[cnt]);
            }
            else {
               if (fileList[cnt].getExtension().equals("jar")) {
                  check(fileList[cnt].getAbsolutePath());
               }
            }
         }
      }

   }

   @Override
   public void focusGained(FocusEvent e) {
      // The field gaining focus gets all of its text selected, and the other field's selection
      // collapses to position 0, so only one field shows a selection.
      if (e.getSource() == projectDir) {
         projectDir.selectAll();
         className.setSelectionEnd(0);
      }
      else {
         className.selectAll();
         projectDir.setSelectionEnd(0);
      }
   }

   @Override
   public void focusLost(FocusEvent e) {
   }

   public List<String> getImports() {
      return imports;
   }

   public void getProperties() {
      projectDir.setText(properties.get("project.dir"));
      className.setText(properties.get("class.name"));
   }

   @Override
   public void insertUpdate(DocumentEvent e) {
      setProperties();
   }

   public static void launch() {
      SwingUtilities.invokeLater(() -> {
         createAndShowGUI();
      });
   }

   public static void main(String[] args) {
      launch();
   }

   /**
    * Recurses depth first in the order listFiles returns entries, calling check for each file
    * whose extension is jar; doOp treats the top level the same way.
    */
   public void process(File source) {
      File[] fileList = source.listFiles();
      if (fileList != null) {

         for (int cnt = 0; cnt < fileList.length; cnt++) {
            if (fileList[cnt].isDirectory()) {
               process(fileList[cnt]);
            }
            else {
               if (fileList[cnt].getExtension().equals("jar")) {
                  check(fileList[cnt].getAbsolutePath());
               }
            }
         }
      }

   }

   @Override
   public void removeUpdate(DocumentEvent e) {
      setProperties();
   }

   public void setProperties() {
      properties.set("project.dir", projectDir.getText());
      properties.set("class.name", className.getText());
   }

   /**
    * Labels sit at column 0 and span two cells; the fields sit at column 2, span six cells and
    * stretch horizontally. Find sits below them, in the south of the border layout.
    */
   public void setupGui() {
      setLayout(new BorderLayout());

      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 2;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      panel.add(new JLabel("Project Directory Name: "), constraints);

      constraints = new GridBagConstraints();
      constraints.gridx = 2;
      constraints.gridy = 0;
      constraints.gridwidth = 6;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add(projectDir, constraints);

      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 2;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      panel.add(new JLabel("Class (Type) Name: "), constraints);

      constraints = new GridBagConstraints();
      constraints.gridx = 2;
      constraints.gridy = 1;
      constraints.gridwidth = 6;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add(className, constraints);

      add(panel, BorderLayout.NORTH);

      find.addActionListener(this);
      add(find, BorderLayout.SOUTH);
   }

}
