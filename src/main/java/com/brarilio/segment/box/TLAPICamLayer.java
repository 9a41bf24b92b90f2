/*
 * Base class for one layer of a composition. It tracks where the layer sits (center, size,
 * rotation, in composition pixels), when it shows (start, display length, cut range, looping) and
 * a GPU filter chain that turns a source texture into the layer's frame. Setters may be called at
 * any time: they queue changes in pending filter lists, `maskAction` and atomic flags under `lock`
 * or `maskLock`, and `processFilters` applies those queued changes each time `updateRender` runs.
 * For a frame, `applyFilterId` stores the incoming texture id, `updateRender` filters and renders
 * it into `lastFilterId`, and `updateFrameBuffer` draws that id into a view-sized buffer.
 * `setSource` must run before `setLayerSize`, which builds the renderer from the texture size, and
 * the renderer must exist before `initLayer`, `setPosition` or `updateRender`.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Surface;

import com.brarilio.segment.ILayerInterface;
import com.brarilio.segment.TLFilter.LanSongBlurFilter;
import com.brarilio.segment.TLFilter.LanSongGaussianBlurFilter;
import com.brarilio.segment.TLFilter.LanSongTwoInputFilter;
import com.brarilio.segment.TLFilter.TLAPIFilter;
import com.brarilio.segment.TLFilter.TLAPIXMaskBlendFilter;
import com.brarilio.segment.box.filter.BitmapMaskFilter;
import com.brarilio.segment.box.filter.GreenMattingFilter;
import com.brarilio.segment.box.filter.OverlayFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Positions are composition pixels with the origin at the top-left; `setPosition` flips y against
 * `layerCompHeight` before handing it to the renderer.
 */
public abstract class TLAPICamLayer implements ILayerInterface {

    /**
     * Kind of layer, given by the subclass. The is*Layer checks compare it with 1, 2, 3, 5 and 7,
     * and the video-only setters accept only 1 and 7.
     */
    private int layerType;
    /**
     * Composition size in pixels, written by `setLayerSize`. It is the divisor in the
     * view/composition conversions, so it must be set before those are used.
     */
    protected int layerCompWidth;
    protected int layerCompHeight;
    protected long originalDurationUs; //layer duration time. in microsecond
    protected CompositionMode scaleType = CompositionMode.NONE;
    /**
     * Source media size from `setSource`; every filter pass in `processFilters` renders at this
     * size.
     */
    protected int textureWidth;
    protected int textureHeight;
    /**
     * View size from `setLayerSize`, used for view coordinate conversion and as the size of
     * `frameBuffer`.
     */
    private int viewWidth;
    private int viewHeight;

    /****** Important data. (重要数据)**/
    private long startTimeOfComp=0;
    /**
     * A length, not an end point: unless looping, the layer is visible from `startTimeOfComp` to
     * `startTimeOfComp + endTimeUs`.
     */
    private long endTimeUs; // display duration in comp. in unit us
    /**
     * Cut range inside the source media. `setSource` resets the end to the full media length, and
     * `setCutDurationUs` changes both bounds.
     */
    private long cutEndTimeUs = 0;
    private long cutStartTimeUs = 0;
    /**
     * Displayed size in composition pixels; `setScaleType` and `setScaledValue` keep it equal to
     * `scaleWidth`/`scaleHeight`.
     */
    private float layerWidth;
    private float layerHeight;
    private float rotation;
    private float positionX; //center pos
    private float positionY;   //center pos
    private float scaleWidth;
    private float scaleHeight;
    /**
     * Size computed by the last `setScaleType`; `resetLayout` restores the layer to it.
     */
    private float baseScaleWidth;
    private float baseScaleHeight;

    /**
     * Upper clamp for `currentTimeUs` in `checkDisplayTime`, and the end of the span reported for
     * a looping layer. `setEndTimeUs` and `setLayerDuration` write it.
     */
    private long maxTimeUs;
    private String originalPath = null;
    private String tag = null;
    private long currentTimeUs = 0;

    private Object userObject = null; //user data
    /**
     * Created once in `setLayerSize`, released and nulled by `release`. `setPosition`, `initLayer`
     * and `updateRender` use it without a null check.
     */
    private SceneView renderer;

    private long reservedTimeUs = 0;
    /**
     * When set, `checkDisplayTime` drops the end bound, and `getDisplayDurationUs` measures up to
     * `maxTimeUs` instead.
     */
    private AtomicBoolean looping = new AtomicBoolean(false);//是否循环显示
    private int pendingCount = 0;


    /* 状态相关 */
    private AtomicBoolean selected = new AtomicBoolean(false);
    private AtomicBoolean touchEnable = new AtomicBoolean(true);
    private AtomicBoolean touching = new AtomicBoolean(false);
    /**
     * Set by `initLayer` and cleared by `release`, so `initLayer` does its work once per release
     * cycle.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private FrameConverter2 primarySlot = null;
    private FrameConverter2 secondarySlot = null;
    /**
     * Remembers whether the last `checkDisplayTime` found the layer visible, so `onHidden` fires
     * once per change from visible to hidden.
     */
    private AtomicBoolean displayed = new AtomicBoolean(false);
    private float touchRotateAngle = 0;

    /**
     * Named anchor from `setPosition(TLAPILayerPosition)`. A plain coordinate `setPosition` resets
     * it to NONE unless the call comes from the anchor overload.
     */
    private TLAPILayerPosition position = TLAPILayerPosition.NONE; //default

    /**
     * One-shot flag set by the anchor overload just before it calls the coordinate overload, which
     * consumes and clears it.
     */
    private boolean positionFixed = false;
    private boolean adjusted = false;
    /**
     * Stored adjustment values returned by the getters. The colour ones are also pushed into
     * `beautyGroup` when set; all start at 1.0.
     */
    private float opacity = 1.0f;
    private float brightness = 1.0f;
    private float contrast = 1.0f;
    private float saturation = 1.0f;
    private float whiteBalance = 1.0f; //色温
    private float hue = 1.0f; //色调
    private float exposure = 1.0f;  //曝光
    private float sharpness = 1.0f; //锐度
    private boolean mirrorX;
    private boolean mirrorY;
    private float beautyLevel=0 ;
    /**
     * Callers only touch `pendingAddFilters` and `pendingRemoveFilters` (under `lock`).
     * `processFilters` merges them into `filters`, so filters are added, released and rendered
     * only during a render pass.
     */
    private List<FilterRenderer2> pendingRemoveFilters = new ArrayList<>();
    private List<FilterRenderer2> pendingAddFilters = new ArrayList<>();
    private List<FilterRenderer2> filters = new ArrayList<>();
    /**
     * Animations and effects are removed in two steps: a caller marks one with `requestReset`, and
     * `processFilters` releases and drops it on the next pass.
     */
    private List<SegmentAnimation> animations = new ArrayList<>();
    private List<JsonAnimation> effects = new ArrayList<>();

    /**
     * Guards the filter lists, animations, effects and both beauty chains. `processFilters` holds
     * it while rendering them.
     */
    private Object lock = new Object();

    /**
     * View-sized render target. `updateFrameBuffer` recreates it when the view size changes, and
     * `release` replaces it.
     */
    private LayerPipeline frameBuffer;
    /**
     * Texture id passed along a frame: `applyFilterId` stores the input, `updateRender` replaces
     * it with the filtered and then rendered output, and `updateFrameBuffer` draws it.
     */
    private int lastFilterId;

