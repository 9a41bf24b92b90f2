package com.syrira.commonlib.share.speech;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Reads a whole audio file; null when it cannot be read. */
final class AudioFileReader {
    private AudioFileReader() {
    }

    static byte[] readBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
