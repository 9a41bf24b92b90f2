/*
 * Bends the text left and right along a sine wave that travels downward over its height. init lays
 * a mesh of one column and one row per two pixels of height over the text area and sets waveLength
 * and amplitude; drawWords renders the words into textBitmap, turns the cycle time into a wave
 * shift, and warpMesh moves each vertex's x by the sine at its y. originVerts stays fixed while
 * warpedVerts is rewritten every frame before drawBitmapMesh reads it.
 */
package com.android.anima.scene.textanim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

/**
 * 使用 canvas.drawBitmapMesh() 让文字沿竖直方向呈正弦波形左右弯曲，波形随时间移动。
 */

public class ShearWaveMeshEffect extends TxtAnimBase {
    
    private int  meshRows;  //沿着 文字高度方向 切分的行数
    private int  meshColumns;  //沿着 文字宽度方向 切分的列数
    //网格顶点共 (meshRows+1)(meshColumns+1) 个，按行依次存放各顶点的 (x,y)
    private float[]  originVerts; //原始顶点坐标
    private float[]  warpedVerts; //最终 要显示的顶点坐标
    private Bitmap  textBitmap; //绘制了文字内容的Bitmap
    
    float pi = (float)Math.PI;
    private float waveLength; //波长
    private float amplitude; //振幅大小

    public ShearWaveMeshEffect(TxtTitleParams txtTitleParams, TxtSpiltHelper.TxtInfo txtInfo, int type, float duration) {
        super(txtTitleParams, txtInfo, type, duration);
        new AccelerateDecelerateInterpolator();
    }


    /**
     * 根据波形偏移 waveShift 计算网格顶点的最终坐标：y 不变，x 按 y 处的正弦值偏移。
     */
    private float[] warpMesh(float waveShift) {
        // Reads originVerts each time, so shifts never build up across frames.
        final int width = meshColumns;
        final int height = meshRows;
        float[] oldGroups = originVerts;
        float[] newGroups = warpedVerts;
        
        // 遍历每个网格顶点 (meshRows+1)*(meshColumns+1)
        for (int y = 0; y < height + 1; y++) {
            for (int x = 0; x < width + 1; x++) {
                int segmentIndex = (y * (width + 1) + x) * 2;
                float tx = oldGroups[segmentIndex + 0];  //原始的 x坐标
                float ty =  newGroups[segmentIndex + 1] = oldGroups[segmentIndex + 1];
                // Float % keeps the sign of ty - waveShift, giving phases from -1 to 1. Example:
                // ty 10, waveShift 7, waveLength 28 gives 3/28, sin of 0.67 rad, about 0.62 of
                // amplitude.
                float byOffset =  (ty-waveShift)% waveLength / waveLength; //按波长归一化
                newGroups[segmentIndex + 0] =  tx + (float)(Math.sin(byOffset * 2 * pi) * amplitude);
            }
        }

        return newGroups;
    }


    @Override
    public void init(Canvas canvas) {
        super.init(canvas);
        int canvasWidth = Math.round(info.getTxtShowRectF().width());
        int canvasHeight = Math.round(info.getTxtShowRectF().height());

        // Example: a 57 px high area gives 28 rows, so 29 vertex rows.
        meshRows = canvasHeight/2; //沿着 文字高度方向 切分的行数
        meshColumns = 1; //沿着 文字宽度方向 切分的列数
        // Areas under 2 px high would give 0 rows and an integer division by zero in the
        // coordinates below.
        if (meshRows == 0) {
            meshRows = 1;
        }

        // 顶点数 (meshColumns+1)*(meshRows+1)，用1维数组依次存放，下标 i*2: x坐标，i*2+1: y坐标
        warpedVerts = new float[(meshColumns + 1) * (meshRows + 1) * 2];
        originVerts = new float[(meshColumns + 1) * (meshRows + 1) * 2];

        for (int y = 0, i = 0; y <= meshRows; y++) {
            // Integer arithmetic runs before the float conversion, so inner rows are truncated,
            // while y equal to meshRows lands exactly on canvasHeight.
            float fy = (canvasHeight * y) / meshRows;
            for (int x = 0; x <= meshColumns; x++, i++) {
                float fx = (canvasWidth * x) / meshColumns;
                setMeshPoint(warpedVerts, i, fx, fy); //目标坐标点
                setMeshPoint(originVerts, i, fx, fy); //初始为同 前者
            }
        }

        if (info.mLineList.size() > 0) {
            // 波长取单行高度的1.4倍
            waveLength = 1.4f * (info.getTxtShowRectF().height()/info.mLineList.size());
            // amplitude is 0.3 × index / 8π, about 1.2% of index.
            amplitude = index * 0.3f / (pi * 2*4);
        } else {
            // Without lines there is no line height, so both values come from index alone.
            amplitude = 0.4f * index / (pi * 2*4);
            waveLength = 0.2f * index;
        }
    }


    @Override
    protected void drawWords(Canvas canvas, TextPaint textPaint, float time) {
        float loopTime = time % this.repeatTime;
        // One repeat cycle moves the wave one wavelength; e.g. repeatTime 4 and time 5 give
        // loopTime 1 and a quarter-wavelength shift.
        float offset = waveLength * (loopTime / this.repeatTime);
        int txtShaderMode = this.params.getTxtMaskShaderMode();
        // Only the mask branch draws with the caller's textPaint; the cached bitmap uses a new
        // default TextPaint.
        if (txtShaderMode != 0) {
            // 有文字遮罩时每帧重新生成文字Bitmap
            if (this.textBitmap != null) {
                this.textBitmap.recycle(); //先释放前一个Bitmap资源
            }
            this.textBitmap = renderTextBitmap(textPaint, time);
        } else { 
            // 无文字遮罩时只生成一次，之后复用
            if (this.textBitmap == null) {
                TextPaint tp = new TextPaint();
                this.textBitmap = renderTextBitmap(tp, time);
            }
        }
        // 按变形后的网格顶点绘制文字Bitmap
        canvas.drawBitmapMesh(this.textBitmap, meshColumns, meshRows, warpMesh(offset), 0, null, 0, null);
    }
    private void setMeshPoint(float[] verts, int pointIndex, float x, float y) {
        verts[(pointIndex * 2) + 0] = x;
        verts[(pointIndex * 2) + 1] = y;
    }


    //按给定的TextPaint，将全部文字逐词绘制到一张与文字区域等大的Bitmap上
    private Bitmap renderTextBitmap(TextPaint textPaint, float time) {
        // Same size as the area the mesh spans in init.
        Bitmap bitmapText = Bitmap.createBitmap(Math.round(this.info.getTxtShowRectF().width()),
                Math.round(this.info.getTxtShowRectF().height()), Bitmap.Config.ARGB_8888);
        //生成此bitmap专用的canvas
        Canvas bitmapCanvas = new Canvas(bitmapText);
        for (TxtSpiltHelper.Line line : this.info.mLineList) {
            for (TxtSpiltHelper.OneWord word : line.words) {
                drawWord(word, bitmapCanvas, textPaint, time);
            }
        }
        return bitmapText;
    }


}