    /**
     * False runs the green matting chain first on the raw texture. True runs it after the filters,
     * listener, animations and effects.
     */
    private boolean afterGreenMatting = false;
    private OnLayerTextureOutListener outListener;
    private AtomicBoolean removedFromComp = new AtomicBoolean(false); //是否从合成中移除了
    private TextureOverlay textureOverlay = null;
    /**
     * Colour adjustment chain, built on demand by `ensureBeautyGroup`. `skinBeauty` is built by
     * `setBeautyLevel`.
     */
    private ColorFilterChain beautyGroup;
    private BeautyFilterChain skinBeauty;
    private AtomicBoolean beautyRequested= new AtomicBoolean(false);//美颜被使用了

    /**
     * Kept separately so `setGreenMattingLevel` can change the level of a chain that is already
     * running.
     */
    private GreenMattingFilter greenMattingFilter;
    private AtomicBoolean greenMatting = new AtomicBoolean(false);
    /**
     * Three passes (matting, overlay, bitmap mask on a black frame), built and torn down in
     * `processFilters` to follow the `greenMatting` flag.
     */
    private ArrayList<FilterRenderer2> greenMattingFilters = new ArrayList<>();
    /**
     * Default level, also used by `setGreenMatting()`.
     */
    private int greenMattingLevel = 70;
    private FilterRenderer2 maskFilter = null;

    /**
     * Guards the mask handoff fields below. The bitmap is handed to the GPU filter in
     * `processFilters`, which then nulls it.
     */
    private Object maskLock = new Object();
    private Bitmap maskBitmap = null; //mask bitmap
    private int maskAction = 0; //1:set  2:delete.
    private boolean maskRecycle = false;
    /**
     * Set by `setCutDurationUs`, `setVideoReverse` and `setVideoSpeed` for video types; starts out
     * true.
     */
    private AtomicBoolean needsReload = new AtomicBoolean(true);
    /**
     * The blur layers are created and released in `applyFilterId` to match the two enabled flags.
     */
    private BlurLayer backgroundBlurFilter = null;
    private float backgroundBlurLevel = 0;
    private AtomicBoolean backgroundBlurEnabled = new AtomicBoolean(false);
    private CropFillLayer maskBlurFilter = null;
    private AtomicBoolean maskBlurEnabled = new AtomicBoolean(false);
    private BitmapAsset overlayFilter = null;

    /**
     * Only the frame buffer is made here; the renderer waits for `setLayerSize`, because it needs
     * the composition size.
     */
    protected TLAPICamLayer(int layerType) {
        this.layerType = layerType;
        frameBuffer = new LayerPipeline();
    }

    // hook for subclasses
    protected void onCreate() {

    }

    // hook for subclasses
    protected void onDestroy() {

    }

    /**
     * This base returns 0 for every layer.
     */
    public int getLayerIndex() {
        return 0;
    }


    /**
     * 是否循环
     *
     * @param isRepeat
     */
    public void setLooping(boolean isRepeat) {
        looping.set(isRepeat);
    }


    /**
     * 获取显示持续时间
     */
    public long getDisplayDurationUs() {
        // Example: start 2 000 000 us, `maxTimeUs` 10 000 000 us, looping gives 8 000 000 us.
        // Without looping, `endTimeUs` is already a length and is returned as is.
        if (looping.get()) {
            return maxTimeUs - startTimeOfComp;
        } else {
            return endTimeUs;
        }
    }

    @Override
    public TLAPIPoint getCenterPositionInView() {
        // Scales the composition center to view pixels. Example: composition 1080 wide, view 540
        // wide, positionX 540 gives x = 270.
        float x = 0, y = 0;
        //在图层的中心点
        x = positionX * viewWidth / layerCompWidth;
        y = positionY * viewHeight / layerCompHeight;
        TLAPIPoint p = new TLAPIPoint(x, y);
        return p;
    }

    /**
     * 设置在View中的中心点
     *
     * @param x
     * @param y
     */
    @Override
    public void setCenterPositionInView(float x, float y) {
        //在图层的中心点
        x = x * layerCompWidth / viewWidth;
        y = y * layerCompHeight / viewHeight;
        setPosition(x, y);
    }

    public float getLayerWidth() {
        return layerWidth;
    }

    public float getLayerHeight() {
        return layerHeight;
    }

    /**
     * 获取图层在view视图渲染的大小
     */
    @Override
    public TLAPIRect getCurrentRectInView() {
        float x, y, w, h;
        // The float cast keeps the fraction. 540/1080 is 0.5 here, whereas integer division would
        // give 0.
        float scaleView2CompWidthRatio = (float) viewWidth / layerCompWidth;
        float scaleView2CompHeightRatio = (float) viewHeight / layerCompHeight;
        // Converts the stored center to the top-left corner before scaling to view pixels.
        x = this.positionX - layerWidth / 2;
        y = this.positionY - layerHeight / 2;
        x = x * scaleView2CompWidthRatio;
        y = y * scaleView2CompHeightRatio;
        w = layerWidth * scaleView2CompWidthRatio;
        h = layerHeight * scaleView2CompHeightRatio;
        TLAPIRect p = new TLAPIRect(x, y, w, h);
        return p;
    }

    /**
     * 获取图层当前的位置信息
     */
    public TLAPIRect getCurrentRectInComp() {
        float x, y, w, h;
        x = positionX - layerWidth / 2;
        y = positionY - layerHeight / 2;
        w = layerWidth;
        h = layerHeight;
        TLAPIRect p = new TLAPIRect(x, y, w, h);
        return p;
    }

    /**
     * The size check runs before `lock` is taken, and refuses only once more than 20 animations
     * are held. The time must lie within the layer span, bounds inclusive; on any failure the call
     * logs and returns null.
     */
    public SegmentAnimation addAnimationAtCompTimeUs(final String jsonPath, long compTimeUs) {
        if(animations.size()>20){
            TLAPILog.e("The maximum number of animations is 20(一个图层最大动画个数是20个)");
            return null;
        }
        synchronized (lock){
            if(FileUtils2.exists(jsonPath) && compTimeUs>=startTimeOfComp && compTimeUs<=(startTimeOfComp+this.endTimeUs)){
                try{
                    // Each animation gets the layer's start and length, and later renders against
                    // `currentTimeUs` in `processFilters`.
                    SegmentAnimation animation = new SegmentAnimation(jsonPath,startTimeOfComp,this.endTimeUs,3);
                    animation.setPlayTime(compTimeUs);
                    animations.add(animation);
                    return animation;
                }catch (Exception e){
                    TLAPILog.e(" addAnimationAtCompTimeUs error. jsonPath is " + jsonPath,e);
                    return null;
                }
            }else {
                TLAPILog.e("addAnimationAtCompTimeUs error, file is not exist. or  add time position error.");
                return null;
            }
        }

    }

