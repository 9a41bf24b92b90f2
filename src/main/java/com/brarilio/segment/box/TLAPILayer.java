/*
 * Holds one composited asset's state: its geometry, timing window, background, color and custom
 * filters, mosaic regions, animations and effects. From these it turns a source texture into the
 * layer's drawn output. Public setters mostly record values or queue changes, and the protected
 * methods do the texture work. Lists shared with that work are guarded by lock, and background
 * fields by backgroundLock. checkDisplayRange applies queued filter changes and decides visibility
 * for currentTimeUs, updateOutput takes the source texture and prepares background and zoom
 * layers, updateTransform runs the effect chain and the SceneView transform, and rebuildRenderer
 * draws the result. Positions are kept in surface pixels with a top-left origin, then converted to
 * view pixels, or to the y-up space of transformIO, where needed.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.brarilio.segment.ILayerInterface;
import com.brarilio.segment.TLFilter.LanSongBlurFilter;
import com.brarilio.segment.TLFilter.LanSongGaussianBlurFilter;
import com.brarilio.segment.TLFilter.TLAPIFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses fix the layer type through the protected constructor, and the type decides which of
 * the setters below accept a call.
 */
public abstract class TLAPILayer extends PlayerBase implements ILayerInterface {

    /**
     * Type code fixed at construction. The checks below treat 1 and 2 as concat layers, 1 and 7 as
     * video, 2 and 3 as bitmap, and 5 as a video effect layer.
     */
    private int layerType;
    // 层缩放信息 (实时信息）
    private float layerWidth, layerHeight, rotation;
    // 当前层的位置信息
    private float positionX, positionY;
    // View 的显示尺寸
    private int viewWidth, viewHeight;
    // 裁剪Rect
    private TLAPIRect cropRect;

    // 背景颜色
    private float backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha;
    // 缩放模式

    private float baseScaleWidth, baseScaleHeight;
    /**
     * NONE means the size was set directly. Any other mode is reapplied by updateTransform
     * whenever the asset or surface size changes, so the layer keeps its fit.
     */
    private CompositionMode scaleMode = CompositionMode.NONE;

    // 渲染尺寸
    protected int surfaceWidth, surfaceHeight;
    // 资源尺寸
    protected int assetWidth, assetHeight;

    // 资源原始路径
    private String originalPath = null;
    /**
     * Full source length in microseconds, set by setAssetInfo; setCutDurationUs clamps its end to
     * this value.
     */
    protected long originalDurationUs;
    protected long displayDurationUs;
    /**
     * Cut range inside the source, in microseconds. setAssetInfo resets it to the whole source,
     * and setCutDurationUs only accepts 0 <= start < end <= originalDurationUs.
     */
    protected long cutEndTimeUs = 0;
    protected long cutStartTimeUs = 0;
    protected long thumbnailDurationUs;
    /**
     * Set by the first setAssetInfo call and kept while both values are nonzero, so later asset
     * swaps keep the first size. The area zoom uses it for its source size and default center.
     */
    protected int originalWidth = 0, originalHeight = 0;

    // 已经处理后的纹理句柄
    private int transformId;

    // 当前时间
    protected long currentTimeUs = 0;
    // 是否是覆盖层
    protected boolean isOverlay() {
        return false;
    }
    // 渲染器
    protected LayerPipeline renderer = null;
    // GPU 渲染变换
    private SceneView transformIO;
    // 是否选中了
    private AtomicBoolean selected = new AtomicBoolean(false);
    // 资源尺寸是否改变
    private AtomicBoolean assetChanged = new AtomicBoolean(false);
    private AtomicBoolean touchEnable = new AtomicBoolean(true);
    private AtomicBoolean touching = new AtomicBoolean(false);
    // 当前层是否可见
    private AtomicInteger visibility = new AtomicInteger(View.VISIBLE);

    /**
     * Lets drawLayer's setup run once; releaseResources clears it so the setup runs again after a
     * release.
     */
    private AtomicBoolean outputReady = new AtomicBoolean(false);
    // 滤镜和动画列表的锁
    private Object lock;
    /**
     * addFilter, removeFilter, removeAllFilter and setFilter only fill the two queues.
     * checkDisplayRange merges them into activeFilters under lock, and applyEffects renders
     * activeFilters in list order.
     */
    private List<FilterRenderer2> filtersToAdd, filtersToRemove, activeFilters;
    /**
     * Entries stay in these lists after removal is requested; applyEffects drops and releases
     * those whose reset is pending, so removals take effect on the next effect pass.
     */
    private List<JsonAnimation> effectList;
    private List<SegmentAnimation> animationList;
    // 出场动画和入场动画
    private SegmentAnimation endAnimation = null;
    private SegmentAnimation headAnimation = null;

    /**
     * The beauty chain is created by the first setBeautyLevel call and the color chain by the
     * first adjustment setter; applyEffects runs both before any custom filter.
     */
    private BeautyFilterChain beautyFilter;
    private ColorFilterChain colorFilter;
    // mosaic 支持列表
    private SegmentBoxRenderer mosaicRect1, mosaicRect2, mosaicRect3, mosaicRect4;

    // 放大效果
    private PositionedLayer areaZoomEffect = null;
    /**
     * Read by updateOutput, which creates the zoom inset while the flag is set and releases it
     * once the flag is cleared. The factor defaults to 2 and is used only when the inset is
     * created.
     */
    private AtomicBoolean areaZoomEnabled = new AtomicBoolean(false);
    private float areaZoomFactor = 2.0f, areaZoomCenterX, areaZoomCenterY;



    // 是否在显示期内
    private AtomicBoolean layerShown = new AtomicBoolean(false);

    private AtomicBoolean renderFlag = new AtomicBoolean(false);
    // 背景模糊
    private BlurLayer blurBackground = null;
    /**
     * Bitmap background layer built by updateOutput from backgroundBitmap while backgroundMode is
     * 2, and released when the mode changes.
     */
    private CropFillLayer bitmapBackground = null;

    /**
     * Raised when display timing, cut range, reverse or speed settings change; it starts out true.
     */
    protected AtomicBoolean needsRedraw = new AtomicBoolean(true);

    private String backgroundBitmapPath;
    private BitmapAsset backgroundBitmap = null;
    private float backgroundBlurLevel = 0;
    /**
     * 0 is no background, 1 a solid color, 2 a bitmap and 3 blur, as set by the setBackGround
     * methods; updateOutput creates or releases the matching layers from this value.
     */
    private int backgroundMode = 0;
    /**
     * Guards the background fields between the setters and updateOutput; it is separate from lock,
     * so background changes do not wait on the filter and animation lists.
     */
    private Object backgroundLock = new Object();

    /**
     * Layer start on the composition timeline in microseconds; the display window runs from here
     * to startTimeOfComp + displayDurationUs.
     */
    private long startTimeOfComp = 0L;
    /**
     * Set only through setEndTimeUs. checkDisplayRange clamps currentTimeUs to it, and a looping
     * layer reports its duration up to it.
     */
    private long endTimeUs = 0L;

    /**
     * Cleared by setDisplayDurationUs and setCutDurationUs. While set, a non-concat layer stays
     * shown after its display duration ends.
     */
    private AtomicBoolean looping = new AtomicBoolean(false);
    private int stateCode = 0;
    private long savedStartTimeUs = 0;
    protected String tag = "";

    private Object userObject = null;
    private FrameConverter2 thumbnailCallback = null;
    private FrameConverter2 reverseCallback = null;

    private float touchRotateAngle = 0;

    protected void onLayerChanged(EglCore changeType) {

    }

    protected void onDisplayEnd() {

    }

    // 图层位置
    private TLAPILayerPosition layerPosition = TLAPILayerPosition.NONE;
    /**
     * Set by the anchored setPosition so that its nested coordinate call keeps layerPosition; a
     * direct coordinate call resets layerPosition to NONE.
     */
    private boolean positionAnchored = false;

    // 调节参数(Filter 参数)
    private float opacityPercent = 1.0f, brightnessPercent2X = 1.0f, contrastFilterPercent2X = 1.0f,
            saturationFilterPercent2X = 1.0f, whiteBalancePercent2X = 1.0f, hueFilterPercent2X = 1.0f,
            exposurePercent2X = 1.0f, sharpFilterPercent2X = 1.0f;
    private float beustyLevel = 0;

    private boolean mirrorX = false;

    private boolean mirrorY = false;

    /*******************

     Public Java Methods

     *******************/

    public boolean isVideoReverse() {
        TLAPILog.e("LSOLayer isVideoReverse method call error. return false");
        return false;
    }

    // 5: 特效视频图层
    public boolean isVideoEffectLayer() {
        return layerType == 5;
    }

    // 7: 视频图层, 1: 拼接视频图层
    public boolean isVideoLayer() {
        return layerType == 7 || layerType == 1;
    }

    // 2: 拼接图片图层
    public boolean isConcatBitmapLayer() {
        return layerType == 2;
    }

    // 3: 图片图层
    public boolean isBitmapLayer() {
        return layerType == 3;
    }


