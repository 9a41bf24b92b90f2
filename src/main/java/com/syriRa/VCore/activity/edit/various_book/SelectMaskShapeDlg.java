/*
 * Shows a dialog with a slider for the mask's transparency and a horizontal list of mask shapes
 * loaded from the API. showDialog stores the starting alpha and mode, and onViewCreated turns the
 * alpha into slider progress. Every slider change posts a NotifyEvent with the new alpha to the
 * default EventBus. The shape list is requested once, and the result is shown only if the view
 * still exists. Selecting a shape resets the slider to 0, which in turn posts an alpha of 1.0.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.MaskShapeAdapter;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.MaskShape;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.net.RxSchedulers;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectMaskShapeDlg extends BaseDialogFragment {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;


    @BindView(R.id.rvMaskShape)
    RecyclerView rvMaskShape;
    @BindView(R.id.tv_sb_txt)
    TextView tvSbTxt;
    @BindView(R.id.rl_seek_bar)
    RelativeLayout rlSeekBar;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * The default of 1.0 puts the slider at 0 when showDialog is not used.
     */
    private float maskAlpha = 1.0f;
    private int mode;
    /**
     * null means the shapes have not been requested. An empty list means a request is running or
     * has finished, which stops a second request.
     */
    List<MaskShape> maskShapes;



    @Override
    public int getLayoutId() {
        return R.layout.dlg_select_mask_shap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens after the base class returns the view, so the @BindView fields are
        // usable from onViewCreated onward.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The empty list is assigned before the request starts, so calls made while it is in flight do
     * not start another.
     */
    private void loadMaskShapes(){
        rvMaskShape.setVisibility(View.VISIBLE);
        if (maskShapes == null){
            maskShapes = new ArrayList<>();
            ApiClient.getInstance().getApiServiceInstance().listNoteStyles("textscene",
                    "dsList", 1).compose(RxSchedulers.<ListResult<MaskShape>>getSchedulerTransformer())
                    .subscribe(new ResultObserver2<ListResult<MaskShape>>() {
                @Override
                public void onResult(ListResult<MaskShape> maskShapeListResult) {
                    if (rvMaskShape == null) {
                        // The view is gone; let the next view request the shapes again.
                        maskShapes = null;
                        return;
                    }
                    maskShapes = maskShapeListResult.list;
                    // The dialog's mode is passed to the adapter, so the same list can serve
                    // different callers.
                    MaskShapeAdapter adapter = new MaskShapeAdapter(getActivity(), mode);
                    adapter.addData(maskShapes);
                    rvMaskShape.setAdapter(adapter);
                    rvMaskShape.setLayoutManager(new LinearLayoutManager(getContext(),
                            LinearLayoutManager.HORIZONTAL, false));
                    adapter.setOnSelectListener(new MaskShapeAdapter.OnSelectListener() {
                        @Override
                        public void onSelected() {
                            // This resets progress to 0. Because the slider listener does not
                            // check fromUser, the reset also posts an alpha of 1.0.
                            sbProgress.setProgress(0);
                        }
                    });
                }
            });
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Progress is the inverse of alpha in percent: an alpha of 0.75 gives 25. It is set before
        // the listener is attached, so the initial value posts no event.
        sbProgress.setProgress((int) ((1 - maskAlpha) * 100));
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Unlike the animation dialog, this runs for changes made in code as well as
                    // for user drags.
                    tvSbTxt.setVisibility(View.VISIBLE);
                    int thumb_x = seekBar.getThumb().getBounds().centerX();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvSbTxt.getLayoutParams();
                    layoutParams.leftMargin = thumb_x - DensityUtils.dp2px(5);
                    tvSbTxt.setLayoutParams(layoutParams);
                    tvSbTxt.setText(progress + "%");
                // Event 342 carries alpha as (100 - progress)/100: progress 25 sends 0.75 and
                // progress 0 sends 1.0.
                EventBus.getDefault().post(new NotifyEvent(342)
                        .put("music_effect_mask_alpha",  (100 - progress)/ 100f));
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
                dismissAllowingStateLoss();
            }
        });

        loadMaskShapes();
    }

    /**
     * Stores the starting alpha and mode before showing, so onViewCreated and the adapter see
     * them.
     */
    public void showDialog(FragmentManager manager,
                           String tag, float maskAlpha, int mode) {
        this.maskAlpha = maskAlpha;
        this.mode = mode;
        super.show(manager, tag);
    }
}
