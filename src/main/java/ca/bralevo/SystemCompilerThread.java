/*
 * Watches a directory tree and compiles Java sources as they appear or change. start registers the
 * root and its subdirectories with one WatchService, recording each WatchKey's directory in keys,
 * then starts the thread. run blocks on take(), resolves each event's file name against that key's
 * directory, and acts by event kind: created or modified .java files are compiled through the
 * shared SystemTool, with its output copied into the GUI when one is set, and deleted .java files
 * lose their .class file. stopRunning closes the watcher, which ends the loop.
 */
package ca.bralevo;

import static java.nio.file.LinkOption.NOFOLLOW_LINKS;
import static java.nio.file.StandardWatchEventKinds.ENTRY_CREATE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_DELETE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY;
import static java.nio.file.StandardWatchEventKinds.OVERFLOW;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTextArea;

public class SystemCompilerThread extends Thread{
	private WatchService watcher = null;
	/**
	 * Events carry only a name relative to their directory, so run looks up the key here to
	 * rebuild the full path.
	 */
	private Map<WatchKey,Path> keys = null;
	boolean debug = false;
	String path;
	SystemCompiler gui;
	boolean running = true;
	SystemTool tool = new SystemTool();
	
	//=== Constructors =======================================//
	
	public SystemCompilerThread() {
		// If the watch service cannot be created, the error is printed and watcher and keys stay
		// null.
		try {
			watcher = FileSystems.getDefault().newWatchService();
			keys = new HashMap<WatchKey,Path>();
		} catch(IOException e){
			System.out.println("IOE: "+e);
		}
	}
	
	public SystemCompilerThread(SystemCompiler gui) {
		// Chained first so the watcher exists before the GUI is attached.
		this();
		this.gui = gui;
	}

	//=== Methods ===========================================//
	
	@SuppressWarnings("unchecked")
	static<T> WatchEvent<T> cast(WatchEvent<?> event) {
		// Unchecked cast; run uses it only to read each event's context as a Path.
		return (WatchEvent<T>)event;
	}

	private void register(Path path) {
		WatchKey key = null;
		try {
			// On IOException key stays null and the directory is left unwatched.
			key = path.register(watcher, ENTRY_CREATE, ENTRY_DELETE, ENTRY_MODIFY);
		} catch (IOException e) {
			System.err.println("Skipping: "+path.toString());
		}

		if(key != null) {
			// Registering an already watched directory returns its existing key, so prev tells a
			// new registration from a path update; either way put records the current path.
			Path prev = keys.get(key);
			if(prev == null) {
				if(debug)
					System.out.format("JavaSystemCompiler: register: %s\n", path);
			} else { 
				if(!path.equals(prev)) {
					if(debug)
						System.out.format("update: %s -> %s\n", prev, path);
				}
			}
			keys.put(key, path);
		}
	}

	private void registerAll(Path start) { 
		// register directory and sub-directories
		java.io.File[] files = start.toFile().listFiles();
		// listFiles gives null for a non-directory or unreadable directory, which stops
		// registration and recursion there.
		if(files != null) {
			register(start);
			for(int i = 0;i < files.length;i++) {
				if(files[i].isDirectory()) {
					// Directories whose lowercased path ends in the separator plus "jars" or in
					// "config.msi", or that equal the given path, are skipped together with their
					// whole subtree.
					if(!files[i].getAbsolutePath().
					         toLowerCase().endsWith(File.separator+"jars") && 
					   !files[i].getAbsolutePath().
					         toLowerCase().endsWith("config.msi") && 
					   !files[i].getAbsolutePath().equals("/System/Library/DirectoryServices/DefaultLocalDB/Default")) {
						registerAll(Paths.get(files[i].getAbsolutePath()));
					}
				}
			}
		}
	}

