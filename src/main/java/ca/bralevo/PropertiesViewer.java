/*
 * Swing window that lists properties as "key: value" lines, showing either the JVM system
 * properties or the raw lines of a chosen file. sortAscending rebuilds the parallel keys and
 * values arrays from the system properties, the user properties loaded by read, or both, and
 * getOutput turns them into the lines shown in the list model. set stores into the user properties
 * and saves them through write, which calls sortAscending and so also rebuilds the arrays. On
 * first start the system properties are saved to a snapshot file named after the OS.
 */
package ca.bralevo;

import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class PropertiesViewer extends TFrame implements ActionListener {
	private static final long serialVersionUID = 9096223315269278885L;
	public final static String className = "PropertiesViewer";
	private static java.util.Properties systemProperties;
	private java.util.Properties properties;
	private boolean     autoFlush   = true;
	private String      filename;
	private String[]    keys;
	private String[]    values;
	/**
	 * Static, so every viewer window shares the same displayed lines.
	 */
	static DefaultListModel<String> model = new DefaultListModel<String>();
	JList<String> list = new JList<>(model);
	JButton system  = new JButton("System");
	JButton select  = new JButton("Select");
	public String lineSeparator;
	public PropertiesViewer() {
		super(ProjectPath.getPropertiesPath()+className);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(system, BorderLayout.WEST);
		panel.add(select, BorderLayout.EAST);
		add(panel, BorderLayout.NORTH);
		system.addActionListener(this);
		select.addActionListener(this);
		add(new JScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS), BorderLayout.CENTER);
		properties = new java.util.Properties();
		try {
			systemProperties = System.getProperties();
		} catch (SecurityException se) {
			
		}
		lineSeparator = systemProperties.getProperty("line.separator");
		sortAscending(true);
		List<String> output = getOutput();
		for (int i = 0; i < output.size(); i++)
			model.addElement(output.get(i));
		// The snapshot name comes from the OS name with separators removed, e.g.
		// "PropertiesViewer.Windows10.txt" under the properties path, and the file is written only
		// when absent.
		if (!new File(ProjectPath.getPropertiesPath() + className + "." + getStrippedOSName() + ".txt").exists())
			write(ProjectPath.getPropertiesPath() + className + "." + getStrippedOSName() + ".txt");
	}
	public PropertiesViewer(String filename) {
		// this() loads the system properties; setFilename then loads the file and rebuilds the
		// arrays from the file's entries alone.
		this();
		setFilename(filename);
	}
	@Override
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == system) {
			model.removeAllElements();
			// Clears the user properties and rebuilds keys and values from the system properties.
			properties = new java.util.Properties();
			sortAscending(true);
			List<String> output = getOutput();
			for (int i = 0; i < output.size(); i++)
				model.addElement(output.get(i));
			setBackground(java.awt.Color.black);
		} else if (ae.getSource() == select) {
			String filename = selectPropertiesFile();
			// selectPropertiesFile returns the literal "" on cancel, and string literals are
			// interned, so this reference comparison detects the cancel.
			if (filename != "") {
				model.removeAllElements();
				// The chosen file is shown as raw text lines, without parsing.
				List<String> file = File.getTextFile(new File(filename));
				for (int i = 0; i < file.size(); i++)
					model.addElement(file.get(i));
				setTitle(className + ": " + filename);
				
			}
		}
	}
	public static void createAndShowGUI(PropertiesViewer view) {
	    // The size and centring are set only when the frame's properties report that they were
	    // just created.
	    if (view.getProperties().wasCreated()) {
	    	view.setSize(640, 480);
			view.setLocationRelativeTo(null);
	    }
		view.setVisible(true);
	}
	/**
	 * Gives the user property count, plus the system property count when includeSystem is set;
	 * sortAscending sizes its arrays with this number.
	 */
	public int countAll(boolean includeSystem) {
		int result = 0;
		if (includeSystem)
			for (int i = 0; i < systemProperties.size(); i++)
				result++;
		for (int i = 0; i < properties.size(); i++)
			result++;
		return result;
	}
	public int getIndexOf(String key) {
		for (int i = 0; i < keys.length; i++)
			if (keys[i].equals(key)) return i;
		return -1;
	}
	public String[] getKeys() {
		return keys;
	}
	/**
	 * Makes a separator visible as escape text, e.g. CR LF becomes the four characters \r\n; any
	 * other separator gives the empty string.
	 */
	public String getLineSeparatorString(String separator) {
		String result = "";
		if (separator.equals("\r\n"))
			result = "\\r\\n";
		if (separator.equals("\n"))
			result = "\\n";
		return result;
	}
	public List<String> getOutput() {
		List<String> result = new ArrayList<>();
		// A slot left null, which happens when the enumeration yields fewer names than countAll
		// counted, is reported as a line naming its index instead of being skipped.
		for (int i = 0; i < keys.length; i++)
			if (keys[i] != null)
				if (keys[i].equals("line.separator"))
					result.add(keys[i] + ": " + getLineSeparatorString(values[i]));
				else
					result.add(keys[i] + ": " + values[i]);
			else
				result.add(className + ".output: Null at index: " + i);
		return result;
	}
	public String getProperty(int index) {
		return values[index];
	}
	public String getPropertyKey(int index) {
		return keys[index];
	}
	public String[] getSortedPropertiesAsText() {
		// The snapshot, written before any user file is set, holds the system properties; a user
		// file holds its own properties alone.
		sortAscending(filename == null);
		String[] result = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			// There is no space after the colon; java.util.Properties.load accepts ':' as a
			// separator, so read can load this text back.
			result[i] = keys[i] + ":" + values[i];
		}
		return result;
	}
	/**
	 * Drops spaces, tabs and both kinds of slash so the name can go in a filename, e.g. "Mac OS X"
	 * becomes "MacOSX".
	 */
	public String getStrippedOSName() {
		String os = System.getProperty("os.name");
		StringBuffer stripped = new StringBuffer();
		for (int i = 0; i < os.length(); i++) {
			if ((os.charAt(i) != ' ') && (os.charAt(i) != '\t') && (os.charAt(i) != '\\') && (os.charAt(i) != '/'))
				stripped.append(os.charAt(i));
		}
		return stripped.toString();
	}
	public java.util.Properties getSystemProperties() {
		return systemProperties;
	}
	public java.util.Properties getUserProperties() {
		return properties;
	}
	public String[] getValues() {
		return values;
	}
	public static void main(String[] args) {
		// Without a display the lines are printed instead of shown, and a single argument loads
		// that file.
		if (GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance()) {
			List<String> output = null;
			if (args.length == 1)
				output =  new PropertiesViewer(args[0]).getOutput();
			else
				output =  new PropertiesViewer().getOutput();
			Printing.printlns(output);
		} else {
			final PropertiesViewer finalApp = new PropertiesViewer();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					PropertiesViewer.createAndShowGUI(finalApp);
				}
			});
		}
		
	}
	/**
	 * On any failure the file is written from the current entries and then read again, once it can
	 * be read. If that retry also fails, only a message is printed.
	 */
	public void read() {
		InputStream is = null;
	    try {
	        File f = new File(filename);
	        is = new FileInputStream( f );
	        properties.load( is );
	        is.close();
	    }
	    catch ( Exception e ) {
	    	try {
	    		if (is != null)
	    			is.close();
	    	} catch (IOException ioe2) {}
	    	// create the file, then load it again
	    	write(filename);
	    	try {
	    		if (new File(filename).canRead())
	    			read();
	    	} catch (Exception e2) {
	    		System.err.println(className + ".read(): Something really bad happened.");
	    	}
	    }
	}
	public String selectPropertiesFile() {
		JFileChooser fc = new JFileChooser();
		fc.setSelectedFile(new File(ProjectPath.getPropertiesPath() + className + "." + getStrippedOSName() + ".txt"));
		int result = fc.showOpenDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			return fc.getSelectedFile().getAbsolutePath();
		} else {
			return "";
		}
	}
	public void set(String key, String value) {
		// Keys are lowercased before storing, so "Foo" and "foo" name one entry; with autoFlush
		// the file is rewritten at once.
		properties.setProperty(key.toLowerCase(), value);
		if (autoFlush)
			write(filename);
	}
	public void setFilename(String name) {
		filename   = name;
		// read must come before sortAscending(false) so that the arrays are rebuilt from the newly
		// loaded user entries.
		read();
		sortAscending(false);
	}
	/**
	 * System entries, when included, fill the first slots and user entries follow them, so a key
	 * present in both appears twice before both arrays go to Sort.sortStringBubbleKVByKey.
	 */
	public void sortAscending(boolean includeSystem) {
		int count = countAll(includeSystem);
		keys   = new String[count];
		values = new String[count];
		int index = 0;
		if (includeSystem) {
			Enumeration systemKeys =  systemProperties.propertyNames();
			while (systemKeys.hasMoreElements()) {
				keys[index] = (String)systemKeys.nextElement();
				values[index] = systemProperties.getProperty(keys[index]);
				index++;
			}
		}
		Enumeration userKeys = properties.propertyNames();
		while (userKeys.hasMoreElements()) {
			keys[index] = (String)userKeys.nextElement();
			values[index] = properties.getProperty(keys[index]);
			index++;
		}
		Sort.sortStringBubbleKVByKey(keys, values);
	}
	public void write(String filename) {
		PrintWriter pw = null;
		// Any failure is printed to standard error rather than thrown.
		try {
			pw = new PrintWriter(filename);
			String[] lines = getSortedPropertiesAsText();
			for (int i = 0; i < lines.length; i++){
				pw.println(lines[i]);
			}
			pw.flush();
			pw.close();
		} catch (Exception e) {
			System.err.println(className + ": Couldn't write: " + filename);
		}
	}
}
