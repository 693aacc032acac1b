package cz.alvidor.sumatra2.ioUtils.log;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * The class representing the logging mechanism used by SumatraTT 2.
 * The logging uses the Logger class.
 * The Log is configured in this class.
 */

public class Log {
    /**
     * Null until init runs; init has to come before any logging.
     */
    public static Logger logger;
    private static WindowHandler windowHandler;
    private static boolean printStackTrace = true;

    /**
     * Each call adds a new set of handlers to the same named logger, so it is meant to be called
     * once at startup.
     */
    public static void init(Level logLevel, String logFileName) {
        // Create instance
        logger = Logger.getLogger("SumatraTT 2 - logger");

        // Create formatter
        Formatter formatter = new SimpleFormatter();

        // Create console Handler and add it to the Logger instance
        Handler handler = new StreamHandler(System.out, formatter);
        handler.setLevel(logLevel);
        logger.addHandler(handler);

        // If the requested log level is other than OFF, create file handler
        if (!logLevel.equals(Level.OFF)) {
            try {
                FileHandler fileHandler = new FileHandler(logFileName);
                fileHandler.setFormatter(formatter);
                fileHandler.setLevel(logLevel);
                logger.addHandler(fileHandler);
            } catch (IOException e) {
                // If the file cannot be opened, logging goes only to the console and the window.
                e.printStackTrace();
            }
        }

        // Create window handler - logging to GUI
        WindowStream windowStream = new WindowStream();
        // Shares the formatter with the other handlers and is kept so that getWindowHandler can
        // return it; it is null before init.
        windowHandler = new WindowHandler(windowStream, formatter);
        logger.addHandler(windowHandler);

        // Set required log level
        logger.setLevel(logLevel);
    }

    // For internal use only
    public static WindowHandler getWindowHandler() {
        return windowHandler;
    }
}
