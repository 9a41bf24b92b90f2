/*
 * Bottom dialog for choosing the top video's mask shape and its opacity. showDialog stores the
 * starting opacity and selected shape id before showing. onViewCreated then sets the slider and
 * starts loading shapes. The slider shows transparency as a percentage and posts opacity as event
 * 342 on every change. The shape list is a local "无" entry followed by the server's
 * "textscene"/"dsList" results, shown in a horizontal MaskShapeAdapter, which posts the shape
 * events itself.
 */
package com.syriRa.VCore.activity.edit.video_story.select_mask;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.MaskShape;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.RxSchedulers;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectTopVideoMaskShapeDlg extends BaseDialogFragment {

    @BindView(R.id.tv_sb_txt)
    TextView tvSbTxt;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.rvMaskShape)
    RecyclerView rvMaskShape;
    Unbinder unbinder;
    /**
     * Built once per dialog instance; index 0 is always the local "无" entry with id "-1".
     */
    List<MaskShape> shapes;
    /**
     * Opacity from 0 to 1 given to showDialog; the slider shows its complement as a percentage.
     */
    private float alpha = 1.0f;
    private int selectedId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With an alpha of 0.75, the progress becomes 25. It is set before the listener is
        // attached, so opening the dialog posts no 342 event.
        sbProgress.setProgress((int) ((1.0f - alpha) * 100));
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvSbTxt.setVisibility(View.VISIBLE);
                //更新提示的位置
                Rect seekBarRect = seekBar.getThumb().getBounds();
                int seekBarX = seekBarRect.centerX();
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) tvSbTxt.getLayoutParams();
                int pix = DensityUtils.dp2px(5);
                // The label's left margin follows the thumb centre minus 5dp so the percentage
                // text tracks the thumb.
                layoutParam.leftMargin = seekBarX - pix;
                tvSbTxt.setLayoutParams(layoutParam);
                //更新进度
                tvSbTxt.setText(progress + "%");
                //当前透明度
                EventBus.getDefault().post(new NotifyEvent(342).put("music_effect_mask_alpha", (100 - progress) / 100.0f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvSbTxt.setVisibility(View.INVISIBLE);
            }
        });


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the dialog close even after the host's state has
                // been saved, where dismiss would throw.
                dismissAllowingStateLoss();
            }
        });

        loadShapes();
    }

    private void loadShapes() {
        rvMaskShape.setVisibility(View.VISIBLE);
        if (shapes == null) {
            shapes = new ArrayList<>();

            MaskShape shape = new MaskShape();
            shape.setId("-1");
            shape.setName("无");
            shapes.add(shape);
            ApiClient.getInstance().getApiServiceInstance()
                    .getMaskShapeList("textscene", "dsList", 1)
                    .compose(RxSchedulers.<ListResult<MaskShape>>getSchedulerTransformer())
                    .subscribe(new ResultObserver2<ListResult<MaskShape>>() {
                        @Override
                        public void onResult(ListResult<MaskShape> result) {
                            // Server shapes are appended after the "无" entry, keeping it first.
                            shapes.addAll(result.list);
                            // The response can arrive after onDestroyView has unbound the views;
                            // the field is then null and no adapter is built.
                            if (rvMaskShape == null) {
                                return;
                            }
                            // selectedId is a shape id such as -1, which the adapter matches
                            // against item ids to highlight the current shape.
                            BaseQuickAdapter<MaskShape, BaseViewHolder> adapter = new MaskShapeAdapter(getActivity(), selectedId);
                            adapter.addData(shapes);
                            rvMaskShape.setAdapter(adapter);
                            rvMaskShape.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

                        }
                    });
        }
    }

    /**
     * Call this instead of show so alpha and selectedId are in place before onViewCreated reads
     * them.
     */
    public void showDialog(FragmentManager supportFragmentManager, final String tag, final float alpha, final int selectedId) {
        this.alpha = alpha;
        this.selectedId = selectedId;
        super.show(supportFragmentManager, tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_select_top_video_mask_shap;
    }
}
