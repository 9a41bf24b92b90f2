/*
 * Background task that turns each entry's edge image into drawing coordinates, stores them back
 * with setPts, and then calls the callback on the main thread. For entries that are not richText,
 * floodFill starts from every pixel. Pixels with nonzero red, green and blue are gathered into an
 * insertion-ordered map, so the x,y array follows the fill order. detectContours is a separate
 * static helper that groups a bitmap's outline pixels into paths and finds their bounding box.
 */
package com.syriRa.VCore.activity.edit.video_scribe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.dance_life.PixelRegionTracker;
import com.syriRa.VCore.activity.edit.model.EdgePTS;
import com.syriRa.VCore.activity.edit.model.Size;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetPixelListTask extends AsyncTask<String, Integer, String> {
    /**
     * Scans rows top to bottom. A nonzero pixel counts as an edge if it lies on the border or if
     * any of its four neighbours is 0. Each edge pixel extends the bounding box and joins the
     * first sample whose last position is within 2 px on both axes; otherwise it starts a new
     * path. Samples with fewer than 5 points are then dropped.
     */
    public static PixelRegionTracker.ComputedResult detectContours(Bitmap bitmap) {
        PixelRegionTracker.ComputedResult result = new PixelRegionTracker.ComputedResult();
        TimeLogger.startTiming();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Full ARGB pixels; an int of 0 means fully transparent black.
        int[] data = new int[width * height];
        bitmap.getPixels(data, 0, width, 0, 0, width, height);
        TimeLogger.stopTimingAndLog("dectect_1_");
        TimeLogger.startTiming();
        int minX = 0;
        int minY = 0;
        int maxX = 0;
        int maxY = 0;
        boolean first = true;
        List<PixelRegionTracker.PathSample> pathSamples = new ArrayList<>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                if (data[index] != 0) {
                    boolean isEdge = true;
                    if (x != 0 && y != 0 && x != width - 1 && y != height - 1) {
                        if (data[index - width] != 0 &&
                                data[index + width] != 0 &&
                                data[index - 1] != 0 &&
                                data[index + 1] != 0)
                            isEdge = false;
                    }
                    if (isEdge) {
                        if (first) {
                            minX = maxX = x;
                            minY = maxY = y;
                            first = false;
                        } else {
                            minX = Math.min(minX, x);
                            minY = Math.min(minY, y);
                            maxX = Math.max(maxX, x);
                            maxY = Math.max(maxY, y);
                        }
                        PixelRegionTracker.PathSample samplePath = null;
                        if (pathSamples.size() > 0) {
                            for (PixelRegionTracker.PathSample sample : pathSamples) {
                                // A match moves the sample's position to the new pixel, so the
                                // path follows the outline. For example, a sample at (10,5) takes
                                // (12,6), draws a line to it and is now at (12,6).
                                if (Math.abs(sample.posX - x) <= 2 && Math.abs(sample.posY - y) <= 2) {
                                    samplePath = sample;
                                    break;
                                }
                            }
                        }
                        if (samplePath == null) {
                            samplePath = new PixelRegionTracker.PathSample();
                            samplePath.posX = x;
                            samplePath.posY = y;
                            samplePath.count++;
                            samplePath.path = new Path();
                            samplePath.path.moveTo(x, y);
                            pathSamples.add(samplePath);
                        } else {
                            samplePath.posX = x;
                            samplePath.posY = y;
                            samplePath.count++;
                            samplePath.path.lineTo(x, y);
                        }
                    }
                }
            }
        }
        int i = 0;
        while (i < pathSamples.size()) {
            if (pathSamples.get(i).count < 5) {
                // i is not advanced after a removal, because the next sample has shifted into
                // index i.
                pathSamples.remove(i);
            } else {
                i++;
            }
        }
        TimeLogger.stopTimingAndLog("dectect_2_");
        result.samples = pathSamples;
        // With no samples left, region is not set.
        if (pathSamples.size() > 0) {
            RectF rectF = new RectF(minX, minY, maxX, maxY);
            result.region = rectF;
        }
        return result;
    }

    public interface TaskCallback {
        void onSuccess();
    }

    /**
     * Keyed by y*width + x, so width 100 and pixel (5,3) give 305. Insertion order becomes point
     * order. The map is shared by every floodFill start point within one image and cleared for
     * each new image.
     */
    private final Map<Integer, Size> pixelMap = new LinkedHashMap<>();
    private Bitmap bitmap;
    private int width;
    private int height;
    private final List<EdgePTS> ptsList;
    private final TaskCallback callback;

    public GetPixelListTask(List<EdgePTS> ptsList, TaskCallback callback) {
        this.ptsList = ptsList;
        this.callback = callback;
    }

    /**
     * Recursive 8-neighbour fill. Column 0 and row 0 are excluded, recursion stops after 512
     * levels, and nothing is added once the map holds more than 10000 pixels. With target true,
     * any nonzero channel qualifies and only the start pixel is recorded. With false, the only
     * mode used here, red, green and blue must all be nonzero, alpha is ignored, and the fill
     * spreads.
     */
    private void floodFill(short x, short y, boolean target, int deep) {
        if (x >= width || x <= 0 || y >= height || y <= 0) {
            return;
        }
        if (deep > 256 * 2) {
            return;
        }

        int index = y * width + x;
        // Visited pixels stop the recursion, which also keeps neighbours from filling each other
        // endlessly.
        if (pixelMap.containsKey(index)) {
            return;
        }
        if (pixelMap.size() > 200 * 50) {
            return;
        }
        int color = bitmap.getPixel(x, y);
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        boolean isBreak;
        if (target) {
            isBreak = alpha != 0 || red != 0 || green != 0 || blue != 0;
        } else {
            isBreak = red != 0 && green != 0 && blue != 0;
        }
        if (!isBreak) {
            return;
        }


        // Size holds x in width and y in height, and is read back that way when the array is
        // built.
        pixelMap.put(index, new Size(x, y));

        if (target) {
            return;
        }
        // Neighbours are visited right, down-right, down, down-left, left, up-left, up, up-right.
        // This order decides the order in which points are recorded and later drawn.
        short x0, y0;
        x0 = (short) (x + 1);
        y0 = y;
        floodFill(x0, y0, false, deep + 1);
        x0 = (short) (x + 1);
        y0 = (short) (y + 1);
        floodFill(x0, y0, false, deep + 1);
        x0 = x;
        y0 = (short) (y + 1);
        floodFill(x0, y0, false, deep + 1);
        x0 = (short) (x - 1);
        y0 = (short) (y + 1);
        floodFill(x0, y0, false, deep + 1);
        x0 = (short) (x - 1);
        y0 = y;
        floodFill(x0, y0, false, deep + 1);
        x0 = (short) (x - 1);
        y0 = (short) (y - 1);
        floodFill(x0, y0, false, deep + 1);
        x0 = x;
        y0 = (short) (y - 1);
        floodFill(x0, y0, false, deep + 1);
        x0 = (short) (x + 1);
        y0 = (short) (y - 1);
        floodFill(x0, y0, false, deep + 1);
    }

    private void extractEdges() {
        for (int i = 0; i < ptsList.size(); i++) {
            EdgePTS edgePTS = ptsList.get(i);
            EdgePTS.ImgType imgType = edgePTS.getImgType();
            pixelMap.clear();
            // An entry whose edge image fails to decode, and any richText entry, keeps its
            // previous points.
            bitmap = BitmapFactory.decodeFile(edgePTS.getEdgImage());

            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                if (!EdgePTS.ImgType.richText.equals(imgType)) {
                    for (short y = 1; y < height; y++) {
                        for (short x = 1; x < width; x++) {
                            floodFill(x, y, false, 1);
                        }
                        // Progress is the entry index and y divided by the entry count in integer
                        // math. onProgressUpdate ignores it.
                        publishProgress(i, y / ptsList.size());
                    }

                    Iterator<Map.Entry<Integer, Size>> entries = pixelMap.entrySet().iterator();
                    // Two floats per recorded pixel, x then y, in insertion order.
                    float[] p = new float[pixelMap.size() * 2];
                    int index = 0;
                    while (entries.hasNext()) {
                        Map.Entry<Integer, Size> next = entries.next();
                        Size value = next.getValue();
                        p[index * 2] = value.width;
                        p[index * 2 + 1] = value.height;
                        index++;
                    }
                    edgePTS.setPts(p);
                    ptsList.set(i, edgePTS);

                    // The bitmap is recycled once its pixels have been copied into the array.
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... strings) {
        // Runs off the main thread and mutates the caller's list in place. The result is always
        // null.
        extractEdges();
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the main thread after all entries are processed, and needs a non-null callback.
        callback.onSuccess();

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onCancelled() {
    }
}
