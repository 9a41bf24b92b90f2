/*
 * Drives the pen-editing toolbar. On each code 21041 bus event it reads the manager's current
 * element, or a mask group's editPointEle while that group is in point-editing mode. When that
 * element has type 109 and shows its big edit page, it binds it as curElement, listens to its
 * history and shows the menus; otherwise it tears the editing state down. Buttons switch between
 * add-point and edit-point modes, toggle path closing through IPenOptListener, and in keyframe
 * mode add or remove points keyframes at the manager's current time. Timeline scrolls and history
 * steps re-sync the keyframe button and post code 21046, and onRelease undoes the bus
 * registration.
 */
package com.valtara.time3d.function_bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brareto.magic_common.common.utils.util.ToastUtils2;
import com.brareto.magic_common.config.event.BaseEvent;
import com.brareto.magic_common.config.event.CodeEvent;
import com.brareto.magic_common.ui.dialog.TimingUtils;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IEleMainActCallBack;
import com.valtara.time3d.base.IHistoryOpt;
import com.valtara.time3d.base.IKeyFrameParam;
import com.valtara.time3d.base.IPenOptListener;
import com.valtara.time3d.base.IPenStatusListener;
import com.valtara.time3d.base.ITimeLineScrollListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.PenElement;
import com.valtara.time3d.bean.key.KeyFramePoints;
import com.valtara.time3d.dialog.motion.VarySpeedDlg;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.util.ElementUtil;
import com.valtara.time3d.util.KeyFrameUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class PenNaviBar extends FrameLayout implements View.OnClickListener, IPenStatusListener
        , ITimeLineScrollListener, IHistoryOpt.IHistoryChangeListener {
    BLLinearLayout pen_top_menu;
    LinearLayout pen_bottom_menu;
    TextView tv_add_point, tv_edit_point, tv_fill_path;
    BLTextView tv_mode_motion, tv_mode_point;
    ImageView iv_key_frame, iv_vary_speed, iv_refresh;
    /**
     * Set by handleEvent when a pen enters its edit page and cleared by hideEidtPen; every method
     * that reads it checks it for null first.
     */
    PenElement curElement;
    PenPointOptView penPointOptView;
    IPenOptListener mPenOptListener;
    IEleMainActCallBack listener;
    /**
     * Kept so that timeline scrolls can push the segment under the new time into the dialog while
     * it is still showing.
     */
    VarySpeedDlg mSpeedDlg;


    public PenNaviBar(Context context) {
        super(context);
        init();
    }

    public PenNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PenNaviBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The bar starts in add-point mode with path closing disabled. selTvAddPoint cannot notify
     * mPenOptListener here because it is still null at this point.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.time3d_layout_navi_pen, this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        pen_top_menu = findViewById(R.id.pen_top_menu);
        pen_bottom_menu = findViewById(R.id.pen_bottom_menu);
        tv_add_point = findViewById(R.id.tv_add_point);
        tv_edit_point = findViewById(R.id.tv_edit_point);
        tv_fill_path = findViewById(R.id.tv_fill_path);
        tv_mode_motion = findViewById(R.id.tv_mode_motion);
        tv_mode_point = findViewById(R.id.tv_mode_point);
        iv_key_frame = findViewById(R.id.iv_key_frame);
        iv_vary_speed = findViewById(R.id.iv_vary_speed);
        iv_refresh = findViewById(R.id.iv_refresh);
        penPointOptView = findViewById(R.id.layout_pen_points_opt);
        EventBusUtil.register(this);
        tv_add_point.setOnClickListener(this);
        tv_edit_point.setOnClickListener(this);
        tv_fill_path.setOnClickListener(this);
        tv_mode_motion.setOnClickListener(this);
        tv_mode_point.setOnClickListener(this);
        iv_key_frame.setOnClickListener(this);
        iv_vary_speed.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        selTvAddPoint(true);
        setClosePathEnable(false);
    }

    /**
     * The listener is notified only on a change from unselected to selected, so calling with true
     * twice does not re-enter add-point mode; the icon then follows the new selection state.
     */
    private void selTvAddPoint(boolean isSel) {
        if (mPenOptListener != null && !tv_add_point.isSelected() && isSel) {
            mPenOptListener.setAddPointMode();
        }
        tv_add_point.setSelected(isSel);
        tv_add_point.setCompoundDrawablesWithIntrinsicBounds(0, tv_add_point.isSelected() ? R.mipmap.time3d_pen_add_point_y : R.mipmap.time3d_pen_add_point_n, 0, 0);
    }

    private void selTvEditPoint(boolean isSel) {
        if (mPenOptListener != null && !tv_edit_point.isSelected() && isSel) {
            mPenOptListener.setEditPointMode();
        }
        tv_edit_point.setSelected(isSel);
        tv_edit_point.setCompoundDrawablesWithIntrinsicBounds(0, tv_edit_point.isSelected() ? R.mipmap.time3d_pen_edit_y : R.mipmap.time3d_pen_edit_n, 0, 0);
    }

    /**
     * Disabling also clears the toggle and resets the label to the close-path text. Enabling
     * leaves selection and label alone for the caller to set, and callers enable it only when
     * there are more than two points.
     */
    private void setClosePathEnable(boolean enable) {
        tv_fill_path.setEnabled(enable);
        if (!enable) {
            tv_fill_path.setSelected(false);
            tv_fill_path.setText(tv_fill_path.isSelected() ? "打开路径" : "闭合路径");
        }
    }

    public void setListener(IEleMainActCallBack listener) {
        this.listener = listener;
    }

    /**
     * For type 109 elements, a penEditPointMode of 3 is kept and any other value becomes 2 before
     * showEditPen reads it. Closing is enabled only above two points, e.g. 3 points enable it and
     * a 2-point line does not. With no current element, hideEidtPen runs only if this bar is
     * visible.
     */
    @Subscribe
    public void handleEvent(CodeEvent event) {
        if (event.getCode() == 21041) {
            if (Time3dManager.getInstance().getCurElement() != null) {
                BaseElement sele = Time3dManager.getInstance().getCurElement();
                if (ElementUtil.isMaskGroupEditingPointMode(sele)) {
                    sele = sele.runtimeInfo().editPointEle;
                }
                if (sele.elementType == 109) {
                    PenElement element = (PenElement) sele;
                    if (element.isShowBigEditPage()) {
                        curElement = element;
                        if (curElement.runtimeInfo().penEditPointMode != 3) {
                            curElement.runtimeInfo().penEditPointMode = 2;
                        }
                        // Registering here is what lets undo and redo steps reach onStepChanged.
                        curElement.getHistoryOpt().addOnChangeListener(this);
                        penPointOptView.resetLocate(curElement);
                        if (mPenOptListener != null) {
                            mPenOptListener.setOptView(penPointOptView);
                        }
                        showEditPen();
                        setClosePathEnable(curElement.extraPoints.points.size() > 2);
                    } else {
                        hideEidtPen();
                    }
                } else {
                    hideEidtPen();
                }
            } else if (this.getVisibility() == View.VISIBLE) {
                hideEidtPen();
            }
            // This runs for every 21041 event, including after hiding, so the listener hears of
            // each selection change. In mask-group point editing it is handed the option view
            // again.
            if (mPenOptListener != null) {
                if (ElementUtil.isMaskGroupEditingPointMode(Time3dManager.getInstance().getCurElement())) {
                    if (mPenOptListener != null) {
                        mPenOptListener.setOptView(penPointOptView);
                    }
                }
                mPenOptListener.onSelEleChanged();
            }
        }
    }


    /**
     * Leaves keyframe mode first. setFuncMode runs while curElement is still set, so it may switch
     * the manager's opt page to 5, which hideKeyFrame then resets to -1. A bound pen is marked as
     * having entered its edit page, its mode is reset to 0, and a unique TYPE_PEN_END_EDIT command
     * is queued before curElement is dropped.
     */
    private void hideEidtPen() {
        pen_top_menu.setVisibility(View.GONE);
        pen_bottom_menu.setVisibility(GONE);
        penPointOptView.setVisibility(GONE);
        setFuncMode(false);
        //隐藏关键帧编辑
        hideKeyFrame();
        if (curElement != null) {
            curElement.runtimeInfo().penHasEnterEditPage = true;
            curElement.runtimeInfo().penEditPointMode = 0;
            Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_PEN_END_EDIT, curElement));
        }
        curElement = null;
    }

    /**
     * Mode 3 shows only the bottom menu and forces keyframe mode with edit-point selected.
     * Otherwise both menus show; an open pen with no points starts in add-point mode, and any
     * other pen starts in edit-point mode.
     */
    private void showEditPen() {
        if (curElement != null) {
            if (curElement.runtimeInfo().penEditPointMode == 3) {
                pen_top_menu.setVisibility(GONE);
                pen_bottom_menu.setVisibility(VISIBLE);
                setFuncMode(true);
                selTvAddPoint(false);
                selTvEditPoint(true);
            } else {
                pen_top_menu.setVisibility(VISIBLE);
                pen_bottom_menu.setVisibility(VISIBLE);
                setFuncMode(false);
                if (!curElement.closePath && !curElement.hasPoints()) {//未闭合且没有点时，进入加点模式
                    selTvAddPoint(true);
                    selTvEditPoint(false);
                } else {//默认关闭加点模式，设置为编辑模式
                    selTvAddPoint(false);
                    selTvEditPoint(true);
                }
            }
        }
    }

    /**
     * Only steps 1 and 2 refresh. The close-path button is re-enabled from the point count and,
     * when enabled, mirrors curElement.closePath; then 21046 is posted and the keyframe button is
     * re-synced.
     */
    @Override
    public void onStepChanged(IHistoryOpt history, int curStep) {
        if (curElement != null && (curStep == 2 || curStep == 1)) {
            setClosePathEnable(curElement.extraPoints.points.size() > 2);
            if (tv_fill_path.isEnabled()) {
                tv_fill_path.setSelected(curElement.closePath);
                tv_fill_path.setText(tv_fill_path.isSelected() ? "打开路径" : "闭合路径");
            }
            EventBusUtil.post(new CodeEvent(21046));
            checkSelFrameStatus();
        }
    }

    /**
     * Keeps the close-path button in step with the point count: size 3 enables it, and size 2
     * disables and unselects it.
     */
    @Override
    public void onPointsNumChanged(int size) {
        setClosePathEnable(size > 2);
    }

    @Override
    public IHistoryOpt getHistoryOpt() {
        return null;
    }


    /**
     * Before clearing the manager's current element, the close button posts 21046 with motionType
     * 5 and the selected uuid, but only when the selection differs from the bound pen and that pen
     * is in mode 3. The edit and add buttons act only when not already selected, and they clear
     * the other button first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            if (Time3dManager.getInstance().getCurElement() != null) {
                BaseElement sEle = Time3dManager.getInstance().getCurElement();
                if (curElement != null && sEle != curElement && curElement.runtimeInfo().penEditPointMode == 3) {
                    CodeEvent optevent = new CodeEvent(21046);
                    optevent.putInt("motionType", 5);
                    optevent.putString("uuid", sEle.uuid);
                    EventBusUtil.post(optevent);
                }
                Time3dManager.getInstance().setCurElement(null);
            }
        } else if (v.getId() == R.id.tv_edit_point) {
            if (!tv_edit_point.isSelected()) {
                selTvAddPoint(false);
                selTvEditPoint(true);
            }
        } else if (v.getId() == R.id.tv_add_point) {
            if (!tv_add_point.isSelected()) {
                selTvEditPoint(false);
                selTvAddPoint(true);
            }
        } else if (v.getId() == R.id.tv_fill_path) {
            // Flips the toggle and passes the new closed state to the listener; a disabled button
            // ignores taps.
            if (tv_fill_path.isEnabled()) {
                tv_fill_path.setSelected(!tv_fill_path.isSelected());
                tv_fill_path.setText(tv_fill_path.isSelected() ? "打开路径" : "闭合路径");
                if (mPenOptListener != null) {
                    mPenOptListener.setClosePath(tv_fill_path.isSelected());
                }
            }
        } else if (v.getId() == R.id.tv_mode_motion) {
            setFuncMode(true);
            checkSelFrameStatus();
        } else if (v.getId() == R.id.tv_mode_point) {
            setFuncMode(false);
        } else if (v.getId() == R.id.iv_refresh) {
            //刷新按钮不做处理
        } else if (v.getId() == R.id.iv_key_frame) {
            if (TimingUtils.isRepeatedWithin1s()) return;
            clickAddOrRemoveKeyFrame();
        } else if (v.getId() == R.id.iv_vary_speed) {
            // Needs a bound pen with at least two keyframes and a segment containing the current
            // time. For example, keyframes at 1s and 4s with time 2s open the dialog on the 1s
            // keyframe, while time 5s shows a toast instead.
            if (curElement == null) {
                return;
            }
            if (curElement.keyFramePoints == null || curElement.keyFramePoints.size() < 2) {
                ToastUtils2.show("请至少添加两个关键帧");
                return;
            }
            KeyFramePoints preSpeekFrame = getPreOptSpeedFrame();
            if (preSpeekFrame != null) {
                mSpeedDlg = VarySpeedDlg.getInstance(preSpeekFrame);
                mSpeedDlg.showV2(((FragmentActivity) getContext()).getSupportFragmentManager());
            } else {
                ToastUtils2.show("请在两个关键帧中间操作");
            }

        }
    }

    /**
     * Acts only when a pen is bound and the opt page is 5. It resets the page to -1 and posts
     * 21046 with motionType -1 and the pen's uuid.
     */
    private void hideKeyFrame() {
        if (curElement != null && Time3dManager.getInstance().getCurOptPage() == 5) {
            Time3dManager.getInstance().setCurOptPage(-1);
            BaseEvent optevent = new CodeEvent(21046);
            optevent.putInt("motionType", -1);
            optevent.putString("uuid", curElement.uuid);
            EventBusUtil.post((CodeEvent) optevent);
        }
    }

    /**
     * The keyframe button's selected state, kept by checkSelFrameStatus, decides whether to remove
     * the keyframe at the current time or add one. Both paths post 21046 and re-sync the button.
     */
    private void clickAddOrRemoveKeyFrame() {
        if (curElement == null) {
            return;
        }
        if (iv_key_frame.isSelected()) {//删除当前关键帧
            KeyFrameUtil.removeKeyFrame(curElement, 5, Time3dManager.getInstance().getCurTimeS(),null);
            EventBusUtil.post(new CodeEvent(21046));
            checkSelFrameStatus();
        } else {
            addKeyFrame();
        }
    }

    /**
     * Works only on opt page 5. It selects the keyframe button when a points keyframe exists at
     * the current time and disables vary-speed in that case. 21046 is posted only when the found
     * keyframe differs by reference from preSelFrame, so scrolls that keep the same result do not
     * repost.
     */
    private void checkSelFrameStatus() {
        if (curElement != null && Time3dManager.getInstance().getCurOptPage() == 5 && iv_key_frame != null) {
            KeyFramePoints curkeyf = curElement.getSelPointsKeyFrame(Time3dManager.getInstance().getCurTimeS());
            iv_key_frame.setSelected(curkeyf != null);
            iv_vary_speed.setEnabled(curkeyf == null);
            if (preSelFrame != curkeyf) {
                EventBusUtil.post(new CodeEvent(21046));
            }
            preSelFrame = curkeyf;
        }
    }

    /**
     * Holds the last keyframe seen by checkSelFrameStatus. It is reset to null when leaving
     * keyframe mode, so the next check posts again if it finds a keyframe.
     */
    IKeyFrameParam preSelFrame;

    /**
     * Returns false only when no pen is bound.
     */
    @Override
    public boolean addKeyFrame() {
        if (curElement == null) {
            return false;
        }
        curElement.addKeyFramePoints(Time3dManager.getInstance().getCurTimeS());
        EventBusUtil.post(new CodeEvent(21046));
        checkSelFrameStatus();
        return true;
    }

    /**
     * Keyframe mode shows the keyframe and vary-speed buttons; point mode shows add-point,
     * close-path and edit-point. With a bound pen and an opt page other than 5, either mode sets
     * the page to 5 and posts 21046 with motionType 5. Keyframe mode also forces edit-point
     * selection.
     */
    private void setFuncMode(boolean isKeyFrame) {
        tv_mode_motion.setSelected(isKeyFrame);
        iv_key_frame.setVisibility(isKeyFrame ? VISIBLE : GONE);
        iv_vary_speed.setVisibility(isKeyFrame ? VISIBLE : GONE);

        tv_mode_point.setSelected(!isKeyFrame);
        tv_add_point.setVisibility(isKeyFrame ? GONE : VISIBLE);
        tv_fill_path.setVisibility(isKeyFrame ? GONE : VISIBLE);
        tv_edit_point.setVisibility(!isKeyFrame ? VISIBLE : GONE);
        if (curElement != null && Time3dManager.getInstance().getCurOptPage() != 5) {
            Time3dManager.getInstance().setCurOptPage(5);
            BaseEvent optevent = new CodeEvent(21046);
            optevent.putInt("motionType", 5);
            optevent.putString("uuid", curElement.uuid);
            EventBusUtil.post((CodeEvent) optevent);
        }
        if (!isKeyFrame) {
            preSelFrame = null;
        }
        if (isKeyFrame) {//关键帧模式只有单独的编辑点功能
            selTvEditPoint(true);
            selTvAddPoint(false);
        }
    }

    /**
     * Registers this bar back as the listener's status listener, so a null argument throws.
     */
    public void setPenOptListener(IPenOptListener mPenOptListener) {
        this.mPenOptListener = mPenOptListener;
        mPenOptListener.setPenStatusListener(this);
    }

    /**
     * Undoes the event-bus registration made in init.
     */
    public void onRelease() {
        EventBusUtil.unRegister(this);
    }

    /**
     * Each scroll re-syncs the keyframe button and tells the pen listener. If the vary-speed
     * dialog is still open, it is handed the segment at the new time, which is null outside any
     * segment.
     */
    @Override
    public void onThumbScoll(boolean fromUser, int sec, int frame, int f, int frameRate) {
        checkSelFrameStatus();
        if (iv_key_frame != null && mPenOptListener != null) {
            mPenOptListener.onThumbScrolled();
            if (curElement != null && mSpeedDlg != null && !mSpeedDlg.isDismissing()) {
                mSpeedDlg.setKeyFrameBean(getPreOptSpeedFrame());
            }
        }
    }

    /**
     * Scans consecutive pairs and returns the earlier keyframe of the first pair where
     * earlier.inTimeS <= current time < later.inTimeS. For a time-sorted list with keyframes at 0,
     * 2 and 5, time 2 returns the one at 2, and time 5 or later returns null. Fewer than two
     * keyframes also return null.
     */
    public KeyFramePoints getPreOptSpeedFrame() {
        if (curElement != null && curElement.keyFramePoints != null) {
            int len = curElement.keyFramePoints.size();
            for (int i = 0; i < len - 1; i++) {
                if (curElement.keyFramePoints.get(i).inTimeS <= Time3dManager.getInstance().getCurTimeS()
                        && curElement.keyFramePoints.get(i + 1).inTimeS > Time3dManager.getInstance().getCurTimeS()) {
                    return curElement.keyFramePoints.get(i);
                }
            }
        }
        return null;
    }
}
