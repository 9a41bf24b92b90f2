// Stand-in for Meishe's animated-image converter (com.meishe.cafconvertor, not served), which turns a
// GIF or WebP animation into the engine's own animated-image file. The engine stand-in draws nothing,
// so the converted file is a copy of the source; the listener hears the result as the real one would.
package com.meishe.cafconvertor;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CafConvertor {

    public interface Listener {
        /** Each decoded frame (the stand-in decodes none). */
        void onFrame(Bitmap bitmap);

        void onFinish(boolean success);
    }

    private final String sourcePath;
    private final String targetPath;
    private Listener listener;

    public CafConvertor(Context context, String sourcePath, String targetPath, int width, int height,
            int loopMode, EncoderParam videoParam, EncoderParam audioParam, int threads) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void convertGif() {
        convert();
    }

    public void convertWebp() {
        convert();
    }

    private void convert() {
        boolean success;
        File target = new File(targetPath);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            success = true;
        } catch (Exception e) {
            success = false;
        }
        if (listener != null) {
            listener.onFinish(success);
        }
    }
}
