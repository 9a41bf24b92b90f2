/*
 * A panel with close, key-frame, vary-speed and refresh buttons that edits one element's key
 * frames for one motion type and optional relateUuid. setMotionParam binds the element. The
 * key-frame button then adds or removes a frame at the current time, vary-speed opens VarySpeedDlg
 * on the preceding frame, and refresh resets values through IKeyOptListener. Timeline scroll
 * callbacks work out whether the current time sits on a frame, update button states and push the
 * value at that time to the listener. disableKeyFrame starts true, so clicks do nothing until
 * setEnableKeyFrame(true) is called. onRealse unregisters the scroll listener and clears the
 * current opt page.
 */
package com.valtara.time3d.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.brareto.magic_common.common.utils.util.CollectionUtils;
import com.brareto.magic_common.common.utils.util.ToastUtils2;
import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IKeyFrameParam;
import com.valtara.time3d.base.IMainSupportListener;
import com.valtara.time3d.base.ITimeLineScrollListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.SubModelElement;
import com.valtara.time3d.bean.key.KeyFrameBase;
import com.valtara.time3d.dialog.motion.VarySpeedDlg;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.util.ElementUtil;
import com.valtara.time3d.util.KeyFrameUtil;

import java.util.List;

public class KeyOptView extends FrameLayout implements View.OnClickListener , ITimeLineScrollListener {

    BaseElement curElement;
    boolean disableKeyFrame = true;
    /**
     * -1 means no motion type is bound. onThumbScoll, refreshKeyValue and onRealse check for this
     * value.
     */
    int curMotionType = -1;
    IKeyOptListener mLisnter;


    private IMainSupportListener getMainSupportListener() {
        if (getContext() != null && getContext() instanceof  IMainSupportListener) {
            return (IMainSupportListener) getContext();
        }
        return null;
    }

    /**
     * Returns the frame at the current time, or null when no element is bound, key frames are
     * disabled, or no frame sits at that time.
     */
    @Nullable
    public <T extends IKeyFrameParam> T getSelectKeyFrame() {
        if (curElement != null  && !disableKeyFrame) {
            return ElementUtil.getSelKeyFrame(curElement, curMotionType, Time3dManager.getInstance().getCurTimeS(), relateUuid);
        }
        return null;
    }
    /**
     * Creates a frame only when the list already has frames but none at the current time, then
     * queries again. With an empty list it returns null and never creates a first frame.
     */
    @Nullable
    public <T extends IKeyFrameParam> T getAutoCreateKeyFrame() {
        if (curElement != null  && !disableKeyFrame &&  CollectionUtils.isNotEmpty(KeyFrameUtil.getKeyFrameList(curElement, curMotionType, relateUuid))) {
            IKeyFrameParam keyFrame = getSelectKeyFrame();
            if (keyFrame  == null) {
                clickAddKeyFrame();
                keyFrame = getSelectKeyFrame();
            }
            return (T) keyFrame;

        }
        return null;
    }

    public KeyOptView(Context context) {
        super(context);
        this.init(context);
    }

