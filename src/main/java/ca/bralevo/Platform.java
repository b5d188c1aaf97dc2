/*
 * Static helpers for file system work, screen capture, OS checks, Swing file choosers and
 * launching external commands. Tree copying runs from replicate through the recursive
 * replicateDirectory down to copyFile, and each level ANDs the booleans so that one failed file
 * marks the whole copy as failed. move relies on that result before prune deletes the source, and
 * empty prunes a directory and then recreates it. The static path fields are computed once when
 * the class loads. Most failures are printed rather than thrown, so callers must check the
 * returned boolean, null or empty list.
 */
package ca.bralevo;

import ca.bralevo.components.MessageBox;
import ca.bralevo.components.TFrame;

import java.awt.AWTException;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class Platform {
    /**
     * When true, getFileLines prints every line it reads, and one last line showing null when the
     * file ends.
     */
    public static boolean debug = false;
    public static String RUNNER = StringTool.chomp(new ca.bralevo.File(".").getAbsolutePath());
    /**
     * Filled in during class initialization from the code source location: the class directory or
     * jar this class was loaded from.
     */
    public static String RUNTIME_PATH = getRuntimePath();
    public static String CLASS_PATH = System.getProperty("java.class.path");
  
    
    /**
     * Tests writability by opening the file for output and reports failure only through the
     * FileNotFoundException. Opening creates a missing file and truncates an existing one to zero
     * length, so the check changes the file.
     */
    public static void canWrite(String path) throws FileNotFoundException{
        File file = new File(path);

        FileOutputStream outS = new FileOutputStream(file);
        try {
            outS.close();
        } catch (IOException ioe) {}
    }

    /**
     * Returns null when a Robot cannot be created. Otherwise one image covers the bounding box of
     * every screen.
     */
    public static BufferedImage captureDesktop() {
	BufferedImage image = null;
        try {
	    Robot robot = new Robot();


	    // On a multi-monitor layout, any area inside the bounding box that no screen covers is
	    // still part of the capture.
	    Rectangle desktop = getDesktopSize();
	    image  = robot.createScreenCapture(desktop);
	} catch (AWTException ae) {
	    System.out.println("No capture: " + ae.toString());
	}
	return image;
    }
    
    /**
     * Copies byte by byte. Each open failure is only printed, and nothing is copied unless both
     * the source and the destination opened. The destination is created or truncated when it
     * opens. Returns whether the whole file was copied.
     */
    public static boolean copyFile(String source, 
                                String destination, 
                                boolean verbose) {
	boolean copied = false;
	DataInputStream in = null;
	DataOutputStream out = null;
	try {
	    in = new DataInputStream(new FileInputStream(source));
	} catch (FileNotFoundException fnfe) {
	    System.out.println("Platform: Source file not found: "
			       + source);
	}
	try {
	    out = new DataOutputStream(new FileOutputStream(destination));
	} catch (FileNotFoundException fnfe) {
	    System.out.println("Platform: Unable to create destingation file: "
			       + destination);
	    try {
		if (in != null) in.close();
	    } catch (IOException ioe) {}
	}
	// Read errors stop the loop but still fall through to closing, so a partial copy can be left
	// in the destination; it is then not reported as copied.
	if (in != null && out != null) {
	    int temp = -1;
	    try {
		while ((temp = in.read()) != -1) {
		    out.write((byte)temp);
		}
		copied = true;
	    } catch (IOException ioe) {
		System.out.println("Platform: IO Exception: copying: "
				   + ioe);
	    }
	    try {
		in.close();
		out.close();
	    } catch (IOException ioe) {
		System.out.println("Platform: IO Exception: closing streams: " + ioe);
		copied = false;
	    }
	    if (verbose) {
		System.out.println("Copied: " + source + " to " + destination);
	    }
	}
	return copied;
    }
    
    /**
     * Deletes only the plain files directly inside the directory. The final delete removes the
     * directory only if no subdirectories remain, because File.delete fails on a non-empty
     * directory, and that failure is silent.
     */
    public void deleteFilesIn(String dirName) {
	File dir = new File(dirName);
	File files[] = dir.listFiles();
	if (files != null && files.length > 0) {
	    for (int i = 0; i < files.length; i++) {
		if (files[i].isFile()) {
		    files[i].delete();
		}
	    }
	}
	dir.delete();
    }

    /**
     * prune removes the directory itself too, so mkdir recreates it empty. mkdir does not create
     * missing parents.
     */
    public static void empty(String dirName) {
	Platform.prune(dirName);
	File dir = null;
	dir = new File(dirName);
	dir.mkdir();
    }
    
    public static Rectangle getDesktopSize() {
        // The zero-size start rectangle at the origin is not negative, so union keeps (0,0) inside
        // the result. Screens of 1920x1080 at (0,0) and 1280x1024 at (1920,0) give
        // (0,0,3200,1080).
        Rectangle bounds = new Rectangle(0, 0);
        GraphicsDevice[] screens = GraphicsEnvironment
                .getLocalGraphicsEnvironment().getScreenDevices();
        for (GraphicsDevice device : screens) {
            GraphicsConfiguration config = device.getDefaultConfiguration();
            bounds = bounds.union(config.getBounds());
        }
        return bounds;
    }

    public static String getDirectory(String fileSpec) {
    	// Keeps everything before the last separator, without the separator itself: "/a/b/c.txt"
    	// gives "/a/b". If the spec has no separator, lastIndexOf returns -1 and substring throws.
    	String dir = fileSpec.substring(0, fileSpec.lastIndexOf(File.separator));
	System.out.println("Directory: " + dir);
	return dir;
    }
    
    /**
     *    getDirectories - Obtain a list of the directories in 
     *   the 'path' directory.
     *
     **/
    public static List<File> getDirectories(String path) {
        List<File> directories = new ArrayList<File>();
        // listFiles() returns null when path is not a readable directory, and the list stays empty.
        File[] all = new File(path).listFiles();
        for (int i = 0; all != null && i < all.length; i++) {
            if (all[i].isDirectory()) {
                directories.add(all[i]);
            }
        }
        return directories;
    } //getDirectories.

    public static List<String> getDirectoryList(String dirName, String prefix) {
	List<String> result = new ArrayList<String>();
	// The separator is appended so that the prefix is matched against entry names and not against
	// a sibling directory. With "/data" and "log", "/data/log1" matches but "/datalog" cannot.
	// Entries are compared by absolute path, so dirName must be absolute for anything to match.
	if (!dirName.endsWith(File.separator)) {
	    dirName = dirName + File.separator;
	}
	File dir = new File(dirName);

	File[] entries = dir.listFiles();
		
	for (int i = 0; entries != null && i < entries.length; i++) {
	    if(entries[i].getAbsolutePath().startsWith(dirName + prefix)) {
		result.add(entries[i].getAbsolutePath());
	    }
	}

	return result;
    } //getDirectoryList.

    public static List<String> getDirs(String dirName) {
	List<String> result = new ArrayList<String>();

	File dir = new File(dirName);
	File files[] = dir.listFiles();
	if (files != null) {
	    for (int i = 0; i < files.length; i++) {
		if(files[i].isDirectory()) {
		    result.add(files[i].getAbsolutePath());
		}
	    }
	}
	return result;
    }
    
    /**
     *   getFiles - Obtain a list of the files in 
     *   the 'path' directory.
     *
     **/
    public static List<File> getFiles(String path) {
        List<File> files = new ArrayList<File>();
        // As in getDirectories, a null listing gives an empty list.
        File[] all = new File(path).listFiles();
        for (int i = 0; all != null && i < all.length; i++) {
            if (all[i].isFile()) {
                files.add(all[i]);
            }
        }
        return files;
    } //getFiles.

    public static List<String> getFilesList(String dirName) {
	List<String> result = new ArrayList<String>();

	File dir = new File(dirName);
	File files[] = dir.listFiles();
	if (files != null) {
	    for (int i = 0; i < files.length; i++) {
		if(files[i].isFile()) {
		    result.add(files[i].getAbsolutePath());
		}
	    }
	}
	return result;
    }

    public static List<String> getFilesList(String dirName, String extension) {
	// The suffix is matched case-insensitively against the full path and needs no dot, so "txt"
	// also matches a file named "notes.TXT" or "mytxt".
	extension = extension.toLowerCase();
	List<String> result = new ArrayList<String>();

	File dir = new File(dirName);
	File files[] = dir.listFiles();
	if (files != null) {
	    for (int i = 0; i < files.length; i++) {
		if(files[i].isFile() && 
		   (files[i].getAbsolutePath().toLowerCase().endsWith(extension))) {
		    result.add(files[i].getAbsolutePath());
		}
	    }
	}
	return result;
    }

    /**
     * Returns lines without their terminators. A missing file gives an empty list, and a read
     * error keeps the lines read before it.
     */
    public static List<String> getFileLines(String fileName) {
	List<String> result = new ArrayList<String>();
	LineNumberReader reader = null;
	
	try {
	    reader = new LineNumberReader(new FileReader(fileName));
	    
	    try {
		// The first read happens before the loop, so a file with no lines still logs one debug
		// line with a null value.
		String line = reader.readLine();
		if (line != null) {
		    result.add(line);
		}
		if (debug) {
		    System.out.println("Line: " + result.size() + " : '" + line + "'");
		}
		while (line != null) {
		    line = reader.readLine();
		    if (line != null) {
			result.add(line);
		    }
		    if (debug) {
			System.out.println("Line: " + result.size() + " : '" + line + "'");
		    }
		}
	    } catch (IOException ioe) {
		System.out.println("IO Exception: reading: " + fileName);
	    }
	    
	} catch (FileNotFoundException  fnfe) {
	    System.err.println("Platform: readFileLines: File Not Found: " + fileName);
	}
	try {
	    if (reader != null) {
		reader.close();
	    }
	} catch (IOException ioe) {
	    //Nothing to do here.
	}
	return result;
    }
    

    /**
     * Both branches return an empty string. When the agent jar is missing from the downloads path,
     * the method also hands the remote location and the target name to Download.execute and prints
     * instructions.
     */
    public static String getHotSwapArgs() {
        String args = "";
        String jarFileName = ProjectPath.getDownloadsPath() + 
                                        "hotswap-agent-1.4.1.jar";
        ca.bralevo.File jar = new ca.bralevo.File(jarFileName);
        if (!jar.exists()) {
            Download get = new Download();
            get.execute("https://github.com/HotswapProjects/HotswapAgent/releases/hotswap-agent-1.4.1.jar", jarFileName);
            System.err.println("Configuration specifies to use HotSwapAgent but jar is missing: " + jarFileName);
            System.err.println("Download to user/Downloads to enable and remove this message.");
            System.err.println();
            System.err.println("URL: https://github.com/HotswapProjects/HotswapAgent/releases/hotswap-agent-1.4.1.jar");
            System.err.println();
        } else {
            args = "";
        }
        return args;
    }

    public static int getRandom(int max) {
        // Math.random lies in [0,1), so a positive max gives 0..max-1: max 6 gives 0 to 5. A max
        // of 0 always gives 0.
        return (int) ((Math.random() * max));
    }


    public static String getRuntimePath() {
        URL path = null;
        File file = null;
        path = Platform.class.getProtectionDomain().getCodeSource().getLocation();
        try {
            file = new File(path.toURI());
        } catch (URISyntaxException urie) {
            System.out.println("Bad URI: " + urie);
        }

        return file.getPath();
    }


    public static boolean isMac() {
        return System.getProperty("os.name").toLowerCase().startsWith("mac");
    }
    public static boolean isWin() {
        return System.getProperty("os.name").toLowerCase().startsWith("win");
    }
    public static boolean isWin7() {
        // Exact match against the os.name property, unlike the case-insensitive prefix checks in
        // isMac and isWin.
        return System.getProperty("os.name").equals("Windows 7");
    }
    public static boolean isWin10() {
        return System.getProperty("os.name").equals("Windows 10");
    }
    public static boolean isNix() {
        // Any OS that is neither Mac nor Windows counts as Unix-like, including unrecognised
        // names.
        return (!isMac() && !isWin());
    }

    public static void makeParentDirectory(String pathName) {
        // "/a/b/c.txt" creates "/a/b" and any missing ancestors. A path without a separator makes
        // substring throw.
        String parentDirName = pathName.substring(0, pathName.lastIndexOf(java.io.File.separator));

        File parentDir = new File(parentDirName);
        parentDir.mkdirs();
    }

    public static void message(JFrame parent, String text) {
	new MessageBox(parent, text);
    }

    /**
     * Copies first and deletes the source tree only afterwards, and only when every file was
     * copied; failed copies are printed and leave the source in place.
     */
    public static void move(String source, String destination) {
	if (replicate(source, destination, false))
	    prune(source);
    }
    
    /**
     * Depth-first: files are deleted and subdirectories emptied before dir.delete, because a
     * non-empty directory cannot be deleted. Failed deletes are ignored.
     */
    public static void prune(String dirName) {
	File dir = new File(dirName);
	File files[] = dir.listFiles();
	if (files != null && files.length > 0) {
	    for (int i = 0; i < files.length; i++) {
		if (files[i].isDirectory()) {
		    prune(files[i].getAbsolutePath());
		} else {
		    files[i].delete();
		}
	    }
	}
	dir.delete();
    }

    public static boolean replicate(String source, String destination, boolean verbose) {
	boolean copied = true;
	// Both paths end with a separator, so substring(source.length()) yields a relative name with
	// no leading separator: source "/s/" and entry "/s/a.txt" give "a.txt". This relies on source
	// being absolute, in the same form that getAbsolutePath returns.
	if (!source.endsWith(java.io.File.separator)) {
	    source = source + File.separator;
	}
	if (!destination.endsWith(java.io.File.separator)) {
	    destination = destination + File.separator;
	}
	File destDir = new File(destination);
	destDir.mkdirs();
	
	File root = new File(source);
	File allFiles[] = root.listFiles();
	if (allFiles != null && allFiles.length > 0) {
	    // &= does not short-circuit, so every entry is still attempted after a failure, and the
	    // result stays false once any copy fails.
	    for (int i = 0; i < allFiles.length; i++) {
		if (allFiles[i].isDirectory()) {
		    copied &= replicateDirectory(source, 
				       destination, 
				       allFiles[i].getAbsolutePath().substring(source.length()), 
				       verbose);
		} else {
		    String fileName = allFiles[i].getAbsolutePath().substring(source.length());
		    copied &= copyFile(allFiles[i].getAbsolutePath(), 
			     destination + fileName, 
			     verbose);
		}
	    }
	}	
	return copied;
    }

    /**
     * currentDirName is relative to the source root, not to the parent call. Source "/s/" with "a"
     * lists "/s/a/". A child "/s/a/b" is passed on as "a/b", which becomes "a/b/" under both
     * roots.
     */
    protected static boolean replicateDirectory(String source, 
					     String destination, 
					     String currentDirName, 
					     boolean verbose) {
	boolean copied = true;
	if (!source.endsWith(java.io.File.separator)) {
	    source = source + File.separator;
	}
	if (!destination.endsWith(java.io.File.separator)) {
	    destination = destination + File.separator;
	}
	if (!currentDirName.endsWith(java.io.File.separator)) {
	    currentDirName = currentDirName + File.separator;
	}
	File currentDestination = new File(destination + currentDirName);
	currentDestination.mkdirs();
	
	File currentSourceDir = new File(source + currentDirName);
	File files[] = currentSourceDir.listFiles();
	if (files != null && files.length > 0) {
	    for (int i = 0; i < files.length; i++) {
		if (files[i].isDirectory()) {
		    copied &= replicateDirectory(source, 
				       destination, 
				       files[i].getAbsolutePath().substring(source.length()), 
				       verbose);
		} else {
		    // The name is taken relative to the current directory and then re-joined under
		    // destination + currentDirName. "/s/a/x.txt" is copied to destination + "a/x.txt".
		    String fileName = files[i].getAbsolutePath().substring(
			(source + currentDirName).length());
		    copied &= copyFile(files[i].getAbsolutePath(), 
			     destination + currentDirName + fileName, 
			     verbose);
		}
	    }
	}	
	return copied;
    }
    
    public static String requestDirectory(Frame parent) {
	return requestDirectory(parent, "Select A Directory...");
    }
    public static String requestDirectory(Frame parent, 
					  String title) {
	File home = null;
	File[] roots = File.listRoots();
	// A backslash separator is taken to mean Windows, and the dialog starts at the first entry of
	// listRoots. Other systems start at "/".
	if (File.separator.equals("\\")) {
	    //Windows: use the first root.
	    home = roots[0];
	} else {
	    //use root.
	    home = new File("/");
	}
	return requestDirectory(parent, home, title);
    }
    public static String requestDirectory(Frame parent, 
					  File startDirectory, 
					  String title) {
	JFileChooser chooser = new JFileChooser();
	chooser.setCurrentDirectory(startDirectory);
	chooser.setDialogTitle(title);
	chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	
	String dirName = "";
	
	int returnValue = chooser.showOpenDialog(parent);
	if ( returnValue == JFileChooser.APPROVE_OPTION ) {
	    // Returns the chosen directory with a trailing separator, ready for appending file names.
	    // Cancel or a dialog error returns null.
	    dirName = chooser.getSelectedFile().toString() + File.separator;
	} else {
	    dirName = null;
	}
	return dirName;
    }

    public static String requestFile(Frame parent) {
	return requestFile(parent, "Select A File...");
    }
    public static String requestFile(Frame parent, 
				     String title) {
	File home = null;
	File[] roots = File.listRoots();
	if (File.separator.equals("\\")) {
	    //Windows: use the first root.
	    home = roots[0];
	    
	} else {
	    //use root.
	    home = new File("/");
	}
	return requestFile(parent, home, title);
    }
    public static String requestFile(Frame parent, 
				     File startDirectory, 
				     String title) {
	JFileChooser chooser = new JFileChooser();
	chooser.setCurrentDirectory(startDirectory);
	chooser.setDialogTitle(title);
	chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	
	String fileName = "";
	
	int returnValue = chooser.showOpenDialog(parent);
	if ( returnValue == JFileChooser.APPROVE_OPTION ) {
	    // Unlike requestDirectory, the path has no trailing separator. Cancel or a dialog error
	    // returns null.
	    fileName = chooser.getSelectedFile().toString();
	} else {
	    fileName = null;
	}
	return fileName;
    }

    /**
     * Runs a command including parameters, waits for completion and
     * returns its exit code (-999 if it could not be launched).
     *
     * cmd - the command with parameters.
     */
    public static int run(String cmd) {
	System.out.println("Running: " + cmd);
	
	int errCode = -999;
	Process process;
	try {
	    // exec(String) splits the command on whitespace, so arguments containing spaces are split
	    // even when quoted.
	    process = Runtime.getRuntime().exec(cmd);

	    // Both output streams are given to StreamPrinter objects that are started before waiting,
	    // so the process output is handled while it runs.
	    StreamPrinter s   = new StreamPrinter(process.getInputStream(), StreamPrinter.STD_OUT);
	    StreamPrinter err = new StreamPrinter(process.getErrorStream(), StreamPrinter.STD_ERR);

	    s.start();
	    err.start();

	    try {
		// If the wait is interrupted, errCode stays -999, as it does when the launch fails.
		errCode = process.waitFor();
	    } catch (InterruptedException ie) {
		System.out.println("Interrupted: " + ie);
	    }
	} catch (IOException ioe) {
	    System.out.println("Failed to launch.");
	}
	return errCode;
    }

    public static void sleep(long millis) {
	try {
	    Thread.sleep(millis);
	} catch (InterruptedException ie) {
	    System.out.println("Global.intterrupted nap: " + ie);
	}
    }

    /**
     * Trims, then removes one pair of surrounding double quotes; a lone "\"" is left as it is.
     */
    public static String unwrapIfQuoted(String in) {
	String result = in.trim();
	
	// The length check stops a lone quote from counting as both opening and closing. "  \"x y\" "
	// gives x y, and "\"\"" gives an empty string.
	if (result.length() > 1 && result.startsWith("\"") && result.endsWith("\"")) {
	    result = result.substring(1);
	    result = result.substring(0, result.length() - 1);
	}
	return result;
    }

    public static String verifyQuoteWrapping(String in) {
	String result = in.trim();
	// Only a space character triggers wrapping: "a b" becomes "\"a b\"", "ab" is returned trimmed,
	// and an already quoted value is left alone.
	if (result.contains(" ")) {
	    if (result.startsWith("\"") && result.endsWith("\"")) {
		return result;
	    } else {
		return "\"" + result + "\"";
	    }
	} else {
	    return result;
	}
    }

    public static void writeLines(String fileName,
				  List<String> lines) {
	PrintWriter writer = null;
	try {
	    // Creates or truncates the file and writes each line with the platform line separator.
	    // PrintWriter does not throw on write errors, so those go unreported.
	    writer = new PrintWriter(fileName);
	    for (int i = 0; i < lines.size(); i++) {
		writer.println(lines.get(i));
	    }
	    writer.close();
	} catch (FileNotFoundException fnfe) {
	    System.err.println("File not found: " + fileName);
	}	
    }

    /**
     * Manual check: opens a file chooser from a fixed start directory, prints the choice, which is
     * null on cancel, and exits the JVM.
     */
    public static void main(String[] args) {
	TFrame frame = new TFrame(ProjectPath.getPropertiesPath() + "Platform");
	Platform plat = new Platform();
	
	String entry = plat.requestFile(frame, 
					new File("C:\\Users\\exampleuser\\Documents\\code\\ca\\tecreations\\"), 
					"Select a file...");
	System.out.println("Selected: " + entry);
	System.exit(0);
    }
}