    protected String getTransitionPath() {
        return null;
    }

    public void cancelTransition() {
        return;
    }

    public void playTransition() {
        TLAPILog.e("playTransition error  transition is disable");
    }

    protected void onFrame() {

    }

    /**
     * Moves the layer start and shifts every animation and effect by the same amount, so they keep
     * their place inside the layer.
     */
    protected final void shiftCompTime(long timeCompUs) {
        // A negative time counts as 0 when the shift is computed.
        long shift = timeCompUs >= 0 ? timeCompUs : 0;
        long delta = shift - startTimeOfComp;
        this.startTimeOfComp = timeCompUs;
        // Held because applyEffects walks these lists and removes entries from them.
        synchronized (lock) {
            if (animationList != null && animationList.size() > 0) {
                for (int i = animationList.size() - 1; i >= 0; i--) {
                    SegmentAnimation mosaic = animationList.get(i);
                    // Each entry's flushPendingLogs value plus delta becomes its new start. For
                    // example, moving the layer from 1,000,000 to 3,000,000 adds 2,000,000 to each
                    // entry.
                    long shiftStart = mosaic.flushPendingLogs() + delta;
                    mosaic.setTimeRange(shiftStart, startTimeOfComp);
                }
            }
            if (effectList != null && effectList.size() > 0) {
                for (int i = effectList.size() - 1; i >= 0; i--) {
                    JsonAnimation mosaic = effectList.get(i);
                    long shiftStart = mosaic.flushPendingLogs() + delta;
                    mosaic.setTimeRange(shiftStart, startTimeOfComp);
                }
            }
        }
    }

    public void getThumbnailAsync(FrameConverter2 cback) {
        TLAPILog.e("parent layer getThumbnailAsync call failed . error");
    }

    public String getXunFeiAudioPath() {
        TLAPILog.e("getXunFeiAudioPath error. return null");
        return null;
    }

    @Override
    public void setScaledValue(float width, float height) {
        // Switching to NONE keeps updateTransform from reapplying a scale mode over this manual
        // size.
        this.scaleMode = CompositionMode.NONE;
        this.layerWidth = width;
        this.layerHeight = height;

        if (transformIO != null) {
            // if is null, wait to create and update within updateTransform method
            transformIO.setSize(width, height);
        }
    }
    /**
     * 父类的构造函数, 由子类指定 layer type
     *
     * @param type 构造后的layer type
     */
    protected TLAPILayer(int type) {
        // All lists, the lock and the pipeline are created here, before any setter can use them;
        // the background starts as transparent black.
        layerType = type;
        lock = new Object();
        this.filtersToAdd = new ArrayList<FilterRenderer2>();
        this.filtersToRemove = new ArrayList<FilterRenderer2>();
        this.activeFilters = new ArrayList<FilterRenderer2>();
        this.effectList = new ArrayList<>();
        this.animationList = new ArrayList<>();
        renderer = new LayerPipeline();
        // 视频背景方式填充
        this.backgroundRed = 0;
        this.backgroundGreen = 0;
        this.backgroundBlue = 0;
        this.backgroundAlpha = 0;
    }

    public float getBackGroundAlphaColor() {
        return this.backgroundAlpha;
    }

    public boolean isBackGroundBitmap() {
        // Mode 2 is set only after setBackGroundBitmap has loaded its bitmap.
        return this.backgroundMode == 2;
    }

    public boolean isBackGroundBlur() {
        // Mode 3 is set by setBackGroundBlurLevel with a positive level.
        return this.backgroundMode == 3;
    }

    public int getVisibility() {
        return this.visibility.get();
    }

    public float getBrightnessPercent2X() {
        return brightnessPercent2X;
    }

    public long getStartTimeOfComp() {
        return this.startTimeOfComp;
    }

    public long getTransitionStartTimeOfComp() {
        // The transition starts where the display window ends; for example, a start of 2,000,000
        // plus a duration of 3,000,000 gives 5,000,000.
        return this.startTimeOfComp + this.displayDurationUs;
    }

    public void setDisplayDurationUs(long durationUs) {
        long dur = durationUs;
        // Concat video layers take their length from setCutDurationUs instead, so this call is
        // refused for them.
        if (layerType == 1) {
            TLAPILog.e("concat video not support setDisplayDuration. sue setCutDurationUs()");
            return;
        }
        // A fixed duration ends looping, so getDisplayDurationUs returns this value again.
        looping.set(false);
        this.displayDurationUs = dur;
        this.needsRedraw.set(true);
    }

    public boolean isDisplayAtCurrentTime() {
        // Calls checkDisplayRange, so it also applies queued filter changes and can fire
        // onDisplayEnd.
        return checkDisplayRange();
    }
    /**
     * @param time time
     * @return true
     * @hide
     */
    protected boolean updateTimeUs(long time) {
        // Stores the time that checkDisplayRange tests and that the animation and effect passes in
        // applyEffects render at.
        this.currentTimeUs = time;
        return true;
    }

    public float getBackGroundBlueColor() {
        return backgroundBlue;
    }

    public float getBackGroundBlurLevel() {
        return backgroundBlurLevel;
    }

    public String getTag() {
        return this.tag;
    }

    public int getLayerType() {
        return this.layerType;
    }

    public float getBackGroundGreenColor() {
        return backgroundGreen;
    }

    public float getBackGroundRedColor() {
        return backgroundRed;
    }

    public String getBackGroundBitmapPath() {
        return backgroundBitmapPath;
    }

    public float getBeautyLevel() {
        return beustyLevel;
    }

    public void setCutDurationUs(long startTimeUs, long endTimeUs) {
        // Only the two video types, 7 and 1, accept a cut range.
        if (this.layerType != 7 && this.layerType != 1) {
            TLAPILog.e("setCutDurationUs error. layer type is not video. use  setDisplayDurationUs ");
            return;
        }
        long endUs = endTimeUs;
        // An end past the source is clamped. For example, a 10 s source asked for 2 s to 15 s
        // keeps 2 s to 10 s.
        if (endTimeUs > originalDurationUs) {
            endUs = originalDurationUs;
        }
        // The range is rejected when the clamped end is not after the start or the start is
        // negative; the old range then stays.
        if (endUs <= startTimeUs || startTimeUs < 0) {
            TLAPILog.e("setCutDurationUs error. end Time <= start Time ");
            return;
        }
        this.cutStartTimeUs = startTimeUs;
        this.cutEndTimeUs = endUs;
        needsRedraw.set(true);
        // Like setDisplayDurationUs, a new cut range ends looping.
        looping.set(false);
    }

    public void setLooping(boolean isLoop) {
        // Concat layers (types 1 and 2) cannot loop.
        if (isConcatLayer()) {
            TLAPILog.w("concat layer not support looping. (拼接图层不支持循环)");
            return;
        }
        this.looping.set(isLoop);
    }

    public boolean isConcatLayer() {
        return layerType == 2 || layerType == 1;
    }

    public boolean isConcatVideoLayer() {
        return layerType == 1;
    }

    public boolean isMirrorY() {
        return this.mirrorY;
    }

    public boolean isSelected() {
        return this.selected.get();
    }

    public boolean isTouching() {
        return this.touching.get();
    }

    @Override
    public TLAPIPoint getCenterPositionInView() {
        // Scales the surface-pixel center to view pixels. For example, with a 1080-wide surface
        // and a 540-wide view, x 540 becomes 270. The surface size must be set first, because a
        // zero size divides by zero.
        float x = this.positionX * this.viewWidth / this.surfaceWidth;
        float y = this.positionY * this.viewHeight / this.surfaceHeight;
        return new TLAPIPoint(x, y);
    }

    public float getContrastFilterPercent2X() {
        return contrastFilterPercent2X;
    }

    public TLAPIRect getCropRect() {
        return this.cropRect;
    }

    @Override
    public TLAPIRect getCurrentRectInView() {
        // The top-left corner is the center minus half the size, and then everything is scaled.
        // For example, with a 1080x1920 surface, a 540x960 view, center (540, 960) and size
        // 400x300, the result is (170, 405, 200, 150).
        float ratioX = (float) this.viewWidth / this.surfaceWidth;
        float ratioY = (float) this.viewHeight / this.surfaceHeight;

        float originX = this.positionX - this.layerWidth / 2;
        float originY = this.positionY - this.layerHeight / 2;

        return new TLAPIRect(originX * ratioX, originY * ratioY, this.layerWidth * ratioX, this.layerHeight * ratioY);
    }

    public long getCutEndTimeUs() {
        return this.cutEndTimeUs;
    }

    public long getCutStartTimeUs() {
        return this.cutStartTimeUs;
    }

    public long getDisplayDurationUs() {
        // While looping, the duration runs from the layer start to endTimeUs instead of the stored
        // display duration.
        if (looping.get()) {
            return endTimeUs - startTimeOfComp;
        } else {
            return this.displayDurationUs;
        }
    }

    public float getExposurePercent2X() {
        return exposurePercent2X;
    }

