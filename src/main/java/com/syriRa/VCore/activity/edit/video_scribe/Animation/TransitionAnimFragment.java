/*
 * Lets the user link earlier text items of a scribe scene to the selected text item through an
 * exit animation, and choose entrance and exit animations and a drawing hand for each. On view
 * creation it gathers candidate items from the scene range given by ScribeUtils.searchHeadAndTail
 * and shows them in a horizontal list whose position 0 is a "clear all" entry. A four-column grid
 * shows animation presets, and the two radio buttons switch it between exit and entrance presets.
 * Grid clicks write the chosen type into the current candidate's AnimateParam, and hand or
 * move-position choices are broadcast over EventBus as NotifyEvent codes.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.anima.model.ShotImageTextStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.video_scribe.Animation.adapter.ScribeAnimationAdapter;
import com.syriRa.VCore.activity.edit.video_scribe.scribe_util.ScribeUtils;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ScribeAnimation;
import com.syriRa.VCore.entity.ScribeHand;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.CommonDialog;
import com.syriRa.VCore.view.scribe.bean.Scribe;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.utils.util.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * curInfo is the candidate being edited; the *AniType, *Hand and *HandScale fields mirror its
 * AnimateParam so the grid can switch tabs without reading it again.
 */
public class TransitionAnimFragment extends BaseCompatFragment {

