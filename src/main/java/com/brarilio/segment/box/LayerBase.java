/*
 * Runs each input texture through a chain of GPU stages and keeps the layer's placement. The chain
 * is an optional beauty pass, the user filter stages, the composite stages and then the queued
 * FrameSources. Position, scale, offset and rotation go straight to layerHandle only once the
 * layer has a non-zero size and is attached. Until then they are stored, and applyLayout replays
 * them after it sets isAttached. Filter changes from other threads are recorded under
 * filterSyncLock by setPendingFilter. They are built into stages only when applyPendingFilters
 * runs, which should come before processTexture so the chain is current.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.os.Looper;

import com.brarilio.segment.TLFilter.LanSongBeautyAdvanceFilter;
import com.brarilio.segment.TLFilter.LanSongBlurFilter;
import com.brarilio.segment.TLFilter.LanSongGaussianBlurFilter;
import com.brarilio.segment.TLFilter.TLAPIFilter;
import com.brarilio.segment.box.filter.BitmapMaskFilter;
import com.brarilio.segment.box.filter.GreenMattingFilter;
import com.brarilio.segment.box.filter.OverlayFilter;
import com.brarilio.segment.composition.FilterItem2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LayerBase
{
    /**
     * Bound to the creating thread's Looper, or to the main Looper if that thread has none. It is
     * null when neither exists.
     */
    private LayerHandler handler;
    /**
     * Output size of the layer. While either value is 0, placement setters store their values
     * instead of applying them.
     */
    protected int width;

    protected int height;

    /**
     * Size of the source content. setScaleType uses it, and applyLayout passes it to the renderer.
     */
    protected int sourceWidth;

    protected int sourceHeight;

    protected LayerTransform layerHandle;

    protected FilterRenderer3 renderer;

    private boolean isPrepared = false;

    private int renderMode = Defaults.DEFAULT_RENDER_MODE;

    protected long timestamp = 0;

    /**
     * User filter chain in draw order. addFilter and addFilters rebuild it, and a blur filter
     * takes two consecutive entries.
     */
    private ArrayList<FilterRenderer> filterStages = new ArrayList<>();

    private FrameConverter2 inputSource = null;
    //操作列表锁
    private Object listLock = new Object();

    private ArrayList<TLAPIFilter> filterList = null;

    private Object filterLock = new Object();

    private ArrayList<Object> tasks = new ArrayList<>();

    /**
     * Guarded by its own monitor, which also covers removedFilters. Entries in removedFilters are
     * dropped from this list at the start of the next FrameSource pass.
     */
    private ArrayList<FrameSource> pendingFilters = new ArrayList<>();

    private ArrayList<FrameSource> removedFilters = new ArrayList<>();

    private AtomicBoolean isInited = new AtomicBoolean(false);

    private AtomicBoolean isDestroyed = new AtomicBoolean(false);

    private ArrayList<FilterItem2> resources = new ArrayList<>();

    /**
     * Input size given to every stage when it is built. If 0, checkFilterSize copies the layer
     * size here.
     */
    private int filterWidth;
    private int filterHeight;

    protected int textureIndex;

    protected int framebufferIndex;

    private String tag = null;

    private boolean visible = false;

    private boolean enabled = false;

    private Object filterSyncLock = new Object();

    /**
     * 0 means nothing pending, 1 means a single filter waits in pendingFilter, and any other
     * positive value clears the chain.
     */
    private int pendingMode = 0;

    private List<TLAPIFilter> pendingFilterList = null;

    private TLAPIFilter pendingFilter = null;

    private int unusedCounter = 0;

    private FrameConverter2 outputSource = null;

    private AtomicBoolean isComposited = new AtomicBoolean(false);

    /**
     * Green matting, overlay and bitmap mask stages. They are built or released by
     * applyPendingFilters to match isComposited.
     */
    private ArrayList<FilterRenderer> compositeStages = new ArrayList<>();

    /**
     * Set by applyLayout. Before that, placement setters only store their values.
     */
    private AtomicBoolean isAttached = new AtomicBoolean(false);

    private AtomicBoolean isLayerReady = new AtomicBoolean(false);

    private FilterRenderer beautyStage = null;

    private LanSongBeautyAdvanceFilter beautyFilter;

    private AtomicBoolean isBeautyEnabled = new AtomicBoolean(false);

    private float spareFloatR = 0;

    private float rotation = 0;

    private boolean needsRefresh = false;

    /**
     * A negative value means no position was stored. applyLayout applies the stored position when
     * either coordinate is 0 or more.
     */
    private float posX = -1;

    private float posY = -1;

    /**
     * Anchor used by applyLayout when no explicit position was stored.
     */
    private TLAPILayerPosition position = TLAPILayerPosition.NONE;

    /**
     * Offset and scale values below 0 mean unset. applyLayout gives an offset priority over a
     * scale.
     */
    private float offsetX = -1;

    private float offsetY = -1;

    private float scaleX = -1;

    private float scaleY = -1;

    /**
     * Set by applyLayerSize when it cannot apply yet. A later deferred setScale or setOffset
     * clears it.
     */
    private boolean useLayerSize = false;

    /**
     * applyLayout replays this only when it is greater than 0.
     */
    private float pendingRotation = 0;

    /**
     * The four renderer parameters use -1 as unset. Only values of 0 or more are forwarded, and
     * only when a renderer exists.
     */
    private float pendingParam1 = -1;

    private float pendingParam2 = -1;

    private float pendingParam3 = -1;

    private float pendingParam4 = -1;

    private FilterRenderer lastStage = null;

    private FilterRenderer bufferStage = null;

    private Object cacheLock = new Object();

    private Bitmap cachedBitmap = null;

    /**
     * Output texture of the most recent processTexture call, which is the input to the last stage
     * that ran.
     */
    private int currentTexture;

    private boolean isHidden = false;

    private boolean isMirrored = false;

    private int flag = 0;

    private int frameCount = 0;

    /**
     * The handle's X scale serves as the layer's drawn width in the anchor maths. It is -1 without
     * a handle.
     */
    private float getLayerWidth()
    {
        if (layerHandle != null)
        {
            return layerHandle.getScaleX();
        }
        return -1;
    }

    /**
     * A blur needs two passes, so two stages are appended in order. In processTexture the second
     * stage reads the first stage's output texture.
     */
    private void addBlurFilter(LanSongBlurFilter filter)
    {

        if(filterStages != null && filter != null)
        {

            checkFilterSize();
            //初始化两个
            FilterRenderer stage1 = new FilterRenderer(filterWidth, filterHeight, width, height);

            stage1.initProgram(filter.getBlurTime1());

            FilterRenderer stage2 = new FilterRenderer(filterWidth, filterHeight, width, height);

            stage2.initProgram(filter.getBlurTime2());

            filterStages.add(stage1);

            filterStages.add(stage2);

        }

    }

    /**
     * Same two-pass layout as addBlurFilter, built from the two Gaussian shader bodies.
     */
    private void addGaussianBlurFilter(LanSongGaussianBlurFilter filter)
    {

        if(filterStages != null && filter != null)
        {

            checkFilterSize();
            //初始化两个

            FilterRenderer stage1 = new FilterRenderer(filterWidth, filterHeight, width, height);

            stage1.initProgram(filter.getBlurBody1());

            FilterRenderer stage2 = new FilterRenderer(filterWidth, filterHeight, width, height);

            stage2.initProgram(filter.getBlurBody2());

            filterStages.add(stage1);

            filterStages.add(stage2);

        }

    }

    /**
     * Stored while the layer is not ready, so applyLayout can replay it. Y is measured from the
     * top. With height 720, y = 100 becomes a translation Y of 620.
     */
    private void setLayerPosition(float x, float y)
    {
        if(isSizeZero() || !isAttached.get())
        {
            posX = x;
            posY = y;
            return;
        }
        if(layerHandle == null)
        {
            TLAPILog.w(" set Position error. layer is not inited");
            return;
        }
        //上下做下反转 目的为了适配纹理坐标系
        layerHandle.setTranslation(x, height - y);
    }

    private float getLayerHeight()
    {
        if (layerHandle != null)
        {
            return layerHandle.getScaleY();

        }

        return -1;
    }

    /**
     * Each stage is released before the list is cleared, so its GL objects are freed rather than
     * only dropped.
     */
    private void clearFilterStages()
    {
        if(filterStages != null && filterStages.size() > 0)
        {

            for(FilterRenderer stage : filterStages)
            {

                if(stage != null)
                {

                    stage.release();
                }

            }

            filterStages.clear();

        }

    }

    private boolean isSizeZero()
    {

        return width == 0 || height == 0;

    }

    /**
     * Before attachment this reports the stored value, possibly -1, not the handle's value.
     */
    private float getPosX()
    {
        if (isSizeZero() || !isAttached.get())
        {
            return posX;
        }
        else
        {
            return layerHandle == null ? 0f:layerHandle.getTranslateX();
        }
    }

    /**
     * Undoes the flip in setLayerPosition: a translation Y of 620 with height 720 reads back as
     * 100.
     */
    private float getPosY()
    {
        if (isSizeZero() || !isAttached.get())
        {
            return posY;
        }
        else
        {

            return layerHandle == null ? 0f:height - layerHandle.getTranslateY();
        }
    }

    /**
     * Stages built while the filter size is 0 pick up the current layer size at that moment.
     */
    private void checkFilterSize()
    {
        if(filterWidth == 0 || filterHeight == 0)
        { //记录滤镜输入输出的尺寸
            filterWidth = width;
            filterHeight = height;
        }
        // Still zero means the layer size is also zero. The error is logged and callers go on
        // building stages with that size.
        if(filterWidth == 0 || filterHeight == 0)
        {

            TLAPILog.e("checkFilterIOSize error");

        }

    }

    /**
     * Leaves width and height at 0, so every placement call is stored until the size is set.
     */
    protected LayerBase()
    {
        renderMode = Defaults.FALLBACK_RENDER_MODE;
        Looper looper;

        if ((looper = Looper.myLooper()) != null)
        {
            handler = new LayerHandler(this, this, looper);
        }
        else if ((looper = Looper.getMainLooper()) != null)
        {
            handler = new LayerHandler(this, this, looper);
        }
        else
        {
            TLAPILog.e(
                    "Unable to obtain the thread Looper, may not be able to send listener;");
            handler = null;
        }
    }

    protected LayerBase(int width, int height, int renderMode)
    {
        this.width = width;
        this.height = height;
        this.renderMode = renderMode;
        Looper looper;

        if ((looper = Looper.myLooper()) != null)
        {
            handler = new LayerHandler(this, this, looper);
        }
        else if ((looper = Looper.getMainLooper()) != null)
        {
            handler = new LayerHandler(this, this, looper);
        }
        else
        {
            TLAPILog.e(
                    "Unable to obtain the thread Looper, may not be able to send listener;");
            handler = null;
        }

    }

    protected abstract void drawContent();

    /**
     * The field keeps the raw angle, while the handle gets the angle normalised into [0, 360). For
     * example, -90 becomes 270 and 725 becomes 5.
     */
    public final void setRotation(float rotation)
    {

        this.rotation = rotation;
        while (rotation >= 360)
        {
            rotation -= 360;
        }
        while (rotation < 0)
        {
            rotation += 360;
        }
        // Only the normalised angle is kept for replay. applyLayout skips it when it is 0.
        if(!isAttached.get())
        {
            pendingRotation = rotation;
        }
        if (layerHandle != null)
        {
            // The handle turns the other way: 90 is sent as 270.
            layerHandle.setRotation(360 - rotation);
        }
    }

    /**
     * x and y are fractions of the layer size. With width 1280, x = 0.5 gives a scale X of 640.
     */
    public void setOffset(float x, float y)
    {
        if(isSizeZero() || !isAttached.get() || layerHandle == null)
        {
            offsetX = x;
            offsetY = y;
            useLayerSize = false;
            return;
        }
        layerHandle.setScale(width * x, height * y);
    }

    /**
     * A texture of -1 means no frame, and currentTexture keeps its previous value. Otherwise every
     * stage draws its input into its own target, and that stage's texture id becomes the next
     * input.
     */
    protected final void processTexture(int texture)
    {
        if(texture == -1)
        {

            return;
        }

        this.currentTexture = texture;
        checkFilterSize();

        if(isBeautyEnabled.get())
        {

            // The beauty stage is created on the first frame that needs it. Its level is reset to
            // 0 on every frame.
            if(beautyStage == null)
            {

                beautyStage = new FilterRenderer(filterWidth, filterHeight, width, height);

                beautyFilter = new LanSongBeautyAdvanceFilter();

                beautyStage.initProgram(beautyFilter);

            }

            if(beautyFilter != null)
            {

                if(0.0f != beautyFilter.getBeautyLevel())
                {

                    beautyFilter.setBeautyLevel(0);

                }

            }

            beautyStage.draw(texture);

            texture = beautyStage.getTextureId();

        }

        this.currentTexture = texture;

        // User stages run after beauty and before the composite stages, so the composite stages
        // see the filtered image.
        if(filterStages != null && filterStages.size() > 0)
        {

            for(int i = 0; i < filterStages.size(); i++)
            {

                FilterRenderer stage = filterStages.get(i);

                stage.draw(currentTexture);

                currentTexture = stage.getTextureId();

            }

        }

        if(!compositeStages.isEmpty())
        {

            for(int i = 0; i < compositeStages.size(); i++)
            {

                FilterRenderer stage = compositeStages.get(i);

                stage.draw(currentTexture);

                currentTexture = stage.getTextureId();

            }

        }

        // Removals are processed first under the same lock, so a removed source is not used in
        // this frame.
        synchronized(pendingFilters)
        {

            for(FrameSource filter : removedFilters)
            {

                filter.clearReady();

                if(pendingFilters.contains(filter))
                {

                    pendingFilters.remove(filter);

                }

            }

            removedFilters.clear();

            for(FrameSource filter : pendingFilters)
            {

                // Each remaining source's result replaces currentTexture, so the last source's
                // value is the final output.
                currentTexture = filter.flushPendingLogs();

            }
        }
    }

    /**
     * A non-zero size set here is kept, because checkFilterSize only fills a zero size from the
     * layer size.
     */
    protected final void setFilterSize(int w, int h)
    {
        this.filterWidth = w;
        this.filterHeight = h;
    }

    protected final void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * VIDEO_SCALE_TYPE and CROP_FILL_COMPOSITION both use computeFillCrop. FILL_COMPOSITION
     * stretches to the layer size, and any other mode keeps the source size. The result goes
     * through setScale, which may store it for later.
     */
    public final void setScaleType(CompositionMode mode)
    {
        Vector2 size = null;

        if(mode == CompositionMode.VIDEO_SCALE_TYPE)
        {
            size = ThreadUtils2.computeFillCrop(sourceWidth, sourceHeight, width, height);
        }
        else if(mode == CompositionMode.CROP_FILL_COMPOSITION)
        {
            size = ThreadUtils2.computeFillCrop(sourceWidth, sourceHeight, width, height);
        }
        else if(mode == CompositionMode.FILL_COMPOSITION)
        {
            size = new Vector2(width, height);
        }
        else
        {
            size = new Vector2(sourceWidth, sourceHeight);
        }
        setScale(size.x, size.y);
    }

    /**
     * Replaces the whole chain: the old stages are released first, and a null filter leaves the
     * chain empty. Always returns true.
     */
    protected final boolean addFilter(TLAPIFilter filter)
    {
        checkFilterSize();

        clearFilterStages();

        if(filter != null)
        {

            // The Gaussian type is tested before the plain blur type, so it takes the two-body
            // path.
            if(filter instanceof LanSongGaussianBlurFilter)
            {
                addGaussianBlurFilter((LanSongGaussianBlurFilter)filter);
            }
            else if(filter instanceof LanSongBlurFilter)
            {

                addBlurFilter((LanSongBlurFilter)filter);

            }
            else
            {

                FilterRenderer stage = new FilterRenderer(filterWidth, filterHeight, width, height);

                stage.initProgram(filter);

                filterStages.add(stage);

            }

        }

        return true;

    }

    /**
     * Stages are built in list order, which is the order processTexture draws them. A null or
     * empty list just clears the chain.
     */
    protected final boolean addFilters(List<TLAPIFilter> list)
    {
        checkFilterSize();

        clearFilterStages();

        if(list != null && list.size() > 0)
        {

            for(int i = 0; i < list.size(); i++)
            {
                TLAPIFilter filter = list.get(i);
                if(filter instanceof LanSongGaussianBlurFilter)
                {

                    addGaussianBlurFilter((LanSongGaussianBlurFilter)filter);

                }
                else if(filter instanceof LanSongBlurFilter)
                {

                    addBlurFilter((LanSongBlurFilter)filter);

                }
                else
                {

                    FilterRenderer stage = new FilterRenderer(filterWidth, filterHeight, width, height);
                    stage.initProgram(filter);
                    filterStages.add(stage);
                }
            }

        }

        return true;

    }

    /**
     * Creates the renderer lazily and always returns 0.
     */
    protected int ensureRenderer()
    {
        if(renderer == null)
        {
            renderer = new FilterRenderer3();
        }
        return 0;
    }

    /**
     * The warning appears only when size and attachment are fine but the handle is missing. In
     * every stored case the value is still applied by applyLayout.
     */
    public void setScale(float scaleX, float scaleY)
    {
        if(isSizeZero() || !isAttached.get() || layerHandle == null)
        {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            useLayerSize = false;
            if(!isSizeZero() && isAttached.get())
            {
                TLAPILog.w(" set Scaled Value error. layer is not init ed");
            }
            return;
        }

        layerHandle.setScale(scaleX, scaleY);
    }

    /**
     * Only records the request. A second call before applyPendingFilters runs replaces the first.
     */
    public final void setPendingFilter(TLAPIFilter filter)
    {
        synchronized(filterSyncLock)
        {
            this.pendingFilter = filter;
            this.pendingMode = 1;
        }
    }

    protected void clearTasks()
    {
        synchronized(filterLock)
        {
            for(Object task : tasks)
            {
            }
        }
    }

    /**
     * The isDestroyed check makes repeated calls do nothing. After release, resources is null, so
     * isCompleted reports true.
     */
    protected void release()
    {

        if(isDestroyed.get())
        {
            return;
        }

        //释放滤镜
        if(beautyStage != null)
        {

            beautyStage.release();

            beautyStage = null;

        }

        isDestroyed.set(true);

        if(tasks != null)
        {

            tasks.clear();

            tasks = null;

        }

        if(resources != null)
        {

            resources.clear();

            resources = null;

        }

        if(renderer != null)
        {

            renderer.release();

            renderer = null;

        }

        if(filterStages != null && filterStages.size() > 0)
        {

            for(FilterRenderer stage : filterStages)
            {

                stage.release();

            }

            filterStages.clear();

        }

        if(!compositeStages.isEmpty())
        {

            for(FilterRenderer stage : compositeStages)
            {

                stage.release();

            }

            compositeStages.clear();

        }

    }

    protected void refreshLayer()
    {
        if(layerHandle != null)
        {
            layerHandle.resetFrame();
        }
    }

    /**
     * Takes the pending request under filterSyncLock and resets it, so each request is built once.
     */
    protected void applyPendingFilters()
    {
        //目前只处理单个滤镜
        synchronized(filterSyncLock)
        {

            if(pendingMode > 0)
            {

                if(pendingMode == 1)
                {

                    addFilter(pendingFilter);

                }
                else
                {

                    // Any pending mode other than 1 clears the user chain.
                    addFilters(null);

                }

                pendingMode = 0;
                pendingFilterList = null;
                pendingFilter = null;

            }

        }
        checkFilterSize();

        // Composite stages are torn down when compositing is off and built only when the list is
        // empty. Existing stages are therefore reused while it stays on.
        if(!isComposited.get() && !compositeStages.isEmpty())
        {

            for(FilterRenderer stage : compositeStages)
            {

                stage.release();

            }

            compositeStages.clear();

        }

        if(isComposited.get() && compositeStages.isEmpty())
        {

            //构造
            FilterRenderer stage1 = new FilterRenderer(filterWidth, filterHeight, width, height);

            GreenMattingFilter greenMattingFilter = new GreenMattingFilter();

            stage1.initProgram(greenMattingFilter);

            compositeStages.add(stage1);

            FilterRenderer stage2 = new FilterRenderer(filterWidth, filterHeight, width, height);

            OverlayFilter overlayFilter = new OverlayFilter();

            stage2.initProgram(overlayFilter);

            compositeStages.add(stage2);

            BitmapMaskFilter bitmapFilter = new BitmapMaskFilter();
            // The mask stage starts from the frame returned by ThreadUtils2.createBlackFrame().
            bitmapFilter.setBitmapWithRecycle(ThreadUtils2.createBlackFrame(), true);

            FilterRenderer stage3 = new FilterRenderer(filterWidth, filterHeight, width, height);

            stage3.initProgram(bitmapFilter);

            compositeStages.add(stage3);

        }

        synchronized(cacheLock)
        {

        }

    }

    /**
     * Call after the layer has its size and handle. It replays every value stored by the setters
     * while the layer was not ready.
     */
    protected final void applyLayout()
    {
        //属性初始化处理
        if(renderer != null)
        {
            renderer.setSourceSize(sourceWidth, sourceHeight);
        }

        // Set before the replay so the setters below apply to the handle instead of storing again.
        isAttached.set(true);

        // Only one sizing rule is applied: an offset wins over a scale, and a scale wins over the
        // layer size.
        if (offsetX > 0 || offsetY > 0)
        {
            setOffset(offsetX, offsetY);
        }
        else if (scaleX > 0 || scaleY > 0)
        {
            setScale(scaleX, scaleY);
        }
        else if(useLayerSize)
        {
            setScale(width, height);
        }
        useLayerSize = false;
        // An explicit position wins over an anchor. Anchors are computed after scaling because
        // they read the handle's scale.
        if(posY >= 0 || posX >= 0)
        {
            setLayerPosition(posX, posY);
        }
        else
        {
            if(position != TLAPILayerPosition.NONE)
            {
                if(!isSizeZero() && isAttached.get())
                {
                    float x = 0f;
                    float y = 0f;
                    boolean anchored = true;

                    // Anchors centre the layer against an edge. With a 1280x720 layer scaled to
                    // 320x180, RIGHT_BOTTOM gives x = 1120 and y = 630.
                    if(position == TLAPILayerPosition.LEFT_TOP)
                    {
                        x = getLayerWidth() / 2f;
                        y = getLayerHeight() / 2f;
                    }
                    else if(position == TLAPILayerPosition.LEFT_BOTTOM)
                    {
                        x = getLayerWidth() / 2f;
                        y = height - getLayerHeight() / 2f;
                    }
                    else if(position == TLAPILayerPosition.RIGHT_TOP)
                    {
                        x = width - getLayerWidth() / 2f;
                        y = getLayerHeight() / 2f;
                    }
                    else if(position == TLAPILayerPosition.RIGHT_BOTTOM)
                    {
                        x = width - getLayerWidth() / 2f;
                        y = height - getLayerHeight() / 2f;
                    }
                    else if(position == TLAPILayerPosition.LEFT)
                    {
                        // Side anchors keep the other coordinate as it currently reads from the
                        // handle.
                        x = getLayerWidth() / 2f;
                        y = getPosY();
                    }
                    else if(position == TLAPILayerPosition.RIGHT)
                    {
                        x = width - getLayerWidth() / 2f;
                        y = getPosY();
                    }
                    else if(position == TLAPILayerPosition.TOP)
                    {
                        x = getPosX();
                        y = getLayerHeight() / 2f;
                    }
                    else if(position == TLAPILayerPosition.BOTTOM)
                    {
                        x = getPosX();
                        y = height - getLayerHeight() / 2f;
                    }
                    else
                    {
                        // other positions leave the layer where it is
                        anchored = false;
                    }

                    if(anchored)
                    {
                        setLayerPosition(x, y);
                    }
                }
                else
                {
                    position = position;
                }
            }
        }

        if(pendingRotation > 0)
        {
            setRotation(pendingRotation);
        }

        // A stored parameter reaches the renderer only if it exists at this point.
        if(pendingParam1 >= 0 && renderer != null)
        {
            renderer.setParam1(pendingParam1);
        }
        else if(pendingParam1 >= 0)
        {
            pendingParam1 = pendingParam1;
        }

        if(pendingParam2 >= 0 && renderer != null)
        {
            renderer.setParam2(pendingParam2);
        }
        else if(pendingParam2 >= 0)
        {
            pendingParam2 = pendingParam2;
        }

        if(pendingParam3 >= 0 && renderer != null)
        {
            renderer.setParam3(pendingParam3);
        }
        else if(pendingParam3 >= 0)
        {
            pendingParam3 = pendingParam3;
        }

        if(pendingParam4 >= 0 && renderer != null)
        {
            renderer.setParam4(pendingParam4);
        }
        else if(pendingParam4 >= 0)
        {
            pendingParam4 = pendingParam4;
        }

    }

    /**
     * With no resources, either empty or null after release, the layer counts as completed.
     */
    protected final boolean isCompleted()
    {
        synchronized(listLock)
        {
            if(resources != null && resources.size() > 0)
            {
                for(FilterItem2 vl : resources)
                {
                    if(timestamp >= 0 && timestamp <= 0)
                    {
                        return true;
                    }
                }
            }
            return resources == null || resources.size() == 0;
        }
    }

    /**
     * Applies the layer size now if possible, otherwise sets the flag that applyLayout checks.
     */
    public final void applyLayerSize()
    {
        if(!isSizeZero() && isAttached.get() && layerHandle != null)
        {
            layerHandle.setScale(width, height);
            return;
        }
        useLayerSize = true;

        if(!isSizeZero() && isAttached.get())
        {
            TLAPILog.w(" set Scaled Value error. layer is not init ed");

        }

    }

    /**
     * Returns the output of the last processTexture call that received a texture other than -1.
     */
    protected final int getCurrentTexture()
    {
        return currentTexture;
    }

}
