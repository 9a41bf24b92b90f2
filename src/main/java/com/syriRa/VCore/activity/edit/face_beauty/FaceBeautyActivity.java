/*
 * Lets the user pick a photo, uploads it to object storage, sends its URL with effect parameters
 * to a face-beauty API and shows the returned image. It also offers a hold-to-compare button and a
 * watermark overlay. The FaceBeautyBean from the launch intent drives everything: its
 * ui_layout_type picks one of four setups that seed the shared paramMap and build sliders or an
 * item list, and each later slider or item change rewrites paramMap and calls requestBeauty again
 * with the last uploaded URL. Control runs onCreate, initView, pickImage, initData (storage
 * token), uploadImage, then requestBeauty, so parameter defaults are seeded before the first
 * request. Saving goes through payThenDownload, which either downloads at once or opens a
 * gold-coin payment dialog whose confirmation arrives later as an event and starts the download.
 */
package com.syriRa.VCore.activity.edit.face_beauty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.crop_picture.OssTransferUtil;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinPayDlg;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinView;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.OssBean;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.popwinodw.GoldPaySuccessDialog;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.callback.VipPermissions;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;
import com.syrira.common.view.indicatorseekbar.OnSeekChangeListener;
import com.syrira.common.view.indicatorseekbar.SeekParams;
import com.brareto.utils_standard.util.ImageUtils2;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 美颜Activity
 */
public class FaceBeautyActivity extends BaseActivity implements GoldCoinView {

    @BindView(R.id.tv_beauty_face_save)
    TextView tvSave;
    @BindView(R.id.iv_beauty_face_close)
    ImageView ivClose;
    @BindView(R.id.iv_beauty_face_preview)
    ImageView ivPreview;
    @BindView(R.id.tv_beauty_face_compare)
    TextView tvCompare;
    @BindView(R.id.rv_type_adjust)
    RecyclerView rvTypeAdjust;
    @BindView(R.id.ll_adjust)
    LinearLayout llAdjust;
    @BindView(R.id.iv_beauty_face_replace)
    ImageView iv_rePlace;
    @BindView(R.id.rl_type_adjust)
    RelativeLayout rlTypeAdjust;
    @BindView(R.id.rl_adjust)
    RelativeLayout rlAdjust;
    /**
     * Released in onDestroy to drop the ButterKnife view bindings made in onCreate.
     */
    private Unbinder unbinder;
    @BindView(R.id.close_water)
    ImageView closeWater;
    @BindView(R.id.water_print)
    FrameLayout waterPrint;
    /**
     * Row container inside the adjust dialog where initSliderAdjust and initSubItemAdjust add
     * slider rows, so initAdjustDialog must set it before either of them runs.
     */
    LinearLayout adjustContainer;
    /**
     * Shared by all sliders and overwritten by each range parse; when a parse fails, the value
     * left by the previous slider (or 0 and 100 at first) is used for that slider's position and
     * mapping.
     */
    float rangeMin = 0;
    float rangeMax = 100;
    /**
     * Reset on each newly picked image and set only by the payment event in handleEvent, so one
     * payment covers only the current image.
     */
    private boolean goldCoinPaid;//用户是否已经付款了。
    int adjustCount;
    AdjustDialog adjustDialog;
    FaceBeautyBean bean;
    private OssBean ossInfo;
    /**
     * Path of the compressed cache copy of the picked image; this is the file that gets uploaded
     * and the picture the compare button shows.
     */
    String originalPath;
    /**
     * Public URL of the last upload; every beauty request, including those fired by slider
     * changes, is sent with it, and it stays null until the first upload succeeds.
     */
    String uploadedUrl;
    /**
     * URL of the latest processed image; null until a request succeeds, which makes the save path
     * and the compare release do nothing before then.
     */
    String resultUrl;
    /**
     * Set to originalPath only after a successful request, so pressing compare before any result
     * leaves the preview unchanged.
     */
    String comparePath;

    /**
     * Entries are only added or overwritten, never removed, and the whole map is merged into every
     * request body.
     */
    HashMap<String, Object> paramMap = new HashMap<>();//装要传的参数。

    private GoldCoinPayDlg payDialog;


    /**
     * Order id handed back by the payment dialog through onSubmit; used only in the analytics
     * event in onLoadError.
     */
    private String payOrderId;
    /**
     * Parsed from the bean's sales_mode_desc by payThenDownload, with -999 marking an unparseable
     * value; it is reused when onLoadError's callback reopens the payment dialog.
     */
    private int goldPrice;

    /**
     * Cache file the result is downloaded into; saveToGallery copies from it, so it must be set
     * before that download completes.
     */
    String downloadPath;
    /**
     * Item list for layout types 3 and 4; created in initView before the layout-specific setup
     * adds items to it.
     */
    ParamAdapter typeAdapter;


