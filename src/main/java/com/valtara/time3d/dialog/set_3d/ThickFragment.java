/*
 * Fragment page for editing an element's 3D thickness and for choosing a preset viewing rotation.
 * initView takes the current element from Time3dManager, fills a text field and a wheel from it,
 * and wires the two so each drives the other. Edits from either widget are written into the
 * element's forward and backward thickness, and into an auto-created thickness keyframe when the
 * KeyOptView provides one, and then a command for the element is queued. The isManualEdit and
 * isScrollOpt flags break the feedback loop between the two widgets. A popup list and EventBus
 * events pick rotation presets, touch rotation switches to the custom preset, and onDestroy clears
 * the temporary rotation and unregisters the listeners.
 */
package com.valtara.time3d.dialog.set_3d;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.brareto.magic_common.common.view.CommonDialog2;
import com.brareto.magic_common.common.view.CustomPopWindow;
import com.brareto.magic_common.config.event.BaseEvent;
import com.brareto.magic_common.config.event.CodeEvent;
import com.noober.background.drawable.DrawableCreator;
import com.noober.background.view.BLTextView;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IKeyFrameParam;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.SubModelElement;
import com.valtara.time3d.bean.key.KeyFrameRotate;
import com.valtara.time3d.bean.key.KeyThick;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.fragment.LazyFragment2;
import com.valtara.time3d.util.ElementUtil;
import com.valtara.time3d.util.GlobalListenerManager;
import com.valtara.time3d.util.IItemCallBack;
import com.valtara.time3d.util.KeyFrameUtil;
import com.valtara.time3d.widget.KeyOptListenerDefaults;
import com.valtara.time3d.widget.KeyOptView;
import com.valtara.time3d.widget.WheelLineViewV2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 3D厚度设置页
 */
public class ThickFragment extends LazyFragment2 implements View.OnClickListener, GlobalListenerManager.ITouchRotateCallback, KeyOptView.IKeyOptListener {
    EditText et_thick_front;
    WheelLineViewV2 progress_thick_front;
    /**
     * Element being edited, read from Time3dManager in initView. When it is null, initView returns
     * before any view lookup, and the click and text handlers return early.
     */
    BaseElement mBean;
    /**
     * True while setThickUi writes both widgets from code, so the wheel and text listeners ignore
     * the changes they cause.
     */
    boolean isManualEdit = false;
    /**
     * True while the wheel listener writes the text field, so afterTextChanged does not push the
     * same value back into the wheel.
     */
    boolean isScrollOpt = false;

    BLTextView tv_set_rotate;
    /**
     * Passed in through getInstance. It supplies the keyframe that edits are written to and calls
     * this fragment back through IKeyOptListener.
     */
    KeyOptView left_opt_view;

    /**
     * Called with 0 when the keyframe button is clicked.
     */
    IItemCallBack<Integer> mDismissCallback;

    /**
     * One preset viewing rotation: degrees around X, Y and Z, plus the label shown in the popup
     * and on the rotate button.
     */
    public static class RotateType {
        public int rotateX;
        public int rotateY;
        public int rotateZ;
        public String desc;
        public int id;

        /**
         * The server, floor and pad arguments become rotateX, rotateY and rotateZ, in that order.
         */
        public RotateType(int id, String desc, int server, int floor, int pad) {
            this.rotateX = server;
            this.rotateY = floor;
            this.rotateZ = pad;
            this.desc = desc;
        }
    }

    /**
     * Index into mRotateList of the active preset. Index 6 is the last default entry, the all-zero
     * custom rotation that touch rotation switches to.
     */
    int selectRotateIndex = 0;
    View layoutFront;
    /**
     * A fresh list for each fragment. Its indexes are the positions used by the popup and by the
     * position value of event 21043.
     */
    List<RotateType> mRotateList = createDefRotates();