    public float getHueFilterPercent2X() {
        return hueFilterPercent2X;
    }

    public float getLayerHeight() {
        return this.layerHeight;
    }

    public float getLayerWidth() {
        return this.layerWidth;
    }

    public float getMaxBlurLevel() {
        return 8.0f;
    }

    public SegmentBoxRenderer getMosaicRect1() {
        // Created on first request under lock, from the asset size, the view size and the layer's
        // current top-left in the view. The same instance is returned until releaseResources frees
        // it, and applyEffects applies it after the custom filters.
        synchronized (lock) {
            if (mosaicRect1 == null) {
                TLAPIRect currentRectInView = getCurrentRectInView();
                mosaicRect1 = new SegmentBoxRenderer(assetWidth, assetHeight, viewWidth, viewHeight,
                        currentRectInView.x, currentRectInView.y);
            }
            return mosaicRect1;
        }
    }

    /**
     * Same lazy creation as the first mosaic region; the regions are applied in order 1 to 4.
     */
    public SegmentBoxRenderer getMosaicRect2() {
        synchronized (lock) {
            if (mosaicRect2 == null) {
                TLAPIRect currentRectInView = getCurrentRectInView();
                mosaicRect2 = new SegmentBoxRenderer(assetWidth, assetHeight, viewWidth, viewHeight,
                        currentRectInView.x, currentRectInView.y);
            }
            return mosaicRect2;
        }
    }

    public SegmentBoxRenderer getMosaicRect3() {
        synchronized (lock) {
            if (mosaicRect3 == null) {
                TLAPIRect currentRectInView = getCurrentRectInView();
                mosaicRect3 = new SegmentBoxRenderer(assetWidth, assetHeight, viewWidth, viewHeight,
                        currentRectInView.x, currentRectInView.y);
            }
            return mosaicRect3;
        }
    }

    public SegmentBoxRenderer getMosaicRect4() {
        synchronized (lock) {
            if (mosaicRect4 == null) {
                TLAPIRect currentRectInView = getCurrentRectInView();
                mosaicRect4 = new SegmentBoxRenderer(assetWidth, assetHeight, viewWidth, viewHeight,
                        currentRectInView.x, currentRectInView.y);
            }
            return mosaicRect4;
        }
    }

    public float getOpacityPercent() {
        return opacityPercent;
    }

    public long getOriginalDurationUs() {
        return this.originalDurationUs;
    }

    public int getOriginalHeight() {
        return this.originalHeight;
    }

    public String getOriginalPath() {
        return this.originalPath;
    }

    public int getOriginalWidth() {
        return this.originalWidth;
    }

    public float getPositionX() {
        return this.positionX;
    }

    public float getPositionY() {
        return this.positionY;
    }

    public float getSaturationFilterPercent2X() {
        return saturationFilterPercent2X;
    }

    public float getSharpFilterPercent2X() {
        return sharpFilterPercent2X;
    }

    public long getThumbnailDurationUs() {
        return this.thumbnailDurationUs;
    }

    public List<Bitmap> getThumbnailListWithCount(int count) {
        TLAPILog.e("parent layer getThumbnailAsync call failed . error");
        return null;
    }

    public boolean getTouchEnable() {
        return this.touchEnable.get();
    }

    public Object getUserObject() {
        return this.userObject;
    }

    public String getVideoPath() {
        return this.originalPath;
    }

    public float getVideoSpeed() {
        TLAPILog.e("get Video speed error. call parent API");
        return 1.0f;
    }

    public float getWhiteBalanceFilterPercent2X() {
        return whiteBalancePercent2X;
    }

    public List<SegmentAnimation> getAllAnimationList() {
        // Returns a copy taken under lock, so callers can iterate it while applyEffects removes
        // entries from the live list.
        synchronized (lock) {
            List<SegmentAnimation> mList = new ArrayList<>();
            mList.addAll(animationList);
            return mList;
        }
    }

    public List<JsonAnimation> getAllEffectList() {
        synchronized (lock) {
            List<JsonAnimation> effectList2 = new ArrayList<>();
            effectList2.addAll(effectList);
            return effectList2;
        }
    }

    public float getAudioVolume() {
        TLAPILog.e("get Audio  Volume error. use parent LSOLayer method");
        return 1.0f;
    }

    public JsonAnimation addEffectAtLayerEnd(String jsonPath) {
        // The count includes entries marked for reset that applyEffects has not yet removed; it is
        // read before the lock is taken.
        if (effectList.size() > 20) {
            TLAPILog.e("effect list size is more than 20(一个图层最大特效个数是20个");
            return null;
        }
        synchronized (lock) {
            if (!TextUtils2.fileExists(jsonPath)) {
                TLAPILog.e("addEffectAtCompTimeUs error, file is not exist. or  add time position error.");
                return null;
            } else {
                try {
                    JsonAnimation lsoEffect = new JsonAnimation(jsonPath, startTimeOfComp, displayDurationUs);
                    // The effect is placed to finish with the layer. For example, start 1,000,000,
                    // display 5,000,000 and effect length 2,000,000 give a play time of 4,000,000.
                    lsoEffect.setPlayTime(startTimeOfComp + displayDurationUs - lsoEffect.getDuration());
                    effectList.add(lsoEffect);
                    return lsoEffect;
                } catch (Exception e) {
                    TLAPILog.e(" new LSOEffect error. jsonPath is " + jsonPath, e);
                    return null;
                }
            }
        }
    }

    public JsonAnimation addEffectAtLayerHead(String jsonPath) {
        if (effectList.size() > 20) {
            TLAPILog.e("effect list size is more than 20(一个图层最大特效个数是20个");
            return null;
        }
        synchronized (lock) {
            if (!TextUtils2.fileExists(jsonPath)) {
                TLAPILog.e("addEffectAtCompTimeUs error, file is not exist. or  add time position error.");
                return null;
            } else {
                try {
                    JsonAnimation lsoEffect = new JsonAnimation(jsonPath, startTimeOfComp, displayDurationUs);
                    // Head effects play from the layer start.
                    lsoEffect.setPlayTime(startTimeOfComp);
                    effectList.add(lsoEffect);
                    return lsoEffect;
                } catch (Exception e) {
                    TLAPILog.e(" new LSOEffect error. jsonPath is " + jsonPath, e);
                    return null;
                }
            }
        }
    }

    public JsonAnimation addEffectAtCompTimeUs(String jsonPath, long compTime) {
        if (effectList.size() > TLMaxValue.maxLayerEffectCount()) {
            TLAPILog.e("effect list size is more than " + TLMaxValue.maxLayerEffectCount());
            return null;
        }
        synchronized (lock) {
            // compTime must lie inside the display window, ends included. With start 1,000,000 and
            // duration 5,000,000, any time from 1,000,000 to 6,000,000 is accepted.
            if (!TextUtils2.fileExists(jsonPath) || compTime < startTimeOfComp || compTime > (startTimeOfComp + displayDurationUs)) {
                TLAPILog.e("addEffectAtCompTimeUs error, file is not exist. or  add time position error.");
                return null;
            } else {
                try {
                    JsonAnimation lsoEffect = new JsonAnimation(jsonPath, startTimeOfComp, displayDurationUs);
                    lsoEffect.setPlayTime(compTime);
                    effectList.add(lsoEffect);
                    return lsoEffect;
                } catch (Exception e) {
                    // A failed load is logged and falls through to the null return below.
                    TLAPILog.e(" new LSOEffect error. jsonPath is " + jsonPath, e);
                }
            }

            return null;
        }
    }

    public SegmentAnimation addAnimationAtCompTimeUs(String jsonPath, long compTime) {
        // Animations share this limit with the entry and exit animations, which are kept in the
        // same list.
        if (animationList.size() > 20) {
            TLAPILog.e("The maximum number of animations is 20(一个图层最大动画个数是20个)");
            return null;
        }
        synchronized (lock) {
            if (!TextUtils2.fileExists(jsonPath) || compTime < startTimeOfComp || compTime > (startTimeOfComp + displayDurationUs)) {
                TLAPILog.e("addAnimationAtCompTimeUs error, file is not exist. or  add time position error.");
                return null;
            } else {
                try {
                    // 3: 普通动画
                    SegmentAnimation mosaic2 = new SegmentAnimation(jsonPath, startTimeOfComp, displayDurationUs, 3);
                    // Unlike the entry and exit animations, this one is not remembered, so adding
                    // more does not replace earlier ones.
                    mosaic2.setPlayTime(compTime);
                    animationList.add(mosaic2);
                    return mosaic2;
                } catch (Exception e) {
                    TLAPILog.e(" addAnimationAtCompTimeUs error. jsonPath is " + jsonPath, e);
                }
            }

            return null;
        }
    }

