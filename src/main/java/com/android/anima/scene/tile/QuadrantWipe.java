/*
 * On every frame, gives the PathEraser four rectangles of one canvas size each that lie just
 * outside the left, top, right and bottom edges. beforeDraw begins the erase and afterDraw adds
 * the paths and ends it, so the two are called in pairs. The paths are built once in initOnce from
 * the canvas size, which has to run before the first afterDraw.
 */
package com.android.anima.scene.tile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 擦除画布四周以外的区域
 */
public class QuadrantWipe extends AniDecorateAdapter {

    PathEraser pathHelper;

    Path lefPath;
    Path topPath;
    Path rightPath;
    Path bottomPath;
    public QuadrantWipe(AnimationStep ani) {
        super( ani );
        pathHelper = new PathEraser();
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // 左包围区域路径
        lefPath = new Path();
        // Each strip is a full canvas wide or tall: this one spans x from -canvasWidth to 0, and
        // the right one from canvasWidth to 2*canvasWidth. The strips touch the canvas edges
        // without overlapping it.
        lefPath.moveTo(-canvasWidth,0);
        lefPath.lineTo(0, 0);
        lefPath.lineTo(0, canvasHeight);
        lefPath.lineTo(-canvasWidth, canvasHeight);
        lefPath.close();
        // 上包围区域路径
        topPath = new Path();
        topPath.moveTo(0,-canvasHeight);
        topPath.lineTo(0, 0);
        topPath.lineTo(canvasWidth, 0);
        topPath.lineTo(canvasWidth, -canvasHeight);
        topPath.close();
        // 右包围区域路径
        rightPath = new Path();
        rightPath.moveTo(canvasWidth,0);
        rightPath.lineTo(canvasWidth, canvasHeight);
        rightPath.lineTo(2*canvasWidth, canvasHeight);
        rightPath.lineTo(2*canvasWidth, 0);
        rightPath.close();
        // 下包围区域路径
        bottomPath = new Path();
        bottomPath.moveTo(0,canvasHeight);
        bottomPath.lineTo(canvasWidth, canvasHeight);
        bottomPath.lineTo(canvasWidth, 2*canvasHeight);
        bottomPath.lineTo(0, 2*canvasHeight);
        bottomPath.close();
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameNum) {
        pathHelper.addErasePath(lefPath);
        pathHelper.addErasePath(topPath);
        pathHelper.addErasePath(rightPath);
        pathHelper.addErasePath(bottomPath);
        pathHelper.endErase(canvas);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameNum) {
        pathHelper.beginErase( canvas );
    }
}
