/*
 * Lets the user pick one picture, shape a cut-out region, send the picture to a remote
 * segmentation service and open a preview of the returned cut-out. Picking a picture calls
 * initData, which loads an object-storage token, the cut-out model categories, an optional banner
 * and a re-encoded copy of the picture into both editing views. The two tabs switch between
 * choosing a model (a tab pager of categories) and choosing an area (rectangle or circle frame on
 * cropImageView, or a freehand path on cvEdit). Starting the cut-out uploads the chosen region,
 * calls segmentation with the selected item's action, downloads the result PNG and opens
 * PicturePreviewActivity with the source and result paths.
 */
package com.syriRa.VCore.activity.edit.crop_picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.AliYunCropDataBean;
import com.syriRa.VCore.entity.CropPictureBean;
import com.syriRa.VCore.entity.CropPictureItemBean;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.NewBanner;
import com.syriRa.VCore.entity.OssBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.tools.JumpUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.isseiaoki.simplecropview.CropImageView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CropPictureEverythingActivity extends BaseActivity {

    @BindView(R.id.iv_banner_img)
    ImageView ivBannerImg;
    @BindView(R.id.tv_crop_type)
    TextView tvCropType;
    @BindView(R.id.tv_crop_area)
    TextView tvCropArea;
    @BindView(R.id.tb_tag)
    TabLayout tbTag;
    @BindView(R.id.vp_crop_model)
    ViewPager vpCropModel;
    @BindView(R.id.ll_crop_area_type_square)
    LinearLayout llCropAreaTypeSquare;
    @BindView(R.id.ll_crop_area_type_circle)
    LinearLayout llCropAreaTypeCircle;
    @BindView(R.id.ll_crop_area_type_free)
    LinearLayout llCropAreaTypeFree;
    @BindView(R.id.cropImageView)
    CropImageView cropImageView;
    @BindView(R.id.iv_crop_picture)
    ImageView cropPicture;
    @BindView(R.id.iv_crop_area_type_square)
    ImageView ivCropAreaTypeSquare;
    @BindView(R.id.iv_crop_area_type_circle)
    ImageView ivCropAreaTypeCircle;
    @BindView(R.id.tv_crop_area_type_square)
    TextView tvCropAreaTypeSquare;
    @BindView(R.id.tv_crop_area_type_circle)
    TextView tvCropAreaTypeCircle;
    @BindView(R.id.iv_crop_area_type_free)
    ImageView ivCropAreaTypeFree;
    @BindView(R.id.tv_crop_area_type_free)
    TextView tvCropAreaTypeFree;
    @BindView(R.id.ll_crop_area_type)
    LinearLayout llCropAreaType;
    @BindView(R.id.cv_edit)
    CutoutViewByPath cvEdit;
    @BindView(R.id.fl_body)
    FrameLayout flBody;
    @BindView(R.id.tv_crop_reset)
    TextView tvCropReset;
    /**
     * Working picture path: first the picker's path, then replaced by the cached re-encoded copy
     * once initData finishes decoding it.
     */
    private String imagePath;
    private final List<CropPictureBean> cropModelList = new ArrayList<>();
    /**
     * Categories from the server that feed the pager; the first item of the first category starts
     * selected.
     */
    private final List<CropPictureBean> cropCategoryList = new ArrayList<>();
    private CropPictureTabAdapter pagerAdapter;
    private NewBanner banner;
    /**
     * Storage credentials, endpoint and bucket from the token call; until they arrive, starting a
     * cut-out does nothing.
     */
    private OssBean ossBean;
    /**
     * The model item whose action name is sent to segmentation; set from the list, from a tab
     * click, or to a default when none was chosen.
     */
    private CropPictureItemBean selectedItem;
    /**
     * Image URL of the last segmentation result, reset to null when the response holds no image.
     */
    private String resultUrl;
    /**
     * Local cache file that receives the downloaded cut-out and is passed to the preview screen.
     */
    private String cutoutPngPath;
    private Unbinder unbinder;

    public static void start(Context context) {
        Intent starter = new Intent(context, CropPictureEverythingActivity.class);
        context.startActivity(starter);
    }

    /**
     * Back goes through the discard dialog rather than closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        DeviceUtils.showDiscardDialog(this);
    }

    /**
     * Views are bound before the picker opens; true means the screen closes if the user picks
     * nothing on this first pick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_picture_everything);
        unbinder = ButterKnife.bind(this);
        selectPicture(true);
        initView();
    }


    /**
     * cvEdit is released before the view bindings are cleared, while the field still refers to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cvEdit != null) {
            cvEdit.release();
        }
        if (unbinder != null) unbinder.unbind();
    }

    /**
     * Closes the screen when a NotifyEvent with code 579 arrives; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case NotifyEvent.MSG_CROP_EVERYTHING_PREV_FINISH:
                finish();
                break;
        }
    }

    @OnClick({R.id.tv_crop_type, R.id.tv_crop_area, R.id.tv_crop_picture_preview, R.id.iv_crop_pic_replace
            , R.id.ll_crop_area_type_square, R.id.ll_crop_area_type_circle, R.id.ll_crop_area_type_free
            , R.id.iv_banner_img
            , R.id.iv_crop_picture
            , R.id.iv_crop_picture_close, R.id.tv_crop_reset
    })
    public void onViewClicked(View view) {
        // One handler serves both tabs, the three area options, the cut-out start, picture
        // replacement, reset, close and banner clicks.
        switch (view.getId()) {
            //关闭
            case R.id.iv_crop_picture_close:
                DeviceUtils.showDiscardDialog(this);
                break;
            case R.id.iv_banner_img:
                if (banner != null) {
                    // Logs an analytics event with the banner id, then routes by the banner's
                    // type, param and extra info, passing the current login state.
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Advertising_Picture_Banner", banner.id);
                    boolean isLogin = checkLogin();
                    JumpUtils.handleTagJump(this, isLogin, banner.type, banner.param, banner.getEx_info());
                }
                break;
            //选择抠图模式
            case R.id.tv_crop_type:
                // Model tab: shows the category pager, hides the area options and removes the crop
                // frame (zero stroke, transparent colour, no handles), and clears all three area
                // options.
                tvCropType.setSelected(true);
                tvCropArea.setSelected(false);
                tbTag.setVisibility(View.VISIBLE);
                vpCropModel.setVisibility(View.VISIBLE);
                llCropAreaType.setVisibility(View.GONE);
                cropImageView.setFrameStrokeWeightInDp(0);
                cropImageView.setFrameColor(Color.parseColor("#00000000"));//边框颜色
                cropImageView.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);
                updateCropAreaType(false, false, false);
                break;
            //选择抠图方式
            case R.id.tv_crop_area:
                // Area tab: shows a white two-dp frame with handles on cropImageView and swaps the
                // pager for the area options.
                cropImageView.setFrameStrokeWeightInDp(2);//显示出边框
                cropImageView.setFrameColor(Color.WHITE);//边框颜色
                cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);//显示出把手
                tvCropType.setSelected(false);
                tvCropArea.setSelected(true);
                tbTag.setVisibility(View.INVISIBLE);
                vpCropModel.setVisibility(View.INVISIBLE);
                llCropAreaType.setVisibility(View.VISIBLE);
                //初始化一个默认的
                if (llCropAreaTypeSquare.isSelected() || llCropAreaTypeCircle.isSelected() || llCropAreaTypeFree.isSelected()) {

                } else {
                    // With no area option chosen yet, freehand is picked by default, so cvEdit is
                    // shown instead of cropImageView.
                    cropImageView.setVisibility(View.INVISIBLE);
                    cvEdit.setVisibility(View.VISIBLE);
                    updateCropAreaType(true, false, false);
                }

                break;
            //选择方形
            case R.id.ll_crop_area_type_square:
                // The square option puts cropImageView into FREE crop mode, so the rectangle's
                // sides can be dragged independently.
                cropImageView.setVisibility(View.VISIBLE);
                cvEdit.setVisibility(View.INVISIBLE);
                cropImageView.setCropMode(CropImageView.CropMode.FREE);//框得形状
                updateCropAreaType(false, false, true);
                break;
            //选择圆形
            case R.id.ll_crop_area_type_circle:
                // Circle option: the frame on cropImageView becomes circular, and cutOutEverything
                // takes its cropped bitmap.
                cropImageView.setVisibility(View.VISIBLE);
                cvEdit.setVisibility(View.INVISIBLE);
                cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);//框得形状
                updateCropAreaType(false, true, false);
                break;
            //选择不规则
            case R.id.ll_crop_area_type_free:
                // Freehand option: cvEdit takes over, and cutOutEverything uses its saved cut-out
                // file if one exists.
                cropImageView.setVisibility(View.INVISIBLE);
                cvEdit.setVisibility(View.VISIBLE);
                updateCropAreaType(true, false, false);
                break;
            //开始抠图
            case R.id.tv_crop_picture_preview: {
                // Rejects a second start within the six-second throttle window with a toast, so
                // duplicate uploads are not sent.
                if (TimeLogger.checkThrottle6s()) {
                    ToastUtils2.showShort("6秒内请勿重复点击");
                    return;
                }
                cutOutEverything();
            }
            break;
            //点击抠图
            case R.id.iv_crop_picture:
            case R.id.iv_crop_pic_replace:
                // Both the picture and the replace icon reopen the picker under a two-second
                // throttle; false keeps this screen open if nothing is picked.
                if (TimeLogger.checkThrottle2s()) {
                    return;
                }
                selectPicture(false);
                break;
            case R.id.tv_crop_reset:
                // Reapplying the current crop mode resets the frame for rectangle or circle, and
                // cvEdit gets mode 1 and the working picture again, as on first load.
                if (llCropAreaTypeSquare.isSelected()) {
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                } else if (llCropAreaTypeCircle.isSelected()) {
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                }
                cvEdit.setMode(1);
                cvEdit.setPhoto(imagePath);
                break;
        }
    }

    /**
     * Runs on the io scheduler: chooses the image to send, uploads it under cut_out_everything/,
     * asks the segmentation API for a cut-out and hands its URL to downloadAndPreview. Every
     * failure branch hides the progress dialog.
     */
    private void cutOutEverything() {
        // No token yet means no upload target, so the click is ignored without feedback.
        if (ossBean == null) {
            return;
        }
        // Without a chosen model item, a fallback item with the SegmentCommonImage action is
        // stored and reused on later clicks.
        if (selectedItem == null) {
            selectedItem = new CropPictureItemBean();
            selectedItem.setParam_action("SegmentCommonImage");
        }
        // Shown here on the main thread; each success or failure path below dismisses it through
        // runOnUiThread.
        showProgress();
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Source image: rectangle or circle sends cropImageView's cropped bitmap saved to
                // cache, freehand sends cvEdit's cut-out file only if it is non-empty and exists,
                // otherwise the whole working picture is sent.
                String path = imagePath;
                if (llCropAreaTypeCircle.isSelected() || llCropAreaTypeSquare.isSelected()) {
                    Bitmap croppedBitmap = cropImageView.getCroppedBitmap();
                    path = BitmapUtils.saveBitmapToCache(croppedBitmap);
                } else if (llCropAreaTypeFree.isSelected()) {
                    String resultPath = cvEdit.getCutoutImagePath();
                    if (!TextUtils.isEmpty(resultPath)
                            && FileUtils2.isFileExists(resultPath)) {
                        path = resultPath;
                    }
                }
                // Kept final so the nested callbacks can pass the uploaded source on to the
                // preview.
                final String sourcePath = path;
                OssTransferUtil.initClient(CropPictureEverythingActivity.this, ossBean.getAccessKeyId(), ossBean.getAccessKeySecret()
                        , ossBean.getEndpoint(), ossBean.getSecurityToken());
                // The object name is the current millisecond time followed by a four-digit random
                // number: random 0.5 gives (0.5 * 9 + 1) * 1000 = 5500, and the range is 1000 to
                // 9999.
                try {
                    // 时间戳后拼接四位随机数作为文件名
                    String fileName = String.valueOf(System.currentTimeMillis()) + ((int) ((Math.random() * 9 + 1) * 1000));
                    OssTransferUtil.uploadObject(ossBean.getBucketName(), "cut_out_everything/" + fileName, path,
                            new OssTransferUtil.UploadCallback() {
                                @Override
                                public void onUploadSuccess(String videoPath) {
                                    String falseUrl = ossBean.getEndpoint().substring(7);
                                    ossBean.getEndpoint().substring(7);
                                    String url = "http://" + ossBean.getBucketName() + "." + falseUrl + "/cut_out_everything/" + fileName;
                                    // The segmentation request carries the selected item's action
                                    // name and the public URL of the uploaded object.
                                    ApiClient.segmentAliyun(selectedItem.getParam_action(), url)
                                            .subscribe(new io.reactivex.observers.DisposableObserver<AliYunCropDataBean>() {
                                                @Override
                                                public void onNext(AliYunCropDataBean aliYunCropDataBean) {
                                                    // Takes the response's top-level image URL first,
                                                    // else the first element's image URL; either way the
                                                    // result is downloaded and previewed.
                                                    if (aliYunCropDataBean.getData() != null && aliYunCropDataBean.getData().getImageURL() != null) {
                                                        resultUrl = aliYunCropDataBean.getData().getImageURL();
                                                        downloadAndPreview(resultUrl, sourcePath);
                                                    } else if (aliYunCropDataBean.getData() != null && aliYunCropDataBean.getData().getElements() != null
                                                            && aliYunCropDataBean.getData().getElements().size() > 0
                                                    ) {
                                                        resultUrl = aliYunCropDataBean.getData().getElements().get(0).getImageURL();
                                                        downloadAndPreview(resultUrl, sourcePath);
                                                    } else {
                                                        // Neither field holds an image, so the stored URL is
                                                        // cleared and the user is asked to try another
                                                        // cut-out method.
                                                        resultUrl = null;
                                                        ToastUtils2.showShort("抠图失败，换种方式抠图试试吧");
                                                        runOnUiThread(() -> dismissProgress());
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    // A request error hides the progress dialog and
                                                    // shows the same failure toast as an empty response.
                                                    runOnUiThread(() -> dismissProgress());
                                                    ToastUtils2.showShort("抠图失败，换种方式抠图试试吧");
                                                }

                                                @Override
                                                public void onComplete() {

                                                }
                                            });
                                }

                                @Override
                                public void onUploadFail(String msg) {
                                    // An upload failure ends the flow here, without a segmentation
                                    // request.
                                    runOnUiThread(() -> dismissProgress());
                                    ToastUtils2.showShort("上传失败");
                                }

                                @Override
                                public void onUploadProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest request, long currentSize, long totalSize) {

                                }
                            });
                } catch (Exception e) {
                    // Errors thrown while starting the upload are logged, and the progress dialog
                    // is dismissed so the screen does not stay blocked.
                    e.printStackTrace();
                    runOnUiThread(() -> dismissProgress());
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Downloads the result to a fresh cache .png path and, on success, opens the preview with the
     * original source and the downloaded cut-out; a failure only hides the progress dialog.
     */
    private void downloadAndPreview(String resultUrl, String sourcePath) {
        cutoutPngPath = DirectoryManager.getFileCachePathFor(".png");
        OssTransferUtil.downloadTts(this, resultUrl, cutoutPngPath, new OssTransferUtil.DownloadCallback() {
            @Override
            public void onDownloadFail(String msg) {
                runOnUiThread(() -> dismissProgress());
            }

            @Override
            public void onDownloadSuccess() {
                // The preview starts before the progress dialog is dismissed, so the dialog stays
                // up until the new screen is on its way.
                PicturePreviewActivity.start(CropPictureEverythingActivity.this
                        , sourcePath
                        , cutoutPngPath);
                runOnUiThread(() -> dismissProgress());
            }
        });
    }

    /**
     * Opens the picture-only media picker; a returned picture becomes the working picture and
     * reloads all screen data.
     */
    private void selectPicture(boolean shouldFinish) {
        SelectMediaActivity.start(this
                , SelectMediaActivity.SelectMediaParams.builder().setSupportPic(true).setSupportVideo(false)
                        .setTip("选择图片抠像")
                , new SelectMediaActivity.MediaSelectCallback() {

                    @Override
                    public void getDataList(Activity activity, List<String> mediaPaths) {
                        // An empty or null result closes this screen with an unsupported-picture
                        // toast, whatever shouldFinish says.
                        if (mediaPaths == null || mediaPaths.size() < 1) {
                            ToastUtils2.showShort("图片不支持");
                            finish();
                            return;
                        }
                        // Only the first returned path is used.
                        imagePath = mediaPaths.get(0);
                        initData();
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {
                        // Cancelling closes the screen only on the initial pick; a replacement
                        // pick leaves the current picture in place.
                        if (shouldFinish) {
                            finish();
                        }
                    }
                });
    }

    /**
     * Clears the selection flag on every item in every category except the one at index, then
     * redraws the pager and stores item as the active model.
     */
    private void selectFunctionItem(int index, CropPictureItemBean item) {
        for (int i = 0; i < cropCategoryList.size(); i++) {
            if (i != index) {
                for (CropPictureItemBean myitem : cropCategoryList.get(i).getFunc_list()
                ) {
                    myitem.setSelect(false);
                }
            }
        }
        pagerAdapter.notifyDataSetChanged();
        selectedItem = item;
    }

    /**
     * All three options are cleared first, then each true flag is applied. Callers pass at most
     * one true flag, so at most one option ends up selected; model mode passes none to clear them
     * all. Background resource 0 removes the highlight.
     */
    private void updateCropAreaType(boolean isFree, boolean isCircle, boolean isSquare) {
        llCropAreaTypeFree.setSelected(false);
        llCropAreaTypeCircle.setSelected(false);
        llCropAreaTypeSquare.setSelected(false);

        ivCropAreaTypeFree.setBackgroundResource(0);
        tvCropAreaTypeFree.setSelected(false);
        ivCropAreaTypeCircle.setBackgroundResource(0);
        tvCropAreaTypeCircle.setSelected(false);
        ivCropAreaTypeSquare.setBackgroundResource(0);
        tvCropAreaTypeSquare.setSelected(false);

        if (isFree) {
            llCropAreaTypeFree.setSelected(true);
            ivCropAreaTypeFree.setBackgroundResource(R.drawable.btn_round_red_pressed4);
            tvCropAreaTypeFree.setSelected(true);
        }
        if (isCircle) {
            llCropAreaTypeCircle.setSelected(true);
            ivCropAreaTypeCircle.setBackgroundResource(R.drawable.btn_round_red_pressed4);
            tvCropAreaTypeCircle.setSelected(true);
        }
        if (isSquare) {
            llCropAreaTypeSquare.setSelected(true);
            ivCropAreaTypeSquare.setBackgroundResource(R.drawable.btn_round_red_pressed4);
            tvCropAreaTypeSquare.setSelected(true);
        }
    }

    /**
     * Starts four independent requests, each observer registered with addDisposable: storage
     * token, cut-out categories, banner, and decode plus cache of the picked picture. They can
     * finish in any order, and each fills only its own state.
     */
    private void initData() {
        io.reactivex.observers.DisposableObserver<OssBean> ossBeanObserver = new io.reactivex.observers.DisposableObserver<OssBean>() {
            @Override
            public void onNext(OssBean bean) {
                // A null token is ignored, keeping any token from an earlier load; errors are
                // silently dropped, so the cut-out stays disabled.
                if (bean != null) {
                    ossBean = bean;
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        addDisposable(ossBeanObserver);
        ApiClient.getOssToken().subscribe(ossBeanObserver);

        ResultObserver<ListResult<CropPictureBean>> cropListObserver = new ResultObserver<ListResult<CropPictureBean>>() {
            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
            }

            @Override
            public void onResult(ListResult<CropPictureBean> result) {
                // A null or empty category list leaves the current pager content unchanged.
                if (result == null || result.list == null || result.list.size() <= 0
                ) {
                    return;
                }
                cropCategoryList.clear();
                cropCategoryList.addAll(result.list);
                // Marks the first item of the first category as selected and active; this expects
                // that category to hold at least one item.
                CropPictureBean bean = cropCategoryList.get(0);
                //获取抠图方式数据
                List<CropPictureItemBean> cropTypeList = bean.getFunc_list();
                CropPictureItemBean itemBean = cropTypeList.get(0);
                itemBean.setSelect(true);
                selectedItem = itemBean;
                cropTypeList.set(0, itemBean);
                bean.setFunc_list(cropTypeList);
                cropCategoryList.set(0, bean);
                // The pager gets the categories here; the list it was built with in initView is
                // not filled in this screen.
                pagerAdapter.setBeans(cropCategoryList);
            }
        };
        addDisposable(cropListObserver);
        ApiClient.listEverythingCrops().subscribe(cropListObserver);

        ResultObserver<ListResult<NewBanner>> bannerObserver = new ResultObserver<ListResult<NewBanner>>() {
            @Override
            public void onResult(ListResult<NewBanner> result) {
                // Only the first banner is used, and the banner view stays hidden when the list is
                // empty.
                if (result == null || result.list == null || result.list.size() == 0
                ) {
                    return;
                }
                banner = result.list.get(0);
                Glide.with(CropPictureEverythingActivity.this).load(banner.cover_img).into(ivBannerImg);
                ivBannerImg.setVisibility(View.VISIBLE);
            }
        };
        addDisposable(bannerObserver);
        ApiClient.listNewBannersByTag(4, 1, "")
                .subscribe(bannerObserver);
        io.reactivex.observers.DisposableObserver<String> imagePathObserver = new io.reactivex.observers.DisposableObserver<String>() {
            @Override
            public void onNext(String path) {
                // From here on the cached re-encoded copy is the working picture, used by reset
                // and by cut-out uploads.
                imagePath = path;
                if (cropImageView != null) {
                    // Loads the copy into cropImageView with no initial frame rect and thumbnail
                    // loading on; the null callback means load results are not observed.
                    com.isseiaoki.simplecropview.LoadRequest createRequest = cropImageView.load(Uri.fromFile(new File(imagePath)));
                    createRequest.initialFrameRect(null);
                    createRequest.useThumbnail(true);
                    createRequest.execute(null);
                }
                if (cvEdit != null) {
                    // cvEdit gets the same picture in mode 1, matching the reset action.
                    cvEdit.setMode(1);
                    cvEdit.setPhoto(imagePath);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils2.showShort("图片不支持");
            }

            @Override
            public void onComplete() {

            }
        };
        addDisposable(imagePathObserver);
        // Decodes the picked file with 1280 as the max-side argument and saves the bitmap to cache
        // on the io scheduler; the resulting path comes back on the main thread to load the views.
        Observable.just(imagePath)
                .map(path -> BitmapUtils.saveBitmapToCache(BitmapUtils.decodeBitmapWithMaxSide(path, 1280)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imagePathObserver);
    }

    /**
     * Starts on the model tab and wires the pager to the tab strip, so each category gets a tab.
     */
    private void initView() {
        tvCropType.setSelected(true);
        pagerAdapter = new CropPictureTabAdapter(getSupportFragmentManager(), cropModelList
                , (index, item) -> selectFunctionItem(index, item));
        vpCropModel.setAdapter(pagerAdapter);
        tbTag.setupWithViewPager(vpCropModel);
    }
}
