package cz.alvidor.km.utils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtils {
    /**
     * Runs the command line (words split at spaces, e.g. "dot -Tps test.dot"), writes its standard
     * output to outFile and waits for it to end. A command that cannot start or ends with a
     * non-zero exit code is reported as IOException.
     */
    public static void saveProcessOuputToFile(String cmdLine, String outFile) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(cmdLine.trim().split(" +"));
        pb.redirectOutput(new File(outFile));
        pb.redirectError(ProcessBuilder.Redirect.INHERIT);
        Process p = pb.start();
        try {
            int rc = p.waitFor();
            if (rc != 0) throw new IOException("'" + cmdLine + "' ended with exit code " + rc);
        } catch (InterruptedException e) {
            p.destroy();
            throw new IOException("Interrupted while running '" + cmdLine + "'", e);
        }
    }
}
