/*
 * Drives a composition preview on its own thread. setup() starts run(), which builds an EGL
 * context on the given Surface and signals setupDone, then waits until startPreview() clears
 * previewPending. It then prepares the video, asset and MV layers and enters a frame loop that
 * reads a PlaybackClock and draws every layer through LayerShader. Caller threads steer the loop
 * through shared atomic flags: pause and resume change playing and the clock, the step and seek
 * methods set currentTimeUs with seekRequested and seekFinished, and cancel() sets cancelRequested
 * so the loop frees layers, audio and EGL. Size and layers must be set before startPreview(),
 * because run() reads them when preparing.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.GLES20;
import android.view.Surface;

import ae.model.composition.CompositionConfig;
import ae.model.layer.asset.AssetEntry;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AE合成的渲染和预览
 */
public class LSOAexCompositionRunnable extends RenderTaskBase implements Runnable {


    private Context context;

    /**
     * Monitor shared by awaitSetup(), waitForRenderFinished() and the two signal methods; every
     * wait on it uses a 200 ms timeout.
     */
    final Object lock = new Object();

    /**
     * Set by signalFrameReady() when run() ends, normally or through the error path; consumed and
     * reset by waitForRenderFinished().
     */
    volatile boolean frameReady = false;

    /**
     * True once run() has either built its GL state or failed; setup() blocks on it through
     * awaitSetup(), and volatile makes the write visible to that wait loop.
     */
    private volatile boolean setupDone = false;
    /**
     * Value returned by setup() and startPreview(): true only when the window surface was valid
     * and the shader init finished without an exception.
     */
    private boolean prepared = false;
    /**
     * Set by cancel(); the frame loop checks it first on each pass and does the teardown on the
     * render thread, which owns the GL context.
     */
    private AtomicBoolean cancelRequested = new AtomicBoolean(false);

    private Surface surface = null;

    private int drawPadWidth;
    private int drawPadHeight;

    private EglCore eglCore;
    private EglWindowSurface windowSurface;

    /**
     * Handed to the clock only when the loop starts, so changing it afterwards has no effect on a
     * running preview.
     */
    private boolean previewLooping = true;
    /**
     * Composition length from addSecondLayer(); addAudioAsset() compares audio length against it,
     * so it is 0 until that call.
     */
    private long durationUs;
    private int frameCount;
    /**
     * True from setup() until the loop returns or cancel() clears it; setup() refuses to start a
     * second thread while it is set, and cancel() only acts while it is set.
     */
    private AtomicBoolean running=new AtomicBoolean(false);


    private boolean frameDirty;

    /**
     * Default of 25 fps gives 1000000 / 25 = 40000 µs between frames; addSecondLayer() replaces it
     * with the config's frame rate.
     */
    private long frameIntervalUs = 1000000L / 25;

    private PlaybackClock clock;
    private Thread runThread;


    /**
     * At most one player; addAudioAsset() refuses a second one.
     */
    private AudioPlayer2 audioPlayer=null;

    //-----------------定义内部的动画图层--------------------
    private ArrayList<AssetLayer> assetLayers=new ArrayList<>();

    /**
     * Raw list of AssetEntry objects from the config; run() turns each entry into one AssetLayer
     * at the current pad size.
     */
    private ArrayList layerAssets = null;
    private AEVideoLayer firstLayer=null;
    private MvLayer mvLayer = null;

    /**
     * True until startPreview(); run() polls it after setup so that layers are prepared only once
     * a preview is requested.
     */
    private AtomicBoolean previewPending = new AtomicBoolean(true);
    /**
     * Time in µs of the last drawn or requested frame; written by the loop on the render thread
     * and by the step and seek methods on caller threads.
     */
    private long currentTimeUs = 0;
    /**
     * While true the loop ignores the clock and only draws requested frames; it stays set until
     * resumePreview() clears it.
     */
    private AtomicBoolean seekRequested = new AtomicBoolean(false);
    /**
     * False while a requested frame has not been drawn yet; the step and seek methods reject new
     * requests until the loop sets it back to true.
     */
    private AtomicBoolean seekFinished = new AtomicBoolean(true);


    private AtomicBoolean playing = new AtomicBoolean(false);

