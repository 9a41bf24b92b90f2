/*
 * Holds the editing session for one timeline template as a process-wide singleton: the template
 * and its element list, the selected element, the playhead time, page and shown-group state, and a
 * FIFO queue of element commands. Mutators such as addElement, removeElement and setCurElement
 * change this state and enqueue EleCommand objects, which a consumer drains one at a time through
 * getCommond. The create methods build elements whose in point sits just before the playhead.
 * clear resets the template, selection, queue, caches and listeners before the singleton is
 * reused, and getMovie/clearMovie keep a reference-counted cache of decoded gifs.
 */
package com.valtara.time3d;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.text.TextUtils;

import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.GifElement;
import com.valtara.time3d.bean.GroupElement;
import com.valtara.time3d.bean.MusicElement;
import com.valtara.time3d.bean.PenElement;
import com.valtara.time3d.bean.PicElement;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.bean.TimeTemplate;
import com.valtara.time3d.bean.TxtElement;
import com.valtara.time3d.bean.TxtImgElement;
import com.valtara.time3d.bean.VideoElement;
import com.valtara.time3d.bean.VideoInfo;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.fragment.FileManager2;
import com.valtara.time3d.function_bar.PreNextHistoryOpt;
import com.valtara.time3d.util.ElementUtil;
import com.valtara.time3d.util.GlobalListenerManager;
import com.valtara.time3d.util.SoundListManager;
import com.valtara.time3d.util.SoundPlayer;
import com.valtara.time3d.util.VideoTrimUtil;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class Time3dManager {
    /**
     * Page states are plain ints. Passing MAIN_PAGE_NORMAL to setCurMainPageStatus also clears the
     * shown group.
     */
    public static int MAIN_PAGE_NORMAL = 0;
    public static int MAIN_PAGE_ADD_GROUP = 1;
    public static int MAIN_PAGE_IN_GROUP = 2;
    private BaseElement curElement;
    /**
     * Filled by putCommond and putCommondUnique, drained in insertion order by getCommond. There
     * is no synchronization, so producers and the consumer must share a thread.
     */
    Queue<EleCommand> queue = new LinkedList<>();
    /**
     * Eager singleton, so the constructor runs once, when the class loads.
     */
    private static final Time3dManager ourInstance = new Time3dManager();
    /**
     * Seconds of extra timeline shown past the template's end. With a total of 10s,
     * getMaxShowDurationS returns 16.
     */
    float preExtendTime = 6;

    public static Time3dManager getInstance() {
        return ourInstance;
    }

    private Time3dManager() {
        // Mixed group editing is enabled on the template and then copied into
        // Time3DConfig.TIME_GROUP_MIXED, so the global flag matches the template. clear and
        // setTemplate repeat this sync.
        mTemplate = new TimeTemplate();
        mTemplate.setSupportGroupEditMixed(true);
        Time3DConfig.TIME_GROUP_MIXED = mTemplate.isSupportGroupEditMixed();
        listManager = new SoundListManager();
        mListenerManager = new GlobalListenerManager();
    }

    PreNextHistoryOpt preNextHistoryOpt;
    boolean playing;

    public TimeTemplate getTemplate() {
        return mTemplate;
    }

    /**
     * Linear scan of the template's top-level list; an element matches on its own jniUid or on its
     * opt element's jniUid. -1 is treated as "no id" and returns null, as does an empty list.
     */
    public BaseElement getElementByJniUuid(int uuid) {
        if (uuid != -1 && mTemplate != null && mTemplate.getElementList().size() > 0) {
            final List<? extends BaseElement> vElementList = mTemplate.getElementList();
            final int size = vElementList.size();
            for (int i = 0; i < size; i++) {
                BaseElement vBaseElement = vElementList.get(i);
                if (vBaseElement.jniUid == uuid || vBaseElement.getOptElement().jniUid == uuid) {
                    return vBaseElement;
                }
            }
        }
        return null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(final boolean pPlaying) {
        playing = pPlaying;
    }

    /**
     * Compares uuid strings in list order and returns the first match. An empty or null uuid
     * returns null without scanning.
     */
    public BaseElement getElementByUuid(String uuid) {
        if (!TextUtils.isEmpty(uuid) && mTemplate != null && mTemplate.getElementList().size() > 0) {
            final List<? extends BaseElement> vElementList = mTemplate.getElementList();
            final int size = vElementList.size();
            for (int i = 0; i < size; i++) {
                if (uuid.equals(vElementList.get(i).uuid)) {
                    return vElementList.get(i);
                }
            }
        }
        return null;
    }

    public void putCommond(EleCommand elementCommond) {
        queue.offer(elementCommond);
    }

    /**
     * Duplicates are judged by EleCommand.equals through a linear scan of the pending queue.
     */
    public void putCommondUnique(EleCommand cmd) {
        if (!queue.contains(cmd)) {
            queue.offer(cmd);
        }
    }

    public void addElement(BaseElement baseElement) {
        // Index 0 makes the newest element first in the list. Music elements are stored, but no
        // add command is queued for them.
        mTemplate.getElementList().add(0, baseElement);
        if (!(baseElement instanceof MusicElement)) {
            putCommond(new EleCommand(EleCommand.OptType.TYPE_ADD_ELEMENT, baseElement));
        }
    }

    public void removeElement(BaseElement baseElement) {
        mTemplate.getElementList().remove(baseElement);
        // Selection is cleared first, so the unselect command for the removed element is queued
        // before its delete command.
        if (curElement == baseElement) {
            setCurElement(null);
        }
        putCommond(new EleCommand(EleCommand.OptType.TYPE_DEL_ELEMENT, baseElement));
    }

    /**
     * Moves rather than swaps. The element is removed, then inserted at `to` in the shortened
     * list: [A,B,C] with from 0, to 2 gives [B,C,A].
     */
    public void swapElement(int from, int to) {
        BaseElement baseElement = mTemplate.getElementList().get(from);
        mTemplate.getElementList().remove(baseElement);
        mTemplate.getElementList().add(to, baseElement);
    }

    /**
     * Returns null when no command is pending.
     */
    public EleCommand getCommond() {
        return queue.poll();
    }

    /**
     * Unchecked cast; a wrong T fails with ClassCastException where the caller assigns the result.
     */
    public <T extends BaseElement> T getCurElement() {
        return (T) curElement;
    }

    public SoundListManager getSoundManager() {
        return listManager;
    }

    public GlobalListenerManager getListenerManager() {
        return mListenerManager;
    }

    SoundListManager listManager;
    GlobalListenerManager mListenerManager;

    TimeTemplate mTemplate;
    String curShowGroupUuid = "";

    public boolean isShowCenterCircle() {
        // Requires a visible selected element, a playhead inside its mixed show range (both ends
        // inclusive), a native id on its opt element, and no mask-group point editing. Type 109
        // elements are cast to PenElement and use that element's own flag.
        if (curElement != null && curElement.isVisiable
                && curTimeS >= curElement.runtimeInfo().mixedShowInPointS
                && curTimeS <= curElement.runtimeInfo().mixedShowOutPointS
                && curElement.getOptElement().jniUid != -1
                && !ElementUtil.isMaskGroupEditingPointMode(curElement)) {
            if (curElement.elementType == 109) {
                return ((PenElement) curElement).isShowCircleCenter();
            } else {
                return true;
            }
        }
        return false;
    }


    public int getCurOptPage() {
        return curOptPageType;
    }

    public void setCurOptPage(int curOptPage) {
        this.curOptPageType = curOptPage;
    }

    public int getCurMainPageStatus() {
        return curMainPageStatus;
    }

    /**
     * 切换主页面状态，回到普通状态时清空当前显示的组
     */
    public void setCurMainPageStatus(int pCurMainPageStatus) {
        if (pCurMainPageStatus == MAIN_PAGE_NORMAL) {
            curShowGroupUuid = "";
        }
        curMainPageStatus = pCurMainPageStatus;
    }

    /**
     * Resolved from the uuid on every call, so a group removed from the list yields null. A uuid
     * naming a non-group element would throw on the cast.
     */
    public GroupElement getCurShowGroup() {
        if (TextUtils.isEmpty(curShowGroupUuid)) {
            return null;
        }
        BaseElement baseElement = getElementByUuid(curShowGroupUuid);
        if (baseElement != null) {
            return (GroupElement) baseElement;
        }
        return null;
    }

    public String getCurShowGroupUuid() {
        return curShowGroupUuid;
    }

    public void setCurShowGroupUuid(String curShowGroupUuid) {
        this.curShowGroupUuid = curShowGroupUuid;
    }

    int curMainPageStatus = MAIN_PAGE_NORMAL;

    //新元素的入点比当前时间略早
    private float getNewEleShowInPoint() {
        // Example: a playhead at 2.0 gives 1.99. Below 0.01 it returns 0, so an in point is never
        // negative.
        return curTimeS >= 0.01f ? curTimeS - 0.01f : 0;
    }

    public void setCurTimeS(float pCurTimeS) {
        curTimeS = pCurTimeS;
    }

    public float getCurTimeS() {
        return curTimeS;
    }

    public float getTotalDurationS() {
        return mTemplate.getTotalDurationS();
    }

    public void setCurElement(BaseElement baseElement) {
        // Reselecting the same element normally does nothing. For elements flagged by
        // isExtraNotifyEleChange it still queues an unselect and a select for that same element
        // and posts the event.
        if (this.curElement != baseElement || isExtraNotifyEleChange(baseElement)) {
            if (this.curElement != null) {
                //通知上一个元素失去选择状态
                putCommond(new EleCommand(EleCommand.OptType.TYPE_UN_SEL_ELE, this.curElement));
            }
            if (baseElement != null) {
                //通知新元素得到焦点
                putCommond(new EleCommand(EleCommand.OptType.TYPE_SEL_ELE, baseElement));
            }
            // The field is assigned only after both commands are queued, because the unselect
            // command must carry the old element.
            this.curElement = baseElement;
            EventBusUtil.post(21041);
        }
    }

    private boolean isExtraNotifyEleChange(final BaseElement baseElement) {
        // True for type 109 elements, or when the runtime info holds an edit point element.
        return baseElement != null && (baseElement.elementType == 109 || baseElement.runtimeInfo().editPointEle != null);
    }

    /**
     * The playing flag and the current option page are not reset here.
     */
    public void clear() {
        curTimeS = 0;
        mTemplate = new TimeTemplate();
        mTemplate.setSupportGroupEditMixed(true);
        Time3DConfig.TIME_GROUP_MIXED = mTemplate.isSupportGroupEditMixed();
        // The sound list is released but the same manager instance is kept.
        listManager.release();
        curMainPageStatus = MAIN_PAGE_NORMAL;
        curShowGroupUuid = "";
        mMovieInfoManager = new HashMap<>();
        curElement = null;
        queue.clear();
        mListenerManager.clear();
        preNextHistoryOpt = null;
    }

    public void setPreNextHistoryOpt(final PreNextHistoryOpt preNextHistoryOpt) {
        this.preNextHistoryOpt = preNextHistoryOpt;
    }

    public void recordHistoryOpt() {
        // No-op until a history controller with a history object has been set; clear drops the
        // controller.
        if (preNextHistoryOpt != null && preNextHistoryOpt.getHistoryOpt() != null) {
            preNextHistoryOpt.getHistoryOpt().record();
        }
    }

    public void refreshDurations() {
        if (mTemplate != null) {
            // Durations are recomputed before the event is posted, so listeners read the new
            // totals.
            mTemplate.refreshDurations();
            EventBusUtil.post(new CodeEvent(21005));
        }
    }

    /**
     * Updates the GL ratio from the template's pad width and syncs the mixed flag. A null template
     * throws at getPadWidth.
     */
    public void setTemplate(final TimeTemplate pTemplate) {
        mTemplate = pTemplate;
        Time3DConfig.refreshGLRatio(mTemplate.getPadWidth());
        Time3DConfig.TIME_GROUP_MIXED = mTemplate.isSupportGroupEditMixed();
    }

    public static String get3DModelDir() {
        return FileManager2.get().getUserRootDir() + File.separator + "time3/model/";
    }

    float curTimeS = 0;
    int curOptPageType = -1;

    public float getMaxShowDurationS() {
        return getTotalDurationS() + preExtendTime;
    }

    /**
     * Text gets a 4s window from the playhead: at 3.0s the element spans 2.99 to 7.0.
     */
    public TxtElement createTxtEle() {
        TxtElement txtElement = new TxtElement();
        txtElement.setShowInPoint(getNewEleShowInPoint());
        txtElement.setShowOutPoint(curTimeS + 4.0f);
        return txtElement;
    }

    public ShapeElement createShapeEle(String sourcePath) {
        ShapeElement shapeElement = new ShapeElement();
        shapeElement.runtimeInfo().isFirstOpen3d = true;
        shapeElement.setShowInPoint(getNewEleShowInPoint());
        shapeElement.setSourcePath(sourcePath);
        shapeElement.setShowOutPoint(curTimeS + 4.0f);
        return shapeElement;
    }

    public PicElement createPicEle(String sourcePath) {
        PicElement picElement = new PicElement();
        picElement.runtimeInfo().isFirstOpen3d = true;
        picElement.setShowInPoint(getNewEleShowInPoint());
        picElement.setSourcePath(sourcePath);
        picElement.setShowOutPoint(curTimeS + 4.0f);
        return picElement;
    }

    public TxtImgElement createTxtImgEle() {
        TxtImgElement txtImgElement = new TxtImgElement();
        txtImgElement.runtimeInfo().isFirstOpen3d = true;
        txtImgElement.setShowInPoint(getNewEleShowInPoint());
        txtImgElement.setShowOutPoint(curTimeS + 4.0f);
        return txtImgElement;
    }

    public GroupElement createGroupEle() {
        GroupElement groupElement = new GroupElement();
        groupElement.setShowInPoint(getNewEleShowInPoint());
        // The group runs to the template's end when more than 4s remain after the playhead,
        // otherwise to the playhead plus 4. With a total of 20 and the playhead at 5 it ends at
        // 20; with a total of 7 it ends at 9.
        float showOutPoint = getTotalDurationS() - curTimeS > 4.0f ? getTotalDurationS() : curTimeS + 4.0f;
        groupElement.setShowOutPoint(showOutPoint);
        return groupElement;
    }

    public GifElement createGifEle(String sourcePath) {
        GifElement gifElement = new GifElement();
        gifElement.runtimeInfo().isFirstOpen3d = true;
        gifElement.setShowInPoint(getNewEleShowInPoint());
        gifElement.sourcePath = sourcePath;
        // Same out-point rule as createGroupEle.
        float showOutPoint = getTotalDurationS() - curTimeS > 4.0f ? getTotalDurationS() : curTimeS + 4.0f;
        gifElement.setShowOutPoint(showOutPoint);
        return gifElement;
    }

    public VideoElement createVideoEle(String videoPath) {
        VideoElement videoElement = new VideoElement();
        videoElement.setShowInPoint(getNewEleShowInPoint());
        videoElement.sourcePath = videoPath;
        videoElement.runtimeInfo().isFirstOpen3d = true;
        VideoInfo videoInfo = new VideoInfo(videoPath);
        // Returns null when the video metadata can't be read, leaving the half-built element
        // unused.
        if (!VideoTrimUtil.getVideoInfo(videoInfo)) {
            return null;
        }
        Bitmap vConverThumbnailBitmap = VideoTrimUtil.getVideoThumbnail_v2(videoPath);
        // A missing thumbnail is tolerated, and thumbFilePath stays unset.
        if (vConverThumbnailBitmap != null) {
            videoElement.thumbFilePath = ModuleAppUtil.bitmap2Path(vConverThumbnailBitmap, true);
        }
        // Must run before setShowOutPoint, because it supplies the durationS that the out point is
        // computed from.
        videoElement.copyVideoInfo(videoInfo);
        videoElement.trimIn = 0;
        videoElement.setShowOutPoint(curTimeS + videoElement.durationS);
        return videoElement;
    }

    public MusicElement createMusicEle(String audioPath) {
        MusicElement musicElement = new MusicElement();
        musicElement.setShowInPoint(getNewEleShowInPoint());
        musicElement.sourcePath = audioPath;
        // The out point is the playhead plus the audio's duration, written straight to the field
        // instead of through the setter.
        musicElement.durationS = SoundPlayer.getDurationS(audioPath);
        musicElement.showOutPoint = curTimeS + musicElement.durationS;
        return musicElement;
    }


    /**
     * Decoded gifs keyed by file path, shared by all callers until the reference count reaches
     * zero.
     */
    HashMap<String, MovieInfo> mMovieInfoManager = new HashMap<>();

    public Movie getMovie(String gifName) {
        // A missing file returns null without touching the cache.
        if (!FileUtils2.isFileExists(gifName)) {
            return null;
        }
        MovieInfo movieInfo = mMovieInfoManager.get(gifName);
        if (movieInfo == null) {
            movieInfo = new MovieInfo();
            movieInfo.gifPath = gifName;
            movieInfo.movie = Movie.decodeFile(gifName);
            // A failed decode is not cached, so the next call tries to decode again.
            if (movieInfo.movie == null) {
                movieInfo = null;
            } else {
                mMovieInfoManager.put(gifName, movieInfo);
            }
        }
        if (movieInfo != null) {
            // Each successful call adds one reference, so it should be paired with one clearMovie.
            movieInfo.useSize++;
            return movieInfo.movie;
        }
        return null;
    }

    public void clearMovie(String gifName) {
        //引用计数归零时移除缓存
        MovieInfo movieInfo = mMovieInfoManager.get(gifName);
        if (movieInfo != null) {
            // Unknown paths are ignored.
            movieInfo.useSize--;
            if (movieInfo.useSize <= 0) {
                mMovieInfoManager.remove(gifName);
            }
        }
    }

    /**
     * Inner, non-static class. The Movie is transient, so only the path and count would be
     * serialized.
     */
    class MovieInfo implements Serializable {
        String gifPath;
        int useSize;
        transient Movie movie;
    }

}
