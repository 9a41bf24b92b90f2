package com.syriRa.VCore.activity.edit.widget;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tells whether a file holds audio or video from its first bytes (its magic number), whatever its
 * name says. Call init() once before asking.
 */
public class AudioFileValidator {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;

    /** Hex of the leading bytes -> type. */
    private final Map<String, Integer> headers = new LinkedHashMap<>();

    public void init() {
        headers.put("494433", TYPE_AUDIO);      // mp3 with an ID3 tag
        headers.put("FFFB", TYPE_AUDIO);        // mp3 frame
        headers.put("FFF3", TYPE_AUDIO);
        headers.put("FFF2", TYPE_AUDIO);
        headers.put("FFF1", TYPE_AUDIO);        // aac (ADTS)
        headers.put("FFF9", TYPE_AUDIO);
        headers.put("664C6143", TYPE_AUDIO);    // flac
        headers.put("4F676753", TYPE_AUDIO);    // ogg
        headers.put("2321414D52", TYPE_AUDIO);  // amr
        headers.put("1A45DFA3", TYPE_VIDEO);    // mkv, webm
        headers.put("000001BA", TYPE_VIDEO);    // mpeg
        headers.put("000001B3", TYPE_VIDEO);
        headers.put("464C56", TYPE_VIDEO);      // flv
        headers.put("3026B275", TYPE_VIDEO);    // asf, wmv
    }

    /** The type of the file at path, TYPE_UNKNOWN when it can't be read or isn't known. */
    public int getFileType(String path) {
        byte[] head = new byte[12];
        int n;
        try (InputStream in = new FileInputStream(path)) {
            n = in.read(head);
        } catch (IOException | RuntimeException e) {
            return TYPE_UNKNOWN;
        }
        if (n < 4) {
            return TYPE_UNKNOWN;
        }
        String hex = toHex(head, n);
        // RIFF containers: WAVE is audio, AVI is video.
        if (hex.startsWith("52494646") && n >= 12) {
            String form = hex.substring(16, 24);
            return "57415645".equals(form) ? TYPE_AUDIO : "41564920".equals(form) ? TYPE_VIDEO : TYPE_UNKNOWN;
        }
        // ISO media ("ftyp" at offset 4): M4A brands are audio, the others video.
        if (n >= 12 && "66747970".equals(hex.substring(8, 16))) {
            String brand = hex.substring(16, 24);
            return brand.startsWith("4D3441") ? TYPE_AUDIO : TYPE_VIDEO;
        }
        for (Map.Entry<String, Integer> e : headers.entrySet()) {
            if (hex.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return TYPE_UNKNOWN;
    }

    public boolean isAudioType(int type) {
        return type == TYPE_AUDIO;
    }

    public boolean isVideoFileType(int type) {
        return type == TYPE_VIDEO;
    }

    private static String toHex(byte[] bytes, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
