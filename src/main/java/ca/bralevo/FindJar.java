/*
 * Searches every jar under a chosen directory for classes whose simple name matches a typed name.
 * It prints each import statement beside the jar it came from. The search path and class name are
 * saved to the frame's Properties on every edit and reloaded at start, and a Select button fills
 * the path from a directory chooser. Enter in the class field or the Find button runs doOp, which
 * walks the tree through process and check and adds to the static imports and jars lists in step.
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

public class FindJar extends JPanel implements ActionListener, DocumentListener, FocusListener {
   static TFrame app;
   static FindJar instance;
   Properties properties;

   /**
    * imports and jars are parallel: check adds to both for each match, so index n of one belongs
    * with index n of the other, and the printing loop in actionPerformed relies on this.
    */
   public static List<String> imports = new ArrayList<String>();
   public static List<String> jars = new ArrayList<String>();

   JTextField searchPath = new JTextField(16), className = new JTextField(16);
   JButton selectSearchPath = new JButton("Select"), find = new JButton("Find");

   String target;

   public FindJar() {
      // Works only after createAndShowGUI has assigned app.
      properties = app.getProperties();
      setupGui();
      // Loaded before the document listeners below are attached, so filling one field cannot save
      // the other field while it is still empty.
      getProperties();
      app.addWindowFocusListener(new WindowAdapter() {
         @Override
         public void windowGainedFocus(WindowEvent e) {
            className.requestFocusInWindow();
         }
      });
      searchPath.addFocusListener(this);
      searchPath.getDocument().addDocumentListener(this);
      className.addActionListener(this);
      className.addFocusListener(this);
      className.getDocument().addDocumentListener(this);
      find.addActionListener(this);
      selectSearchPath.addActionListener(this);
   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      // Select only fills the path field and returns without searching; the field's document
      // listener then saves the new path.
      if (evt.getSource() == selectSearchPath) {
         // A cancelled chooser returns null and leaves the field as it was.
         String path = Platform.requestDirectory(app);
         if (path != null) {
            searchPath.setText(path);
         }
         return;
      }
      // Any other source, meaning Find or Enter in the class field, saves both fields and then
      // searches.
      setProperties();
      target = className.getText();
      doOp();
      for (int cnt = 0; cnt < imports.size(); cnt++) {
         // Each line pairs an import with the "Path: " text recorded for the jar that held it.
         System.out.println(imports.get(cnt) + " " + jars.get(cnt));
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
            // For entry org/demo/util/Cache.class, pkg is "org/demo/util/", pkgClass is "Cache"
            // and pkgName is "org.demo.util.", so a target of Cache adds "import
            // org.demo.util.Cache;" along with this jar. The extension is read after the first
            // dot, so Cache.class.bak is skipped, as is any class entry without a slash.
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
                        jars.add("Path: " + file);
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
      app = new TFrame(ProjectPath.getPropertiesPath() + FindJar.class.getSimpleName());
      instance = new FindJar();
      app.setTitle("Find Jar");
      app.getContentPane().add(instance);
      app.setVisible(true);
      app.pack();
   }

   public void doOp() {
      // New lists for each search keep the two lists aligned from index 0.
      imports = new ArrayList<String>();
      jars = new ArrayList<String>();

      // The root is the raw text of the search field. A path that is not a readable directory
      // makes listFiles return null and leaves both lists empty.
      File searchDir = new File(searchPath.getText());
      File[] fileList = searchDir.listFiles();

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
      // Selects all text in the focused field and collapses the other field's selection to 0.
      if (e.getSource() == searchPath) {
         searchPath.selectAll();
         className.setSelectionEnd(0);
      }
      else {
         className.selectAll();
         searchPath.setSelectionEnd(0);
      }
   }

   @Override
   public void focusLost(FocusEvent e) {
   }

   /**
    * Returns only the import strings; the matching jar paths stay in the static jars list.
    */
   public List<String> getImports() {
      return imports;
   }

   public void getProperties() {
      searchPath.setText(properties.get("search.path"));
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
    * Recurses depth first through subdirectories and passes each file with the jar extension to
    * check.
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
      properties.set("search.path", searchPath.getText());
      properties.set("class.name", className.getText());
   }

   public void setupGui() {
      setLayout(new BorderLayout());

      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 2;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      panel.add(new JLabel("Search Path: "), constraints);

      constraints = new GridBagConstraints();
      constraints.gridx = 2;
      constraints.gridy = 0;
      constraints.gridwidth = 6;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add(searchPath, constraints);

      constraints = new GridBagConstraints();
      // Select takes columns 8 and 9 of the first row, to the right of the path field, which spans
      // columns 2 to 7.
      constraints.gridx = 8;
      constraints.gridy = 0;
      constraints.gridwidth = 2;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add(selectSearchPath, constraints);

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

      add(find, BorderLayout.SOUTH);
   }

}