    /**
     * Links the text field and the wheel in both directions and records edits into the keyframe.
     * Both the wheel path and the text path end in resetValue, which pushes the value to the
     * element.
     */
    private void addTxtListener(EditText et, WheelLineViewV2 progress) {
        progress.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 v, float diff_value, float my_value) {
                // Ignored while setThickUi is writing, so loading a keyframe value does not count
                // as a user edit.
                if (isManualEdit) {
                    return;
                }
                // The thickness row is marked selected on the first scroll.
                if (!layoutFront.isSelected()) {
                    layoutFront.setSelected(true);
                }
                // A valid value is copied into the text field under isScrollOpt. Otherwise the
                // wheel gets addValue(-my_value), pushing it back.
                if (progress_thick_front.checkIsValid(my_value)) {
                    isScrollOpt = true;
                    et.setText((int) v.getProgressValue() + "");
                    // resetValue is debounced: each scroll step cancels the pending refresh and
                    // reposts it 60 ms later, so a fast scroll updates the element once the wheel
                    // pauses for 60 ms.
                    layoutFront.removeCallbacks(refreshRunable);
                    layoutFront.postDelayed(refreshRunable, 60);
                    et_thick_front.setText((int) progress_thick_front.getProgressValue() + "");
                    isScrollOpt = false;
                    // Scroll edits go into the keyframe only when the KeyOptView returns one. With
                    // null, only the element thickness changes, through resetValue.
                    KeyThick keyThickParam = (KeyThick) left_opt_view.getAutoCreateKeyFrame();
                    if (keyThickParam != null) {
                        keyThickParam.thick = progress_thick_front.getProgressValue();
                    }
                } else {
                    v.addValue(-my_value);
                }
            }