    /**构造函数
     * @param ctx 要使用到的类 Context.
     */
    public LSOAexCompositionRunnable(Context ctx) {
        context = ctx;
    }


    /**
     * 等待渲染线程结束, 由释放线程调用.
     */
    void waitForRenderFinished() {
        // The flag is cleared only after the wait, so a signal sent before this call still ends
        // it. The 200 ms timeout re-checks the flag, so a notify sent before the wait began cannot
        // block the caller forever. Interrupts are swallowed and the loop continues.
        synchronized (lock) {
            while (!frameReady) {
                try {
                    lock.wait(200);
                } catch (InterruptedException ie) {
                }
            }
        }
        frameReady = false;
    }

    /**
     * Blocks the setup() caller until run() calls signalSetupDone(), which happens on success and
     * in the error path alike.
     */
    private void awaitSetup() {
        synchronized (lock) {
            while (!setupDone) {
                try {
                    lock.wait(200);
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    /**
     * Runs on the render thread; each pass handles cancel first, then a pending seek, then
     * clock-driven playback. It returns only through the cancel branch; an exception propagates to
     * run().
     */
    private boolean runPreviewLoop() throws Exception {
        // Publishes the composition length to the base class field before the clock starts.
        totalDurationUs = durationUs;

        clock = new PlaybackClock();
        clock.setDurationUs(durationUs);
        clock.setLooping(previewLooping);

        running.set(true);
        playing.set(true);

        while (true) {


                // Layers, audio and EGL objects are released here because they belong to this
                // thread's GL context; the EGL references are nulled after release.
                if (cancelRequested.get()) {
                    playing.set(false);
                    if(firstLayer!=null){
                        firstLayer.releaseLayer();
                    }
                    if(layerAssets!=null){
                        for(AssetLayer layer:assetLayers){
                            layer.releaseLayer();
                        }
                    }
                    if(mvLayer !=null){
                        mvLayer.releaseLayer();
                    }
                    assetLayers.clear();

                   if(audioPlayer!=null){
                       audioPlayer.release();
                   }

                    if(windowSurface!=null){
                        windowSurface.release();
                        windowSurface=null;
                    }
                    if(eglCore!=null){
                        eglCore.release();
                        eglCore=null;
                    }
                    return true;
                }

                // In seek mode the requested frame is drawn once and seekFinished is set; later
                // passes skip drawing until resumePreview() clears seekRequested.
                if (seekRequested.get()) {//当调用到了Seek请求的时候
                    if (!seekFinished.get()) {
                        drawFrame(currentTimeUs);
                        seekFinished.set(true);
                    }
                    continue;
                }

                boolean shouldRender = false;
                if (clock != null) {

                    long clockTime=clock.getCurrentTimeUs();
                    // A frame is drawn when the clock reads 0 or has moved more than one interval
                    // past the last drawn time. Example: with an interval of 40000 and the last
                    // frame at 80000, a clock of 110000 is skipped (not > 120000), while 125000 is
                    // drawn at 125000.
                    if(clockTime==0 || clockTime>currentTimeUs+frameIntervalUs){
                        currentTimeUs = clock.getCurrentTimeUs();
                        shouldRender = true;
                    }
                }
                if (shouldRender && playing.get()) {
                      drawFrame(currentTimeUs);
                } else {
                    // When nothing is drawn, the 5 ms sleep makes the loop poll instead of spin.
                    frameDirty = false;
                    MathUtils.sleepMs(5);
                }

        }

    }

    /**增加一个音频图层到合成视图中, 形成主音频.   <br>
     *  AE中一般VideoAsset自带音频, 则不用再增加, 一个工程就一个主音频, 推荐使用此函数作为主音频. <br>
     * @param audioAsset 要增加的音频图层.  .
     * @return 是否设置成功. 如果之前已经增加过音频; 或者音频时间和视频的时间差300ms毫秒以上, 则会返回false;
     */
    public boolean addAudioAsset(LSOAudioAsset audioAsset) {
        // Audio is accepted only when its length is within 300 ms of the composition: for 10000000
        // µs, 10250000 passes (diff 250000) and 10400000 fails. Call addSecondLayer() first, since
        // durationUs is 0 before it.
        if (audioAsset != null && (MathUtils.abs(audioAsset.getDurationUs() - durationUs) < 300 * 1000)) {

            if (audioPlayer == null) {
                audioPlayer=new AudioPlayer2(audioAsset.getDecoder());
                return true;
            } else {
                LSOLog.e("add audio asset error . asset is exist already.[音频资源已经存在.]");
                return false;
            }
        }else{
            return false;
        }
    }

    /**设置第一个图层, 为视频图层.<br>
     * @param videoAsset 要设置的视频资源
     * @return 是否设置成功.
     */
    public boolean addFirstLayer(LSOVideoAsset videoAsset){

        // Uses the current pad size, so updateDrawPadSize() must come first; videoAsset must not
        // be null, and a second call replaces the earlier layer.
        firstLayer= new AEVideoLayer(videoAsset.source,drawPadWidth,drawPadHeight,null, DrawPadUpdateMode.AUTO_FLUSH);
        firstLayer.setScaledToPadSize();

        return true;
    }

    /**设置MV层.<br>
     * 如果MV带音频, 会作为主音频增加.<br>
     * @param mvAsset 要设置的MV层.
     * @return 是否设置成功.
     */
    public boolean addMVLayer(LSOMVAsset mvAsset) {
        if (mvAsset != null) {
            // Blocks with 1 ms polling until the MV decoder is ready or the asset is released.
            mvAsset.awaitDecoderReady();
            mvLayer = new MvLayer(mvAsset);
            mvLayer.setScaledToPadSize();

            if(mvAsset.hasAudio()){
                try {
                    // The MV audio is read from the color video file. The result of
                    // addAudioAsset() is ignored, so a length mismatch or an existing player drops
                    // it quietly; exceptions are only printed, and the MV layer stays added.
                    LSOAudioAsset audioAsset=new LSOAudioAsset(mvAsset.getColorPath());
                    addAudioAsset(audioAsset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**设置AE模板的特效图层.<br>
     *
     * @param compositionConfig  读取出来的模板配置bean类.
     * @return 设置是否成功.
     */
    public boolean addSecondLayer(CompositionConfig compositionConfig){

        if(compositionConfig!=null){
            if(compositionConfig.getAssetInfo().getAssets()!=null){
                // Timing comes from the config and is stored even if the asset list turns out
                // empty; for example, 30 fps gives (long)(1000000 / 30f) = 33333 µs.
                layerAssets=compositionConfig.getAssetInfo().getAssets();
                durationUs=compositionConfig.getDurationUs();
                frameCount=compositionConfig.getFrameCount();
                frameIntervalUs= (long) (1000000f/compositionConfig.getFrameRate());

                // Only a non-empty asset list counts as success; startPreview() also requires
                // layerAssets to be non-null.
                if(layerAssets.size()>0){
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }else{
            return false;
        }
    }


    /**
     * 取消释放
     */
    public void cancel() {

        // Acts once per running period. The GL teardown is left to the render thread via
        // cancelRequested, while a ReleaseTask thread is started and kept in the static
        // renderThread so updateDrawPadSize() can join it.
        if (running.get()) {
            running.set(false);
            cancelRequested.set(true);

            renderThread = new Thread(new ReleaseTask(this));
            renderThread.start();
        }

    }

    /**
     * Garbage collection goes through release() to cancel(), which does nothing unless the core is
     * still running.
     */
    @Override
    public void finalize(){
        release();
    }


    /**返回当前预览的是第几帧;
     * 仅在预览状态下有效
     * @return 当前帧
     */
    public int getCurrentFrameIndex(){
        // Maps time to a frame in proportion: 2000000 of 4000000 µs with 100 frames gives 0.5 ×
        // 100 = 50. This uses float division, so a 0 duration at time 0 gives NaN, which casts to
        // 0.
        return (int) (((float) currentTimeUs / durationUs) * frameCount);
    }


    /**获取压缩视频的长度..微秒
     * @return 视频时长
     */
    public long getDurationUs() {
        return durationUs;
    }

    /**是否正在预览播放
     * @return 是否正在播放.
     */
    public boolean isPlaying(){
        return playing.get();
    }


    /**
     * 返回该核心是否正在运行.
     *
     * @return 是否正在运行.
     */
    public boolean isRunning() {
        return running.get();
    }


    /**将预览暂停 <br>
     * 只有在成功调用了startPreview(), 该函数才能调用, 否则可能会发生异常. <br>
     */
    public void pausePreview() {
        // Does nothing before the loop has created the clock. Clearing playing stops drawing, and
        // the audio player follows the new state through syncPlayState().
        if (clock != null) {
            playing.set(false);
            clock.setPaused(true);
            if(audioPlayer!=null){
                audioPlayer.syncPlayState();
            }
        }
    }


    @Override
    public void release() {
        cancel();
    }


    /**暂停后, 恢复预览调用<br>
     *  只有在成功调用了startPreview(), 该函数才能调用, 否则可能会发生异常. <br>
     */
    public void resumePreview() {

            if (clock != null) {

                // A pending step or seek moves the clock and the audio to the shown frame, so
                // playback resumes there instead of where the clock paused.
                if(seekRequested.get()){
                    clock.seekTo(currentTimeUs);
                    if(audioPlayer!=null){
                        audioPlayer.seekTo(currentTimeUs);
                    }
                    seekFinished.set(true);
                }
                seekRequested.set(false);

                clock.setPaused(false);
                if(audioPlayer!=null){
                    audioPlayer.syncPlayState();
                }
                frameDirty=true;
                playing.set(true);
            }

    }
    /**
     * Static, so it is shared by all instances; it holds the last release thread started by
     * cancel() and is joined by updateDrawPadSize().
     */
    static Thread renderThread = null;
    /**
     * 渲染的线程run了
     */
    @Override
    public void run()  {
        // Order on the render thread: EGL context and window surface, viewport and clear, shader
        // init, setup signal, wait for startPreview(), layer preparation, frame loop, then finish.
        try {
            MathUtils.logInfo("AeCompositionRunnable2 render...");
            eglCore=new EglCore(1);

            if (surface != null) {
                windowSurface= new EglWindowSurface(eglCore, surface);//不要size,使用surface的尺寸.
                prepared=windowSurface.isSurfaceValid();//检测surface是否正常.
                // An invalid surface releases EGL and throws into the catch block, which still
                // signals setup, so setup() returns false.
                if (!prepared) {
                    if(eglCore!=null){
                        eglCore.release();
                        eglCore=null;
                    }
                    LSOLog.e("DrawPadConcatViewRender build window surface error.");
                    throw new Exception("DrawPadConcatViewRender build window surface error.");
                }
            }
            // Binds the GL context to this thread; layer preparation, drawing and teardown all
            // have to run here afterwards.
            windowSurface.makeCurrent();
            runThread=Thread.currentThread();

            ViewportHelper.setSize(drawPadWidth, drawPadHeight);//初始化宽高

            GlUtil.clearColor(backgroundR, backgroundG, backgroundB, backgroundA);
            GlUtil.clear(GLES20.GL_COLOR_BUFFER_BIT);
            LayerShader.init();

            prepared = true;

            signalSetupDone();
            // Polls every 5 ms until startPreview() or cancel, so setup() returns while the layers
            // wait to be prepared.
            while (previewPending.get() && running.get() && !cancelRequested.get()) {
                MathUtils.sleepMs(5);
            }

            MathUtils.sleepMs(5);
            if (running.get() && !cancelRequested.get()) {
                //do nothing here . 无特殊操作
            }
            if(firstLayer!=null){
                firstLayer.prepareLayer();
            }
            if(mvLayer !=null){
                mvLayer.prepareLayer();
            }
            // Asset layers are built only now, from layerAssets and the pad size as they are at
            // this moment.
            if(layerAssets!=null){
                for(int i=0;i<layerAssets.size();i++){
                    AssetEntry renderAsset=(AssetEntry)layerAssets.get(i);
                    AssetLayer layer=new AssetLayer(renderAsset,drawPadWidth,drawPadHeight);

                    layer.prepareLayer();
                    assetLayers.add(layer);
                }
            }

            MathUtils.sleepMs(5);
            runPreviewLoop();
            running.set(false);

            finishRender();

            MathUtils.logDebug("DrawPadConcatView render completed...");
            // Wakes a thread blocked in waitForRenderFinished().
            signalFrameReady();

            if (!cancelRequested.get()) {
                notifyCompleted(null);
            }

        } catch (Exception e) {
            LSOLog.e("AEX Render run is error!!!",e);
            // Error path: reports code 1200 and frees the shader and EGL. It then signals both
            // setupDone and frameReady so neither setup() nor a waiting release thread stays
            // blocked; prepared=false makes setup() return false.
            notifyError(1200);
            LayerShader.release();
            if(windowSurface!=null){
                windowSurface.release();
                windowSurface=null;
            }
            if(eglCore!=null){
                eglCore.release();
                eglCore=null;
            }
            finishRender();
            prepared = false;
            signalSetupDone();
            signalFrameReady();
            e.printStackTrace();
            return;

        }
    }


    /**将下一帧显示到预览窗口  <br>
     *  只有在成功调用了startPreview(), 该函数才能调用, 否则可能会发生异常. <br>
     */
    public void showNextFrame() {
        // Only queues the request; the loop draws it. Example of the wrap: duration 1000000,
        // interval 40000, current 960000 becomes 1000000, which is ≥ duration, so it goes to 0.
        if (seekFinished.get()) { // 如果以前的Seek请求,已经完成
            currentTimeUs += frameIntervalUs;
            if (currentTimeUs >= durationUs) {
                currentTimeUs = 0;
            }
            seekFinished.set(false);//表示seek请求,还没有来得及调用
            seekRequested.set(true);
        } else {
            LSOLog.e("show next frame error. seek frame not finish.");
        }
    }

    /**跳转显示到前一帧, 原理参考showNextFrame() <br>
     *  只有在成功调用了startPreview(), 该函数才能调用, 否则可能会发生异常. <br>
     */
    public void showPreviousFrame(){
        if (seekFinished.get()) { // 如果以前的Seek请求,已经完成
            currentTimeUs -= frameIntervalUs;
            // Stepping back wraps to the end: from 40000 with a 40000 interval the result is 0,
            // which is ≤ 0, so the time jumps to durationUs.
            if (currentTimeUs <= 0) {
                currentTimeUs = durationUs;
            }
            seekFinished.set(false);//表示seek请求,还没有来得及调用
            seekRequested.set(true);
        } else {
            LSOLog.e("show previous frame error. seek frame not finish.");
        }
    }


    /**
     * 跳转显示到指定的帧位置;  <br>
     *  只有在成功调用了startPreview(), 该函数才能调用, 否则可能会发生异常. <br>
     * @param wantIndex 要移动到第几帧. 从0开始
     */
    public void seekToFrameIndex(int wantIndex) {
        if (seekFinished.get()) { // 如果以前的Seek请求,已经完成

            // Converts index to time by proportion: frame 50 of 100 over 4000000 µs gives 0.5, so
            // 2000000. An index at or past frameCount wraps to 0.
            float progress=(float)wantIndex / frameCount;
             long time = (long) (progress * durationUs);

            if (time >= durationUs) {
                currentTimeUs = 0;
            } else {
                currentTimeUs = time;
            }
            seekFinished.set(false);
            seekRequested.set(true);
        } else {
            LSOLog.e("show next frame error. seek frame not finish.");
        }
    }

    /**
     * 跳转显示到指定的时间位置上;  <br>
     * 参见seekToFrameIndex()解释<br>
     *  只有在成功调用了startPreview(), 该函数才能调用, 否则可能会发生异常. <br>
     * @param time 要跳转到的时间, 单位是微秒了.
     */
    public void seekToTimeUs(long time){
        if (seekFinished.get()) { // 如果以前的Seek请求,已经完成

            // Clamps into [0, durationUs]: a negative time becomes 0 and a time past the end
            // becomes durationUs. Unlike seekToFrameIndex(), the end is kept, not wrapped.
            if(time>=durationUs){
                currentTimeUs =durationUs;
            }else{
                if(time>=0){
                    currentTimeUs =time;
                }else{
                    currentTimeUs =0;
                }
            }

            // Only the play state is synced here; the audio position moves in resumePreview().
            if(audioPlayer!=null){
                audioPlayer.syncPlayState();
            }

            seekFinished.set(false);
            seekRequested.set(true);
        } else {
            LSOLog.e("show next frame error. seek frame not finish.");
        }
    }

    /**
     * 设定预览是否循环<br>
     * @param enable 是还是不循环.
     */
    public void setPreviewLooping(boolean enable) {
        previewLooping = enable;
    }

    /**设置用于渲染的Surface<br>
     * @param surface 用于渲染的surface
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     *初始化渲染线程; 会开启视图预览线程,从主线程中提取出来. <br>
     *只有在 没有预览的状态下调用  setup(); 也就是 startPreview()没有执行过; <br>
     * @return  是否初始化成功
     */
    public boolean setup() {
        // Starts at most one render thread per running period, blocks until run() signals setup,
        // and returns prepared.
        if (!running.get()) {
                previewPending.set(true);
                running.set(true);
                setupDone=false;
                frameReady=false;

                (new Thread(this)).start();

                awaitSetup();
                return prepared;
            } else {
                return false;
            }
    }

    /**
     * 开始预览  <br>
     *  只有 setup()函数 返回true, 该函数才会发挥作用, 否则直接返回false <br>
     * @return 是否准备好.
     */
    public boolean startPreview() {

        // Needs a valid surface and a composition from addSecondLayer(); clearing previewPending
        // lets the render thread prepare its layers and enter the loop.
        if(surface != null && surface.isValid()){
            if(layerAssets!=null){
                previewPending.set(false);
                return prepared;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }


    /**
     * 更新渲染的宽高; 会先等待之前的释放线程结束(最多1秒).
     *
     * @param newWidth 要更新的宽度, 一般是view的宽度
     * @param newHeight 要更新的高度 , 一般是view的高度.
     */
    public void updateDrawPadSize(int newWidth, int newHeight) {

        if (renderThread != null) {
            try {
                // Waits up to 1 s for the last release thread; after a timeout the reference is
                // still dropped.
                renderThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            renderThread = null;
        }
        drawPadWidth = newWidth;
        drawPadHeight = newHeight;
    }


    //绘制一帧.
    private void drawFrame(long currentTimeUs){
        // Reports progress and render time, then draws in two passes over the same order (first
        // layer, asset layers, MV): every beginDraw and updateFrame, then every endDraw. If
        // beginFrame fails, error 1204 is reported and nothing is swapped.
        notifyProgress(currentTimeUs);

        updateRenderTime(currentTimeUs);

        if (LayerShader.beginFrame(backgroundR, backgroundG, backgroundB, backgroundA,
                3)) {

            // A frame at time 0 (start, loop wrap or seek to 0) restarts the audio so that it
            // lines up with each loop.
            if(currentTimeUs==0){
                if(audioPlayer!=null) audioPlayer.playFromStart();
            }

            if(firstLayer!=null){
                firstLayer.beginDraw();
                firstLayer.updateFrame(currentTimeUs);
            }

            if(layerAssets!=null){
                for(AssetLayer layer:assetLayers){
                    layer.beginDraw();
                    layer.updateFrame(currentTimeUs);
                }
            }
            if(mvLayer !=null){
                mvLayer.beginDraw();
                mvLayer.updateFrame(currentTimeUs);
            }


            if(firstLayer!=null){
                firstLayer.endDraw();
            }
            if(layerAssets!=null){
                for(AssetLayer layer:assetLayers){
                    layer.endDraw();
                }
            }
            if(mvLayer !=null){
                mvLayer.endDraw();
            }

            LayerShader.endFrame();

            // The presentation time goes from µs to ns by ×1000, so 40000 µs becomes 40000000 ns.
            windowSurface.setPresentationTime(currentTimeUs*1000);
            windowSurface.swapBuffers();
        }else{
            notifyError(1204);
        }
    }

    /**
     * Wakes the setup() caller waiting in awaitSetup().
     */
    private void signalSetupDone() {
        synchronized (lock) {
            setupDone = true;
            lock.notify();
        }
    }

    private void signalFrameReady() {
        synchronized (lock) {
            frameReady = true;
            lock.notify();
        }
    }
}
