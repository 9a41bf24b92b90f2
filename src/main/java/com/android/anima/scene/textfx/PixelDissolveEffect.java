/*
 * Breaks a word into single-pixel particles that scatter briefly and then vanish, row by row from
 * top to bottom. On the first animated frame the word is rendered into an offscreen bitmap. Each
 * non-transparent pixel becomes a particle with a start frame set by its row plus random jitter,
 * and a small random target. Each frame a particle is drawn at its spot until its start, then
 * moved toward its target for trailLength frames, then dropped. Once the window ends the word's
 * particle list is removed; before the animation starts the word is drawn normally.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.model.TxtSpiltHelper;

import java.util.ArrayList;
import java.util.Random;

/**
 * 像素消散效果
 */

public class PixelDissolveEffect extends WordEffect {
    /**
     * Starts at 30 frames; buildPixels resets it to trailLength + jitter = 25.2, which lengthens
     * drawAnimated's window past preLen.
     */
    private float maxHeight = 30;//像素动画额外持续的帧数
    /**
     * Particle lists keyed by wordIndex, built lazily and removed once the window ends.
     */
    private SparseArray<ArrayList<PixelParticle>> pixelsByWord= new SparseArray<>();
    Random random = new Random();
    float trailLength = 18f;//像素移动持续的帧数
    float jitter = 7.2f;//像素开始移动时间的随机范围

