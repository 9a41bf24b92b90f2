/*
 * Bottom-sheet dialog where the user picks a text-appearance animation template for the whole
 * video held by AVFileEditor, and an animation type for each text within that template.
 * onViewCreated reads the stored template and lists every shot image except the first in one
 * RecyclerView. It lists the template's animation types in the other, and tapping a text rebinds
 * the type list to that image. Choices are written straight into extras on the AV and on each
 * ShotImage. The templateChanged flag is set by either kind of change and makes onDismiss post a
 * NotifyEvent with code 295.
 */
package com.syriRa.VCore.activity.edit.text_video;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.model.ShotImage;
import com.android.anima.model.TxtAppearTemplate;
import com.android.anima.model.TxtAppearType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.fragment.BaseBottomSheetDialogFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.ScreenUtils2;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 文字出現動畫的編輯對話框
 */
public class TxtAniEditDlg extends BaseBottomSheetDialogFragment {

    /**
     * Filled in by TxtAniEditDlg_ViewBinding from the layout and set back to null when it unbinds.
     */
    @BindView(R.id.rv_txts)
    RecyclerView rvTxts;
    @BindView(R.id.rv_ani)
    RecyclerView rvAni;
    @BindView(R.id.tv_select_template)
    TextView tv_select_template;

    /**
     * shotAdapter lists the texts and aniAdapter the animation types; both are created only in
     * onViewCreated, so they stay null if the dialog closes there because no AV is loaded.
     */
    ShotImageAdapter shotAdapter;
    TxtAppearAdapter aniAdapter;

    /**
     * Set by a template switch or by tapping any animation type, even the one already selected;
     * read only in onDismiss.
     */
    private boolean templateChanged = false;
    /**
     * Template id as stored under key_shot_txt_appear_template; never empty after onViewCreated,
     * since an empty value falls back to the first TEMPLATE_TYPE entry.
     */
    private String currentTemplate;

    /**
     * 对话框消失时，若有改动则发出通知
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The event is posted after super.onDismiss and only if templateChanged, so closing
        // without edits posts nothing.
        if (templateChanged) {
            EventBus.getDefault().post(new NotifyEvent(295));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            // Fixes the sheet at 60% of the screen height, e.g. a screen 2000 high gives a sheet
            // 1200 high.
            bottomSheet.getLayoutParams().height = (int) (ScreenUtils2.getScreenHeight() * 0.6f);
        }

        View view = getView();
        // Posted so it runs after layout, when the measured height is known; using that height as
        // the peek height makes the collapsed sheet show the whole content.
        view.post(() -> {
            View parent = (View) view.getParent();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
            behavior.setPeekHeight(view.getMeasuredHeight());
        });
    }

    @OnClick(R.id.tv_select_template)
    public void onViewClicked(View view) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title("选择动画模板");
        builder.items(TxtAppearTemplate.TEMPLATE_NAME);
        // The list is preselected at the current template's index; TEMPLATE_NAME and TEMPLATE_TYPE
        // are read with the same index, so the two arrays must stay in the same order.
        builder.itemsCallbackSingleChoice(TxtAppearTemplate.getTypeIndex(currentTemplate), new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                String newTemplate = TxtAppearTemplate.TEMPLATE_TYPE[which];
                // Picking the template already in use changes nothing and shows no toast.
                if (!currentTemplate.equals(newTemplate)) {
                    templateChanged = true;
                    currentTemplate = newTemplate;

                    // Stored on the AV at once, so dismissing the dialog afterwards does not undo
                    // it.
                    AVFileEditor.getInstance().getAv().putExtra("key_shot_txt_appear_template", currentTemplate);

                    // 模板变换了，更改动画列表
                    if (aniAdapter != null) {
                        aniAdapter.setNewData(Arrays.asList(TxtAppearType.getAllTypeOfTemplate(currentTemplate)));
                        //模板变换了，改变选中的动画为默认(选中项置为 TxtAppearType.DEFAULT_UNSET)
                        for (ShotImage shotImage : shotAdapter.getData()) {
                            shotImage.putExtra("key_shot_txt_appear_type", TxtAppearType.DEFAULT_UNSET.typeId);
                        }
                        // refresh must run after the reset loop: it re-reads the bound image's
                        // stored type, now DEFAULT_UNSET, and recomputes the default label under
                        // the new template.
                        aniAdapter.refresh();
                    }

                    // Looks the name up again through getTypeIndex instead of using which; both
                    // give the same entry while the arrays are aligned.
                    tv_select_template.setText(TxtAppearTemplate.TEMPLATE_NAME[TxtAppearTemplate.getTypeIndex(currentTemplate)]);

                    // Indexes 3 and 4 get the short toast without the hint about editing each
                    // text's animation; every other index gets the longer hint.
                    if (which == 3 || which == 4) {
                        ToastUtils2.showLong("已切换到" + TxtAppearTemplate.TEMPLATE_NAME[which]);
                    } else {
                        ToastUtils2.showLong("已切换到" + TxtAppearTemplate.TEMPLATE_NAME[which] + "，您可以继续更改当前模板下任一段文字的出现动画哦");
                    }
                }
                return false;
            }
        });
        builder.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an AV there is nothing to edit, so the dialog closes before any view is set up.
        if (AVFileEditor.getInstance().getAv() == null) {
            dismissAllowingStateLoss();
            return;
        }

        currentTemplate = AVFileEditor.getInstance().getAv().getExtra("key_shot_txt_appear_template");
        if (TextUtils.isEmpty(currentTemplate)) {
            currentTemplate = TxtAppearTemplate.TEMPLATE_TYPE[0];
        }

        tv_select_template.setText(TxtAppearTemplate.TEMPLATE_NAME[TxtAppearTemplate.getTypeIndex(currentTemplate)]);
        rvTxts.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAni.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAni.setNestedScrollingEnabled(true);
        shotAdapter = new ShotImageAdapter();
        aniAdapter = new TxtAppearAdapter();

        List<ShotImage> shotImgList = AVFileEditor.getInstance().getAv().getShotImages();
        // The first shot image is skipped, so adapter position p maps to shot image p+1; with one
        // image or none, both lists are left without an adapter.
        if (shotImgList != null && shotImgList.size() > 1) {
            shotAdapter.addData(shotImgList.subList(1, shotImgList.size()));
            // The first listed text starts selected and the type list is bound to it, so the
            // dialog opens on that text's animation.
            shotAdapter.setSelectIndex(0);
            shotAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    shotAdapter.setSelectIndex(position);
                    // The adapter position, not the shot list index, is what getDefaultTemplate
                    // later receives as the text's position.
                    aniAdapter.bindImage(shotAdapter.getItem(position), position);
                }
            });

            aniAdapter.addData(Arrays.asList(TxtAppearType.getAllTypeOfTemplate(currentTemplate)));
            aniAdapter.bindImage(shotAdapter.getItem(0), 0);
            rvTxts.setAdapter(shotAdapter);
            rvAni.setAdapter(aniAdapter);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_txt_ani_edit;
    }

    /**
     * Lists the text of each shot image and highlights the row whose adapter position equals
     * selectIndex.
     */
    class ShotImageAdapter extends BaseQuickAdapter<ShotImage, BaseViewHolder> {
        private int selectIndex = 0;

