/*
 * Lets the user pick an emphasis animation for a text controller from a four-column grid of
 * presets. setController seeds the selected type from the controller, item clicks change only the
 * local type and highlight, and applyEmphasizeParam writes it back. A child click with type 0
 * hides the controller handles through an EventBus event and opens a position dialog with the
 * three stored values.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.video_scribe.Animation.adapter.ScribeDefaultAnimationAdapter;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ScribeAnimation;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.textScene.TextControllerInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EmphasizeAnimationFragment extends BaseCompatFragment {
    @BindView(R.id.rvAnimation)
    RecyclerView rvAnimation;
    private List<ScribeAnimation> animations;
    private ScribeDefaultAnimationAdapter adapter;
    /**
     * Stays -1 until setController copies the controller's stored emphasis type.
     */
    private int emphasizeType = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_animation;
    }


    private TextControllerInfo textController;

    public static EmphasizeAnimationFragment newInstance(int emphasizeType) {
        EmphasizeAnimationFragment fragment = new EmphasizeAnimationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("emphasizeType", emphasizeType);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * The only step that changes the controller; it dereferences textController, so setController
     * must have run first.
     */
    public void applyEmphasizeParam() {
        textController.getAnimateParam().setScribeEmphasizeAniType(emphasizeType);
    }

    /**
     * Call before the view is created, so the adapter starts with the stored type highlighted and
     * the child click has a controller to read.
     */
    public void setController(TextControllerInfo textController) {
        this.textController = textController;
        this.emphasizeType = textController.getAnimateParam().getScribeEmphasizeAniType();
    }

    private int positionX;
    private int positionY;
    private int positionZ;

    /**
     * Stored only to be passed to the position dialog.
     */
    public void setPosition(int x, int y, int z) {
        positionX = x;
        positionY = y;
        positionZ = z;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animations = ScribeAnimationPresets.getEmphasisAnimations();
        // Presets are reloaded each time the view is created, and the adapter starts with the
        // current emphasizeType selected.
        adapter = new ScribeDefaultAnimationAdapter(animations, emphasizeType);
        rvAnimation.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        rvAnimation.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ScribeAnimation animation = EmphasizeAnimationFragment.this.adapter.getItem(position);
                if (animation != null) {
                    emphasizeType = animation.getType();
                    EmphasizeAnimationFragment.this.adapter.setSelectedType(emphasizeType);
                }

            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Acts on the selected type, not the clicked row; for any type other than 0 the
                // click does nothing.
                if (emphasizeType == 0) {
                    //先隐藏操作点控制，在显示打点选择面板
                    EventBus.getDefault().post(new NotifyEvent(576).put("showController", false).put("parentId", textController.getParentId()).put("childId", textController.getChildId()));
                    SelectMoveEmphasizeAniPositionDlg dlg = new SelectMoveEmphasizeAniPositionDlg();
                    dlg.showMoveDialog(getChildFragmentManager(), textController, positionX, positionY, positionZ);
                }

            }
        });
        // Without this registration the child-click listener above never fires.
        adapter.addChildClickViewIds(R.id.iv_change_hand);
    }
}
