/*
 * Small string helpers for trimming, joining, splitting on a character, wrapping, unwrapping and
 * replacing. A decimal number held as text of any length can also be incremented:
 * incrementLongString copies the text into digits, incrementAndGetDigits carries through them, and
 * the result is turned back into a string.
 */
package ca.bralevo;

import java.util.ArrayList;
import java.util.List;

public class StringTool {
	
	public static String chomp(String str) {
		// Drops the last character; on an empty string substring throws.
		return str.substring(0, str.length() - 1);
	}
	
	public static String concatenate(List<String> list) {
		String s = "";
		for (int i = 0; i < list.size(); i++) {
			s = s + list.get(i);
		}
		return s;
	}
	
	public static String concatenateWithNewLines(List<String> list) {
		String s = "";
		for (int i = 0; i < list.size(); i++) {
			s = s + list.get(i) + "\n";
		}
		return s;
	}
	
	public static List<String> explode(String str, char sep) {
		List<String> explodeList = new ArrayList<String>();
		StringBuffer sB = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == sep) {
				// Each separator closes a piece, so "a,,b" gives "a", "", "b", and a trailing
				// separator leaves a final empty piece.
				explodeList.add(sB.toString());
				sB = new StringBuffer();
			} else {
				sB.append(str.charAt(i));
			}
		}
		explodeList.add(sB.toString());
		return explodeList;
	}
	
	public static String getSpaceWrapped(String str) {
		if (str == null) {
			return "";
		}
		return " " + str + " ";
	}
	
	public static String getDoubleQuoted(String str) {
		if (str == null) {
			return "\"\"";
		}
		return "\"" + str + "\"";
	}
	
	public static String getUnwrapped(String str) {
		// The outer characters are dropped whatever they are; under three characters the result is
		// "", which also keeps substring from failing on lengths 0 and 1.
		if (str == null || str.length() < 3) {
			return "";
		}
		return str.substring(1, str.length() - 1);
	}

	public static char[] incrementAndGetDigits(char[] current) {
		boolean nine = false;
		boolean change = false;
		int index = current.length;

		// Carry example: for "199" the last digit becomes '0', the middle '9' becomes '0', then
		// '1' rises to '2', giving "200".
		if (current[index - 1] == '9') {
			current[index - 1] = '0';
			nine = true;
			for (int i = index - 2; i >= 0; i--) {
				if (nine) {
					if (current[i] == '9') {
						current[i] = '0';
					} else {
						current[i]++;
						nine = false;
						change = true;
					}
				}
				if (!nine) {
					// Setting i to -1 ends the loop once the carry has been absorbed.
					i = -1;
				}
			}
			// For "99" this builds "100" in a new array, so callers must use the returned array,
			// not the one they passed.
			if (!change) {
				// every digit carried over, so the number grows by one digit
				char[] a = new char[index + 1];
				a[0] = '1';
				for (int i = 1; i < a.length; i++) {
					a[i] = '0';
				}
				current = a;
			}
		} else {
			current[index - 1]++;
		}
		return current;
	}

	public static String incrementLongString(String longString) {
		// null is read as "0", so the result is "1".
		if (longString == null) {
			longString = "0";
		}
		char[] digits = new char[longString.length()];
		for (int i = 0; i < digits.length; i++) {
			digits[i] = longString.charAt(i);
		}
		digits = incrementAndGetDigits(digits);

		StringBuffer hold = new StringBuffer();
		for (int i = 0; i < digits.length; i++) {
			hold.append(digits[i]);
		}
		return hold.toString();
	}

	public static void main(String[] args) {
		// Prints "sam": both the leading quote and the trailing dollar sign are dropped.
		System.out.println("Unwrapped[sam]: " + StringTool.getUnwrapped("\"sam$"));
	}

	public static String replace(String str, String orig, String dest) {
		int index = str.indexOf(orig);
		// Only the first match is replaced.
		String s = str.substring(index + orig.length());
		return str.substring(0, index) + dest + s;
	}

	public static String replaceAll(String str, char orig, char dest) {
		StringBuffer buf = new StringBuffer();
		if (str == null) {
			return null;
		}
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == orig) {
				buf.append(dest);
			} else {
				buf.append(str.charAt(i));
			}
		}
		return buf.toString();
	}
}
