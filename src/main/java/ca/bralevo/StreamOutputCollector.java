/*
 * Reads a stream line by line on its own thread into a synchronized list. Callers take lines with
 * getNext while reading goes on.
 */
package ca.bralevo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StreamOutputCollector extends Thread {
	public static final int ERR = 0;
	public static final int OUT = 1;

	InputStream is;
	int type;
	List<String> output = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Cursor for the non-shrinking mode: taken lines stay in the list, so getSize counts every
	 * line read so far.
	 */
	int index = 0;
	boolean shrink;

	public StreamOutputCollector(InputStream is, int type) {
		this(is, type, false);
	}

	public StreamOutputCollector(InputStream is, int type, boolean shrink) {
		this.is = is;
		this.type = type;
		this.shrink = shrink;
		// The thread starts here, so reading begins as soon as the object exists.
		this.start();
	}

	public String getNext() {
		String s = null;
		// null means no line is ready yet, not that the stream has ended; isAlive tells the two
		// apart.
		if (output.size() > 0) {
			if (shrink) {
				s = output.get(0);
				output.remove(0);	
			} else if (index < output.size()) {
				s = output.get(index++);
			}
		}
		return s;
	}

	public int getSize() {
		return output.size();
	}

	@Override
	public void run() {
		try {
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				output.add(line);
			}
		} catch (IOException ioe) {
			System.err.println(ioe);
		}
	}

}
