/*
 * Builds one still collage bitmap: up to four photos are drawn in greyscale, each rotated at a
 * fixed spot, then a fifth image is framed in full colour at the centre, and a mask bitmap goes on
 * top. The mask is chosen from the canvas shape and the centre frame's proportions. The
 * constructor fixes the layout once from the aspect ratio of width and height, choosing one of
 * three sets of four centres and tilt angles. Every frame size is worked out in a 600-unit design
 * space and scaled to the real size. renderCollage runs drawPhotos, then drawPhotoFrame, then
 * drawCenteredBitmap, and caches the result for later calls.
 */
package com.android.anima.effect2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.android.anima.Point2;
import com.android.anima.R;
import com.android.anima.utils.AreaUtils;
import com.android.anima.utils.DimensionUtils;

import java.util.ArrayList;

public class CollageEffect {
    /**
     * One tilt angle in degrees per slot, matched by index to positions; drawPhotos rotates photo
     * i by rotations[i] about that photo's own centre.
     */
    private Float[] rotations;

    private int width;
    private int height;
    /**
     * The output bitmap is 700/600 of the requested size, so a 600x600 request gives a 700x700
     * canvas; the extra 50 design units on each side are the margin that scaleX, scaleY and
     * layoutPositions add to every coordinate.
     */
    private int canvasWidth;
    private int canvasHeight;

    /**
     * Centres of the four photo slots in canvas pixels; drawPhotos reads positions[i] for path i,
     * so a path beyond the fourth has no slot.
     */
    private Point2[] positions;

    /**
     * Set by the first renderCollage that gets past the null-context check, and returned from then
     * on whatever arguments later calls pass.
     */
    private Bitmap cachedBitmap;
    /**
     * Compared exactly with 1, below 1 and above 1 to choose among the square, portrait and
     * landscape layouts, frame sizes and masks.
     */
    private float aspectRatio;

    public CollageEffect(int width, int height) {
        this.width = width;
        this.height = height;
        canvasWidth = (int)(width * 700.0f / 600.0f);
        canvasHeight = (int)(height * 700.0f / 600.0f);

        aspectRatio = 1.0f * width / height;
        // Only an exact match of width and height takes the square layout; 600x601 already falls
        // into the portrait branch.
        if(aspectRatio == 1) {
            positions = layoutPositions(new Point2[] {
                    new Point2(460, 120),
                    new Point2(150, 100),
                    new Point2(140, 480),
                    new Point2(480, 480)
            });
            this.rotations = new Float[] {
                    28f, -16f, 10f, -20f
            };
        }else if(aspectRatio < 1) {
            // Portrait points are converted through scaleX and scaleY here instead of through
            // layoutPositions.
            positions = new Point2[]{
                    new Point2(scaleX(178), scaleY(214)),
                    new Point2(scaleX(491), scaleY(769)),
                    new Point2(scaleX(442), scaleY(116)),
                    new Point2(scaleX(116), scaleY(923))
            };

            this.rotations = new Float[] {
                    44f, -31f, -13f, 18f
            };
        }else {
            positions = layoutPositions(new Point2[] {
                    new Point2(450, 90),
                    new Point2(235, 100),
                    new Point2(150, 480),
                    new Point2(485, 490)
            });

            this.rotations = new Float[] {
                    18f, -16f, -10f, -17f
            };
        }
    }

    /**
     * Shifts a design x by the 50-unit margin and scales it by width/600; e.g. width 1080 and x
     * 178 give (50 + 178) * 1.8 = 410.
     */
    private int scaleX(int x) {
        return (int) ((50 + x) * 1.0f * width / 600.0f);
    }

    /**
     * Adds the 50-unit margin scaled by height to y scaled by width/600; e.g. width 600, height
     * 1000 and y 214 give 83 + 214 = 297.
     */
    private int scaleY(int y) {
        return (int) (height * 50f / 600.0f) + (int) ((y) * 1.0f * width / 600.0f);
    }

    /**
     * Maps four design points to canvas pixels by adding the 50-unit margin and scaling by the
     * canvas size; an array of any length other than four returns null. Example: on a 600x600
     * request, (460, 120) becomes (510, 170).
     */
    private Point2[] layoutPositions(Point2[] points) {
        if(points.length != 4) {
            return null;
        }
        Point2[] results = new Point2[4];

        final float max = 600.0f;

        for(int i = 0; i < points.length; i++) {
            Point2 ori = points[i];
            int x = ori.getX();
            int y = ori.getY();

            if(i == 1) {
                x = (int)(width * 50f / max) + (int)(x * 1.0f * (float)height / max);
                y = (int)(( 50 + y) * 1.0f * (float)height / max);
            }else {
                x = (int)(( 50 + x) * 1.0f * (float)width / max);
                y = (int)(( 50 + y) * 1.0f * (float)height / max);
            }

            results[i] = new Point2(x, y);
        }
        return results;
    }

