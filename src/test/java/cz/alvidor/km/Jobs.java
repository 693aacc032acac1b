package cz.alvidor.km;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * Runs a km program's main from the root, as its README command does.
 */
class Jobs {
    /** Deletes the outputs, runs the job and returns what it printed; a reported exception fails. */
    static String run(Class job, String[] outputs, String... args) throws Exception {
        for (String f : outputs) new File(f).delete();
        String text = runQuietly(job, args);
        assertFalse(text, text.contains("Exception"));
        assertTrue(text, text.contains("Done."));
        return text;
    }

    static String runQuietly(Class job, String... args) throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(buf, true);
        System.setOut(ps);
        System.setErr(ps);
        try {
            job.getMethod("main", String[].class).invoke(null, (Object) args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buf.toString();
    }

    static String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(file).toPath()), "ISO-8859-1");
    }
}
