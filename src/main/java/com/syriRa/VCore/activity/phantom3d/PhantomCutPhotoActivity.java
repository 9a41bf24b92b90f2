/*
 * Lets the user pan and zoom a source photo inside a frame that has the target's aspect ratio,
 * then exports the framed region. onCreate reads a DestPicInfo from the intent and waits for the
 * first pre-draw, when the gesture layout has a height, to size the frame and image and to set
 * zoom limits. A double tap, the screen button and a delayed first call all go through resetZoom,
 * which toggles between zoom 1 and the fill zoom. Confirm captures the gesture state and frame
 * size on the main thread and exports in the background through AeTemplateManager. It then returns
 * the AeImgInfo as the activity result.
 */
package com.syriRa.VCore.activity.phantom3d;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.model.DestPicInfo;
import com.syriRa.VCore.activity.make_ae.AeTemplateManager;
import com.syriRa.VCore.activity.make_ae.bean.AeImgInfo;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.ScreenUtils2;
import com.lansosdk.videoeditor.LanSongFileUtil;

public class PhantomCutPhotoActivity extends BaseActivity {

    @BindView(R.id.iv_img)
    ImageView ivImg;

    @BindView(R.id.layout_getsture)
    GestureFrameLayout gestureFrameLayout;

    private DestPicInfo destPicInfo;
    /**
     * Frame size in pixels, set in initView; zoomScale, transX and transY are the state that
     * resetZoom moves to from zoom 1.
     */
    int viewWidth;
    int viewHeight;
    float zoomScale;
    float transX;
    float transY;

    private void resetZoom() {
        // A copy is edited so the live state changes only through the animation.
        com.alexvasilkov.gestures.State state =  gestureFrameLayout.getController().getState().copy();
        float ratio = state.getZoom();
        // An exact match with zoom 1 goes to the fill zoom, centred by the translation; any other
        // zoom returns to 1.
        if(ratio == 1){
            state.zoomTo(zoomScale,viewWidth/2, viewHeight/2);
            state.translateTo(transX, transY);
            gestureFrameLayout.getController().animateStateTo(state);
        }else{
            state.zoomTo(1.0f,viewWidth/2, viewHeight/2);
            gestureFrameLayout.getController().animateStateTo(state);
        }
    }

    /**
     * The parameter named resultCode is passed as the request code, which is returned to the
     * caller's onActivityResult.
     */
    public static void launch(Activity context, DestPicInfo destPicInfo, int resultCode) {
        Intent intent = new Intent(context, PhantomCutPhotoActivity.class);
        intent.putExtra("destPicInfo", destPicInfo);
        context.startActivityForResult(intent, resultCode);
    }

    private void initView() {

        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) gestureFrameLayout.getLayoutParams();
        int screenWidth = ScreenUtils2.getScreenWidth();
        // The gesture layout's measured height is the space available, and the screen gives the
        // width.
        int screenHeight = gestureFrameLayout.getHeight();

        viewWidth = destPicInfo.dstWidth;
        viewHeight = destPicInfo.dstHeight;
        // Fits the target's aspect into the available area. For a 1080x1920 target and a 1080x1500
        // area, 1920/1080=1.78 exceeds 1500/1080=1.39, so the height is 1500 and the width is
        // 1500*1080/1920=843 with integer division.
        if((float)viewHeight/viewWidth > (float)screenHeight/screenWidth ){
            viewHeight = screenHeight;
            viewWidth = screenHeight*destPicInfo.dstWidth/destPicInfo.dstHeight;
        }else{
            viewWidth = screenWidth;
            viewHeight = screenWidth * destPicInfo.dstHeight/destPicInfo.dstWidth;
        }
        mLayoutParams.height = viewHeight;
        mLayoutParams.width = viewWidth;
        gestureFrameLayout.setLayoutParams(mLayoutParams);


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(destPicInfo.orgPicPath, options);
        int orgWidth = options.outWidth;
        int orgHeight = options.outHeight;

        if(LanSongFileUtil.getBitmapDegree(destPicInfo.orgPicPath) %180 != 90){
            int temp = orgWidth;
            orgWidth = orgHeight;
            orgHeight = temp;
        }


