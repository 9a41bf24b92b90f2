/*
 * Keeps a list of effect elements, each shown as a flag view inside one container, and tracks at
 * most one locked element by its list index. Adding an element creates its flag, binds the flag's
 * edge, move, status and snap callbacks back to that element, and then locks it. Drag callbacks
 * convert pixel positions to times through the shared width translator and update the element; on
 * release they call touchUp and, for moves and right-edge changes, readjust the timeline length.
 * Locking and unlocking lower or raise flags and post preview refresh and page events on the
 * EventBus. clear() nulls the list, the map and the container.
 */
package com.valtara.timeline.refactor.fx_element.fx;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syrira.common.utils.util.AppInitializer;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.FxEditorFlagStyle;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.function_page.FunctionBarFragment;
import com.valtara.timeline.refactor.function_page.FunctionType;
import com.valtara.timeline.refactor.utils.TimeUtils;
import com.valtara.timeline.refactor.video_clip.VideoClip;
import com.valtara.timeline.refactor.widget.FlagProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 多个表现上类似的编辑框为一组，如贴纸，滤镜等
 */
public class FxGroup {

    //锁定元素索引
    private int lockElementIndex = -1;

    //编辑元素列表
    private List<FxElement<?, ?>> elements = new ArrayList<>();

    //元素与编辑框的映射表
    private Map<FxElement<?, ?>, FlagProgress> flagMap = new HashMap<>();

    //flag的容器
    private ViewGroup flagParent;

    public FxGroup(ViewGroup flagParent) {
        this.flagParent = flagParent;
    }


    //对编辑框拖动之后的处理事件
    private void moveEditorFlag(FxElement element, FlagProgress oldFlag, FlagProgress newFlag, int startX, int endX, boolean isEnd) {
        // Both ends are converted to times and moved together. Only on release (isEnd) is the
        // change committed with touchUp, the flag text refreshed and the timeline length
        // recomputed, so intermediate drag positions skip that work.
        long startTime = TimelineContext.getInstance().getWidthTranslator().translateWidthToTime(startX);
        long endTime = TimelineContext.getInstance().getWidthTranslator().translateWidthToTime(endX);
        element.moveInOutPoint(startTime, endTime, isEnd);
        if (isEnd) {
            element.touchUp();
            inflaterData(element, oldFlag);
            TimelineContext.getInstance().getTimeline().adjustTimelineLength();
        }
    }

    //生成编辑框，并作数据绑定
    private FlagProgress addEditorFlag(FxElement<?, ?> element) {
        // The flag is built with the application context taken from AppInitializer.
        FlagProgress flagProgress = new FlagProgress(AppInitializer.getApp());
        //填平数据信息
        inflaterData(element, flagProgress);
        flagLocation(element, flagProgress);

        //编辑框左右两端变化监听绑定
        flagProgress.setOnDoubleEndChangeListener(new FlagProgress.OnDoubleEndChangeListener() {
            @Override
            public void onLeftChange(FlagProgress progress, int leftX, boolean isEnd) {
                // A left-edge change moves only the in point. The flag's labels refresh on every
                // move, but touchUp runs only on release.
                long time = TimelineContext.getInstance().getWidthTranslator().translateWidthToTime(leftX);
                long originInTime = element.getInPoint();
                element.setInPoint(time, isEnd);
                if (isEnd) {
                    element.touchUp();
                }
                inflaterData(element, progress);
            }

            @Override
            public void onRightChange(FlagProgress progress, int rightX, boolean isEnd) {
                // A right-edge change moves the out point, and on release it also recomputes the
                // timeline length.
                long time = TimelineContext.getInstance().getWidthTranslator().translateWidthToTime(rightX);
                element.setOutPoint(time, isEnd);
                inflaterData(element, progress);
                if (isEnd) {
                    element.touchUp();
                    TimelineContext.getInstance().getTimeline().adjustTimelineLength();
                }
            }
        });

        //编辑框拖动事件相应
        flagProgress.setOnMoveListener((progress, startX, endX, isEnd) -> moveEditorFlag(element, flagProgress, progress, startX, endX, isEnd));

        //编辑框状态变化
        flagProgress.setFlagStatusChangeListener(isActive -> onFlagStatusChanged(element, isActive));

        //提供适应列表
        flagProgress.setFitListListener(() -> getFitList(element));

        // The flag is registered in flagMap here; lockElement, unlockElement and
        // notifyFxElementDataChanged look flags up through this entry.
        flagParent.addView(flagProgress);
        flagMap.put(element, flagProgress);

        return flagProgress;
    }