    public KeyOptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }



    public void setMotionParam(BaseElement curPrite , int motionType ) {
        // Same binding with no relateUuid.
        setMotionParam(curPrite, motionType,null) ;

    }

    String relateUuid;

    /**
     * The fields are assigned before setCurOptPage and refreshKeyValue because refreshKeyValue
     * reads them. Code 21046 is posted after the refresh.
     */
    public void setMotionParam(BaseElement curPrite , int motionType  , String relateUuid) {
        curElement = curPrite;
        curMotionType = motionType;
        this.relateUuid = relateUuid;
        Time3dManager.getInstance().setCurOptPage(this.curMotionType);
        refreshKeyValue();
        EventBusUtil.post(new CodeEvent(21046));

    }

    public void setKeyOptLisnter(IKeyOptListener mLisnter) {
        this.mLisnter = mLisnter;
    }




    /**
     * Stored inverted. Only the key-frame, vary-speed and refresh buttons are hidden; close stays
     * visible.
     */
    public void setEnableKeyFrame(boolean enableKeyFrame) {
        this.disableKeyFrame = !enableKeyFrame;
        iv_key_frame.setVisibility(enableKeyFrame ? VISIBLE : GONE);
        iv_vary_speed.setVisibility(enableKeyFrame ? VISIBLE : GONE);
        iv_refresh.setVisibility(enableKeyFrame ?  VISIBLE : GONE);
    }

    /**
     * For motion type 0 this sets isLocateChange, and for type 2 isScaleChange. After the removal,
     * the value at the current time is pushed again, code 21046 is posted, and the button states
     * are re-evaluated.
     */
    private void clickRemoveKeyFrame(){
        if (curElement != null   ) {
            if (curMotionType == 0) {
                curElement.runtimeInfo().isLocateChange = true;
            }else if (curMotionType == 2) {
                curElement.runtimeInfo().isScaleChange = true;
            }
            // Removal is keyed by the current time, so the frame removed is the one whose
            // selection enabled this path.
            KeyFrameUtil.removeKeyFrame(curElement, curMotionType , Time3dManager.getInstance().getCurTimeS(), relateUuid);

            mLisnter.refreshUiValue(  KeyFrameUtil.getKeyFrameValue(curElement, curMotionType , Time3dManager.getInstance().getCurTimeS(), relateUuid));


            EventBusUtil.post(new CodeEvent(21046));
            checkSelFrameStatus();
        }


    }
    /**
     * Captures the element's value at the current time as a new frame and inserts it into the
     * fetched list in place, keeping in-time order. Follow-up steps run only when a frame was
     * actually inserted.
     */
    private void clickAddKeyFrame(){
        IKeyFrameParam curKeyFrame = null;
        if (curElement != null   ) {
            List<IKeyFrameParam> keyFrameList = KeyFrameUtil.getKeyFrameList(curElement, curMotionType , true, relateUuid);
            if (keyFrameList != null) {
                float curTime = Time3dManager.getInstance().getCurTimeS();
                curKeyFrame = KeyFrameUtil.getKeyFrameValue(curElement, curMotionType , curTime, relateUuid) ;
                if (curKeyFrame != null) {
                    if (curMotionType == 0) {
                        curElement.runtimeInfo().isLocateChange = true;
                    }else if (curMotionType == 2) {
                        curElement.runtimeInfo().isScaleChange = true;
                    }
                  // Measured before the insert. After the insert the size is never 0.
                  boolean isFirstKeyFrame = keyFrameList.size() == 0;
                    // keep the list ordered by in-time
                    int insertIndex = -1;
                    // Finds the first frame whose in-time is later than curTime. With in-times
                    // [1.0, 3.0]: curTime 2.0 gives index 1, curTime 4.0 finds no match and falls
                    // to index 2 (append), and curTime 3.0 is not less than 3.0, so it goes after
                    // that frame.
                    if (keyFrameList.size() > 0) {
                        int size = keyFrameList.size();
                        for (int index = 0  ; index < size ; index++ ) {
                            IKeyFrameParam  value = keyFrameList.get(index);
                            if (curTime < value.getInTimeS()) {
                                insertIndex = index;
                                break;
                            }
                        }
                    }
                    if (insertIndex == -1) {
                        insertIndex = keyFrameList.size();
                    }
                    keyFrameList.add(insertIndex,curKeyFrame);

                    // The listener hears about the very first frame of a list, but not later ones.
                    if (isFirstKeyFrame) {
                      mLisnter.setFirstKeyFrameValue(curKeyFrame);
                    }
                }
            }
        }
        if (curKeyFrame != null) {
            // The cast assumes any current element that reports a model in use is a
            // SubModelElement.
            if (Time3dManager.getInstance().getCurElement() !=null && Time3dManager.getInstance().getCurElement().checkIsUsingModel() ) {
                SubModelElement tmpElement = (SubModelElement) Time3dManager.getInstance().getCurElement();
                tmpElement.swapModelToPic();
            }
            checkSelFrameStatus();
            EventBusUtil.post(new CodeEvent(21046));
        }
    }



    /**
     * The key-frame button is selected exactly when a frame sits at the current time. Vary-speed
     * is enabled only off a frame.
     */
    private void checkSelFrameStatus() {
        IKeyFrameParam selKeyFrame  = ElementUtil.getSelKeyFrame(curElement, curMotionType ,  Time3dManager.getInstance().getCurTimeS(),relateUuid);
        iv_key_frame.setSelected(selKeyFrame   != null);
        iv_vary_speed.setEnabled( selKeyFrame   == null);
    }


    /**
     * Every click, close included, is ignored while there is no listener or element, or while key
     * frames are disabled.
     */
    @Override
    public  void  onClick(View v) {
        if (mLisnter == null) {
            return;
        }
        if (curElement == null  ) {
            return;
        }
        if (disableKeyFrame) {
            return;
        }


        if (v.getId() == R.id.iv_close) {
            if (backListener != null) {
                backListener.onClick(v);
            }else {
                mLisnter.clickBack();
            }
        }else if (v.getId() == R.id.iv_key_frame) {

            if (curElement == null  ) {
                return;
            }
            // The button's selected state, set by checkSelFrameStatus or the scroll refresh,
            // decides between removing and adding.
            if (iv_key_frame.isSelected()) {
              clickRemoveKeyFrame();
            }else {
                clickAddKeyFrame();
            }
        }else if (v.getId() == R.id.iv_vary_speed) {
                // Needs at least two frames plus a preceding frame at the current time; otherwise
                // a toast is shown. The dialog is kept in mSpeedDlg so refreshSpeedBean can
                // retarget it while scrolling.
                List<IKeyFrameParam> currverList = KeyFrameUtil.getKeyFrameList(curElement, curMotionType , relateUuid);
                if (currverList == null || currverList.size() < 2) {
                    ToastUtils2.show("请至少添加两个关键帧");
                }else {
                    KeyFrameBase cursverBean = ElementUtil.getPreNearKeyFrame(this.curElement, curMotionType , Time3dManager.getInstance().getCurTimeS(), relateUuid);
                    if (cursverBean != null) {

                        mSpeedDlg = VarySpeedDlg.getInstance(cursverBean);
                        mSpeedDlg.showV2(mLisnter.getDlgFragmentManager());
                    }else {
                        ToastUtils2.show("请在两个关键帧中间操作");
                    }
                }

        }else if (v.getId() == R.id.iv_refresh) {
            // An empty list resets to null. Otherwise a reset happens only on a frame; between
            // frames the click does nothing.
            List<IKeyFrameParam> currverList = KeyFrameUtil.getKeyFrameList(curElement, curMotionType , relateUuid);

            if (CollectionUtils.isEmpty(currverList)) {
                mLisnter.resetKeyFrame(null);
                mLisnter.refreshUiValue(  null);

            }else {
                IKeyFrameParam selectFrame  =  getSelectKeyFrame();
                if (selectFrame != null){
                    mLisnter.resetKeyFrame(selectFrame);
                    mLisnter.refreshUiValue(selectFrame );
                }
            }
        }
    }






    /**
     * Resets the opt page and posts code 21046 only if setMotionParam bound a motion type.
     */
    public void onRealse() {
        if (getMainSupportListener() != null && getMainSupportListener().getMainActCallBack() != null) {
            getMainSupportListener().getMainActCallBack().removeTimeLineScrollListener(this);
        }
        if (curMotionType != -1) {
            Time3dManager.getInstance().setCurOptPage(-1);
            EventBusUtil.post(new CodeEvent(21046));
        }

    }

    VarySpeedDlg mSpeedDlg ;
    /**
     * Code 21046 is posted only when the selected frame reference changes from the previous call.
     * The open dialog and the listener's value then follow the new time.
     */
    @Override
    public void onThumbScoll(boolean f, int curTime, int totalTime, int midMinTime, int curDuring) {

        if (!this.disableKeyFrame && curElement != null  && curMotionType != -1 && mLisnter != null) {

                IKeyFrameParam selFrame  =  getSelectKeyFrame();
                iv_key_frame.setSelected(selFrame != null);
                iv_vary_speed.setEnabled(selFrame  == null);
                if (preSelFrame != selFrame ) {
                    EventBusUtil.post(new CodeEvent(21046));
                }
                refreshSpeedBean();
                preSelFrame = selFrame;
                mLisnter.refreshUiValue(  KeyFrameUtil.getKeyFrameValue(curElement, curMotionType , Time3dManager.getInstance().getCurTimeS(), relateUuid));
        }



    }

    /**
     * Keeps an open speed dialog pointed at the frame preceding the current time. Dismissing or
     * closed dialogs are left alone.
     */
    private void refreshSpeedBean() {
        if (mSpeedDlg != null &&  !mSpeedDlg.isDismissing() ) {
            KeyFrameBase curVerValue =  ElementUtil.getPreNearKeyFrame(this.curElement, this.curMotionType ,  Time3dManager.getInstance().getCurTimeS(), relateUuid);
            mSpeedDlg.setKeyFrameBean(curVerValue);
        }

    }

    IKeyFrameParam preSelFrame;
    /**
     * Same refresh as a scroll, except no event is posted and the listener's onThumbScoll is
     * called afterwards.
     */
    public void refreshKeyValue() {
        if (!this.disableKeyFrame && curElement != null  && curMotionType != -1 && mLisnter != null) {
            IKeyFrameParam selFrame  =  getSelectKeyFrame();
            iv_key_frame.setSelected(selFrame != null);
            iv_vary_speed.setEnabled(selFrame  == null);

            refreshSpeedBean();


            preSelFrame = selFrame;


            mLisnter.refreshUiValue(  KeyFrameUtil.getKeyFrameValue(curElement, curMotionType , Time3dManager.getInstance().getCurTimeS(), relateUuid));
            mLisnter.onThumbScoll();
        }


    }



    ImageView iv_close;
    ImageView iv_key_frame;
    ImageView iv_vary_speed;
    ImageView iv_refresh;

    /**
     * Inflates into this view, so the four buttons exist before any setter that touches them runs.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.time3d_dlg_left_set, this);
        iv_close = findViewById(R.id.iv_close);
        iv_key_frame = findViewById(R.id.iv_key_frame);
        iv_vary_speed = findViewById(R.id.iv_vary_speed);
        iv_refresh = findViewById(R.id.iv_refresh);
        iv_close.setOnClickListener(this);
        iv_key_frame.setOnClickListener(this);
        iv_vary_speed.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        if (getMainSupportListener() != null && getMainSupportListener().getMainActCallBack() != null) {
            getMainSupportListener().getMainActCallBack().addTimeLineScrollListener(this);
        }
    }


    View.OnClickListener backListener;
    /**
     * Replaces iv_close's click listener, so close clicks reach backListener directly and skip
     * onClick's guards.
     */
    public void setBackListener(View.OnClickListener backListener) {
        this.backListener = backListener;
        iv_close.setOnClickListener(backListener);
    }



    /**
     * Host contract that supplies the dialog FragmentManager and receives value refreshes, resets,
     * first-frame notices and back clicks.
     */
    public interface IKeyOptListener{

        FragmentManager getDlgFragmentManager();
        void setFirstKeyFrameValue(IKeyFrameParam keyFrame);

        void  resetKeyFrame(IKeyFrameParam selectFrame);
        void  refreshUiValue(IKeyFrameParam selectFrame);
        void clickBack();
        /**
         * No-op by default; refreshKeyValue calls it after pushing values.
         */
        default void onThumbScoll() {
        }
    }
}