	public void run() {
		String fileName;
		WatchEvent.Kind kind;
		boolean isJava;
		// Kept across all events and toggled only by modify events on Windows, so it pairs up
		// duplicate reports.
		boolean isWinCompile = false;
		
		// stopRunning closes the watcher, which ends take() and this thread.
		for(;;) {
			if(!running)
				break;
			WatchKey key;
			try {
				key = watcher.take();
			} catch(InterruptedException | ClosedWatchServiceException x) {
				// Closing the watcher in stopRunning makes take() throw
				// ClosedWatchServiceException, and the thread returns here.
				return;
			}
		
			Path dir = keys.get(key);
			if(dir == null) {
				System.err.println("WatchKey not recognized!!: "+key.toString());
				continue;
			}
		
			List<WatchEvent<?>> events = key.pollEvents();
			for(int i = 0;i < events.size();i++) {
				final Path name = SystemCompilerThread.<Path>cast(events.get(i)).context();
				final Path child = dir.resolve(name);
				
				fileName = child.toString();
				// The extension is the text after the last dot; with no dot, lastIndexOf gives -1
				// and the whole lowercased name is used, so "A.JAVA" gives "java" and "Makefile"
				// gives "makefile".
				String extension = fileName.substring(
						fileName.lastIndexOf(".")+1).toLowerCase();
				isJava = extension.equals("java");
				
				kind = events.get(i).kind();
	
				// OVERFLOW means events were lost; it is only logged and nothing is recompiled.
				if(kind == OVERFLOW) {
					System.out.println("KEY: OVERFLOW");
				} else if(kind == ENTRY_CREATE) {
					if(Files.isDirectory(child, NOFOLLOW_LINKS)) {
						// The new directory and its subdirectories are registered.
						registerAll(new File(fileName).toPath());
					} else {
						if(isJava) {
							// The project name is the first path segment after the documents path.
							// With "/home/u/Documents/" (length 18),
							// "/home/u/Documents/proj/ca/A.java" gives "proj". A file that does not
							// lie at least one directory below that path has no project name.
							int len = ProjectPath.getDocumentsPath().length();
							int end = fileName.startsWith(ProjectPath.getDocumentsPath()) ? fileName.indexOf(File.separator,len+1) : -1;
							String projectName = end < 0 ? "" : fileName.substring(len, end);
							tool.compile(projectName,fileName);
							if(gui != null) {
								JTextArea text = gui.getOutputText();
								// Cleared first so the area shows only this compilation's output
								// lines, then its error lines.
								text.setText("");
								List<String> outList = tool.getOutList();
								List<String> errList = tool.getErrList();
								for(int j = 0;j < outList.size();j++) {
									text.append(outList.get(j)+"\n");
								}
								for(int j = 0;j < errList.size();j++) {
									text.append(errList.get(j)+"\n");
								}
							}
							String message = "create : "+File.getSimpleClassName(fileName);
							if(gui != null)
								gui.addElement(message);
							else
								System.out.println(message);
						}
					}
				} else if(kind == ENTRY_DELETE) {
					if(isJava) {
						String message = "delete:  "+child.toString();
						if(gui != null)
							gui.addElement(message);
						else
							System.out.println(message);
						// Every ".java" in the path is replaced, so "/p/A.java" becomes
						// "/p/A.class".
						String classFile = child.toString().replace(".java", ".class");
						File fileDel = new File(classFile);
						fileDel.delete();
					}
				} else if(kind == ENTRY_MODIFY) {
					if(debug) {
						System.out.println("Modify...");
						System.out.println("IsWin : "+Platform.isWin());
						System.out.println("IsJava: "+isJava);
					}
					if(isJava) {
						int len = ProjectPath.getDocumentsPath().length();
						int end = fileName.startsWith(ProjectPath.getDocumentsPath()) ? fileName.indexOf(File.separator,len+1) : -1;
						String projectName = end < 0 ? "" : fileName.substring(len, end);
						// Windows reports each modification twice; there, compile on every other event
						if(Platform.isWin())
							isWinCompile = !isWinCompile;
						// On Windows, modify events 1, 2, 3 flip the flag to true, false, true, so
						// they compile, skip, compile; elsewhere every event compiles.
						if(isWinCompile || !Platform.isWin()) {
							tool.compile(projectName,fileName);
							Process subProcess = tool.getProcess();
							new StreamsOutput(subProcess.getInputStream(),subProcess.getErrorStream());
							if(gui != null) {
								JTextArea text = gui.getOutputText();
								text.setText("");
								List<String> outList = tool.getOutList();
								List<String> errList = tool.getErrList();
								for(int j = 0;j < outList.size();j++) {
									text.append(outList.get(j)+"\n");
								}
								for(int j = 0;j < errList.size();j++) {
									text.append(errList.get(j)+"\n");
								}
							}
							String message = "compile: "+File.getSimpleClassName(fileName);
							if(gui != null)
								gui.addElement(message);
							else
								System.out.println(message);
						}
					}
				}
			} // For loop
	
			// reset re-arms the key for further events; false means the directory is no longer
			// watchable, so its mapping is dropped, and the loop ends when none remain.
			boolean valid = key.reset();
			if(!valid) {
				keys.remove(key);
		
				if(keys.isEmpty()) {
					break;
				}
			}
		}
	}

	public void setCompiler(SystemCompiler gui) {
		this.gui = gui;
	}
	
	/**
	 * Starts a thread to watch for files in path
	 * @param path[in] Path of directory to watch files in
	 */
	public void start(String path) {
		this.path = path;
		System.out.println("Compiling: "+path);
		// Registration happens before the thread starts, so take() has keys to wait on.
		registerAll(Paths.get(path));
		super.start();
	}
	
	public void stopRunning() {
		System.out.println("Stopping: "+path);
		// The flag is read only at the top of the loop; closing the watcher is what wakes a
		// blocked take().
		running = false;
		try {
			watcher.close();
		} catch(IOException e) {
			System.out.println("IOE: "+e);
		}
	}
}