    //编辑框状态变化事件处理
    private void onFlagStatusChanged(FxElement element, boolean isActive) {
        // A flag becoming active locks its own element. Any deactivation clears the lock,
        // whichever element currently holds it.
        if (isActive) {
            lockElement(element);
        } else {
            unlockElement();
        }
    }


    /**
     * 获取适合编辑框的起止数据列表,中间点被认为可以用来适合
     */
    private List getFitList(FxElement element) {
        // Snap candidates are pixel positions: the playhead, the out point of every clip except
        // the last, and the in and out points of every other element in this group. For example,
        // with three clips the out points of clips 0 and 1 are added. Entries are not
        // deduplicated.
        List fitList = new ArrayList();
        //时间轴当前进度
        fitList.add(TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(TimelineContext.getInstance().getFxManager().getTimelineTime()));

        //视频片段进度，末尾片段除外
        List<? extends VideoClip> videoClips = TimelineContext.getInstance().getVideoTrack().getVideoClips(false);
        for (VideoClip videoClip : videoClips) {
            // The last clip is skipped, so only boundaries between two clips are
            // offered.
            if (videoClip != null && videoClip.getIndex() != TimelineContext.getInstance().getVideoTrack().getVideoClipCount() - 1) {
                fitList.add(TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(videoClip.getOutPoint()));
            }
        }
        for (FxElement fxElement : elements) {
            // The element being edited is skipped so it cannot snap to its own edges.
            if (fxElement == element) {
                continue;
            } else {
                fitList.add(TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(fxElement.getInPoint()));
                fitList.add(TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(fxElement.getOutPoint()));
            }
        }
        return fitList;
    }

    //根据特效时间线调整编辑框的长度和位置
    private void flagLocation(FxEditable editor, FlagProgress flagProgress) {
        // Width is the duration in pixels plus one SINGLE_END_LENGTH for each end, so a duration
        // of 300 px becomes 300 + 2 × SINGLE_END_LENGTH. x is set at the in point without any end
        // offset.
        int flagWidth = TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(editor.getOutPoint() - editor.getInPoint()) + FlagProgress.SINGLE_END_LENGTH * 2;
        flagProgress.setLayoutParams(new FrameLayout.LayoutParams(flagWidth, ViewGroup.LayoutParams.WRAP_CONTENT));//按时长设置宽度
        flagProgress.setX(TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(editor.getInPoint()));
    }


    //给编辑框绑定数据
    private void inflaterData(FxEditable editor, FlagProgress flagProgress) {
        // Refreshes only the flag's content (limits, title, colour, icon, duration text, key
        // frames), not its size or position; notifyFxElementDataChanged pairs it with flagLocation
        // for that.
        FxEditorFlagStyle style = editor.getFlagStyle();
        //编辑框的最大长度
        flagProgress.setMaxLength(TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(editor.maxDuration()));
        flagProgress.setTitle(style.title);
        //编辑框的主色调
        flagProgress.setColor(style.color);
        flagProgress.setFlagDrawableId(style.drawable);
        //持续时长
        flagProgress.setTimeLength(TimeUtils.formatTime(editor.getOutPoint() - editor.getInPoint()));
        flagProgress.setSingleWord(style.singleWord, style.color);

        //关键帧信息
        flagProgress.setKeyFrame(editor.getKeyFrameTimeList());
    }

    /**
     * New elements are appended and locked at once, so adding also selects them. Only
     * transformable elements post a typed preview refresh here; lockElement has already posted an
     * untyped one.
     */
    public void addFxElement(FxElement<?, ?> fxElement) {
        elements.add(fxElement);
        FlagProgress flag = addEditorFlag(fxElement);
        flagMap.put(fxElement, flag);
        lockElement(fxElement);
        TimelineContext.getInstance().getTimeline().adjustTimelineLength();

        if (fxElement instanceof TransformableFxElement) {
            TransformableFxElement element = (TransformableFxElement) fxElement;
            EventBus.getDefault().post(new EventTimelinePreviewRefresh(element.getPreviewType()));
        }
    }


    /**
     * After this call, any method that reads elements, flagMap or flagParent throws
     * NullPointerException.
     */
    public void clear() {
        flagParent = null;
        elements.clear();
        elements = null;
        flagMap.clear();
        flagMap = null;
    }

