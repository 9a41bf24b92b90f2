/*
 * Plays a 300-frame scene that draws a 3x3 mosaic of photo 0 as the background and overlays 18
 * photo tiles, two per grid cell, each fading in and out on its own schedule. Grid geometry, start
 * frames and photo assignments are built from the canvas size on the first onBeforeDraw. The
 * mosaic scene is created lazily and dropped by clearFrames. On each draw, updateTiles creates
 * tiles entering their window, drops expired ones and recycles bitmaps that no live tile still
 * shows.
 */
package com.android.anima.scene.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.SurfaceView;

import com.android.anima.AnimationStep;
import com.android.anima.ImageCache;
import com.android.anima.config.SceneTimelineBase;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.scene.CachingScene;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.AreaUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TileSceneContainer extends CachingScene{


    /**
     * Start times in seconds for the 18 tile slots, read in order and multiplied by 30 to get
     * frames, so 1.6f starts at frame 48; slot i uses grid cell i % 9.
     */
    private float[] frameTimes = new float[]{
            0f,1f,
            0.5f,1.6f,
            1.3f, 1.8f,
            1.6f,2.1f,
            2f, 7.3f,
            4.4f,3.5f,
            5.5f, 6.8f,
            6f, 7.5f,
            4.8f, 5f
    };
    private int[] startFrames;
    /**
     * Returned as the frame count and used as the mosaic's keep length.
     */
    private int cacheSize = 300;
    private int[] resIndexes;
    private NineGridScene gridScene;
    private float gridScale = 3f;
    private SceneTimelineBase timeline;


    public TileSceneContainer(Context context, ImageCache imageCache, SurfaceView surfaceView, ScenePreparable extra) {
        super(context, imageCache, surfaceView, extra);
        timeline = (SceneTimelineBase)getExtraData();
    }

    @Override
    public SceneTimeline getTimeline() {

        return new SceneTimeline(new ArrayList<>(),30);
    }
    @Override
    public int getFrameCount() {
        return cacheSize;
    }

    @Override
    public void addLayers(FrameRange frameRange, int frameIndex, ArrayList<AnimationStep> layers) {

    }

    /**
     * Stays null until setupGrid runs, so it doubles as the first-draw flag.
     */
    RectF[] gridAreas = null;


    private void setupGrid(float canvasWidth, float canvasHeight) {
        startFrames = new int[18];
        resIndexes = new int[18];
        int index = 0;
        for (int i = 0; i < 9 * 2; i++) {
            startFrames[i] = (int) (frameTimes[i] * 30);
            // Photo indexes cycle from 1 to count-1 and skip 0, which the mosaic uses: with 4
            // photos the slots get 1,2,3,1,2,3 and so on. With one photo every slot gets 0, and a
            // count of 0 throws ArithmeticException.
            index = index % timeline.getPhotoCount();
            if (index == 0) {
                index++;
            }
            resIndexes[i] = (index) % timeline.getPhotoCount();
            index++;
        }

        // The gap is derived from the canvas's shorter side; a square canvas takes the landscape
        // branch.
        if (canvasWidth >= canvasHeight) { //横屏
            gridScale = AnimationMath.scaleWidth(3,canvasHeight);
        } else {
            gridScale = AnimationMath.scaleHeight(3, canvasWidth);
        }

        gridAreas = AreaUtils.getNineSuqare(gridScale, canvasWidth,canvasHeight);

    }

    @Override
    public void onBeforeDraw(Canvas canvas, Paint paint, int frameIndex) {
        super.onBeforeDraw(canvas, paint,frameIndex);
        if (gridAreas == null) {
            setupGrid((float) canvas.getWidth(), (float) canvas.getHeight());
        }
        if (gridScene == null) {
            // Photo 0 with no appear or disappear frames and a keep length equal to the full frame
            // count, so it stays drawn throughout.
            gridScene = new NineGridScene(renderer.loadBitmap(timeline.getFilteredPath(0)), 0, 0, getFrameCount(), 0, null, null);

        }
        gridScene.drawAdapter(canvas, paint, frameIndex);
        //画出当前屏幕上的位置


        ArrayList<TileScene> scenes = updateTiles(frameIndex, canvas);
        for (TileScene scene : scenes) {
            scene.drawAdapter(canvas, paint, frameIndex);
        }

    }

    @Override
    public void clearFrames() {
        super.clearFrames();
        if (gridScene!=null) {
            gridScene.onDestroy();
            gridScene =null;
        }
    }

    private HashMap<Integer,TileScene> tiles = new HashMap<>();

    /**
     * 获取当前需要显示的图片，并释放不再显示的图片
     */
    private ArrayList<TileScene> updateTiles(int frameIndex, Canvas canvas) {
        ArrayList<TileScene> showingScenes = new ArrayList<>();

        ArrayList<Integer> unLoadIndex = new ArrayList<Integer>();
        for (int i = 0; i < 9 * 2; i++) {
            TileScene tileScene;
            // A tile is live for 72 frames, matching its 18 appear, 36 keep and 18 disappear
            // frames; slot 2, starting at 0.5 s, covers frames 15 to 86.
            if (frameIndex >= startFrames[i] && frameIndex < startFrames[i] + 18 * 4) {
                if (tiles.containsKey(i)) {
                    tileScene = tiles.get(i);
                } else {
                    tileScene = new TileScene(resIndexes[i],renderer.loadBitmap(timeline.getFilteredPath(resIndexes[i])), (int) (frameTimes[i] * 30), 18, 18 * 2, 18, gridAreas[i%9]);
                    tileScene.setAdapter(new AlphaAdapter(tileScene));
                    tiles.put(i, tileScene);

                }
                showingScenes.add(tileScene);

            } else {
                if (tiles.containsKey(i)) {
                    unLoadIndex.add(tiles.get(i).getIndex()); //要释放的图片的位置
                    tiles.remove(i);
                }

            }
        }

        // An expired tile's bitmap is recycled and removed from the cache only if no live tile
        // shows the same photo and it is not photo 0, which the background mosaic keeps using.
        for (Integer remove : unLoadIndex) {
            boolean exist = false;
            for (TileScene showingScene : showingScenes) {
                if (showingScene.getIndex() == remove) {
                    exist = true;
                    break;
                }
            }
            if (!exist && remove != 0) {
                Bitmap bitmap = renderer.getBitmapCache().get(timeline.getFilteredPath(remove));
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                renderer.getBitmapCache().remove(timeline.getFilteredPath(remove));
            }

        }

        return showingScenes;
    }
}
