/*
 * A FrameLayout bar for a multi-element selection. It inflates its own layout and passes clicks on
 * its delete, close, group-edit and two mask buttons to the IEleMainActCallBack listener. It asks
 * to be hidden by posting a CodeEvent rather than changing its own visibility. Becoming visible
 * refreshes the selection count and the mask buttons. Both that refresh and each timeline scroll
 * queue a TYPE_GET_ELE_BOUND command on the Time3dManager singleton for the checked elements.
 * refreshGroupUiStatus does nothing until setListener has been called.
 */
package com.valtara.time3d.function_bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IEleMainActCallBack;
import com.valtara.time3d.base.ITimeLineScrollListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.util.ElementUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupNaviBar extends FrameLayout implements View.OnClickListener, ITimeLineScrollListener {

    TextView tv_group_num;
    IEleMainActCallBack listener;
    TextView tv_mask_add;
    TextView tv_mask_dec;

    public void setListener(IEleMainActCallBack listener) {
        this.listener = listener;
    }

    public GroupNaviBar(Context context) {
        super(context);
        init();
    }

    public GroupNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GroupNaviBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the child views exist before any refresh. The two mask
     * buttons are kept as fields because refreshGroupUiStatus shows and hides them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.time3d_layout_navi_group, this);
        tv_group_num = findViewById(R.id.tv_group_num);
        tv_mask_add = findViewById(R.id.tv_mask_add);
        tv_mask_dec = findViewById(R.id.tv_mask_dec);
        findViewById(R.id.tv_del).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_eidt_group).setOnClickListener(this);
        findViewById(R.id.tv_mask_add).setOnClickListener(this);
        findViewById(R.id.tv_mask_dec).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The group-edit and both mask buttons work the same way. addGroup is called with 0, 1 or
        // 2, and the bar hides only when it returns true. With no listener the bar hides at once.
        if (v.getId() == R.id.tv_eidt_group) {
            if (listener != null) {
                if (listener.addGroup(0)) hideGroup();
            } else hideGroup();
        } else if (v.getId() == R.id.iv_close) {
            // Closing picks the in-group page status only if the current shown group uuid still
            // resolves to an element, otherwise the normal status. The UI is then refreshed and
            // the bar hidden.
            if (Time3dManager.getInstance().getElementByUuid(Time3dManager.getInstance().getCurShowGroupUuid()) != null) {
                Time3dManager.getInstance().setCurMainPageStatus(Time3dManager.MAIN_PAGE_IN_GROUP);
            } else {
                Time3dManager.getInstance().setCurMainPageStatus(Time3dManager.MAIN_PAGE_NORMAL);
            }
            if (listener != null) listener.refreshElementUi();
            hideGroup();
        } else if (v.getId() == R.id.tv_del) {
            // Deleting leaves the bar visible, so the user can keep working with the selection.
            if (listener != null) listener.onRemoveSelectedEles();
        } else if (v.getId() == R.id.tv_mask_add) {
            if (listener != null) {
                if (listener.addGroup(1)) hideGroup();
            } else hideGroup();
        } else if (v.getId() == R.id.tv_mask_dec) {
            if (listener != null) {
                if (listener.addGroup(2)) hideGroup();
            } else hideGroup();
        }
    }

    // Posts an event asking for the group navigation bar to be hidden
    private void hideGroup() {
        CodeEvent event = new CodeEvent(21002);
        event.putBoolean("visiable", false);
        EventBusUtil.post(event);
    }

    /**
     * Skips everything until the layout is inflated and a listener is set, so it is harmless if
     * visibility changes early.
     */
    public void refreshGroupUiStatus() {
        if (tv_group_num == null) return;
        if (listener == null) return;
        List<BaseElement> checkedEleList = listener.getCheckedEleList(true);
        // The mask buttons need at least two checked elements, so with one element both stay GONE.
        // With two or more, the ElementUtil checks on the list and on the current shown group must
        // also pass.
        boolean enableMask = checkedEleList.size() >= 2;
        enableMask = enableMask && ElementUtil.isSupportAddMask(checkedEleList);
        enableMask = enableMask && ElementUtil.isSubGroupSupportMask(Time3dManager.getInstance().getCurShowGroupUuid());
        if (enableMask) {
            tv_mask_add.setVisibility(View.VISIBLE);
            tv_mask_dec.setVisibility(View.VISIBLE);
        } else {
            tv_mask_add.setVisibility(View.GONE);
            tv_mask_dec.setVisibility(View.GONE);
        }
        // Bounds are requested only for a non-empty selection. The command gets its own list, so
        // later changes to the checked list do not change the queued command.
        if (checkedEleList.size() > 0) {
            EleCommand command = new EleCommand(EleCommand.OptType.TYPE_GET_ELE_BOUND, null);
            command.relateEleList = new ArrayList<>();
            command.relateEleList.addAll(checkedEleList);
            Time3dManager.getInstance().putCommond(command);
        }
        int imageCount = checkedEleList.size();
        // The label shows the raw count, including zero.
        tv_group_num.setText("已选择" + imageCount + "个图层");
    }

    @Override
    public void setVisibility(int visibility) {
        // The superclass is updated first so the refresh runs with the new visibility. Only a
        // change to VISIBLE triggers a refresh.
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            refreshGroupUiStatus();
        }
    }

    @Override
    public void onThumbScoll(boolean triggByUser, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Scrolls are ignored while the bar is hidden.
        if (getVisibility() != View.VISIBLE) return;
        // Passes false here, while refreshGroupUiStatus passes true to the same call.
        List<BaseElement> checkedEleList = listener.getCheckedEleList(false);
        if (checkedEleList.size() > 0) {
            EleCommand command = new EleCommand(EleCommand.OptType.TYPE_GET_ELE_BOUND, null);
            command.relateEleList = new ArrayList<>();
            command.relateEleList.addAll(checkedEleList);
            Time3dManager.getInstance().putCommond(command);
        }
    }
}
