/*
 * Lets the user position the subtitle on a scaled video cover with seek bars, and saves the result
 * as margin fractions in the shared subtitle style. The mode is chosen by showLineMode 5. Vertical
 * text uses tvSubtitleVertical with both bars, and it moves inside the middle 80% of the height.
 * Normal text uses tvSubtitleRich with only the vertical bar. onCreate reads the extras and loads
 * the cover, and setup waits until the window first gains focus, when rlCenter has a measured
 * height. initProgress then turns the stored margins into progress values, and
 * saveSubtitlePosition reverses this on back or iv_back.
 */
package com.syriRa.VCore.activity.edit.video_add_txt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.anima.model.AV;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.tools.DisplayUtils;
import com.syriRa.VCore.view.RichTxtVertical;
import com.syriRa.VCore.view.VerticalRichTxtView;
import com.syriRa.VCore.view.VerticalSeekBar;
import com.syrira.common.utils.util.StringUtils2;

public class SetVideoSubtitlePositionActivity extends BaseActivity {
    private int txtIndex;
    private int videoWidth;
    private int videoHeight;
    @BindView(R.id.iv_video_cover)
    ImageView ivVideoCover;
    private Unbinder unbinder;
    /**
     * Seek-bar values run from 0 to 100. For the vertical bar, 100 is the top of the range, since
     * offsets use 100 minus progress. These defaults hold until initProgress replaces them.
     */
    private int verticalProgress = 70;
    private int horizontalProgress = 50;
    @BindView(R.id.tv_subtitle_rich)
    RichTxtVertical tvSubtitleRich;
    @BindView(R.id.tv_subtitle_vertical)
    VerticalRichTxtView tvSubtitleVertical;
    @BindView(R.id.sb_horizontal)
    SeekBar sbHorizontal;
    @BindView(R.id.sb_vertical)
    VerticalSeekBar sbVertical;
    @BindView(R.id.rl_center)
    RelativeLayout rlCenter;
    @BindView(R.id.tv_tip)
    TextView tvTip;


    private int screenWidth;
    /**
     * The fraction of the preview size left for movement once the text's own size is taken off;
     * set by initProgress and scaled by progress when saving.
     */
    private float verticalBase = 1f;
    private float horizontalBase = 1f;
    private float scale;
    /**
     * Cleared at the very start of initView, so setup runs once even if it returns early.
     */
    private boolean needsInit = true;
    /**
     * An extra top margin that centers the cover inside rlCenter when the cover is shorter; it
     * stays 0 if rlCenter is not yet measured.
     */
    private int topOffset;

    private boolean isVerticalMode(ShotTxtAppStyle ts) {
        if (ts == null) {
            ts = AVFileEditor.getInstance().getSubtitleStyle();
        }
        return ts.showLineMode == 5;
    }

