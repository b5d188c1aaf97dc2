package ca.bralevo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The lines of a text file, loaded when the file exists. The list from getLines is the one that
 * write() saves, so edits made to it are written back.
 */
public class TextFile {
	/**
	 * The \b stops names like "nonstatic" from matching, and \s+ also spans the newlines joining
	 * the lines.
	 */
	static final Pattern MAIN = Pattern.compile("\\bstatic\\s+void\\s+main\\s*\\(");
	File file;
	List<String> lines = new ArrayList<String>();

	public TextFile(String path) {
		file = new File(path);
		// A missing file leaves the list empty until lines are added.
		if (file.exists())
			lines = File.getTextFile(file);
	}

	public void add(String line) {
		lines.add(line);
	}

	public void clear() {
		lines.clear();
	}

	public List<String> getLines() {
		return lines;
	}

	/**
	 * Whether the source declares a static void main method.
	 */
	public boolean hasMain() {
		return MAIN.matcher(StringTool.concatenateWithNewLines(lines)).find();
	}

	public void write() {
		File.writeTextFile(file, lines);
	}
}
