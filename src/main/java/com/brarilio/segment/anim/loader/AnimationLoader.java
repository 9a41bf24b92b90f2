package com.brarilio.segment.anim.loader;

import android.util.JsonReader;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.brarilio.segment.LayerShader;
import com.brarilio.segment.anim.AnimationFrameInfo;
import com.brarilio.segment.anim.AnimationHolder;
import com.brarilio.segment.anim.layer.AnimationData;
import com.brarilio.segment.anim.model.frame.MaskFrameInfo;
import com.brarilio.segment.box.TLAPILog;
import com.brarilio.segment.composition.Composition;
import com.brarilio.segment.composition.model.layer.LayerNode;
import com.brarilio.segment.composition.parser.ImageAsset;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The media helpers of the segment library: reading animation files, the native frame decoder
 * (open, decode, finished, close), colour conversion and ffmpeg-style commands.
 */
public class AnimationLoader<T> {
    private static final String SEPARATOR = "\u0001";

    /**
     * Reads an animation file into its length and, per layer, the place of the layer in each
     * frame (offsets as fractions of the composition size, from its centre). A file that cannot
     * be read gives an empty animation of length 0.
     */
    public static AnimationFrameInfo load(String path) {
        AnimationHolder holder = new AnimationHolder();
        try {
            Composition composition = ImageAsset.parse(new JsonReader(
                    new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)));
            int frames = Math.max(1, (int) composition.getDurationFrames());
            float w = Math.max(1, composition.getBounds().width());
            float h = Math.max(1, composition.getBounds().height());
            for (LayerNode layer : composition.getLayers()) {
                List<MaskFrameInfo> place = new ArrayList<>();
                MaskFrameInfo info = new MaskFrameInfo((layer.x - w / 2f) / w, (layer.y - h / 2f) / h,
                        layer.rotation, layer.scaleX, layer.scaleY);
                for (int i = 0; i < frames; i++) {
                    place.add(info);
                }
                holder.add(new AnimationData(layer.name, place));
            }
            return new AnimationFrameInfo(composition.frameToMicros(composition.getDurationFrames()), holder);
        } catch (Exception e) {
            TLAPILog.e("load animation error " + path, e);
            return new AnimationFrameInfo(0, holder);
        }
    }

    /** Opens a media file in the native decoder; 0 when it cannot. */
    public static long open(String path) {
        return LayerShader.fox1(path);
    }

    public static boolean isSupported(String path) {
        long handle = open(path);
        if (handle == 0) {
            return false;
        }
        close(handle);
        return true;
    }

    /** Decodes the frame at timeUs (the next one when -1) into data; its time, or below 0 at the end. */
    public static long readFrame(long handle, long timeUs, byte[] data) {
        return LayerShader.fox2(handle, timeUs, data, false, 0);
    }

    public static long decodeFrame(long handle, long timeUs, byte[] data) {
        return LayerShader.fox2(handle, timeUs, data, true, 0);
    }

    /** Decodes the next frame as ARGB pixels. */
    public static long decodeNextFrame(long handle, long timeUs, int[] pixels) {
        return LayerShader.fox21(handle, timeUs, pixels);
    }

    public static boolean isFinished(long handle) {
        return LayerShader.fox4(handle);
    }

    public static void close(long handle) {
        LayerShader.fox3(handle);
    }

    /** RGBA rows (stride bytes apart) to a Y plane and an interleaved UV plane (NV12). */
    public static void convertRgbaToYuv(byte[] rgba, int stride, int width, int height, byte[] y, byte[] uv) {
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = row * stride + col * 4;
                int r = rgba[p] & 0xff, g = rgba[p + 1] & 0xff, b = rgba[p + 2] & 0xff;
                y[row * width + col] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((row & 1) == 0 && (col & 1) == 0) {
                    int i = (row / 2) * width + col;
                    if (i + 1 < uv.length) {
                        uv[i] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                        uv[i + 1] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    }
                }
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }

    /** Runs an ffmpeg command (its arguments without the program name); 0 on success. */
    public static int execute(String[] arguments) {
        StringBuilder command = new StringBuilder();
        for (String a : arguments) {
            if (command.length() > 0) {
                command.append(SEPARATOR);
            }
            command.append(a);
        }
        return FFmpeg.execute(command.toString(), SEPARATOR);
    }
}