    private PolaroidFrame createPhotoFrame(Bitmap src) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        int w,h,b;
        // The shape code sets the frame proportions: in every aspect branch, code 1 gives a frame
        // wider than tall, code 2 one taller than wide, and any other code a square frame.
        int shape = AreaUtils.getBitmapShape(src);
        if(aspectRatio == 1) {
            int fw = 400;
            int fh;
            if(shape == 1) {
                // The compound assignment narrows back to int, so 400 * 1.25 gives 500.
                fw *= 1.25f;
                fh = 400;
            } else if(shape == 2) {
                fw = (int) (500 * 0.8f);
                fh = 500;
            } else {
                fh = 400;
            }

            b = 22;

            // Square and landscape layouts scale the design sizes by height, and the portrait
            // layout scales them by width, the shorter side in each case.
            w = DimensionUtils.scaleByRatio(height, fw);
            h = DimensionUtils.scaleByRatio(height, fh);
            b = DimensionUtils.scaleByRatio(height, b);
            return new PolaroidFrame(src, w, h, b);

        } else if(aspectRatio < 1) {
            int fw = 480;
            int fh;

            if(shape == 1) {
                fw = 510;fh = 384;
            }else if(shape == 2) {
                fw = 433;fh = 577;
            }else {
                fh = 480;
            }

            b = 22;

            w = DimensionUtils.scaleByRatio(width, fw);
            h = DimensionUtils.scaleByRatio(width, fh);
            b = DimensionUtils.scaleByRatio(width, b);
            return new PolaroidFrame(src, w, h, b);
        } else {
            int fw = 480;
            int fh;
            if(shape == 1) {
                fw = 640;fh = 420;
            }else if(shape == 2) {
                fw = 374;fh = 560;
            }else {
                fh = 480;
            }


            b = 22;

            w = DimensionUtils.scaleByRatio(height, fw);
            h = DimensionUtils.scaleByRatio(height, fh);
            b = DimensionUtils.scaleByRatio(height, b);

            return new PolaroidFrame(src, w, h, b);
        }
    }

    /**
     * Sizes the frame by collage slot instead of by the photo's own shape, so each slot keeps
     * fixed proportions and drawPhoto crops the picture to fit. Square canvases use 400x400 for
     * every slot. Portrait canvases use a size per slot, with 400x400 for any index past 3.
     * Landscape canvases use 600x450.
     */
    private PolaroidFrame createIndexedPhotoFrame(Bitmap src, int index) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        int rawImageSize;
        int w,h,b;
        if(aspectRatio == 1) {
            rawImageSize = 400;
            w = h = rawImageSize;
            b = 22;
            w = DimensionUtils.scaleByRatio(height, w);
            h = DimensionUtils.scaleByRatio(height, h);
            b = DimensionUtils.scaleByRatio(height, b);
            return new PolaroidFrame(src, w, h, b);

        } else if(aspectRatio < 1) {
            int fw = 400;
            int fh;
            switch (index) {
                case 0:
                    fw = 576;fh = 812;
                    break;
                case 1:
                    fw = 640;fh = 700;
                    break;
                case 2:
                    fw = 409;fh = 514;
                    break;
                case 3:
                    fw = 467;fh = 588;
                    break;
                default:
                    fh = 400;
                    break;
            }
            b = 22;

            w = DimensionUtils.scaleByRatio(width, fw);
            h = DimensionUtils.scaleByRatio(width, fh);
            b = DimensionUtils.scaleByRatio(width, b);
            return new PolaroidFrame(src, w, h, b);
        } else {
            w = 400;
            h = 400;
            b = 22;
            if(aspectRatio > 1) {
                w = DimensionUtils.scaleByRatio(height, 600);
                h = DimensionUtils.scaleByRatio(height, 450);
                b = DimensionUtils.scaleByRatio(height, 22);
            }

            return new PolaroidFrame(src, w, h, b);
        }
    }

    public Bitmap renderCollage(Context context, String backgroundImagePath, ArrayList<String> paths) {
        // Once built, the collage is never drawn again; the context and paths of later calls are
        // ignored.
        if(cachedBitmap != null) {
            return cachedBitmap;
        }
        if(context == null) {
            return null;
        }
        // The shared paint starts with a saturation-0 colour filter, which turns the slot photos
        // grey.
        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));

        // The canvas uses the enlarged canvasWidth x canvasHeight, not width x height.
        Bitmap target = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(target);

        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Order matters here. The slot photos go down first, then the centre frame, whose SRC
        // transfer mode replaces the photo pixels under it instead of blending with them, and the
        // mask goes over both.
        mCanvas.save();
        drawPhotos(mCanvas, paint, paths);
        int s = drawPhotoFrame(mCanvas, paint, backgroundImagePath);
        mCanvas.restore();

        // s is the centre frame's compareState code, or -1 when the background image could not be
        // decoded; outside portrait, -1 and 0 both end up with memories_mask2.
        Bitmap mask = null;
        if(aspectRatio < 1) {
            mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.memories_mask_full);
        }else {
            if(s == 1) {
                mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.memories_mask);
            }else if(s == 2) {
                mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.memories_mask1);
            }else {
                mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.memories_mask2);
            }
        }

        drawCenteredBitmap(mCanvas, paint, mask);



        cachedBitmap = target;

        return target;
    }

    /**
     * On portrait canvases the mask is drawn larger than the canvas and shifted up and left by
     * design amounts scaled by width, so only part of it shows; other canvases stretch it over the
     * whole canvas. Clearing the transfer mode first makes the mask blend normally instead of
     * using the SRC mode that drawPhotoFrame leaves on the paint.
     */
    public void drawCenteredBitmap(Canvas canvas, Paint paint, Bitmap bitmap) {
        paint.setXfermode(null);
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst;
        if(aspectRatio < 1) {
            int left = -DimensionUtils.scaleByRatio(width, 300);
            int top = -DimensionUtils.scaleByRatio(width, 160);
            int w = DimensionUtils.scaleByRatio(width, 1140);
            int h = DimensionUtils.scaleByRatio(width, 1340);

            dst = new Rect(left, top, left+w, top+h);
        }else {
            dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        }

        canvas.drawBitmap(bitmap, src, dst, paint);
    }

    /**
     * Decodes the image at path and draws it in a frame centred on the canvas, then returns the
     * frame's compareState code; when decoding fails it draws nothing and returns -1.
     */
    public int drawPhotoFrame(Canvas canvas, Paint paint, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if(bitmap == null) {
            return -1;
        }
        PolaroidFrame frame = createPhotoFrame(bitmap);

        // A saturation of 1 gives the identity matrix, so this frame keeps its colours; the filter
        // stays on the paint when the mask is drawn afterwards.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        Point2 center = new Point2(canvas.getWidth() / 2, canvas.getHeight() / 2);
        Rect dst = new Rect(
                center.getX() - frame.getCurrent()/2,
                center.getY() - frame.getTarget()/2,
                center.getX() + frame.getCurrent()/2,
                center.getY() + frame.getTarget()/2
        );
        // SRC writes the frame's pixels unchanged, replacing whatever drawPhotos left in that
        // rectangle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        frame.drawFrame(canvas, dst, paint);

        return frame.compareState();
    }

    /**
     * paths must hold no more than four entries, the length of positions and rotations. A path
     * that fails to decode is skipped but still uses up its index, so that slot stays empty and
     * later photos keep their places.
     */
    public void drawPhotos(Canvas targetCanvas, Paint paint, ArrayList<String> paths) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);



        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        for(int i = 0; i < paths.size(); i++) {

            Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i));
            if(bitmap == null) {
                continue;
            }
            PolaroidFrame frame = createIndexedPhotoFrame(bitmap, i);

            Point2 center = positions[i];
            Rect dst = new Rect(
                    center.getX() - frame.getCurrent()/2,
                    center.getY() - frame.getTarget()/2,
                    center.getX() + frame.getCurrent()/2,
                    center.getY() + frame.getTarget()/2
            );
            // Saving and restoring around each photo keeps one rotation from adding onto the next
            // photo's.
            int id = targetCanvas.save();

            targetCanvas.rotate(rotations[i], center.getX(), center.getY());

            frame.drawFrame(targetCanvas, dst, paint);

            targetCanvas.restoreToCount(id);

        }
    }

}
