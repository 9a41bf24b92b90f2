/*
 * Slides a bottom function panel in and out for the currently selected element. It fills two grids
 * with function buttons chosen for that element's kind and sends each tap to a dialog, a manager
 * command or the host callback. Event-bus events with code 21041 drive it: handleEvent reads the
 * current element from the manager singleton and picks a FunctionType, and setFuncType rebuilds
 * both adapters and calls show. The host must call setMainActCallBack for replace, remove, copy
 * and refresh actions, and onRelease to unsubscribe. The Context must be a FragmentActivity,
 * because the dialogs are shown through its support fragment manager.
 */
package com.valtara.time3d.function_bar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.brareto.magic_common.common.utils.util.ToastUtils2;
import com.brareto.magic_common.common.view.CommonDialog2;
import com.brareto.magic_common.config.event.CodeEvent;
import com.brareto.magic_common.ui.dialog.TimingUtils;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IColorChangeListener;
import com.valtara.time3d.base.IEleMainActCallBack;
import com.valtara.time3d.base.IOptFunListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.GifElement;
import com.valtara.time3d.bean.GroupElement;
import com.valtara.time3d.bean.ModelElement;
import com.valtara.time3d.bean.ModelParam;
import com.valtara.time3d.bean.MusicElement;
import com.valtara.time3d.bean.PenElement;
import com.valtara.time3d.bean.PicElement;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.bean.SubModelElement;
import com.valtara.time3d.bean.TxtElement;
import com.valtara.time3d.bean.TxtImgElement;
import com.valtara.time3d.bean.VideoElement;
import com.valtara.time3d.dialog.EleBorderDlg;
import com.valtara.time3d.dialog.ModelPropertyDialog;
import com.valtara.time3d.dialog.ModelSelDialog;
import com.valtara.time3d.dialog.PopEditColorDlg;
import com.valtara.time3d.dialog.PopEditNameDlg;
import com.valtara.time3d.dialog.SelectTimeDialog;
import com.valtara.time3d.dialog.ShapeCrescentDlg;
import com.valtara.time3d.dialog.ShapePieChartDlg;
import com.valtara.time3d.dialog.ShapeRoundedRectangleDlg;
import com.valtara.time3d.dialog.ShapeSideNumDlg;
import com.valtara.time3d.dialog.ShapeSideNumForFlowersDlg;
import com.valtara.time3d.dialog.ShapeThicknessDlg;
import com.valtara.time3d.dialog.VolumeSetDialog;
import com.valtara.time3d.dialog.effect.ColorCutoutDlg;
import com.valtara.time3d.dialog.effect.EffectListDlg;
import com.valtara.time3d.dialog.fill_side.ColorSetDlg;
import com.valtara.time3d.dialog.mask.MaskBlurDialog;
import com.valtara.time3d.dialog.mask.MaskModeDialog;
import com.valtara.time3d.dialog.motion.MotionSetV2Dlg;
import com.valtara.time3d.dialog.set_3d.Sel3DSetV2Dlg;
import com.valtara.time3d.dialog.set_alpha.AlphaSetDialog;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.util.ElementUtil;
import com.valtara.time3d.util.ICustPlayer;
import com.valtara.time3d.util.IItemCallBack;
import com.valtara.time3d.util.TimeFormate;
import com.valtara.time3d.widget.RectColorView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements IOptFunListener so outside code can ask for a keyframe-count refresh, and
 * View.OnClickListener for the close, rename and color controls in the header.
 */
public class EleOptFuncLayout extends FrameLayout implements IOptFunListener, View.OnClickListener {
    /**
     * Host callback; it stays null until setMainActCallBack is called, which is why most uses of
     * it are null-checked.
     */
    IEleMainActCallBack mMainRef;
    RecyclerView rv_top_func;
    RecyclerView rv_bottom_func;
    TextView tv_desc;
    ImageView iv_edit_name;
    RectColorView view_edit_color;

    /**
     * Last type applied by setFuncType. handleEvent compares against it to skip a rebuild when the
     * same type is already showing. Remove resets it to null so the next event always rebuilds.
     */
    FunctionType curFunType;

