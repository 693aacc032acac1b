package cz.alvidor.sumatra2.ioUtils.log;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * Log handler writing into a {@link WindowStream}, so that the log window shows the log.
 */
public class WindowHandler extends StreamHandler {

	private WindowStream windowStream;

	public WindowHandler(WindowStream windowStream, Formatter formatter) {
		super(windowStream, formatter);
		this.windowStream = windowStream;
	}

	/** Each record is flushed at once, so the window is always up to date. */
	public synchronized void publish(LogRecord record) {
		super.publish(record);
		flush();
	}

	public WindowStream getWindowStream() {
		return windowStream;
	}
}