    /**
     * Same checks as `addAnimationAtCompTimeUs`, but the result goes to `effects`, which render
     * after all animations.
     */
    public JsonAnimation addEffectAtCompTimeUs(final String jsonPath, long compTimeUs) {
        if(effects.size()>20){
            TLAPILog.e("effect list size is more than 20(一个图层最大特效个数是20个");
            return null;
        }

        synchronized (lock){
            if(FileUtils2.exists(jsonPath) && compTimeUs>=startTimeOfComp && compTimeUs<=(startTimeOfComp+this.endTimeUs)){
                try{
                    JsonAnimation animation = new JsonAnimation(jsonPath,startTimeOfComp,this.endTimeUs);
                    animation.setPlayTime(compTimeUs);

                    effects.add(animation);
                    return animation;
                }catch (Exception e){
                    TLAPILog.e(" new TLAPIEffect error. jsonPath is " + jsonPath,e);
                    return null;
                }
            }else {
                TLAPILog.e("addEffectAtCompTimeUs error, file is not exist. or  add time position error.");
                return null;
            }
        }

    }


    public JsonAnimation addEffectAtLayerEnd(final String jsonPath) {
        if(effects.size()>20){
            TLAPILog.e("effect list size is more than 20(一个图层最大特效个数是20个");
            return null;
        }

        synchronized (lock){
            if(FileUtils2.exists(jsonPath)){
                try{
                    JsonAnimation animation = new JsonAnimation(jsonPath,startTimeOfComp,this.endTimeUs);
                    // place the effect so that it ends with the layer
                    long timeTmp = startTimeOfComp + this.endTimeUs - animation.getDuration();
                    animation.setPlayTime(timeTmp);
                    effects.add(animation);
                    return animation;
                }catch (Exception e){
                    TLAPILog.e(" new TLAPIEffect error. jsonPath is " + jsonPath,e);
                    return null;
                }
            }else {
                TLAPILog.e("addEffectAtCompTimeUs error, file is not exist. or  add time position error.");
                return null;
            }
        }

    }

    public JsonAnimation addEffectAtLayerHead(final String jsonPath) {
        if(effects.size()>20){
            TLAPILog.e("effect list size is more than 20(一个图层最大特效个数是20个");
            return null;
        }

        synchronized (lock){
            if(FileUtils2.exists(jsonPath)){
                try{
                    JsonAnimation animation = new JsonAnimation(jsonPath,startTimeOfComp,this.endTimeUs);
                    // Unlike the timed variant, no range check is made; the effect always starts
                    // at the layer start.
                    long timeTmp = startTimeOfComp;
                    animation.setPlayTime(timeTmp);
                    effects.add(animation);
                    return animation;
                }catch (Exception e){
                    TLAPILog.e(" new TLAPIEffect error. jsonPath is " + jsonPath,e);
                    return null;
                }
            }else {
                TLAPILog.e("addEffectAtCompTimeUs error, file is not exist. or  add time position error.");
                return null;
            }
        }

    }

    /**
     * add filter
     * @param filter
     */
    public void addFilter(TLAPIFilter filter) {
        // The duplicate check compares the wrapped filter with those already in `filters`. Entries
        // still waiting in `pendingAddFilters` are not compared.
        synchronized (lock) {
            if (filter != null) {
                for (int i = 0; i < filters.size(); i++) {
                    FilterRenderer2 r = filters.get(i);
                    if(r.filter.equals(filter)){
                        return;
                    }
                }
                pendingAddFilters.add(new FilterRenderer2(filter));
            }
        }
    }


    /**
     处理滤镜
     *
     * @param texId
     * @return
     */
    private int processFilters(int texId) {
        // Tears down the matting chain once the flag has been turned off, releasing each pass
        // before clearing the list.
        if (!greenMatting.get() && !greenMattingFilters.isEmpty()) {
            for (int i = 0; i < greenMattingFilters.size(); i++) {
                greenMattingFilters.get(i).releaseFilter();
            }
            greenMattingFilters.clear();
        }
        // Builds the chain only when matting is on and no chain exists, using the level stored at
        // this moment. Later level changes go through `greenMattingFilter.setLevel`.
        if (greenMatting.get() && greenMattingFilters.isEmpty()) {
            //添加抠图滤镜
            greenMattingFilter = new GreenMattingFilter();
            greenMattingFilter.setLevel(greenMattingLevel);
            FilterRenderer2 greenMattingRenderer = new FilterRenderer2(greenMattingFilter);
            greenMattingRenderer.initProgram();
            greenMattingFilters.add(greenMattingRenderer);
            greenMattingRenderer = new FilterRenderer2(new OverlayFilter());
            greenMattingRenderer.initProgram();
            greenMattingFilters.add(greenMattingRenderer);
            LanSongTwoInputFilter filter = new BitmapMaskFilter();
            filter.setBitmapWithRecycle(ThreadUtils2.createBlackFrame(),true);
            greenMattingRenderer = new FilterRenderer2(filter);
            greenMattingRenderer.initProgram();
            greenMattingFilters.add(greenMattingRenderer);
        }
        synchronized (lock) {
            // Removals are applied before additions. Every queued removal is released even if it
            // was already taken out of `filters` by `removeAllFilter` or `setFilter`.
            if (pendingRemoveFilters.size() > 0) {
                for (FilterRenderer2 filterRenderer : pendingRemoveFilters) {
                    if (filters.contains(filterRenderer)) {
                        filters.remove(filterRenderer);
                    }
                    filterRenderer.releaseFilter();
                }
                pendingRemoveFilters.clear();
            }

            if (pendingAddFilters.size() > 0) {
                for (FilterRenderer2 filterRenderer : pendingAddFilters) {
                    if(!filters.contains(filterRenderer)) {
                        filters.add(filterRenderer);
                    }
                }
                pendingAddFilters.clear();
            }
        }
        synchronized (maskLock){
            // Action 1 replaces any existing mask with a new mask filter built from the pending
            // bitmap, then drops the bitmap reference. Action 2 releases the mask filter. The
            // action is always reset, so each request is applied at most once.
            if(maskAction == 1 && maskBitmap != null){
                if(maskFilter !=null){
                    maskFilter.releaseFilter();
                    maskFilter = null;
                }
                LanSongTwoInputFilter bitmapFilter = new TLAPIXMaskBlendFilter();
                bitmapFilter.setBitmapOnGPU(maskBitmap,maskRecycle);
                maskFilter = new FilterRenderer2(bitmapFilter);
                maskBitmap =null;
            }

            if(maskAction == 2){
                if(maskFilter !=null){
                    maskFilter.releaseFilter();
                    maskFilter = null;
                }
            }
            maskAction = 0;
        }

        // Pass order: matting (unless after), skin beauty, colour group, user filters, listener,
        // animations, effects, matting (if after), mask. Each pass takes the previous texture id
        // and returns a new one.
        int tmpFilterId = -1;
        synchronized (lock) {

            if (!afterGreenMatting && !greenMattingFilters.isEmpty()) {
                tmpFilterId = texId;
                for (int i = 0; i < greenMattingFilters.size(); i++) {
                    tmpFilterId = greenMattingFilters.get(i).renderFiltered(textureWidth, textureHeight, tmpFilterId);
                }
            }else {
                tmpFilterId = texId;
            }

            if(skinBeauty!=null ){
                tmpFilterId = skinBeauty.applyFilters(textureWidth, textureHeight, tmpFilterId);
            }

            if(beautyGroup !=null){
                tmpFilterId = beautyGroup.applyFilters(textureWidth,textureHeight,tmpFilterId);
            }
            if (filters.size() > 0) {
                for (int i = 0; i < filters.size(); i++) {
                    FilterRenderer2 filterRenderer = filters.get(i);
                    tmpFilterId = filterRenderer.renderFiltered(textureWidth, textureHeight, tmpFilterId);
                }
            }


            if(outListener !=null){
                try{
                    int handled = outListener.textureProcessOnGPU(tmpFilterId,textureWidth,textureHeight);
                    // A return of -1 keeps the current texture; any other value replaces it for
                    // the passes that follow.
                    if(handled != -1){
                        tmpFilterId = handled;
                    }
                }catch (Exception e){
                    TLAPILog.e("TLAPICamLayer onLayerTextureOutListener  error. exception is ",e);
                }
            }


            if (animations != null && animations.size() > 0) {
                //动画和特效可以添加或删除，将标记为删除了的删除。
                for (int i = animations.size()-1; i >=0; i--) {
                    SegmentAnimation anim = animations.get(i);
                    if(anim.isResetPending()){
                        anim.releaseResources();
                        animations.remove(anim);
                    }
                }

                // Every animation renders at `currentTimeUs`, as last set by `setCurrentTimeUs`
                // and clamped in `checkDisplayTime`.
                for (SegmentAnimation animation : animations) {
                        tmpFilterId = animation.renderFrame(textureWidth, textureHeight, tmpFilterId, currentTimeUs);
                }
            }

            if (effects != null && effects.size() > 0) {
                //动画和特效可以添加或删除，将标记为删除了的删除。
                for (int i = effects.size()-1; i >=0; i--) {
                    JsonAnimation anim = effects.get(i);
                    if(anim.isResetPending()){
                        anim.releaseResources();
                        effects.remove(anim);
                    }
                }

                for (JsonAnimation effect : effects) {
                    tmpFilterId = effect.renderFrame(textureWidth, textureHeight, tmpFilterId, currentTimeUs);
                }
            }
            if (afterGreenMatting && !greenMattingFilters.isEmpty()) {
                for (int i = 0; i < greenMattingFilters.size(); i++) {
                    tmpFilterId = greenMattingFilters.get(i).renderFiltered(textureWidth, textureHeight, tmpFilterId);
                }
            }

            // The mask runs last, so it cuts out the result of every earlier pass.
            if(maskFilter !=null){
                tmpFilterId = maskFilter.renderFiltered(textureWidth,textureHeight,tmpFilterId);
            }
        }
        return tmpFilterId;
    }