    public SegmentAnimation setAnimationAtLayerEnd(String jsonPath) {
        synchronized (lock) {
            if (!TextUtils2.fileExists(jsonPath)) {
                TLAPILog.e("addAnimationAtLayerEnd error, file is not exist.");
                return null;
            }
            // The previous exit animation is only marked for reset here; applyEffects removes it
            // later, and the new one is added alongside it.
            if (endAnimation != null && animationList != null && animationList.contains(endAnimation)) {
                TLAPILog.w("setAnimationAtLayerEnd . remove last end animation(移出上一个出场动画)");
                endAnimation.requestReset();
            }
            try {
                // 2: 出场动画
                SegmentAnimation animation = new SegmentAnimation(jsonPath, startTimeOfComp, displayDurationUs, 2);
                // The animation is placed to finish at the layer end, the same way
                // addEffectAtLayerEnd places an effect.
                animation.setPlayTime(startTimeOfComp + displayDurationUs - animation.getDuration());
                endAnimation = animation;
                animationList.add(animation);
                return endAnimation;
            } catch (Exception e) {
                TLAPILog.e(" addAnimationAtLayerEnd. jsonPath is " + jsonPath, e);
                return null;
            }
        }
    }

    public SegmentAnimation setAnimationAtLayerHead(String jsonPath) {
        synchronized (lock) {
            if (!TextUtils2.fileExists(jsonPath)) {
                TLAPILog.e("addAnimationAtLayerHead error, file is not exist.");
                return null;
            }
            // The previous entry animation is marked for reset and is dropped on the next
            // applyEffects pass.
            if (headAnimation != null && animationList != null && animationList.contains(headAnimation)) {
                TLAPILog.w("setAnimationAtLayerHead . remove last head animation(移出上一个入场动画)");
                headAnimation.requestReset();
            }
            try {
                // 1: 入场动画
                SegmentAnimation animation = new SegmentAnimation(jsonPath, startTimeOfComp, displayDurationUs, 1);
                animation.setPlayTime(startTimeOfComp);
                animationList.add(animation);
                headAnimation = animation;
                return animation;
            } catch (Exception e) {
                TLAPILog.e(" addAnimationAtLayerHead error jsonPath is " + jsonPath, e);
                return null;
            }
        }
    }

    // this Api for Effect directory json
    static public boolean isEffectJson(String jsonPath) {
        // True only when the file exists and ThreadUtils2.fileHasMaskMarker reports a match for
        // it.
        if (TextUtils2.fileExists(jsonPath)) {
            if (ThreadUtils2.fileHasMaskMarker(jsonPath)) return true;
        }
        return false;
    }

    public void playAnimation(SegmentAnimation mosaic2) {
        if (mosaic2 == null || animationList == null || !animationList.contains(mosaic2)) {
            TLAPILog.e("playAnimation error  animation is null");
            return;
        }
    }

    public void playEffect(JsonAnimation effect) {
        TLAPILog.e("playEffect error. effect is:" + effect);
    }

    public void removeAllAnimationList() {
        synchronized (lock) {
            // Every animation is only marked for reset; applyEffects removes and releases them.
            for (SegmentAnimation mosaic2 : animationList) {
                mosaic2.requestReset();
            }
        }
    }

    public void removeAllEffectList() {
        synchronized (lock) {
            for (JsonAnimation effect : effectList) {
                effect.requestReset();
            }
        }
    }

    public void removeAnimation(SegmentAnimation mosaic2) {
        synchronized (lock) {
            if (mosaic2 != null && animationList != null && animationList.contains(mosaic2)) {
                mosaic2.requestReset();
            }
        }
    }

    public void removeEffect(JsonAnimation effect) {
        synchronized (lock) {
            if (effect != null && effectList != null && effectList.contains(effect)) {
                effect.requestReset();
            }
        }
    }

    public boolean isMirrorX() {
        return this.mirrorX;
    }

    public void cancelLayerMirror() {

        // The mirror flags change only while transformIO exists, so a call made before it is
        // created leaves both flags as they were.
        if (this.transformIO != null) {
            this.mirrorX = false;
            this.mirrorY = false;
            this.transformIO.setMirror(false, false);
        }
    }

    public void setLayerMirror(boolean mirrorX, boolean mirrorY) {
        if (this.transformIO != null) {
            this.mirrorX = mirrorX;
            this.mirrorY = mirrorY;
            this.transformIO.setMirror(mirrorX, mirrorY);
        }
    }

    public void resetScaleSize() {
        if (this.transformIO != null) {
            // When no scale mode has recorded a base size, the asset size is used instead.
            if (baseScaleWidth == 0 || baseScaleHeight == 0) {
                baseScaleWidth = assetWidth;
                baseScaleHeight = assetHeight;
            }
            this.transformIO.setSize(baseScaleWidth, baseScaleHeight);
            this.layerWidth = baseScaleWidth;
            this.layerHeight = baseScaleHeight;
        }
    }

    public void setAreaZoomCenter(float centerX, float centerY) {
        this.areaZoomCenterX = centerX;
        this.areaZoomCenterY = centerY;
    }

    public void setAreaZoomEnable(boolean enable, float factor) {
        this.areaZoomEnabled.set(enable);
        // A factor of zero or less keeps the previous factor, which starts at 2.
        if (factor > 0) {
            this.areaZoomFactor = factor;
        }
        // The center is reset to the middle of the original size; for example, 1920x1080 gives
        // (960, 540). Call setAreaZoomCenter afterwards to move it.
        this.areaZoomCenterX = originalWidth / 2.0f;
        this.areaZoomCenterY = originalHeight / 2.0f;
    }

    public void setAudioVolume(float volume) {
    }

    public void setBackGroundBitmap(String bitmapPath) {
        synchronized (backgroundLock) {
            // The color background is cleared to transparent first, so only the bitmap shows.
            this.backgroundMode = 0;
            this.backgroundRed = 0;
            this.backgroundGreen = 0;
            this.backgroundBlue = 0;
            this.backgroundAlpha = 0;
            // 回退的时候有可能是空的
            if (this.transformIO != null) {
                // The cleared color is pushed to transformIO right away, when it exists.
                this.transformIO.setViewport(this.backgroundRed, this.backgroundGreen, this.backgroundBlue, this.backgroundAlpha);
            }
            try {
                this.backgroundBitmapPath = bitmapPath;
                this.backgroundBitmap = new BitmapAsset(bitmapPath);
                // Mode 2 is set only after the bitmap has loaded, so a failed load leaves the mode
                // at 0 and updateOutput releases any old bitmap background.
                backgroundMode = 2;
            } catch (Exception e) {
                // On failure the path is cleared, so getBackGroundBitmapPath returns null.
                this.backgroundBitmapPath = null;
                TLAPILog.e("setBackGroundBitmap error.");
            }
        }
    }

    public void setBackGroundBlurLevel(float blurLevel) {
        synchronized (backgroundLock) {
            this.backgroundBlurLevel = blurLevel;
            this.backgroundRed = 0;
            this.backgroundGreen = 0;
            this.backgroundBlue = 0;
            this.backgroundAlpha = 0;
            // A positive level selects blur, clears the color and the bitmap path, and
            // updateOutput then builds the blur layer.
            if (blurLevel > 0) {
                if (this.transformIO != null) {
                    this.transformIO.setViewport(this.backgroundRed, this.backgroundGreen, this.backgroundBlue, this.backgroundAlpha);
                }
                this.backgroundBitmapPath = null;
                this.backgroundMode = 3;
            } else {
                // A level of zero or less turns the background off; updateOutput then releases the
                // blur layer.
                this.backgroundMode = 0;
            }
        }
    }

    public void setBackGroundColor(int color) {
        synchronized (backgroundLock) {
            this.backgroundMode = 0;
            // Each channel is scaled to 0..1. For example, 0x80FF0000 gives red 1.0, green 0, blue
            // 0 and alpha about 0.502.
            this.backgroundRed = (float) Color.red(color) / 255f;
            this.backgroundGreen = (float) Color.green(color) / 255f;
            this.backgroundBlue = (float) Color.blue(color) / 255f;
            this.backgroundAlpha = (float) Color.alpha(color) / 255f;
            this.backgroundBitmapPath = null;
            // Mode 1 makes updateOutput release any bitmap or blur background layer.
            this.backgroundMode = 1;
            if (this.transformIO != null)
                this.transformIO.setViewport(this.backgroundRed, this.backgroundGreen, this.backgroundBlue, this.backgroundAlpha);
            else {
                TLAPILog.e("setBackGroundColor error.  transform IO  is null");
            }
        }
    }

    public void setBeautyLevel(float level) {
        this.beustyLevel = level;
        synchronized (this.lock) {
            if (this.beautyFilter == null) {
                this.beautyFilter = new BeautyFilterChain();
            }
            // Level 0 disables the chain but keeps it, so a later nonzero level reuses it.
            if (level == 0) {
                this.beautyFilter.disable();
            } else {
                this.beautyFilter.setLevel(level);
            }
        }
    }

    public void setBluePercent(float blueValue) {
        // The blue value goes to transformIO's brightness setting; red goes to hue and green to
        // saturation.
        if (transformIO != null) transformIO.setFilterBrightness(blueValue);
    }

