/*
 * Dialog for picking an effect by category and tuning its opacity. Categories come from
 * ApiClient.listParticularTags and fill a ViewPager with one tab per category; each page is a
 * SelectParticularItemFragment that receives the selected id. A seek bar maps 0–100 to an opacity
 * of 0–1 and posts every change as NotifyEvent 368, with a percentage label that follows the
 * thumb. Callers set the opacity, selected id and seek-bar visibility through the setters before
 * the view is created, since initView reads them only once.
 */
package com.syriRa.VCore.activity.particular;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.new_scene.ParticularRsp;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.view.StopScrollViewPager;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//选特效
public class SelectParticularDlg extends BaseDialogFragment {

    private ParticularPagerAdapter pagerAdapter;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.particle_xTabLayout)
    XTabLayout particleTabLayout;
    @BindView(R.id.particle_viewPager)
    StopScrollViewPager particleViewPager;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.tv_sb_txt)
    TextView tvSbTxt;
    @BindView(R.id.ll_particular_alpha)
    LinearLayout llParticularAlpha;

    /**
     * Opacity from 0 to 1; the seek bar shows it multiplied by 100, so the default of 1 starts the
     * bar at 100.
     */
    private float particularAlpha = 1;
    //特效列表
    private final List<ParticularRsp> particulars = new ArrayList<>();
    //当前选中的特效id（默认-1为无特效）
    private String selectedParticularId = "-1";
    //特效透明度seekbar可见状态
    private boolean alphaVisible = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_particluar;
    }

    private void initData() {
        ApiClient.listParticularTags()
                .subscribe(new ResultObserver2<ListResult<ParticularRsp>>() {
                    @Override
                    public void onResult(ListResult<ParticularRsp> result) {
                        super.onResult(result);
                        // A null or empty reply leaves the pager without pages.
                        if (result != null && result.list != null && result.list.size() > 0) {
                            particulars.addAll(result.list);
                            // The adapter now holds result.list itself, while particulars keeps
                            // its own copy of the entries.
                            pagerAdapter.setParticulars(result.list);
                        }
                    }
                });
    }

    private void initView() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        llParticularAlpha.setVisibility(alphaVisible ? View.VISIBLE : View.GONE);
        sbProgress.setProgress((int) (particularAlpha * 100));
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar pSeekBar, int pI, boolean pB) {
                tvSbTxt.setVisibility(View.VISIBLE);
                // The label's left margin becomes the thumb's center x minus 5dp, so the
                // percentage text lines up with the thumb while dragging.
                int thumbX = pSeekBar.getThumb().getBounds().centerX();
                LinearLayout.LayoutParams txtLayoutParam = (LinearLayout.LayoutParams) tvSbTxt.getLayoutParams();
                txtLayoutParam.leftMargin = thumbX - DensityUtils.dp2px(5);
                tvSbTxt.setLayoutParams(txtLayoutParam);
                tvSbTxt.setText(pI + "%");

                // For example, progress 35 becomes 0.35f and the label reads 35%.
                particularAlpha = ((float) pI) / 100;

                // The fromUser flag is ignored, so any progress change that happens after the
                // listener is attached is posted, not only user drags.
                EventBus.getDefault().post(new NotifyEvent(368)
                        .put("particularAlpha", particularAlpha));
            }

            @Override
            public void onStartTrackingTouch(SeekBar pSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar pSeekBar) {
                // INVISIBLE rather than GONE keeps the label's space, so the row does not shift
                // when the drag ends.
                tvSbTxt.setVisibility(View.INVISIBLE);
            }
        });

        // particulars is still empty at this point; pages appear only when initData's reply
        // arrives and calls setParticulars.
        pagerAdapter = new ParticularPagerAdapter(getChildFragmentManager(), particulars, selectedParticularId);
        particleViewPager.setAdapter(pagerAdapter);
        particleTabLayout.setupWithViewPager(particleViewPager);
    }

    public void setAlphaVisible(boolean pAlphaVisible) {
        alphaVisible = pAlphaVisible;
    }

    public void setParticularAlpha(float pParticularAlpha) {
        particularAlpha = pParticularAlpha;
    }

    public void setSelectedParticularId(String pSelectedParticularId) {
        selectedParticularId = pSelectedParticularId;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // initView must run first because the reply handler in initData uses pagerAdapter.
        initData();
    }
}
