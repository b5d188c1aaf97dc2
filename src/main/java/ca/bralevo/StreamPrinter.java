/*
 * Echoes each line of a stream to standard output or standard error on its own thread, prefixed
 * with its type and ">". The constructor does not start the thread, so the caller must call start.
 */
package ca.bralevo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamPrinter extends Thread {
	public static final String STD_OUT = "OUT";
	public static final String STD_ERR = "ERR";
	InputStream is;
	String type;

	public StreamPrinter(InputStream is, String type) {
		this.is = is;
		this.type = type;
	}

	@Override
	public void run() {
		try {
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				if (type.equals(STD_OUT)) {
					System.out.println(type + ">" + line);
					continue;
				}
				// With a type other than the two constants, the stream is read but nothing is
				// printed.
				if (type.equals(STD_ERR)) {
					System.err.println(type + ">" + line);
				}
			}
		} catch (IOException ioe) {
			System.out.println("Unable to get stream reader");
			ioe.printStackTrace();
		}
	}
}