        float orgRadio = (float) orgWidth/orgHeight;
        float ratio;
        if(orgRadio > (float) viewHeight/viewWidth){
            ratio = (float)viewWidth*orgWidth/(viewHeight*orgHeight);
            params.height = viewHeight;
            params.width = (viewHeight*orgHeight)/orgWidth;
        }else{
            ratio = (float)viewHeight*orgHeight/(viewWidth*orgWidth);
            params.width = viewWidth;
            params.height = (viewWidth*orgWidth)/orgHeight;
        }

        ivImg.setLayoutParams(params);

        ImageLoader.loadImageWithBlackPlaceholder(this,destPicInfo.orgPicPath,ivImg);

        zoomScale = ratio;
        // Centres the content zoomed about the origin. At width 843 and zoom 1.2, transX =
        // 843*(1-1.2)/2 = -84.3, which shifts the 1011.6 px content left by half its overflow.
        transX = (float) viewWidth * (1-zoomScale)/2;
        transY = (float) viewHeight * (1 - zoomScale)/2;
        final Settings settings = gestureFrameLayout.getController().getSettings();
        // The maximum zoom is at least 6 and is raised to zoomScale when that is larger. The
        // minimum of 1 keeps the content from shrinking below the frame.
        settings.setMaxZoom(6f>zoomScale?6f:zoomScale);
        settings.setMinZoom(1.0f);
        settings.setDoubleTapZoom(ratio);

        gestureFrameLayout.getController().setOnGesturesListener(new GestureController.OnGestureListener() {
            @Override
            public void onDown(MotionEvent e) {

            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }

            @Override
            public void onUpOrCancel(MotionEvent e) {

            }
        });
        // Runs 50 ms after initView; if the state is still at zoom 1, this first call animates to
        // the fill zoom and offset.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetZoom();
            }
        },50);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_cut_photo);
        ButterKnife.bind(this);
        destPicInfo = (DestPicInfo) getIntent().getExtras().getSerializable("destPicInfo");
        // Pre-draw fires before every frame and this listener is never removed, so the flag keeps
        // initView to the first call. Returning true lets each draw proceed.
        gestureFrameLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            boolean initialized = false;
            @Override
            public boolean onPreDraw() {
                if(!initialized) {
                    initialized = true;
                    initView();
                }
                return true;
            }
        });
    }


    @OnClick({R.id.iv_cancel, R.id.iv_screen,R.id.iv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.iv_screen:
                resetZoom();
                break;
            case R.id.iv_confirm:
                // Drops a repeated confirm that arrives too soon after the last one.
                if(StoryPublishActivity.isDoubleClick())return;
                new AsyncTask<Void, Void, Void>() {
                    AeImgInfo aeImgInfo ;
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        PhantomCutPhotoActivity.this.showProgress();

                        // The gesture state and frame size are read here on the UI thread, so
                        // doInBackground only uses the captured AeImgInfo and DestPicInfo.
                        aeImgInfo = new AeImgInfo();
                        aeImgInfo.setOrgPath(PhantomCutPhotoActivity.this.destPicInfo.orgPicPath);
                        com.alexvasilkov.gestures.State state =  PhantomCutPhotoActivity.this.gestureFrameLayout.getController().getState();
                        aeImgInfo.setZoomTempRatio(state.getZoom());
                        aeImgInfo.setZoomTempTransX(state.getX());
                        aeImgInfo.setZoomTempTransY(state.getY());

                        aeImgInfo.setParentViewHeight(PhantomCutPhotoActivity.this.viewHeight);
                        aeImgInfo.setParentViewWidth(PhantomCutPhotoActivity.this.viewWidth);
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        // Exports at the destination size from DestPicInfo, using the captured
                        // zoom and translation relative to the frame size.
                        AeTemplateManager.getInstance().exportZoomedImage(aeImgInfo, PhantomCutPhotoActivity.this.destPicInfo.dstWidth, PhantomCutPhotoActivity.this.destPicInfo.dstHeight);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        PhantomCutPhotoActivity.this.dismissProgress();
                        // This intent only carries AeImgInfo back as result data through
                        // setResult; it does not start PhantomHomePageActivity.
                        Intent intent = new Intent(PhantomCutPhotoActivity.this, PhantomHomePageActivity.class);
                        intent.putExtra("AeImgInfo", aeImgInfo);

                        PhantomCutPhotoActivity.this.setResult(RESULT_OK,intent);
                        PhantomCutPhotoActivity.this.finish();
                    }
                }.execute();
                break;
        }
    }
}