    public void setBrightnessPercent2X(float value) {
        // Creates the color chain on first use, so the chain is present for the check below.
        this.ensureColorFilter();
        this.brightnessPercent2X = value;
        if (this.colorFilter != null) {
            this.colorFilter.applyBrightness(value);
        }
    }

    @Override
    public void setCenterPositionInView(float positionX, float positionY) {
        // Converts view pixels to surface pixels. For example, with a 540-wide view and a
        // 1080-wide surface, x 270 becomes 540. The view size must be nonzero.
        float x = this.surfaceWidth * positionX / this.viewWidth;
        float y = this.surfaceHeight * positionY / this.viewHeight;
        setPosition(x, y);
    }

    public void setContrastFilterPercent2X(float value) {
        this.ensureColorFilter();
        this.contrastFilterPercent2X = value;
        if (this.colorFilter != null) {
            this.colorFilter.applyContrast(value);
        }
    }

    public void setCropRect(TLAPIRect tlCropRect) {
        this.cropRect = tlCropRect;
    }


    public void setCropRectPercent(float left, float top, float right, float bottom) {
        if (layerType != 7 && layerType != 1) {
            TLAPILog.e("setCropRect error. only video layer support.");
            return;
        }
    }

    public void setCropRectToOriginal() {
        TLAPILog.e("setCropRectToOriginal error. call parent method .");
    }

    public void setExposurePercent2X(float value) {
        this.ensureColorFilter();
        this.exposurePercent2X = value;
        if (this.colorFilter != null) {
            this.colorFilter.applyExposure(value);
        }

    }

    public void addFilter(TLAPIFilter tlAbsFilter) {
        synchronized (this.lock) {
            if (tlAbsFilter != null) {
                // 已在使用中的滤镜不重复添加
                for (FilterRenderer2 filterRenderer : activeFilters) {
                    if (filterRenderer.filter.equals(tlAbsFilter)) {
                        return;
                    }
                }
                // Only active filters are compared, so a filter still waiting in filtersToAdd is
                // wrapped and queued again on a second call.
                filtersToAdd.add(new FilterRenderer2(tlAbsFilter));
            }
        }
    }

    public void removeFilter(TLAPIFilter tlAbsFilter) {
        synchronized (this.lock) {
            if (tlAbsFilter != null) {
                for (FilterRenderer2 filterRenderer : activeFilters) {
                    // Every active wrapper of this filter is queued; checkDisplayRange removes and
                    // releases them.
                    if (tlAbsFilter.equals(filterRenderer.filter)) {
                        filtersToRemove.add(filterRenderer);
                    }
                }
            }
        }
    }

    public void removeAllFilter() {
        synchronized (this.lock) {
            // Active filters are cleared at once and queued for release. Filters still waiting in
            // filtersToAdd are not touched and join on the next checkDisplayRange.
            if (activeFilters.size() > 0) {
                this.filtersToRemove.addAll(activeFilters);
                activeFilters.clear();
            }
        }
    }

    public void setFilter(TLAPIFilter tlAbsFilter) {
        synchronized (this.lock) {
            // Replaces the whole custom chain: the current filters are queued for release before
            // the new one is queued.
            if (activeFilters.size() > 0) {
                this.filtersToRemove.addAll(activeFilters);
                activeFilters.clear();
            }
            if (tlAbsFilter != null) {
                // The two blur filter types run as two passes each, so both of their parts are
                // queued in order.
                if (tlAbsFilter instanceof LanSongGaussianBlurFilter) {
                    LanSongGaussianBlurFilter filter = (LanSongGaussianBlurFilter) tlAbsFilter;
                    filtersToAdd.add(new FilterRenderer2(filter.getBlurBody1()));
                    filtersToAdd.add(new FilterRenderer2(filter.getBlurBody2()));
                } else if (tlAbsFilter instanceof LanSongBlurFilter) {
                    LanSongBlurFilter filter = (LanSongBlurFilter) tlAbsFilter;
                    filtersToAdd.add(new FilterRenderer2(filter.getBlurTime1()));
                    filtersToAdd.add(new FilterRenderer2(filter.getBlurTime2()));
                } else {
                    filtersToAdd.add(new FilterRenderer2(tlAbsFilter));
                }
            }
        }
    }

    public void setGreenPercent(float greenValue) {
        if (transformIO != null) transformIO.setFilterSaturation(greenValue);
    }

    public void setHueFilterPercent2X(float value) {
        this.ensureColorFilter();
        this.hueFilterPercent2X = value;
        if (this.colorFilter != null) {
            this.colorFilter.applyHue(value);
        }
    }

    public void setOpacityPercent(float value) {
        // The opacity value is stored and sent to all four transformIO filter settings only while
        // transformIO exists; otherwise the call has no effect.
        if (transformIO != null) {

            this.opacityPercent = value;
            transformIO.setFilterHue(value);
            transformIO.setFilterSaturation(value);
            transformIO.setFilterBrightness(value);
            transformIO.setFilterStrength(value);
            return;
        }

    }

    public void setPosition(float positionX, float positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
        // Called from the anchored overload, positionAnchored is true here, so the anchor is kept;
        // then the flag is cleared for the next call.
        if (!this.positionAnchored) this.layerPosition = TLAPILayerPosition.NONE;
        this.positionAnchored = false;
        // 渲染坐标的 y 轴向上
        float y = surfaceHeight - positionY;
        // Converts from a top-left origin to render coordinates. For example, with surface height
        // 1920, y 480 becomes 1440. transformIO must already exist.
        transformIO.setCenter(positionX, y);
    }

    public void setPosition(TLAPILayerPosition position) {
        float h = surfaceHeight;
        this.layerPosition = position;
        this.positionAnchored = true;
        // The anchor places the layer so that its edge touches the surface edge, using the current
        // layer size. For example, a 1080x1920 surface and a 400x300 layer at RIGHT_BOTTOM give a
        // center of (880, 1770).
        if (position == TLAPILayerPosition.LEFT_TOP) {
            this.setPosition(layerWidth / 2, layerHeight / 2);
        } else if (position == TLAPILayerPosition.LEFT_BOTTOM) {
            this.setPosition(layerWidth / 2, h - layerHeight / 2);
        } else if (position == TLAPILayerPosition.RIGHT_TOP) {
            this.setPosition(surfaceWidth - layerWidth / 2, layerHeight / 2);
        } else if (position == TLAPILayerPosition.RIGHT_BOTTOM) {
            this.setPosition(surfaceWidth - layerWidth / 2, h - layerHeight / 2);
        } else if (position == TLAPILayerPosition.LEFT) {
            this.setPosition(layerWidth / 2, this.surfaceHeight / 2.0f);
        } else if (position == TLAPILayerPosition.RIGHT) {
            this.setPosition(surfaceWidth - layerWidth / 2, surfaceHeight / 2.0f);
        } else if (position == TLAPILayerPosition.TOP) {
            this.setPosition(surfaceWidth / 2.0f, layerHeight / 2);
        } else if (position == TLAPILayerPosition.BOTTOM) {
            this.setPosition(surfaceWidth / 2.0f, h - layerHeight / 2);
        } else if (position == TLAPILayerPosition.CENTER) {
            this.setPosition(surfaceWidth / 2.0f, surfaceHeight / 2.0f);
        }
    }

    public void setRedPercent(float redValue) {
        if (transformIO != null) transformIO.setFilterHue(redValue);
    }

    @Override
    public void setRotation(float angle) {
        // The raw angle is stored for getRotation, and only the normalized value goes to
        // transformIO.
        this.rotation = angle;
        // 角度规范到 [0, 360)
        while (angle >= 360) {
            angle -= 360.0;
        }
        // For example, -90 becomes 270 and 725 becomes 5.
        while (angle < 0) {
            angle += 360.0;
        }
        if (transformIO != null) transformIO.setRotation(angle);
    }

    public void setSaturationFilterPercent2X(float value) {
        this.ensureColorFilter();
        this.saturationFilterPercent2X = value;
        if (this.colorFilter != null) {
            this.colorFilter.applySaturation(value);
        }
    }

    public void setScaleSizeInView(int baseWidth, int baseHeight) {

        // Converts a view size to surface pixels with the larger of the two ratios. For example, a
        // 1080x1920 surface and a 540x960 view give 2, so 200x100 becomes 400x200.
        float siz = Math.max((float) surfaceWidth / viewWidth, (float) surfaceHeight / viewHeight);
        this.layerWidth = (float) baseWidth * siz;
        this.layerHeight = (float) baseHeight * siz;

        if (transformIO != null) {
            transformIO.setSize(this.layerWidth, this.layerHeight);
        }
    }

