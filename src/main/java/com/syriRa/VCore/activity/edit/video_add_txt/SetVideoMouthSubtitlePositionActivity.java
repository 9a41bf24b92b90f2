/*
 * Lets the user place a mouth-shaped marker over a scaled video cover and stores that position, in
 * video pixels, in the shared subtitle style. start passes the cover URL and video size as intent
 * extras. onCreate loads the cover and reads the size, then initView scales the preview area and
 * places the marker from the saved mouthX and mouthY. Back, or onViewClick for iv_back, runs
 * saveMouthPosition, which maps the marker back to video coordinates, writes the style through
 * AVFileEditor and finishes with RESULT_OK.
 */
package com.syriRa.VCore.activity.edit.video_add_txt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.anima.model.ShotTxtAppStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.music_effect.ShapeHelper;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.tools.DisplayUtils;
import com.syriRa.VCore.view.SubtitleMouthSettingView;

public class SetVideoMouthSubtitlePositionActivity extends BaseActivity {
    private int videoWidth;
    private int videoHeight;
    @BindView(R.id.iv_video_cover)
    ImageView ivVideoCover;
    private Unbinder unbinder;
    @BindView(R.id.cl_center)
    ConstraintLayout clCenter;
    @BindView(R.id.subtitle_mouth_setting)
    SubtitleMouthSettingView mouthSettingView;


    private int screenWidth;
    /**
     * Preview pixels per video pixel; scaledWidth and scaledHeight are the video size times this,
     * truncated to int.
     */
    private float scale;
    private int scaledWidth;
    private int scaledHeight;

    /**
     * Converts the marker back to video pixels. The shape's mouth point inside the marker view,
     * plus the view's left and top, gives a point in the preview; multiplying by
     * videoWidth/scaledWidth undoes the preview scaling. Example: videoWidth 720 with scaledWidth
     * 793 gives scaleBack of about 0.908, so a preview x of 150 is stored as about 136.
     */
    private void saveMouthPosition() {
        ShotTxtAppStyle ts = AVFileEditor.getInstance().getSubtitleStyle();
        // Set even when there is no mouth animation; in that case it is the only change written
        // back.
        ts.baseLineType = 1;
        //字幕口播
        if (ts.isHasKadianMouthAni()){
            Point shapePoint = ShapeHelper.getShapePoint(ts.txtAniStyle);
            //缩放的比例
            float scaleBack = videoWidth * 1f / scaledWidth;
            ts.mouthX = shapePoint.x + mouthSettingView.getLeft();
            ts.mouthY = shapePoint.y + mouthSettingView.getTop();
            // One factor serves both axes because scaledWidth and scaledHeight share the same
            // scale.
            ts.mouthX *= scaleBack;
            ts.mouthY *= scaleBack;
            ts.setMarginBottom(0);
            ts.setMarginTop(0);
        }
        AVFileEditor.getInstance().setSubtitleStyle(ts);
        setResult(RESULT_OK);
        finish();
    }


    /**
     * The extras written here are the ones onCreate reads: "album" holds the cover URL, plus
     * videoWidth and videoHeight.
     */
    public static void start(Activity activity, int requestCode, String coverUrl, int videoWidth, int videoHeight, int maxHeightTxtIndex) {
        Intent i = new Intent(activity, SetVideoMouthSubtitlePositionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("album", coverUrl);
        bundle.putInt("videoWidth", videoWidth);
        bundle.putInt("videoHeight", videoHeight);
        bundle.putInt("maxHeightTxtIndex", maxHeightTxtIndex);
        i.putExtras(bundle);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Called from onCreate. It ends the activity when no AV is being edited, and it skips setup
     * when the intent carries no extras.
     */
    private synchronized void  initView() {
        if (AVFileEditor.getInstance().getAv() == null) {
            finish();
            return;
        }

        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        final ShotTxtAppStyle st = AVFileEditor.getInstance().getSubtitleStyle();

        // The preview is 73.5% of the screen width. Example: a 1080-pixel screen and a 720-pixel
        // video give a scale of 1.1025 and a preview 793 wide.
        scale = (screenWidth * 0.735f) / videoWidth;
        scaledWidth = (int) (videoWidth * scale);
        scaledHeight = (int) (videoHeight * scale);
        ViewGroup.LayoutParams layoutParams1 = clCenter.getLayoutParams();
        layoutParams1.width = scaledWidth;
        layoutParams1.height = scaledHeight;
        clCenter.setLayoutParams(layoutParams1);



        if (st.isHasKadianMouthAni()){
            mouthSettingView.setVisibility(View.VISIBLE);
            int shapeIcon = ShapeHelper.getShapeIcon(st.txtAniStyle);
            mouthSettingView.setImageResource(shapeIcon);
            Point shapePoint = ShapeHelper.getShapePoint(st.txtAniStyle);
            mouthSettingView.setMouthPosition(shapePoint);
            //缩放的比例
            float scaleBack = videoWidth * 1f / scaledWidth;
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mouthSettingView.getLayoutParams();
            mp.width = 450;
            mp.height = 600;
            // Places the marker so its shape point lands on the saved position. Example: mouthX
            // 136 divided by 0.908 is about 150 in the preview, and with a shape x of 50 the left
            // margin is 100.
            mp.topMargin = (int) (st.mouthY / scaleBack - shapePoint.y);
            mp.leftMargin = (int) (st.mouthX / scaleBack - shapePoint.x);
            mouthSettingView.setLayoutParams(mp);
        }

    }

    /**
     * Saves and finishes instead of calling super, so leaving by back keeps the change.
     */
    @Override
    public void onBackPressed() {
        saveMouthPosition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_video_mouth_subtitle_position);
        unbinder = ButterKnife.bind(this);
        // Without extras, videoWidth stays 0, but initView returns before dividing by it in that
        // case.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            String coverUrl = b.getString("album");
            screenWidth = DisplayUtils.getScreenWidth(this);
            videoHeight = b.getInt("videoHeight");
            videoWidth = b.getInt("videoWidth");
            RequestBuilder<Drawable> r= Glide.with(this).load(coverUrl);
            r.apply(new RequestOptions().placeholder(R.drawable.ic_default_black).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE));
            r.into(ivVideoCover);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * Saves and finishes on iv_back; any other id is ignored.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                saveMouthPosition();
                break;
            default:
                break;
        }
    }
}