    /**
     * Builds the dialog that hosts the adjustment sliders from dialog_face_adjust and fills
     * adjustContainer; tapping the backdrop or the close icon dismisses it. The transparent window
     * background lets the layout's own background show through.
     */
    private void initAdjustDialog() {
        adjustDialog = new AdjustDialog(this);
        View dv = View.inflate(this, R.layout.dialog_face_adjust, null);
        RelativeLayout background = (RelativeLayout) dv.findViewById(R.id.background);
        LinearLayout lin = (LinearLayout) dv.findViewById(R.id.lin);
        adjustContainer = (LinearLayout) dv.findViewById(R.id.lin_view);
        ImageView ivClose = (ImageView) dv.findViewById(R.id.face_beauty_adjust_close);
        adjustDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adjustDialog.setDialogView(dv);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustDialog.dismiss();
            }
        });

        // The no-op handler makes this panel clickable, so taps on it are consumed here rather
        // than reaching the backdrop's dismiss handler.
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustDialog.dismiss();
            }
        });
    }

    /**
     * Sends one beauty request for the given image URL with the current paramMap. On success it
     * shows the result, keeps it for compare and save, and realigns the watermark to the result's
     * size. Errors and failed results only hide progress and show a toast, and resultUrl keeps its
     * previous value.
     */
    private void requestBeauty(String uploadedUrl) {
        runOnUiThread(() -> showProgress());
        List<Object> errorFace = new ArrayList<>();
        // The body holds platform and action from the bean, then the image URL under the key of
        // the first param_list entry, then all of paramMap; because paramMap is merged last, any
        // of its keys matching those earlier keys replaces them.
        HashMap<String, Object> requstParamMap = new HashMap<>();
        requstParamMap.put("platform", bean.getPlatform());
        requstParamMap.put("action", bean.getAction());
        //原图地址
        requstParamMap.put(bean.getParam_list().get(0).getParam_key(), uploadedUrl);
        //遍历hashMap,构造参数
        requstParamMap.putAll(paramMap);
        ApiClient.getFaceBeauty(new JSONObject(requstParamMap).toString())
                .subscribe(new ResultObserver<FaceBeautyDataResult>() {
                    @Override
                    public void onResult(FaceBeautyDataResult faceListObjResult) {
                        super.onResult(faceListObjResult);
                        //结果的图片
                        resultUrl = faceListObjResult.getUrl();
                        // The compare button shows this original while pressed; releasing it
                        // reloads the result.
                        comparePath = originalPath;
                        Glide.with(FaceBeautyActivity.this).load(resultUrl).into(ivPreview);
                        // The second Glide load as a Bitmap is there only to learn the result's
                        // pixel size, because the watermark margins depend on the displayed image
                        // rect.
                        Glide.with(FaceBeautyActivity.this).asBitmap().load(resultUrl).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                int imageWidth = resource.getWidth();
                                int imageHeight = resource.getHeight();
                                updateWatermarkPosition(imageWidth, imageHeight);
                            }
                        });
                        runOnUiThread(() -> dismissProgress());
                    }

                    @Override
                    public void onError(Throwable throwables) {
                        super.onError(throwables);
                        runOnUiThread(() -> dismissProgress());
                        ToastUtils2.showShort("美化图片失败，请重试");
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        runOnUiThread(() -> dismissProgress());
                        // The server's error message is shown only when the failed result is a
                        // FaceBeautyDataResult; any other result type gets the generic message.
                        if (result instanceof FaceBeautyDataResult) {
                            FaceBeautyDataResult faceBeautyResult = (FaceBeautyDataResult) result;
                            ToastUtils2.showShort("美化图片失败：" + faceBeautyResult.getErrorMessage());
                        } else {
                            ToastUtils2.showShort("美化图片失败，请重试");
                        }
                    }
                });
    }

    /**
     * Downloads the current result into a new cache file and then saves it to the gallery; returns
     * at once when no result exists yet. Both callbacks hide progress.
     */
    private void downloadResultImage() {
        if (resultUrl == null) return;
        showProgress();
        downloadPath = DirectoryManager.getFileCachePathFor(".png");
        // The gallery copy runs inside the success callback, after the file has been written,
        // because saveToGallery reads downloadPath.
        OssTransferUtil.downloadTts(this, resultUrl, downloadPath, new OssTransferUtil.DownloadCallback() {
            @Override
            public void onDownloadFail(String cause) {
                ToastUtils2.showShort("下载失败");
                runOnUiThread(() -> dismissProgress());
            }

            @Override
            public void onDownloadSuccess() {
                saveToGallery();
                runOnUiThread(() -> dismissProgress());
            }
        });
    }

    /**
     * Decides whether saving needs payment. Free or already paid images download at once;
     * otherwise VIP status is checked and only users failing that check see the payment dialog,
     * whose confirmation later reaches handleEvent to start the download.
     */
    private void payThenDownload() {
        // -999 is a sentinel for an unparseable price, so a description of exactly "-999" is also
        // reported as bad data. Traced: "abc" stays -999 and returns with a toast, "0" downloads
        // directly, "30" goes on to the VIP check.
        goldPrice = -999;
        try {
            goldPrice = Integer.parseInt(bean.getSales_mode_desc());
        } catch (NumberFormatException e) {
            //无法解析时保持-999
        }
        if (goldPrice == -999) {
            ToastUtils2.showLong("数据异常");
            return;
        }
        //如果已经购买了，则不需要再付了。
        if (goldCoinPaid || goldPrice <= 0) {
            downloadResultImage();
            return;
        }

        // An invalid authority or a userLevel below 10 counts as non-VIP, the same rule the
        // watermark checks use.
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult uservipInfoResult) {
                super.onResult(uservipInfoResult);
                if (VipPermissions.isAuthorityInvalid(uservipInfoResult) || uservipInfoResult.info.userLevel < 10) {
                    payDialog = new GoldCoinPayDlg();
                    payDialog.showWithParams(getSupportFragmentManager(), "GoldCoinPayDlg", 6, goldPrice, FaceBeautyActivity.this, false, bean.getId());
                } else downloadResultImage();
            }
        });
    }

    /**
     * Opens the media picker for still images only. On a pick it resets payment, prepares a
     * compressed cached copy, positions the watermark, previews the image and starts the upload
     * chain through initData. finishIfPickNothing decides whether cancelling closes this screen:
     * true for the first pick from initView, false when replacing a picture.
     */
    private void pickImage(boolean finishIfPickNothing) {
        SelectMediaActivity.start(this, SelectMediaActivity.SelectMediaParams
                .builder()
                .setSupportPic(true)
                .setSupportGif(false)
                .setSupportVideo(false)
                .setTip("选择图片"), new SelectMediaActivity.MediaSelectCallback() {
            @Override
            public void getDataList(Activity activity, List<String> dataList) {
                // An empty or null selection closes the screen whatever finishIfPickNothing says.
                if (dataList == null || dataList.size() < 1) {
                    ToastUtils2.showShort("图片不支持");
                    FaceBeautyActivity.this.finish();
                    return;
                }
                //重置支付状态
                goldCoinPaid = false;
                // Only the first selected path is used; the watermark position is computed from
                // this loaded bitmap's size.
                Bitmap bitmap = BitmapUtils.loadSmallScaledBitmap(dataList.get(0));//转成bitmap
                originalPath = BitmapUtils.compressToCacheFile(bitmap);//压缩成文件
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                updateWatermarkPosition(width, height);
                Glide.with(FaceBeautyActivity.this).load(originalPath).into(ivPreview);//加载原图
                // Each new picture triggers a fresh token fetch and upload, and the upload's
                // success sends the first beauty request for it.
                initData();
            }

            @Override
            public void selectNothingAndFinishActivity() {
                if (finishIfPickNothing)
                    FaceBeautyActivity.this.finish();
            }
        });
    }

    /**
     * Copies the downloaded result into DCIM/Camera under a timestamped name and asks the media
     * scanner to index it, by broadcast and, on API 21 and up, also through
     * MediaScannerConnection. If the folder is missing and cannot be created, it returns without
     * any toast.
     */
    private void saveToGallery() {
        File collage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!collage.exists()) {
            boolean ok = collage.mkdirs();
            if (!ok) {
                return;
            }
        }
        // Names have one-second resolution in yyyyMMdd_HHmmss form, so two saves within the same
        // second target the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date());
        File file = new File(collage.getPath() + File.separator + "IMG_" + timeStamp + ".png");
        FileUtils2.copy(downloadPath, file.getAbsolutePath());
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        sendBroadcast(mediaScanIntent);
        if (Build.VERSION.SDK_INT >= 21) {
            MediaScannerConnection.scanFile(this,
                    new String[]{file.getAbsolutePath()},
                    new String[]{"image/png"},
                    null);
        }
        ToastUtils2.showShort("保存成功");
    }

    /**
     * Moves the watermark to the bottom-right corner of the image as it appears fit-centred inside
     * ivPreview. The smaller scale ratio decides which side fills the view, and the margins are
     * the gaps between that display rect and the view's edges. Example: a 1080×1440 view and a
     * 500×1000 image give ratios 2.16 and 1.44, so height fills, scaled width is 720, left 180,
     * right 900, and the margins become right 180 and bottom 0. Before layout the view size is 0
     * and both margins come out 0.
     */
    private void updateWatermarkPosition(int imageWidth, int imageHeight) {
        int previewViewHeight = ivPreview.getHeight();
        int previewViewWidth = ivPreview.getWidth();

        // Calculate the scaling ratios
        float widthRatio = (float) previewViewWidth / imageWidth;
        float heightRatio = (float) previewViewHeight / imageHeight;
        // Determine which side limits the fit
        Rect mDisplayRect = new Rect();
        // Width is the limiting side: the image spans the full view width and is centred
        // vertically with equal gaps above and below.
        if (widthRatio < heightRatio) {
            // Fit inside width
            int scaledHeight = (int) (imageHeight * widthRatio);
            mDisplayRect.top = (previewViewHeight - scaledHeight) / 2;
            mDisplayRect.bottom = mDisplayRect.top + scaledHeight;
            mDisplayRect.left = 0;
            mDisplayRect.right = previewViewWidth;
        } else {
            // Fit inside height
            int scaledWidth = (int) (imageWidth * heightRatio);
            mDisplayRect.left = (previewViewWidth - scaledWidth) / 2;
            mDisplayRect.right = mDisplayRect.left + scaledWidth;
            mDisplayRect.top = 0;
            mDisplayRect.bottom = previewViewHeight;
        }
        Bitmap bigLogo = ImageUtils2.getBitmap(R.drawable.ic_vcore_mark);
        int bwidth = bigLogo.getWidth();
        int bheight = bigLogo.getHeight();

        // 更新水印的位置
        int right = mDisplayRect.right;
        int bottom = mDisplayRect.bottom;
        // The cast requires the watermark's parent to give it margin-based layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) waterPrint.getLayoutParams();
        // Right and bottom margins are measured from the view's right and bottom edges, which puts
        // the watermark's corner on the image's bottom-right corner.
        layoutParams.rightMargin = previewViewWidth - right;
        layoutParams.bottomMargin = previewViewHeight - bottom;
        waterPrint.setLayoutParams(layoutParams);
    }

    /**
     * Layout type 1 and the fallback: hides both adjustment panels and sends only fixed values.
     * Index 0 is skipped because requestBeauty uses that entry's key for the image URL, and only
     * the first entry with a paramConfig is put into paramMap.
     */
    private void initDefaultParams() {
        rlAdjust.setVisibility(View.GONE);
        rlTypeAdjust.setVisibility(View.GONE);
        //构造默认参数
        List<FaceBeautyBean.ParamData> param_list = bean.getParam_list();
        for (int i = 1; i < param_list.size(); i++) {
            FaceBeautyBean.ParamData data = param_list.get(i);
            if (data.getParamConfig() != null) {
                paramMap.put(data.getParamConfig(), data.getParam_value());
                break;
            }
        }
    }

    /**
     * Fetches a storage token and, when a non-null one arrives, stores it and starts the upload;
     * an error only hides progress. The observer is registered through addDisposable before
     * subscribing.
     */
    private void initData() {
        showProgress();
        io.reactivex.observers.DisposableObserver<OssBean> observer = new io.reactivex.observers.DisposableObserver<OssBean>() {
            @Override
            public void onNext(@NonNull OssBean ossInfos) {
                if (ossInfos != null) {
                    ossInfo = ossInfos;
                    uploadImage();
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {
                runOnUiThread(() -> dismissProgress());
            }

            @Override
            public void onComplete() {

            }
        };
        addDisposable(observer);

        ApiClient.getOssToken()
                .subscribe(observer);
    }

    /**
     * Wires the compare button and item list, seeds parameters for the bean's layout type, opens
     * the picker and sets watermark visibility. Any exception thrown synchronously in these steps,
     * such as a range without a colon or an empty item list, shows a toast and closes the screen.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        initAdjustDialog();
        tvCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press shows the original and release shows the result; returning true keeps the
                // touch stream on this view so the release event arrives here.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //显示原图
                        if (comparePath != null) {
                            Glide.with(FaceBeautyActivity.this).load(comparePath).into(ivPreview);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        //显示结果图
                        if (resultUrl != null) {
                            Glide.with(FaceBeautyActivity.this).load(resultUrl).into(ivPreview);
                        }
                        break;
                }
                return true;
            }
        });

        // The adapter must exist before the layout setup below adds items to it.
        typeAdapter = new ParamAdapter();
        rvTypeAdjust.setAdapter(typeAdapter);
        rvTypeAdjust.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvTypeAdjust.setVisibility(View.VISIBLE);

        try {
            //调整布局
            String ui_layout_type = bean.getUi_layout_type();
            switch (ui_layout_type) {
                case "1"://默认参数
                    initDefaultParams();
                    break;
                case "2"://滑杆
                    initSliderAdjust();
                    break;
                case "3"://子项+滑杆
                    initSubItemAdjust();
                    break;
                case "4"://单选
                    initTypeSelectOnly();
                    break;
                default://默认参数
                    initDefaultParams();
                    break;
            }
            // The picker opens only after parameters are seeded, so the first request after upload
            // already carries the defaults.
            pickImage(true);

            UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                @Override
                public void onResult(UservipInfoResult uservipInfoResult) {
                    super.onResult(uservipInfoResult);
                    // The watermark stays visible only for a non-VIP user when the price text is
                    // non-empty and not 0; VIP users, free items and items with no price text all
                    // hide it.
                    if (VipPermissions.isAuthorityInvalid(uservipInfoResult) || uservipInfoResult.info.userLevel < 10) {
                        if (!TextUtils.isEmpty(bean.getSales_mode_desc())) {
                            int isfree = Integer.parseInt(bean.getSales_mode_desc());
                            if (isfree == 0) {
                                waterPrint.setVisibility(View.GONE);
                            }
                        } else {
                            waterPrint.setVisibility(View.GONE);
                        }
                    } else waterPrint.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.showShort("内部数据错误");
            finish();
        }
    }

    /**
     * Layout type 2 builds one slider row per parameter, from index 1 onward, inside the adjust
     * dialog and seeds paramMap with each default. Float parameters map a 0..10 slider onto the
     * parameter's min:max range. Array parameters with Integer elements use the range directly and
     * send a one-element list holding a key/value map.
     */
    private void initSliderAdjust() {
        rlAdjust.setVisibility(View.VISIBLE);
        rlTypeAdjust.setVisibility(View.GONE);
        List<FaceBeautyBean.ParamData> param_list = bean.getParam_list();
        adjustCount = 0;
        // The first entry with a paramConfig ends the whole setup, so entries after it get no
        // slider.
        for (int i = 1; i < param_list.size(); i++) {
            FaceBeautyBean.ParamData param = param_list.get(i);
            if (param.getParamConfig() != null) {
                paramMap.put(param.getParamConfig(), param.getParam_value());
                return;
            }
            adjustCount++;
            View view = View.inflate(this, R.layout.item_face_beauty_adjust, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_adjust_title);
            IndicatorSeekBar seekBar = (IndicatorSeekBar) view.findViewById(R.id.sb_adjust);
            tvTitle.setText(param.getTitle());
            adjustContainer.addView(view);

            if ("Float".equals(param.getParam_type())) {
                paramMap.put(param.getParam_key(), param.getParam_value());
                String range = param.getRange();
                // The range must be in min:max form; without a colon split[1] throws, which
                // initView catches before closing the screen.
                String[] split = range.split(":");
                String min_value = split[0];
                String max_value = split[1];
                //设置默认显示位置
                float value = 0f;
                try {
                    rangeMin = Float.parseFloat(min_value);
                    rangeMax = Float.parseFloat(max_value);
                    value = Float.parseFloat(param.getParam_value());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //初始化seekbar
                seekBar.setMax(10);
                // The listener keeps this slider's own range; a value that fails to parse stays 0.
                final float sliderMin = rangeMin;
                final float sliderMax = rangeMax;
                // Maps the default into 0..10 steps: range 0:1 with default 0.5 gives progress 5.
                // A tag_value other than -1 is a previously moved position and takes precedence
                // over the default.
                int progress = (int) ((value - rangeMin) * seekBar.getMax() / (rangeMax - rangeMin));

                if (param.getTag_value() == -1) seekBar.setProgress(progress);
                else
                    seekBar.setProgress(param.getTag_value());
                //监听seekbar，发送请求给美颜
                seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                    @Override
                    public void onSeeking(SeekParams seekParams) {
                    }

                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                        int progress = seekBar.getProgress();
                        // This is the inverse of the mapping above: with range 0:1, progress 7
                        // sends 0.7. The raw progress goes into tag_value, which the setup code
                        // prefers over the default.
                        float v = (sliderMax - sliderMin) * progress / seekBar.getMax() + sliderMin;
                        paramMap.put(param.getParam_key(), v);
                        param.setTag_value(progress);
                        requestBeauty(uploadedUrl);
                    }
                });
            } else if ("Array".equals(param.getParam_type())) {
                String range = param.getRange();
                String[] split = range.split(":");
                String min_value = split[0];
                String max_value = split[1];
                int value = 0;
                if ("Integer".equals(param.getArray_type())) {

                    try {
                        rangeMin = Integer.parseInt(min_value);
                        rangeMax = Integer.parseInt(max_value);
                        value = Integer.parseInt(param.getParam_value());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        value = 0;
                    }
                    // The listener updates this same map object in place and wraps it in a new
                    // list, so the request always carries the latest value under array_key.
                    HashMap<String, Integer> map = new HashMap<>();
                    map.put(param.getArray_key(), value);
                    List<HashMap<String, Integer>> list = new ArrayList<>();
                    list.add(map);
                    paramMap.put(param.getParam_key(), list);

                    // Here the slider works in the parameter's own units, so its progress is sent
                    // unchanged.
                    seekBar.setMax(rangeMax);
                    seekBar.setMin(rangeMin);
                    seekBar.setProgress(value);
                    if (param.getTag_value() == -1) seekBar.setProgress(value);
                    else
                        seekBar.setProgress(param.getTag_value());
                    seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                        @Override
                        public void onSeeking(SeekParams seekParams) {
                        }

                        @Override
                        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                            int progress = seekBar.getProgress();
                            map.put(param.getArray_key(), progress);
                            List<HashMap<String, Integer>> list = new ArrayList<>();
                            list.add(map);
                            paramMap.put(param.getParam_key(), list);
                            param.setTag_value(progress);
                            requestBeauty(uploadedUrl);
                        }
                    });
                }
            } else if ("Integer".equals(param.getParam_type())) {
            }

        }
    }

    /**
     * Layout type 3 collects the entries with an icon into the list and puts every paramConfig
     * entry into paramMap, then defaults to the first item and all of its param_adjust values. A
     * tap on an unselected item only selects it. A tap on the already selected item sends its
     * value and opens the adjust dialog with a slider per param_adjust entry, and releasing a
     * slider requests a new image.
     */
    private void initSubItemAdjust() {
        rlAdjust.setVisibility(View.GONE);
        rlTypeAdjust.setVisibility(View.VISIBLE);

        List<FaceBeautyBean.ParamData> param_list = bean.getParam_list();
        List<FaceBeautyBean.ParamData> iconItems = new ArrayList<>();
        for (int i = 0; i < param_list.size(); i++) {
            if (param_list.get(i).getParamConfig() != null) {
                paramMap.put(param_list.get(i).getParamConfig(), param_list.get(i).getParam_value());
            } else if (param_list.get(i).getIcon() != null) {
                iconItems.add(param_list.get(i));
                typeAdapter.addData(param_list.get(i));
            }
        }
        //默认使用第一项的参数
        paramMap.put(iconItems.get(0).getParam_key(), iconItems.get(0).getParam_value());
        // Needs at least one icon item; an empty list throws at iconItems.get(0), which initView
        // turns into a closed screen.
        for (int j = 0; j < iconItems.get(0).getParam_adjust().size(); j++) {
            paramMap.put(iconItems.get(0).getParam_adjust().get(j).getParam_key(), iconItems.get(0).getParam_adjust().get(j).getParam_value());
        }
        //设置第一选项
        typeAdapter.setSelectedPosition(0);
        typeAdapter.setAdjustType(3);
        typeAdapter.notifyDataSetChanged();

        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Selecting an item changes neither paramMap nor the image; both happen only on a
                // second tap on the same item.
                if (typeAdapter.getSelectedPosition() == position) {
                    FaceBeautyBean.ParamData param = iconItems.get(position);
                    paramMap.put(param.getParam_key(), param.getParam_value());
                    // Rows are rebuilt on each second tap, so the dialog shows only the current
                    // item's sliders; Float entries get range and listener wiring, and rows of
                    // other types are shown without it.
                    adjustContainer.removeAllViews();
                    for (int j = 0; j < param.getParam_adjust().size(); j++) {
                        //设置adjust的滑杆
                        FaceBeautyBean.ParamData.ParamAdjust paramAdjust = param.getParam_adjust().get(j);
                        View view1 = View.inflate(FaceBeautyActivity.this, R.layout.item_face_beauty_adjust, null);
                        TextView tvTitle = (TextView) view1.findViewById(R.id.tv_adjust_title);
                        IndicatorSeekBar seekBar = (IndicatorSeekBar) view1.findViewById(R.id.sb_adjust);
                        tvTitle.setText(param.getTitle());
                        adjustContainer.addView(view1);
                        //显示调整弹窗
                        if (adjustDialog != null) {
                            // show is called once per slider row inside the loop, so an item with
                            // no param_adjust entries never opens the dialog.
                            adjustDialog.show();
                        }
                        if ("Float".equals(paramAdjust.getParam_type())) {
                            String range = paramAdjust.getRange();
                            String[] split = range.split(":");
                            String min_value = split[0];
                            String max_value = split[1];
                            //设置默认显示位置
                            float value = 0f;
                            try {
                                rangeMin = Float.parseFloat(min_value);
                                rangeMax = Float.parseFloat(max_value);
                                value = Float.parseFloat(paramAdjust.getParam_value());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            //初始化seekbar
                            seekBar.setMax(10);
                            final float adjustMin = rangeMin;
                            final float adjustMax = rangeMax;
                            // Same 0..10 mapping as in initSliderAdjust, using this entry's own
                            // range.
                            int progress = (int) ((value - rangeMin) * seekBar.getMax() / (rangeMax - rangeMin));
                            if (paramAdjust.getTag_value() == -1) {
                                seekBar.setProgress(progress);
                            } else seekBar.setProgress(paramAdjust.getTag_value());
                            //监听seekbar，发送请求给美颜
                            seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                                @Override
                                public void onSeeking(SeekParams seekParams) {

                                }

                                @Override
                                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                                    int progress = seekBar.getProgress();
                                    float v = (adjustMax - adjustMin) * progress / seekBar.getMax() + adjustMin;

                                    paramMap.put(paramAdjust.getParam_key(), v);
                                    // Clears every stored position across all items before saving
                                    // this one, so only the last moved slider reopens where it was
                                    // left and all others reopen at their defaults.
                                    for (int b = 0; b < iconItems.size(); b++) {
                                        for (int a = 0; a < iconItems.get(b).getParam_adjust().size(); a++) {
                                            iconItems.get(b).getParam_adjust().get(a).setTag_value(-1);
                                        }
                                    }
                                    paramAdjust.setTag_value(progress);
                                    requestBeauty(uploadedUrl);
                                }
                            });
                        }

                    }
                } else {
                    //切换选中项
                    typeAdapter.setSelectedPosition(position);
                    typeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Layout type 4 is a single-choice list. The first icon item's value is the default; tapping a
     * different item selects it, stores its value and requests a new image at once, while tapping
     * the selected item does nothing.
     */
    private void initTypeSelectOnly() {
        rlAdjust.setVisibility(View.GONE);
        rlTypeAdjust.setVisibility(View.VISIBLE);

        List<FaceBeautyBean.ParamData> param_list = bean.getParam_list();
        List<FaceBeautyBean.ParamData> iconItems = new ArrayList<>();

        // paramConfig entries go straight into paramMap; only entries with an icon become items,
        // so adapter positions match indexes in iconItems.
        for (int i = 0; i < param_list.size(); i++) {
            if (param_list.get(i).getParamConfig() != null) {
                paramMap.put(param_list.get(i).getParamConfig(), param_list.get(i).getParam_value());
            } else if (param_list.get(i).getIcon() != null) {
                iconItems.add(param_list.get(i));
                typeAdapter.addData(param_list.get(i));
            }
        }
        //设置第一选项
        typeAdapter.setSelectedPosition(0);
        typeAdapter.setAdjustType(4);
        typeAdapter.notifyDataSetChanged();
        // Needs at least one icon item, as in layout type 3.
        paramMap.put(iconItems.get(0).getParam_key(), iconItems.get(0).getParam_value());
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (typeAdapter.getSelectedPosition() != position) {
                    typeAdapter.setSelectedPosition(position);
                    typeAdapter.notifyDataSetChanged();

                    paramMap.put(iconItems.get(position).getParam_key(), iconItems.get(position).getParam_value());
                    requestBeauty(uploadedUrl);
                }
            }
        });
    }

    /**
     * Launches this screen; onCreate reads the bean back with getSerializableExtra, so it has to
     * travel as a Serializable.
     */
    public static void start(Context context, FaceBeautyBean bean) {
        Intent intent = new Intent(context, FaceBeautyActivity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    /**
     * Uploads originalPath under face_beauty/ with a generated name, subscribing on the IO
     * scheduler. On success it builds the public URL and sends the first beauty request. Returns
     * at once if no token has been received.
     */
    private void uploadImage() {
        if (ossInfo == null) return;
        //上传图片并获取链接
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                OssTransferUtil.initClient(FaceBeautyActivity.this, ossInfo.getAccessKeyId(), ossInfo.getAccessKeySecret(),
                        ossInfo.getEndpoint(), ossInfo.getSecurityToken());
                try {
                    // The name is the current time in milliseconds followed by a number from 1000
                    // to 9999, since (random·9+1)·1000 lies in [1000, 10000) before truncation.
                    String fileName = System.currentTimeMillis() + "" + ((int) ((Math.random() * 9 + 1) * 1000));
                    OssTransferUtil.uploadObject(ossInfo.getBucketName(), "face_beauty/" + fileName, originalPath, new OssTransferUtil.UploadCallback() {
                        @Override
                        public void onUploadSuccess(String uploadPath) {
                            runOnUiThread(() -> dismissProgress());
                            String substring = ossInfo.getEndpoint().substring(7);
                            String cdn_endpoint = ossInfo.getEndpoint().substring(7);
                            uploadedUrl = "http://" + ossInfo.getBucketName() + "." + substring + "/" + "face_beauty/" + fileName;
                            onUploadDone();
                            // uploadedUrl is stored before this call, so later slider and item
                            // changes reuse the same uploaded image.
                            requestBeauty(uploadedUrl);
                        }

                        @Override
                        public void onUploadFail(String cause) {
                            runOnUiThread(() -> dismissProgress());
                            ToastUtils2.showShort("图片上传失败");
                        }

                        @Override
                        public void onUploadProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest request, long currentSize, long totalSize) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> dismissProgress());
                }

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())//执行在子线程的
                .subscribe();
    }

    private void onUploadDone() {
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Records the order id from the payment dialog for the analytics event in onLoadError.
     */
    @Override
    public void onSubmit(String num, String tempGold, String payOrderId) {
        this.payOrderId = payOrderId;
    }

    /**
     * Payment confirmation arrives through the event bus: an event with code 529 marks the current
     * image paid and starts the download, and other codes are ignored.
     */
    @Subscribe
    public void handleEvent(NotifyEvent event) {
        if (event.getCode() == 529) {
            goldCoinPaid = true;
            downloadResultImage();
        }
    }

    /**
     * Back asks for confirmation through the discard dialog instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        DeviceUtils.showDiscardDialog(this);
    }

    /**
     * The layout and ButterKnife binding come before initView because it uses the bound views. If
     * reading the bean throws, finish is requested but initView still runs, and its catch handles
     * the missing bean.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_beauty);
        unbinder = ButterKnife.bind(this);
        try {
            bean = (FaceBeautyBean) getIntent().getSerializableExtra("bean");
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Starts true and is false only between onResume and onPause; onLoadError's callback checks it
     * so the payment dialog is reopened only while the screen is resumed.
     */
    boolean paused = true;

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * Logs a purchase analytics event with the bean id and order id, then sets up a success
     * dialog. Its dismissal closes the current payment dialog and, if this screen is resumed,
     * opens a fresh one with the same price and item id.
     */
    @Override
    public void onLoadError() {
        MobclickAgent.onEvent(getApplicationContext(),"Display_Buy_Gold_Buy_Success","图像美化_"+bean.getId()+"_"+payOrderId);
        GoldPaySuccessDialog goldPaySuccessDialog = new GoldPaySuccessDialog(this);
        goldPaySuccessDialog.setCallback(new GoldPaySuccessDialog.PaySuccessCallback() {
            @Override
            public void onDismissed() {
                if (payDialog != null) payDialog.dismissAllowingStateLoss();
                if (!paused) {
                    GoldCoinPayDlg payDialog = new GoldCoinPayDlg();
                    payDialog.showWithParams(
                            getSupportFragmentManager(),
                            "GoldCoinPayDlg",
                            6,
                            goldPrice,
                            FaceBeautyActivity.this,
                            false,
                            bean.getId()
                    );
                }
            }
        });
    }

    /**
     * close_water sends non-VIP users to the membership screen and lets VIP users hide the
     * watermark. Replace and save return early when TimeLogger.checkThrottle2s reports true, and
     * replace keeps this screen open if the picker is cancelled. ll_adjust reopens the adjust
     * dialog.
     */
    @OnClick({R.id.close_water, R.id.iv_beauty_face_close, R.id.tv_beauty_face_save, R.id.iv_beauty_face_replace, R.id.ll_adjust})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_water:
                UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult uservipInfoResult) {
                        super.onResult(uservipInfoResult);
                        if (VipPermissions.isAuthorityInvalid(uservipInfoResult) || uservipInfoResult.info.userLevel < 10) {
                            startActivity(new Intent(FaceBeautyActivity.this, NewMemberInfoActivity.class));
                        } else waterPrint.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.iv_beauty_face_close:
                DeviceUtils.showDiscardDialog(this);
                break;
            case R.id.iv_beauty_face_replace:
                if (TimeLogger.checkThrottle2s()) return;
                pickImage(false);
                break;
            case R.id.ll_adjust:
                if (adjustDialog != null) {
                    adjustDialog.show();
                }
                break;
            case R.id.tv_beauty_face_save:
                if (TimeLogger.checkThrottle2s()) return;
                // The analytics event is logged before the payment decision, so it counts every
                // save tap that passes the throttle, paid or not.
                MobclickAgent.onEvent(getApplicationContext(),"Click_BeautyPic_Compose_Save",bean.getTitle());
                payThenDownload();
                break;
        }
    }
}
