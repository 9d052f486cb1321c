/*
 * Stand-in for the native library: its debug trace log (DTL). The other stand-in classes note
 * here what they were asked and what they answered; NativeGuest.saveDtlLog writes these lines to a
 * file, as the library writes its own trace.
 */
package nativestub;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

final class NativeTrace {
    /** The trace keeps the newest lines only, like a ring buffer. */
    private static final int MAX_LINES = 2000;
    private static final ArrayDeque<String> lines = new ArrayDeque<>();

    private NativeTrace() {
    }

    static synchronized void log(String line) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        lines.addLast(time + " DTL " + line);
        if (lines.size() > MAX_LINES) {
            lines.removeFirst();
        }
    }

    /** Writes the trace to path, replacing the file. Returns false when it cannot be written. */
    static synchronized boolean save(String path) {
        try (Writer out = new FileWriter(path, false)) {
            for (String line : lines) {
                out.write(line);
                out.write('\n');
            }
            return true;
        } catch (IOException e) {
            System.err.println("DTL: cannot write " + path + ": " + e);
            return false;
        }
    }
}