    public PixelDissolveEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
    }
    /**
     * One opaque pixel of the rendered word. startY and currentY hold frame numbers, not
     * coordinates.
     */
    class PixelParticle {
        public float posX, posY;
        public float targetX, targetY;//像素最后的位置
        public float pixelWidth, pixelHeight;
        public int color;
        public float startY;//该行像素开始移动的基准帧
        public float currentY;//像素实际开始移动的帧

        public PixelParticle(int color, float x, float y, float width, float height,int column,int row , float startY) {
            this.posX = x;
            this.posY = y;
            this.color = color;
            this.pixelWidth = width;
            this.pixelHeight = height;
            this.startY = startY;
            this.currentY = startY;
        }

        //按当前帧绘制像素
        public void drawPixel(Canvas canvas, TextPaint paint, float curFrame, int alpha) {
            //像素动画未开始
            if (currentY >= curFrame) {
                // The paint is reset so the point is drawn with only the pixel's color, at the
                // default stroke width.
                paint.reset();
                paint.setColor(color);
                canvas.drawPoint(posX, posY, paint);
            } else if (currentY < curFrame && curFrame <= currentY + trailLength) {
                //执行像素动画
                float offsetX = (curFrame - currentY + 1) * (targetX - posX) / trailLength;
                // The fraction moved is (elapsed + 1) / trailLength, so the frame after the start
                // moves 2/18 of the way. Once more than trailLength frames have passed, nothing is
                // drawn.
                float offsetY = (curFrame - currentY + 1) * (targetY - posY) / trailLength;
                paint.reset();
                paint.setColor(color);
                canvas.drawPoint(posX + offsetX, posY + offsetY, paint);
            }
        }
        //抖动
        public void scatter(float baseY){
            //像素最大移动距离
            float step=Math.min(pixelWidth,pixelHeight)*0.8f;
            // Each direction and fraction is then replaced by one of the seven presets below,
            // since the switch covers every mode.
            int left=random.nextInt(2);
            int up=random.nextInt(2);
            int mode=random.nextInt(7);//7种像素运动方式
            float localX=random.nextFloat();
            float localY=random.nextFloat();
            switch (mode){
                case 0:
                    localX=0.4f;
                    localY=0.6f;
                    up=0;
                    left=0;
                    break;
                case 1:
                    localX=0.0f;
                    localY=0.2f;
                    up=1;
                    left=1;
                    break;
                case 2:
                    localX=0.4f;
                    localY=0.6f;
                    up=1;
                    left=1;
                    break;
                case 3:
                    localX=0.4f;
                    localY=0.6f;
                    up=0;
                    left=1;
                    break;
                case 4:
                    localX=0.4f;
                    localY=0.6f;
                    up=1;
                    left=0;
                    break;
                case 5:
                    localX=0.0f;
                    localY=0.3f;
                    up=1;
                    left=1;
                    break;
                case 6:
                    localX=0.0f;
                    localY=0.3f;
                    up=0;
                    left=1;
                    break;
            }
            // Halved fractions times step; step is 0.8 of the word's shorter side, because the
            // constructor receives txtWidth and txtHeight. For a 40×60 word, step is 32, so mode 0
            // targets 6.4 right and 9.6 down.
            localX=localX/2;
            localY=localY/2;
            if (left==1) {
                targetX = posX - localX * step;
            }else{
                targetX = posX + localX * step;
            }
            if (up==1) {
                targetY = posY - localY * step;
            }else{
                targetY = posY + localY * step;
            }
            // Mode 0 starts jitter to 2 × jitter frames early, but never before baseY, the window
            // start. Mode 1 starts as late, and the rest up to jitter frames late.
            if (mode==0) {
                currentY = startY - jitter - (random.nextFloat() * jitter);
                if (currentY < baseY) {
                    currentY = baseY;
                }
            }else if (mode==1){
                currentY = startY + jitter + (random.nextFloat() * jitter);
            }else{
                currentY = startY + (random.nextFloat() * jitter);
            }
        }
    }

    /**
     * Renders the word at full alpha into a bitmap sized to its rounded text box. Each non-zero
     * pixel becomes a particle whose base frame comes from its row. The caller's alpha is restored
     * before returning.
     */
    private void buildPixels(TxtSpiltHelper.OneWord oneWord, TextPaint paint, float wStart, float preLen){
        int alpha = paint.getAlpha();
        paint.setAlpha(255);
        int w=(int) (oneWord.txtWidth+0.5f);
        int h = (int) (oneWord.txtHeight+0.5f);
        if (w<=0||h<=0){//宽高为0时无法创建位图
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        // Shifts the word so the top-left of its text box, at (drawX, bottomY - txtHeight), lands
        // on the bitmap origin.
        canvas.translate(-oneWord.drawX,-oneWord.bottomY+oneWord.txtHeight);
        this.host.drawWord(canvas,paint,oneWord);
        canvas.restore();
        paint.setAlpha(alpha);

        ArrayList<PixelParticle> pixels=new ArrayList<>();
        maxHeight=trailLength+jitter;
        for (int i=0;i<h;i++){
            // Row i's base frame. With wStart 100, preLen 20 and h 40, row 0 gets 100.5 and row 39
            // gets 120.
            float stopY = wStart+preLen*(i+1)/h;
            for (int j = 0; j < w; j++) {
                int color = bitmap.getPixel(j, i);
                if (color==0){
                    continue;
                }
                // Screen position maps back from bitmap coordinates, with x shifted one pixel
                // right.
                PixelParticle pixel = new PixelParticle(color, oneWord.drawX +j+1, oneWord.bottomY-oneWord.txtHeight + i,oneWord.txtWidth,oneWord.txtHeight,j,i, stopY);
                pixel.scatter(wStart);
                pixels.add(pixel);
            }
        }
        pixelsByWord.put(oneWord.wordIndex,pixels);
        bitmap.recycle();
    }

    @Override
    public void drawAnimated(Canvas canvas,TxtSpiltHelper.OneWord oneWord,TextPaint paint,int preIn,float preProgress,int curFrame,float preLen){
        // Animates only after the word's progress has begun, and until preLen plus maxHeight
        // frames past preIn.
        if (preProgress>0&&curFrame<preIn+preLen+maxHeight) {
            ArrayList<PixelParticle> pixels = pixelsByWord.get(oneWord.wordIndex);
            if (pixels==null){
                buildPixels(oneWord,paint,preIn,preLen);
                pixels = pixelsByWord.get(oneWord.wordIndex);
            }
            int a=paint.getAlpha();
            if (pixels!=null) {
                for (PixelParticle pixelParticle : pixels) {
                    pixelParticle.drawPixel(canvas, paint, curFrame, a);
                }
            }
            paint.setAlpha(a);
        }else{
            // Past the window the cached particles are freed; before progress starts the word is
            // drawn whole.
            if (preProgress>0) {
                pixelsByWord.remove(oneWord.wordIndex);
            }else{
                this.host.drawWord(canvas,paint,oneWord);
            }
        }

    }
}
