/*
 * Draws each word shrinking from an enlarged size to normal while a note bitmap spins along an arc
 * toward the next word and two spark particles fly outward from it. prepare must run before
 * drawing. It converts design sizes to canvas units through scene.getRealWidth, reads the word
 * count, and stores each word's neighbour width in nextTxtWidth, which computeRect uses for the
 * note's horizontal travel. drawWord scales the glyph, fades the text paint in at the scene start,
 * and moves the particles of a NoteGroup it creates for the word on its first draw. onWordDrawn
 * draws the note for every word except the last.
 */
package com.android.anima.scene.text.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtSpiltHelper.Line;
import com.android.anima.model.TxtSpiltHelper.OneWord;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.ArrayList;
import java.util.Random;

public class NoteFlyEffect extends TextEffect {
    private Paint paint;
    private float spread;
    private float lift;
    private float swing;
    private AccelerateDecelerateInterpolator accelInterpolator;
    private DecelerateInterpolator decelInterpolator;
    /**
     * Keyed by word.wordIndex; an entry is built on a word's first drawWord call and then reused,
     * so its random particle paths stay fixed for the whole animation.
     */
    private SparseArray<NoteGroup> groups;
    private Random random;
    private int wordCount;
    private Bitmap noteBitmap;
    private Bitmap sparkBitmap;
    private float blockWidth , blockHeight, noteWidth, noteHeight;
    /**
     * Scale a word is drawn at when its progress first turns positive; drawWord interpolates from
     * this down to 1.
     */
    private float minScale = 1.36f;
    private float startFrame;
    private float fadeFrames;
    private float lifeFrames;