    // 设置缩放类型
    public void setScaleType(CompositionMode scaleMode) {
        this.scaleMode = scaleMode;
        float baseScaleWidth, baseScaleHeight;
        Vector2 baseScaleSize;
        // VIDEO_SCALE_TYPE and CROP_FILL_COMPOSITION get their size from ThreadUtils2 helpers,
        // which are given the asset and surface sizes.
        if (scaleMode == CompositionMode.VIDEO_SCALE_TYPE) {
            baseScaleSize = ThreadUtils2.computeSampleSize(this.assetWidth, this.assetHeight, this.surfaceWidth, this.surfaceHeight);
        } else if (scaleMode == CompositionMode.CROP_FILL_COMPOSITION) {
            baseScaleSize = ThreadUtils2.fitSizeExact(this.assetWidth, this.assetHeight, this.surfaceWidth, this.surfaceHeight);
        } else if (scaleMode == CompositionMode.FILL_COMPOSITION) {
            // FILL_COMPOSITION stretches the layer to the full surface, whatever the asset's
            // aspect ratio.
            baseScaleSize = new Vector2(this.surfaceWidth, this.surfaceHeight);
        } else {
            // NONE and any other mode keep the asset's own size.
            baseScaleSize = new Vector2(this.assetWidth, this.assetHeight);
        }
        baseScaleWidth = baseScaleSize.x;
        // The base size is kept so resetScaleSize can return to it after touch scaling.
        this.baseScaleWidth = baseScaleWidth;
        baseScaleHeight = baseScaleSize.y;
        this.baseScaleHeight = baseScaleHeight;

        this.layerWidth = baseScaleWidth;
        this.layerHeight = baseScaleHeight;
        if (this.transformIO != null) this.transformIO.setSize(baseScaleWidth, baseScaleHeight);
    }


    public void setSelected(boolean selected) {
        this.selected.set(selected);
        // Selection also turns transformIO's crop handling on or off.
        if (this.transformIO != null) transformIO.setCropEnabled(selected);
    }