        public ShotImageAdapter() {
            super(R.layout.item_select_txt);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShotImage item) {
            TextView textView = helper.getView(R.id.tv_title);
            textView.setText(item.getPhotoDesc());
            textView.setSelected(selectIndex == helper.getAdapterPosition());
        }

        /**
         * Redraws every row, which clears the old highlight and draws the new one.
         */
        public void setSelectIndex(int which) {
            selectIndex = which;
            notifyDataSetChanged();
        }
    }

    /**
     * Lists the animation types of currentTemplate for one bound ShotImage; selectedType mirrors
     * that image's stored type id, and defaultType is the template default for the bound position,
     * used only to label the DEFAULT_UNSET row.
     */
    class TxtAppearAdapter extends BaseQuickAdapter<TxtAppearType, BaseViewHolder> {
        private ShotImage shotImage;
        private TxtAppearType selectedType = null;
        private TxtAppearType defaultType = null;
        private int position;

        public TxtAppearAdapter() {
            super(R.layout.item_select_txt);

            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A tap writes the type id onto the bound image at once; with no image bound,
                    // the highlight still moves but nothing is stored.
                    selectedType = getItem(position);
                    if (shotImage != null) {
                        shotImage.putExtra("key_shot_txt_appear_type", selectedType.typeId);
                    }
                    templateChanged = true;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, TxtAppearType item) {
            TextView textView = helper.getView(R.id.tv_title);
            textView.setText(item.typeName);
            // The DEFAULT_UNSET row names the type it resolves to, e.g. 默认(X) when the default is
            // X; with no default known it keeps its plain typeName.
            if (item == TxtAppearType.DEFAULT_UNSET) {
                if (defaultType != null) {
                    textView.setText("默认" + "(" + defaultType.typeName + ")");
                }
            }

            // Compared by reference, so the highlight shows only when getType returned the same
            // instance that is in the list.
            textView.setSelected(selectedType == item);
        }

        /**
         * Re-reads state for the image and position already bound; does nothing before bindImage
         * has run.
         */
        public void refresh() {
            if (shotImage != null) {
                defaultType = TxtAppearTemplate.getDefaultTemplate(position, currentTemplate);
                selectedType = TxtAppearType.getType(shotImage.getExtra("key_shot_txt_appear_type"));
                notifyDataSetChanged();
            }
        }

        /**
         * Switches the list to another text: keeps it with its position, recomputes that
         * position's default under currentTemplate and highlights its stored type.
         */
        public void bindImage(ShotImage shotImage, int position) {
            this.shotImage = shotImage;
            this.position = position;
            this.defaultType = TxtAppearTemplate.getDefaultTemplate(position, currentTemplate);
            this.selectedType = TxtAppearType.getType(shotImage.getExtra("key_shot_txt_appear_type"));
            notifyDataSetChanged();
        }
    }
}