    /**
     * Lazily creates the colour chain under `lock`, so the render pass never sees it half-built.
     */
    private void ensureBeautyGroup() {
        synchronized (lock){
            if (beautyGroup == null) {
                beautyGroup = new ColorFilterChain();
            }
        }
    }
    /**
     * Runs the queued changes and the filter chain, then has the renderer place the result in the
     * composition. A changed composition size resizes the renderer and reapplies a non-NONE scale
     * type, so sizes are recomputed for the new composition.
     */
    protected void updateRender(){
        lastFilterId = processFilters(lastFilterId);
        if(layerCompWidth !=renderer.getBaseWidth() || layerCompHeight !=renderer.getBaseHeight()){
            renderer.resize(layerCompWidth,layerCompHeight);
            if(scaleType != CompositionMode.NONE){
                //更新图层中元素的大小.
                setScaleType(scaleType);
            }
        }
        // A result of -1 is only logged. It stays in `lastFilterId` and is what
        // `updateFrameBuffer` draws next.
        lastFilterId = renderer.renderFrame(lastFilterId);
        if(lastFilterId == -1){
            TLAPILog.e(" last filter id  is -1. error.");
        }

        if(backgroundBlurFilter != null){
            backgroundBlurFilter.update();
        }

        if(maskBlurFilter !=null){
            maskBlurFilter.update();
        }
    }

    /**
     * Builds or releases the blur layers to match their flags, then lets the background blur draw
     * the unfiltered input texture. `lastFilterId` is set first, so `updateRender` filters that
     * same input.
     */
    protected final void applyFilterId(int preFilterId) {
        lastFilterId = preFilterId;
        if(backgroundBlurEnabled.get()){
            if(backgroundBlurFilter ==null){
                backgroundBlurFilter = new BlurLayer();
                // The blur layer is sized from the texture, the layer length and the current
                // composition and view sizes. Its level is applied only at creation here; later
                // changes go through `setBackGroundBlurLevel`.
                backgroundBlurFilter.init(null,textureWidth,textureHeight,endTimeUs);
                backgroundBlurFilter.initialize();
                backgroundBlurFilter.configure(layerCompWidth, layerCompHeight, viewWidth,viewHeight);
                backgroundBlurFilter.prepare();
                backgroundBlurFilter.setBlurAmount(backgroundBlurLevel);
            }

        }else{
            if(backgroundBlurFilter!=null){
                backgroundBlurFilter.release();
                backgroundBlurFilter = null;
            }
        }

        if(maskBlurEnabled.get()){
            // A mask blur that has a source is released and rebuilt with a null source, so only
            // source-less instances are kept.
            if(maskBlurFilter !=null && maskBlurFilter.source !=null){
                maskBlurFilter.release();
                maskBlurFilter = null;
            }

            if(maskBlurFilter ==null){
                maskBlurFilter = new CropFillLayer(null);
                maskBlurFilter.initialize();
                maskBlurFilter.configure(layerCompWidth,layerCompHeight,viewWidth,viewHeight);
                maskBlurFilter.prepare();
            }

        }else{
            if(maskBlurFilter !=null){
                maskBlurFilter.release();
                maskBlurFilter = null;
            }
        }


        if(backgroundBlurFilter !=null){
            backgroundBlurFilter.draw(preFilterId);
        }

    }



    /**
     * Always returns true; the clamp to `maxTimeUs` happens later in `checkDisplayTime`.
     */
    protected final boolean setCurrentTimeUs(long time) {
        currentTimeUs = time;
        return true;
    }



    protected void onHidden() {

    }

    public void cancelGreenMatting() {
        greenMatting.set(false);
    }


    public void cancelLayerMirror() {
        // Does nothing, and leaves the flags as they are, when the renderer has not been created
        // or was released.
        if(renderer !=null){
            mirrorX = mirrorY = false;
            renderer.setMirror(false,false);
            renderer.drawScene();
        }
    }

    //取消mask
    public void cancelMaskBitmap() {
        // Only records the request; `processFilters` releases the mask filter on its next run.
        synchronized (maskLock){
            maskAction = 2;
        }
    }

