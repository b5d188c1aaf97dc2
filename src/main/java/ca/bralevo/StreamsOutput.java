/*
 * Pairs two collectors, one over a process's output stream and one over its error stream, and
 * hands out their lines.
 */
package ca.bralevo;

import java.io.InputStream;

public class StreamsOutput extends Thread {
	public StreamOutputCollector out;
	public StreamOutputCollector err;

	boolean step = false;
	
	public StreamsOutput(Process p) {
		this(p.getInputStream(), p.getErrorStream());
	}

	public StreamsOutput(InputStream isOut, InputStream isErr) {
		// Shrink mode removes each line as it is taken, so getSize counts only lines not yet
		// taken, which hasMore relies on.
		out = new StreamOutputCollector(isOut, StreamOutputCollector.OUT, true);
		err = new StreamOutputCollector(isErr, StreamOutputCollector.ERR, true);
	}
	
	public String getNext() {
		// Alternates sources on each call, starting with output; a null from one source is
		// returned even while the other holds lines.
		step = !step;
		if (step) {
			return out.getNext();
		}
		return err.getNext();
	}
	
	public String getNextOut() {
		return out.getNext();
	}

	public String getNextErr() {
		return err.getNext();
	}
	
	/**
	 * True while either collector is still reading its stream or holds lines not yet taken.
	 */
	public boolean hasMore() {
		if (out.isAlive() || err.isAlive() || out.getSize() > 0 || err.getSize() > 0) {
			return true;
		}
		return false;
	}
}
