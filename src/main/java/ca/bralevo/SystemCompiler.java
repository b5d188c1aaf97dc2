/*
 * Runs a system-tray application that keeps one SystemCompilerThread per chosen project directory,
 * with windows for the directory list, output text and status lines. The directory list
 * (COMPILER_PATHS) and the start-open choice (START_OPEN) are stored in a Properties file in
 * TEC_DIR and reloaded by the constructor. A lock file in the same directory stops a second copy:
 * launch tests the lock before building the GUI, and the constructor takes it through LockFile
 * once the GUI is up.
 */
package ca.bralevo;

import ca.bralevo.components.TFrame;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.FlowLayout;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class SystemCompiler implements ActionListener, ItemListener {
	/**
	 * Set only by main; when true, launch exits the process if the lock is already held.
	 */
	private static boolean standalone = false;
	public static final String TEC_DIR = ProjectPath.getDocumentsPath() + "bralevo" + File.separator;
	public static final String LOCK_FILE_NAME = "SystemCompiler.lock";
	public static LockFile lockFile;
	public static final String COMPILER_PATHS = "compiler.paths";
	public static final String START_OPEN = "start.open";

	Properties properties = new Properties(TEC_DIR + "SystemCompiler");
	TFrame pathsWindow;
	TFrame outputWindow;
	TFrame statusWindow;

	MenuItem paths = new MenuItem("Paths");
	MenuItem output = new MenuItem("Output");
	MenuItem status = new MenuItem("Status");
	CheckboxMenuItem startOpen = new CheckboxMenuItem("Start Open");
	MenuItem exit = new MenuItem("Exit");

	/**
	 * Kept parallel to pathsModel: entry i runs the directory at row i, which remove depends on.
	 */
	List<SystemCompilerThread> compilers = new ArrayList<SystemCompilerThread>();

	JButton add = new JButton("Add");
	JButton remove = new JButton("Remove");
	DefaultListModel<String> pathsModel = new DefaultListModel<String>();
	JList<String> pathsList = new JList<String>(pathsModel);

	JTextArea outputText = new JTextArea(40, 80);

	DefaultListModel<String> statusModel = new DefaultListModel<String>();
	JList<String> statusList = new JList<String>(statusModel);

	JButton clear = new JButton("Clear");
	JButton view = new JButton("View");

	public SystemCompiler() {
		pathsWindow = new TFrame(properties, "SystemCompiler: Paths");
		setupPathsGUI();

		outputWindow = new TFrame(properties, "SystemCompiler: Output");
		setupOutputGUI();

		statusWindow = new TFrame(properties, "SystemCompiler: Status");
		setupStatusGUI();

		setupSystemTray();

		List<String> saved = properties.getList(COMPILER_PATHS);
		for (int i = 0; i < saved.size(); i++) {
			pathsModel.addElement(saved.get(i));
			SystemCompilerThread compiler = new SystemCompilerThread(this);
			compiler.start(saved.get(i));
			compilers.add(compiler);
		}

		// A missing setting (null) is treated as false, so the windows start hidden.
		Boolean b = properties.getBoolean(START_OPEN);
		if (b != null && b) {
			startOpen.setState(true);
			pathsWindow.setVisible(true);
			outputWindow.setVisible(true);
			statusWindow.setVisible(true);
		} else {
			pathsWindow.setVisible(false);
			outputWindow.setVisible(false);
			statusWindow.setVisible(false);
		}
		try {
			// Taken last, after the compilers have started; if it fails, the program keeps running
			// without the lock.
			lockFile = new LockFile(TEC_DIR + LOCK_FILE_NAME);
		} catch (IOException ioe) {
			System.err.println("Unable to get lock file...");
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each window item shows its window if it is hidden, then brings it to the front.
		if (e.getSource() == paths) {
			if (!pathsWindow.isVisible()) {
				pathsWindow.setVisible(true);
			}
			pathsWindow.toFront();
		} else if (e.getSource() == output) {
			if (!outputWindow.isVisible()) {
				outputWindow.setVisible(true);
			}
			outputWindow.toFront();
		} else if (e.getSource() == status) {
			if (!statusWindow.isVisible()) {
				statusWindow.setVisible(true);
			}
			statusWindow.toFront();
		} else if (e.getSource() == exit) {
			// Each compiler is asked to stop before the process exits.
			for (int i = 0; i < compilers.size(); i++) {
				compilers.get(i).stopRunning();
			}
			System.exit(0);
		} else if (e.getSource() == add) {
			String path = Platform.requestDirectory(null, new File(ProjectPath.getDocumentsPath()), "Select a project dir...");
			// Nothing is added when the chooser gives null.
			if (path != null) {
				SystemCompilerThread compiler = new SystemCompilerThread(this);
				compiler.start(path);
				compilers.add(compiler);
				pathsModel.addElement(path);
				// The whole list is saved after each change, so a restart restores the same
				// directories in the same order.
				properties.set(COMPILER_PATHS, pathsModel.elements());
			}
		} else if (e.getSource() == remove) {
			int index = pathsList.getSelectedIndex();
			// -1 means no row is selected, so nothing is removed.
			if (index != -1) {
				SystemCompilerThread compiler = compilers.get(index);
				compiler.stopRunning();
				compilers.remove(index);
				pathsModel.removeElementAt(index);
				properties.set(COMPILER_PATHS, pathsModel.elements());
			}
		} else if (e.getSource() == clear) {
			statusModel.removeAllElements();
		} else if (e.getSource() == view) {
			String str = statusList.getSelectedValue();
			if (str != null) {
				// Takes the text after the last space as the path; for a line "ok /p/a" it prints
				// '/p/a'.
				String path = str.substring(str.lastIndexOf(" ") + 1);
				System.out.println("View: '" + path + "'");
			}
		} else if (e.getSource() == exit) {
			try {
				lockFile.unlock();
			} catch (IOException ioe) {
				System.out.println("Unable to release lock (Exit).");
			}
			System.exit(0);
		}
	}

	public void addElement(String str) {
		statusModel.addElement(str);
		// Scrolls so the newest status line is visible.
		statusList.ensureIndexIsVisible(statusModel.getSize() - 1);
	}
	
	public static void createGUI() {
		new SystemCompiler();
	}
	
	public static void emptyLockFile() {
		String path = TEC_DIR + LOCK_FILE_NAME;
		// Overwrites the lock file with empty content; launch does this before isLocked tests the
		// lock.
		TextFile tF = new TextFile(path);
		tF.clear();
		tF.write();
	}
	
	public JTextArea getOutputText() {
		return outputText;
	}
	
	/**
	 * Tries the lock that a running SystemCompiler holds; no lock, or an exception, means it is
	 * held.
	 */
	public static boolean isLocked() {
		String path = TEC_DIR + LOCK_FILE_NAME;
		boolean locked = true;
		// WRITE without CREATE needs the file to exist; a missing file throws and counts as
		// locked, which is why main creates it first.
		try (FileChannel channel = FileChannel.open(Paths.get(path), StandardOpenOption.WRITE)) {
			// tryLock returns null when another process holds the lock, while a lock held in this
			// JVM raises OverlappingFileLockException; both count as locked.
			FileLock lock = channel.tryLock();
			if (lock != null) {
				lock.release();
				locked = false;
			}
		} catch (IOException | OverlappingFileLockException e) {
			locked = true;
		}
		return locked;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Saved at once on each toggle, and read again only at the next start.
		properties.set(START_OPEN, startOpen.getState());
	}

	public static void launch() {
		emptyLockFile();
		boolean locked = isLocked();
		if (!locked) {
			// The GUI is built on the Swing event thread.
			SwingUtilities.invokeLater(() -> {
				createGUI();
			});
		} else if (standalone) {
			System.exit(0);
		}
	}

	public static void main(String[] args) {
		standalone = true;
		// Creates the directory and an empty lock file first so that isLocked can open it.
		if (!new File(TEC_DIR).exists()) {
			new File(TEC_DIR).mkdirs();
		}
		if (!new File(TEC_DIR + LOCK_FILE_NAME).exists()) {
			new TextFile(TEC_DIR + LOCK_FILE_NAME).write();
		}
		launch();
	}

	public void setupPathsGUI() {
		pathsWindow.setDoNothingOnClose();
		pathsWindow.setLayout(new BorderLayout());

		JPanel pathsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pathsPanel.add(add);
		pathsPanel.add(remove);
		add.addActionListener(this);
		remove.addActionListener(this);
		pathsWindow.add(pathsPanel, BorderLayout.NORTH);
		
		JScrollPane pathsScroll = new JScrollPane(pathsList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		pathsWindow.add(pathsScroll, BorderLayout.CENTER);

		// The default size and centring apply only when the window's properties were newly
		// created.
		if (pathsWindow.getProperties().wasCreated()) {
			pathsWindow.setSize(640, 480);
			pathsWindow.setLocationRelativeTo(null);
		}
	}

	public void setupOutputGUI() {
		outputWindow.setDoNothingOnClose();
		outputWindow.setLayout(new BorderLayout());
		outputText.setEditable(false);
		
		JScrollPane outputScroll = new JScrollPane(outputText, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		outputWindow.add(outputScroll, BorderLayout.CENTER);

		if (outputWindow.getProperties().wasCreated()) {
			outputWindow.setSize(640, 480);
			outputWindow.setLocationRelativeTo(null);
		}
	}

	public void setupStatusGUI() {
		statusWindow.setDoNothingOnClose();
		statusWindow.setLayout(new BorderLayout());

		JScrollPane pathsScroll = new JScrollPane(statusList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		statusWindow.add(pathsScroll, BorderLayout.CENTER);

		if (statusWindow.getProperties().wasCreated()) {
			statusWindow.setSize(640, 480);
			statusWindow.setLocationRelativeTo(null);
		}
		// Buttons to clear the status list and to print the path of the selected line.
		JPanel statusPanel = new JPanel(false);
		statusPanel.add(clear);
		statusPanel.add(view);
		clear.addActionListener(this);
		view.addActionListener(this);
		statusWindow.add(statusPanel, BorderLayout.SOUTH);
	}

	public void setupSystemTray() {
		// Without tray support the menu items get no listeners, so the windows appear only through
		// the saved start-open setting.
		if (!SystemTray.isSupported()) {
			System.out.println("SystemTray is not supported");
			return;
		}
		final PopupMenu popup = new PopupMenu();
		BufferedImage trayIconImage = null;
		try {
			trayIconImage = ImageIO.read(SystemCompiler.class.getResource("tec.png"));
		} catch (IOException ioe) {
			System.out.println("Unable to read icon image.");
		}
		final TrayIcon trayIcon = new TrayIcon(ImageTool.getResized(trayIconImage, 16, 16));
		final SystemTray tray = SystemTray.getSystemTray();
		
		popup.add(paths);
		popup.add(output);
		popup.add(status);
		popup.addSeparator();
		popup.add(startOpen);
		popup.addSeparator();
		popup.add(exit);
		
		paths.addActionListener(this);
		output.addActionListener(this);
		status.addActionListener(this);
		startOpen.addItemListener(this);
		exit.addActionListener(this);
		
		trayIcon.setPopupMenu(popup);
		
		try {
			// If the tray refuses the icon, the menu cannot be reached, but the program keeps
			// running.
			tray.add(trayIcon);
		} catch (AWTException e) {
			System.out.println("TrayIcon could not be added.");
		}
	}
}
