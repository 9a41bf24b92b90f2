/*
 * Previews the current AE template held by the AeTemplateManager singleton, overlays watermark
 * views chosen from the user's VIP info and stored watermark preferences, and on "next" renders
 * the final video and hands it to the short-video publish screen. Preview and render both first
 * run an AEActionProcessor over all actions, moved onto other threads by RxSchedulers, and only
 * start the preview or the render once that step emits. An ApiException from the step shows a
 * dialog whose button closes the activity, while any other error still goes on to preview or
 * render. The preview starts after the first layout and again whenever the view reports it is
 * available after onResume, and it is cancelled in onPause and before rendering.
 */
package com.syriRa.VCore.activity.make_ae;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.player.AutoRatioImageView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.make_ae.actions.AEActionProcessor;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ApiException;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.RxSchedulers;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.videoeditor.AECompositionView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class AEPreviewActivity extends BaseActivity {

    /**
     * Preview surface; onDestroy releases it and sets the field to null.
     */
    @BindView(R.id.id_ae_preview)
    AECompositionView aePreview;
    /**
     * Built-in watermark preview, hidden or shown from the VIP result rather than from the layout.
     */
    @BindView(R.id.iv_pre_water_mark2)
    ImageView ivPreWaterMark;
    /**
     * Each corner has an image view and a text view; custom type 1 uses the image views and type 0
     * the text views, and the positions list picks the corners.
     */
    @BindView(R.id.image_water_print_left_top)
    AutoRatioImageView imageWaterPrintLeftTop;
    @BindView(R.id.show_text_brand_left_top)
    TextView showTextBrandLeftTop;
    @BindView(R.id.image_water_print_left_bottom)
    AutoRatioImageView imageWaterPrintLeftBottom;
    @BindView(R.id.show_text_brand_left_bottom)
    TextView showTextBrandLeftBottom;
    @BindView(R.id.image_water_print_right_top)
    AutoRatioImageView imageWaterPrintRightTop;
    @BindView(R.id.show_text_brand_right_top)
    TextView showTextBrandRightTop;
    @BindView(R.id.image_water_print_right_bottom)
    AutoRatioImageView imageWaterPrintRightBottom;
    @BindView(R.id.show_text_brand_right_bottom)
    TextView showTextBrandRightBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_preview);
        ButterKnife.bind(this);

        // The progress shown here is dismissed only by the processAeAction observer, so it is
        // shown only when getSource() is not null.
        if (AeTemplateManager.getInstance().getSource() != null) {
            showProgress();
        }
        // post runs processAeAction on the UI thread after the view is attached, instead of during
        // onCreate.
        aePreview.post(new Runnable() {
            @Override
            public void run() {
                processAeAction();
            }
        });
        // The watermark views are set only when the VIP info result arrives, so they keep their
        // layout state until then.
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                // The built-in watermark is hidden only when the VIP result allows removing it and
                // the user either turned deletion on or chose a custom watermark (any type other
                // than -1); for example type 0 with permission hides it and shows the text
                // corners.
                if (VipPermissions.canDeleteWatermark(result) &&
                        (AppPreferences2.getInstance().isDeleteWaterPrint() ||
                                AppPreferences2.getInstance().getCustomWaterPrintType() != -1)) {
                    ivPreWaterMark.setVisibility(View.GONE);
                } else {
                    ivPreWaterMark.setVisibility(View.VISIBLE);
                }
                // positions: 0 left top, 1 left bottom, 2 right top, 3 right bottom
                ArrayList<Boolean> listAll = AppPreferences2.getInstance().getCustomWaterPrintPositions();
                // Type 1 is an image watermark and type 0 a text watermark; any other value, -1
                // included, leaves the corner views as they are.
                switch (AppPreferences2.getInstance().getCustomWaterPrintType()) {
                    case 1:
                        String path = AppPreferences2.getInstance().getCustomWaterPrintImagePath();
                        imageWaterPrintLeftTop.setVisibility(listAll.get(0) ? View.VISIBLE : View.GONE);
                        imageWaterPrintLeftBottom.setVisibility(listAll.get(1) ? View.VISIBLE : View.GONE);
                        imageWaterPrintRightTop.setVisibility(listAll.get(2) ? View.VISIBLE : View.GONE);
                        imageWaterPrintRightBottom.setVisibility(listAll.get(3) ? View.VISIBLE : View.GONE);
                        // The same image path is loaded into all four corners, hidden ones
                        // included.
                        ImageLoader.loadImageCropped(AEPreviewActivity.this, path, imageWaterPrintLeftTop);
                        ImageLoader.loadImageCropped(AEPreviewActivity.this, path, imageWaterPrintLeftBottom);
                        ImageLoader.loadImageCropped(AEPreviewActivity.this, path, imageWaterPrintRightTop);
                        ImageLoader.loadImageCropped(AEPreviewActivity.this, path, imageWaterPrintRightBottom);
                        break;
                    case 0:
                        String words = AppPreferences2.getInstance().getCustomWaterPrintText();
                        showTextBrandLeftTop.setVisibility(listAll.get(0) ? View.VISIBLE : View.GONE);
                        showTextBrandLeftTop.setText(words);
                        showTextBrandLeftBottom.setVisibility(listAll.get(1) ? View.VISIBLE : View.GONE);
                        showTextBrandLeftBottom.setText(words);
                        showTextBrandRightTop.setVisibility(listAll.get(2) ? View.VISIBLE : View.GONE);
                        showTextBrandRightTop.setText(words);
                        showTextBrandRightBottom.setVisibility(listAll.get(3) ? View.VISIBLE : View.GONE);
                        showTextBrandRightBottom.setText(words);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Runs from the post in onCreate and from the onViewAvailable callback set in onResume, so it
     * can run more than once; each run builds a new processor and subscription, and it does
     * nothing when there is no source.
     */
    private void processAeAction() {//处理AE动作
        if (AeTemplateManager.getInstance().getSource() != null) {

            new AEActionProcessor(this)
                    .processAll()
                    .compose(RxSchedulers.getSchedulerTransformer())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // The subscription is passed to BaseActivity's addDisposable.
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(Object o) {
                            // The preview is started at full screen width and height for each item
                            // the processor emits.
                            AeTemplateManager.getInstance().startPreview(aePreview, ScreenUtils2.getScreenWidth(), ScreenUtils2.getScreenHeight());
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.e("AE-ActionType处理=> actiontype预览处理失败:" + e.getMessage());
                            // An ApiException ends the flow with a dialog that finishes the
                            // activity; any other error starts the preview as if processing had
                            // succeeded.
                            if (e instanceof ApiException) {
                                ApiException apiException = (ApiException) e;
                                MaterialDialog.Builder builder = new MaterialDialog.Builder(AEPreviewActivity.this);
                                builder.content(apiException.getDisplayMessage());
                                builder.positiveText("知道了");
                                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        finish();
                                    }
                                });
                                builder.show();
                            } else {
                                AeTemplateManager.getInstance().startPreview(aePreview, ScreenUtils2.getScreenWidth(), ScreenUtils2.getScreenHeight());
                            }
                            // The progress from onCreate is dismissed on both the error and the
                            // completion paths.
                            dismissProgress();
                        }

                        @Override
                        public void onComplete() {
                            dismissProgress();
                        }
                    });
        }
    }

    @OnClick({R.id.iv_close, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_next:
                //合成视频
                if (AeTemplateManager.getInstance().getSource() == null) {
                    return;
                }
                // Returns early while StoryPublishActivity reports a recent compose; the failure
                // paths and the render callbacks below reset that time, so a retry is possible
                // after a failure.
                if (StoryPublishActivity.isComposeRecently()) {
                    return;
                }
                if (AeTemplateManager.getInstance().getMaterial() != null) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_AE_Preview_Next", AeTemplateManager.getInstance().getMaterial().getTitle());
                }
                // The preview is cancelled before the actions are processed again and the render
                // starts.
                aePreview.cancel();
                if (AeTemplateManager.getInstance().getSource() != null) {

                    // Processing runs again here instead of reusing the preview run, and rendering
                    // starts only after it emits.
                    new AEActionProcessor(this)
                            .processAll()
                            .compose(RxSchedulers.getSchedulerTransformer())
                            .subscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    addDisposable(d);
                                }

                                @Override
                                public void onNext(Object o) {
                                    // The try catches an exception thrown while starting the
                                    // render, which resets the compose time and closes the loading
                                    // dialog.
                                    try {
                                        composeVideo();
                                    } catch (Exception e) {
                                        onComposeStartFailed(e);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtils.e("AE-ActionType处理=> actiontype合成处理失败:" + e.getMessage());
                                    // The same split as in processAeAction: an ApiException shows
                                    // the closing dialog, any other error still tries to render.
                                    if (e instanceof ApiException) {
                                        ApiException apiException = (ApiException) e;
                                        MaterialDialog.Builder builder = new MaterialDialog.Builder(AEPreviewActivity.this);
                                        builder.content(apiException.getDisplayMessage());
                                        builder.positiveText("知道了");
                                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                finish();
                                            }
                                        });
                                        builder.show();
                                    } else {
                                        try {
                                            composeVideo();
                                        } catch (Exception e2) {
                                            onComposeStartFailed(e2);
                                        }
                                    }
                                    dismissProgress();
                                }

                                @Override
                                public void onComplete() {
                                    dismissProgress();
                                }
                            });


                }
                break;
        }
    }

    /**
     * Releases the preview view; the null check makes a second call do nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (aePreview != null) {
            aePreview.release();
            aePreview = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview while the activity is not in the foreground; onResume's callback
        // restarts it.
        aePreview.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume registers a callback that reruns processAeAction when the preview view
        // reports it is available.
        aePreview.setOnViewAvailable(aeCompositionView -> processAeAction());
    }

    /**
     * Undoes the state a started compose set: the compose time is reset so the user can retry at
     * once, and the loading dialog is released.
     */
    private void onComposeStartFailed(Exception e) {
        LogUtils.e("" + e.getMessage());
        StoryPublishActivity.resetLastComposeTime();
        LoadingDialogManager.getInstance().release();
        ToastUtils2.showShort("合成失败");
    }

    /**
     * Shows the loading dialog, starts the render, and feeds render progress into that dialog;
     * completion opens the publish screen and errors report the failure.
     */
    private void composeVideo() {
        LoadingDialogManager.getInstance().show(this);
        AeTemplateManager.getInstance().startRender(new AeTemplateManager.AeRenderCallback() {
            @Override
            public void onProgress2(float progress) {

                LoadingDialogManager.getInstance().updateProgress(progress);

            }

            @Override
            public void onCompleted2(String outputPath) {

                // The dialog is released and the compose time reset before leaving for the publish
                // screen.
                LoadingDialogManager.getInstance().release();
                StoryPublishActivity.resetLastComposeTime();

                if (AeTemplateManager.getInstance().getMaterial() != null) {
                    MobclickAgent.onEvent(getApplicationContext(), "click_ae_compose", "AE_" + AeTemplateManager.getInstance().getMaterial().getTitle());
                }
                // Builds the Story from the rendered file: url is the output path, the title is
                // empty and image1 is a path that BitmapUtils derives from the output path.
                Story story = new Story();
                story.url = outputPath;
                story.title = "";
                String imgPath1 = BitmapUtils.getEditBitmapPath(outputPath);
                story.image1 = imgPath1;
                // The enter params come from the material id, passed with the key "id".
                story.setEnter_param(MakeType.AE_VIDEO.getEnterParams("" + AeTemplateManager.getInstance().getMaterial().getId(), "id"));

                NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                        .setStory(story)
                        .setFreeSaveLocalAndNoLogo(AeTemplateManager.getInstance().getMaterial().isFreeUse())
                        .setAeTitle(AeTemplateManager.getInstance().getMaterial().getTitle())
                        .setNeedPayGoldCoin(AeTemplateManager.getInstance().getMaterial().getIs_need_pay())
                        .setIsPaid(AeTemplateManager.getInstance().getMaterial().getIs_paid())
                        .setHasAD(AeTemplateManager.getInstance().getMaterial().getHasAd())
                        .setGoldCoinNum(Float.parseFloat(AeTemplateManager.getInstance().getMaterial().getCoin_amount()))
                        .setAeId(AeTemplateManager.getInstance().getMaterial().getId())
                        .setEnableContinueEdit(true);
                // onLeave finishes this activity; onSaveDraft does nothing.
                NewShortVideoPublishActivity.launch(AEPreviewActivity.this, builder, new NewShortVideoPublishActivity.PublishCallback() {
                    @Override
                    public void onSaveDraft() {

                    }

                    @Override
                    public void onLeave() {
                        AEPreviewActivity.this.finish();
                    }
                });
                // This activity finishes right after launching the publish screen, so back
                // navigation does not return to the preview.
                AEPreviewActivity.this.finish();
            }

            @Override
            public void onError(String errorInfo) {

                // On render failure the compose time is reset, the video info logged, the dialog
                // released, a failure toast shown, a bug report dialog opened with the material
                // title, and an analytics event sent.
                StoryPublishActivity.resetLastComposeTime();
                LogUtils.e(errorInfo);
                AeTemplateManager.getInstance().logVideoInfo();
                LoadingDialogManager.getInstance().release();
                ToastUtils2.showShort("合成失败");
                new BugCollector(AEPreviewActivity.this, "AE_" + AeTemplateManager.getInstance().getMaterial().getTitle()).showDialog();
                MobclickAgent.onEvent(getApplicationContext(), "ffmpeg_comp_Erorr");
            }
        });
    }

}
