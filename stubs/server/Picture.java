import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;

import javax.imageio.ImageIO;

/**
 * The picture work of the processing actions, done here on the picture that was sent: cutting the
 * subject out of its background (person segmentation, matting), cutting out the sky (sky segmentation)
 * and face beauty (smoothing and whitening). Answers null for bytes that are no picture.
 */
final class Picture {
    private Picture() {
    }

    private static BufferedImage read(byte[] data) {
        try {
            return data == null || data.length == 0 ? null : ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int distance(int a, int b) {
        return Math.abs(((a >> 16) & 255) - ((b >> 16) & 255)) + Math.abs(((a >> 8) & 255) - ((b >> 8) & 255))
                + Math.abs((a & 255) - (b & 255));
    }

    /**
     * The subject on a transparent PNG: the background is the region joined to the picture's edge
     * whose colour is near the edge's mean colour. A picture in which no subject stands apart from
     * such a background (one colour throughout) is all subject.
     */
    static byte[] cutOut(byte[] data) {
        BufferedImage in = read(data);
        if (in == null) {
            return null;
        }
        int w = in.getWidth(), h = in.getHeight();
        long r = 0, g = 0, b = 0, n = 0;
        for (int x = 0; x < w; x++) {
            for (int y : new int[]{0, h - 1}) {
                int c = in.getRGB(x, y);
                r += (c >> 16) & 255;
                g += (c >> 8) & 255;
                b += c & 255;
                n++;
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x : new int[]{0, w - 1}) {
                int c = in.getRGB(x, y);
                r += (c >> 16) & 255;
                g += (c >> 8) & 255;
                b += c & 255;
                n++;
            }
        }
        int bg = (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        boolean[] background = new boolean[w * h];
        ArrayDeque<Integer> todo = new ArrayDeque<>();
        for (int x = 0; x < w; x++) {
            todo.add(x);
            todo.add((h - 1) * w + x);
        }
        for (int y = 0; y < h; y++) {
            todo.add(y * w);
            todo.add(y * w + w - 1);
        }
        int removed = 0;
        while (!todo.isEmpty()) {
            int p = todo.poll();
            if (background[p] || distance(in.getRGB(p % w, p / w), bg) > 90) {
                continue;
            }
            background[p] = true;
            removed++;
            int x = p % w, y = p / w;
            if (x > 0) todo.add(p - 1);
            if (x < w - 1) todo.add(p + 1);
            if (y > 0) todo.add(p - w);
            if (y < h - 1) todo.add(p + w);
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        boolean subject = removed < w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in.getRGB(x, y);
                out.setRGB(x, y, subject && background[y * w + x] ? 0 : c | 0xFF000000);
            }
        }
        return png(out);
    }

    /**
     * Sky segmentation: the sky on a transparent PNG, the region joined to the picture's top edge whose
     * colour is sky-like (blue before red and green, or a pale grey or white); the rest is transparent.
     */
    static byte[] sky(byte[] data) {
        BufferedImage in = read(data);
        if (in == null) {
            return null;
        }
        int w = in.getWidth(), h = in.getHeight();
        boolean[] sky = new boolean[w * h];
        ArrayDeque<Integer> todo = new ArrayDeque<>();
        for (int x = 0; x < w; x++) {
            todo.add(x);
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        while (!todo.isEmpty()) {
            int p = todo.poll(), x = p % w, y = p / w, c = in.getRGB(x, y);
            int r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
            int min = Math.min(r, Math.min(g, b)), max = Math.max(r, Math.max(g, b));
            if (sky[p] || !(b > r && b >= g || min >= 170 && max - min <= 40)) {
                continue;
            }
            sky[p] = true;
            out.setRGB(x, y, c | 0xFF000000);
            if (x > 0) todo.add(p - 1);
            if (x < w - 1) todo.add(p + 1);
            if (y < h - 1) todo.add(p + w);
            if (y > 0) todo.add(p - w);
        }
        return png(out);
    }

    /**
     * Face beauty: each pixel is mixed with the mean of its 5x5 neighbourhood by smooth (0 to 1),
     * then lifted towards white by white (0 to 1).
     */
    static byte[] beautify(byte[] data, float smooth, float white) {
        BufferedImage in = read(data);
        if (in == null) {
            return null;
        }
        smooth = Math.max(0, Math.min(1, smooth));
        white = Math.max(0, Math.min(1, white));
        int w = in.getWidth(), h = in.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in.getRGB(x, y);
                int[] sum = new int[3];
                int n = 0;
                for (int j = Math.max(0, y - 2); j <= Math.min(h - 1, y + 2); j++) {
                    for (int i = Math.max(0, x - 2); i <= Math.min(w - 1, x + 2); i++) {
                        int d = in.getRGB(i, j);
                        sum[0] += (d >> 16) & 255;
                        sum[1] += (d >> 8) & 255;
                        sum[2] += d & 255;
                        n++;
                    }
                }
                int pixel = c & 0xFF000000;
                for (int k = 0; k < 3; k++) {
                    int shift = 16 - 8 * k;
                    float v = ((c >> shift) & 255) * (1 - smooth) + sum[k] / (float) n * smooth;
                    v += (255 - v) * white * 0.5f;
                    pixel |= Math.round(v) << shift;
                }
                out.setRGB(x, y, pixel);
            }
        }
        return png(out);
    }
}
