/*
 * Shows one material (a video, a GIF or a still image) passed in the "data" extra, along with its
 * uploader, and lets the user download it into DCIM/Camera, report it, open the uploader's zone,
 * or jump to an external app. A download tap first fetches VIP info. A level of at least 11 with
 * valid authority, a zero gold-coin price, or an earlier payment each lead straight into the
 * download path; otherwise a gold-coin pay dialog opens. The download path runs analytics, then
 * the storage-permission request, then downloadMaterial, which saves the file into the album. When
 * the SearchState flag is set, downloadMaterial also hands the path to the SearchState callback
 * and closes the editor stack. Payment order details arrive through the GoldCoinView callbacks and
 * are acted on in onResume.
 */
package com.syriRa.VCore.activity.material_square;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.EditVideoMusicEffectActivity;
import com.syriRa.VCore.activity.edit.EditVideoMusicEffectPKActivity;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.crop_video.CropVideoEnterActivity;
import com.syriRa.VCore.activity.hand_write.HandWritePreviewActivity;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinPayDlg;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinView;
import com.syriRa.VCore.activity.member.CountdownTimer;
import com.syriRa.VCore.activity.weChatMessage.view.EditorWeChatActivity;
import com.syriRa.VCore.activity.zone.ZoneDetailActivity;
import com.syriRa.VCore.base.AppManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.material_square.MaterialSquareListBean;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syriRa.VCore.popwinodw.CommendDialog;
import com.syriRa.VCore.popwinodw.GoldPaySuccessDialog;
import com.syriRa.VCore.popwinodw.ReportPopupWindow;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.NumberFormatter;
import com.syriRa.VCore.view.video.DKNoProgressPlayer;
import com.syrira.common.utils.util.AlbumUtils;
import com.syrira.common.utils.util.ClipboardUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialSquareDetailActivity extends BaseActivity implements GoldCoinView {

    /**
     * Bound by ButterKnife.bind in onCreate and usable only until unbinder.unbind in onDestroy;
     * initView reads these immediately after binding.
     */
    @BindView(R.id.fl_material)
    FrameLayout flMaterial;
    @BindView(R.id.iv_material_img)
    ImageView ivMaterialImg;
    @BindView(R.id.player)
    DKNoProgressPlayer player;
    @BindView(R.id.tv_download_count)
    TextView tvDownloadCount;
    @BindView(R.id.iv_uploader_avatar)
    ImageView ivUploaderAvatar;
    @BindView(R.id.tv_uploader_name)
    TextView tvUploaderName;
    @BindView(R.id.ll_uploader)
    LinearLayout llUploader;
    @BindView(R.id.tv_material_tip)
    TextView tvMaterialTip;
    @BindView(R.id.tv_more_mt)
    TextView tvMoreMt;
    @BindView(R.id.cl_attention_and_jump)
    ConstraintLayout clAttentionAndJump;
    @BindView(R.id.iv_attention_left)
    ImageView ivAttentionLeft;
    @BindView(R.id.iv_attention_center)
    ImageView ivAttentionCenter;
    @BindView(R.id.iv_attention_right)
    ImageView ivAttentionRight;
    @BindView(R.id.iv_attention_avatar)
    ImageView ivAttentionAvatar;


    /**
     * Kept so onDestroy can release the view bindings.
     */
    private Unbinder unbinder;
    /**
     * Set once in onCreate from the "data" extra; the activity finishes when the extra is absent,
     * so later handlers read it without null checks.
     */
    private MaterialSquareListBean material;
    /**
     * Created on first use in checkPermissionAndDownload and reused for later taps.
     */
    private RxPermissions permissions;
    /**
     * Created lazily on the first download and released and nulled in onDestroy.
     */
    private DownloadManager downloader;

    /**
     * Built on the first report request; its submit listener is attached only then, so reuse keeps
     * a single listener.
     */
    private ReportPopupWindow reportPopup;
    /**
     * Checked and cleared in onResume, which then downloads with type 2.
     */
    private boolean pendingDownload = false;

    /**
     * Follows the uploader only when a material is present and checkLogin passes; the result gets
     * no handling beyond the base observer.
     */
    private void followUploader() {
        if(material != null && checkLogin()){
            ApiClient.addFollow(material.getUser_id()).subscribe(new ResultObserver<Result>() {
                @Override
                public void onResult(Result result) {
                    super.onResult(result);

                }
            });
        }
    }
    /**
     * Local counter kept in SpUtils under its key, separate from the server count; for example a
     * stored 3 becomes 4.
     */
    private void incrementDownloadCount() {
        int count = SpUtils.getInstance().getInt("material_download_count", 0);
        SpUtils.getInstance().put("material_download_count", count + 1);
    }

    /**
     * A mark_tiudge of "1" combined with isCommentFirst shows the CommendDialog and stops the
     * download. Otherwise both storage permissions are requested, and the granted flag is passed
     * on with the same downloadType.
     */
    private void checkPermissionAndDownload(int downloadType) {
        if ("1".equals(this.material.getMark_tiudge()) && AppPreferences2.getInstance().isCommentFirst()) {
            showVipDialog();
        } else {
            // Lazy creation, so repeat taps share one RxPermissions.
            if (permissions == null)
                permissions = new RxPermissions(this);
            addDisposable(permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(success -> {
                        onPermissionResult(downloadType, success);
                    }));
        }
    }

    /**
     * Does nothing when item is null or when TimeLogger.checkThrottle2s reports a repeat within
     * its window. The local counter and the server statistic are recorded before the file is
     * written, so they count even if no file is saved.
     */
    private void downloadMaterial(MaterialSquareListBean item, int downloadType) {
        if (item != null && !TimeLogger.checkThrottle2s()) {
            // Type -1 comes from onDownloadClicked(true); types 1 and 2 increment the local
            // counter.
            if (downloadType != -1)// 非搜同款直接下载，不累计
                incrementDownloadCount();
            // 下载统计
            ApiClient.downloadMaterialSquare(item.getId()).subscribe(new ResultObserver());
            // 触发下载
            if (downloader == null) {
                downloader = new DownloadManager(this);
            }
            // Files always go to DCIM/Camera; mkdir creates only that last folder level.
            String localPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator;
            File file = new File(localPath);
            if (!file.exists()) {
                file.mkdir();
            }
            File saved = null;
            // Type "0" saves content_url as "<id>.mp4", so id "42" gives DCIM/Camera/42.mp4. Every
            // other type saves cover_image under the id plus the extension FileUtils2 reads from
            // that URL.
            if (item.getType().equals("0")) {
                // 视频
                if (!TextUtils.isEmpty(item.getContent_url())) {
                    saved = new File(file, item.getId() + ".mp4");
                }
            } else {
                if (!TextUtils.isEmpty(item.getCover_image())) {
                    saved = new File(file, item.getId() + "." + FileUtils2.getFileExtension(item.getCover_image()));
                }
            }
            // saved stays null when the needed URL is empty, and then nothing is downloaded.
            if (saved != null) {
                // Copied into a local so the anonymous callback can capture it.
                File finalSaved = saved;
                DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                downloadItem.setUrl(item.getType().equals("0") ? item.getContent_url() : item.getCover_image());
                downloadItem.setFilePath(finalSaved.getAbsolutePath());
                downloader.download(downloadItem, new DownloadManager.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        if (item.getType().equals("0")) {// 视频
                            AlbumUtils.saveVideoInAlbum(MaterialSquareDetailActivity.this, finalSaved);
                        } else {// 图片
                            AlbumUtils.saveImageInAlbum(MaterialSquareDetailActivity.this, finalSaved);
                        }
                        // Search flow: the path goes to the SearchState callback instead of a
                        // toast.
                        if (SearchState.getInstance().getFlag() && SearchState.getInstance().callback != null){
                            SearchState.getInstance().callback.onSelected(finalSaved.getAbsolutePath());

                            // finish every activity above the first editor / visual-data main page
                            List<Activity> activities = AppManager.getAppManager().getActivityList();
                            // vvllag turns true at the first editor or visual-data activity in the
                            // list, and every later activity is finished. The finish check runs
                            // before the current entry is tested, so the matching activity itself
                            // stays open. Example: for [Main, CropVideoEnter, A, this], index 1
                            // sets the flag, then A and this are finished.
                            boolean vvllag = false;
                            for (int i = 0;i<activities.size();i++){
                                if(vvllag)activities.get(i).finish();
                                Activity activity=activities.get(i);
                                boolean isVllag = false;
                                // Reads ARouter's static Warehouse.routes map by reflection to
                                // find the class registered for "/visual_data/main". Any
                                // reflection failure is printed and treated as no match.
                                try {
                                    Class<?> zClz = Class.forName("com.alibaba.android.arouter.core.Warehouse");
                                    Field allRoutes = zClz.getDeclaredField("routes");
                                    allRoutes.setAccessible(true);
                                    Map<String, RouteMeta> aRoutes = (Map) allRoutes.get(zClz);
                                    if (aRoutes != null) {
                                        RouteMeta routeMeta = aRoutes.get("/visual_data/main");
                                        if (routeMeta != null) {
                                            isVllag = routeMeta.getDestination() == activity.getClass();
                                        }
                                    }


                                } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                                // These editor types, or the resolved visual-data page, mark where
                                // finishing starts.
                                if(activities.get(i) instanceof CropVideoEnterActivity
                                        ||activities.get(i) instanceof EditVideoMusicEffectActivity
                                        ||activities.get(i) instanceof EditVideoMusicEffectPKActivity
                                        ||activities.get(i) instanceof HandWritePreviewActivity
                                        ||activities.get(i) instanceof EditorWeChatActivity
                                        || isVllag)vvllag= true;
                            }
                        } else {
                            ToastUtils2.showShort("素材已保存到本地手机相册");
                        }
                    }
                });
            }
        }
    }

    /**
     * Logs an analytics event labelled with the id plus ".mp4" for type "0", ".gif" for type "2",
     * or ".jpg" otherwise. The search flag then selects download type -1 or 1.
     */
    private void onDownloadClicked(boolean is) {
        MobclickAgent.onEvent(getApplicationContext(),"Click_Material_Square_Download"
                ,material.getType().equals("0")
                ?material.getId().concat(".mp4")
                :material.getId().concat(material.getType().equals("2")?".gif":".jpg"));
        if (is) {
            checkPermissionAndDownload(-1);// 搜同款的不累加
        } else {
            checkPermissionAndDownload(1);
        }
    }

    /**
     * Prefers dy_url over ks_url when both are set. The follow request is sent whether or not any
     * URL exists.
     */
    private void onJumpClicked() {
        if (material != null && (!TextUtils.isEmpty(material.getDy_url()) || !TextUtils.isEmpty(material.getKs_url()))) {
            boolean isDy = !TextUtils.isEmpty(material.getDy_url());
            jumpToThirdPartyApp(isDy ? 1 : 2, isDy ? material.getDy_url() : material.getKs_url());
        }
        followUploader();
    }

    /**
     * Type 1 and type 2 each map to a package name and a display name. Any other type is reported
     * through CrashReport and launches nothing. The URL goes to the clipboard because the launch
     * intent carries no data; if starting fails, a toast names the app.
     */
    private void jumpToThirdPartyApp(int type, String url) {
        String name = null;
        String packageName = null;
        switch (type) {
            case 1:
                packageName = "com.ss.android.ugc.aweme";
                name = "抖音";
                break;
            case 2:
                packageName = "com.smile.gifmaker";
                name = "快手";
                break;
            default:
                CrashReport.postCatchedException(new IllegalArgumentException("发现模块跳转第三方类型异常:" + type));
        }
        if (packageName != null) {
            ClipboardUtils.copyText(url);// 拷贝到剪切版上
            Intent view = getPackageManager().getLaunchIntentForPackage(packageName);
            try {
                startActivity(view);
            } catch (Exception e) {
                ToastUtils2.showShort(name + "未安装或版本过低");
            }
        }
    }

    /**
     * Declared to throw so it can run inside the RxJava consumer lambda. When granted, types other
     * than -1 log an analytics event, using the "Follow" event for type 2 and the "Material" event
     * otherwise, and then download. When denied, it shows a toast and opens this app's details
     * settings, printing any failure to open them.
     */
    private void onPermissionResult(int downloadType, Boolean success) throws Exception {
        if (success) {
            // 授权通过
            if (downloadType != -1) {
                MobclickAgent.onEvent(getApplicationContext()
                        ,downloadType == 2 ? "Click_Material_Square_Download_Follow"
                        : "Click_Material_Square_Download_Material"
                        ,material.getType().equals("0")
                        ?material.getId().concat(".mp4")
                        :material.getId().concat(material.getType().equals("2")?".gif":".jpg"));
            }
            downloadMaterial(material, downloadType);
        } else {
            ToastUtils2.showShort("该功能需要读写权限，请先授权读写权限哦");
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a View so it fits the listener passed to setRightIcon; v is unused.
     */
    private void onFeedbackClicked(View v) {
        showReportDialog();
    }

    /**
     * The report text holds the chosen reason plus content_url for videos or cover_image for every
     * other type.
     */
    private void submitReport(String reason) {
        if (material != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("举报类型：").append(reason);
            if (material.getType().equals("0")) {
                sb.append("，内容链接：").append(material.getContent_url());
            } else {
                sb.append("，内容链接：").append(material.getCover_image());
            }
            sendReport(sb);
        }
    }

    /**
     * The toast appears only while the activity is neither destroyed nor finishing. A status of
     * exactly "OK" counts as success, and anything else shows the failure toast.
     */
    private void sendReport(StringBuilder sb) {
        ApiClient.submitFeedback(""
                , "素材举报"
                , sb.toString())
                .subscribe(new ResultObserver<Result>() {
                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        if (!isDestroyed() && !isFinishing()) {
                            if ("OK".equals(result.status)) {
                                ToastUtils2.showShort("举报成功");
                            } else {
                                ToastUtils2.showShort("举报失败");
                            }
                        }
                    }
                });
    }
    private void showVipDialog(){
       CommendDialog commendDialog = new CommendDialog();
       commendDialog.show(MaterialSquareDetailActivity.this);
    }
    /**
     * Shown anchored to the bottom of the window's decor view.
     */
    private void showReportDialog() {
        if (reportPopup == null) {
            reportPopup = new ReportPopupWindow(this);
            reportPopup.setSubmitListener(this::submitReport);
        }
        reportPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The default title, name and launcher avatar are used when either the user name or the user
     * image is empty, so both must be present.
     */
    private void initView() {
        setLeftClickListener(null);
        setRightIcon(R.drawable.material_square_ic_feedback, this::onFeedbackClicked, 0);
        if (material != null) {
            boolean isDefaultName = TextUtils.isEmpty(material.getUser_name()) || TextUtils.isEmpty(material.getUser_image());// 是否显示默认昵称
            setTitleText(isDefaultName ? "样例用户的素材" : material.getUser_name().concat("的素材"));
            // Type "0" hides the image and starts playback at once. Type "2" loads through Glide
            // asGif, and every other type loads a static image; both image paths use the same
            // placeholder.
            if (material.getType().equals("0")) {
                ivMaterialImg.setVisibility(View.GONE);
                player.setVideoPath(material.getContent_url());
                player.play();

            } else {
                player.setVisibility(View.GONE);
                if (material.getType().equals("2")){//gif
                    RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_black);
                    RequestBuilder<GifDrawable> builder = Glide.with(this).asGif();
                    builder.load(material.getCover_image());
                    builder.apply(options);
                    builder.into(ivMaterialImg);
                    ivMaterialImg.setVisibility(View.VISIBLE);

                }else {
                    RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_black);
                    RequestBuilder<Drawable> builder = Glide.with(this).load(material.getCover_image());
                    builder.apply(options);
                    builder.into(ivMaterialImg);
                    ivMaterialImg.setVisibility(View.VISIBLE);

                }
            }
            // The download count comes from the material bean, not the local counter, and is
            // formatted through NumberFormatter with argument 2.
            tvDownloadCount.setText(NumberFormatter.format(material.getDownload_count(), 2).concat("次下载"));
            tvUploaderName.setText(isDefaultName ? "@样例用户" : "@".concat(material.getUser_name()));

            // Circle-cropped, falling back to the launcher icon in the default case.
            RequestBuilder<Drawable> builder = Glide.with(this).load(isDefaultName ? R.mipmap.ic_launcher : material.getUser_image());
            builder.apply(RequestOptions.bitmapTransform(new CircleCrop()));
            builder.into(ivUploaderAvatar);

            // goldCoinPrice is assigned inside the condition, only when sales_mode is "0" and the
            // description is non-empty. For example "30" sets the price to 30 and shows the tip,
            // while "0" leaves the price at 0 and downloads stay free.
            if ("0".equals(material.getSales_mode()) //金币购买
                    && !TextUtils.isEmpty(material.getSales_mode_desc()) // 金币值有效
                    && (goldCoinPrice = Integer.parseInt(material.getSales_mode_desc())) > 0)
                tvMaterialTip.setVisibility(View.VISIBLE);

            // Both jump controls are hidden unconditionally here.
            clAttentionAndJump.setVisibility(View.GONE);
            tvMoreMt.setVisibility(View.GONE);
        }
    }

    /**
     * 打开界面
     */
    public static void start(Context context, MaterialSquareListBean material) {
        // Does nothing for a null context. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity. The material goes under the same "data" key that onCreate reads.
        if (context != null) {
            Intent it = new Intent(context, MaterialSquareDetailActivity.class);
            it.putExtra("data", material);
            if (!(context instanceof Activity)) {
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(it);
        }
    }

    //********************以下代码用作支付操作****************************
    private int goldCoinPrice = 0;//初始金币
    /**
     * Set by event code 529; once true, download taps skip the pay dialog for the rest of this
     * activity's life.
     */
    private boolean hasPaid = false;//是否已经支付

    /**
     * The dialog most recently opened from the download tap; onLoadError dismisses it.
     */
    private GoldCoinPayDlg payDialog;//支付对话框
    /**
     * Created in onResume when an order number exists. It is stopped and nulled in onSubmit,
     * onRefresh, onDestroy, and in onResume when there is no order.
     */
    CountdownTimer payPresenter;//支付轮询
    /**
     * Set by onSubmit and cleared by onRefresh; a non-empty value at onResume starts payPresenter
     * with this and payChannel.
     */
    private String payOrderNo;//支付请求id
    private String payChannel;
    /**
     * Used only in the analytics label built in onLoadError.
     */
    private String payProductName;

    /**
     * Records the new order and stops any running payPresenter; the new one starts at the next
     * onResume, typically after returning from paying.
     */
    @Override
    public void onSubmit(String orderNo, String payChannel, String payProductName) {
        this.payOrderNo = orderNo;
        this.payChannel = payChannel;
        this.payProductName = payProductName;
        if (payPresenter != null) {
            payPresenter.stop();
            payPresenter = null;
        }
    }

    /**
     * Clears the order so the next onResume stops payPresenter instead of restarting it.
     */
    @Override
    public void onRefresh() {
        payOrderNo = "";
        if (payPresenter != null) {
            payPresenter.stop();
            payPresenter = null;
        }
    }

    /**
     * Views must be bound before initView, which writes to them straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_square_detail);
        unbinder = ButterKnife.bind(this);
        if (getIntent() != null && getIntent().getSerializableExtra("data") != null) {
            this.material = (MaterialSquareListBean) getIntent().getSerializableExtra("data");
            initView();
        } else {
            finish();
        }
    }

    /**
     * Releases the player, downloader and payPresenter before unbinding views and calling super.
     */
    @Override
    protected void onDestroy() {
        if (player != null)
            player.onDestroy();
        if (downloader != null) {
            downloader.release();
            downloader = null;
        }
        if (payPresenter != null) {
            payPresenter.stop();
            payPresenter = null;
        }
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Marks the material as paid and rechecks the download using the current search flag.
        if (event.getCode() == 529) {// 购买后下载素材
            hasPaid = true;
            onDownloadClicked(SearchState.getInstance().getFlag());
        }
    }

    /**
     * Starts true and turns false only at the end of onResume; dialogs are shown only while it is
     * false.
     */
    boolean isPaused = true;

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        if (player != null)
            player.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null)
            player.onResume();
        // Runs after the player resumes and before the payment check.
        if (pendingDownload) {
            pendingDownload = false;
            downloadMaterial(material, 2);
        }

        if (!TextUtils.isEmpty(payOrderNo)) {
            if (payPresenter == null)
                payPresenter = new CountdownTimer(this);
            payPresenter.start(payOrderNo, payChannel);
        } else if (payPresenter != null) {
            payPresenter.stop();
            payPresenter = null;
        }
        isPaused = false;
    }

    @OnClick({R.id.fl_download, R.id.ll_uploader, R.id.tv_more_mt, R.id.cl_attention_and_jump})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_attention_and_jump://关注 && 立即体验
            case R.id.tv_more_mt://立即体验
                onJumpClicked();
                break;
            case R.id.fl_download://点击下载按钮
                // VIP info is fetched on every tap. The pay dialog gets mode 4, the price, this
                // activity as its GoldCoinView, false, and the material id; it opens only while
                // the activity is not paused.
                UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult result) {
                        super.onResult(result);
                      if(!VipPermissions.isAuthorityInvalid(result)&&result.info.userLevel>=11){
                          onDownloadClicked(SearchState.getInstance().getFlag());
                      }else if (goldCoinPrice == 0 || hasPaid) {
                          onDownloadClicked(SearchState.getInstance().getFlag());
                      } else if (!isPaused) {// 不是暂停状态下才弹出，防IllegalStateException
                          payDialog = new GoldCoinPayDlg();
                          payDialog.showWithParams(getSupportFragmentManager(), "GoldCoinPayDlg", 4, goldCoinPrice, MaterialSquareDetailActivity.this, false, material.getId());
                      }
                    }
                });

                break;
            case R.id.ll_uploader://上传者信息区域
                // Disabled in search mode. It also needs both a name and an avatar, so materials
                // shown under the default user never open a zone.
                if (!SearchState.getInstance().getFlag()){
                    if (!TimeLogger.checkThrottle2s() // 防重复点击
                            && !TextUtils.isEmpty(material.getUser_name()) && !TextUtils.isEmpty(material.getUser_image())) {
                        ZoneDetailActivity.start(this, material.getUser_id());
                    }
                }
                break;
        }
    }

    @Override
    public void onLoadError() {
        // Logs an event labelled "<prefix>_<id>_<product>". When the success dialog is dismissed,
        // the old pay dialog is closed and, unless the activity is paused, a fresh one opens with
        // the same parameters.
        MobclickAgent.onEvent(getApplicationContext(),"Display_Buy_Gold_Buy_Success"
                ,"素材广场_"+ material.getId()+"_"+payProductName);
        new GoldPaySuccessDialog(this).setCallback(new GoldPaySuccessDialog.PaySuccessCallback() {
            @Override
            public void onDismissed() {
                if (payDialog != null)
                    payDialog.dismissAllowingStateLoss();
                if (!isPaused) {// 不是暂停状态下才弹出，防IllegalStateException
                    GoldCoinPayDlg dialog = new GoldCoinPayDlg();
                    dialog.showWithParams(getSupportFragmentManager(), "GoldCoinPayDlg", 4, goldCoinPrice, MaterialSquareDetailActivity.this, false, material.getId());
                }
            }
        });
    }
//********************以上代码用作支付操作****************************
}