    @BindView(R.id.rvAnimation)
    RecyclerView rvAnimation;
    @BindView(R.id.rv_anim_materials)
    RecyclerView rvMaterials;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.rb_out_ani)
    RadioButton rbOutAni;
    @BindView(R.id.rb_enter_ani)
    RadioButton rbEnterAni;


    /**
     * Canvas size is stored by setCanvasSize and used only when opening the move-position dialog;
     * it stays 0 if never set.
     */
    private int canvasWidth;
    private int canvasHeight;
    private int canvasPadding;
    private TransitionImageAdapter materialAdapter;
    private ScribeAnimationAdapter animAdapter;
    /**
     * The rich entrance list replaces the plain one whenever the current candidate is a rich text
     * controller.
     */
    private List<ScribeAnimation> outAnimList;
    private List<ScribeAnimation> enterAnimList;
    private List<ScribeAnimation> enterRichAnimList;
    /**
     * -1 means no animation chosen; the exit value -1 also means the candidate is not linked.
     */
    private int outAniType = -1;
    private int enterAniType = -1;
    // 当前选中的文本信息
    private TextControllerInfo selectedInfo;
    // 当前选中场景id
    private int selectedItemId;

    /**
     * Stays null when there are no candidates, and then grid and hand clicks do nothing.
     */
    private TextControllerInfo curInfo = null;
    private List<Scribe> scribes;
    /**
     * After onViewCreated, index 0 holds a placeholder item for the clear entry and real
     * candidates start at 1; the same list is given to the candidate adapter as its data.
     */
    final private List<TextControllerInfo> relatedInfos = new LinkedList<>();
    private ScribeHand enterHand = null;
    //默认不是
    private boolean richTextSelected = false ;
    private ScribeHand outHand = null;
    /**
     * 0.5 is the scale used when a candidate has no hand yet.
     */
    private float outHandScale = 0.5F;
    private float enterHandScale = .5F;

    /**
     * The scribes list is cast to Serializable, so at runtime it must be a serializable List
     * implementation or the cast throws; onCreate reads these three keys back.
     */
    public static TransitionAnimFragment newInstance(List<Scribe> scribes, int selectedItemId, TextControllerInfo selectedInfo) {
        Bundle args = new Bundle();
        args.putSerializable("scribe", (Serializable) scribes);
        args.putSerializable("curSelInfo", selectedInfo);
        args.putInt("curSelectItemId", selectedItemId);
        TransitionAnimFragment fragment = new TransitionAnimFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Swaps the grid's data to the tab's presets and re-highlights the type stored for that tab,
     * so switching tabs shows the current candidate's choice; does nothing before the grid adapter
     * exists.
     */
    @OnClick({R.id.rb_enter_ani, R.id.rb_out_ani})
    public void AniTypeClick(View v) {
        switch (v.getId()) {
            case R.id.rb_enter_ani:
                if (animAdapter != null) {
                    if(richTextSelected){
                        animAdapter.setNewData(enterRichAnimList);
                    }else {
                        animAdapter.setNewData(enterAnimList);
                    }
                    animAdapter.setSelectedType(enterAniType);
                }
                break;
            case R.id.rb_out_ani:
                if (animAdapter != null) {
                    animAdapter.setNewData(outAnimList);
                    animAdapter.setSelectedType(outAniType);
                }
                break;

        }
    }


    /**
     * Asks for confirmation before removing every exit-animation link between the candidates and
     * the selected item.
     */
    private void showClearAllDialog() {
        CommonDialog confirmDialog = new CommonDialog(getContext());
        confirmDialog.setMessage("是否清除全部关联动画？")
                .setPositiveText("是")
                .setnegativeText("否")
                .setPositiveClick(new CommonDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositive(View v) {

                        // Only exit state is reset; entrance types already stored on candidates
                        // are left as they are.
                        outAniType = -1;
                        if (rbEnterAni.isChecked() && animAdapter != null) {
                            animAdapter.setNewData(richTextSelected ? enterRichAnimList : enterAnimList);
                        } else if (rbOutAni.isChecked() && animAdapter != null) {
                            animAdapter.setSelectedType(outAniType);
                        }
                        // 清空前置关联动画uuid列表
                        selectedInfo.getAnimateParam().setPreRelateAniUuidList(new ArrayList<String>());
                        // 移除联动动画的下一个关联动画uuid
                        for (int i = 0; i < relatedInfos.size(); i++) {
                            // Items without an AnimateParam, which may include the placeholder at
                            // index 0, are skipped.
                            if (relatedInfos.get(i).getAnimateParam() != null) {
                                relatedInfos.get(i).getAnimateParam().setNextRelateAniUuid("");
                                relatedInfos.get(i).getAnimateParam().setOutAniType(-1);
                            }
                        }
                        // Rebinding every tile hides the exit labels that were just cleared.
                        if (materialAdapter != null) {
                            materialAdapter.notifyDataSetChanged();
                        }
                    }
                }).show();

    }

    /**
     * Rebuilds the selected item's pre-related uuid list from the candidates whose next-related
     * uuid equals the selected item's uuid; for example candidates A (linked to S) and B
     * (unlinked) with S selected yield [A's uuid]. The existing list is cleared and refilled, or a
     * new one is made if it was null. With no candidates the stored list is left unchanged.
     */
    public void rebuildPreRelateUuids() {
        if (relatedInfos.size() > 0) {
            ArrayList<String> preRelateUuidList = selectedInfo.getAnimateParam().getPreRelateAniUuidList();
            if (preRelateUuidList == null) {
                preRelateUuidList = new ArrayList<>();
            }
            preRelateUuidList.clear();

            for (int k = 0; k < relatedInfos.size(); k++) {
                if (relatedInfos.get(k) == null || relatedInfos.get(k).getAnimateParam() == null) {
                    continue;
                }
                // Assumes the selected item has a non-null uuid, since equals is called on it.
                if (selectedInfo.getAnimateParam().getUuid().equals(relatedInfos.get(k).getAnimateParam().getNextRelateAniUuid())) {
                    if (preRelateUuidList == null) {
                        preRelateUuidList = new ArrayList<>();
                    }
                    preRelateUuidList.add(relatedInfos.get(k).getAnimateParam().getUuid());
                }
            }
            selectedInfo.getAnimateParam().setPreRelateAniUuidList(preRelateUuidList);
        }
    }


    /**
     * Call before the user opens the move-position dialog, or that dialog receives zero sizes.
     */
    public void setCanvasSize(int canvasWidth, int canvasHeight, int canvasPadding) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.canvasPadding = canvasPadding;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_transition_anim;
    }

    /**
     * The selected item must be passed non-null, because onViewCreated reads its parent id, child
     * id and uuid without a check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            scribes = (List<Scribe>) getArguments().getSerializable("scribe");
            selectedInfo = (TextControllerInfo) getArguments().getSerializable("curSelInfo");
            selectedItemId = getArguments().getInt("curSelectItemId", 0);

        }


    }


    /**
     * Drops the grid adapter reference when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animAdapter != null) {
            animAdapter = null;
        }
    }

    /**
     * Order matters: candidates are collected first, then the candidate list preselects index 1,
     * then the state fields are loaded from that candidate, and only then is the grid built with
     * the exit presets and the loaded exit type highlighted.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化动画列表
        outAnimList = ScribeAnimationPresets.getExitAnimations();
        enterAnimList = ScribeAnimationPresets.getEntranceAnimations(false);
        enterRichAnimList = ScribeAnimationPresets.getEntranceAnimations(true);
        if (scribes != null && scribes.size() > 0 ) {
            // The returned pair is an inclusive range of scene indexes, index 0 first and index 1
            // last, which is why the loop uses <=.
            final int[] scribeHeadTail = ScribeUtils.searchHeadAndTail(selectedItemId, scribes);
            for (int i = scribeHeadTail[0]; i <= scribeHeadTail[1]; i++) {
                final ArrayList<TextControllerInfo> textInfos = scribes.get(i).getTextInfos();
                for (int j = 0; j < textInfos.size(); j++) {
                    final TextControllerInfo info = textInfos.get(j);
                    // parentId is overwritten with the scene index so that the position check
                    // below compares scene indexes with the selected item's parentId.
                    info.setParentId(i);
                    // Rich-text titles can never be candidates.
                    if (info.isRichTextController() && ShotImageTextStyle.Type.TITLE.equals(info.getTextStyle().getType())) {
                        continue;
                    }
                    // Only items strictly before the selected item qualify: with the selected item
                    // at scene 2, child 1, the item at (2,0) is kept and (2,1) ends that scene's
                    // scan. break leaves only the inner loop, so each later scene still runs until
                    // its first non-title item.
                    if (info.getParentId() > selectedInfo.getParentId() || (info.getParentId() == selectedInfo.getParentId() && info.getChildId() >= selectedInfo.getChildId())) {
                        break;
                    }
                    final String nextRelateAniUuid = info.getAnimateParam().getNextRelateAniUuid();
                    // An item qualifies if it has no link yet or is already linked to the selected
                    // item; items linked to another item are left out.
                    if (TextUtils.isEmpty(nextRelateAniUuid)) {
                        final String uuid = info.getAnimateParam().getUuid();
                        relatedInfos.add(info);
                    } else if (!TextUtils.isEmpty(nextRelateAniUuid) && nextRelateAniUuid.equals(selectedInfo.getAnimateParam().getUuid())) {
                        relatedInfos.add(info);
                    }
                }
            }

        }
        // With no candidates the empty view shows, no candidate adapter is created and curInfo
        // stays null.
        if (relatedInfos.size() <= 0) {
            // 只有一个文本或联动动画选项均在一起，没有关联动画可选择
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
            // The placeholder takes index 0 for the clear entry, so the first real candidate, now
            // at index 1, is preselected.
            relatedInfos.add(0, new TextControllerInfo(-1));
            materialAdapter = new TransitionImageAdapter(relatedInfos);

            rvMaterials.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            rvMaterials.setAdapter(materialAdapter);
            curInfo = relatedInfos.get(1);
            materialAdapter.setPosition(1);
            materialAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The highlight moves even when the clear entry is tapped.
                    materialAdapter.setPosition(position);
                    if (selectedInfo != null) {
                        if (position == 0) {
                            // 清除动画
                            showClearAllDialog();
                        } else {
                            curInfo = materialAdapter.getItem(position);
                            if (curInfo != null) {
                                // Set before the entrance list is swapped so a rich text candidate
                                // gets the rich presets.
                                richTextSelected = curInfo.isRichTextController() ;
                                if (rbEnterAni.isChecked()){
                                    if(animAdapter != null) {
                                        animAdapter.setNewData(richTextSelected?enterRichAnimList:enterAnimList);
                                    }
                                }
                                // Loads the tapped candidate's stored types, hands and scales into
                                // the fields so tab switches and the hand dialog use them; scale
                                // falls back to 0.5 with no hand.
                                AnimateParam animateParam = curInfo.getAnimateParam();
                                outAniType = animateParam.getOutAniType();
                                enterAniType = animateParam.getScribeAniType();
                                enterHand = animateParam.getScribeEnterHand();
                                enterHandScale = enterHand != null ? enterHand.getScale() : .5F;
                                outHand = animateParam.getScribeOutHand();
                                outHandScale = outHand != null ? outHand.getScale() : 0.5F;
                                richTextSelected = curInfo.isRichTextController() ;
                                if (rbOutAni.isChecked()){
                                    // animAdapter is assigned later in onViewCreated, before any
                                    // click can reach this listener.
                                    animAdapter.setSelectedType(outAniType);
                                }else {
                                    animAdapter.setSelectedType(enterAniType);
                                }
                            }
                        }
                    }
                }
            });
        }

        // Unlike the click handler, a missing hand keeps the field's current scale rather than
        // resetting it.
        if (curInfo != null) {
            enterAniType = curInfo.getAnimateParam().getScribeAniType();
            outAniType = curInfo.getAnimateParam().getOutAniType();
            enterHand = curInfo.getAnimateParam().getScribeEnterHand();
            if(enterHand != null){
                enterHandScale = enterHand.getScale();
            }
            outHand = curInfo.getAnimateParam().getScribeOutHand();
            if(outHand != null){
                outHandScale = outHand.getScale();
            }
            richTextSelected = curInfo.isRichTextController() ;

        }
        // The grid always starts on the exit presets.
        animAdapter = new ScribeAnimationAdapter(outAnimList, outAniType);

        rvAnimation.setAdapter(animAdapter);
        rvAnimation.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        animAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ScribeAnimation animation = animAdapter.getItem(position);
                if (animation != null && curInfo != null) {

                    // Choosing an exit type links curInfo to the selected item by its uuid, and -1
                    // unlinks it with an empty string; the selected item's own pre-related list is
                    // not changed here, and rebuildPreRelateUuids derives it from these links.
                    if (rbOutAni.isChecked()) {
                        outAniType = animation.getType();
                        animAdapter.setSelectedType(outAniType);
                        curInfo.getAnimateParam().setOutAniType(outAniType);
                        // 添加联动动画的下一个关联动画uuid
                        if (outAniType != -1) {
                            curInfo.getAnimateParam().setNextRelateAniUuid(selectedInfo.getAnimateParam().getUuid());
                        } else {
                            curInfo.getAnimateParam().setNextRelateAniUuid("");
                        }
                        if (materialAdapter != null) {
                            // Redraws only the highlighted tile so its exit label matches the new
                            // type.
                            materialAdapter.notifyItemChanged(materialAdapter.getPosition());
                        }
                    } else if (rbEnterAni.isChecked()) {
                        enterAniType = animation.getType();
                        animAdapter.setSelectedType(enterAniType);
                        curInfo.getAnimateParam().setScribeAniType(enterAniType);
                    }
                }
            }
        });
        animAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (curInfo == null) {
                    return;
                }
                if(rbEnterAni.isChecked() && enterAniType == 26){
                    EventBus.getDefault().post((new NotifyEvent(576).put("showController",false).put("parentId",curInfo.getParentId()).put("childId",curInfo.getChildId()) ));
                    SelectMoveAniPositionDlg locationDlg = new SelectMoveAniPositionDlg();
                    locationDlg.showMoveDialog(getChildFragmentManager(),curInfo,canvasWidth,canvasHeight,canvasPadding);

                }else {
                    ScribeHandDlg dlg = new ScribeHandDlg();
                    dlg.showDialog(getChildFragmentManager(), "ScribeHandDlg", rbOutAni.isChecked()?outHand:enterHand, new ScribeHandDlg.ScribeHandSelectListener() {
                        @Override
                        public void onHandSelected(ScribeHand scribeHand) {
                            // If neither tab is checked, the event is posted with a null hand and
                            // a 0.5 scale.
                            ScribeHand handShow = null;
                            float uiScale = 0.5f ;
                            if(rbOutAni.isChecked()){
                                outHand = scribeHand;
                                curInfo.getAnimateParam().setScribeOutHand(outHand) ;
                                handShow = outHand;
                                // The newly picked hand takes the scale already remembered for
                                // this tab, so an earlier scale choice carries over.
                                handShow.setScale(outHandScale);
                                uiScale = outHandScale;
                            }else if(rbEnterAni.isChecked()){
                                enterHand = scribeHand;
                                curInfo.getAnimateParam().setScribeEnterHand(enterHand) ;
                                handShow = enterHand;
                                handShow.setScale(enterHandScale);
                                uiScale = enterHandScale;

                            }

                            //发送消息
                            EventBus.getDefault().post((new NotifyEvent(581).put("imgVisible",true).put("scribeHand",handShow).put("scribeHandScale",uiScale) ));

                        }

                        @Override
                        public void setScale(float scale) {
                            ScribeHand handShow = null;
                            if(rbOutAni.isChecked()){
                                outHandScale = scale;
                                if(outHand == null){
                                    outHand = new ScribeHand();
                                    outHand.setId("-2");
                                }
                                outHand.setScale(scale);
                                handShow = outHand;
                            }else if(rbEnterAni.isChecked()){
                                enterHandScale = scale;
                                if(enterHand == null){
                                    enterHand = new ScribeHand();
                                    enterHand.setId("-2");
                                }
                                enterHand.setScale(scale);
                                handShow = enterHand;
                            }
                            //发送消息
                            EventBus.getDefault().post((new NotifyEvent(581).put("imgVisible",true).put("scribeHand",handShow).put("scribeHandScale",scale) ));

                        }
                    });
                }


            }
        });

        // Without this registration the child-click listener above would never fire.
        animAdapter.addChildClickViewIds(R.id.iv_change_hand);
    }


    /**
     * Draws each candidate as a thumbnail tile with its exit-animation label; the tile at
     * selectedPosition is highlighted and position 0 shows the clear label.
     */
    private static class TransitionImageAdapter extends BaseQuickAdapter<TextControllerInfo, BaseViewHolder> {
        private int selectedPosition;

        TransitionImageAdapter(List<TextControllerInfo> data) {
            super(R.layout.item_transition_ani_select_image, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, TextControllerInfo item) {
            ImageView ivImg = holder.getView(R.id.iv_simple);
            LinearLayout llTitle = holder.getView(R.id.ll_title);
            TextView tvOutAni = holder.getView(R.id.tv_out_ani);
            TextView tvClearAni = holder.getView(R.id.tv_clear_ani);
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) ivImg.getLayoutParams();
            // The thumbnail is a 52dp square, while its padding and the tile's right margin are 40
            // raw pixels.
            mp.width = DensityUtils.dp2px(52.0F);
            mp.height = mp.width;
            ivImg.setLayoutParams(mp);
            ivImg.setPadding(40, 40, 40, 40);
            ViewGroup.MarginLayoutParams itemMp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            itemMp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemMp.setMargins(0, 0, 40, 0);
            holder.itemView.setLayoutParams(itemMp);
            if (holder.getAdapterPosition() == 0) {
                tvClearAni.setVisibility(View.VISIBLE);
            } else {
                tvClearAni.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the label's space, so tiles with and without an
            // exit type stay aligned.
            if (item.getAnimateParam() != null && item.getAnimateParam().getOutAniType() != -1) {
                llTitle.setVisibility(View.VISIBLE);
                tvOutAni.setText(ScribeAnimationPresets.getExitName(item.getAnimateParam().getOutAniType()));
            } else {
                llTitle.setVisibility(View.INVISIBLE);
            }
            // Disk caching is off, so a thumbnail is decoded from its path again unless Glide's
            // memory cache still holds it.
            final DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.NONE;
            final RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(diskCacheStrategy);
            RequestBuilder<Drawable> request = Glide.with(getContext())
                    .load(item.getBitmapPath());
            request.apply(requestOptions);
            request.into(ivImg);
            if (holder.getAdapterPosition() == selectedPosition) {
                ivImg.setBackground(getContext().getResources().getDrawable(R.drawable.btn_red_no_radius_select));
            } else {
                // Unselected tiles get a translucent grey background.
                ivImg.setBackgroundColor(0x4FD8D8D8);
            }
        }

        public int getPosition() {
            return selectedPosition;
        }

        /**
         * Rebinds every tile because both the old and the new highlighted tile must be redrawn.
         */
        public void setPosition(int position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }
}