    public void setSelectedColor(int color) {
        if (this.transformIO != null) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            // Only red, green and blue are used, scaled to 0..1; the alpha of the color is
            // ignored.
            transformIO.setTint(red / 255f, green / 255f, blue / 255f);
        }
    }

    public void setSharpFilterPercent2X(float value) {
        this.ensureColorFilter();
        this.sharpFilterPercent2X = value;
        if (this.colorFilter != null) {
            TLAPILog.e("后期提供 lsdelete.");

        }
    }

    public void setStartTimeOfComp(long startTimeOfComp) {
        // Concat layers cannot have a start time set.
        if (this.isConcatLayer()) {
            TLAPILog.e("setStartTimeOfComp error. layer is concat layer(拼接图层不支持开始时间)");
            return;
        }
        // A negative start is ignored. Unlike shiftCompTime, this does not move the animations or
        // effects.
        if (startTimeOfComp >= 0) {
            this.startTimeOfComp = startTimeOfComp;
        }
    }

    public void setTag(String layerTag) {
        this.tag = layerTag;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable.set(touchEnable);
        // Disabling touch also turns off transformIO's crop handling; enabling touch leaves it as
        // it is.
        if (!touchEnable && transformIO != null) {
            this.transformIO.setCropEnabled(false);
        }

    }

    public void setTouchRotateAngle(float angle) {
        this.touchRotateAngle = angle;
    }

    public void setTouching(boolean touching) {
        this.touching.set(touching);
    }

    public void setTransitionDurationUs(long durationUs) {
        TLAPILog.e("setTransitionDurationUs error  transition is disable");
    }

    public boolean setTransitionMaskPath(String maskPath) {
        TLAPILog.d("setTransitionMaskPath error. next layer duration is litter than 1 second;");
        return false;
    }

    public void setUserObject(Object userTag) {
        this.userObject = userTag;
    }

    public void setVideoReverseAsync(boolean setReverse, FrameConverter2 callback) {

        if (layerType != 7 && layerType != 1) {
            TLAPILog.e("set video reverse error. only video support video reverse.(只是视频支持倒序) ");
            return;
        }
        this.needsRedraw.set(true);
    }

    public void setVideoSpeed(float speed) {

        if (layerType != 7 && layerType != 1) {
            TLAPILog.e("set video speed error. only video support video speed.(只是视频支持调速) ");
            return;
        }

        this.needsRedraw.set(true);
    }

    public void setVisibility(int isVisible) {
        // Only VISIBLE and INVISIBLE are stored; checkDisplayRange hides the layer only for
        // INVISIBLE.
        switch (isVisible) {
            case View.VISIBLE:
            case View.INVISIBLE:
                visibility.set(isVisible);
                break;
            // Any other value, such as GONE, is stored as VISIBLE.
            default:
                visibility.set(View.VISIBLE);
        }
    }

    public void setVisibility(boolean isVisible) {
        setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }


    public void setVisibleRect(float left, float top, float right, float bottom) {
        if (transformIO != null) {
            // Forwards the rectangle to transformIO only; the cropRect field is not changed.
            transformIO.setCropRect(left, top, right, bottom);
        }
    }

    public void setWhiteBalanceFilterPercent2X(float value) {
        this.ensureColorFilter();
        this.whiteBalancePercent2X = value;
        if (this.colorFilter != null) {
            this.colorFilter.applyTemperature(value);
        }
    }

    public void switchBitmapWithRecycle(Bitmap bitmap, boolean setMirror) {
        if (layerType != 2
                && layerType != 3)
        {
            TLAPILog.d("switchBitmapWithRecycle error. only bitmap layer support this method");
            return;
        }
    }

    @Override
    public float getScaleWidth() {
        return this.layerWidth;
    }

    @Override
    public float getScaleHeight() {
        return this.layerHeight;
    }

    @Override
    public float getRotation() {
        return this.rotation;
    }

    @Override
    public String toString() {
        return "Layer Size: " + getLayerWidth() + " x " + getLayerHeight() + "\n position:"
                + this.getPositionX() + " x " + this.getPositionY();

    }

    public int getLayerIndex() {
        return 0;
    }

    /********************

     Internal Java Methods

     ********************/

    public TLSize getScaleSizeInView() {
        // Surface-to-view size using the larger ratio. For example, a 1080x1920 surface and a
        // 540x960 view give 0.5, so a 400x300 layer becomes 200x150.
        float ratio = Math.max((float) this.viewWidth / this.surfaceWidth, (float) this.viewHeight / this.surfaceHeight);
        float sizeW = this.layerWidth * ratio;
        float sizeH = this.layerHeight * ratio;
        return new TLSize(sizeW, sizeH);
    }

    /**
     * Runs every effect stage on the asset-sized texture. Each stage receives the previous stage's
     * texture id and returns the next one, and the last id is returned.
     */
    private int applyEffects(int inputTextureId) {
        int finalTextureId = inputTextureId;
        synchronized (lock) {
            // Fixed order: beauty, color adjustments, custom filters, mosaic regions 1 to 4,
            // animations, then effects.
            if (beautyFilter != null) {
                finalTextureId = beautyFilter.applyFilters(assetWidth, assetHeight, finalTextureId);
            }
            if (colorFilter != null) {
                finalTextureId = colorFilter.applyFilters(assetWidth, assetHeight, finalTextureId);
            }
            // Custom filters run in the order checkDisplayRange added them to activeFilters.
            if (activeFilters.size() > 0) {
                for (FilterRenderer2 customAPIFilter : activeFilters) {
                    finalTextureId = customAPIFilter.renderFiltered(assetWidth, assetHeight, finalTextureId);
                }
            }
            // Only mosaic regions that were requested through their getters exist and are applied.
            if (mosaicRect1 != null) {
                finalTextureId = mosaicRect1.mapFrameIndex(assetWidth, assetHeight, finalTextureId);
            }
            if (mosaicRect2 != null) {
                finalTextureId = mosaicRect2.mapFrameIndex(assetWidth, assetHeight, finalTextureId);
            }
            if (mosaicRect3 != null) {
                finalTextureId = mosaicRect3.mapFrameIndex(assetWidth, assetHeight, finalTextureId);
            }
            if (mosaicRect4 != null) {
                finalTextureId = mosaicRect4.mapFrameIndex(assetWidth, assetHeight, finalTextureId);
            }


            if (animationList != null && animationList.size() > 0) {
                // Entries marked for reset are released and removed before rendering. The walk
                // goes backwards so that removing an entry does not shift the ones still to be
                // checked.
                for (int i = animationList.size() - 1; i >= 0; i--) {   //倒序遍历，防止数据变动
                    SegmentAnimation jsonAnimation = animationList.get(i);
                    if (jsonAnimation.isResetPending()) {
                        jsonAnimation.releaseResources();
                        animationList.remove(jsonAnimation);
                    }
                }
                // Each remaining animation renders at currentTimeUs; timing outside its range is
                // left to SegmentAnimation.
                for (SegmentAnimation jsonAnimation : animationList) {
                    finalTextureId = jsonAnimation.renderFrame(assetWidth, assetHeight, finalTextureId, currentTimeUs);
                }
            }
            if (effectList != null && effectList.size() > 0) {
                for (int i = effectList.size() - 1; i >= 0; i--) {   //倒序遍历，防止数据变动
                    JsonAnimation animation = effectList.get(i);
                    if (animation.isResetPending()) {
                        animation.releaseResources();
                        effectList.remove(animation);
                    }
                }
                for (JsonAnimation lsoEffect : effectList) {
                    finalTextureId = lsoEffect.renderFrame(assetWidth, assetHeight, finalTextureId, currentTimeUs);
                }
            }
        }
        return finalTextureId;
    }

    /**
     * Decides whether the layer is shown at currentTimeUs, and applies queued filter changes
     * first.
     */
    protected final boolean checkDisplayRange() {
        // An invisible layer returns at once, so queued filter changes wait until it is visible
        // again.
        if (this.visibility.get() == View.INVISIBLE) {
            return false;
        }
        // Times past endTimeUs are clamped to it before the window test.
        if (currentTimeUs > endTimeUs) {
            currentTimeUs = endTimeUs;
        }
        synchronized (lock) {
            // Removals are applied before additions, so a call to setFilter drops the old chain
            // and then adds the new one in the same pass.
            if (this.filtersToRemove.size() > 0) {
                for (FilterRenderer2 aFiltersToRemove : this.filtersToRemove) {
                    // 中途移出滤镜
                    if (this.activeFilters.contains(aFiltersToRemove)) {
                        this.activeFilters.remove(aFiltersToRemove);
                    }
                    aFiltersToRemove.releaseFilter();
                }
                this.filtersToRemove.clear();
            }
            // Adding the same wrapper object twice is skipped, but two different wrappers of one
            // filter are both added.
            if (this.filtersToAdd.size() > 0) {
                for (FilterRenderer2 aFiltersToAdd : this.filtersToAdd) {
                    if (!this.activeFilters.contains(aFiltersToAdd))
                        this.activeFilters.add(aFiltersToAdd);
                }
                this.filtersToAdd.clear();
            }
        }

        long startTime = this.startTimeOfComp;
        long endTime = isConcatLayer() ? startTimeOfComp + this.displayDurationUs : startTimeOfComp + this.displayDurationUs;
        boolean showIt = false;
        // Concat layers have no lower bound: any time up to the end of the window shows them.
        if (isConcatLayer()) {
            showIt = currentTimeUs <= endTime;
        } else {
            // For example, with start 2,000,000 and duration 3,000,000, times from 2,000,000 to
            // 5,000,000 show the layer; with looping on, any time from 2,000,000 onward does.
            showIt = currentTimeUs >= startTime && (looping.get() || currentTimeUs <= endTime);
        }
        if (showIt) {
            layerShown.set(true);
        } else {
            // onDisplayEnd fires once, when the layer goes from shown to hidden, and not on every
            // hidden frame.
            if (layerShown.get()) {
                onDisplayEnd();
                layerShown.set(false);
            }
        }
        return showIt;
    }

    protected void onAttach() {
    }

    /** Whether the layer's audio loops with its display; a layer shown without end says so. */
    protected boolean needsUpdate() {
        return false;
    }

    protected boolean hasExtraRender() {
        return false;
    }

    /**
     * Created lazily under lock so that applyEffects never sees a half-set chain.
     */
    private void ensureColorFilter() {
        synchronized (this.lock) {
            if (this.colorFilter == null) {
                this.colorFilter = new ColorFilterChain();
            }
        }
    }

    protected void onRelease() {

    }

    /**
     * Frees every texture-side object this class owns, under lock so applyEffects cannot run on
     * them at the same time.
     */
    protected void releaseResources() {
        synchronized (this.lock) {
            if (colorFilter != null) {
                colorFilter.release();
                colorFilter = null;
            }
            if (beautyFilter != null) {
                beautyFilter.release();
                beautyFilter = null;
            }
            for (FilterRenderer2 customAPIFilter : filtersToRemove) {
                customAPIFilter.releaseFilter();
            }
            filtersToRemove.clear();
            for (FilterRenderer2 customAPIFilter : activeFilters) {
                customAPIFilter.releaseFilter();
            }
            activeFilters.clear();
            if (mosaicRect1 != null) {
                mosaicRect1.release();
                mosaicRect1 = null;
            }
            if (mosaicRect2 != null) {
                mosaicRect2.release();
                mosaicRect2 = null;
            }
            if (mosaicRect3 != null) {
                mosaicRect3.release();
                mosaicRect3 = null;
            }
            if (mosaicRect4 != null) {
                mosaicRect4.release();
                mosaicRect4 = null;
            }
            // Animations and effects are released but stay in their lists.
            if (animationList != null && animationList.size() > 0) {
                for (int i = animationList.size() - 1; i >= 0; i--) {   //倒序遍历，防止数据变动
                    SegmentAnimation jsonAnimation = animationList.get(i);
                    jsonAnimation.releaseResources();
                }
            }
            if (effectList != null && effectList.size() > 0) {
                for (int i = effectList.size() - 1; i >= 0; i--) {   //倒序遍历，防止数据变动
                    JsonAnimation animation = effectList.get(i);
                    animation.releaseResources();
                }
            }
            if (transformIO != null) {
                transformIO.release();
                transformIO = null;
            }
            if (blurBackground != null) {
                blurBackground.release();
                blurBackground = null;
            }
            if (bitmapBackground != null) {
                bitmapBackground.release();
                bitmapBackground = null;
            }
            // The pipeline becomes null; drawLayer creates a new one.
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
        }
        // Cleared so the next drawLayer call runs its setup again.
        this.outputReady.set(false);
    }

    /**
     * Runs the effect chain, then rebuilds or resizes transformIO when the asset or surface
     * changed, renders through it, and updates the background and zoom layers.
     */
    protected void updateTransform() {
        // Effects work on the source texture before the geometric transform.
        this.transformId = this.applyEffects(this.transformId);
        // Asset Changed
        if (assetChanged.get()) {
            // 先释放老的，后申请新的
            if (transformIO != null) {
                // The old transform is released before the new one is built, so the two are never
                // held together.
                transformIO.release();
                transformIO = null;
            }
            // The new transform gets the new asset size; its background color and scale mode are
            // then restored.
            transformIO = new SceneView(assetWidth, assetHeight, surfaceWidth, surfaceHeight);
            transformIO.reset();
            transformIO.setViewport(this.backgroundRed, this.backgroundGreen, this.backgroundBlue, this.backgroundAlpha);
            if (scaleMode != CompositionMode.NONE) {
                setScaleType(scaleMode);
            }
            // 真正的center相对于左上角的距离
            positionX = transformIO.getCenterX();
            // Reads the center back and converts its y from render space to a top-left origin, so
            // setPosition below can convert it again.
            positionY =  surfaceHeight - transformIO.getCenterY();
            // set rotation
            setRotation(rotation);
            // Reapplies the rotation and position so that the new transform matches the layer's
            // state.
            setPosition(positionX, positionY);
            assetChanged.set(false);
        }
        // surfaceSizeChanged
        else if ((surfaceWidth != transformIO.getBaseWidth() || surfaceHeight != transformIO.getBaseHeight())) {
            // A surface size change keeps the transform and resizes it, then restores the
            // background color and scale mode and reads back the center.
            transformIO.resize(surfaceWidth, surfaceHeight);
            transformIO.setViewport(this.backgroundRed, this.backgroundGreen, this.backgroundBlue, this.backgroundAlpha);
            if (scaleMode != CompositionMode.NONE) {
                setScaleType(scaleMode);
            }
            positionX = transformIO.getCenterX();
            positionY = surfaceHeight - transformIO.getCenterY();
        }
        // OpenGL Transform
        this.transformId = transformIO.renderFrame(this.transformId);
        // An id of -1 from the render means it failed; it is only logged, and the id is still
        // passed on.
        if (this.transformId == -1) {
            TLAPILog.e(" layer transformIO  id  is -1. error.");
        }

        if (this.blurBackground != null) {
            float vieBluLevel = blurBackground.getBlurFactor();
            // The blur amount is pushed only when it differs from the layer's current factor.
            if (vieBluLevel != backgroundBlurLevel) {
                blurBackground.setBlurAmount(backgroundBlurLevel);
            }
            blurBackground.updateTransform();
        }
        // The zoom inset follows the center given by setAreaZoomCenter or setAreaZoomEnable.
        if (areaZoomEffect != null) {
            areaZoomEffect.setOffset(areaZoomCenterX, areaZoomCenterY);
            areaZoomEffect.buildPipeline();
        }
        if (bitmapBackground != null) {
            bitmapBackground.updateTransform();
        }
    }

    /**
     * Stores the source texture and creates or releases the zoom inset and the background layers
     * to match the current flags and background mode.
     */
    protected final void updateOutput(int inputTextureId) {
        this.transformId = inputTextureId;
        // The inset is created once, placed at RIGHT_BOTTOM and scaled by areaZoomFactor; a later
        // factor change needs the zoom to be turned off and on again.
        if (this.areaZoomEnabled.get()) {
            if (this.areaZoomEffect == null) {
                this.areaZoomEffect = new PositionedLayer(this.originalWidth,
                        this.originalHeight, this.surfaceWidth / 2, this.surfaceHeight / 3);
                this.areaZoomEffect.setSize(this.surfaceWidth, this.surfaceHeight, this.viewWidth, this.viewHeight);
                this.areaZoomEffect.refresh();
                this.areaZoomEffect.setPosition(TLAPILayerPosition.RIGHT_BOTTOM);
                this.areaZoomEffect.setScale(this.areaZoomFactor);
            }
        } else if (this.areaZoomEffect != null) {
            // Turning the zoom off releases its buffer before the inset is dropped.
            if (this.areaZoomEffect.filterBuffer != null) {
                this.areaZoomEffect.filterBuffer.release();
                this.areaZoomEffect.filterBuffer = null;
            }
            this.areaZoomEffect = null;
        }
        // 背景模式切换
        synchronized (this.backgroundLock) {
            // The background fields are read under backgroundLock, so a setter cannot change the
            // mode halfway through this switch.
            if (this.backgroundMode == 2) {
                // A different BitmapAsset (checked by identity) means a new bitmap was set, so the
                // old layer and its source are released and rebuilt below.
                if (this.bitmapBackground != null && this.backgroundBitmap != this.bitmapBackground.source) {
                    this.bitmapBackground.release();
                    this.bitmapBackground.source.release();
                    this.bitmapBackground = null;
                }
                if (this.bitmapBackground == null && this.backgroundBitmap != null) {
                    this.bitmapBackground = new CropFillLayer(this.backgroundBitmap);
                    this.bitmapBackground.initialize();
                    this.bitmapBackground.setViewSize(this.surfaceWidth, this.surfaceHeight, this.viewWidth, this.viewHeight);
                    this.bitmapBackground.prepare();
                }
            } else if (this.bitmapBackground != null) {
                // Any mode other than 2 releases both the bitmap layer and its loaded bitmap.
                this.bitmapBackground.release();
                this.bitmapBackground = null;
                if (this.backgroundBitmap != null) {
                    this.backgroundBitmap.release();
                    this.backgroundBitmap = null;
                }
            }
            // The blur layer is created once, from the asset size and the current level; later
            // level changes go through updateTransform.
            if (this.backgroundMode == 3) {
                if (this.blurBackground == null) {
                    this.blurBackground = new BlurLayer();
                    this.blurBackground.setAssetInfo(null, this.assetWidth, this.assetHeight, this.displayDurationUs);
                    this.blurBackground.initialize();
                    this.blurBackground.setViewSize(this.surfaceWidth, this.surfaceHeight, this.viewWidth, this.viewHeight);
                    this.blurBackground.prepare();
                    this.blurBackground.setBlurAmount(this.backgroundBlurLevel);
                }
            } else if (this.blurBackground != null) {
                this.blurBackground.release();
                this.blurBackground = null;
            }
        }
        // The zoom inset and the blur layer both read the untransformed source texture.
        if (this.areaZoomEffect != null) {
            this.areaZoomEffect.setFilterId(inputTextureId);
        }
        if (blurBackground != null) {
            this.blurBackground.setInputTexture(this.transformId);
        }
    }

    /**
     * Sets the surface and view sizes, centers the layer on the surface, and creates transformIO
     * if it is missing, using whatever asset size is current.
     */
    protected final void setDisplaySize(int rendererWidth, int rendererHeight, int viewWidth, int viewHeight) {
        this.surfaceWidth = rendererWidth;
        this.surfaceHeight = rendererHeight;
        // For example, a 1080x1920 surface centers the layer at (540, 960).
        this.positionX = rendererWidth / 2f;
        this.positionY = rendererHeight / 2f;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        if (transformIO == null) {
            transformIO = new SceneView(this.assetWidth, this.assetHeight, surfaceWidth, surfaceHeight);
        }
        if (this.blurBackground != null) {
            this.blurBackground.setViewSize(this.surfaceWidth, this.surfaceHeight, this.viewWidth, this.viewHeight);
        }
        if (this.bitmapBackground != null) {
            this.bitmapBackground.setViewSize(this.surfaceWidth, this.surfaceHeight, this.viewWidth, this.viewHeight);
        }
    }

    /**
     * Loads a new asset's size and duration and resets cut range, display duration, layer size and
     * rotation to match it.
     */
    protected final void setAssetInfo(String inPath, int assetWidth, int assetHeight, long durationUs) {
        // 初始化原始尺寸
        if (this.originalWidth == 0 || this.originalHeight == 0) {
            // The original size is set only when it is still unset.
            this.originalWidth = assetWidth;
            this.originalHeight = assetHeight;
        }
        // A nonzero asset size means an earlier asset was loaded, so updateTransform must rebuild
        // transformIO; the first asset uses the transform made by setDisplaySize or setViewSize.
        if (this.assetWidth != 0) {
            assetChanged.set(true);
        }
        this.originalPath = inPath;
        this.assetWidth = assetWidth;
        this.assetHeight = assetHeight;
        this.originalDurationUs = durationUs;
        this.thumbnailDurationUs = durationUs;
        // The cut range and display duration are reset to the whole source.
        this.cutStartTimeUs = 0;
        this.cutEndTimeUs = durationUs;
        this.layerWidth = assetWidth;
        this.layerHeight = assetHeight;
        TLAPILog.d(" asset size is :" + assetWidth + " x " + assetHeight + " duration:" + this.originalDurationUs);
        this.rotation = 0;
        this.displayDurationUs = durationUs;
        if (this.blurBackground != null) {
            this.blurBackground.setAssetInfo(inPath, assetWidth, assetHeight, durationUs);
        }
        if (this.bitmapBackground != null) {
            this.bitmapBackground.setAssetInfo(inPath, assetWidth, assetHeight, durationUs);
        }
    }

    /**
     * The first pair of parameters becomes the surface size. Unlike setDisplaySize, this keeps the
     * current position.
     */
    protected final void setViewSize(int assetWidth, int assetHeight, int viewWidth, int viewHeight) {
        this.surfaceWidth = assetWidth;
        this.surfaceHeight = assetHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        if (transformIO == null) {
            transformIO = new SceneView(this.assetWidth, this.assetHeight, surfaceWidth, surfaceHeight);
        }
        // 也需要刷新
        if (this.blurBackground != null) {
            this.blurBackground.setViewSize(this.surfaceWidth, this.surfaceHeight, this.viewWidth, this.viewHeight);
        }
        if (this.bitmapBackground != null) {
            this.bitmapBackground.setViewSize(this.surfaceWidth, this.surfaceHeight, this.viewWidth, this.viewHeight);
        }
    }

    /**
     * Always flags the asset as changed, so updateTransform rebuilds the transform with this size;
     * the layer size is reset to it.
     */
    protected final void setAssetSize(int assetWidth, int assetHeight) {
        this.assetChanged.set(true);
        this.assetWidth = assetWidth;
        this.assetHeight = assetHeight;
        this.layerWidth = assetWidth;
        this.layerHeight = assetHeight;
        if (this.blurBackground != null) {
            this.blurBackground.setAssetSize(assetWidth, assetHeight);
        }
        if (this.bitmapBackground != null) {
            this.bitmapBackground.setAssetSize(assetWidth, assetHeight);
        }
    }

    /**
     * Recreates the pipeline when the view size no longer matches it, then draws the backgrounds,
     * the layer and the zoom inset.
     */
    protected void rebuildRenderer() {
        if (this.renderer.getWidth() != this.viewWidth || this.renderer.getHeight() != this.viewHeight) {
            renderer.release();
            renderer = null;
            renderer = new LayerPipeline();
            renderer.setupSize(viewWidth, viewHeight);
        }
        // Chain a background if we have one
        if (this.blurBackground != null) {
            this.blurBackground.draw();
        }
        if (this.bitmapBackground != null) {
            this.bitmapBackground.draw();
        }
        // chain output to renderer
        this.renderer.drawLayer(this.transformId);
        if (this.areaZoomEffect != null) {
            this.areaZoomEffect.applyFilter();
        }
    }

    /**
     * checkDisplayRange and getDisplayDurationUs read this bound.
     */
    protected final void setEndTimeUs(long endTimeUs) {
        this.endTimeUs = endTimeUs;
    }

    /**
     * Resizes the existing pipeline; this needs a pipeline, which releaseResources removes.
     */
    protected final void setRenderSize(int rendererWidth, int rendererHeight) {
        this.renderer.resize(rendererWidth, rendererHeight);
    }

    /**
     * 开始渲染, 返回 0
     */
    protected int drawLayer() {
        // Runs the setup only once until releaseResources clears outputReady; the return value is
        // always 0.
        if (this.outputReady.get()) {
            return 0;
        }
        this.outputReady.set(true);
        if (this.renderer == null) {
            this.renderer = new LayerPipeline();
        }
        // Resets the transform, restores the background color and sizes the pipeline to the view.
        // transformIO must already exist.
        transformIO.reset();
        transformIO.setViewport(this.backgroundRed, this.backgroundGreen, this.backgroundBlue, this.backgroundAlpha);
        this.renderer.setupSize(viewWidth, viewHeight);
        return 0;
    }

    protected void setRenderEnabled(boolean enabled) {
        this.renderFlag.set(enabled);
    }


}
