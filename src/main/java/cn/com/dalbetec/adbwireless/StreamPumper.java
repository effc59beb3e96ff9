/*
 * Copies a stream line by line on its own thread into an optional buffer, adding "\n" after each
 * line; with no buffer the lines are still read, which drains the stream. thread stays null until
 * start is called.
 */
package cn.com.dalbetec.adbwireless;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Helper to pump an input stream into an output buffer.
 */
public class StreamPumper implements Runnable {

	Thread thread;
	String streamName;
	InputStream stream;
	StringBuilder sink;
	final ShellThread owner;
	
	public StreamPumper(ShellThread owner, String streamName, InputStream is,
			StringBuilder sb) {
		this.owner = owner;
		this.streamName = streamName;
		this.stream = is;
		this.sink = sb;
	}

	public void start() {
		this.thread = new Thread(this);
		this.thread.start();
	}

	@Override
	public void run() {
		try {
			InputStreamReader isr = new InputStreamReader(this.stream);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				if (this.sink != null) {
					this.sink.append(line).append("\n");
				}
			}
			// Reached only at end of input; a read error skips this close and ends the copy
			// silently.
			this.stream.close();
		} catch (Exception e) {
		}
	}
}