    private void saveSubtitlePosition() {
        ShotTxtAppStyle ts = AVFileEditor.getInstance().getSubtitleStyle();
        ts.baseLineType = 1;
        if (isVerticalMode(ts)) {
            // In vertical mode the text moves in a band from 10% to 90% of the cover height.
            // Example: cover height 800, text height 200 and progress 70 give 80 + 0.3 × 440 =
            // 212, stored as 0.265. Any value below 0.1 is raised to 0.1.
            float offsetV = (ivVideoCover.getLayoutParams().height * 0.1f) + (100 - verticalProgress) / 100f * (ivVideoCover.getLayoutParams().height * 0.8f - tvSubtitleVertical.getLayoutParams().height);
            float topMargin = offsetV / (ivVideoCover.getLayoutParams().height * 1f);
            ts.setMarginTop(Math.max(topMargin, 0.1f));
            if (horizontalProgress == 0) {
                ts.setMarginLeft(0);
            } else {
                // This reduces to progress/100 × horizontalBase; for example, 50 with a base of
                // 0.8 stores 0.4.
                ts.setMarginLeft(horizontalBase - (horizontalBase - (horizontalProgress / 100f) * horizontalBase));
            }
        } else {
            // At the top of the bar, 0.01 is stored instead of 0. Otherwise the margin is
            // verticalBase × (1 − progress/100); for example, a base of 0.9 at progress 70 gives
            // 0.27.
            if (verticalProgress == 100) {
                ts.setMarginTop(0.01f);
            } else {
                ts.setMarginTop((verticalBase - (verticalProgress / 100f) * verticalBase));
            }
        }
        AVFileEditor.getInstance().setSubtitleStyle(ts);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Inverts the save formulas so the bars start where the stored margins put the text. It needs
     * the cover's layout params already sized by initView, and it does nothing when no AV is
     * loaded.
     */
    private void initProgress(ViewGroup.LayoutParams layoutParams1) {
        AV av = AVFileEditor.getInstance().getAv();
        if (av != null) {
            ShotTxtAppStyle ts = AVFileEditor.getInstance().getSubtitleStyle();
            boolean englishTitle = ts.isEnableEnglish;
            if (isVerticalMode(ts)) {
                horizontalBase = (layoutParams1.width - tvSubtitleVertical.getLayoutParams().width) * 1f / (layoutParams1.width * 1f);
                // Example: a width of 600 with text 120 wide gives a base of 0.8, and a stored
                // left margin of 0.4 gives 100 − 50 = 50.
                horizontalProgress = 100 - (int) ((horizontalBase - ts.getMarginLeft()) / horizontalBase * 100);
                verticalBase = (layoutParams1.height * 0.8f - tvSubtitleVertical.getLayoutParams().height) * 1f / (layoutParams1.height * 0.8f);
                float offsetV = ts.getMarginTop() - 0.1f;
                // Reverses the 10%–90% band. Example: a top margin of 0.265 on an 800-high cover
                // with 200-high text gives 1 − 132/440 = 0.7, so progress 70.
                verticalProgress = (int) ((1f - ((offsetV * layoutParams1.height) / (layoutParams1.height * 0.8f - tvSubtitleVertical.getLayoutParams().height))) * 100);
                sbHorizontal.setProgress(horizontalProgress);
                updateHorizontalPosition(horizontalProgress);
            } else {
                // With a single entry that entry is previewed; otherwise the entry at index 1 is
                // used.
                int idx = av.getShotImageTextStyleList().size() == 1 ? 0 : 1;
                String txt = av.getShotImageTextStyleList().get(idx).getPhotoDesc();
                String englishTxt = av.getShotImageTextStyleList().get(idx).englishTxt;
                if (englishTitle && !StringUtils2.isSpace(englishTxt)) {
                    // The English text goes on a second line only when English is enabled and that
                    // text isn't blank.
                    txt = txt + "\n" + englishTxt;
                }
                tvSubtitleRich.setTxtAppStyle(AVFileEditor.getInstance().getSubtitleStyle());
                tvSubtitleRich.setTextStyle(av.getShotImageTextStyleList().get(idx));
                tvSubtitleRich.setText(txt);
                tvSubtitleRich.refreshAll();
                // The text height is read only after the text and styles have been set and
                // refreshed above.
                verticalBase = (layoutParams1.height - tvSubtitleRich.getTextTotalHeight()) / layoutParams1.height * 1f;
                float offsetV = ts.getMarginTop();
                // Example: a base of 0.9 and a stored top margin of 0.27 give progress 70.
                verticalProgress = (int) (((verticalBase - offsetV) / verticalBase) * 100);
            }
            sbVertical.setProgressAndThumb(verticalProgress);
            updateVerticalPosition(verticalProgress);
            tvSubtitleRich.setVisibility(isVerticalMode(ts) ? View.GONE : View.VISIBLE);
        }
    }

    private void updateVerticalPosition(int progress) {
        if (isVerticalMode(null)) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tvSubtitleVertical.getLayoutParams();
            // The top margin is the share of the free height in the 80% band, plus topOffset, plus
            // the 10% band above it, which matches the offset in saveSubtitlePosition.
            mp.setMargins(mp.leftMargin, (int) ((100 - progress) / 100f * ((int) (videoHeight * scale * 0.8) - tvSubtitleVertical.getLayoutParams().height)) + topOffset + (int) (videoHeight * scale * 0.1), 0, 0);
            tvSubtitleVertical.setLayoutParams(mp);
        } else {
            RelativeLayout.LayoutParams mp = (RelativeLayout.LayoutParams) tvSubtitleRich.getLayoutParams();
            // Normal text moves over the full cover height less its own text height, shifted by
            // topOffset.
            mp.setMargins(mp.leftMargin, (int) ((100 - progress) / 100f * (videoHeight * scale - tvSubtitleRich.getTextTotalHeight())) + topOffset, 0, 0);
            mp.addRule(RelativeLayout.ALIGN_BASELINE, RelativeLayout.TRUE);
            tvSubtitleRich.setLayoutParams(mp);

        }
    }