    /**
     * Releases the beauty chains, filters, animations, effects, renderer, blur layers, green
     * matting chain and mask filter under `lock`, and swaps the frame buffer for a fresh one. It
     * clears `initialized` last.
     */
    protected void release() {
        synchronized (lock){
            if(beautyGroup !=null){
                beautyGroup.release();
                beautyGroup = null;
            }
            if(skinBeauty !=null){
                skinBeauty.release();
                skinBeauty =null;
            }
            for (FilterRenderer2 filterRenderer : pendingRemoveFilters) {
                filterRenderer.releaseFilter();
            }
            pendingRemoveFilters.clear();

            for (FilterRenderer2 filterRenderer : filters) {
                filterRenderer.releaseFilter();
            }
            filters.clear();
            // Resources are released, but the animation and effect lists keep their entries.
            if (animations != null && animations.size() > 0) {
                for (int i = animations.size()-1; i >=0; i--) {
                    animations.get(i).releaseResources();
                }
            }

            if (effects != null && effects.size() > 0) {
                for (int i = effects.size()-1; i >=0; i--) {
                    effects.get(i).releaseResources();
                }
            }
            if(renderer !=null){
                renderer.release();
                renderer =null;
            }

            if(backgroundBlurFilter !=null){
                backgroundBlurFilter.release();
                backgroundBlurFilter = null;
            }

            if(maskBlurFilter !=null){
                maskBlurFilter.release();
                maskBlurFilter = null;
            }
            for (FilterRenderer2 filterRenderer : greenMattingFilters) {
                filterRenderer.releaseFilter();
            }
            greenMattingFilters.clear();
            greenMattingFilter = null;
            // Lock order here is `lock`, then `maskLock`. No shown code takes them the other way
            // round.
            synchronized (maskLock){
                if(maskFilter !=null){
                    maskFilter.releaseFilter();
                    maskFilter = null;
                }
            }
            frameBuffer.release();
            frameBuffer = new LayerPipeline();
        }
        // After release the renderer is null, so `setLayerSize` must rebuild it before `initLayer`
        // runs `renderer.reset()` again.
        initialized.set(false);
    }

    /**
     * 获取所有的特效动画
     * @return
     */
    public List<JsonAnimation> getAllEffectList() {
        // Returns a copy taken under `lock`, so the caller can iterate it while the render pass
        // changes the list.
        synchronized (lock){
            List<JsonAnimation> array = new ArrayList<>();
            array.addAll(effects);
            return array;
        }
    }


