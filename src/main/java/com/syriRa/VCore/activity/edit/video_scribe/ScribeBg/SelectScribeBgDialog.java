/*
 * Offers three sources of a scribe background: a paged list of remote images, a row of color
 * swatches, and a local media pick. Each source ends by posting a NotifyEvent with code 405
 * holding scribeBg (a file path), colorBgPosition and picBgId. The dialog subscribes to that same
 * event and either dismisses itself or moves the highlight in both lists. The whole and subsection
 * tabs, the tip banner and the all-in toggle post code 583 events with switchSubsection 0, 1 or 2.
 * showWithOptions must set the state fields before the view is created, because onViewCreated
 * reads them.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribeBg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.TextColorAdapter;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.ScribeBg;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.listener.ItemClickListener;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手绘素材背景
 */
public class SelectScribeBgDialog extends BaseDialogFragment {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tv_subsection_title)
    TextView tvSubsectionTitle;
    @BindView(R.id.tv_all_in)
    TextView tvAllIn;
    @BindView(R.id.rvBg)
    RecyclerView rvBg;
    @BindView(R.id.rvColor)
    RecyclerView rvColor;
    @BindView(R.id.rl_tips)
    RelativeLayout rlTips;
    @BindView(R.id.iv_tip_icon)
    ImageView ivTipIcon;
    @BindView(R.id.tv_tip_name)
    TextView tvTipName;
    @BindView(R.id.tv_tip)
    TextView tvTip;

    /**
     * Next page number to request; it starts at 1 and load-more increments it before each further
     * request.
     */
    private int page = 1;

    private ScribeBgAdapter scribeAdapter;

    private boolean dismissOnSelect = false;

    /**
     * Upper limit, in seconds, passed to the local media picker.
     */
    private float maxDuration = 3f;

    /**
     * Index of the highlighted color swatch, -1 when none.
     */
    private int colorPosition = -1;

    private TextColorAdapter colorAdapter;

    /**
     * Id of the highlighted remote image, "-1" when none.
     */
    private String picBgId = "-1";

    /**
     * 0 opens on the whole tab, 1 on the subsection tab with all-in off, 2 on the subsection tab
     * with all-in on.
     */
    private int mode;
    /**
     * Chooses which tab shows the tip banner; tapping the banner flips it.
     */
    private boolean overallMode;


    /**
     * setCompoundDrawables draws using the drawable's bounds, so the 18dp square bounds must be
     * set first or the icon has no size.
     */
    public void setAllInIcon() {
        Drawable drawable_left = getResources().getDrawable(R.mipmap.icon_check_focus);
        drawable_left.setBounds(0, 0, DensityUtils.dp2px(18), DensityUtils.dp2px(18));
        tvAllIn.setCompoundDrawables(drawable_left, null, null, null);
    }

    public void showWithOptions(FragmentManager s, String s1, boolean dismissOnSelect, float maxDuration, int colorPosition, String picBgId, int mode, boolean overallMode) {
        this.overallMode = overallMode;
        this.maxDuration = maxDuration;
        this.colorPosition = colorPosition;
        this.picBgId = picBgId;
        this.mode = mode;
        super.show(s, s1);
        this.dismissOnSelect = dismissOnSelect;
    }

    /**
     * Results are appended, so pages accumulate in request order.
     */
    private void loadPage(int page) {
        ApiClient.listScribeBgs(page).subscribe(new ResultObserver2<ListResult<ScribeBg>>() {
            @Override
            public void onResult(ListResult<ScribeBg> scribeBgListResult) {
                List<ScribeBg> list = scribeBgListResult.list;
                scribeAdapter.addData(list);
                scribeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives the 405 events posted by this dialog and by the adapter. A swatch pick sends
     * picBgId "-1", and an image pick sends colorBgPosition -1. For example, after tapping swatch
     * 3, colorPosition becomes 3 and no image stays highlighted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent e) {
        if (e.getCode() == 405) {
            if (dismissOnSelect) {
                dismissAllowingStateLoss();
            } else {
                colorPosition = e.getData().getInt("colorBgPosition");
                picBgId = e.getData().getString("picBgId");
                if (colorAdapter != null) {
                    colorAdapter.setSelectedPosition(colorPosition);
                    colorAdapter.notifyDataSetChanged();
                }
                if (scribeAdapter != null) {
                    scribeAdapter.setSelectedPicId(picBgId);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_scribe_bg;
    }

    @OnClick({R.id.ivClose, R.id.ivLocalBg, R.id.tv_all_in, R.id.tvTitle, R.id.rl_tips,R.id.tv_subsection_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                dismissAllowingStateLoss();
                break;
            case R.id.rl_tips:
                overallMode = !overallMode;
                rlTips.setVisibility(View.GONE);
                // The subsection tab reveals the all-in toggle and posts 1; the whole tab hides it
                // and posts 0.
                if (tvSubsectionTitle.isSelected()){
                    tvAllIn.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new NotifyEvent(583).put("switchSubsection", 1));
                }
                if (tvTitle.isSelected()){
                    tvAllIn.setVisibility(View.GONE);
                    EventBus.getDefault().post(new NotifyEvent(583).put("switchSubsection", 0));
                }

                break;
            case R.id.tvTitle:
                selectTab(tvTitle, tvSubsectionTitle, true, false);
                // The banner shows on the whole tab only while overallMode is true, and on the
                // subsection tab only while it is false.
                if (overallMode){
                    ivTipIcon.setImageResource(R.mipmap.app_scribe_bg_overall_situation);
                    tvTipName.setText("点击切换为全局背景");
                    tvTip.setText("全局背景为每个镜头背景统一背景");
                    rlTips.setVisibility(View.VISIBLE);
                }else {
                    rlTips.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_subsection_title:
                selectTab(tvSubsectionTitle, tvTitle, true, false);
                if (!overallMode){
                    ivTipIcon.setImageResource(R.mipmap.app_scribe_bg_subsection);
                    tvTipName.setText("点击切换为分段背景");
                    tvTip.setText("分段背景支持每个镜头切换为不同背景");
                    rlTips.setVisibility(View.VISIBLE);
                }else {
                    rlTips.setVisibility(View.GONE);
                }
                break;

            case R.id.tv_all_in:
                //点击全部应用
                if (tvAllIn.isSelected()){
                    tvAllIn.setCompoundDrawables(null, null, null, null);
                    EventBus.getDefault().post(new NotifyEvent(583).put("switchSubsection", 1));
                }else {
                    setAllInIcon();
                    EventBus.getDefault().post(new NotifyEvent(583).put("switchSubsection", 2));
                }
                tvAllIn.setSelected(!tvAllIn.isSelected());
                break;
            case R.id.ivLocalBg:
                // 选本地背景
                SelectMediaActivity.start(getContext(), SelectMediaActivity.SelectMediaParams.builder().setMaxDurationS(maxDuration).setSupportGif(false), new SelectMediaActivity.MediaSelectCallback() {
                    @Override
                    public void getDataList(Activity activity, List<String> list) {
                        // Only the first picked path is used. Images are scaled and re-saved to
                        // the cache, while videos pass through by their own path. Both ids are
                        // reset to their none values, so neither list keeps a highlight.
                        String scribeBg = list.get(0);
                        if (!SelectMediaActivity.isVideoFile(scribeBg)) {
                            Bitmap bitmap = BitmapUtils.loadScaledBitmap(scribeBg);
                            scribeBg = BitmapUtils.saveBitmapToCache(bitmap);
                        }
                        EventBus.getDefault().post(new NotifyEvent(405).put("scribeBg", scribeBg).put("colorBgPosition", -1).put("picBgId", "-1"));
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {

                    }
                });
                break;
        }
    }

    /**
     * Underlines the selected tab with a 31x3dp bar and removes the other tab's bar. Every caller
     * passes true and false, so exactly one tab ends up selected.
     */
    public void selectTab(TextView select, TextView unSelect, boolean selected1, boolean selected2) {
        Drawable drawable_bottom = getResources().getDrawable(R.drawable.bg_radius);
        drawable_bottom.setBounds(0, 0, DensityUtils.dp2px(31), DensityUtils.dp2px(3));
        select.setCompoundDrawables(null, null, null, drawable_bottom);
        unSelect.setCompoundDrawables(null, null, null, null);
        select.setSelected(selected1);
        unSelect.setSelected(selected2);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check keeps a recreated
        // view from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // dismissOnSelect also acts as the adapter's autoSelectFirst flag, and picBgId sets the
        // initially highlighted image.
        scribeAdapter = new ScribeBgAdapter(dismissOnSelect, picBgId);
        rvBg.setAdapter(scribeAdapter);
        rvBg.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvBg.setOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("SelectScribeBgDialog", "onLoadMore" + page);
                page += 1;
                loadPage(page);
            }
        });
        loadPage(page);
        // Any mode other than 0, 1 or 2 leaves both tabs unstyled.
        switch (mode) {
            case 0:
                selectTab(tvTitle, tvSubsectionTitle, true, false);
                break;
            case 1:
                selectTab(tvSubsectionTitle, tvTitle, true, false);
                tvAllIn.setSelected(false);
                tvAllIn.setCompoundDrawables(null, null, null, null);
                tvAllIn.setVisibility(View.VISIBLE);
                break;
            case 2:
                selectTab(tvSubsectionTitle, tvTitle, true, false);
                setAllInIcon();
                tvAllIn.setSelected(true);
                tvAllIn.setVisibility(View.VISIBLE);
                break;
                default:break;
        }
        setupColorList();
    }


    private void setupColorList() {

        // The highlighted swatch is set from colorPosition before the colors are attached.
        ArrayList<TextColorUtil.TextColor> colors = TextColorUtil.getTextColorsWithTransport(false);
        colorAdapter = new TextColorAdapter(this, getContext());
        colorAdapter.setSelectedPosition(colorPosition);
        colorAdapter.setColors(colors);
        colorAdapter.setColorClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // Each swatch's drawable field is used as a color resource id. The color fills a
                // new 540x960 RGB_565 bitmap, which is saved to the cache so the swatch reaches
                // receivers as a file path like the other sources.
                int color = colors.get(position).drawable;
                Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(getContext().getResources().getColor(color));
                String path = BitmapUtils.saveBitmapToCache(bitmap);
                EventBus.getDefault().post(new NotifyEvent(405).put("scribeBg", path).put("colorBgPosition", position).put("picBgId", "-1"));
            }
        });
        // A GridLayoutManager with span 1 and horizontal orientation lays the swatches out in a
        // single scrolling row.
        rvColor.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        rvColor.setAdapter(colorAdapter);
    }

}
