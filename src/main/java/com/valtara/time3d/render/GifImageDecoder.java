package com.valtara.time3d.render;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a GIF's block structure far enough to count its frames (image descriptors).
 */
public class GifImageDecoder {
    private int frameCount;

    public int read(String path) {
        frameCount = 0;
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            byte[] header = new byte[13];
            if (in.read(header) != 13 || header[0] != 'G' || header[1] != 'I' || header[2] != 'F') {
                return 0;
            }
            if ((header[10] & 0x80) != 0) {
                skip(in, 3 * (2 << (header[10] & 7)));
            }
            int b;
            while ((b = in.read()) != -1 && b != 0x3B) {
                if (b == 0x2C) {
                    frameCount++;
                    byte[] desc = new byte[9];
                    if (in.read(desc) != 9) break;
                    if ((desc[8] & 0x80) != 0) {
                        skip(in, 3 * (2 << (desc[8] & 7)));
                    }
                    in.read();
                    skipBlocks(in);
                } else if (b == 0x21) {
                    in.read();
                    skipBlocks(in);
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            return frameCount;
        }
        return frameCount;
    }

    private static void skip(InputStream in, long n) throws IOException {
        while (n > 0) {
            long s = in.skip(n);
            if (s <= 0) return;
            n -= s;
        }
    }

    private static void skipBlocks(InputStream in) throws IOException {
        int size;
        while ((size = in.read()) > 0) {
            skip(in, size);
        }
    }

    public int getFrameCount() {
        return frameCount;
    }
}
