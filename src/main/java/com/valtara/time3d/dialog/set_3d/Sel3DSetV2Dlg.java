/*
 * Bottom dialog that sets up 3D for the element currently selected in Time3dManager, with a 3D
 * switch, a light switch and a tab pager holding a thickness page and a sticker page. bindView
 * stores that element as curElement, registers on the event bus and posts code 21042 with visiable
 * true; dismiss posts the same code with false and sets the element's touch-rotate mode back to 0.
 * Switch changes write to curElement and queue EleCommand objects on Time3dManager. A 21041 event
 * swaps curElement for the newly selected element and re-syncs the controls through refreshState,
 * whose refreshing flag stops the switch listeners from queuing commands.
 */
package com.valtara.time3d.dialog.set_3d;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.magic_common.common.utils.util.ToastUtils2;
import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.common.view.CommonDialog2;
import com.brareto.magic_common.common.view.pager.TabFragmentAdapter;
import com.brareto.magic_common.config.event.BaseEvent;
import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.bean.SubModelElement;
import com.valtara.time3d.bean.key.KeyFrameRotate;
import com.valtara.time3d.dialog.AbsFunctionDialogV2;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.util.ElementUtil;
import com.valtara.time3d.util.IItemCallBack;
import com.valtara.time3d.widget.KeyOptView;
import com.valtara.time3d.widget.StopScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 3dSet 配置
 */
public class Sel3DSetV2Dlg extends AbsFunctionDialogV2 implements View.OnClickListener {
    StopScrollViewPager viewPager;
    XTabLayout tabLayout;
    /**
     * Tab titles paired with their fragments, filled once in bindView and handed to the adapter,
     * so index 0 is the thickness page and index 1 the sticker page, matching the positions
     * checked in the tab listener, handleEvent and refreshState.
     */
    List<Pair<String, Fragment>> pages = new ArrayList<>();
    Switch switch_3d;
    Switch switch_light;
    StickerFragment stickerFragment;
    KeyOptView left_opt_view;

    /**
     * Element being edited. It is replaced on 21041 events and, when the model-close dialog is
     * confirmed, by the current element's getOptElement(); the listeners read this field when they
     * run, so they act on its latest value.
     */
    BaseElement curElement;
    ThickFragment thickFragment;
    TextView tv_keyframe;
    TextView tv_tip;
    // true while the switches are synced to a new element, so their listeners queue nothing
    boolean refreshing;