    FuncTopAdapter mTopAdapter;
    FuncBottomAdapter mBottomAdapter;

    /**
     * Both animators move translationY between 0 and 215dp in 220 ms. Only the hide animator has
     * an end listener, which sets the panel GONE.
     */
    ObjectAnimator mStartAnimator;
    ObjectAnimator mHideAnimator;

    public EleOptFuncLayout(Context context) {
        super(context);
        init();
    }

    public EleOptFuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EleOptFuncLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors. It inflates the layout, wires both grids and the header
     * controls, subscribes to the event bus and builds the slide animators. Every constructed
     * instance is therefore subscribed until onRelease runs.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.time3d_dlg_opt_ele_enter, this);
        rv_top_func = findViewById(R.id.rv_top_func);
        rv_bottom_func = findViewById(R.id.rv_bottom_func);

        tv_desc = findViewById(R.id.tv_desc);
        iv_edit_name = findViewById(R.id.iv_edit_name);
        view_edit_color = findViewById(R.id.view_edit_color);
        view_edit_color.setCornerRadius(DensityUtil.dp2px(2.0f));

        // The top grid has four columns of small functions and the bottom grid has three columns
        // of large ones.
        rv_top_func.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_bottom_func.setLayoutManager(new GridLayoutManager(getContext(), 3));

        mTopAdapter = new FuncTopAdapter();
        rv_top_func.setAdapter(mTopAdapter);

        mBottomAdapter = new FuncBottomAdapter();
        rv_bottom_func.setAdapter(mBottomAdapter);

        // Both grids route taps through clickFunc, so a given bean id does the same thing in
        // either grid.
        mBottomAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                FunctionBarBean bean = mBottomAdapter.getItem(position);
                clickFunc(bean);
            }
        });

        mTopAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                FunctionBarBean bean = mTopAdapter.getItem(position);
                clickFunc(bean);
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_edit_name).setOnClickListener(this);
        findViewById(R.id.view_edit_color).setOnClickListener(this);

        EventBusUtil.register(this);

        // Slide-in starts 215dp below the resting position and ends at 0. Slide-out does the
        // reverse.
        mStartAnimator = ObjectAnimator.ofFloat(this, "translationY", DensityUtil.dp2px(215.0f), 0).setDuration(220);
        mHideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, DensityUtil.dp2px(215.0f)).setDuration(220);
        // GONE is set only once the slide-out finishes, so the panel stays visible while it
        // animates away.
        mHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(GONE);
            }
        });
    }

    public void setMainActCallBack(IEleMainActCallBack mainRef) {
        mMainRef = mainRef;
    }

    /**
     * Refreshes the header label every time it is called, but slides in only when the panel is not
     * VISIBLE and no slide-in is already running. Repeated calls while the panel is shown
     * therefore only update the label.
     */
    public void show() {
        BaseElement curElement = Time3dManager.getInstance().getCurElement();

        if (curElement != null && tv_desc != null) {
            // Maps the numeric element type to a header label. Codes 100 and 101 share one label,
            // and so do 106 and 108. Any other code leaves the previous text in place.
            int eleType = Time3dManager.getInstance().getCurElement().elementType;
            if (eleType == 104) {
                tv_desc.setText("形状图层");
            } else if (eleType == 100) {
                tv_desc.setText("图片图层");
            } else if (eleType == 101) {
                tv_desc.setText("图片图层");
            } else if (eleType == 102) {
                tv_desc.setText("视频图层");
            } else if (eleType == 103) {
                tv_desc.setText("音频图层");
            } else if (eleType == 105) {
                tv_desc.setText("组图层");
            } else if (eleType == 106 || eleType == 108) {
                tv_desc.setText("文字图层");
            } else if (eleType == 107) {
                tv_desc.setText("模型图层");
            } else if (eleType == 109) {
                tv_desc.setText("钢笔图层");
            }
        }

        if (mStartAnimator != null && getVisibility() != View.VISIBLE && !mStartAnimator.isRunning()) {
            setVisibility(VISIBLE);
            mStartAnimator.start();
        }
    }

    public void hide() {
        // Skips the slide-out when the panel is already GONE or a slide-out is running, so
        // repeated hide calls do not restart the animation.
        if (mHideAnimator != null && getVisibility() != View.GONE && !mHideAnimator.isRunning()) {
            mHideAnimator.start();
        }
    }

    /**
     * Reacts only to code 21041. With no current element it hides the panel. Otherwise it
     * refreshes the rename and color controls and chooses a FunctionType by testing the element's
     * class.
     */
    @Subscribe
    public void handleEvent(CodeEvent event) {
        if (event.getCode() == 21041) {
            if (Time3dManager.getInstance().getCurElement() != null) {
                BaseElement element = Time3dManager.getInstance().getCurElement();

                // Rename and color controls are shown per element according to ElementUtil, and
                // the swatch takes the element's current color.
                iv_edit_name.setVisibility(ElementUtil.isSupportEditName(element) ? VISIBLE : GONE);
                view_edit_color.setVisibility(ElementUtil.isSupportEditColor(element) ? VISIBLE : GONE);
                view_edit_color.setColor(element.color, false);

                // The instanceof checks run in order and the first match wins. An element that
                // matches none of them falls through to TYPE_SEL_VIDEO.
                if (element instanceof PenElement) {
                    // While a pen element has its big edit page open, the panel is hidden instead
                    // of rebuilt.
                    if (!((PenElement) element).isShowBigEditPage()) {
                        // Each branch uses the same guard: rebuild only when the type changes or
                        // the panel is not visible. Re-selecting an element of the same kind while
                        // the panel is shown therefore keeps the current buttons and only
                        // refreshes the header controls above.
                        if (curFunType != FunctionType.TYPE_PEN || getVisibility() != VISIBLE) {
                            setFuncType(FunctionType.TYPE_PEN);
                        }
                    } else {
                        hide();
                    }
                } else if (element instanceof GroupElement) {
                    // A mask group in point-editing mode hides the panel.
                    if (ElementUtil.isMaskGroupEditingPointMode(element)) {
                        hide();
                    } else {
                        if (curFunType != FunctionType.TYPE_GROUP_ENTER || getVisibility() != VISIBLE) {
                            setFuncType(FunctionType.TYPE_GROUP_ENTER);
                        }
                    }
                } else if (element instanceof TxtElement) {
                    if (curFunType != FunctionType.TYPE_SEL_TXT || getVisibility() != VISIBLE) {
                        setFuncType(FunctionType.TYPE_SEL_TXT);
                    }
                } else if (element instanceof TxtImgElement) {
                    if (curFunType != FunctionType.TYPE_SEL_TXT_IMG || getVisibility() != VISIBLE) {
                        setFuncType(FunctionType.TYPE_SEL_TXT_IMG);
                    }
                } else if (element instanceof MusicElement) {
                    if (curFunType != FunctionType.TYPE_SEL_MUSIC || getVisibility() != VISIBLE) {
                        setFuncType(FunctionType.TYPE_SEL_MUSIC);
                    }
                } else if (element instanceof ShapeElement) {
                    // sourceType picks the shape bar. Values 1 and 3 to 7 use
                    // TYPE_SHAPE_RECTANGLE, 2 uses TYPE_SHAPE_SIDE, and anything else uses
                    // TYPE_SEL_SHAPE. For example, sourceType 4 shows the rectangle bar, and its
                    // id 8 button then opens ShapeSideNumForFlowersDlg in clickFunc.
                    int sourceType = ((ShapeElement) element).sourceType;
                    if (sourceType == 1 || sourceType == 3 || sourceType == 4 || sourceType == 5 || sourceType == 6 || sourceType == 7) {
                        if (curFunType != FunctionType.TYPE_SHAPE_RECTANGLE || getVisibility() != VISIBLE) {
                            setFuncType(FunctionType.TYPE_SHAPE_RECTANGLE);
                        }
                    } else if (sourceType == 2) {
                        if (curFunType != FunctionType.TYPE_SHAPE_SIDE || getVisibility() != VISIBLE) {
                            setFuncType(FunctionType.TYPE_SHAPE_SIDE);
                        }
                    } else {
                        if (curFunType != FunctionType.TYPE_SEL_SHAPE || getVisibility() != VISIBLE) {
                            setFuncType(FunctionType.TYPE_SEL_SHAPE);
                        }
                    }
                } else if (element instanceof ModelElement) {
                    if (curFunType != FunctionType.TYPE_MODEL || getVisibility() != VISIBLE) {
                        setFuncType(FunctionType.TYPE_MODEL);
                    }
                } else if (element instanceof PicElement) {
                    if (curFunType != FunctionType.TYPE_SEL_PIC || getVisibility() != VISIBLE) {
                        setFuncType(FunctionType.TYPE_SEL_PIC);
                    }
                } else if (element instanceof GifElement) {
                    if (curFunType != FunctionType.TYPE_SEL_GIF || getVisibility() != VISIBLE) {
                        setFuncType(FunctionType.TYPE_SEL_GIF);
                    }
                } else {
                    if (curFunType != FunctionType.TYPE_SEL_VIDEO || getVisibility() != VISIBLE) {
                        setFuncType(FunctionType.TYPE_SEL_VIDEO);
                    }
                }
            } else {
                hide();
            }
        }
    }

    /**
     * Must be called when the panel is discarded; it undoes the event-bus registration made in
     * init.
     */
    public void onRelease() {
        EventBusUtil.unRegister(this);
    }

    /**
     * Records the type first, then replaces the contents of both grids and refreshes the keyframe
     * counts against the current element. It then calls show, so a rebuild also slides the panel
     * in when it is hidden.
     */
    public void setFuncType(FunctionType funType) {
        if (mTopAdapter == null) return;

        BaseElement element = Time3dManager.getInstance().getCurElement();
        curFunType = funType;

        // Clearing the backing list before addData means the grid holds only the new type's items
        // and nothing from the previous type is left over.
        mTopAdapter.getData().clear();
        mTopAdapter.addData(FunctionBarBean.getTopSmallFunc(funType));

        mBottomAdapter.getData().clear();
        List<FunctionBarBean> btmFuncList = FunctionBarBean.getBtmBigFunc(funType);
        // Elements with type code 105 are cast to GroupElement here, so that code must only be
        // carried by groups. The extra entries are appended after the standard bottom functions.
        if (element != null && element.elementType == 105) {
            if (ElementUtil.isGroupCanEditPoint((GroupElement) element)) {
                // Adds id 8, which clickFunc turns into group point editing for type-105 elements.
                // A non-zero maskType adds ids 21 and 20, which open the blur and mask-mode
                // dialogs.
                btmFuncList.add(new FunctionBarBean(8, R.mipmap.time3d_func2_shape_edit, "蒙版编辑点"));
            }
            if (((GroupElement) element).maskType != 0) {
                btmFuncList.add(new FunctionBarBean(21, R.mipmap.time3d_func2_mask_blur, "蒙版羽化"));
                btmFuncList.add(new FunctionBarBean(20, R.mipmap.time3d_func2_mask_mode, "蒙版方式"));
            }
        }
        mBottomAdapter.addData(btmFuncList);

        // Runs after addData so the keyframe numbers apply to the freshly added items.
        mBottomAdapter.refreshKeyFrameNums(element);

        show();
    }

    /**
     * 刷新关键帧数字
     */
    @Override
    public void refreshKeyFrameNum() {
        // Guarded because the adapter is only created in init.
        if (mBottomAdapter != null) {
            mBottomAdapter.refreshKeyFrameNums(Time3dManager.getInstance().getCurElement());
        }
    }

    /**
     * Dispatches on the bean's numeric id. Id 0 is handled by its own if, before the else-if
     * chain, and calls only onReplace because no later branch matches 0. Ids not listed do
     * nothing.
     */
    private void clickFunc(FunctionBarBean bean) {
        int clickId = bean.id;
        if (clickId == 0) {
            if (mMainRef != null) {
                mMainRef.onReplace();
            }
        }
        // After a removal, curFunType is cleared so the next selection event rebuilds the grids
        // even when the new element is the same kind.
        if (clickId == 4) {
            if (Time3dManager.getInstance().getCurElement() != null) {
                if (mMainRef != null) {
                    mMainRef.onRemove(Time3dManager.getInstance().getCurElement());
                }
                curFunType = null;
            }
        } else if (clickId == 3) {
            if (mMainRef != null) {
                // Id 3 copies with mode 0. Id 15 below copies with mode 1 and ignores taps
                // repeated within one second.
                mMainRef.onCopy(Time3dManager.getInstance().getCurElement(), 0);
            }
        } else if (clickId == 8) {
            // Id 8 is a per-kind edit action. Shapes open a dialog chosen by sourceType, models
            // open the property dialog, pens toggle point editing and groups enter point editing.
            if (Time3dManager.getInstance().getCurElement() != null) {
                BaseElement element = Time3dManager.getInstance().getCurElement();
                if (element instanceof ShapeElement) {
                    int sourceType = ((ShapeElement) element).sourceType;
                    // sourceType 1 and 3 share the rounded-rectangle dialog. Values outside 1 to 7
                    // open nothing.
                    if (sourceType == 1) {
                        ShapeRoundedRectangleDlg.getInstance().show(getActivity().getSupportFragmentManager());
                    } else if (sourceType == 2) {
                        ShapeSideNumDlg.getInstance().show(getActivity().getSupportFragmentManager());
                    } else if (sourceType == 3) {
                        ShapeRoundedRectangleDlg.getInstance().show(getActivity().getSupportFragmentManager());
                    } else if (sourceType == 4) {
                        ShapeSideNumForFlowersDlg.getInstance().show(getActivity().getSupportFragmentManager());
                    } else if (sourceType == 5) {
                        ShapeThicknessDlg.getInstance().show(getActivity().getSupportFragmentManager());
                    } else if (sourceType == 6) {
                        ShapePieChartDlg.getInstance().show(getActivity().getSupportFragmentManager());
                    } else if (sourceType == 7) {
                        ShapeCrescentDlg.getInstance().show(getActivity().getSupportFragmentManager());
                    }
                } else if (element instanceof ModelElement) {
                    ModelPropertyDialog.getInstance().show(getActivity().getSupportFragmentManager());
                } else if (element.elementType == 109) {
                    // Toggles pen point editing. Mode 1 becomes 0 and queues an end-edit command;
                    // mode 0 becomes 1. Any other mode is left unchanged, and the element is set
                    // as current again in both toggle cases.
                    if (element.runtimeInfo().penEditPointMode == 1) {
                        element.runtimeInfo().penEditPointMode = 0;
                        Time3dManager.getInstance().setCurElement(element);
                        Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_PEN_END_EDIT, element));
                    } else if (element.runtimeInfo().penEditPointMode == 0) {
                        element.runtimeInfo().penEditPointMode = 1;
                        Time3dManager.getInstance().setCurElement(element);
                    }
                } else if (element.elementType == 105) {
                    // Puts the group into point editing. When its editPointEle has type code 109,
                    // that element's penEditPointMode is set to 3.
                    element.runtimeInfo().eidtPointMode = 1;
                    if (element.runtimeInfo().editPointEle != null && element.runtimeInfo().editPointEle.elementType == 109) {
                        element.runtimeInfo().editPointEle.runtimeInfo().penEditPointMode = 3;
                    }
                    Time3dManager.getInstance().setCurElement(element);
                }
            }
        } else if (clickId == 15) {
            if (mMainRef != null && !TimingUtils.isRepeatedWithin1s()) {
                mMainRef.onCopy(Time3dManager.getInstance().getCurElement(), 1);
            }
        } else if (clickId == 1) {
            clickSel3D();
        } else if (clickId == 2) {
            MotionSetV2Dlg.getInstance(mMainRef, false).show(getActivity().getSupportFragmentManager());
        } else if (clickId == 16) {
            clickSelectEleTime();
        } else if (clickId == 17) {
            AlphaSetDialog.getInstance().showV2(getActivity().getSupportFragmentManager());
        } else if (clickId == 9) {
            // The shown-group id and page status are set before the host refreshes its UI.
            Time3dManager.getInstance().setCurShowGroupUuid(Time3dManager.getInstance().getCurElement().uuid);
            Time3dManager.getInstance().setCurMainPageStatus(Time3dManager.MAIN_PAGE_IN_GROUP);
            if (mMainRef != null) {
                mMainRef.refreshElementUi();
            }
            // The group is taken from the current element before setCurElement(null) clears it.
            // The enter-group command and the player loop below both rely on this captured
            // reference.
            GroupElement group = (GroupElement) Time3dManager.getInstance().getCurElement();
            Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_ENTER_GROUP, group));
            Time3dManager.getInstance().setCurElement(null);
            Time3dManager.getInstance().refreshDurations();
            // Re-ranges the players of audio and video children. calcRealShowTimeInTimeLine runs
            // first so the mixed in and out points are current. The points are seconds and are
            // truncated to whole milliseconds, so 2.5 s and 7.25 s give 2500 and 7250.
            if (group.subElementList.size() > 0) {
                for (int i = 0, size = group.subElementList.size(); i < size; i++) {
                    BaseElement subEle = group.subElementList.get(i);
                    if (subEle instanceof MusicElement || subEle instanceof VideoElement) {
                        ICustPlayer player = Time3dManager.getInstance().getSoundManager().getCustPlayer(subEle.uuid);
                        if (player != null) {
                            subEle.calcRealShowTimeInTimeLine();
                            player.setPlayTimeRange((int) (subEle.runtimeInfo().mixedShowInPointS * 1000), (int) (subEle.runtimeInfo().mixedShowOutPointS * 1000));
                        }
                    }
                }
            }
        } else if (clickId == 10) {
            if (mMainRef != null) {
                // The cast assumes id 10 is only offered for groups. The current element is
                // cleared after the host dissolves the group.
                mMainRef.cancelGroup((GroupElement) Time3dManager.getInstance().getCurElement());
            }
            Time3dManager.getInstance().setCurElement(null);
        } else if (clickId == 18) {
            ColorSetDlg.getInstance().showV2(getActivity().getSupportFragmentManager());
        } else if (clickId == 19) {
            EffectListDlg.getInstance().showV2(getActivity().getSupportFragmentManager());
        } else if (clickId == 20) {
            MaskModeDialog.getInstance().showV2(getActivity().getSupportFragmentManager());
        } else if (clickId == 21) {
            MaskBlurDialog.getInstance().showV2(getActivity().getSupportFragmentManager());
        } else if (clickId == 12) {
            addModelInEle();
        } else if (clickId == 22) {
            ColorCutoutDlg.getInstance().showV2(getActivity().getSupportFragmentManager());
        } else if (clickId == 11) {
            VolumeSetDialog.getInstance().showV2(getActivity().getSupportFragmentManager());
        } else if (clickId == 14) {
            EleBorderDlg.getInstance().show(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Opens the 3D settings dialog. The looked-up element is not passed to it.
     */
    private void clickSel3D() {
        BaseElement element = Time3dManager.getInstance().getCurElement();
        Sel3DSetV2Dlg.getInstance().showV2(getActivity().getSupportFragmentManager());
    }

    /**
     * Sets the layer's length. The upper limit is 300 s, or the media duration for music and video
     * elements, and the dialog opens at the current length, out point minus in point.
     */
    private void clickSelectEleTime() {
        BaseElement element = Time3dManager.getInstance().getCurElement();
        if (element == null) {
            return;
        }
        float maxTime = 300;
        if (element instanceof MusicElement) {
            maxTime = ((MusicElement) element).durationS;
        } else if (element instanceof VideoElement) {
            maxTime = ((VideoElement) element).durationS;
        }
        new SelectTimeDialog.Builder(getActivity()).setCancelAble(true).setConfirmTxt("确认").setTitleTxt("设置图层时长")
                .setCurTime(element.getShowOutPoint() - element.getShowInPoint()).setMaxTime(maxTime)
                .setSureListener(new SelectTimeDialog.SureListener() {
                    @Override
                    public void ok(String timeStr) {
                        // A parsed length of at least one second moves the out point to in point
                        // plus length. For example, in point 4 s and input 6.5 s give an out point
                        // of 10.5 s. Shorter input shows a toast and changes nothing.
                        float newTime = TimeFormate.timeToSecond_v2(timeStr);
                        if (newTime >= 1.0f) {// 变化
                            element.setShowOutPoint(element.getShowInPoint() + newTime);
                            if (mMainRef != null) {
                                mMainRef.refreshSelectEleUi(element);
                                // Durations are refreshed only inside the host null check,
                                // together with the UI refresh.
                                Time3dManager.getInstance().refreshDurations();
                            }
                        } else {
                            ToastUtils2.showShort("图层时长不能小于1秒");
                        }
                    }
                }).build().show();
    }

    /**
     * A plain cast, so it throws ClassCastException when the view was inflated with any Context
     * that is not a FragmentActivity, such as a wrapper.
     */
    private FragmentActivity getActivity() {
        return (FragmentActivity) getContext();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            // Close only clears the current element and does nothing when none is selected. It
            // does not hide the panel itself.
            if (Time3dManager.getInstance().getCurElement() != null) {
                Time3dManager.getInstance().setCurElement(null);
            }
        } else if (v.getId() == R.id.iv_edit_name) {
            BaseElement element = Time3dManager.getInstance().getCurElement();
            if (element != null) {
                // The rename popup is prefilled with getEleName, and the result is written to the
                // name field before the host redraws the thumbnail.
                new PopEditNameDlg(getActivity(), element.getEleName(), new PopEditNameDlg.IInputListener() {
                    @Override
                    public void onEditTxt(String content) {
                        element.name = content;
                        mMainRef.refreshThumbView(element);
                    }
                }).show(v);
            }
        } else if (v.getId() == R.id.view_edit_color) {
            BaseElement element = Time3dManager.getInstance().getCurElement();
            if (element != null) {
                // The color popup starts from the element's color. A pick updates the element, the
                // header swatch and the thumbnail, in that order.
                new PopEditColorDlg(getActivity(), new IColorChangeListener() {

                    @Override
                    public int getPreSelectColor() {
                        return element.color;
                    }

                    @Override
                    public void selectColor(int color) {
                        element.color = color;

                        view_edit_color.setColor(color, false);

                        mMainRef.refreshThumbView(element);
                    }
                }).show(v);
            }
        }
    }

    /**
     * Attaches or shows a 3D model for the current element. hasModel, canCheckModel and
     * openModel3d are only computed for SubModelElement; every other kind keeps all three false
     * and goes straight to model selection.
     */
    private void addModelInEle() {
        BaseElement element = Time3dManager.getInstance().getCurElement();
        if (element != null) {
            boolean canCheckModel = false;
            boolean hasModel = false;
            boolean openModel3d = false;

            if (element instanceof SubModelElement) {
                // A linked model counts as present only when it exists and its jniUid is not -1.
                hasModel = ((SubModelElement) element).getRelateModelEle() != null && ((SubModelElement) element).getRelateModelEle().jniUid != -1;
                if (hasModel) {
                    canCheckModel = ((SubModelElement) element).checkIsUsingModel();
                } else {
                    openModel3d = ((SubModelElement) element).isOpen3d;
                }
            }

            // With a model that is in use, the property dialog opens directly. With a model that
            // is switched off, a confirm dialog offers to reopen it. Without a model, the
            // selection dialog opens.
            if (hasModel) {
                if (canCheckModel) {
                    ModelPropertyDialog.getInstance().show(getActivity().getSupportFragmentManager());
                } else {
                    CommonDialog2.CommonDialogBuilder builder = new CommonDialog2.CommonDialogBuilder(getActivity());
                    builder.setTitle("小安提醒您");
                    builder.setMessage("模型已关闭是否重新打开");
                    builder.setCancelable4(true);
                    builder.setCancel("取消", null);
                    builder.setOk("打开", () -> swapPicToModelAndShowProperty(element));
                    builder.build().show();
                }
            } else {
                // Copied into a final local so the anonymous callback below can read it.
                boolean finalOpenModel3d = openModel3d;
                ModelSelDialog.getInstance(new IItemCallBack<ModelParam>() {

                    private void addModelAndShowProperty(BaseElement element, ModelParam modelParam) {
                        if (element instanceof SubModelElement) {
                            addModelInPicEle((SubModelElement) element, modelParam);
                        }
                        ModelPropertyDialog.getInstance().show(getActivity().getSupportFragmentManager());
                    }

                    @Override
                    public void onCall(ModelParam modelParam) {
                        // When 3D was on, switching models asks for confirmation first, and
                        // confirming attaches the model and opens the property dialog at once.
                        // Otherwise the model is attached directly.
                        if (finalOpenModel3d) {
                            CommonDialog2.CommonDialogBuilder builder = new CommonDialog2.CommonDialogBuilder(getActivity());
                            builder.setTitle("小安提醒您");
                            builder.setMessage("切换模型后会自动关闭3d设置");
                            builder.setCancelable4(true);
                            builder.setCancel("不切换", null);
                            builder.setOk("切换", () -> addModelAndShowProperty(element, modelParam));
                            builder.build().show();
                        } else {
                            if (element instanceof SubModelElement) {
                                addModelInPicEle((SubModelElement) element, modelParam);
                            }

                            // Video elements stop here without a property dialog. Other kinds open
                            // it after a 100 ms post.
                            if (element instanceof VideoElement) {
                                return;
                            }
                            EleOptFuncLayout.this.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ModelPropertyDialog.getInstance().show(getActivity().getSupportFragmentManager());
                                }
                            }, 100);
                        }
                    }
                }).show(getActivity().getSupportFragmentManager());
            }
        }
    }

    /**
     * Links the chosen model to the element. Without a linked model, one is created from the
     * parameters. With one, its obj path, thumbnail path and parameters are overwritten. Both
     * paths swap the picture for the model, turn the model switch on, clear isOpen3d and queue an
     * update-model command, and a change-order command with no element is always queued last.
     */
    private void addModelInPicEle(SubModelElement element, ModelParam modelParam) {
        if (element.getRelateModelEle() == null) {
            element.createRelateModelEle(modelParam);
            element.swapPicToModel();
            element.setUseModelSwitch(true);
            // In this branch isOpen3d is cleared only when it was set. The other branch clears it
            // unconditionally.
            if (element.isOpen3d) {
                element.isOpen3d = false;
                if (element instanceof ShapeElement) {
                }
            }
            Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_MODEL_OBJ_FILE, element));
        } else {
            element.swapPicToModel();
            element.getRelateModelEle().modelObjPath = modelParam.localModelObjPath;
            element.getRelateModelEle().thumbPicPath = modelParam.localThumbPicPath;
            element.getRelateModelEle().copyModelParam(modelParam);
            element.setUseModelSwitch(true);

            element.isOpen3d = false;

            Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_MODEL_OBJ_FILE, element));
        }
        Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_CHANGE_ORDER, null));
    }

    /**
     * Reuses the model already linked to the element. It is only reached from the hasModel branch,
     * where the element was checked to be a SubModelElement, so the cast holds.
     */
    private void swapPicToModelAndShowProperty(BaseElement element) {
        SubModelElement modelElement = (SubModelElement) element;
        modelElement.swapPicToModel();
        modelElement.setUseModelSwitch(true);
        Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_MODEL_OBJ_FILE, element));
        ModelPropertyDialog.getInstance().show(getActivity().getSupportFragmentManager());
    }

}
