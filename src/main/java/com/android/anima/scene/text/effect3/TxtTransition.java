/*
 * Base for the per-word text transitions. create picks a subclass from the style's txtTransStyle
 * code, and the shared draw cycle calls startText, startWord, endWord and endText. A started flag
 * makes the subclass's prepare run once, lazily, on whichever of startText or startWord comes
 * first, so subclasses must call super before reading the frames prepare fills in. buildMatrix
 * builds a 3D-rotation matrix with a lazily created Camera.
 */
package com.android.anima.scene.text.effect3;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;

import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

/**
 * 行进出和字进出都在这里处理，
 *
 */
public abstract class TxtTransition {

    /**
     * 文字框对象
     */
    protected TxtSpiltHelper.TxtInfo txtInfo;

    /**
     * Created on the first buildMatrix call and reused after that.
     */
    Camera camera;

    /**
     * 持续时间
     */
    protected int duration;

    /**
     * 所属的文字场景
     */
    protected TxtSceneDrawer scene;
    /**
     * Set once; later calls never rerun prepare.
     */
    private boolean started=false;

    public TxtTransition(TxtSceneDrawer owner,final TxtSpiltHelper.TxtInfo txtInfo,int duration){

        this.txtInfo=txtInfo;
        this.scene=owner;
        this.duration=duration;

    }

    public static TxtTransition create(TxtSceneDrawer owner, ShotTxtAppStyle style,final TxtSpiltHelper.TxtInfo txtInfo,int duration){
        TxtTransition transition=null;
        // Codes 4 to 19 map to a transition; any other code returns null, which
        // TxtAnimComposite.create accepts when an effect exists.
        switch (style.txtTransStyle){
            case 4: transition=new PulseTransition(owner,txtInfo,duration);break;
            case 5: transition = new RotateFadeEffect(owner,txtInfo,duration);break;
            case 6: transition= new SlideTransition(owner,txtInfo,duration);break;
            case 7: transition= new LinearScaleTransition(owner,txtInfo,duration);break;
            case 8: transition= new ReverseScaleTransition(owner,txtInfo,duration);break;
            case 9: transition= new ScaleTransition(owner,txtInfo,duration);break;
            case 10: transition = new RadialGlowEffect(owner, txtInfo, duration);
                break;
            case 11: transition = new LinearSweepEffect(owner, txtInfo, duration);
                break;
            case 12: transition = new GradientWipeEffect(owner, txtInfo, duration);
                break;
            case 13: transition = new SpotlightEffect(owner, txtInfo, duration);
                break;
            case 14: transition = new FlipEffect(owner, txtInfo, duration);
                break;
            case 15: transition = new SlideEffect(owner, txtInfo, duration);
                break;
            case 16: transition = new ScatterEffect(owner, txtInfo, duration);
                break;
            case 17: transition = new BounceRevealEffect(owner, txtInfo, duration);
                break;
            case 18: transition = new WordFlipEffect(owner, txtInfo, duration);
                break;
            case 19: transition = new WordBounceEffect(owner, txtInfo, duration);
                break;
            default: break;
        }
        return transition;
    }


    public void startText(Canvas canvas,TextPaint textPaint,int frameOfLayer){
        if(started==false){
            started=true;
            // Same guard as startWord, so a caller that skips startText still gets prepare.
            prepare(canvas);
        }
    }

    /**
     * No-op by default; subclasses that change shared paint state in startText reset it here.
     */
    public void endText(Canvas canvas,TextPaint textPaint,int frameOfLayer){

    }



    public abstract void prepare(Canvas canvas);

    /**
     * 将绘制指定到某个ONEWORD 个子类在这里重写
     * @return 返回true 表示当前frame可以绘制这个词汇，否则当前词汇直接跳过
     */
    public boolean startWord(Canvas canvas, TxtSpiltHelper.OneWord mLastWord, TextPaint textPaint, int frameOfText) {
        if(started==false){
            started=true;
            prepare(canvas);
        }
        // The base always allows drawing; subclasses narrow this to their windows.
        return true;
    }

    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord mLastWord, TextPaint textPaint, int currentFrame) {

    }

    /**
     * 构造一个当前物体的矩阵
     * @param palstanceX 绕X轴旋转角度
     * @param palstanceY 绕Y轴旋转角度
     * @param palstance_Z 绕Z轴旋转角度
     * @param baseX 旋转基点x
     * @param baseY 旋转基点y
     * @return 旋转矩阵
     */
    public Matrix buildMatrix(float palstanceX, float palstanceY, float palstance_Z,float baseX,float baseY) {
        Matrix m=new Matrix();
        if(camera==null){
            camera=new Camera();
        }
        // The save and the restore below undo the rotations, so repeated calls do not stack them
        // on the shared camera.
        camera.save();
        if(palstanceX!=0){
            camera.rotateX(palstanceX);
        }
        if(palstanceY!=0){
            camera.rotateY(palstanceY);
        }
        if(palstance_Z!=0){
            camera.rotateZ(palstance_Z);
        }
        camera.getMatrix(m);
        // Translating by minus the base point before the camera transform and back after makes the
        // rotation pivot on (baseX, baseY).
        m.preTranslate(-baseX, -baseY);
        m.postTranslate(baseX,baseY);
        camera.restore();
        return m;
    }
}