    public NoteFlyEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        startFrame = scene.style4.getTimeDelayFrame() - scene.style4.timeAdvanceShow;//淡入起始帧
        // Fade-in length is 0.3 × 60 = 18 frames and particle lifetime is 0.5 × 60 = 30 frames.
        fadeFrames = 0.3f * 60;
        lifeFrames = 0.5f * 60;
        this.groups = new SparseArray<>();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
        this.random = new Random();
        this.accelInterpolator = new AccelerateDecelerateInterpolator();
        this.decelInterpolator = new DecelerateInterpolator();
        //载入音符图片
        Resources r = SceneManager.GlobalAppContext.getResources();
        this.noteBitmap = BitmapFactory.decodeResource(r,R.drawable.kadian_note_1);
        this.sparkBitmap = BitmapFactory.decodeResource(r,R.drawable.kadian_note_2);
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // Particles travel up to 150 design units both sideways and vertically, and the note's arc
        // rises 36, all converted to canvas units.
        this.spread = scene.getRealWidth(150f);
        this.lift = scene.getRealWidth(150f);
        this.swing = scene.getRealWidth(36f);
        this.wordCount = scene.txtInfo.getTotalCnCount();
        this.blockWidth = this.blockHeight = scene.getRealWidth(30f);
        this.noteWidth = this.noteHeight = scene.getRealWidth(20f);
        // Each word's nextTxtWidth becomes the width of the next word on the same line, or its own
        // width at a line end, so a note there travels exactly one own-width to the right.
        for(Line line :txtInfo.mLineList){
            for(int i=0,j=line.words.size();i<j;i++){
                OneWord word = line.words.get(i);
                OneWord nextWord = null;
                if(i+1<j){
                    nextWord = line.words.get(i+1);
                }
                if(nextWord!=null){
                    word.nextTxtWidth = nextWord.txtWidth;
                }else{
                    word.nextTxtWidth = word.txtWidth;
                }
            }
        }
    }

    @Override
    public void onWordDrawn(Canvas canvas, OneWord word, TextPaint paint, int i, float progress, int frame, float frameCount) {
        // Returns for words whose animation has not started, for frames past i + frameCount, and
        // for any wordIndex at or beyond wordCount − 1, so the final word gets no note.
        if (progress <= 0 || frame > (i + frameCount)|| word.wordIndex>=wordCount-1) {
            return;
        }
            //绘制音符
            this.paint.setAlpha(255);
            RectF rect = computeRect( word,progress);

            canvas.save();
            // One full turn over the word's progress, about the note's own centre; save/restore
            // keeps the rotation from reaching later drawing.
            canvas.rotate(360 * progress, rect.centerX(), rect.centerY());
            canvas.drawBitmap(this.noteBitmap, null, rect, this.paint);
            canvas.restore();
    }

    /**
     * Horizontally the box slides from the word centre by progress × (half this width + half the
     * next width), so it lands on the next word's centre when the two abut. Vertically it follows
     * a hump of height swing.
     */
    private RectF computeRect( OneWord word,float progress) {
        float ratio;
        float swingOffset;
        ratio = accelInterpolator.getInterpolation(progress);
        if(word.wordIndex==wordCount-1){
            //末尾随着空格飞出
            swingOffset = decelInterpolator.getInterpolation(progress)* -swing*1.2f;
        }else{
            // The interpolator gives 0.5 at input 0.5 and rises monotonically, so this test splits
            // at progress 0.5. The first half maps inputs 0.5→1 to offsets 0→−swing, and the
            // second half maps 0→0.5 to −swing→0. At progress 0.25 the offset is (0.854 −
            // 0.5)·2·−swing ≈ −0.71·swing, which is above the centre because negative y is up.
            if(ratio<=0.5f){
                swingOffset = (accelInterpolator.getInterpolation(progress+0.5f)-0.5f)*2*-swing;
            }else{
                swingOffset = (1-accelInterpolator.getInterpolation(progress-0.5f)*2)*-swing;
            }
        }

        float xDes;

        if(word.wordIndex==wordCount-1){
            // The last-word branch travels half its own width plus a third of oneWordWidth instead
            // of reaching toward a neighbour.
            xDes = (word.getWordShowRectF().centerX() + (word.txtWidth/2f+ txtInfo.oneWordWidth /3f)*progress)-blockWidth/2f;
        }else{
            xDes = (word.getWordShowRectF().centerX() + (word.txtWidth/2f+ word.nextTxtWidth /2f)*progress)-blockWidth/2f;
        }

        // yDes is the box bottom, so adding half the height centres the box vertically on the
        // swung point.
        float yDes = word.getWordShowRectF().centerY()+swingOffset+blockHeight / 2f;
        return new RectF(xDes, yDes-blockHeight, blockWidth+xDes, yDes);
    }

    @Override
    public void drawWord(Canvas canvas, OneWord word, TextPaint paint, int i, float progress, int frame, float frameCount) {
        // Alpha goes from 30 at startFrame to 255 at startFrame + fadeFrames; 9 frames in gives
        // 9·225/18 + 30 = 142.
        if(frame<startFrame+fadeFrames){
            paint.setAlpha((int) ((frame-startFrame)*225/fadeFrames+30));
        }
        // The frame index i is passed to fillParticles as the particles' start time.
        NoteGroup noteGroup = groups.get(word.wordIndex);
        if(noteGroup==null){
            noteGroup = new NoteGroup();
            noteGroup.fillParticles(word,i,frameCount);
            groups.put(word.wordIndex,noteGroup);
        }
        float fraction = progress;//当前字缩小的比例
        // Before the animation the word draws unscaled. While frame ≤ i + frameCount it is scaled
        // about its centre by 1.36 − 0.36·progress, e.g. 1.18 at progress 0.5. Once that frame is
        // passed with positive progress, neither branch draws the glyph here.
        if(fraction<=0){
            scene.drawWordPlain(canvas,paint,word,scene.style4);
        }else if(frame<=(i + frameCount)){
            //根据动作状态绘制出对应的词条
            fraction = minScale+(1-minScale)*fraction;
            canvas.save();
            canvas.scale(fraction,fraction,word.getWordShowRectF().centerX(),word.getWordShowRectF().centerY());
            scene.drawWordPlain(canvas,paint,word,scene.style4);
            canvas.restore();
        }

        //绘制粒子
        if(progress>0){
            // Each particle moves in a straight line from start to end over its lifetime and stops
            // being drawn once frame reaches endTime.
            for(NoteArc noteArc : noteGroup.particles){
                if(frame<noteArc.endTime){

                    float localProgress = (frame-noteArc.startTime)/(noteArc.endTime-noteArc.startTime);
                    float x = noteArc.startX+(noteArc.endX- noteArc.startX)*localProgress;
                    float y = noteArc.startY+(noteArc.endY- noteArc.startY)*localProgress;
                    // Over the last quarter of its life the alpha drops 880 per unit of progress,
                    // from 255 at 0.75 to 35 at 1.0.
                    if(localProgress>0.75f){
                        this.paint.setAlpha((int) (255-(localProgress-0.75f)*4*220));
                    }else{
                        this.paint.setAlpha(255);
                    }
                    canvas.drawBitmap(sparkBitmap,null,new RectF(x-noteWidth/2f,y-noteHeight/2f,x+noteWidth/2f,y+noteHeight/2f),this.paint);
                }
            }
        }
    }

    @Override
    public boolean loadStyles() {
        return true;
    }
    /**
     * One spark's straight path, with positions in canvas units and times in frames.
     */
    class NoteArc {
        public float startX;
        public float startY;
        public float startTime;
        public float endTime;
        public float endX;
        public float endY;
    }

    class NoteGroup {
        //现状是只有两个粒子
        public ArrayList<NoteArc> particles;

        /**
         * Starts both particles at random points inside the word's rectangle. Each moves outward
         * on the side of the centre it began on by 0.2–1.0 × spread; a start exactly on the centre
         * goes left. The first ends 0.5–1.0 × lift lower and the second the same range higher.
         */
        public void fillParticles( OneWord word,int second, float frameCount) {
            particles = new ArrayList<>();
            for (int i = 0; i < 2; i++) { //两颗
                NoteArc p = new NoteArc();
                p.startTime = second;
                p.endTime = p.startTime + lifeFrames;
                p.startX = word.getWordShowRectF().centerX() + (random.nextFloat() - 0.5f) * word.getWordShowRectF().width();
                p.startY = word.getWordShowRectF().centerY() + (random.nextFloat() - 0.5f) * word.getWordShowRectF().height();
                if (p.startX > word.getWordShowRectF().centerX()) {	//右侧
                    p.endX = p.startX + (0.2f + 0.8f * random.nextFloat()) * spread;
                } else {
                    p.endX = p.startX - (0.2f + 0.8f * random.nextFloat()) * spread;
                }
                if ( 0 == i) {
                    p.endY = p.startY + (0.5f + 0.5f * random.nextFloat()) * lift;
                } else {
                    p.endY = p.startY - (0.5f + 0.5f * random.nextFloat()) * lift;
                }
                particles.add(p);
            }
        }
    }
}
