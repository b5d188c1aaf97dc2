/*
 * Walks a directory tree and replaces every occurrence of one text with another in each file, line
 * by line; each subdirectory is handled by constructing a new instance for it.
 */
package ca.bralevo;

import java.util.List;

public class ReplaceInFiles {
	public ReplaceInFiles(String path, String from, String to) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
		    for (int i = 0; i < files.length; i++) {
		       if (files[i].isFile()) {
		          doReplacements(files[i].getAbsolutePath(), from, to);
			   } else {
				   new ReplaceInFiles(files[i].getAbsolutePath(), from, to);
			   }
		    }
		}
	}
	/**
	 * String.replace changes every match in a line, e.g. both in "JPanel() JPanel()"; the file is
	 * written even when nothing matched.
	 */
	public void doReplacements(String filename, String find, String replace) {
		TextFile file = new TextFile(filename);
		List<String> lines = file.getLines();
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).contains(find))
				lines.set(i, lines.get(i).replace(find, replace));
		}
		file.write();
	}
	public static void main(String[] args) {
		ProjectPath.setProjectDir("bralevo");
		new ReplaceInFiles(ProjectPath.getProjectPath(), "JPanel()", "JPanel(false)");
	}
}
