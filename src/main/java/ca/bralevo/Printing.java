/*
 * Prints each string of a list on its own line.
 */
package ca.bralevo;

import java.util.List;

public class Printing {
	public static void printlns(List<String> lines) {
		for (int i = 0; i < lines.size(); i++)
			System.out.println(lines.get(i));
	}
}
