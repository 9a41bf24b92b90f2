/*
 * Draws the key frames of one timeline element as small flag bitmaps and lets the user drag the
 * key frames of the page currently being edited. refreshBean collects the element's key-frame
 * lists for every page, and onDraw draws them all in the disabled style. onDraw then fetches the
 * list of the current edit page and draws it on top, marking the frame at the playhead.
 * onTouchEvent works only on that current list. It moves the grabbed frame's in-time while the
 * finger slides, then snaps it to a frame and re-sorts the list on release. Drag progress goes to
 * the hosting context when it implements IMainSupportListener.
 */
package com.valtara.time3d.element_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brareto.magic_common.common.utils.util.ImageUtils;
import com.brareto.magic_common.common.utils.util.CollectionUtils;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IKeyFrameParam;
import com.valtara.time3d.base.IMainSupportListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.effect.EffectBase;
import com.valtara.time3d.util.KeyFrameUtil;
import com.valtara.time3d.util.TimeFormate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Desc:关键帧显示
 */
public class KeyView_V2 extends View {

    Bitmap bmpNormal;//关键帧-非选中状态
    Bitmap bmpSelected;//关键帧-选中状态
    Bitmap bmpDisable;//关键帧-禁用状态
    Paint paintFill;
    BaseElement mElement;//当前绑定的元素
    /**
     * Half-sizes in pixels of the drawn flags, set once by checkBmpValid from the view height and
     * the bitmap aspect ratio.
     */
    private float selHalfW;
    private float selHalfH;
    private float disableHalfW;
    private float disableHalfH;

    public KeyView_V2(Context context) {
        super(context);
        init(context);
    }

    public KeyView_V2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KeyView_V2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Loads the three flag bitmaps lazily on the first draw, when getHeight() is already known.
     * The selected flag takes 80% of the height and the others 60%, with widths kept at the bitmap
     * aspect ratio. For example, with height 50 and a 40x60 selected bitmap, selHalfH = 20 and
     * selHalfW = 20*40/60 ≈ 13.3. The check is only on bmpDisable, so the sizes are not recomputed
     * if the height later changes.
     */
    private void checkBmpValid() {
        if (null == bmpDisable) {
            bmpDisable = ImageUtils.getBitmapFromResource(R.mipmap.time3d_dlg_motion_flag_n);
            bmpSelected = ImageUtils.getBitmapFromResource(R.mipmap.time3d_dlg_motion_flag_y);
            bmpNormal = ImageUtils.getBitmapFromResource(R.mipmap.time3d_dlg_motion_flag_n_2);
            selHalfH = getHeight() * 0.8f / 2;
            selHalfW = selHalfH * bmpSelected.getWidth() / bmpSelected.getHeight();
            disableHalfH = getHeight() * 0.6f / 2;
            disableHalfW = disableHalfH * bmpDisable.getWidth() / bmpDisable.getHeight();
        }
    }

    /**
     * Rebuilt on every draw; null when this element is not the current one. onTouchEvent uses it
     * to decide whether touches are handled at all.
     */
    private List selKeyFramList;//当前元素的选中操作页的关键帧列表
    /**
     * One key-frame list per page or per effect, built by refreshBean and drawn in the disabled
     * style.
     */
    private List keyArrays;

    private void init(Context context) {
        paintFill = new Paint();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        checkBmpValid();
        // The editable list exists only while this view's element is the manager's current element
        // and an edit page (index >= 0) is chosen. The element's selected effect uuid is passed on
        // to the lookup.
        if (mElement == Time3dManager.getInstance().getCurElement() && Time3dManager.getInstance().getCurOptPage() >= 0) {
            selKeyFramList = KeyFrameUtil.getKeyFrameList(mElement, Time3dManager.getInstance().getCurOptPage(),
                    mElement.runtimeInfo().selectEffectUuid);
        } else {
            selKeyFramList = null;
        }

        if (null != keyArrays) {
            for (List list : (List<List>) keyArrays) {
                drawList(canvas, list, false);
            }
        }
        // Drawn last so the current page's flags sit above the disabled ones.
        drawList(canvas, selKeyFramList, true);
    }

    private <T extends IKeyFrameParam> void drawList(Canvas canvas, List<T> beanList, boolean isCurSel) {
        if (CollectionUtils.isEmpty(beanList)) {
            return;
        }
        // A list that is the very same object as the current-page list is skipped here, so it is
        // drawn only once, in the selected style.
        if (!isCurSel && beanList == selKeyFramList) {
            return;
        }
        float curTimeS = Time3dManager.getInstance().getCurTimeS();
        // True until one flag has been drawn as selected, so at most one frame near the playhead
        // is highlighted per draw.
        boolean hasSelDrawed = true;
        for (int i = 0; i < beanList.size(); i++) {
            T bean = beanList.get(i);
            // Time maps to x through Time3DConfig, shifted by half the head/tail space.
            // onTouchEvent undoes this same offset.
            float left = Time3DConfig.translateTimeToWidth(bean.getInTimeS()) + Time3DConfig.HEAD_TAIL_SPACE / 2;
            if (!isCurSel) {
                canvas.drawBitmap(bmpDisable, null, new RectF(left - disableHalfW,
                        getHeight() / 2 - disableHalfH, left + disableHalfW, getHeight() / 2 + disableHalfH), paintFill);
            } else {
                // A frame is the highlighted one when it lies within KEY_FRAME_MIN_TIME of the
                // playhead. Later frames in range fall through to the normal flag.
                if (hasSelDrawed && Math.abs(bean.getInTimeS() - curTimeS) <= Time3DConfig.KEY_FRAME_MIN_TIME) {
                    canvas.drawBitmap(bmpSelected, null, new RectF(left - selHalfW,
                            getHeight() / 2 - selHalfH, left + selHalfW,
                            getHeight() / 2 + selHalfH), paintFill);
                    hasSelDrawed = false;
                } else {
                    // Normal flags reuse the disabled half-sizes, so only the highlighted flag is
                    // drawn larger.
                    canvas.drawBitmap(bmpNormal, null, new RectF(left - disableHalfW,
                            getHeight() / 2 - disableHalfH, left + disableHalfW, getHeight() / 2 + disableHalfH), paintFill);
                }
            }

        }
    }


