/*
 * Base for decorators that wrap another step's DrawAdapter and add drawing around it. Each draw
 * call records the canvas size on the first frame, then runs beforeDraw, the wrapped adapter
 * (unless a subclass vetoes it for that frame) and afterDraw. The recorded width and height feed
 * the scaling helpers, which stay at zero until the first draw. onDestroy walks down through
 * wrapped adapters that are themselves decorators, so a chain of decorators tears down as one.
 */
package com.android.anima.decorate.interfaces;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.DrawAdapter;
import com.android.anima.utils.AnimationMath;

/**
 * <pre>
 *
 *  使用装饰类的功能说明:
 *      1.在绘制方法周围加入要装饰的"命令"
 *      2.当播放特效或其他命令进行修饰的时候，可按需覆盖重写draw方法
 * </pre>
 */
public abstract class AniDecorateAdapter implements DrawAdapter, IInterceptDraw
{
     /**
      *
      *  是否初始化,为了按需进行比列设置
      *
      */
     protected boolean  isInit             = false;
     protected float    canvasWidth;             // 记录画布宽度
     protected float    canvasHeight;            // 记录画布的高度
     protected DrawAdapter poxyAdapter;             // 通过直接设置AnimationStep对象，做到增强AnimationStep的目的
     protected AnimationStep aniDrawable;
     protected AnimationStep originalDrawable;     // 原有的步骤对象
     /**
      * Set together with originalDrawable by setOriginalDrawable; onDestroy also cascades into it
      * when it is a decorator.
      */
     protected DrawAdapter originalAdapter;
     public AniDecorateAdapter(AnimationStep aniDrawable){
         this.aniDrawable=aniDrawable;
         // The step must be non-null, since its adapter is read immediately; the adapter reference
         // is kept from this moment on.
         this.poxyAdapter =aniDrawable.getDrawAdapter();
     }

    /**
     *  draw方法的抽象,为了在draw方法调用前, {@link #beforeDraw(Canvas, Paint, int)},调用后
     *  {@link #afterDraw(Canvas, Paint, int)}好做到装饰
     *
     */
    @Override
    public void draw(Canvas canvas,Paint paint,int index){
        // Lazy size capture: the canvas is only known at draw time, so scaling helpers return
        // zero-based results before the first frame.
        if (!isInit){
            isInit=true;
            initOnce(canvas);
        }
        beforeDraw(canvas,paint,index);
        // With a null adapter this class only draws what beforeDraw and afterDraw add.
        if (poxyAdapter!=null && isDrawProxyAdapter(index)){  // 如果poxyAdapter==null poxy会变成装饰的作用
            poxyAdapter.draw(canvas,paint,index);
        }
        afterDraw(canvas,paint,index);
    }

    public boolean isDrawProxyAdapter(int index) {
        // Default lets the wrapped adapter draw on every frame; subclasses can return false to
        // hide it on chosen frames while keeping the before/after hooks.
        return true;
    }

    /**
     *  当前绘图宽度的最大值
     */
    public float getMaxSideWidth(float realWidth){
        // Scales against the longer canvas side: a 720x1280 canvas uses getRealHeight (height
        // 1280), a 1280x720 canvas uses getRealWidth. A square canvas takes the width branch.
        return canvasWidth<canvasHeight?getRealHeight(realWidth):getRealWidth(realWidth);
    }

    public float getMaxSideWidth(){
        return canvasWidth>canvasHeight? canvasWidth: canvasHeight ;
    }

    /**
     *  当前绘图最小宽度的最小值,和getMaxSideWidth()对应
     */
    public float getMinSideWidth(float realWidth){
     // Mirror of getMaxSideWidth(float): scales against the shorter side. A square canvas also
     // takes the width branch.
     return canvasWidth>canvasHeight?getRealHeight(realWidth):getRealWidth(realWidth);
    }

    public float getMinSideWidth(){
        return  canvasWidth>canvasHeight? canvasHeight:canvasWidth;
    }

    /**
     *  获取真实高度比例设置 初始化完毕之后才能使用
     */
    public float getRealHeight(float realHeight){
         return AnimationMath.scaleWidth(realHeight,canvasHeight);
    }

    /**
     *   获取真实宽度比例设置
     */
    public float getRealWidth(float realWide){
         return AnimationMath.scaleHeight(realWide,canvasWidth);
    }

    /**
     *  设置原始可以绘制的对象
     */
    protected void setOriginalDrawable(AnimationStep drawable){
           if (drawable!=null){
               this.originalDrawable=drawable;
               this.originalAdapter = drawable.getDrawAdapter();
           }
    }

    protected void initOnce(Canvas canvas){
        // Read once per decorator instance, guarded by isInit in draw.
        this.canvasHeight=(float) canvas.getHeight();
        this.canvasWidth=(float) canvas.getWidth();
    }

    public boolean isFullScreen(){
        // True only when the canvas is strictly taller than wide; a square canvas returns false.
        return   canvasHeight>canvasWidth;
    }

    /***
     *   当释放AnimationStep的时候，调用poxy中的AnimationStep也可以释放，防止内存泄漏
     */
    public void onDestroy(){
        DrawAdapter proA = poxyAdapter;
        if (proA!=null){
            // Only decorators are cascaded into; a plain adapter is left alone.
            if (proA instanceof AniDecorateAdapter)
                ((AniDecorateAdapter)proA).onDestroy();
        }
        if (originalAdapter!=null && originalAdapter instanceof  AniDecorateAdapter){
            ((AniDecorateAdapter)originalAdapter).onDestroy();
        }
    }
}
