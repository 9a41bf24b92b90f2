/*
 * Shows a bottom dialog for editing the current element's motion over four tabbed fragments
 * (position, rotation, scale, center point), with buttons to add or remove a key frame, reset the
 * page and open a speed-curve dialog. bindView reads the element from Time3dManager, builds the
 * pager, selects the position tab, and registers for timeline scrolls and event-bus events. Each
 * tab click sets curMotionFrament and curMotionType together. Those two fields drive the key-frame
 * lookup, the button states and what the other buttons act on. Timeline scrolls re-query the key
 * frame at the scrolled time and keep an open VarySpeedDlg pointed at the current speed frame.
 */
package com.valtara.time3d.dialog.motion;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.common.utils.util.ToastUtils2;
import com.brareto.magic_common.common.view.adapter.TitleFragmentAdapter;
import com.brareto.magic_common.config.event.BaseEvent;
import com.brareto.magic_common.config.event.CodeEvent;
import com.noober.background.view.BLTextView;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IEleMainActCallBack;
import com.valtara.time3d.base.IKeyFrameParam;
import com.valtara.time3d.base.IMainSupportListener;
import com.valtara.time3d.base.ITimeLineScrollListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.SubModelElement;
import com.valtara.time3d.bean.key.KeyFrameBase;
import com.valtara.time3d.dialog.AbsFunctionDialogV2;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.util.ElementUtil;
import com.valtara.time3d.widget.StopScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MotionSetV2Dlg extends AbsFunctionDialogV2 implements View.OnClickListener, ITimeLineScrollListener {

    /**
     * Motion type code of the active tab, also passed to ElementUtil.getSelKeyFrame and
     * Time3dManager.setCurOptPage; -1 means none is selected yet, so the first selectMotionType(0)
     * is not skipped by its same-type guard.
     */
    int curMotionType = -1;//当前编辑的属性 0.位移 1.中心点 2.缩放 3.旋转

    ImageView iv_key_frame, iv_vary_speed;//关键帧，变速

    BLTextView tv_set_locate, tv_set_rotate, tv_set_scale, tv_set_center;

    /**
     * Tab titles paired with fragments; the order in which they are added fixes the pager index
     * that getTabIndex must return for each type.
     */
    List<Pair<String, Fragment>> pages = new ArrayList<>();

    StopScrollViewPager viewPager;
    MotionLocateFragment locateFragment;
    MotionRotateFragment rotateFragment;
    MotionScaleFragment scaleFragment;
    MotionCenterFragment centerFragment;

    BaseElement curElement;

    BaseMotionFragment curMotionFrament;//当前选中的属性页面

    /**
     * Set only in getInstance and not stored in the arguments Bundle; every use is null-checked.
     */
    IEleMainActCallBack mMainRef;
    /**
     * Key frame found on the previous timeline scroll, compared by reference so that 21046 is
     * posted only when the frame under the cursor changes.
     */
    IKeyFrameParam preSelFrame;

    /**
     * Kept so refreshSpeedBean can retarget an open speed dialog while the timeline scrolls.
     */
    VarySpeedDlg mSpeedDlg;

    public MotionSetV2Dlg() {
    }


    /**
     * The height comes from the time3d_btm_height dimension and travels with isOnlyShowAlpha in
     * the arguments, while the callback is assigned straight to the field.
     */
    public static MotionSetV2Dlg getInstance(IEleMainActCallBack mainRef, boolean isOnlyShowAlpha) {
        Bundle mArgs = new Bundle();
        int height = (int) AppContext.getApp().getResources().getDimension(R.dimen.time3d_btm_height);
        mArgs.putInt("height", height);
        mArgs.putBoolean("isOnlyShowAlpha", isOnlyShowAlpha);
        MotionSetV2Dlg bt = new MotionSetV2Dlg();
        bt.setArguments(mArgs);
        bt.mMainRef = mainRef;
        return bt;

    }

    boolean isOnlyShowAlpha = false;

    @Override
    protected void bindView() {
        curElement = Time3dManager.getInstance().getCurElement();
        // Without a current element the dialog closes before super.bindView and before EventBus
        // registration; dismiss then finds curElement null and skips the model swap.
        if (curElement == null) {
            dismiss();
            return;
        }

        super.bindView();
        Bundle mArgs = getArguments();
        isOnlyShowAlpha = mArgs.getBoolean("isOnlyShowAlpha", false);
        EventBusUtil.register(this);
        // Posts code 21042 with visiable true; dismiss posts the same code with false.
        CodeEvent event2 = new CodeEvent(21042);
        event2.putBoolean("visiable", true);
        EventBusUtil.post(event2);

        viewPager = findViewById(R.id.viewpager);
        tv_set_locate = findViewById(R.id.tv_set_locate);
        tv_set_rotate = findViewById(R.id.tv_set_rotate);
        tv_set_scale = findViewById(R.id.tv_set_scale);
        tv_set_center = findViewById(R.id.tv_set_center);


        iv_key_frame = findViewById(R.id.iv_key_frame);
        iv_vary_speed = findViewById(R.id.iv_vary_speed);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_key_frame).setOnClickListener(this);
        findViewById(R.id.iv_refresh).setOnClickListener(this);

        findViewById(R.id.tv_set_locate).setOnClickListener(this);
        findViewById(R.id.tv_set_rotate).setOnClickListener(this);
        findViewById(R.id.tv_set_scale).setOnClickListener(this);
        findViewById(R.id.tv_set_center).setOnClickListener(this);
        iv_vary_speed.setOnClickListener(this);

        locateFragment = MotionLocateFragment.getInstance();
        rotateFragment = MotionRotateFragment.getInstance();
        scaleFragment = MotionScaleFragment.getInstance();
        centerFragment = MotionCenterFragment.getInstance();
        pages.add(Pair.create("位移", locateFragment));
        pages.add(Pair.create("旋转", rotateFragment));
        pages.add(Pair.create("缩放", scaleFragment));
        pages.add(Pair.create("中心点", centerFragment));
        viewPager.setAdapter(new TitleFragmentAdapter(getChildFragmentManager()).setPages(pages));
        // A limit of 4 keeps all four pages alive, so the fragment fields stay usable while
        // switching tabs.
        viewPager.setOffscreenPageLimit(4);
        // Assigned before selectMotionType because that method does not set curMotionFrament
        // itself.
        curMotionFrament = locateFragment;
        selectMotionType(0);
        if (mMainRef != null) mMainRef.addTimeLineScrollListener(this);
        // A key frame at the current time marks the key-frame button selected and disables the
        // speed button, the same check checkSelFrameStatus makes.
        IKeyFrameParam preParam2 = ElementUtil.getSelKeyFrame(curElement.getOptElement(), curMotionType, Time3dManager.getInstance().getCurTimeS(), null);
        iv_key_frame.setSelected(preParam2 != null);
        iv_vary_speed.setEnabled(preParam2 == null);
    }

    @Override
    public void show(FragmentManager manager) {
        super.show(manager);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mMainRef != null) mMainRef.removeTimeLineScrollListener(this);
        // Resets the operated page to -1, mirroring the setCurOptPage(type) call in
        // selectMotionType.
        Time3dManager.getInstance().setCurOptPage(-1);
        //检查关联的rgb模型或picture是否切换
        checkPicHasModel();
        CodeEvent event = new CodeEvent(21042);
        event.putBoolean("visiable", false);
        EventBusUtil.post(event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_motion_set_v2;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            // Asks the host context, when it implements IMainSupportListener, to refresh its
            // key-frame count before closing.
            if (getMainSupportListener() != null && getMainSupportListener().getOptFunListener() != null)
                getMainSupportListener().getOptFunListener().refreshKeyFrameNum();
            dismiss();
        } else if (v.getId() == R.id.tv_set_locate) {
            // Each tab pairs a fragment with its type code: position 0, rotation 3, scale 2,
            // center 1.
            curMotionFrament = locateFragment;
            selectMotionType(0);
        } else if (v.getId() == R.id.tv_set_rotate) {
            curMotionFrament = rotateFragment;
            selectMotionType(3);
        } else if (v.getId() == R.id.tv_set_scale) {
            curMotionFrament = scaleFragment;
            selectMotionType(2);
        } else if (v.getId() == R.id.tv_set_center) {
            curMotionFrament = centerFragment;
            selectMotionType(1);
        } else if (v.getId() == R.id.iv_key_frame) {
            if (curElement == null || curMotionFrament == null) return;
            // Selected means a key frame already exists at the current time for this type, so the
            // button toggles between removing and adding.
            if (iv_key_frame.isSelected()) {
                curMotionFrament.removeKeyFrame();
            } else {
                curMotionFrament.addKeyFrame();
            }
        } else if (v.getId() == R.id.iv_refresh) {
            ((BaseMotionFragment) this.pages.get(getTabIndex()).second).resetValue();
        } else if (v.getId() == R.id.iv_vary_speed) {
            // Speed editing needs at least two key frames plus a frame from getPreOptSpeedFrame;
            // otherwise a toast is shown and no dialog opens.
            List<?> tmList = curMotionFrament.getKeyFrameList();
            if (tmList == null || curMotionFrament.getKeyFrameList().size() < 2) {
                ToastUtils2.showShort("请至少添加两个关键帧");
                return;
            }

            KeyFrameBase cur = curMotionFrament.getPreOptSpeedFrame();
            if (cur != null) {
                mSpeedDlg = VarySpeedDlg.getInstance(cur);
                mSpeedDlg.showV2(getFragmentManager());
            } else {
                ToastUtils2.showShort("请在两个关键帧中间操作");
            }
        }
    }

    private void selectMotionType(int type) {
        // Reselecting the active type does nothing, which is why curMotionType starts at -1.
        if (curMotionType == type || curElement == null) return;
        curMotionType = type;
        // Read after curMotionType is updated; for example rotation type 3 gives page 1.
        int tabIndex = getTabIndex();
        tv_set_locate.setSelected(curMotionType == 0);
        tv_set_rotate.setSelected(curMotionType == 3);
        tv_set_scale.setSelected(curMotionType == 2);
        tv_set_center.setSelected(curMotionType == 1);
        viewPager.setCurrentItem(tabIndex, false);
        Time3dManager.getInstance().setCurOptPage(type);

        checkSelFrameStatus();
        EventBusUtil.post(new CodeEvent(21046));
    }

    /**
     * 获取当前动作属性对应的索引
     */
    private int getTabIndex() {
        // Maps type to page as 0→0, 3→1, 2→2, 1→3; an unset type of -1 falls back to page 0.
        int index = 0;
        if (curMotionType == 0) index = 0;
        else if (curMotionType == 3) index = 1;
        else if (curMotionType == 2) index = 2;
        else if (curMotionType == 1) index = 3;
        else if (curMotionType == 4) index = 4;
        return index;
    }

    private void checkSelFrameStatus() {

        IKeyFrameParam preParam2 = ElementUtil.getSelKeyFrame(curElement.getOptElement(), curMotionType, Time3dManager.getInstance().getCurTimeS(), null);
        iv_key_frame.setSelected(preParam2 != null);
        iv_vary_speed.setEnabled(preParam2 == null);
    }


    /////模型与图片互相切换//////
    private void checkPicHasModel() {
        if (curElement != null && curElement instanceof SubModelElement && ((SubModelElement) curElement).getRelateModelEle() != null) {
            // Only a SubModelElement with a related model is touched: when the element is its own
            // operated element it swaps picture to model, otherwise model to picture.
            if (curElement.getOptElement() == curElement) {
                ((SubModelElement) curElement).swapPicToModel();
            } else {
                ((SubModelElement) curElement).swapModelToPic();
            }
        }
    }


    private IMainSupportListener getMainSupportListener() {
        // Returns null unless the hosting context implements IMainSupportListener.
        if (getContext() == null || !(getContext() instanceof IMainSupportListener)) return null;
        return (IMainSupportListener) getContext();
    }

    @Subscribe
    public void handleEvent(BaseEvent event) {
        switch (event.getCode()) {
            // Code 21041 closes the dialog when the manager has no current element; otherwise it
            // adopts the new element and passes it to each fragment already created.
            case 21041:
                if (Time3dManager.getInstance().getCurElement() == null) {
                    dismiss();
                } else {
                    curElement = Time3dManager.getInstance().getCurElement();
                    if (locateFragment != null) {
                        locateFragment.setCurElement(curElement);
                    }
                    if (rotateFragment != null) {
                        rotateFragment.setCurElement(curElement);
                    }
                    if (scaleFragment != null) {
                        scaleFragment.setCurElement(curElement);
                    }
                    if (centerFragment != null) {
                        centerFragment.setCurElement(curElement);
                    }
                }
                break;
            case 21046:
                // Code 21046 re-reads key-frame state for the current time and type.
                if (curElement != null) {
                    checkSelFrameStatus();
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unRegister(this);
        // After unregistering, posts 21046 with motionType -1 and the element's uuid.
        if (curElement != null) {
            CodeEvent event = new CodeEvent(21046);
            event.putInt("motionType", -1);
            event.putString("uuid", curElement.uuid);
            EventBusUtil.post(event);
        }
    }


    /**
     * 时间轴划动时刷新
     */
    @Override
    public void onThumbScoll(boolean top, int x, int y, int xfloat, int yfloat) {
        if (curElement == null || curMotionType == -1) return;
        // x is converted to seconds here, so the button state reflects the scrolled position
        // rather than getCurTimeS.
        float curTm = Time3DConfig.translateWidthToTime(x);
        IKeyFrameParam preParam2 = ElementUtil.getSelKeyFrame(curElement.getOptElement(), curMotionType, curTm, null);
        iv_key_frame.setSelected(preParam2 != null);
        iv_vary_speed.setEnabled(preParam2 == null);

        if (preSelFrame != preParam2)
            EventBusUtil.post(new CodeEvent(21046));
        // Runs before preSelFrame is updated, and forwards the scroll to the active fragment
        // afterwards together with the computed time.
        refreshSpeedBean();
        preSelFrame = preParam2;
        if (curMotionFrament != null)
            curMotionFrament.onThumbScoll(top, x, y, xfloat, yfloat, curTm);
    }

    private void refreshSpeedBean() {
        // Skipped when no speed dialog was opened or it is already closing.
        if (mSpeedDlg == null || mSpeedDlg.isDismissing()) return;
        mSpeedDlg.setKeyFrameBean(curMotionFrament.getPreOptSpeedFrame());
    }
}
