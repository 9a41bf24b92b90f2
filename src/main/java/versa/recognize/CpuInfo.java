/*
 * Finds the first /proc/cpuinfo line containing "Hardware" and returns the text after its first
 * colon with leading and trailing spaces removed. It returns null when there is no usable value or
 * the file cannot be read.
 */
package versa.recognize;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuInfo {
    public static String hardware;

    public static String readCpuHardware() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                } else if (line.contains("Hardware")) {
                    String[] array = line.split(":");
                    // A matching line with no colon ends the whole search with null, even if later
                    // lines would match.
                    if (array.length < 2) {
                        return null;
                    }
                    String source = array[1];
                    int length = source.length();
                    int start = 0;
                    // trim leading and trailing spaces
                    for (int i = 0; i < source.length() && source.charAt(i) == ' '; i++) {
                        start++;
                    }
                    while (length - 1 >= start && source.charAt(length - 1) == ' ') {
                        length--;
                    }
                    // A value made only of spaces leaves start equal to length, so scanning moves
                    // on to later lines. Only spaces are trimmed, not tabs.
                    if (start != length) {
                        return source.substring(start, length);
                    }
                }
            }
            reader.close();
            return null;
        } catch (IOException e) {
            return null;
        }
    }
}
