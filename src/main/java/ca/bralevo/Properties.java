/*
 * Keeps an ordered list of key/value string pairs backed by a text file of "key: value" lines,
 * with typed getters and setters layered over get and set. Constructing with a path calls read,
 * which creates an empty file when none exists, and parse fills the two parallel lists keys and
 * values, which must stay the same length with matching indexes. Setting a value rewrites the
 * whole file through write unless delayWrite is on, while deletes always rewrite it. write clears
 * delayWrite, so a delay lasts only until the next write.
 */
package ca.bralevo;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class Properties {
	boolean debug     =  false;
	boolean verbose   =  false;
	String  absPath;
	boolean delayWrite = false;//Wait to write to file.
	boolean shouldWrite = false;
	/**
	 * Parallel with values: index i of each list forms one entry, and set keeps keys sorted
	 * case-insensitively whenever it adds one.
	 */
	List<String> keys   = new ArrayList<>();
	List<String> values = new ArrayList<>();
	/**
	 * Set by read when it had to create the file, so callers can tell a first run; clearCreated
	 * resets it.
	 */
	public boolean created = false;
	public boolean output = true;
	public Properties() {
		
	}
	/**
	 * Adds the .properties suffix when it is missing, so "app" becomes "app.properties" while
	 * "app.properties" stays as is, then loads the file at once.
	 */
	public Properties(String absPath) {
		if (!absPath.endsWith(".properties"))
			this.absPath = absPath + ".properties";
		else
			this.absPath = absPath;
		read();
	}
	public Properties(String absPath, boolean output) {
		// this(absPath) has already read with output on; the second read parses the file again,
		// and parse overwrites the values of keys it already holds, so entries are not duplicated.
		this(absPath);
		this.output = output;
		System.out.println("Output: " + output);
		read();
	}
	public void checkDebugPrint() {
		if (debug) {
			System.out.println("--------------------------------------------");
			print();
			System.out.println("--------------------------------------------");
		}
	}
	/**
	 * A missing key counts as 0, so decrement("n", 2) on an absent key stores "-2"; a non-numeric
	 * value makes Integer.parseInt throw NumberFormatException.
	 */
	public void decrement(String key, int delta) {
		String value = get(key);
		int numericValue;
		if (value == null)
			numericValue = 0;
		else
			numericValue = Integer.parseInt(value);
		set(key, numericValue - delta);
	}
	public String getKey(int ordinal) {
		return keys.get(ordinal);
	}
	public String getValue(int ordinal) {
		return values.get(ordinal);
	}
	/**
	 * Same scheme as decrement: a stored "5" with delta 3 becomes "8", written through set.
	 */
	public void increment(String key, int delta) {
		String value = get(key);
		int numericValue;
		if (value == null)
			numericValue = 0;
		else
			numericValue = Integer.parseInt(value);
		set(key, numericValue + delta);
	}
	public void clearCreated() {
		created = false;
	}
	/**
	 * Returns the live list rather than a copy, so changes to it alter this object's entries
	 * without writing the file.
	 */
	public List<String> getKeys() {
		return keys;
	}
	public String getPropertiesFilename() {
		return this.absPath;
	}
	public List<String> getValues() {
		return values;
	}
	/**
	 * Removes the pair at the same index from both lists to keep them aligned, and writes the file
	 * even when delayWrite is set.
	 */
	public boolean deleteByKey(String key) {
		int keyIndex = getKeyIndex(key);
		if (keyIndex >= 0) {
			keys.remove(keyIndex);
			values.remove(keyIndex);
			write();
			return true;
		}
		return false;
	}
	/**
	 * Only the first entry holding that value is removed.
	 */
	public boolean deleteByValue(String value) {
		int valueIndex = getValueIndex(value);
		if (valueIndex >= 0) {
			keys.remove(valueIndex);
			values.remove(valueIndex);
			write();
			return true;
		}
		return false;
	}
	/**
	 * Linear search by exact, case-sensitive match; returns null when the key is absent.
	 */
	public String get(String key) {
		for (int i = 0; i < keys.size(); i++)
			if (keys.get(i).equals(key))return values.get(i);
		return null;
	}
	/**
	 * Matches the key's decimal text, so get(7) finds the key "7".
	 */
	public String get(int key) {
		for (int i = 0; i < keys.size(); i++)
			if (keys.get(i).equals("" + key)) return values.get(i);
		return null;
	}
	/**
	 * Boolean.parseBoolean yields true only for "true" in any case, so any other stored text gives
	 * false, while an absent key gives null.
	 */
	public Boolean getBoolean(String key) {
		String value = get(key);
		if (value != null)
			return Boolean.parseBoolean(value);
		else
			return null;
	}//Non static Primitive Wrapper
	/**
	 * Expects the form written by set(String, Color), e.g. "Color[10,20,30]": once the
	 * six-character prefix is dropped, "10,20,30]" is split at each comma and at the closing
	 * bracket into "10", "20" and "30".
	 */
	public java.awt.Color getColor(String key) {
		String value = get(key);
		String r=null, g=null, b=null;
		String tempColor[] = new String[3];
		if (value != null) {
			// skip the leading "Color["
			value = value.substring(6);
			StringBuffer buffer = new StringBuffer();
			int counter=0;
			for (int i = 0; i < value.length(); i++) {
				if ((value.charAt(i) == ',') || (value.charAt(i) == ']')) {
					tempColor[counter++] = buffer.toString();
					buffer = new StringBuffer();
					
				} else
					buffer.append(value.charAt(i));
			}
			r=tempColor[0];
			g=tempColor[1];
			b=tempColor[2];
			return new java.awt.Color(Integer.parseInt(r), Integer.parseInt(g), Integer.parseInt(b));
		}
		return null;
	}
	public String getColorString(java.awt.Color color) {
		// Produces the same text that set(String, Color) stores, so getColor can read it back.
		return "Color[" + color.getRed() + "," + color.getGreen()+ "," + color.getBlue() + "]";
	}
	/**
	 * Reads the list stored by setColors: the value is split on ';' and blank pieces are skipped.
	 * Each trimmed piece loses its first six characters and its last character, and the rest is
	 * split on commas into red, green and blue.
	 */
	public List<Color> getColors(String key) {
	String value = get(key);
	List<Color> colors = new ArrayList<>();
	if (value != null) {
		List<String> colorList = StringTool.explode(value, ';');
		for (int i = 0; i < colorList.size(); i++) {
			String currentColor = colorList.get(i).trim();
			if (!currentColor.equals("")) {
				List<String> rgb = StringTool.explode(currentColor.substring(6, currentColor.length() -1), ',');
				int red = Integer.parseInt(rgb.get(0));
				int green = Integer.parseInt(rgb.get(1));
				int blue = Integer.parseInt(rgb.get(2));
				Color x = new Color(red, green, blue);
				colors.add(x);
			}
		}
	}
	return colors;
}
	
	/**
	 * Unlike getInt, an absent key passes null to Double.parseDouble, which throws
	 * NullPointerException.
	 */
	public double getDouble(String key) {
		return Double.parseDouble(get(key));
	}//Primitive
	/**
	 * Returns null for an absent key, whereas getIntOrZero and getNativeIntOr0 return 0 instead.
	 */
	public Integer getInt(String key) {
		String value = get(key);
		return value == null ? null : Integer.parseInt(value);
	}//Non static Primitive Wrapper
	public int getIntOrZero(String key) {
		String value = get(key);
		return value == null ? 0 : Integer.parseInt(value);
	}
	public int getKeyIndex(String key) {
		for (int i = 0; i < keys.size(); i++)
			if (keys.get(i).equals(key))
				return i;
		return -1;
	}
	/**
	 * A missing or empty value gives an empty list rather than null; otherwise the value is split
	 * on commas, the inverse of set(String, List).
	 */
	public List<String> getList(String key) {
		String value = get(key);
		List<String> subkeys;
		if ((value == null) || (value.equals("")))
			subkeys = new ArrayList<String>();
		else
			subkeys = StringTool.explode(value, ',');
		return subkeys;
	}
	public int getNativeIntOr0(String key) {
		Integer value = getInt(key);
		return value == null ? 0 : value;
	}
	public String getString(String key) {
		return get(key);
	}
	public int getValueIndex(String value) {
		for (int i = 0; i < values.size(); i++)
			if (values.get(i).equals(value))
				return i;
		return -1;
	}
	public void incrementLongString(String key) {
		set(key, StringTool.incrementLongString(get(key)));
	}
	/**
	 * Demo: stores two colors under used.colors in a SideBar.properties file and reads them back
	 * with getColors.
	 */
	public static void main(String[] args) {
		ProjectPath.setProjectDir("Graphics5");
		Properties p = new Properties(ProjectPath.getPropertiesPath() + "SideBar.properties");
		p.set("used.colors", "");
		System.out.println("Currently: '" + p.get("used.colors") + "'");
		Color a = new Color(23, 32,  220);
		Color b = new Color(220,  32,   23);
		List<Color> c = new ArrayList<>();
				c.add(a);
				c.add(b);
		p.setColors("used.colors", c);
		System.out.println("Currently: '" + p.get("used.colors") + "'");
		List<Color> r = p.getColors("used.colors");
		System.out.println("Colors: " + r);
		if (r.size() > 0) {
		Color q = r.get(0);
			System.out.println("Red: " + q.getRed());
			System.out.println("Green: " + q.getGreen());
			System.out.println("Blue: " + q.getBlue());
		}
	}
	/**
	 * Splits at the first colon, so "size: 12" gives key "size" and value "12"; the value is
	 * trimmed but the key is not. A line without a colon gets the empty key and the whole trimmed
	 * line as its value. An existing key has its value replaced, so its last occurrence in the
	 * file wins.
	 */
	public void parse(String line) {
		String key = "";
		if (line.contains(":")) {
			key = line.substring(0, line.indexOf(':'));
		}
		try {
			String value = line.substring(line.indexOf(':') + 1).trim();
			if (debug) System.out.println("Parse: '" + line + "' : key: '" + key + "' : value: '" + value + "'");
			for (int i = 0; i < keys.size(); i++)
				if (keys.get(i).equals(key)) {
					values.set(i, value);
					return;
				}
			keys.add(key);
			values.add(value);
		} catch (StringIndexOutOfBoundsException e) {
			keys.add(key);
			values.add("");
		}

	}
	public void print() {
		for (int i = 0; i < keys.size(); i++)
			System.out.println(keys.get(i) + ": " + values.get(i));
	}
	public void read() {
		if (output)
			System.out.println("Properties.read: " + this.absPath);
		// When the file is missing, the parent directory is made and write saves the current
		// entries (none on first construction), and created then records that the file exists.
		if (!new File(absPath).exists()) {
			if (output)
				System.out.println("File not found : " + absPath);
			File.makeParentDirectory(absPath);
			write();//creates if doesn't exist yet.
			if (new File(absPath).exists())
				created = true;
		}
		LineNumberReader reader = null;
		try {
			reader = new LineNumberReader(new FileReader(absPath));
			try {
				String line = reader.readLine();
				while (line != null) {
					// Comment lines starting with # and blank lines are skipped; every other line
					// goes to parse.
					if (!line.startsWith("#") && !line.trim().equals("")) {
						parse(line);
					}
					line = reader.readLine();
				}
			} catch (IOException ioe) {
				System.out.println("IO Exception: reading: " + absPath);
			}
		} catch (FileNotFoundException fnfe) {
			System.err.println("Storage: read: Unable to read file: " + absPath);
		}
		// Closes the reader whatever happened above, and a failure to close is ignored.
		try {
			if (reader != null) reader.close();
		}catch(IOException ioe){}
	}
	/**
	 * Reverses the order in memory only: the file is not written, and the next new key added by
	 * set sorts the lists again.
	 */
	public void reverse() {
		List<String> tempKeys = new ArrayList<String>();
		List<String> tempValues = new ArrayList<String>();
		for (int i = keys.size() - 1; i >= 0; i--) {
			tempKeys.add(keys.get(i));
			tempValues.add(values.get(i));
		}
		keys = tempKeys;
		values = tempValues;
		
	}
	public void set(String key, String val) {
		// A null value is stored as the text "null", which getInt would later fail to parse.
		if (val == null) val = "null";
		if (debug) System.out.println("set: Setting   : key: '" + key + "' to: value: '" + val + "'");
		boolean found = false;
		int index = 0;
		// index advances together with i and is set to i before the break, so on a match it holds
		// the matching position.
		for (int i = 0; i < keys.size(); i++) {
			if (debug && verbose)
				System.out.println("Checking[" + i + "/" + keys.size() + "]  : key: " + key + " value: " + val + " keys[i]: " + keys.get(i) + " values[i]: " + values.get(i));
			if (keys.get(i).equals(key)) {
				found = true;
				index = i;
				if (debug) System.out.println("Found          : " + key);
				break;
			}
			index++;
		}
		if (debug) System.out.println("delayWrite: " + delayWrite);
		if (found) {
			values.set(index, val);
			if (!delayWrite) 
				write();
		} else {
			keys.add(key);
			values.add(val);
			// A new key is appended and then sorted into place, so the lists and the file stay in
			// key order.
			sortByKeys();
			if (!delayWrite)
				write();
		}
	}
	public void set(String key, boolean b) {
		set(key, String.valueOf(b));
	}//Primitive
	public void set(String key, char c) {
		set(key, String.valueOf(c));
	}//Primitive
	public void set(String key,   byte b) {set(key, String.valueOf(b));}//Primitive
	public void set(String key,   int  b) {set(key, String.valueOf(b));}//Primitive
	public void set(String key,  short b) {set(key, String.valueOf(b));}//Primitive
	public void set(String key,   long b) {set(key, String.valueOf(b));}//Primitive
	public void set(String key,  float b) {set(key, String.valueOf(b));}//Primitive
	public void set(String key, double b) {set(key, String.valueOf(b));}//Primitive
	public void set(String key, java.awt.Color color) {
		set(key, "Color[" + color.getRed() + "," + color.getGreen()+ "," + color.getBlue() + "]");
	}
	/**
	 * Joins with commas and no spaces, e.g. ["a","b"] gives "a,b"; an empty list makes
	 * value.get(-1) throw IndexOutOfBoundsException.
	 */
	public void set(String key, List<String> value) {
		String temp = "";
		for (int i = 0; i < value.size() - 1; i++) {
			temp += value.get(i) + ",";
		}
		set(key, temp + value.get(value.size() - 1));
	}
	/**
	 * Unlike the List form, an empty enumeration stores the empty string.
	 */
	public void set(String key, Enumeration<String> value) {
		String temp = "";
		while (value.hasMoreElements()) {
			temp += value.nextElement();
			if (value.hasMoreElements())
				temp += ",";
		}
		set(key, temp);

	}
	public void set(String key, char value[]) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < value.length; i++) {
			buffer.append(value[i]);
		}
		set(key, buffer.toString());
	}
	/**
	 * Entries are joined with "; " using each Color's string form, which getColors reads back by
	 * cutting a six-character prefix and one closing character; an empty list makes colors.get(-1)
	 * throw.
	 */
	public void setColors(String key, List<Color> colors) {
		String temp = "";
		for (int i = 0; i < colors.size() - 1; i++) {
			temp += colors.get(i) + "; ";
		}
		set(key, temp + colors.get(colors.size() - 1));
	}
	public void setCreated(boolean flag) {
		created = flag;
	}
	public void setDebug(boolean flag) {
		debug = flag;
	}
	public void setDelayWrite(boolean flag) {
		this.delayWrite = flag;
		
	}
	public void setDelayWrite() {this.delayWrite = true;}
	/**
	 * Repeats passes of adjacent swaps, comparing keys case-insensitively, until a pass swaps
	 * nothing. Each swap moves the key and its value together so pairs stay aligned, e.g.
	 * ["b","A"] becomes ["A","b"].
	 */
	public void sortByKeys() {
		boolean tie = true;
		while (tie) {
			tie = false;
			for (int i = 0; i < keys.size()- 1; i++) {
				if (keys.get(i).compareToIgnoreCase(keys.get(i + 1)) > 0) {
					String first      = keys.get(i);
					String firstValue = values.get(i);
					keys.set(i, keys.get(i + 1));
					values.set(i, values.get(i + 1));
					keys.set(i + 1, first);
					values.set(i + 1, firstValue);
					tie = true;
				}
			}
		}
	}
	public String toString() {
		String temp = "Properties: " + getPropertiesFilename() + "\n";
		for (int i = 0; i < keys.size(); i++) {
			temp += "Key: " + keys.get(i) + "  Value: " + values.get(i) + "\n";
		}
		return temp;
	}
	public boolean wasCreated() {
		return created;
	}
	/**
	 * Rewrites the whole file as "key: value" lines, the form parse reads back. PrintWriter
	 * truncates any earlier content, and for a new file the parent directory is created first.
	 */
	public void write() {
		PrintWriter pw = null;
		try {
			if (!new File(absPath).exists()) {
				String parentDir = new File(absPath).getParent();
				if (!new File(parentDir).exists()) {
					if (output)
						System.out.println("Creating Directory: " + parentDir);
					new File(parentDir).mkdirs();
				}
				if (output)
					System.out.println("Creating       : " + absPath);
			}
			pw = new PrintWriter(absPath);
		} catch(IOException ioe) {
			System.out.println("Unable to create/open: " + absPath);
		}
		if (pw != null) {
			for (int i = 0; i < keys.size(); i++) {
				pw.println(keys.get(i) + ": " + values.get(i));
			}
			pw.flush();
			pw.close();
			// Only a completed write ends a delayed-write period.
			delayWrite = false;
		}
		if (debug) System.out.println("Wrote          : " + absPath);
	}
}