    /**
     * This base has no audio; it logs and reports a volume of 1.
     */
    public float getAudioVolume() {
        TLAPILog.e("get Audio  Volume error. use parent TLAPILayer method");
        return 1;
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public float getBrightnessPercent2X() {
        return brightness;
    }
    public float getContrastFilterPercent2X(){
        return contrast;
    }
    public long getCutEndTimeUs() {
        return cutEndTimeUs;
    }

    public long getCutStartTimeUs(){
        return cutStartTimeUs;
    }

    public float getExposurePercent2X(){
        return exposure;
    }

    public int getGreenMattingLevel() {
        return greenMattingLevel;
    }
    public float getHueFilterPercent2X(){
        return hue;
    }
    public int getLayerType() {
        return layerType;
    }
    public float getOpacityPercent() {
        return opacity;
    }
    public long getOriginalDurationUs() {
        return originalDurationUs;
    }
    public String getOriginalPath() {
        return originalPath;
    }
    public float getPositionX() {
        return this.positionX;
    }
    public float getPositionY() {
        return this.positionY;
    }
    @Override
    public float getRotation() {
        return rotation;
    }

    public float getSaturationFilterPercent2X(){
        return saturation;
    }
    @Override
    public float getScaleHeight() {
        return scaleHeight;
    }
    @Override
    public float getScaleWidth() {
        return scaleWidth;
    }
    public float getSharpFilterPercent2X(){
        return sharpness;
    }
    public long getStartTimeOfComp() {
        return startTimeOfComp;
    }
    public Surface getSurface() {
        return null;
    }
    public String getTag() {
        return tag;
    }
    public long getThumbnailDurationUs() {
        return 0;
    }

    public boolean getTouchEnable() {
        return touchEnable.get();
    }

    /**
     * End of the layer in composition time. Example: start 1 000 000 and length 5 000 000 give 6
     * 000 000.
     */
    public long getTransitionStartTimeOfComp() {
        return startTimeOfComp+endTimeUs;
    }

    public Object getUserObject() {
        return userObject;
    }

    public float getVideoSpeed() {
        return 1;
    }

    public float getWhiteBalanceFilterPercent2X(){
        return whiteBalance;
    }

    public String getXunFeiAudioPath() {
        TLAPILog.e("getXunFeiAudioPath error. return null");
        return null;
    }

    public boolean isBackGroundBlur() {

        return backgroundBlurEnabled.get();
    }

    /**
     * The is*Layer checks only compare `layerType` with a fixed number.
     */
    public boolean isBitmapLayer() {
        return layerType == 3;
    }

    public boolean isConcatBitmapLayer() {
        return layerType == 2;
    }

    public boolean isConcatVideoLayer() {
        return layerType == 1;
    }

    public boolean isDisplayAtCurrentTime() {
        return checkDisplayTime();
    }

    public boolean isGreenMatting() {
        return greenMatting.get();
    }

    public boolean isInit(){
        return initialized.get();
    }

    public boolean isMVLayer() {
        return layerType == 5;
    }

    public boolean isMirrorX() {
        return mirrorX;
    }

    public boolean isMirrorY() {
        return mirrorY;
    }

    public boolean isRemovedFromComp(){
        return removedFromComp.get();
    }

    public boolean isSelected() {
        return selected.get();
    }

    public boolean isTouching() {
        return touching.get();
    }

    public boolean isVideoLayer() {
        return layerType == 7;
    }

    public boolean isVideoReverse() {
        TLAPILog.e("layer video reverse call error. return false");
        return false;
    }
    public static boolean isEffectJson(String jsonPath) {
        // True only when the file exists and `ThreadUtils2.fileHasMaskMarker` accepts it.
        boolean ret = FileUtils2.exists(jsonPath) && ThreadUtils2.fileHasMaskMarker(jsonPath);
        return ret;
    }

    /**
     * The flag is set before the work, so a repeated call returns 0 at once. The renderer must
     * already exist, and the frame buffer is sized to the view.
     */
    protected int initLayer(){
        if(initialized.get()){
            return 0;
        }
        initialized.set(true);

        renderer.reset();

        frameBuffer.setupSize(viewWidth,viewHeight);
        return 0;
    }

    /**
     * Every call moves the center back to the composition middle. Example: 1080x1920 gives (540,
     * 960). The renderer is only created if missing; later size changes reach it through
     * `updateRender`.
     */
    protected final void setLayerSize(int width,int height,int viewWidth,int viewHeight){
        this.layerCompWidth = width;
        this.layerCompHeight = height;
        this.positionX = layerCompWidth / 2.0f;
        this.positionY = layerCompHeight / 2.0f;

        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        if(renderer ==null){
            // Built from the current texture size, so `setSource` must come first; otherwise the
            // renderer is created with 0x0.
            renderer = new SceneView(textureWidth,textureHeight,width,height);
        }

        if(backgroundBlurFilter !=null){
            backgroundBlurFilter.configure(layerCompWidth,layerCompHeight,this.viewWidth,this.viewHeight);
        }
        if(maskBlurFilter !=null){
            maskBlurFilter.configure(layerCompWidth,layerCompHeight,viewWidth,viewHeight);
        }
    }

    /**
     * Sets how long the layer shows, counted from its start in the composition; a looping layer
     * repeats its media over that span.
     */
    protected final void setEndTimeUs(long timeUs) {
        this.endTimeUs = timeUs;
        this.maxTimeUs = timeUs;
    }

    /**
     * Moves only the clamp and loop limit; the non-looping display length stays as it is.
     */
    protected final void setLayerDuration(long layerDurationUs) {
        this.maxTimeUs = layerDurationUs;
    }

    /**
     * Resets the layer to the full media: the cut range covers the whole duration, the size equals
     * the texture, and the rotation is 0. It does not touch `maxTimeUs` or an existing renderer.
     */
    protected final void setSource(String sourcePath,int width,int height,long mediaDurationUs){
        originalPath=sourcePath;
        textureWidth = width;
        textureHeight = height;
        originalDurationUs = mediaDurationUs;
        cutEndTimeUs = originalDurationUs;
        layerWidth = width;
        layerHeight = height;
        rotation = 0;
        endTimeUs = mediaDurationUs;
    }

    protected final void updateFrameBuffer(){
        // Rebuilds the buffer only when the view size differs from the current buffer, then draws
        // the texture left by `updateRender`.
        if(frameBuffer.getWidth() != viewWidth || frameBuffer.getHeight() !=viewHeight){
            frameBuffer.release();
            frameBuffer = null;
            frameBuffer = new LayerPipeline();
            frameBuffer.setupSize(viewWidth,viewHeight);
        }
        //更新背景模糊
        if(backgroundBlurFilter !=null){
            backgroundBlurFilter.refresh();
        }
        if(maskBlurFilter !=null){
            maskBlurFilter.refresh();
        }
        frameBuffer.drawLayer(lastFilterId);

    }

    protected final void bindFrameBuffer() {
        // Null-guarded, although the constructor and `release` always leave a buffer in place.
        if(frameBuffer != null) frameBuffer.recycleRenderer();
    }

    protected final void unbindFrameBuffer() {
        if(frameBuffer !=null) frameBuffer.unbindRenderer();
    }

    public void playEffect(JsonAnimation effect) {
        TLAPILog.e("playEffect error. effect is:" + effect);
    }

    /**
     * Clamps the time, then tests the range with both bounds inclusive. Example: start 1 000 000,
     * length 4 000 000; time 5 000 000 is shown, and 5 000 001 is hidden unless looping. A looping
     * layer stays shown from its start onward, since the time is clamped at `maxTimeUs`.
     */
    protected final boolean checkDisplayTime() {
        //检查当前时间小于图层的最大图层时间
        if(currentTimeUs >maxTimeUs){
            currentTimeUs = maxTimeUs;
        }
        if (currentTimeUs >= startTimeOfComp && (looping.get() || currentTimeUs <= startTimeOfComp + endTimeUs)) {
            displayed.set(true);
            return true;
        }else {
            if (displayed.get()) {
                onHidden();
                displayed.set(false);
            }
            return false;
        }
    }

    protected final boolean isMarkedRemoved() {

        return removedFromComp.get();
    }

    /**
     * 删除所有的特效动画
     */
    public void removeAllEffectList() {
        // Only marks each effect; `processFilters` releases and removes them on its next pass.
        synchronized (lock){

            for (JsonAnimation animation : effects) {
                animation.requestReset();
            }
        }
    }

    /**
     * 删除单个特效
     * @param effect
     */
    public void removeEffect(JsonAnimation effect) {
        synchronized (lock){
            if(effect != null && effects !=null && effects.contains(effect)){
                effect.requestReset();
            }
        }
    }

    /**
     * 移除所有滤镜
     */
    public void removeAllFilter() {
        // Filters still waiting in `pendingAddFilters` are not affected and get merged on the next
        // pass.
        synchronized (lock){
            if (filters.size() > 0) {
                pendingRemoveFilters.addAll(filters);
                filters.clear();
            }
        }
    }

    /**
     * 移除滤镜
     *
     * @param filter
     */
    public void removeFilter(TLAPIFilter filter) {
        // Matches by `equals` on the wrapped filter. The renderer stays in `filters` until
        // `processFilters` removes and releases it.
        synchronized (lock){
            if (filter != null) {
                for (int i = 0; i < filters.size(); i++) {
                    FilterRenderer2 filterRenderer = filters.get(i);
                    if(filter.equals(filterRenderer.filter)){
                        pendingRemoveFilters.add(filterRenderer);
                    }
                }
            }
        }
    }

    public void removeFromComp(){
        removedFromComp.set(true);
    }

    /**
     * Restores the center, the size from the last `setScaleType`, zero rotation and full opacity.
     * Going through `setScaledValue` leaves `scaleType` at NONE.
     */
    public void resetLayout() {
        setPosition(layerCompWidth/2.0f,layerCompHeight/2.0f);
        setScaledValue(baseScaleWidth,baseScaleHeight);
        setRotation(0);
        setOpacityPercent(1.0f);
    }

    public void setAfterDoGreenMatting(boolean afterDoGreenMatting) {
        this.afterGreenMatting = afterDoGreenMatting;
    }


    public void setAudioVolume(float audioVolume) {

    }

    /**
     @param backGroundBlurLevel 设置模糊的大小
     */

    public void setBackGroundBlurLevel(float backGroundBlurLevel) {
        // Turns mask blur off every time. A level of 0 or below disables background blur without
        // storing the level. The blur layer itself is created or released in the next
        // `applyFilterId`.
        if(renderer != null){
            renderer.setViewport(0,0,0,0);
        }
        maskBlurEnabled.set(false);
        if(backGroundBlurLevel >0){
            backgroundBlurEnabled.set(true);
            backgroundBlurLevel = backGroundBlurLevel;
            if(backgroundBlurFilter !=null){
                backgroundBlurFilter.setBlurAmount(backgroundBlurLevel);
            }
        }else{
            backgroundBlurEnabled.set(false);
        }
    }


    public void setBeautyLevel() {
            beautyRequested.set(true);
    }


    /**
     * The chain is created under `lock` but configured outside it. A level of 0 disables the chain
     * rather than releasing it, and `getBeautyLevel` still returns the level.
     */
    public void setBeautyLevel(float level) {
        this.beautyLevel = level;
        synchronized (lock){
            if(null == skinBeauty){
                skinBeauty = new BeautyFilterChain();
            }
        }
        if(level==0.0f){
            skinBeauty.disable();
        }else{
            skinBeauty.setLevel(level);
        }
    }


    /**
     * Passes the value to `renderer.setFilterBrightness` and stores nothing, so no getter returns
     * it.
     */
    public void setBluePercent(float percent) {
        if (renderer != null) {
            renderer.setFilterBrightness(percent);
        }
    }


    public void setBrightnessPercent2X(float percent) {
        // The colour setters store the value and push it into the colour group straight away,
        // creating the group if needed. The render pass applies it on the next frame.
        ensureBeautyGroup();

        brightness = percent;
        if(beautyGroup !=null){
            beautyGroup.applyBrightness(percent);
        }
    }


    public void setContrastFilterPercent2X(float percent) {
        ensureBeautyGroup();


        contrast = percent;
        if(beautyGroup !=null){
            beautyGroup.applyContrast(percent);
        }
    }

    /**
     * Non-video types only log. The rect is not stored or applied here.
     */
    public void setCropRect(TLAPIRect cropRect){
        // 7: video layer, 1: concat video layer
        if(layerType != 7 && layerType != 1){
            TLAPILog.e("setCropRect error. only video layer support.");
        }
    }

    /**
     * Ignored for non-video types and when end is not after start. The end is clamped to the media
     * length: cutting 0..12 000 000 from a 10 000 000 us file keeps 0..10 000 000. The call also
     * turns looping off and flags a reload.
     */
    public void setCutDurationUs(long startTimeUs, long endTimeUs) {
        // 7: video layer, 1: concat video layer
        if(layerType != 7 && layerType != 1) {
            TLAPILog.e("setCutEndTimeUs error. layer type is not video ");
            return ;
        }

        if(endTimeUs > startTimeUs){
            if(endTimeUs >originalDurationUs){
                endTimeUs = originalDurationUs;
            }
            setLooping(false);
            cutStartTimeUs =startTimeUs;
            cutEndTimeUs = endTimeUs;
            needsReload.set(true);
        }
    }


    /**
     设置显示时长

     @param timeUs 时间 单位us
     */

    public void setDisplayDurationUs(long timeUs) {
        // 1: concat video layer, 7: video layer
        if(layerType == 1 || layerType == 7){
            TLAPILog.e("video not support setLayerDurationUs. 视频不支持设置图层时长, 请用setCutStartTimeUs或 setCutEndTimeUs");
            return;
        }
        setLooping(false);
        endTimeUs = timeUs;
    }


    public void setExposurePercent2X(float percent) {
        ensureBeautyGroup();
        exposure  = percent;
        if(beautyGroup !=null) {
            beautyGroup.applyExposure(percent);
        }
    }

    /**
     * Queues every active filter for removal and then queues the new one. The two blur filter
     * types are split into their two passes. A null filter just clears the chain.
     */
    public void setFilter(TLAPIFilter filter) {
        synchronized (lock) {
            if (filters.size() > 0) {
                pendingRemoveFilters.addAll(filters);
                filters.clear();
            }
            if (filter != null) {
                if (filter instanceof LanSongGaussianBlurFilter) {
                    LanSongGaussianBlurFilter f = (LanSongGaussianBlurFilter) filter;
                    pendingAddFilters.add(new FilterRenderer2(f.getBlurBody1()));
                    pendingAddFilters.add(new FilterRenderer2(f.getBlurBody2()));
                } else if (filter instanceof LanSongBlurFilter) {
                    LanSongBlurFilter f = (LanSongBlurFilter) filter;
                    pendingAddFilters.add(new FilterRenderer2(f.getBlurTime1()));
                    pendingAddFilters.add(new FilterRenderer2(f.getBlurTime2()));
                } else {
                    pendingAddFilters.add(new FilterRenderer2(filter));
                }
            }
        }
    }


    public void setGreenMatting() {
        setGreenMattingLevel(70);
    }

    /**
     设置绿色抠图的层度，会将画面中的绿色抠去。

     @param greenMattingLevel 设置绿色层度, 小于等于0时取消抠图
     */

    public void setGreenMattingLevel(int greenMattingLevel) {
        // A positive level is stored and turns matting on, and reaches the live filter at once if
        // a chain exists. Otherwise it is used when `processFilters` builds the chain. Zero or
        // below turns matting off but keeps the stored level.
        if (greenMattingLevel > 0) {

            this.greenMattingLevel = greenMattingLevel;
            if (greenMatting.get()) {
                if (greenMattingFilter != null) {
                    greenMattingFilter.setLevel(greenMattingLevel);
                }
            }
            greenMatting.set(true);
        } else {
            greenMatting.set(false);
        }
    }


    public void setGreenPercent(float percent) {
        if (renderer != null) {
            renderer.setFilterSaturation(percent);
        }
    }


    public void setHueFilterPercent2X(float percent) {
        ensureBeautyGroup();
        hue = percent;
        if(beautyGroup !=null) {
            beautyGroup.applyHue(percent);
        }
    }


    /**
     @param mirrorX 设置X轴的镜像
     @param mirrorY 设置Y轴的镜像
     */

    public void setLayerMirror(boolean mirrorX, boolean mirrorY) {
        // Before the renderer exists, the call is dropped and the mirror flags stay unchanged.
        if(renderer !=null){
            this.mirrorX = mirrorX;
            this.mirrorY = mirrorY;
            renderer.setMirror(mirrorX,mirrorY);
        }
    }

    /**
     设置图片遮罩的效果,在下次处理滤镜的时候,才会被更新

     @param maskBitmap 提供的图片遮罩
     */

    public void setMaskBitmapWithRecycle(Bitmap maskBitmap,boolean recycle) {
        // A null or recycled bitmap is ignored. A later call before the next pass replaces the
        // pending bitmap, and `recycle` is passed on to `setBitmapOnGPU`.
        if(maskBitmap != null&& !maskBitmap.isRecycled()){
            synchronized (maskLock){
                this.maskBitmap = maskBitmap;
                maskAction = 1; //设置maskBitmap
                maskRecycle = recycle;
            }
        }
    }

    /**
     * 返回值不为-1时，替换图层的纹理id
     *
     * @param onLayerTextureOutListener 图层纹理回调
     */

    public void setOnLayerTextureOutListener(OnLayerTextureOutListener onLayerTextureOutListener) {
        // Called on each pass inside `processFilters` while `lock` is held.
        outListener = onLayerTextureOutListener;
    }
    /**
     * 设置选中时的颜色
     *
     * @param selectedColor
     */
    public void setSelectedColor(int selectedColor) {
        if (renderer != null) {
            // Turns 0-255 channels into 0-1 floats for the renderer tint. Example: red 51 gives
            // 0.2, and 255 gives 1.0.
            int r = Color.red(selectedColor);
            int g = Color.green(selectedColor);
            int b = Color.blue(selectedColor);
            float rf = r / 255.0f;
            float gf = g / 255.0f;
            float bf = b / 255.0f;
            renderer.setTint(rf, gf, bf);
        }
    }

    /**
     * Stored only when the renderer exists. The same value goes to four renderer setters.
     */
    public void setOpacityPercent(float percent) {
        if (renderer != null) {
            opacity = percent;
            renderer.setFilterHue(percent);
            renderer.setFilterSaturation(percent);
            renderer.setFilterBrightness(percent);
            renderer.setFilterStrength(percent);
        }
    }


    /**
     * 设置图层中心点在合成中的坐标
     *
     * @param posX
     * @param posY
     */
    public void setPosition(float posX, float posY) {
        this.positionX = posX;
        this.positionY = posY;

        if(!positionFixed){
            this.position = TLAPILayerPosition.NONE;
        }
        positionFixed=false;
        // The renderer measures y from the bottom. Example: composition height 1920 and posY 400
        // give 1520.
        float c2hY = layerCompHeight - posY;
        renderer.setCenter(posX,c2hY);
    }

    /**
     根据标志获取图层放置的位置

     @param layerPosition 图层位置
     */

    public void setPosition(TLAPILayerPosition layerPosition) {
        //在合成中
        int canvasHeight=layerCompHeight;
        int canvasWidth=layerCompWidth;
        position=layerPosition;
        positionFixed=true;
        if(layerPosition==TLAPILayerPosition.LEFT_TOP){

            setPosition(layerWidth/2,layerHeight/2);
        }else if(layerPosition==TLAPILayerPosition.LEFT_BOTTOM){

            setPosition(layerWidth/2, canvasHeight-layerHeight/2);
        }else if(layerPosition==TLAPILayerPosition.RIGHT_TOP){

            setPosition(canvasWidth-layerWidth/2, layerHeight/2);

        }else if(layerPosition==TLAPILayerPosition.RIGHT_BOTTOM){
            setPosition(canvasWidth-layerWidth/2, canvasHeight-layerHeight/2 );

        }else if(layerPosition==TLAPILayerPosition.LEFT){

            setPosition(layerWidth/2,canvasHeight/2.0f);

        }else if(layerPosition==TLAPILayerPosition.RIGHT){

            setPosition(canvasWidth-layerWidth/2, canvasHeight/2.0f);

        }else if(layerPosition==TLAPILayerPosition.TOP){

            setPosition(canvasWidth/2.0f, layerHeight/2);

        }else if(layerPosition==TLAPILayerPosition.BOTTOM){

            setPosition(canvasWidth/2.0f,canvasHeight-layerHeight/2);

        }else if(layerPosition==TLAPILayerPosition.CENTER){

            setPosition(canvasWidth/2.0f,canvasHeight/2.0f);

        }
    }

    /**
     @param redPercent 百分比红色
     */

    public void setRedPercent(float redPercent) {
        // Passes the value to `renderer.setFilterHue`; nothing is stored.
        if (renderer != null) {
            renderer.setFilterHue(redPercent);
        }
    }


    /**
     设置图层的旋转角度

     @param rotation 旋转角度
     */

    @Override
    public void setRotation(float rotation) {
        // The raw angle is kept for `getRotation`, while the renderer gets it wrapped into 0 to
        // under 360. Example: -90 becomes 270, and 725 becomes 5.
        this.rotation = rotation;
        //在360---0之间浮动
        while(rotation>=360){
            rotation-=360;
        }
        while(rotation<0){
            rotation+=360;
        }
        if(renderer != null) {
            renderer.setRotation(rotation);
        }
    }

    public void setSaturationFilterPercent2X(float percent) {
        ensureBeautyGroup();
        saturation = percent;
        if(beautyGroup !=null) {
            beautyGroup.applySaturation(percent);
        }
    }

    /**
     按比例伸缩图层高宽至合成的1/3大小

     */

    public void setScaleToOneThirdOfComp() {
        // The box is a third of the composition with integer division, e.g. 360x640 for 1080x1920,
        // and the size `computeSampleSize` returns for it is applied.
        Vector2 vec = ThreadUtils2.computeSampleSize(textureWidth, textureHeight, layerCompWidth / 3, layerCompHeight / 3);
        setScaledValue(vec.x, vec.y);
    }


    /**
     根据类型来设定图层的缩放方式

     @param scaleType 缩放方式
     */

    public void setScaleType(CompositionMode scaleType) {
        // VIDEO_SCALE_TYPE and CROP_FILL_COMPOSITION compute a size from texture and composition.
        // FILL_COMPOSITION uses the composition size as is, and any other mode uses the texture
        // size. The result becomes both the base size and the current size.
        this.scaleType = scaleType;
        Vector2 out ;
        if (scaleType == CompositionMode.VIDEO_SCALE_TYPE ) {
            out = ThreadUtils2.computeSampleSize(textureWidth,textureHeight,layerCompWidth,layerCompHeight);
        } else if(scaleType == CompositionMode.CROP_FILL_COMPOSITION){
            out = ThreadUtils2.fitSizeExact(textureWidth,textureHeight,layerCompWidth,layerCompHeight);
        }
        else if(scaleType == CompositionMode.FILL_COMPOSITION){
            out = new Vector2(layerCompWidth,layerCompHeight);
        }
        else {
            out = new Vector2(textureWidth, textureHeight);
        }
        baseScaleWidth  = out.x;
        baseScaleHeight = out.y;
        layerWidth = baseScaleWidth;
        layerHeight = baseScaleHeight;
        scaleWidth = layerWidth;
        scaleHeight = layerHeight;
        if(renderer !=null){
            renderer.setSize(baseScaleWidth,baseScaleHeight);
        }
    }


    /**
     设置图层在合成中的宽高

     @param width width
     @param height height
     */

    @Override
    public void setScaledValue(float width, float height) {
        // `scaleType` is cleared even when the renderer is null, but the sizes are stored only
        // when it exists.
        this.scaleType = CompositionMode.NONE;
        if(renderer!=null) {
            renderer.setSize(width,height);
            layerWidth = width;
            layerHeight = height;

            scaleWidth = width;
            scaleHeight = height;
        }
    }



    /**
     设置图层是否被选中

     @param selected true or false
     */

    public void setSelected(boolean selected) {
        // Selection also switches the renderer's crop display, when there is a renderer.
        this.selected.set(selected);
        if (renderer != null) {
            renderer.setCropEnabled(selected);
        }
    }

    public void setSharpFilterPercent2X(float percent) {
        ensureBeautyGroup();
        sharpness = percent;
        if(beautyGroup !=null) {
            TLAPILog.e("后期提供 lsdelete.");
        }
    }


    /**
     * the layer timeline at common timeline start time us.
     * @param timeUs
     */
    public void setStartTimeOfComp(long timeUs) {
        // Negative times are ignored, and the previous start is kept.
        if(timeUs >=0) {
            this.startTimeOfComp = timeUs;
        }
    }


    /**
     @param tag 参数
     */

    public void setTag(String tag) {
        this.tag = tag;
    }


    /**
     设置图层是否允许被交互
     @param touchEnable true or false
     */

    public void setTouchEnable(boolean touchEnable) {
        // Disabling touch also switches off the renderer's crop display; enabling it leaves the
        // display as it is.
        this.touchEnable.set(touchEnable);
        if(touchEnable==false){
            if(renderer !=null) {
                renderer.setCropEnabled(false);
            }
        }
    }

    /**
     @param touchRotateAngle 设置角度
     */

    public void setTouchRotateAngle(float touchRotateAngle) {
        this.touchRotateAngle = touchRotateAngle;
    }


    /**
     @param touching true or false
     */

    public void setTouching(boolean touching) {
        this.touching.set(touching);
    }


    /**
     @param uData
     */

    public void setUserObject(Object uData) {
        userObject = uData;
    }

    /*
    设置反转视频

    @param videoReverse 是否反转
    */
    public void setVideoReverse(boolean videoReverse) {
        // 7: video layer, 1: concat video layer
        if(layerType == 7 || layerType == 1) {
            // For video types this only flags a reload; the value is not stored here.
            needsReload.set(true);
            return;
        }
        TLAPILog.e("set video reverse error. only video support video reverse.(只是视频支持倒序) ");

    }


    public void setVideoSpeed(float videoSpeed) {
        // 7: video layer, 1: concat video layer
        if(layerType == 7 || layerType == 1) {
            needsReload.set(true);
            return;
        }
        TLAPILog.e("set video speed error. only video support video speed.(只是视频支持调速) ");
    }

    /**
     * 白平衡
     */
    public void setWhiteBalanceFilterPercent2X(float percent) {
        ensureBeautyGroup();
        whiteBalance = percent;
        if(beautyGroup !=null) {
            beautyGroup.applyTemperature(percent);
        }
    }


    @Override

    public String toString() {

        // Reports the current composition size and center.
        return "Layer Size: " + getLayerWidth() + " x " + getLayerHeight()  + "\n position:" + getPositionX() + " x " + getPositionY();

    }

}
