/*
 * Static helpers for a media-editing pipeline. Size helpers fit source dimensions into target
 * boxes and round results to multiples of 16 or 32, and two generators emit matching GLSL vertex
 * and fragment shaders for a Gaussian blur. Other helpers pick frames from bitmap lists and wrap
 * LayerShader native byte calls, serialising them on one shared lock. The rest copy bundled .so
 * assets into a resource directory before loading them, and cover small file, bitmap and timing
 * tasks. computeFillCrop and computeScaleFit pass results through the static
 * scaledWidth/scaledHeight fields, so the pair must run back to back. copyAssetToCache, and so
 * each loadGlesGm* method, needs context set first.
 */
package com.brarilio.segment.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.brarilio.segment.LayerShader;
import com.brarilio.segment.LayerShader2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every member is static, so this class acts purely as a namespace of helpers.
 */
public final class ThreadUtils2 {
    /**
     * Must be assigned before any loadGlesGm* call: copyAssetToCache returns null while this is
     * null, because it opens assets through this context.
     */
    public static Context context;

    protected static boolean initialized;

    static
    {
        initialized = false;
        // Resolves the public movies directory; the result is not kept.
        new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)).append("/appname");
    }

    /**
     * Flag shared across threads through setBusy and isBusy; AtomicBoolean makes each write
     * visible to other threads without extra locking.
     */
    private static AtomicBoolean busy = new AtomicBoolean(false);

    /**
     * Every LayerShader.fox5, fox51 and fox57 call in this class runs while holding this monitor,
     * so native reads and writes made through these helpers never overlap.
     */
    private static final Object lock = new Object();

    /**
     * Output slots of computeScaleFit. computeFillCrop zeroes them, runs it, then reads them back.
     */
    private static double scaledWidth = 0f;
    private static double scaledHeight = 0f;

    /**
     * Written only by computeSampleSize, which resets them on entry and truncates them into its
     * result.
     */
    private static double sampledWidth = 0f;
    private static double sampledHeight = 0f;

    /**
     * Passed to StaticLayout in renderTextBitmap, so each line of text is centred within the
     * layout width.
     */
    private static Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;

    /**
     * Keeps the first two decimals by scaling by 100, truncating to int and taking the remainder
     * mod 100. For example, 3.4567 becomes 345, then 45, then 0.45. Java's remainder keeps the
     * sign, so -1.25 gives -0.25.
     */
    public static float fractionalPart(float number)
    {
        return ((int) ((number * 100f))) % 100 / 100f;
    }

    /**
     * Chooses a byte budget from the pixel count, with two high-frame-rate cases tested before the
     * size tiers. Exactly 720*1280 pixels above 30 fps gets 43151360. At least 1920*1080 pixels
     * above 30 fps gets 61644800. Everything else falls through tiers from 8 MiB to 28 MiB.
     */
    protected static int editMemoryLimit(int frameWidth, int frameHeight, int fps)
    {
        int baseMemorySize = 8 * 1024 * 1024;
        int pixels = frameWidth * frameHeight;

        // The pixel product ignores orientation, so 1280x720 and 720x1280 both match. At 30 fps or
        // below the same size drops into the 23 MiB tier.
        if ( 720 * 1280 == pixels && fps > 30 ){
            TLAPILog.i("return edit mode max 35M ...");
            baseMemorySize = 43151360;
        } else if ( pixels >= 1920 * 1080 && fps > 30 ){
            TLAPILog.i("return edit mode max 50M ...");
            baseMemorySize = 61644800;
        } else if( pixels <=  480 * 480 ) {
            baseMemorySize = 8 * 1024 * 1024;
        } else if( pixels <=  640 * 480 ) {
            baseMemorySize = 10 * 1024 * 1024;
        } else if( pixels <  640 * 600 ) {
            baseMemorySize = 15 * 1024 * 1024;
        } else if ( pixels <= 960 * 544 ) {
            baseMemorySize = 20 * 1024 * 1024;
        } else if ( pixels <= 1280 * 720 ) {
            // 23 * 1048576 = 24117248 bytes, covering up to 921600 pixels.
            baseMemorySize = (int)(23.0f * 1024 * 1024);
        } else {
            // Any larger frame at 30 fps or less, 1080p included, gets 29360128 bytes.
            baseMemorySize = (int)(28.0f * 1024 * 1024);
        }

        return baseMemorySize ;
    }

    /**
     * Maps a time to a list index at one frame per second. Microseconds are divided by 1,000,000
     * and rounded half up, so 2,600,000 gives 3 and 2,500,000 also gives 3. Results past the end
     * are clamped to the last index.
     */
    private static int timeToIndex(long timeUs, int totalFrames) {
        int idx = Math.round(timeUs / 1_000_000.000000f);
        if ( idx < totalFrames )
            return idx;
        return totalFrames - 1;
    }

    /**
     * Returns -1 for a null path, otherwise whatever fox5 returns. data must be non-null because
     * its length is passed as the capacity.
     */
    public static int loadBytesNative(String path, byte[] data, int offset)
    {
        if ( path == null )
            return -1;

        synchronized (lock)
        {
            int ret = LayerShader.fox5(path, data, data.length, offset);
            return ret;
        }
    }

    /**
     * A null path returns 0 without touching the lock. Otherwise the three int arguments and a
     * trailing 0 go to fox51 under the shared lock.
     */
    public static int processBytesNative(String path, byte[] bytes, int flags, int operation1, int operation2)
    {
        if ( path == null )
            return 0;

        int readLen = 0;
        synchronized (lock)
        {
            readLen = LayerShader.fox51(path, bytes, bytes.length, flags, operation1, operation2, 0);
        }
        return readLen;
    }

    /**
     * Long.MIN_VALUE comes back unchanged and negative, because its negation overflows.
     */
    public static long abs(long value){
        if ( value < 0 )
            return -value;
        else
            return value;
    }

    /**
     * Produces a 192x192 centre crop. A scale factor is nudged in 0.01 steps until the scaled
     * shorter side sits at or just above 192, the source is resized by that factor, and the middle
     * 192x192 is cut out.
     */
    public static Bitmap cropToSquareThumbnail(Bitmap bitmap) {
        if ( bitmap == null )
            return null;

        int targetSize = 192;

        // An input that is already 192x192 is returned as the same instance, not a copy.
        if ( bitmap.getWidth() == targetSize && bitmap.getHeight() == targetSize )
            return bitmap ;

        int srcW = bitmap.getWidth();
        int srcH = bitmap.getHeight();

        // The starting factor is min(srcH, srcW) / 192. For a 384x256 source this is about 1.333.
        float ratio_scale_min = Math.min(srcH / (float) targetSize, srcW / (float) targetSize);

        //不用放大.
        boolean useSmall = srcW > targetSize && srcH > targetSize;

        int targetW = (int) (srcW * ratio_scale_min);
        int targetH = (int) (srcH * ratio_scale_min);
        while (true) {
            targetW = (int) (srcW * ratio_scale_min);
            targetH = (int) (srcH * ratio_scale_min);
            if (useSmall) {
                if (targetH >= targetSize && targetW >= targetSize)
                    ratio_scale_min -= 0.01F;
                else {
                    ratio_scale_min += 0.01F;
                    targetW = (int) (srcW * ratio_scale_min);
                    targetH = (int) (srcH * ratio_scale_min);
                    break;
                }
            } else {
                // Either side at or below 192: grow the factor until both scaled sides exceed 192.
                // For 100x150 it rises from about 0.52 to about 1.93, giving about 193x289.
                if (targetH <= targetSize || targetW <= targetSize)
                    ratio_scale_min = ratio_scale_min + 0.01f;
                else
                    break;
            }
        }

        Bitmap scaledBitmap = bitmap;

        // A final factor strictly between 0.9 and 1 skips rescaling, and the crop is taken
        // straight from the source.
        if ( ratio_scale_min > 0.9d && ratio_scale_min < 1d)
            scaledBitmap = bitmap;
        else
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetW, targetH,true);

        // Offsets that centre the 192 window. The 288x192 example gives margins 48 and 0.
        int centerMargin = (scaledBitmap.getWidth() - targetSize) / 2;
        int verticalMargin = (scaledBitmap.getHeight() - targetSize) / 2;

        return Bitmap.createBitmap(scaledBitmap, centerMargin, verticalMargin, targetSize, targetSize);
    }

    /**
     * Top-left crop to targetWidth by originalHeight. Returns null for a null source or for a
     * requested size larger than the source in either direction.
     */
    public static Bitmap cropBitmap(Bitmap source, int targetWidth, int originalHeight) {
        if (source != null && targetWidth <= source.getWidth() && originalHeight <= source.getHeight()) {
            return Bitmap.createBitmap(source, 0, 0, targetWidth, originalHeight, (Matrix) null, false);
        } else {
            return null;
        }
    }

    /**
     * Renders text into a new ARGB_8888 bitmap at the top-left, using the centred StaticLayout.
     */
    public static Bitmap renderTextBitmap(String text, int color, int textSize)
    {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAlpha(255);

        // The width is estimated as textSize per character, not measured. "Hi" at size 40 gives
        // textWidth 100, layout width 110 and bitmap width 120.
        int textWidth = textSize*text.length() + 20;
        int lineWidth = textWidth + 10;

        StaticLayout mTextLayout;

        mTextLayout = new StaticLayout(text, paint, lineWidth, alignment, 1.0F, 0.0F, true);
        // The height is the laid-out text height, but never less than textSize.
        Bitmap bitmap = Bitmap.createBitmap(textWidth +20, Math.max(mTextLayout.getHeight(), textSize), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0F, 0F);
        mTextLayout.draw(canvas);

        return bitmap;
    }

    /**
     * Returns a size that covers the target box (fill, then crop). When computeScaleFit fails,
     * because an input is zero or the area check fails, the input size comes back unchanged.
     */
    static Vector2 computeFillCrop(double width, double height, double targetW, double targetH)
    {
        scaledWidth = 0;
        scaledHeight = 0;

        // The result arrives through scaledWidth and scaledHeight, which were zeroed just above,
        // so no other call may run between these steps.
        int code = computeScaleFit(width, height, targetW, targetH);
        if (code == 0)
        {
            return new Vector2((int) scaledWidth, (int) scaledHeight);
        }
        else
        {
            TLAPILog.e(" FillCropSize error. 20200930");
            return new Vector2((int) width, (int) height);
        }
    }

    /**
     * defaultW is the short side and defaultH the long side of the box, for example 480 and 848.
     * The result keeps the input's orientation, fixes one side to the box edge it meets first, and
     * rounds the other side to the nearest multiple of 16.
     */
    private static Vector2 computeAspectFit(float defaultW, float defaultH, Vector2 size) {
        float ratio;
        float wdh;
        float h1;
        float w1;

        float y = size.y;
        float x = size.x;

        ratio = (y / x);

        // Only an exactly square input takes this path, returning defaultW on both sides.
        if ( ratio == 1.f )
            return new Vector2(defaultW,defaultW);

        if ( x > y ) {

            wdh = (x / y);
            ratio = defaultH / defaultW;

            // The landscape source is wider than the box, so width becomes defaultH. The two inner
            // branches compute the same proportion in different orders. For 1920x1080 into
            // 480x848, 1.778 > 1.767, so w = 848 and h = 1080*848/1920 = 477.
            if (wdh > ratio) {
                //w / h > 宽高比.
                if (x > defaultH) {
                    w1 = defaultH;
                    h1 = y / (x / w1);
                    // Rounds to the nearest multiple of 16: 477/16 = 29.8, plus 0.5 truncates to
                    // 30, and shifting left by 4 gives 480.
                    h1 = (int) (h1 / 16.f + 0.5);
                    h1 = (int) h1 << 4;
                } else {
                    w1 = defaultH;
                    h1 = y * (w1 / x);
                    h1 = (int) (h1 / 16.f + 0.5);
                    h1 = (int) h1 << 4;
                }
            } else {
                //w / h <= 宽高比.
                if (y > defaultW) {
                    h1 = defaultW;
                    w1 = x / (y / defaultW);
                    w1 = (int) (w1 / 16.f + 0.5);
                    w1 = (int) w1 << 4;
                } else {
                    h1 = defaultW;
                    w1 = x * (defaultW / y);
                    w1 = (int) (w1 / 16.f + 0.5);
                    w1 = (int) w1 << 4;
                }
            }
        } else {

            wdh = (y / x);
            ratio = defaultH / defaultW;

            // Portrait mirror: taller than the box fixes height at defaultH, otherwise width is
            // fixed at defaultW.
            if (wdh > ratio) {
                //w / h > 宽高比.
                if (y > defaultH) {
                    h1 = defaultH;
                    w1 = x / (y / h1);
                    w1 = (int) (w1 / 16.f + 0.5);
                    w1 = (int) w1 << 4;
                } else {
                    h1 = defaultH;
                    w1 = x * (h1 / y);
                    w1 = (int) (w1 / 16.f + 0.5);
                    w1 = (int) w1 << 4;
                }
            } else {
                //w / h <= 宽高比.
                if (y > defaultW) {
                    w1 = defaultW;
                    h1 = y / (x / w1);
                    h1 = (int) (h1 / 16.f + 0.5);
                    h1 = (int) h1 << 4;
                } else {
                    w1 = defaultW;
                    h1 = y * (w1 / x);
                    h1 = (int) (h1 / 16.f + 0.5f);
                    h1 = (int) h1 << 4;
                }
            }
        }

        return new Vector2(w1, h1);
    }

    /**
     * Returns a size that fits inside the target box: one side equals the target and the other is
     * at most its target. If any input is zero, or the result area exceeds the target area, the
     * input size is returned instead.
     */
    public static Vector2 computeSampleSize(int width, int height, int targetW, int targetH)
    {
        boolean isVideoCompleteSampleProcessError = false;

        sampledWidth  = 0.0f;
        sampledHeight = 0.0f;

        if( width == 0 || height == 0 || targetW == 0 || targetH == 0 ) {
            isVideoCompleteSampleProcessError = true;
        }
        else
        {
            if ( targetW > targetH )
            {
                // The <= test fixes the side that keeps the other side within bounds. For
                // 1080x1920 into 1280x720, 0.5625 <= 1.778, so height becomes 720 and width
                // 1080/(1920/720) = 405.
                if ( (double) width / height <= (double) targetW / targetH ){
                    sampledHeight = targetH;

                    // Shrinking divides and enlarging multiplies, but both give width * targetH /
                    // height.
                    if ( height > targetH )
                        sampledWidth = width / (height / sampledHeight);
                    else
                        sampledWidth = (double) targetH / height * width;
                }
                else{
                    sampledWidth = targetW;

                    if ( width > targetW )
                        sampledHeight = height / (width / sampledWidth);
                    else
                        sampledHeight = (double) targetW / width * height;
                }
            }
            else{
                if ( (double) height / width <= (double) targetH / targetW ){
                    sampledWidth = targetW;

                    if( width > targetW ){
                        sampledHeight = height / ( width / sampledWidth );
                    }else{
                        sampledHeight = (double) targetW / width * height;
                    }
                }else{
                    sampledHeight = targetH;

                    if( height > targetH )
                        sampledWidth = width / ( height/sampledHeight );
                    else
                        sampledWidth = (double) targetH / height * width;
                }
            }

            // For 1920x1080 into 1280x720 the area equals the target exactly and is not greater,
            // so 1280x720 is returned.
            isVideoCompleteSampleProcessError = ( sampledWidth * sampledHeight) > (double)targetW*targetH ;
        }

        if( isVideoCompleteSampleProcessError )
        {
            TLAPILog.e( " video complete sample data error. 20200930" );
            return new Vector2(width, height);
        }

        return new Vector2((int) sampledWidth, (int) sampledHeight);
    }

    /**
     * Box with short side 480 and long side 848. A 1920x1080 input becomes 848x480.
     */
    public static Vector2 fitTo480x848(Vector2 size) {
        return computeAspectFit(480, 848, size);
    }

    /**
     * Builds a blur fragment shader from Gaussian weights for offsets 0 to length with sigma
     * param2. Adjacent taps are paired, so each blurCoordinates entry beyond 0 is sampled once
     * with the pair's combined weight. Build the vertex shader with the same length so the varying
     * array sizes match. A non-positive length returns null.
     */
    public static String buildBlurFragmentShader(int length , float param2) {

        if ( length <= 0)
            return null;

        // Two extra slots are allocated because pairs read index 2*radius. For odd length that
        // slot is never written and stays 0, so the last pair uses only its first weight.
        float[] array = new float[length+2];
        float sum = 0;
        for (int i =0; i < (length+1); i++){
            // Gaussian density 1/sqrt(2*pi*sigma^2) * exp(-i^2 / (2*sigma^2)), with 6.28 standing
            // in for 2*pi.
            double v = Math.sqrt(6.28000020980835 * Math.pow(param2, 2d));
            v =  1.0 / v;
            double exp = -Math.pow(i, 2);
            double result = (Math.pow(param2, 2d) * 2);
            v = v * Math.exp(exp / result);
            array[i] = (float) v;

            // Every non-zero offset is used on both sides of the centre, so it counts twice. After
            // the division below, the centre weight plus twice the rest equals 1.
            if ( i == 0 )
                sum = sum + array[i];
            else
                sum = sum + array[i] * 2;
        }

        for (int i = 0; i < (length+1) ; i++) {
            array[i] = array[i]/sum;
        }

        // Number of tap pairs per side, rounding up: length 9 gives 5.
        int radius = length/2 + length % 2 ;

        // At most 7 pairs get their own varying, so the shaders use at most 15 blurCoordinates.
        int realRadius = Math.min(radius, 7);
        int componentCount = realRadius*2 + 1;

        // Locale.US keeps '.' as the decimal separator in every %f written into the GLSL.
        StringBuilder builder = new StringBuilder(String.format(Locale.US,"uniform highp float texelWidthOffset;\nuniform highp float texelHeightOffset;\nvarying highp vec2 blurCoordinates[%d];\nvoid main()\n{\nlowp vec4 sum = vec4(0.0);\n", componentCount));
        builder.append(String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates[0]) * %f;\n", array[0]));

        for (int i = 0; i < realRadius; i++) {

            // Pair i merges taps 2i+1 and 2i+2. Their summed weight applies to both the positive
            // and negative coordinate that the vertex shader set up for this pair.
            int index = i*2;
            float v1 = array[index + 1];
            float v2 = (v1 + array[index + 2]);

            builder.append(String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates[%d]) * %f;\n", index+1, v2));
            builder.append(String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates[%d]) * %f;\n", index+2, v2));
        }

        // 补齐.
        if ( radius > realRadius ) {

            builder.append("highp vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n");
            for (int i = realRadius; i < radius; i++) {

                int index = i*2;
                float v1 = array[index + 1];
                float v2 =  array[index + 2];
                float param2_o1 = v1 + v2;
                // Weighted-mean distance of the two taps. Equal weights at distances 1 and 2 give
                // 1.5.
                float offset1 = (v1 * (index + 1) + v2 * (index+2)) / param2_o1;
                builder.append(String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates[0] + singleStepOffset * %f) * %f;\n", offset1, param2_o1));
                builder.append(String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates[0] - singleStepOffset * %f) * %f;\n", offset1, param2_o1));
            }
        }

        builder.append("gl_FragColor = sum;}");

        String blurFS = builder.toString();

        return blurFS;
    }

    /**
     * Vertex shader matching buildBlurFragmentShader for the same length and sigma. It recomputes
     * the same normalised weights, turns each of the first min(radius, 7) pairs into a
     * weighted-mean offset, and writes that offset as a +/- coordinate pair. A length below 1
     * returns null.
     */
    public static String buildBlurVertexShader(long length, float param2) {
        if ( length < 1 )
            return null;

        float[] array = new float[(int) length+2];
        float sum = 0;
        for (int i =0; i < length + 1; i++){
            double v = Math.sqrt(6.28000020980835 * Math.pow(param2, 2d));
            v =  1.0 / v;
            double exp = -Math.pow(i, 2);
            double result = (Math.pow(param2, 2d) * 2);
            v = v * Math.exp(exp / result);
            array[i] = (float) v;

            if ( i == 0 )
                sum = sum + array[i];
            else
                sum = sum + array[i] * 2;
        }

        for (int i = 0; i < length + 1; i++) {
            array[i] = array[i]/sum;
        }

        long radius = length/2 + length % 2 ;

        int realRadius = (int)Math.min(radius, 7);
        int componentCount = realRadius*2 + 1;

        // One offset per merged pair, built the same way as the fragment shader's offsets for
        // pairs beyond 7.
        float[] offsetArray = new float[realRadius];

        for (int i = 0; i < realRadius; i++) {
            int index = i*2;
            float v1 = array[index + 1];
            float v2 =  array[index + 2];
            float param2_o = v1 + v2;
            offsetArray[i] = (v1 * (index + 1) + v2 * (index + 2)) / param2_o;
        }

        // componentCount comes from the same formula as in the fragment shader, so both declare
        // blurCoordinates with equal size.
        StringBuilder builder = new StringBuilder(String.format(Locale.getDefault(),"attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nuniform float texelWidthOffset;\nuniform float texelHeightOffset;\nvarying vec2 blurCoordinates[%d];\nvoid main()\n{\ngl_Position = position;\nvec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n", componentCount));
        // Entry 0 is the unshifted coordinate that carries the centre weight.
        builder.append("blurCoordinates[0] = inputTextureCoordinate.xy;\n");

        for (int i = 0; i < realRadius; i++)
        {
            int offsetCoord1 = i*2 + 1;
            int offsetCoord2 = i*2 + 2;

            builder.append(String.format(Locale.US,
                      "blurCoordinates[%d] = inputTextureCoordinate.xy + singleStepOffset * %f;\n"
                    + "blurCoordinates[%d] = inputTextureCoordinate.xy - singleStepOffset * %f;\n",
                    offsetCoord1, offsetArray[i]
                    ,offsetCoord2, offsetArray[i]));
        }

        builder.append("}");

        String vs =  builder.toString();

        return vs;
    }

    /**
     * Picks n frames spread evenly over the list, treating each frame as one second. A null or
     * empty list returns null. An n of 0 throws ArithmeticException in the division, and a
     * negative n yields an empty list.
     */
    public static List<Bitmap> sampleFrames(List<Bitmap> frames, int n)
    {
        if ( null == frames )
            return null;

        if ( frames.size() <= 0 )
            return null;

        int frameCount = frames.size();

        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

        // Step in microseconds. 10 frames with n = 4 gives 2,500,000, so the times 0, 2.5, 5 and
        // 7.5 s round to indices 0, 3, 5 and 8.
        long interval = ( (long)frameCount * (long)1000 * (long)1000 / (long)n);
        long time = 0;
        for (int i = 0; i < n; i++) {
            int index = timeToIndex(time, frameCount);
            if ( index < frameCount )
                bitmaps.add(frames.get(index));

            time += interval;
        }
        return bitmaps;
    }

    /**
     * Like sampleFrames, but spread between start and end, in microseconds at one frame per
     * second. Start 0, end 3,000,000 and n = 3 give times 0, 1 and 2 seconds and indices 0, 1 and
     * 2.
     */
    public static List<Bitmap> sampleFramesInRange(List<Bitmap> frames, long start, long end, int n)
    {
        if ( null == frames )
            return null;

        if ( frames.size() <= 0 )
            return null;

        int frameCount = frames.size();

        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

        // Integer division. Any remainder is dropped, so the last sample can fall short of end.
        long interval = ( end - start ) / (long)n;
        long time = start;
        for (int i = 0; i < n; i++) {
            int index = timeToIndex(time, frameCount);
            if ( index < frameCount )
                bitmaps.add(frames.get(index));

            time += interval;
        }
        return bitmaps;
    }

    /**
     * Out-of-range positions and element-type mismatches are logged and swallowed. A null src or
     * dest throws NullPointerException, which is not caught and reaches the caller.
     */
    public static void safeArrayCopy(Object src, int srcPos, Object dest, int destPos, int length)
    {
        try
        {
            System.arraycopy(src, srcPos, dest, destPos, length);
        } catch (IndexOutOfBoundsException e) {
            TLAPILog.e("memory error  IndexOutOfBoundsException " , e);
        } catch(ArrayStoreException ase) {
            TLAPILog.e("memory error  ArrayStoreException " , ase);
        }
    }

    protected static void logRunning(String tag)
    {
        TLAPILog.d(tag + " is running...");
    }

    /**
     * A null name, or null or empty bytes, makes this a no-op, though the lock is still taken
     * first.
     */
    public static void writeBytesNative(String name, byte[] bytes)
    {
        synchronized (lock)
        {
            if ( null != name &&  null != bytes && bytes.length > 0)
                LayerShader.fox57(name, bytes, bytes.length);
        }
    }

    public static void setBusy(boolean value)
    {
        busy.set(value);
    }

    /**
     * For a buffer of exactly width*height*3/2 bytes, read as a YUV 4:2:0 frame with the luma
     * plane first, every byte after the luma plane is set to -128 (0x80 unsigned), the neutral
     * chroma value. Buffers of any other length are left untouched.
     */
    public static void fillChromaNeutral(byte[] bytes, int width, int height)
    {
        if ( null == bytes || width <= 0 || height <= 0 )
            return ;

        // Integer arithmetic: 4x4 expects 24 bytes and fills indices 16 to 23.
        if( bytes.length == width*height*3/2 )
        {
            for (int i =  width*height ; i < bytes.length ; i++)
                bytes[i] = -128;
        }
    }

    public static boolean isBusy()
    {
        return busy.get();
    }

    /**
     * Divides the long side by the short side and tests for exact float equality with three
     * literals. 720x1440 gives exactly 2 and passes. Squares give 1 and fail, and a zero dimension
     * yields Infinity or NaN, which also fails.
     */
    public static  boolean isStandardAspectRatio(int width, int height)
    {
        float ratioScaleWidth = width;
        float ratioScaleHeight = height;

        ratioScaleWidth = ratioScaleWidth / ratioScaleHeight;

        if (height > width)
            ratioScaleWidth = height / (float) width;

        return ratioScaleWidth == 2.22222223f || ratioScaleWidth == 2.11111116f || ratioScaleWidth == 2f;
    }

    /**
     * Copies oldPath to newPath in 500 KiB chunks. Returns false when both resolve to the same
     * absolute path or on any IOException, including a missing source; otherwise it returns true.
     */
    public static boolean copyFile(String oldPath, String newPath)
    {
        File oldPathNameFile = new File(oldPath);

        File newPathNameFile = new File(newPath);
        // Absolute paths are compared as strings, so two different spellings of one file through
        // links are not detected.
        if (oldPathNameFile.getAbsolutePath().equals(newPathNameFile.getAbsolutePath()))
            return false;
        InputStream inStream = null;
        FileOutputStream fs = null;
        try
        {
            inStream = new FileInputStream(oldPathNameFile);
            fs = new FileOutputStream(newPathNameFile);

            byte[] buffer = new byte[1024 * 500];
            int byteRead = 0;

            // read returns -1 only at end of stream, so a zero-length read just writes nothing and
            // the loop continues.
            while ((byteRead = inStream.read(buffer)) >= 0)
                fs.write(buffer, 0, byteRead);


            // The explicit close lets a failing close on the output stream surface as an
            // IOException and make the method return false. The quiet closes in finally then cover
            // the failure paths.
            inStream.close();
            fs.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            TextUtils2.closeQuietly(inStream);
            TextUtils2.closeQuietly(fs);
        }

        return true;
    }

    /**
     * Returns true when the thumbnails' summed width differs from 192 px per second of duration by
     * 5% of 192 (9.6 px) or more, and false when the widths match. A null list throws
     * NullPointerException.
     */
    public static boolean checkThumbnailWidth(List<Bitmap> thumbnails, long duration)
    {
        int standardWidth = 192;

        int actualWidth = 0;

        for (Bitmap bitmap :
                thumbnails) {
            actualWidth += bitmap.getWidth() ;
        }

        // duration is in microseconds. 2,500,000 expects 480 px, so thumbnails totalling 475 px
        // pass with false.
        int realWidth =  (int)(standardWidth * (duration / 1000000f)) ;

        float value = Math.abs(realWidth - actualWidth);

        if ( value < (float)standardWidth * 0.05f )
            TLAPILog.d("check thumbnail width OK ." + "wantWidth:"+ realWidth  + " duration:" + duration);
        else {
            TLAPILog.e("check thumbnail width error:"+ realWidth + " real Width:" + actualWidth + " Failed!");
            return true;
        }

        return false;
    }

    /**
     * Returns null for size 0 or when the allocation throws OutOfMemoryError. A negative size
     * throws NegativeArraySizeException, which is not caught.
     */
    public static byte[] allocateBytes(int size)
    {
        if ( size == 0 )
            return null;

        byte[] bytes = null;
        try
        {
            bytes = new byte[size];
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * Computes a size covering the target box into scaledWidth and scaledHeight. One side equals
     * its target and the other is at least its target. Returns 0 when the covered area reaches the
     * target area, and -1 for any zero input or a failed area check.
     */
    private static int computeScaleFit(double width, double height, double targetW, double targetH) {

        boolean scaleError = width == 0 || height == 0 || targetW == 0 || targetH == 0;

        if ( !scaleError )
        {
            if ( targetW > targetH )
            {
                // The >= test fixes the side that makes the other side overshoot. For 1920x1080
                // into 720x1280, 0.5625 < 1.778 in the portrait branch, so height becomes 1280 and
                // width 1920*1280/1080, about 2275.6.
                if ( width / height >= targetW / targetH ){
                    scaledHeight = targetH;

                    if ( height > targetH )
                        scaledWidth = width / (height / scaledHeight);
                    else
                        scaledWidth = (width * ( targetH / height )) ;
                }
                else{
                    scaledWidth = targetW;

                    if ( width > targetW )
                        scaledHeight = height / (width / scaledWidth);
                    else
                        scaledHeight = (height * ( targetW / width )) ;
                }
            }
            else
            {
                if ( height / width >= targetH / targetW ){
                    scaledWidth = targetW;

                    if( width > targetW ){
                        scaledHeight = height / ( width /scaledWidth );
                    }else{
                        scaledHeight = (height * ( targetW / width ));
                    }
                }else{
                    scaledHeight = targetH;

                    if( height > targetH )
                        scaledWidth = width / ( height/scaledHeight );
                    else
                        scaledWidth = (width * ( targetH / height )) ;
                }
            }

            // Compares the covered area against the target area to decide between the return codes
            // 0 and -1.
            double scaledRatio = scaledWidth * scaledHeight;
            double screenRatio = targetW * targetH;
            boolean isScinemax = scaledRatio >= screenRatio;

            if ( isScinemax )
                return 0;
            else
                return -1;
        }
        else
        {
            TLAPILog.e("error. scale input is zero");
            return -1;
        }
    }

    /**
     * Same native read as loadBytesNative, but a null path or null data is logged and returns 0
     * instead of -1.
     */
    public static int loadFileBytes(String path, byte[] data, int offset)
    {
        if ( path == null || data == null ) {
            TLAPILog.e("read file data error. path or bytes is null");
            return 0;
        }

        int readLen = 0;

        synchronized (lock) {
            readLen = LayerShader.fox5(path, data, data.length, offset);
        }

        return readLen;
    }

    /**
     * Returns the blur radius for a sigma: 0 when sigma rounds below 1, otherwise the computed
     * value made even.
     */
    public static long gaussianKernelRadius(float sigma) {

        long kernelRadius = 0;

        // Sigma is rounded first, so 0.4 returns 0 and 1.6 is treated as 2.
        sigma = Math.round(sigma);
        if (sigma >= 1)
        {
            // Radius at which the Gaussian weight drops to 1/256, rounded up to an even value.
            double temp = Math.pow((double)sigma, 2) * -2.0
                    * Math.log(Math.sqrt(Math.pow((double)sigma, 2.0) * 6.28000020980835) * (1.0f / 256.0f));
            kernelRadius = (long) Math.floor(Math.sqrt(temp));
            // Odd values step up by one. Sigma 2 gives sqrt(31.47) = 5.61, which floors to 5 and
            // becomes 6.
            kernelRadius = kernelRadius + kernelRadius % 2;
        }

        return kernelRadius;
    }


    /**
     * Opaque black 720x1280 ARGB_8888 bitmap, 3,686,400 bytes of pixel data.
     */
    public static Bitmap createBlackFrame()
    {
        int defaultWidth = 720;
        int defaultHeight = 1280;
        Bitmap bgBitmap = Bitmap.createBitmap(defaultWidth,defaultHeight , Bitmap.Config.ARGB_8888);
        bgBitmap.eraseColor(Color.parseColor("#000000"));

        return bgBitmap;
    }

    public static Bitmap alignToSixteen(Bitmap bitmap) {

        if (bitmap == null)
            return null;

        // Only when both sides are odd is the bitmap rescaled, each side down to the lower
        // multiple of 16. For example, 1081x1921 becomes 1072x1920. Any other input is returned as
        // is.
        if (bitmap.getWidth() % 2 != 0 && bitmap.getHeight() % 2 != 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 16 * 16, bitmap.getHeight() / 16 * 16, true);
            return bitmap;
        }

        return bitmap;
    }

    /**
     *
     * @param videoWidth
     * @param videoHeight
     * @return Scaled Resolution.(w,h)
     */
    public static Vector2 computeTargetSize(int videoWidth, int videoHeight)
    {
        // Picks a target by orientation and pixel count, computes a covering size, rounds each
        // side to the nearest multiple of 16 and maps 1936 to 1920. A 1920x1080 source keeps its
        // target, and 1080 rounds to 1088, so the result is 1920x1088.
        int pixels = videoWidth*videoHeight;
        int targetWidth = 1280;
        int targetHeight = 720;

        // Squares are handled in the portrait branch. Landscape sources below 1280*720 pixels keep
        // their own size; otherwise they get 1280x720 unless they reach 1920*1080.
        if( videoWidth > videoHeight ){
            if( pixels >= 1920*1080 ){
                targetWidth = 1920;
                targetHeight = 1080;
            }
            else if ( pixels < 1280*720 ){
                targetWidth = videoWidth;
                targetHeight = videoHeight;
            }
        }else{
            if( pixels >= 1920*1080 ){
                targetWidth = 1080;
                targetHeight = 1920;
            }
            else if ( pixels >= 720*1280 ){
                targetWidth = 720;
                targetHeight = 1280;
            }else{
                targetWidth = videoWidth;
                targetHeight = videoHeight;
            }

        }

        // When the target equals the source this returns the source size. Otherwise it returns a
        // size covering the target, which can exceed it on one side.
        Vector2 fitSize = fitSizeExact( videoWidth, videoHeight, targetWidth, targetHeight);

        int retargetWidth = (int)fitSize.x;
        int retargetHeight = (int)fitSize.y;

        retargetWidth = alignTo16(retargetWidth);
        retargetHeight = alignTo16(retargetHeight);

        // Applied to both sides, so a height rounded to 1936 also becomes 1920.
        retargetWidth = fixLegacyWidth(retargetWidth);
        retargetHeight = fixLegacyWidth(retargetHeight);

        return new Vector2(retargetWidth, retargetHeight);
    }

    // 优化分辨率.
    public static Vector2 fitSizeExact(int videoWidth, int videoHeight, int targetWidth, int targetHeight)
    {
        // An exact size match returns early without touching the shared scaled fields. Otherwise
        // the result comes from computeFillCrop, so it covers the target or falls back to the
        // source size.
        if( videoWidth == targetWidth && videoHeight == targetHeight )
        {
            return new Vector2(targetWidth, targetHeight);
        }

        Vector2 sampleSize = ThreadUtils2.computeFillCrop((double)videoWidth, (double)videoHeight,  (double)targetWidth,(double)targetHeight);

        return sampleSize;
    }

    /**
     * Box with short side 544 and long side 960, keeping the input orientation.
     */
    public static Vector2 fitTo544x960(Vector2 size) {
        return computeAspectFit(544, 960, size);
    }

    /**
     * Same sampling as sampleFramesInRange, but over a reversed copy, so time start picks the last
     * frame. Frames [a, b, c] with start 0, end 3,000,000 and n = 3 give c, b, a.
     */
    public static List<Bitmap> sampleFramesReversed(List<Bitmap> frames, long start, long end, int n)
    {
        if ( null == frames )
            return null;

        if ( frames.size() <= 0 )
            return null;

        List<Bitmap> reversed = new ArrayList<Bitmap>();
        for (int i = frames.size() - 1; i >= 0; i--)
            reversed.add(frames.get(i));

        int frameCount = reversed.size();

        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

        long interval = ( end - start ) / (long)n;
        long time = start;
        for (int i = 0; i < n; i++) {
            int index = timeToIndex(time, frameCount);
            if ( index < frameCount )
                bitmaps.add(reversed.get(index));

            time += interval;
        }
        return bitmaps;
    }

    protected static void logAlreadyCompleted(String tag)
    {
        TLAPILog.d(tag + " is Already completed...");
    }

    /**
     * True only when DeviceCodecProbe.freeSpaceBytes() minus size leaves more than 1 GiB.
     */
    public static boolean hasEnoughMemory(int size)
    {
        long rem = (DeviceCodecProbe.freeSpaceBytes() - (size));
        if ( rem > 1024L * 1024L * 1024L )
            return true;

        return false;
    }

    /**
     * Tries glessm6.so first and, if its copied path is valid, returns the result of loading it in
     * mode 0 without trying glesgm1.so. Otherwise it tries glesgm1.so in the same mode, and
     * returns -1 after logging when neither yields a valid path.
     */
    public static int loadGlesGm1()
    {
        String soPath = null;

        String glesSmSo = "glessm6.so";
        soPath = copyAssetToCache(glesSmSo);
        if( TextUtils2.isPathValid(soPath) )
        {
            int ok = LayerShader2.loadGmSo(soPath, 0);
            return ok;
        }

        String glesGmSo = "glesgm1.so";
        soPath = copyAssetToCache(glesGmSo);

        if( TextUtils2.isPathValid(soPath) )
        {
            int ok = LayerShader2.loadGmSo(soPath, 0);
            return ok;
        }

        TLAPILog.e(glesGmSo + " or " + glesSmSo + " not found.");
        return -1;
    }

    /**
     * Rounds to the nearest multiple of 16, with halves rounding up: 1080 becomes 1088 and 1079
     * becomes 1072. Values below 16, including negatives, come back unchanged.
     */
    public static int alignTo16(int value) {
        int result = value;
        if ( value < 16 )
        {}
        else
        {
            //取整除16的整数
            result = ((value + 8 ) / 16) << 4;
        }

        return result;
    }

    /**
     * Fits into a 1280x720 box in the input's orientation, fixing one side to the box edge and
     * rounding the other to the nearest multiple of 16. Exact squares return 720x720. A 1000x2000
     * portrait input is taller than 1280/720, so height becomes 1280 and width 640.
     */
    public static Vector2 fitTo720p(Vector2 size) {
        float ratio;
        float wdh;
        float h, w;

        int width = 1280;
        int height = 720;

        float y = size.y;
        float x = size.x;

        ratio = (y / x);

        if ( ratio == 1.f )
            return new Vector2(720,720);

        if ( x > y )
        {
            wdh = (x / y);

            if (wdh > (double) width / height)
            {
                //w / h > 宽高比.
                if (x > width) {
                    w = width;
                    h = y / (x / w);
                    h = (int) (h / 16.f + 0.5);
                    h = (int) h << 4;
                } else
                {
                    w = width;
                    h = y * (w / x);
                    h = (int) (h / 16.f + 0.5);
                    h = (int) h << 4;
                }
            }
            else
            {
                //w / h <= 宽高比.
                if (y > height) {
                    h = height;
                    w = x / (y / h);
                    w = (int) (w / 16.f + 0.5);
                    w = (int) w << 4;
                } else
                {
                    h = height;
                    w = x * (h / y);
                    w = (int) (w / 16.f + 0.5);
                    w = (int) w << 4;
                }
            }
        }
        else
        {
            wdh = (y / x);
            // Used only by the portrait test; the landscape branch compares against the double
            // ratio written inline.
            ratio = width / (float)height;

            if (wdh > ratio)
            {
                //w / h > 宽高比.
                if (y > width) {
                    h = width;
                    w = x / (y / h);
                    w = (int) (w / 16.f + 0.5);
                    w = (int) w << 4;
                } else
                {
                    h = width;
                    w = x * (h / y);
                    w = (int) (w / 16.f + 0.5);
                    w = (int) w << 4;
                }
            }
            else
            {
                //w / h <= 宽高比.
                if (y > height) {
                    w = height;
                    h = y / (x / w);
                    h = (int) (h / 16.f + 0.5);
                    h = (int) h << 4;
                } else
                {
                    w = height;
                    h = y * (w / x);
                    h = (int) (h / 16.f + 0.5);
                    h = (int) h << 4;
                }
            }
        }

        return new Vector2(w, h);
    }

    /**
     * Returns the text after the last '.', or an empty string for a null path, no dot, or a
     * trailing dot.
     */
    public static String getFileExtension(String pathFile)
    {
        String val = "";
        if ( pathFile != null )
        {
            int index = pathFile.lastIndexOf('.');
            if ( index >= 0 )
                val = pathFile.substring(index + 1);
        }
        return val;
    }

    /**
     * Loads glesgm2.so in mode 1 after copying it into the resource directory. Returns -1 after
     * logging when the copied path is not valid.
     */
    public static int loadGlesGm2()
    {
        String asset = "glesgm2.so";
        String soPath = copyAssetToCache(asset);
        if( TextUtils2.isPathValid(soPath) )
        {
            int ok = LayerShader2.loadGmSo(soPath, 1);
            return ok;
        }

        TLAPILog.e(asset + " not found..");
        return -1;
    }

    /**
     * Rounds to the nearest multiple of 32 with a floor of 32: 47 becomes 32 and 48 becomes 64.
     */
    public static int alignTo32(int value) {
        if ( value < 32 )
        {
            value = 32;
        }
        else
        {
            value = ((value + 16) / 32) << 5;
        }
        return value;
    }

    /**
     * Decodes the whole file with android.graphics.Movie and returns its duration in microseconds.
     * Returns the 1-second default when decoding yields null or an IOException occurs.
     */
    public static long getVideoDurationMicros(String filePath){

        long duration = 1000 * 1000;

        InputStream is = null;
        Movie movie = null;
        try {
            File file = new File(filePath);
            is = new FileInputStream(file);
            // The file is read with a single read of available() bytes, so the decode sees only
            // what that call returned.
            int available = is.available();
            byte[] bytes = new byte[available];
            is.read(bytes);
            movie = Movie.decodeByteArray(bytes, 0, available);

            // Movie.duration() is in milliseconds. The product is computed in int, so durations
            // above 2,147,483 ms overflow before being widened to long.
            if (movie != null)
                duration = movie.duration() * 1000;

        } catch (IOException e){
            e.printStackTrace();
            TLAPILog.e(" get xx2 error. " + e);
        }finally {
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return duration;
    }

    /**
     * Fits into a 1920x1088 box in the input's orientation, rounding the free side to the nearest
     * multiple of 16. Squares give 1088x1088. For 1920x1080, 1.778 > 1.765, so width becomes 1920
     * and 1080 rounds to 1088.
     */
    public static Vector2 fitTo1088(Vector2 size) {
        float ratio,wdh,h,w;

        float y = size.y;
        float x = size.x;

        ratio = (y / x);

        if (ratio == 1.f)
            return new Vector2(1088, 1088);


        if (x > y) {
            wdh = (x / y);
            ratio = 1920 / 1088.f;

            if (wdh > ratio)
            {
                //w / h > 宽高比.
                if (x > 1920) {
                    w = 1920;
                    h = y / (x / w);
                    h = (int) (h / 16.f + 0.5);
                    h = (int) h << 4;
                } else
                {
                    w = 1920;
                    h = y * (w / x);
                    h = (int) (h / 16.f + 0.5);
                    h = (int) h << 4;
                }
            }
            else
            {
                //w / h <= 宽高比.
                if (y > 1088) {
                    h = 1088;
                    w = x / (y / h);
                    w = (int) (w / 16.f + 0.5);
                    w = (int) w << 4;
                } else
                {
                    h = 1088;
                    w = x * (h / y);
                    w = (int) (w / 16.f + 0.5);
                    w = (int) w << 4;
                }
            }
        } else {
            wdh = (y / x);
            ratio = 1920 / 1088.f;

            if (wdh > ratio) {
                //w / h > 宽高比.
                if (y > 1920) {
                    h = 1920;
                    w = x / (y / h);
                    w = (int) (w / 16.f + 0.5);
                    w = (int) w << 4;
                } else
                {
                    h = 1920;
                    w = x * (h / y);
                    w = (int) (w / 16.f + 0.5);
                    w = (int) w << 4;
                }
            } else {
                //w / h <= 宽高比.
                if (y > 1088) {
                    w = 1088;
                    h = y / (x / w);
                    h = (int) (h / 16.f + 0.5);
                    h = (int) h << 4;
                } else
                {
                    w = 1088;
                    h = y * (w / x);
                    h = (int) (h / 16.f + 0.5);
                    h = (int) h << 4;
                }
            }
        }

        return new Vector2(w, h);
    }

    /**
     * Loads glesgm3.so in mode 2 after copying it into the resource directory. Returns -1 after
     * logging when the copied path is not valid.
     */
    public static int loadGlesGm3()
    {
        String asset = "glesgm3.so";
        String soPath = copyAssetToCache(asset);
        if( TextUtils2.isPathValid(soPath) )
        {
            int ok = LayerShader2.loadGmSo(soPath, 2);
            return ok;
        }

        TLAPILog.e(asset + " not found..");
        return -1;
    }

    /**
     * Rounds up to the next multiple of 32 with a floor of 32: 33 becomes 64 and 64 stays 64.
     */
    public static int alignUpTo32(int value) {
        if ( value < 32 )
        {
            value = 32;
        }
        else
        {
            int quotient = value / 32;
            if ( value % 32 == 0 )
            {

            }
            else
            {
                // For non-multiples, truncating value/32 + 1 gives the ceiling of value/32. For 33
                // that is 2, and 2 shifted left by 5 gives 64.
                quotient = (int) ((float) value / 32.0 + 1.0);
            }
            value = quotient << 5;
        }
        return value;
    }

    /**
     * Fits into a 3840x2160 box in the input's orientation and enlarges smaller inputs. Squares
     * give 2160x2160. A 1000x500 input is wider than 16:9, so width becomes 3840 and height 1920.
     */
    public static Vector2 fitTo2160(Vector2 size) {
        float ratio,wdh,h,w;

        float y = size.y;
        float x = size.x;

        ratio = (y / x);

        if ( ratio == 1.f )
            return new Vector2(2160,2160);

        if ( x > y )
        {
            wdh = (x / y);
            ratio = 1920 / (float)1080;

            if (wdh > ratio){
                //w / h > 宽高比.
                if (x > 3840) {
                    w = 3840;
                    h = y / (x / w);
                    h = (int) (h / 16.f + 0.5);
                    h = (int) h << 4;
                } else {
                    w = 3840;
                    h = y * (w / x);
                    h = (int) (h / 16.f + 0.5);
                    h = (int) h << 4;
                }
            }else{
                //w / h <= 宽高比.
                if (y > 2160) {
                    h = 2160;
                    w = x / (y / h);
                    w = (int) (w / 16.f + 0.5);
                    w = (int) w << 4;
                } else {
                    h = 2160;
                    w = x * (h / y);
                    w = (int) (w / 16.f + 0.5);
                    w = (int) w << 4;
                }
            }
        }
        else
        {
            wdh = (y / x);
            ratio = 1920 / (float)1080;

            if (wdh > ratio)
            {
                //w / h > 宽高比.
                if (y > 3840) {
                    h = 3840;
                    w = x / (y / h);
                    w = (int) (w / 16.f + 0.5);
                    w = (int) w << 4;
                } else {
                    h = 3840;
                    w = x * (h / y);
                    w = (int) (w / 16.f + 0.5);
                    w = (int) w << 4;
                }
            }
            else
            {
                //w / h <= 宽高比.
                if (y > 2160) {
                    w = 2160;
                    h = y / (x / w);
                    h = (int) (h / 16.f + 0.5);
                    h = (int) h << 4;
                } else {
                    w = 2160;
                    h = y * (w / x);
                    h = (int) (h / 16.f + 0.5);
                    h = (int) h << 4;
                }
            }
        }

        return new Vector2(w, h);
    }

    public static boolean openNativeHandle(String SrcPath)
    {
        // A non-zero handle counts as success. It is passed straight to fox3 and not kept, so only
        // the success flag reaches the caller. Unlike the byte helpers, this does not take the
        // shared lock.
        long handle = LayerShader.fox1(SrcPath);
        boolean isOpenSuccess = (handle != 0);
        if( isOpenSuccess )
        {
            LayerShader.fox3(handle);
        }
        return isOpenSuccess;
    }

    /**
     * Maps only 1936 to 1920. alignTo16 produces 1936 from any value between 1928 and 1943.
     */
    public static int fixLegacyWidth(int width) {
        return (width == 1936)? 1920:width;
    }

    /**
     * Wall-clock time, which moves if the system clock is changed.
     */
    protected static long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Scans the file line by line for the case-sensitive substring "Mask" and stops at the first
     * hit. Returns false when no line contains it, or when the file cannot be opened or read. The
     * early return still runs the finally block, so the reader is closed.
     */
    public static boolean fileHasMaskMarker(String PathName)
    {
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader( new FileReader(PathName), 8192);
            String line;
            while ((line = reader.readLine()) != null)
            {
                if ( line.contains("Mask") )
                {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            TextUtils2.closeQuietly(reader);
        }
        return false;
    }

    /**
     * Tiered value by pixel count with inclusive upper bounds, from 1 MiB up to 5.8 MiB. For
     * example, 1280*720 = 921600 pixels gets 3584 KiB.
     */
    public static int bufferSizeForPixels(int pixels)
    {
        int num = 0;
        if ( pixels <= 480 * 480 )
            num = 1024 * 1024;
        else if ( pixels <= 640 * 480 )
            num = 1536 * 1024;
        else if ( pixels <= 640 * 600 )
            num = (int) (1.8f * 1024 * 1024);
        else if ( pixels <= 960 * 544 )
            num = 2560 * 1024;
        else if ( pixels <= 1280 * 720 )
            num = 3584 * 1024;
        else if ( pixels <= 1920 * 1088 )
            num = 5632 * 1024;
        else
            num = (int) (5.8f * 1024 * 1024);

        int max = 0;
        return Math.max(max, num);
    }

    /**
     * Copies assets/LSResource/<assetName> into the resource directory and returns the copy's
     * path. Returns null when context is null or any exception occurs.
     */
    private static String copyAssetToCache(String assetName) {

        if (context == null)
            return null;

        String resDir = TextUtils2.getResourceDir();
        // Avoids a doubled slash whether or not the directory string already ends with one.
        String soPath = resDir.endsWith("/") ? (resDir + assetName) : (resDir + "/" + assetName);
        File pathFile = new File(resDir);
        if ( !pathFile.exists() )
            pathFile.mkdirs();

        try
        {
            File file = new File(soPath);
            // An existing file is reused as is. Its size or content is not compared with the
            // asset, so the copy happens only once.
            if ( !file.exists() )
            {
                String asset = "LSResource/"+assetName;

                InputStream fis = context.getAssets().open(asset);
                FileOutputStream os = new FileOutputStream(soPath);
                byte[] b = new byte[7 * 1024];
                int t = 0;
                while ((t = fis.read(b)) > 0)
                    os.write(b, 0, t);

                os.close();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            soPath = null;
        }
        return soPath;
    }

    /**
     * Same pixel tiers as bufferSizeForPixels, but larger values. For example, 1920*1080 = 2073600
     * falls within 1920*1088 and gets 6656 * 1024 = 6815744.
     */
    public static int bitrateForPixels(int pixels)
    {
        int num = 0;
        if ( pixels <= 480 * 480 )
            num = 1024 * 1024;
        else if ( pixels <= 640 * 480 )
            num = (int) (1.8f * 1024 * 1024);
        else if ( pixels <= 640 * 600 )
            num = 2048 * 1024;
        else if ( pixels <= 960 * 544 )
            num = 2560 * 1024;
        else if ( pixels <= 1280 * 720 )
            num = 4608 * 1024;
        else if ( pixels <= 1920 * 1088 )
            num = 6656 * 1024;
        else
            num = (int) (8.8f * 1024 * 1024);
        return num;
    }

    /**
     * The interrupt ends the sleep early and is only printed. The thread's interrupted status is
     * cleared when InterruptedException is thrown and is not set again, so callers cannot tell the
     * sleep was cut short.
     */
    public static void sleepQuietly(int milli) {
        try
        {
            Thread.sleep(milli);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