    private Vibrator vibrator;

    boolean isLongClick = false;
    float lastX;
    /**
     * The frame being dragged. Non-null also makes onTouchEvent consume the gesture.
     */
    IKeyFrameParam mSelKeyFram;//当前选中的关键帧,null代表无选中进行长按移动

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without editable key frames, touches go to the default View handling.
        if (CollectionUtils.isEmpty(selKeyFramList)) {//不支持关键帧
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Inverse of the x mapping in drawList: the half head/tail space is subtracted
                // before converting to seconds.
                float timeS = Time3DConfig.translateWidthToTime(event.getX() - Time3DConfig.HEAD_TAIL_SPACE / 2);
                for (IKeyFrameParam keyFrameParam : (List<IKeyFrameParam>) selKeyFramList) {
                    // The hit tolerance is four times KEY_FRAME_MIN_TIME. When several frames are
                    // in range, the last one in list order wins.
                    if (Math.abs(timeS - keyFrameParam.getInTimeS()) <= Time3DConfig.KEY_FRAME_MIN_TIME * 4) {
                        mSelKeyFram = keyFrameParam;
                    }
                }
                if (mSelKeyFram != null) {
                    isLongClick = true;
                    // Stops the parent from taking over the following MOVE events, so the drag
                    // stays in this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (getMainSupportListener() != null && mSelKeyFram != null) {
                        getMainSupportListener().onDraging(1, mSelKeyFram);
                    }
                }

                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (null != mSelKeyFram) {
                    // On release, the dragged time is passed through TimeFormate.timeMillsToFrame.
                    // The list is then re-sorted ascending, because the drag may have moved the
                    // frame past its neighbours.
                    mSelKeyFram.setInTimeS(TimeFormate.timeMillsToFrame(mSelKeyFram.getInTimeS()));
                    Collections.sort(selKeyFramList, new Comparator<IKeyFrameParam>() {
                        @Override
                        public int compare(IKeyFrameParam o1, IKeyFrameParam o2) {
                            float r = o1.getInTimeS() - o2.getInTimeS();
                            // Turns the float difference into -1, 0 or 1; casting the difference
                            // to int would treat gaps under a second as equal.
                            return r == 0 ? 0 : r < 0 ? -1 : 1;
                        }
                    });
                    invalidate();
                    if (getMainSupportListener() != null) {
                        getMainSupportListener().onStopDrag();
                    }
                }
                // Cleared on every UP or CANCEL, even when nothing was dragged, so the next
                // gesture starts fresh.
                mSelKeyFram = null;
                isLongClick = false;

                break;
            case MotionEvent.ACTION_MOVE:
                if (isLongClick) {
                    // Only the x change since the last event is converted and added, so the time
                    // shifts in small steps. lastX is updated after each step.
                    float ds = Time3DConfig.translateWidthToTime(event.getX() - lastX);
                    mSelKeyFram.setInTimeS(ds + mSelKeyFram.getInTimeS());
                    invalidate();
                    lastX = event.getX();
                    if (getMainSupportListener() != null) {
                        getMainSupportListener().onDraging(1, mSelKeyFram);
                    }

                } else {
                    // A move without an active drag drops any grabbed frame and removes the
                    // pending long-press callback.
                    mSelKeyFram = null;
                    removeCallbacks(longRunnable);
                }
                break;
        }
        // Returning true while a frame is held keeps the rest of the gesture coming to this view.
        if (mSelKeyFram != null) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * The listener is the hosting context itself; any other context gives null, and every call
     * site checks for that.
     */
    private IMainSupportListener getMainSupportListener() {
        if (getContext() != null && getContext() instanceof IMainSupportListener)
            return (IMainSupportListener) getContext();
        return null;
    }

    /**
     * Marks the gesture as a drag, vibrates for 30 ms and reports the grabbed frame, as
     * ACTION_DOWN does on a hit.
     */
    Runnable longRunnable = new Runnable() {
        @Override
        public void run() {
            isLongClick = true;
            vibrator.vibrate(30);
            if (getMainSupportListener() != null && mSelKeyFram != null) {
                getMainSupportListener().onDraging(1, mSelKeyFram);
            }
        }
    };


    /**
     * Rebuilds keyArrays for pages 0 to 14. Pages 13 and 14 belong to effects: each effect in
     * effectList adds its own list for that page, and null results are left out. The other pages
     * add whatever KeyFrameUtil returns, one entry per page.
     */
    public void refreshBean(BaseElement model) {
        this.mElement = model;
        keyArrays = new ArrayList();
        List list = null;
        for (int i = 0; i <= 14; i++) {
            list = null;
            if (i != 13 && i != 14) {
                keyArrays.add(KeyFrameUtil.getKeyFrameList(mElement, i, null));
            } else {//Effect添加Key
                if (CollectionUtils.isNotEmpty(mElement.effectList)) {
                    for (EffectBase effectBase : mElement.effectList) {
                        list = KeyFrameUtil.getEffectKeyList(effectBase, i, false);
                        if (null != list) {
                            keyArrays.add(list);
                        }
                    }
                }
            }
        }
        invalidate();
    }
}