            @Override
            public void scrollEnd() {
                // Each finished scroll records one history entry, rather than one per step.
                Time3dManager.getInstance().recordHistoryOpt();
            }
        });

        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Selecting everything on focus lets typing replace the whole number.
                if (hasFocus) {
                    et.setSelectAllOnFocus(true);
                    et.selectAll();
                }
            }
        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text written by the wheel or by setThickUi is skipped here, which stops the two
                // widgets from updating each other in a loop.
                if (isScrollOpt || isManualEdit) {
                    return;
                }
                String input = s.toString();
                // A lone plus sign is cleared, and a lone minus is left for the user to finish, so
                // neither reaches parseInt. Clearing the plus re-enters this method with empty
                // text, which sets the thickness to 0.
                if ("+".equals(input)) {
                    et.setText("");
                    return;
                } else if ("-".equals(input)) {
                    return;
                }

                // Empty text counts as 0, so deleting the number sets both thicknesses to 0.
                int value = 0;
                if (!TextUtils.isEmpty(input)) {
                    value = Integer.parseInt(input);
                }

                if (mBean == null) {
                    return;
                }

                progress_thick_front.setProgressValue(value);
                // 保存关键帧数据
                if (!isManualEdit) {
                    KeyThick keyThickParam = (KeyThick) left_opt_view.getAutoCreateKeyFrame();
                    if (keyThickParam != null) {
                        keyThickParam.thick = value;
                    }
                }
                // Unlike the wheel path, typed input updates the element at once, with no delay.
                resetValue();
            }
        });
    }

    /**
     * Posted on layoutFront by the wheel listener with a 60 ms delay. It only calls resetValue.
     */
    private Runnable refreshRunable = new Runnable() {
        @Override
        public void run() {
            resetValue();
        }
    };

    /**
     * Both values must be set here, because initView uses left_opt_view without a null check.
     */
    public static ThickFragment getInstance(IItemCallBack<Integer> dissmissCallBack, KeyOptView optView) {
        ThickFragment fragment = new ThickFragment();
        fragment.mDismissCallback = dissmissCallBack;
        fragment.left_opt_view = optView;
        return fragment;
    }

    /**
     * Returns seven presets in a fixed order: front, back, left, right, up, down, then custom with
     * all angles 0. For example, index 1 (back) uses 10 degrees on X and -160 degrees on Y.
     */
    public static List<RotateType> createDefRotates() {
        List<RotateType> defs = new ArrayList<>();
        defs.add(new RotateType(0, "查看前方", 10, 20, 0));
        defs.add(new RotateType(1, "查看后方", 10, -160, 0));
        defs.add(new RotateType(2, "查看左方", 10, 70, 0));
        defs.add(new RotateType(3, "查看右方", 10, -70, 0));
        defs.add(new RotateType(4, "查看上方", 70, 0, 10));
        defs.add(new RotateType(5, "查看下方", -70, 0, 10));
        defs.add(new RotateType(6, "自定义旋转", 0, 0, 0));
        return defs;
    }

    @Override
    public FragmentManager getDlgFragmentManager() {
        // Dialogs go through the host activity's manager, so the fragment must be attached.
        return getActivity().getSupportFragmentManager();
    }

    @Override
    protected int initRootView() {
        return R.layout.time3d_frag_3d_thick;
    }

    @Override
    protected void initView() {
        // With no current element nothing is wired: there is no EventBus registration and no
        // listeners, and the view fields stay null.
        mBean = Time3dManager.getInstance().getCurElement();
        if (mBean == null) {
            return;
        }
        EventBusUtil.register(this);
        layoutFront = findViewById(R.id.layout_1);
        et_thick_front = (EditText) findViewById(R.id.et_thick_front);
        progress_thick_front = (WheelLineViewV2) findViewById(R.id.progress_thick_front);
        tv_set_rotate = (BLTextView) findViewById(R.id.tv_set_rotate);
        tv_set_rotate.setOnClickListener(this);

        View tv_keyframe = findViewById(R.id.tv_keyframe);
        tv_keyframe.setOnClickListener(this);

        // The widgets first show the forward thickness, then setThickUi replaces it with the
        // keyframe value at the current time. Both steps run before addTxtListener, so neither
        // counts as an edit.
        progress_thick_front.setProgressValue(mBean.thickForward);
        et_thick_front.setText(mBean.thickForward + "");

        KeyThick keyframe = KeyFrameUtil.getKeyFrameThick(mBean, Time3dManager.getInstance().getCurTimeS());
        setThickUi(keyframe.thick);
        addTxtListener(et_thick_front, progress_thick_front);
        // Registers for touch rotation callbacks; the registration is removed in onDestroy.
        Time3dManager.getInstance().getListenerManager().addCallBack(this);
        left_opt_view.setKeyOptLisnter(this);
        left_opt_view.setMotionParam(mBean, 7);
    }

    @Subscribe
    public void handleEvent(BaseEvent event) {
        // Event 21043 carries a preset index under "position" and applies it like a pick in the
        // popup, including the temporary rotation.
        if (event.getCode() == 21043) {
            Bundle bundle = event.getExtras();
            int rotateIndex = bundle.getInt("position");
            selectRotate(rotateIndex, true);
        }
    }

    /**
     * Shows the presets as a list in a popup placed directly above the rotate button, with the
     * right edges aligned.
     */
    private void showRotatePop() {
        RecyclerView alphaRecyclerView = new RecyclerView(getContext());
        alphaRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RotateAdapter textAlphaAdapter = new RotateAdapter();
        textAlphaAdapter.addData(mRotateList);
        alphaRecyclerView.setAdapter(textAlphaAdapter);

        // A pick applies the preset, redraws the rows so the highlight moves, and closes the popup
        // one second later.
        textAlphaAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                selectRotate(position, true);
                adapter.notifyDataSetChanged();
                tv_set_rotate.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (customPopWindow != null) {
                            customPopWindow.dismiss();
                        }
                    }
                }, 1000);
            }
        });

        int[] location = new int[2];
        tv_set_rotate.getLocationOnScreen(location);
        // measure(0, 0) passes UNSPECIFIED specs, so this yields the list's natural size. The size
        // is needed to place the popup before it is shown.
        alphaRecyclerView.measure(0, 0);
        int alarmWidth = alphaRecyclerView.getMeasuredWidth();
        int alarmHeight = alphaRecyclerView.getMeasuredHeight();

        // The button stays selected while the popup is open; the dismiss listener clears it.
        tv_set_rotate.setSelected(true);
        CustomPopWindow.Builder cpopBuilder = new CustomPopWindow.Builder(getContext());
        cpopBuilder.setView(alphaRecyclerView);
        cpopBuilder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_set_rotate.setSelected(false);
            }
        });

        cpopBuilder.setFocusable(true);
        cpopBuilder.setOutsideTouchable(true);
        customPopWindow = cpopBuilder.create();
        // Gravity 0 with screen coordinates: x is the button's left plus its width minus the list
        // width, and y is the button's top minus the list height. For example, a button at (600,
        // 1800) that is 200 wide, with a list of 300 by 700, gives a popup at (500, 1100).
        customPopWindow.showAtLocation(tv_set_rotate, 0, location[0] + tv_set_rotate.getWidth() - alarmWidth, location[1] - alarmHeight);
    }

    /**
     * Kept so the delayed dismiss in the item click can close the popup. It is replaced on each
     * showRotatePop.
     */
    private CustomPopWindow customPopWindow;

    @Override
    public void onClick(View v) {
        if (mBean == null) {
            return;
        }
        if (v.getId() == R.id.tv_set_rotate) {
            showRotatePop();
        } else if (v.getId() == R.id.tv_keyframe) {
            // The keyframe button first calls the dismiss callback with 0, then posts event 21009.
            if (mDismissCallback != null) {
                mDismissCallback.onCall(0);
            }
            EventBusUtil.post(new CodeEvent(21009));
        }
    }

    @Override
    public void onDestroy() {
        // Clears the preview rotation that selectRotate set, then drops the touch and EventBus
        // registrations made in initView.
        super.onDestroy();
        if (mBean != null) {
            mBean.tempRotate = null;
        }
        Time3dManager.getInstance().getListenerManager().removeCallBack(this);
        EventBusUtil.unRegister(this);
    }

    /**
     * Copies the wheel value into both thicknesses and then queues one command. If 3D is off and
     * the thickness is positive, 3D is switched on, except for a sub-model element that uses its
     * model, where a dialog asks first; in every other case a thickness update is queued. For
     * example, 3D off with thickness 5 queues the switch, and thickness 0 queues the update.
     */
    private void resetValue() {
        if (mBean != null) {
            mBean.thickBackward = progress_thick_front.getProgressValue();
            mBean.thickForward = progress_thick_front.getProgressValue();
            if (!mBean.isOpen3d && mBean.thickBackward > 0 && mBean.thickForward > 0) {
                if (mBean instanceof SubModelElement && ((SubModelElement) mBean).checkIsUsingModel()) {
                    // 模型已经加载，此时修改user3d,要先关闭模型
                    CommonDialog2.CommonDialogBuilder builder = new CommonDialog2.CommonDialogBuilder(getActivity());
                    builder.setTitle("小助手提醒您");
                    builder.setMessage("使用3D厚度模型效果会消失");
                    builder.setCancelable4(true);
                    // Cancelling keeps the model and leaves 3D off, but the thickness values have
                    // already been written.
                    builder.setCancel("不关闭模型", DefaultCancelListener.INSTANCE);
                    builder.setOk("关闭模型", () -> closeModel());
                    builder.build().show();
                } else {
                    mBean.set3dOpen(true);
                    Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_3D_SWITCHER, mBean));
                }
            } else {
                Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_THICKNESS, mBean));
            }
        }
    }

    /**
     * 通过弹窗关闭了模型
     */
    boolean isCloseModel = false;

    /**
     * Reached only from the dialog branch, so mBean is a SubModelElement. Turns its model off,
     * sets touch rotate to 0 on the related model element and to 1 on this one, then switches 3D
     * on for the current element.
     */
    private void closeModel() {
        isCloseModel = true;
        ((SubModelElement) mBean).setUseModelSwitch(false);
        ((SubModelElement) mBean).getRelateModelEle().runtimeInfo().setSupportTouchRotate(0);
        ((SubModelElement) mBean).runtimeInfo().setSupportTouchRotate(1);

        Time3dManager.getInstance().getCurElement().set3dOpen(true);
        Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_3D_SWITCHER,
                Time3dManager.getInstance().getCurElement()));
    }

    @Override
    public void onTouchRotate(float xRotate, float yRotate, float pad) {
        if (selectRotateIndex != 6) {// touch状态
            selectRotateIndex = 6;
            selectRotate(6, false);
        }
    }

    /**
     * Sets the button label and selectRotateIndex from the preset. With hasMatrix it also stores
     * the angles as tempRotate, and when the touch type is 1 it rotates the element itself.
     * Returns early before initView has found the views or when the element is not 3D. position
     * must be 0 to 6.
     */
    public void selectRotate(int position, boolean hasMatrix) {
        if (tv_set_rotate == null) {
            return;
        }
        if (!mBean.is3D()) {
            return;
        }
        RotateType rotate = mRotateList.get(position);
        tv_set_rotate.setText(mRotateList.get(position).desc);
        selectRotateIndex = position;

        if (mBean != null && hasMatrix) {
            // Creates a new KeyFrameRotate on each call; onDestroy sets it back to null.
            mBean.tempRotate = new KeyFrameRotate(0f);
            mBean.tempRotate.xDegree = rotate.rotateX;
            mBean.tempRotate.yDegree = rotate.rotateY;
            mBean.tempRotate.zDegree = rotate.rotateZ;
        }

        if (mBean.runtimeInfo().getSupportTouchType() == 1) {
            ElementUtil.setElementRotate(mBean, rotate.rotateX, rotate.rotateY, rotate.rotateZ);
        }
    }

    /**
     * Writes both widgets with isManualEdit set, so neither listener records a keyframe or calls
     * resetValue. The text shows the truncated int: 12.7 shows as 12 while the wheel keeps 12.7.
     */
    private void setThickUi(float thick) {
        isManualEdit = true;
        et_thick_front.setText((int) thick + "");
        progress_thick_front.setProgressValue(thick);
        isManualEdit = false;
    }

    @Override
    public void clickBack() {

    }

    @Override
    public void refreshUiValue(IKeyFrameParam keyParam) {
        if (keyParam != null) {

            setThickUi(((KeyThick) keyParam).thick);
        } else {
            setThickUi(mBean.thickForward);
        }
    }

    @Override
    public void resetKeyFrame(IKeyFrameParam keyParam) {
        if (keyParam != null) {
            ((KeyThick) keyParam).thick = 0;
        } else {
            mBean.thickBackward = 0;
            mBean.thickForward = 0;
        }
    }

    @Override
    public void setFirstKeyFrameValue(IKeyFrameParam keyParam) {
        KeyThick thickKeyParam = (KeyThick) keyParam;
        thickKeyParam.thick = mBean.thickForward;
    }

    /**
     * Popup rows for the presets. The first and last rows get their own rounded backgrounds, and
     * the row at selectRotateIndex is shown selected.
     */
    class RotateAdapter extends BaseQuickAdapter<RotateType, BaseViewHolder> {

        public RotateAdapter() {
            super(R.layout.time3d_item_rotate_name, null);
        }

        @Override
        protected void convert(BaseViewHolder holder, RotateType item) {
            BLTextView txt = holder.getView(R.id.tv_name);
            if (holder.getAdapterPosition() == 0) {
                Drawable defDrawable = new DrawableCreator.Builder()
                        .setCornersRadius(0, 0, DensityUtil.dp2px(5), DensityUtil.dp2px(5))
                        .setSelectedSolidColor(Color.parseColor("#1F242B"), Color.parseColor("#212734"))
                        .setSelectedTextColor(getContext().getResources().getColor(R.color.time3d_color_accent))
                        .setUnSelectedTextColor(Color.WHITE)
                        .build();
                txt.setBackground(defDrawable);
            }
            if (holder.getAdapterPosition()== getData().size() - 1) {
                Drawable defDrawable = new DrawableCreator.Builder()
                        .setCornersRadius(DensityUtil.dp2px(5), DensityUtil.dp2px(5), 0, 0)
                        .setSelectedSolidColor(Color.parseColor("#1F242B"), Color.parseColor("#212734"))
                        .setSelectedTextColor(getContext().getResources().getColor(R.color.time3d_color_accent))
                        .setUnSelectedTextColor(Color.WHITE)
                        .build();
                txt.setBackground(defDrawable);
            }
            txt.setText(item.desc);
            // Rows are drawn from selectRotateIndex, so notifyDataSetChanged after a pick moves
            // the highlight.
            txt.setSelected(selectRotateIndex == holder.getAdapterPosition());
        }
    }

    @Override
    public void onThumbScoll() {
        // Delegates to the shared default in KeyOptListenerDefaults.
        KeyOptListenerDefaults.$default$onThumbScoll(this);
    }
}
