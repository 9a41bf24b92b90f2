/*
 * Shows a dialog for styling handwritten text with two tabs: a horizontal strip of particle
 * effects, and an arrangement panel with six alignment icons plus line and letter spacing sliders.
 * A caller opens it through showWithCallback, which stores the starting particle key and a
 * TextStyleListener. onViewCreated then fills the strip, restores alignment and spacing from that
 * listener, and only then wires the sliders. Alignment clicks and slider moves go straight to the
 * listener, while a particle pick is broadcast on the EventBus instead. ParticleAdapter keeps the
 * chosen key and redraws every row to move the highlight.
 */
package com.syriRa.VCore.activity.hand_write;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.hand_write.state.StringPair;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.DensityUtils;

import org.greenrobot.eventbus.EventBus;

public class SelectParticleFragment extends BaseDialogFragment {
    /**
     * SelectParticleFragment_ViewBinding fills these fields and nulls them again in its unbind.
     */
    @BindView(R.id.iv_align_left_click)
    AppCompatImageView ivAlignLeftClick;
    @BindView(R.id.iv_center_alignment_click)
    AppCompatImageView ivCenterAlignmentClick;
    @BindView(R.id.iv_right_alignment_click)
    AppCompatImageView ivRightAlignmentClick;
    @BindView(R.id.iv_top_alignment_click)
    AppCompatImageView ivTopAlignmentClick;
    @BindView(R.id.iv_align_center_click)
    AppCompatImageView ivAlignCenterClick;
    @BindView(R.id.iv_align_bottom_click)
    AppCompatImageView ivAlignBottomClick;
    @BindView(R.id.ll_brush_particles_click)
    LinearLayout llBrushParticlesClick;
    @BindView(R.id.ll_arrangement_click)
    LinearLayout llArrangementClick;
    @BindView(R.id.tv_brush_particles)
    TextView tvBrushParticles;
    @BindView(R.id.v_brush_particles)
    View vBrushParticles;
    @BindView(R.id.tv_arrangement)
    TextView tvArrangement;
    @BindView(R.id.v_arrangement)
    View vArrangement;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    @BindView(R.id.ll_text_arrangement)
    LinearLayout llTextArrangement;
    @BindView(R.id.sb_line_spacing)
    SeekBar sbLineSpacing;
    @BindView(R.id.sb_word_spacing)
    SeekBar sbWordSpacing;

    /**
     * Every alignment and spacing action reads or writes through this listener, so it must be set
     * before the view is created.
     */
    private TextStyleListener callback;

    /**
     * Holds the one alignment icon currently marked selected, so selectAlignment can unmark it
     * when another is picked.
     */
    private AppCompatImageView selectedAlignView;
    /**
     * Key of the particle to highlight when the dialog opens. It may be null, which leaves no row
     * highlighted.
     */
    String particleType;
    ParticleAdapter adapter;

    /**
     * Rows are StringPair items whose key identifies the particle and whose label is the image to
     * show. The selection lives only in selectedParticleType, not in the items.
     */
    public class ParticleAdapter extends BaseQuickAdapter<StringPair, BaseViewHolder> {
        private String selectedParticleType = "";