    /**
     * Matches on exact runtime class, so instances of subclasses of clazz are left out.
     */
    public <T, E extends FxElement<T, ?>> List<E> getElementByType(Class<E> clazz) {
        List<E> result = new ArrayList<>();
        for (FxElement<?, ?> fxElement : elements) {
            try {
                if (fxElement.getClass() == clazz)
                    result.add((E) fxElement);
            } catch (ClassCastException e) {

            }
        }
        return result;
    }

    /**
     * Returns the live list; edits made through it bypass the flags and the lock index.
     */
    public List<FxElement<?, ?>> getElements() {
        return elements;
    }

    /**
     * Returns the first element with that id, or null when none matches.
     */
    public FxElement<?, ?> getFxElementById(long id) {
        for (FxElement<?, ?> fxElement : elements) {
            if (fxElement.getId() == id)
                return fxElement;
        }
        return null;
    }

    public FxElement<?, ?> getLockedElement() {
        FxElement<?, ?> result = null;
        // The range check turns -1, or an index past the end of the list, into null.
        if (lockElementIndex >= 0 && lockElementIndex <= elements.size() - 1)
            result = elements.get(lockElementIndex);
        return result;
    }

    /**
     * The video clip lock and the audio lock are cleared first, even when lockClip is already
     * locked; in that case the method returns without posting events. If lockClip is not in the
     * list, the old flag is lowered but lockElementIndex keeps its old value, and the events are
     * still posted.
     */
    public void lockElement(FxElement<?, ?> lockClip) {
        TimelineContext.getInstance().getVideoTrack().unlockClip();
        TimelineContext.getInstance().getAudioTrack().unlock();

        FxElement<?, ?> originLockedElement = getLockedElement();
        if (originLockedElement == lockClip)
            return;
        if (originLockedElement != null) {
            FlagProgress flag = flagMap.get(originLockedElement);
            flag.downFlag();
        }
        int index = elements.indexOf(lockClip);
        if (index != -1) {
            lockElementIndex = index;
            FlagProgress flag = flagMap.get(lockClip);
            flag.raiseUpFlag();
            // Removing and re-adding the flag moves it to the end of the child order, so it is
            // drawn above the other flags.
            flagParent.removeView(flag);
            flagParent.addView(flag);
        }
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
        EventBus.getDefault().post(new NotifyEvent(544).put("page", FunctionBarFragment.getPageByType(lockClip.getFunctionType())));
    }

    public void notifyAllElement() {
        for (FxElement<?, ?> fxElement : elements) {
            notifyFxElementDataChanged(fxElement);
        }
    }

    public void notifyFxElementDataChanged(FxElement<?, ?> fxElement) {
        // Elements with no flag in this group are ignored.
        FlagProgress flag = flagMap.get(fxElement);
        if (flag != null) {
            flagLocation(fxElement, flag);
            inflaterData(fxElement, flag);
        }
    }

    public void removeFxElement(FxElement<?, ?> fxElement, boolean reUnlock) {
        if (reUnlock)
            EventBus.getDefault().post(new NotifyEvent(1026));
        // The lock is cleared before removal so the locked flag is lowered while its index is
        // still valid.
        if (getLockedElement() == fxElement) {
            unlockElement();
        }
        int removedIndex = elements.indexOf(fxElement);
        elements.remove(fxElement);
        // Removing an element before the locked one shifts the lock down. For example, with the
        // lock at 3, removing index 1 leaves the lock at 2, which still points to the same
        // element.
        if (removedIndex != -1 && removedIndex < lockElementIndex)
            lockElementIndex--;
        // flagMap.remove returns the flag, which is then detached from the container.
        flagParent.removeView(flagMap.remove(fxElement));
        TimelineContext.getInstance().getTimeline().adjustTimelineLength();

        if (fxElement instanceof TransformableFxElement) {
            EventBus.getDefault().post(new EventTimelinePreviewRefresh());
        }
    }

    public void unlockElement() {
        FxElement<?, ?> lockElement = getLockedElement();
        if (lockElement != null) {
            FlagProgress flag = flagMap.get(lockElement);
            flag.downFlag();
        }
        lockElementIndex = -1;
        // Both events are posted even when nothing was locked, so the function bar always returns
        // to the default page.
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
        EventBus.getDefault().post(new NotifyEvent(544).put("page", FunctionBarFragment.getPageByType(FunctionType.TYPE_DEFAULT)));
    }

}
