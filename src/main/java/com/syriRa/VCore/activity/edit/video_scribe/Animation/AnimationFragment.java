/*
 * Lets the user pick an entrance animation and a drawing hand for one text controller, then writes
 * the choice back to it. setController copies the animation type, the hand and its scale from the
 * controller's animate parameters into fields. onViewCreated builds a four-column grid from the
 * rich or normal preset list, and item clicks change only the local fields. Child clicks open
 * either a position dialog or a hand picker, which report changes through EventBus events. The
 * controller is updated only when applyAnimateParam copies the type and hand back.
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
import com.syriRa.VCore.activity.edit.video_scribe.Animation.adapter.ScribeAnimationAdapter;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ScribeAnimation;
import com.syriRa.VCore.entity.ScribeHand;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.textScene.TextControllerInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AnimationFragment extends BaseCompatFragment {
    @BindView(R.id.rvAnimation)
    RecyclerView rvAnimation;
    /**
     * Both preset lists are loaded together in onViewCreated, so setController can later switch
     * between them without reloading.
     */
    private List<ScribeAnimation> richAnimations;
    private List<ScribeAnimation> normalAnimations;
    private ScribeAnimationAdapter adapter;
    private int aniType;
    private ScribeHand enterHand;
    /**
     * Scale given to the chosen hand; it stays 0.5 unless the controller already has a hand, whose
     * scale then replaces it.
     */
    private float scale = 0.5f;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_animation;
    }

    private TextControllerInfo textController;

    /**
     * Copies the local selection into the controller; it dereferences textController, so
     * setController must have run first.
     */
    public void applyAnimateParam() {
        textController.getAnimateParam().setScribeAniType(aniType);
        textController.getAnimateParam().setScribeEnterHand(enterHand);
    }

    /**
     * This must be called before the view is created, because onViewCreated reads textController
     * to pick the list. If the adapter already exists, the list is switched to match the controller,
     * and the selected type is refreshed either way.
     */
    public void setController(TextControllerInfo textController) {
        this.textController = textController;
        aniType = textController.getAnimateParam().getScribeAniType();
        enterHand = textController.getAnimateParam().getScribeEnterHand();
        if (enterHand != null) {
            scale = enterHand.getScale();
        }

        if (adapter != null) {
            adapter.setNewData(textController.isRichTextController() ? richAnimations : normalAnimations);
            adapter.setSelectedType(aniType);
        }
    }

    /**
     * Passed unchanged to the position dialog when the selected type is 26.
     */
    private int positionX;
    private int positionY;
    private int positionZ;

    public void setPosition(int x, int y, int z) {
        positionX = x;
        positionY = y;
        positionZ = z;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the adapter dropped, a later setController skips the list refresh.
        if(adapter != null){
            adapter = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        normalAnimations = ScribeAnimationPresets.getEntranceAnimations(false);
        richAnimations = ScribeAnimationPresets.getEntranceAnimations(true);
        // Example: a rich-text controller with stored type 3 gets the rich list with type 3
        // highlighted.
        adapter = new ScribeAnimationAdapter(textController.isRichTextController() ? richAnimations : normalAnimations, aniType);
        rvAnimation.setAdapter(adapter);
        rvAnimation.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selecting an item only updates aniType and the highlight; applyAnimateParam
                // carries it to the controller later.
                ScribeAnimation animation = AnimationFragment.this.adapter.getItem(position);
                if (animation != null) {
                    aniType = animation.getType();
                    AnimationFragment.this.adapter.setSelectedType(aniType);
                }

            }
        });

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Acts on the currently selected type, not on the clicked row's type: type 26
                // hides the controller handles via event 576 and opens the position dialog, any
                // other type opens the hand picker.
                if (aniType == 26) {
                    //先隐藏操作点控制，在显示打点选择面板
                    EventBus.getDefault().post(new NotifyEvent(576).put("showController", false).put("parentId", textController.getParentId()).put("childId", textController.getChildId()));
                    SelectMoveAniPositionDlg dlg = new SelectMoveAniPositionDlg();
                    dlg.showMoveDialog(getChildFragmentManager(), textController, positionX, positionY, positionZ);
                } else {
                    ScribeHandDlg handDlg = new ScribeHandDlg();
                    handDlg.showDialog(getChildFragmentManager(), "ScribeHandDlg", enterHand, new ScribeHandDlg.ScribeHandSelectListener() {
                        @Override
                        public void onHandSelected(ScribeHand hand) {
                            AnimationFragment.this.enterHand = hand;
                            AnimationFragment.this.enterHand.setScale(scale);
                            EventBus.getDefault().post(new NotifyEvent(581).put("imgVisible", true).put("scribeHand", AnimationFragment.this.enterHand).put("scribeHandScale", scale));
                        }

                        @Override
                        public void setScale(float scale) {
                            AnimationFragment.this.scale = scale;
                            // With no hand chosen yet, a placeholder hand with id "-2" is created
                            // so the scale has an object to live on.
                            if (enterHand == null) {
                                enterHand = new ScribeHand();
                                enterHand.setId("-2");
                            }
                            enterHand.setScale(scale);
                            EventBus.getDefault().post(new NotifyEvent(581).put("imgVisible", true).put("scribeHand", AnimationFragment.this.enterHand).put("scribeHandScale", scale));
                        }
                    });
                }


            }
        });
        // Without this registration the child-click listener above never fires.
        adapter.addChildClickViewIds(R.id.iv_change_hand);
    }

}