        public ParticleAdapter(String particleType) {
            super(R.layout.item_scribe_hand);
            this.selectedParticleType = particleType;
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // When TimeLogger.checkThrottle2s() returns true the tap is ignored entirely,
                    // so neither the highlight nor the event changes.
                    if (TimeLogger.checkThrottle2s()) {
                        return;
                    }
                    selectedParticleType = getItem(position).getKey();
                    // A full refresh re-runs convert on every visible row, clearing the old
                    // highlight and drawing the new one. The choice then reaches listeners as a
                    // NotifyEvent with code 580 under key particleType.
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new NotifyEvent(580).put("particleType", selectedParticleType));
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, StringPair item) {
            ImageView ivHand = helper.getView(R.id.ivHand);
            LinearLayout llItem = helper.getView(R.id.llItem);

            // The null check covers a dialog opened with no particleType, in which case no row is
            // highlighted.
            if (selectedParticleType != null && selectedParticleType.equals(item.getKey())) {
                llItem.setBackground(getContext().getResources().getDrawable(R.drawable.btn_red_normal_select));
            } else {
                llItem.setBackground(null);
            }
            // Padding is reset first because row views are recycled: a holder that last showed the
            // "-1" entry would otherwise keep its 10dp inset.
            ivHand.setPadding(0, 0, 0, 0);
            if ("-1".equals(item.getKey())) {
                ivHand.setImageResource(R.mipmap.ic_none);
                ivHand.setPadding(DensityUtils.dp2px(10.0F), DensityUtils.dp2px(10.0F), DensityUtils.dp2px(10.0F), DensityUtils.dp2px(10.0F));
            } else {
                ImageLoader.loadImage(getContext(), item.getLabel(), ivHand);
            }
        }
    }

    @OnClick({R.id.close, R.id.iv_align_bottom_click, R.id.iv_align_center_click, R.id.iv_align_left_click, R.id.iv_center_alignment_click, R.id.iv_right_alignment_click, R.id.iv_top_alignment_click, R.id.ll_arrangement_click, R.id.ll_brush_particles_click})
    @SuppressLint("NonConstantResourceId")
    public void onViewClicked(View view) {
        // Alignment cases both move the selected icon and send a code to callback. The two tab
        // cases only swap which panel and which tab indicator are shown.
        switch (view.getId()) {
            case R.id.close:
                dismissAllowingStateLoss();
                break;
            case R.id.iv_align_bottom_click:
                selectAlignment(ivAlignBottomClick);
                // These codes match the switch in initData, so reopening the dialog reselects the
                // same icon. Note that iv_align_center_click sends 5 and iv_center_alignment_click
                // sends 2.
                callback.setAlignType(6);
                break;
            case R.id.iv_align_center_click:
                selectAlignment(ivAlignCenterClick);
                callback.setAlignType(5);
                break;
            case R.id.iv_align_left_click:
                selectAlignment(ivAlignLeftClick);
                callback.setAlignType(1);
                break;
            case R.id.iv_center_alignment_click:
                selectAlignment(ivCenterAlignmentClick);
                callback.setAlignType(2);
                break;
            case R.id.iv_right_alignment_click:
                selectAlignment(ivRightAlignmentClick);
                callback.setAlignType(3);
                break;
            case R.id.iv_top_alignment_click:
                selectAlignment(ivTopAlignmentClick);
                callback.setAlignType(4);
                break;
            case R.id.ll_arrangement_click:
                // The active tab gets the highlight text color and a visible indicator. The other
                // tab's indicator goes INVISIBLE, keeping its space, while the content panels swap
                // with GONE.
                tvArrangement.setTextColor(Color.parseColor("#F50D87"));
                vArrangement.setVisibility(View.VISIBLE);
                tvBrushParticles.setTextColor(getResources().getColor(R.color.white));
                vBrushParticles.setVisibility(View.INVISIBLE);
                llTextArrangement.setVisibility(View.VISIBLE);
                rv_content.setVisibility(View.GONE);
                break;
            case R.id.ll_brush_particles_click:
                tvBrushParticles.setTextColor(Color.parseColor("#F50D87"));
                vBrushParticles.setVisibility(View.VISIBLE);
                tvArrangement.setTextColor(getResources().getColor(R.color.white));
                vArrangement.setVisibility(View.INVISIBLE);
                llTextArrangement.setVisibility(View.GONE);
                rv_content.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (callback == null) {
            // Recreated by the system without showWithCallback, so there is nothing to report to.
            dismissAllowingStateLoss();
            return;
        }

        adapter = new ParticleAdapter(particleType);
        rv_content.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_content.setAdapter(adapter);

        // Key "-1" with no image is the no-particle entry that convert draws as ic_none. Since the
        // adapter already holds particleType, a matching row is highlighted as soon as it is
        // added.
        adapter.addData(new StringPair("-1", null));
        adapter.addData(new StringPair("1", "https://assets.example/9.11_shouxiezimu01.gif"));
        adapter.addData(new StringPair("2", "https://assets.example/9.11_shouxiezimu02.gif"));
        adapter.addData(new StringPair("3", "https://assets.example/9.11_shouxiezimu03.gif"));
        adapter.addData(new StringPair("4", "https://assets.example/9.11_shouxiezimu04.gif"));
        adapter.addData(new StringPair("5", "https://assets.example/9.11_shouxiezimu05.gif"));
        adapter.addData(new StringPair("6", "https://assets.example/9.11_shouxiezimu06.gif"));
        adapter.addData(new StringPair("7", "https://assets.example/9.11_shouxiezimu07.gif"));

        // This sets selectedAlignView before initData, because selectAlignment reads it. If
        // getAlignIndex returns anything outside 1 to 6, left alignment stays selected.
        ivAlignLeftClick.setSelected(true);
        selectedAlignView = ivAlignLeftClick;

        initData();
        // The listeners are attached after initData, so its setProgress calls do not echo the
        // stored values back into callback. After that, every progress change is forwarded,
        // whether it comes from the user or from code.
        sbLineSpacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                callback.setRowSpacePercent(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbWordSpacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                callback.setLetterSpacePercent(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * The precondition is that selectedAlignView is non-null. Passing the already selected view
     * leaves it selected.
     */
    public void selectAlignment(AppCompatImageView alignView) {
        selectedAlignView.setSelected(false);
        alignView.setSelected(true);
        selectedAlignView = alignView;
    }

    /**
     * Copies the listener's stored alignment and spacing into the controls. It needs callback set
     * and selectedAlignView seeded beforehand.
     */
    public void initData() {
        // align index: 1 left, 2 horizontal center, 3 right, 4 top, 5 vertical center, 6 bottom
        switch (callback.getAlignIndex()) {
            case 1:
                selectAlignment(ivAlignLeftClick);
                break;
            case 2:
                selectAlignment(ivCenterAlignmentClick);
                break;
            case 3:
                selectAlignment(ivRightAlignmentClick);
                break;
            case 4:
                selectAlignment(ivTopAlignmentClick);
                break;
            case 5:
                selectAlignment(ivAlignCenterClick);
                break;
            case 6:
                selectAlignment(ivAlignBottomClick);
                break;
        }
        // setProgress clamps to the seek bar's range, so a stored percent outside that range shows
        // as the nearest end.
        sbLineSpacing.setProgress(callback.getRowSpacePercent());
        sbWordSpacing.setProgress(callback.getLetterSpacePercent());
    }


    /**
     * Both values are stored after show is requested. onViewCreated reads them, and it dismisses
     * the dialog if callback is still null.
     */
    public void showWithCallback(FragmentManager manager, String tag, String particleType, TextStyleListener textStyleListener) {
        super.show(manager, tag);
        this.particleType = particleType;
        this.callback = textStyleListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hand_particle;
    }
}
