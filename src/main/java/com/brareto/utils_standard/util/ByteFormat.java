/*
 * Formats a byte count as text in 1024-based units, testing against each power of 1024 in turn and
 * using the first unit the count stays under.
 */
package com.brareto.utils_standard.util;

import java.util.Locale;

public final class ByteFormat {
    private ByteFormat() {
    }

    /** 512 gives "512B", 1536 gives "1.50KB", up to GB. */
    public static String toReadableSize(long bytes) {
        if (bytes < 0) return "shouldn't be less than zero!";
        if (bytes < 1024) return bytes + "B";
        // Locale.US keeps the dot as the decimal mark whatever the device language.
        if (bytes < 1024L * 1024) return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
        // For example, 2,621,440 bytes is below 1024³, so it gives 2621440 / 1048576 = 2.50, or
        // "2.50MB".
        if (bytes < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2fMB", bytes / 1048576.0);
        return String.format(Locale.US, "%.2fGB", bytes / 1073741824.0);
    }
}