    /**
     * The height argument comes from the time3d_btm_height dimension; the cast to int truncates a
     * fractional pixel value.
     */
    public static Sel3DSetV2Dlg getInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("height", (int) AppContext.getApp().getResources().getDimension(R.dimen.time3d_btm_height));
        Sel3DSetV2Dlg temp = new Sel3DSetV2Dlg();
        temp.setArguments(bundle);
        return temp;
    }

    @Override
    protected void bindView() {
        // With no selected element there is nothing to configure, so the dialog closes before
        // super.bindView() and before registering on the event bus.
        if (Time3dManager.getInstance().getCurElement() == null) {
            dismiss();
            return;
        }
        super.bindView();
        curElement = Time3dManager.getInstance().getCurElement();
        // Starts in touch-rotate mode 1, the same value the tab listener uses for the first page,
        // which the pager shows when it opens.
        curElement.runtimeInfo().setSupportTouchRotate(1);
        // Paired with unRegister in onDestroy; handleEvent receives events only between the two.
        EventBusUtil.register(this);
        CodeEvent codeEvent = new CodeEvent(21042);
        codeEvent.putBoolean("visiable", true);
        EventBusUtil.post(codeEvent);

        viewPager = (StopScrollViewPager) findViewById(R.id.viewpager);
        tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        switch_3d = (Switch) findViewById(R.id.switch_3d);
        left_opt_view = (KeyOptView) findViewById(R.id.left_opt_view);
        switch_light = (Switch) findViewById(R.id.switch_light);
        tv_keyframe = (TextView) findViewById(R.id.tv_keyframe);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        tv_keyframe.setOnClickListener(this);
        tv_tip.setOnClickListener(this);
        left_opt_view.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The thickness page gets the back-button view and a callback that closes this dialog when
        // it is called.
        thickFragment = ThickFragment.getInstance(new IItemCallBack<Integer>() {
            @Override
            public void onCall(Integer integer) {
                dismiss();
            }
        }, left_opt_view);
        stickerFragment = StickerFragment.getInstance();

        pages.add(Pair.create("3D化", thickFragment));
        pages.add(Pair.create("贴图", stickerFragment));

        // The adapter is attached before setupWithViewPager, which builds the tabs from it.
        viewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager()).setPages(pages));
        tabLayout.setupWithViewPager(viewPager);
        // Tab 0 shows both switches and uses touch-rotate mode 1; tab 1 hides them and uses mode
        // 2; any other position only changes the pager page.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
                if (tab.getPosition() == 0) {
                    switch_light.setVisibility(View.VISIBLE);
                    switch_3d.setVisibility(View.VISIBLE);
                    curElement.runtimeInfo().setSupportTouchRotate(1);
                } else if (tab.getPosition() == 1) {
                    switch_light.setVisibility(View.GONE);
                    switch_3d.setVisibility(View.GONE);
                    curElement.runtimeInfo().setSupportTouchRotate(2);
                }

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });


        // When ElementUtil reports no sticker support, the tab strip is hidden, so the sticker tab
        // cannot be picked from it.
        if (!ElementUtil.isSupportSticker(curElement)) {
            tabLayout.setVisibility(View.GONE);
        }


        // Runs before the listeners are attached, so this first sync cannot reach them even
        // without the refreshing flag.
        refreshState();

        switch_3d.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // false while the switch is reset programmatically, so the change is ignored
            boolean deal = true;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!deal || refreshing) {
                    return;
                }
                // Elements without thick support only toggle 3D on the element and queue no
                // command from this branch; the keyframe entry follows is3D(), and touch rotation
                // becomes mode 1 when 3D is on and 0 when it is off.
                if (!ElementUtil.isSupportThick(curElement)) {
                    curElement.set3dOpen(isChecked);

                    // The first time 3D is turned on for an element, extraScale gets one
                    // checkFirstRecovery call; isFirstOpen3d is cleared first, so later toggles
                    // skip it.
                    if (isChecked && curElement.runtimeInfo().isFirstOpen3d) {
                        curElement.runtimeInfo().isFirstOpen3d = false;
                        if (curElement.extraScale != null) {
                            curElement.extraScale.checkFirstRecovery();
                        }
                    }

                    tv_keyframe.setVisibility(curElement.is3D() ? View.VISIBLE : View.GONE);
                    curElement.runtimeInfo().setSupportTouchRotate(isChecked ? 1 : 0);
                } else {
                    BaseElement baseElement = Time3dManager.getInstance().getCurElement();
                    // The mask and model checks use the manager's current element rather than
                    // curElement. Turning 3D on for an element with a mask relation is refused:
                    // the switch is flipped back with deal set to false, so this listener ignores
                    // its own reset, and a toast explains why.
                    if (baseElement != null && ElementUtil.isEleHasMaskRelation(baseElement) && isChecked) {
                        deal = false;
                        switch_3d.setChecked(false);
                        ToastUtils2.show("蒙版遮罩状态不支持开启3D");
                        deal = true;
                        return;
                    } else {
                        // A sub-model that is using its model asks the user first; until a choice
                        // is made the switch stays checked and nothing is written to the element.
                        if (isChecked && baseElement != null && baseElement instanceof SubModelElement
                                && ((SubModelElement) baseElement).checkIsUsingModel()) {
                            CommonDialog2.CommonDialogBuilder builder = new CommonDialog2.CommonDialogBuilder(getActivity());
                            builder.setTitle("助手提醒您");
                            builder.setMessage("使用3D效果模型会消失");
                            builder.setCancelable4(true);
                            // Cancel flips the switch back off, again guarded by deal so that the
                            // reset queues nothing.
                            builder.setCancel("不关闭模型", () -> {
                                deal = false;
                                switch_3d.setChecked(false);
                                deal = true;
                            });
                            builder.setOk("关闭模型", () -> {
                                // Confirming swaps the model back to a picture, moves touch
                                // rotation from the related model element (mode 0) to this element
                                // (mode 1), turns 3D on, and queues the close-model command, then
                                // the 3D-switch command, then an update command for shapes only.
                                SubModelElement modelElement = (SubModelElement) baseElement;
                                modelElement.setUseModelSwitch(false);
                                modelElement.swapModelToPic();

                                modelElement.getRelateModelEle().runtimeInfo().setSupportTouchRotate(0);
                                modelElement.runtimeInfo().setSupportTouchRotate(1);

                                Time3dManager.getInstance().getCurElement().set3dOpen(true);
                                Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_CLOSE_MODEL, Time3dManager.getInstance().getCurElement()));
                                Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_3D_SWITCHER, Time3dManager.getInstance().getCurElement()));
                                if (curElement instanceof ShapeElement) {
                                    Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_ELEMENT, Time3dManager.getInstance().getCurElement()));
                                }

                                // From here on, curElement is the current element's
                                // getOptElement(), which the light switch and later handlers use.
                                curElement = Time3dManager.getInstance().getCurElement().getOptElement();

                                switch_light.setVisibility(curElement.is3D() ? View.VISIBLE : View.GONE);
                                // If the light switch already matches the element, setChecked
                                // would not fire its listener, so the light command is queued
                                // directly; otherwise setChecked fires the listener, which queues
                                // it. Example: light is true and the switch is off, so
                                // setChecked(true) runs the listener, which queues the command
                                // once.
                                if (curElement.is3D()) {
                                    boolean checked = switch_light.isChecked();
                                    if (checked != curElement.light) {
                                        switch_light.setChecked(curElement.light);
                                    } else {
                                        Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_LIGHT_SWITCHER, curElement));
                                    }
                                } else {
                                    Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_LIGHT_SWITCHER, curElement));
                                }

                                left_opt_view.setEnableKeyFrame(curElement.is3D());

                                tv_tip.setVisibility(curElement.is3D() ? View.GONE : View.VISIBLE);
                            });
                            builder.build().show();
                        } else {
                            // Plain toggle for thick-capable elements. The 3D state is written
                            // first because every later step reads is3D().
                            curElement.set3dOpen(isChecked);

                            left_opt_view.setEnableKeyFrame(curElement.is3D());

                            if (thickFragment != null) {
                                if (curElement.is3D()) {
                                    if (curElement.runtimeInfo().isFirstOpen3d) {
                                        curElement.runtimeInfo().isFirstOpen3d = false;
                                        if (curElement.extraScale != null) {
                                            curElement.extraScale.checkFirstRecovery();
                                        }
                                    }
                                } else {
                                    // Turning 3D off resets tempRotate to a rotation built from
                                    // 0.0F; turning it on only runs the one-time first-open
                                    // recovery.
                                    curElement.tempRotate = new KeyFrameRotate(0.0F);
                                }
                            }

                            tv_tip.setVisibility(curElement.is3D() ? View.GONE : View.VISIBLE);

                            switch_light.setVisibility(curElement.is3D() ? View.VISIBLE : View.GONE);
                            // Same light sync as in the confirm path, so the light command is
                            // queued exactly once, either here or through the light listener.
                            if (curElement.is3D()) {
                                boolean checked = switch_light.isChecked();
                                if (checked != curElement.light) {
                                    switch_light.setChecked(curElement.light);
                                } else {
                                    Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_LIGHT_SWITCHER, curElement));
                                }
                            } else {
                                Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_LIGHT_SWITCHER, curElement));
                            }
                            // The 3D-switch command is queued last, after the light command.
                            Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_3D_SWITCHER, curElement));
                        }
                    }
                }

            }
        });

        switch_light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skipped during refreshState; otherwise the element's light flag follows the
                // switch and a light command is queued.
                if (refreshing) {
                    return;
                }
                curElement.light = isChecked;
                Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_LIGHT_SWITCHER, curElement));
            }
        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_3d_set_v2;
    }


    @Subscribe
    public void handleEvent(BaseEvent event) {
        // Code 21041 triggers a rebind. With no current element the dialog closes. Otherwise the
        // previous element's opt element drops to touch-rotate mode 0, and the new element takes
        // mode 2 on the sticker page or mode 1 elsewhere before the controls are re-synced.
        if (event.getCode() == 21041) {
            if (Time3dManager.getInstance().getCurElement() == null) {
                dismiss();
            } else {
                if (curElement != null) {
                    curElement.getOptElement().runtimeInfo().setSupportTouchRotate(0);
                }
                curElement = Time3dManager.getInstance().getCurElement();
                curElement.runtimeInfo().setSupportTouchRotate(viewPager.getCurrentItem() == 1 ? 2 : 1);
                refreshState();
            }
        }
    }

    /**
     * Syncs the switches, the tip and the keyframe entry to curElement. Elements without thick
     * support only get a tip when their type is 105 or 109. For those, the keyframe entry is shown
     * only while 3D is on.
     */
    private void refreshState() {
        // The flag covers only the setChecked calls; when 3D is off, the light switch keeps its
        // previous state.
        refreshing = true;
        switch_3d.setChecked(curElement.is3D());
        if (curElement.is3D()) {
            switch_light.setChecked(curElement.light);
        }
        refreshing = false;
        // Example: a type-105 element without thick support and with 3D on shows the tip and the
        // keyframe entry, while the light switch visibility and the keyframe enable on
        // left_opt_view are left as they were.
        if (!ElementUtil.isSupportThick(curElement) && curElement.elementType == 105) {
            tv_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("提示：开启【3D开关】后，【组】支持三维运动");
            tv_keyframe.setVisibility(curElement.is3D() ? View.VISIBLE : View.GONE);
        } else if (!ElementUtil.isSupportThick(curElement) && curElement.elementType == 109) {
            tv_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("提示：开启【3D开关】后， [钢笔]支持三维运动");
            tv_keyframe.setVisibility(curElement.is3D() ? View.VISIBLE : View.GONE);
        } else {
            tv_tip.setText("提示：开启【3D开关】后，显示【厚度】【贴图】");
            tv_tip.setVisibility(curElement.is3D() ? View.GONE : View.VISIBLE);
            // The light switch is changed only on the first page, because the sticker tab keeps
            // both switches hidden.
            if (viewPager.getCurrentItem() == 0) {
                switch_light.setVisibility(curElement.is3D() ? View.VISIBLE : View.GONE);
            }
            left_opt_view.setEnableKeyFrame(curElement.is3D());
        }
    }

    @Override
    public void dismiss() {
        // After super.dismiss(), touch rotation goes to mode 0 and 21042 is posted with visiable
        // false, reversing what bindView set. This also runs when bindView closes early, in which
        // case curElement is still null, hence the null check.
        super.dismiss();
        if (curElement != null) {
            curElement.runtimeInfo().setSupportTouchRotate(0);
        }
        CodeEvent codeEvent = new CodeEvent(21042);
        codeEvent.putBoolean("visiable", false);
        EventBusUtil.post(codeEvent);
    }

    @Override
    public void show(FragmentManager manager) {
        super.show(manager);
    }

    @Override
    public void onClick(View v) {
        // The keyframe entry closes this dialog first and then posts code 21009.
        if (v.getId() == R.id.tv_keyframe) {
            dismiss();
            EventBusUtil.post(new CodeEvent(21009));
        }
    }

    @Override
    public void onDestroy() {
        // left_opt_view is still null if bindView returned early, hence the check.
        if (left_opt_view != null) {
            left_opt_view.onRealse();
        }
        super.onDestroy();
        EventBusUtil.unRegister(this);
    }
}
