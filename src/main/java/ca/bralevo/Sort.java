/*
 * Sorts strings in place, or into a new list, with a bubble sort that compares case-insensitively
 * and repeats full passes until a pass makes no swap. The two key-value methods make every swap in
 * both arrays together, so each key stays beside its value.
 */
package ca.bralevo;

import java.util.ArrayList;
import java.util.List;

public class Sort {
	
	public static void main(String[] args) {
		
		// The key sort gives ed, george, joe, slim; the value sort then compares text, so "2" <
		// "27" < "32" < "34", and "10" would come before "9".
		String[] kList = { "joe", "slim", "ed", "george" };
		String[] vList = { "32", "2", "34", "27" };
		
		sortStringBubbleKVByKey(kList, vList);
		
		for (int i = 0; i < 4; i++) {
			System.out.println(kList[i] + "," + vList[i]);
		}
		
		sortStringBubbleKVByValue(kList, vList);
		
		for (int i = 0; i < 4; i++) {
			System.out.println(kList[i] + "," + vList[i]);
		}
	}
	
	public static void sortStringBubbleKVByKey(String[] k, String[] v) {
		int sorted = 1;
		String s = null;
		String t = null;
		while (sorted != 0) {
			sorted = 0;
			// v is indexed by the same bound, so it must hold at least as many entries as k.
			for (int i = 0; i < k.length - 1; i++) {
				if (k[i].compareToIgnoreCase(k[i + 1]) > 0) {
					s = k[i];
					t = v[i];
					k[i] = k[i + 1];
					v[i] = v[i + 1];
					k[i + 1] = s;
					v[i + 1] = t;
					sorted = 1;
				}
			}
		}
	}
	
	public static void sortStringBubbleKVByValue(String[] k, String[] v) {
		int sorted = 1;
		String s = null;
		String t = null;
		while (sorted != 0) {
			sorted = 0;
			for (int i = 0; i < k.length - 1; i++) {
				// Same paired swap as the key sort, but the order comes from the values.
				if (v[i].compareToIgnoreCase(v[i + 1]) > 0) {
					s = k[i];
					t = v[i];
					k[i] = k[i + 1];
					v[i] = v[i + 1];
					k[i + 1] = s;
					v[i + 1] = t;
					sorted = 1;
				}
			}
		}
	}

	public static void sortStringBubble(String[] i) {
		int sorted = 1;
		String s = null;
		while (sorted != 0) {
			sorted = 0;
			for (int j = 0; j < i.length - 1; j++) {
				if (i[j].compareToIgnoreCase(i[j + 1]) > 0) {
					s = i[j];
					i[j] = i[j + 1];
					i[j + 1] = s;
					sorted = 1;
				}
			}
		}
	}

	public static List<String> getSorted(List<String> list) {
		return getSorted(list, true);
	}

	public static List<String> getSorted(List<String> list, boolean ascending) {
		int sorted = 1;
		String[] i = new String[list.size()];
		String s = null;
		for (int j = 0; j < list.size(); j++) {
			i[j] = list.get(j);
		}
		// Neighbours equal apart from case are never swapped, so they keep their input order.
		while (sorted != 0) {
			sorted = 0;
			for (int j = 0; j < i.length - 1; j++) {
				if (i[j].compareToIgnoreCase(i[j + 1]) > 0) {
					s = i[j];
					i[j] = i[j + 1];
					i[j + 1] = s;
					sorted = 1;
				}
			}
		}
		List<String> retList = new ArrayList<String>();
		if (ascending) {
			for (int j = 0; j < i.length; j++) {
				retList.add(i[j]);
			}	
		} else {
			// Descending reuses the ascending result and reads it back to front, so such ties come
			// out in reverse input order.
			for (int j = i.length - 1; j >= 0; j--) {
				retList.add(i[j]);
			}
		}
		return retList;
	}
}
