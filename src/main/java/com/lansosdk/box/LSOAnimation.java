package com.lansosdk.box;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *所有Animation动画的基类
 *  LSOLayer和LSOAnimation都有渲染的几个阶段, 但两者不同;
 *        LSOLayer每个阶段执行一次; LSOAnimation每个阶段执行多次.
 *        例如:LSOLayer渲染开始前, 仅调用一次beginDraw(), 而LSOAnimation每个动画Animation开始前, 都会执行一次渲染,如果有三个动画特效, 每个都会调用一次;
 *
 *
 */
public abstract class LSOAnimation extends ManagedResource  {

    protected long startUs = 0;
    protected long durationUs;

    private long endUs = 0;
    private boolean holdLastFrame = false;

    private AtomicBoolean active =new AtomicBoolean(false);

    /**
     * endUs uses durationUs as it is now; set durationUs first, since later changes do not move
     * endUs.
     */
    protected final void setStartUs(long startUs){
        this.startUs = startUs;
        this.endUs = startUs + durationUs;
    }

    protected final void activate(){
        active.set(true);
    }
    protected void deactivate(){
        active.set(false);
    }
    /**
     * Both ends are inclusive. With start 1000000 and duration 500000, it is active from 1000000
     * to 1500000 us; holdLastFrame keeps it active after the end.
     */
    protected final boolean isActiveAt(final long currentTimeUs){
         return currentTimeUs >= this.startUs && (this.holdLastFrame || currentTimeUs <= this.endUs);
    }

    protected final boolean isActive(){
        return this.active.get();
    }


    /**返回渲染效果的最终纹理ID<br>
     * @param textureId 原始层使用到的纹理ID
     * @param top 被渲染的图层
     * @param currentTimeUs 当前的渲染的时间, 单位微秒;
     * @return 返回经过渲染后的纹理ID
     */
    public abstract int draw(int textureId, Layer top, long currentTimeUs);


    protected void onDrawUnsupported(int viewWidth, int viewHeight, int x, int y){
        LSOLog.d("LSOAnimation not call");
    }

    /**设置该图层是否停留显示到最后一帧<br>
     *参考LSOLayer内的同名函数 <br>
     * @param holdLastFrame 否则该渲染图层到了最后一帧后, 将不再渲染, 将使用底部图层继续渲染. <br>
     */
    public void setHoldLastFrameEffect(boolean holdLastFrame){
        this.holdLastFrame = holdLastFrame;
    }
}
