package versa.recognize.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the licence text that the engine is created with.
 */
public class StreamReader {
    public static String license;

    /**
     * Reads the whole stream as the licence and closes it.
     */
    public static void readLicense(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            license = out.toString("UTF-8").trim();
        } finally {
            in.close();
        }
    }
}