    private void updateHorizontalPosition(int progress) {
        RelativeLayout.LayoutParams mp = (RelativeLayout.LayoutParams) tvSubtitleVertical.getLayoutParams();
        // The left margin moves the text from 0 to the preview width less the text width; the top
        // margin is kept.
        mp.setMargins((int) (progress / 100f * (videoWidth * scale - tvSubtitleVertical.getLayoutParams().width)), mp.topMargin, 0, 0);
        tvSubtitleVertical.setLayoutParams(mp);
    }

    public static void start(Activity activity, int requestCode, String coverUrl, int videoWidth, int videoHeight, int index) {
        Intent i = new Intent(activity, SetVideoSubtitlePositionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("album", coverUrl);
        bundle.putInt("videoWidth", videoWidth);
        bundle.putInt("videoHeight", videoHeight);
        bundle.putInt("maxHeightTxtIndex", index);
        i.putExtras(bundle);
        activity.startActivityForResult(i, requestCode);
    }

    private void setupVerticalText(AV av, ShotTxtAppStyle ts) {
        // Clamps the passed index to the last entry, so an index past the end doesn't throw.
        txtIndex = Math.min(txtIndex, av.getShotImageTextStyleList().size() - 1);
        ShotImageTextStyle ti = av.getShotImageTextStyleList().get(txtIndex);
        tvSubtitleVertical.setPreMaxH(videoWidth * scale, videoHeight * scale * 0.8f);
        // For txtAniStyle 2, the app style is passed along with the text style.
        if (ts.txtAniStyle == 2) {
            tvSubtitleVertical.setTextStyle(ti, ts);
        } else {
            tvSubtitleVertical.setTextStyle(ti);
        }
        tvSubtitleVertical.setSupportDrag(false);
    }

    private synchronized void initView() {
        if (!needsInit) {
            return;
        }
        needsInit = false;
        if (AVFileEditor.getInstance().getAv() == null) {
            finish();
            return;
        }

        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        final ShotTxtAppStyle ts = AVFileEditor.getInstance().getSubtitleStyle();
        sbVertical.setMax(100);
        sbHorizontal.setMax(100);
        // Uses the same 73.5% preview width as the mouth screen. Example: a 1080-pixel screen with
        // a 1080×1920 video gives a scale of 0.735 and a 793×1411 cover.
        scale = (screenWidth * 0.735f) / videoWidth;
        ViewGroup.LayoutParams layoutParams1 = ivVideoCover.getLayoutParams();
        layoutParams1.width = (int) (videoWidth * scale);
        layoutParams1.height = (int) (videoHeight * scale);
        // rlCenter has a height only after layout, which is why initView runs from
        // onWindowFocusChanged.
        int rlH = rlCenter.getHeight();
        if (rlH != 0 && layoutParams1.height < rlH) {
            topOffset = (rlCenter.getHeight() - layoutParams1.height) / 2;
        }
        ivVideoCover.setLayoutParams(layoutParams1);
        // Each bar change stores the progress and moves the preview text at once; the tracking
        // callbacks need no work.
        sbVertical.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                verticalProgress = progress;
                updateVerticalPosition(verticalProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        if (isVerticalMode(ts)) {
            tvTip.setVisibility(View.GONE);
            sbHorizontal.setVisibility(View.VISIBLE);
            sbHorizontal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    horizontalProgress = progress;
                    updateHorizontalPosition(horizontalProgress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            setupVerticalText(AVFileEditor.getInstance().getAv(), ts);
        } else {
            sbHorizontal.setVisibility(View.GONE);
            tvTip.setVisibility(View.VISIBLE);
            tvSubtitleRich.setPreviewWidth((int) (screenWidth * 0.735f));
        }
        initProgress(layoutParams1);
    }

    /**
     * Saves and finishes instead of calling super.
     */
    @Override
    public void onBackPressed() {
        saveSubtitlePosition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_video_subtitle_position);
        unbinder = ButterKnife.bind(this);
        // Without extras, the sizes stay 0, and initView then returns before using them.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        Bundle b = getIntent().getExtras();
        String coverUrl = b.getString("album");
        screenWidth = DisplayUtils.getScreenWidth(this);
        videoHeight = b.getInt("videoHeight");
        videoWidth = b.getInt("videoWidth");
        txtIndex = b.getInt("maxHeightTxtIndex");
        RequestBuilder<Drawable> r= Glide.with(this).load(coverUrl);
        r.apply(new RequestOptions().placeholder(R.drawable.ic_default_black).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE));
        r.into(ivVideoCover);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                saveSubtitlePosition();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && needsInit)
            initView();
    }
}
