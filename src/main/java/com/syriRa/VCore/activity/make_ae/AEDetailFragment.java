/*
 * Shows the detail page for one effect template and drives the "make" flow from it. The page fills
 * in the title, texts, author, price, favourite state and a sized preview video from an
 * AEMaterial. A tap on make goes through payment, storage permission, package download and font
 * download, then launches an editor. The material comes from the host activity's intent or,
 * failing that, is fetched by id in fetchData. isPaid is written by initData, the VIP check and
 * the coin-payment event, and the make button reads it to decide whether the pay dialog is
 * skipped. prepareSource, loadFontsThenOpen and openEditor must run in that order, each continuing
 * from a download callback once its files exist locally.
 */
package com.syriRa.VCore.activity.make_ae;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bun.miitmdid.content.ContextKeeper;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.FunctionFeedBackActivity;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.model.TextFont;
import com.syriRa.VCore.activity.make_ae.bean.AEMaterial;
import com.syriRa.VCore.activity.make_ae.bean.AEType;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinPayDlg;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinView;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.activity.sxve.TemplateEditActivity;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.NewBanner;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.WebShareUrlResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.rsp.ResultInfo;
import com.syriRa.VCore.links.ShareLinks;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.popwinodw.GoldPaySuccessDialog;
import com.syriRa.VCore.popwinodw.ShareDialog;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.JumpUtils;
import com.syriRa.VCore.tools.NavBarUtils;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.video.DKVcorePlayer;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.AppUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements GoldCoinView so the coin pay flow can reach this fragment through onSubmit and
 * onLoadError.
 */
public class AEDetailFragment extends LazyFragment implements GoldCoinView {
    @BindView(R.id.civ_user_img)
    CircleImageView civUserImg;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_make)
    TextView tvMake;
    @BindView(R.id.tv_rule_desc)
    TextView tvRuleDesc;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.iv_favorite)
    ImageView ivFavorite;
    @BindView(R.id.videoView)
    DKVcorePlayer videoView;
    @BindView(R.id.sv_ae_detail)
    ScrollView svAeDetail;
    @BindView(R.id.iv_banner_img)
    ImageView ivBannerImg;
    @BindView(R.id.iv_share)
    ImageView ivShare;

    @BindView(R.id.btn_add)
    Button btnAdd;

    /**
     * Null until set from the activity intent in onCreateView or from the fetch in fetchData;
     * every click handler that uses it except banner and close checks it first.
     */
    AEMaterial material;
    /**
     * Id read from the "AeId" argument, used only when no material arrived with the intent.
     */
    private String aeId;
    /**
     * When true, a fetched material goes straight to the permission step without waiting for a tap
     * on make.
     */
    private boolean directToEdit;

    /**
     * Set only when loadBanner finds one on the host activity; the banner click does nothing while
     * it is null.
     */
    private NewBanner banner;

    private RxPermissions permissions;

    /**
     * Created lazily by prepareSource or loadFontsThenOpen and reused for package and font
     * downloads; released in onDestroy.
     */
    MaterialDownloader downloader;
    private GoldCoinPayDlg payDialog;
    /**
     * Price parsed from the material's coin_amount in initData and passed to every pay dialog.
     */
    private float coinAmount;
    /**
     * Once true, tapping make skips the pay dialog; it is set by a zero price, a qualifying VIP
     * level or the coin payment event.
     */
    private boolean isPaid = false;
    /**
     * Last channel reported by onSubmit, used only as an analytics label.
     */
    private String payChannel;
    /**
     * Starts true and tracks onResume/onPause, so onLoadError reopens the pay dialog only while
     * the page is in front.
     */
    boolean isPaused = true;

    @Override
    public void onRefresh() {

    }

    /**
     * Updates the local flag and icon only when the server answers "OK", so the icon follows the
     * server's result rather than the tap.
     */
    private void collectAe() {
        ApiClient.addFavoriteAe(material.getId()).subscribe(new ResultObserver<Result>() {
            @Override
            public void onResult(Result result) {
                super.onResult(result);
                if ("OK".equals(result.status)) {
                    ToastUtils2.showShort("收藏成功");
                    material.setIs_favorite(true);
                    ivFavorite.setSelected(true);
                } else {
                    ToastUtils2.showShort("收藏失败");
                }
            }
        });
    }

    /**
     * RxPermissions is built on first use and reused; the subscription goes to addDisposable and
     * the grant result continues in onPermissionResult.
     */
    private void requestStoragePermission() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        addDisposable(permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::onPermissionResult));
    }

    /**
     * Both onResult and onFailed open the share dialog; the link falls back to shareLinkPrefix
     * plus the material id when the server link is empty or the request fails.
     */
    private void shareAe(AEMaterial material) {
        RxSchedulers.applySchedulers(ApiClient.getShareUrl(material.getId(), 2))
                .subscribe(new ResultObserver2<WebShareUrlResult>() {
                    // Built together with the observer, before any response, so either callback
                    // can show it.
                    private final ShareDialog shareDialog = new ShareDialog(activity);

                    @Override
                    public void onResult(WebShareUrlResult shareResult) {
                        super.onResult(shareResult);
                        shareDialog.setPreviewMode(true);
                        shareDialog.show(
                                material.getTitle(),
                                material.getPre_img_url(),
                                "把记忆放在相册里，把成长放在故事里！",
                                TextUtils.isEmpty(shareResult.getLink()) ? ShareLinks.shareLinkPrefix + material.getId() : shareResult.getLink());
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        shareDialog.setPreviewMode(true);
                        shareDialog.show(
                                material.getTitle(),
                                material.getPre_img_url(),
                                "把记忆放在相册里，把成长放在故事里！",
                                ShareLinks.shareLinkPrefix + material.getId());
                    }
                });
    }

    /**
     * A denial sends the user to this app's system settings page; startActivity is guarded because
     * that screen may fail to open.
     */
    private void onPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            prepareSource();
        } else {
            ToastUtils2.showShort("该功能需要读写权限，请先授权读写权限哦");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void prepareSource() {
        // Without a material or source URL there is nothing to download, so the call ends
        // silently.
        if (material == null || TextUtils.isEmpty(material.getSource_url())) {
            return;
        }
        // An android_vcode of zero or less means no minimum; e.g. vcode 120 with an installed
        // version code of 118 shows the upgrade toast and stops.
        if (material.getAndroid_vcode() > 0 && AppUtils.getAppVersionCode() < material.getAndroid_vcode()) {
            ToastUtils2.showShort("请到应用市场升级到最新版本哦");
            return;
        }

        // The local path is the AE directory plus the URL's file name, so a package downloaded
        // once is reused on the next tap.
        String filePath = DirectoryManager.getInstance().getAEDir() + FileUtils2.getFileName(material.getSource_url());
        if (FileUtils2.isFileExists(filePath)) {
            loadFontsThenOpen(filePath);
        } else {
            if (downloader == null) {
                downloader = new MaterialDownloader(activity);
            }
            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(material.getSource_url());
            task.setFilePath(filePath);
            downloader.download(task, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onFailure() {
                    ToastUtils2.showShort("下载资源包失败，请检查网络后重试");
                }

                @Override
                public void onSuccess() {
                    // On success the editor path comes from the captured task, so fonts load
                    // before anything opens.
                    if (task != null && !TextUtils.isEmpty(task.getFilePath())) {
                        loadFontsThenOpen(task.getFilePath());
                    }
                }
            });
        }
    }

    /**
     * Arguments carry "AeId" and "isDirectToEdit"; the material itself is read from the activity
     * intent instead.
     */
    public static AEDetailFragment newInstance(Bundle bundle) {
        AEDetailFragment fragment = new AEDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * parseFonts fills the shared AeTemplateManager font list, and only fonts whose local file is
     * missing are queued.
     */
    private void loadFontsThenOpen(String filePath) {
        AeTemplateManager.getInstance().parseFonts(material.getFont_data());
        if (AeTemplateManager.getInstance().getFonts() != null && AeTemplateManager.getInstance().getFonts().size() > 0) {
            List<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();
            for (TextFont font : AeTemplateManager.getInstance().getFonts()) {
                if (!FileUtils2.isFileExists(font.getLocalFilePath())) {
                    MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                    task.setUrl(font.getFont_library_url());
                    task.setFilePath(font.getLocalFilePath());
                    tasks.add(task);
                }
            }
            if (tasks.size() > 0) {
                if (downloader == null) {
                    downloader = new MaterialDownloader(activity);
                }
                // The editor opens whether the font download succeeds or fails, so a missing font
                // never blocks editing.
                downloader.downloadAllWithProgress(tasks, new MaterialDownloader.DownloadCallback() {
                    @Override
                    public void onFailure() {
                        openEditor(filePath);
                    }

                    @Override
                    public void onSuccess() {
                        openEditor(filePath);
                    }
                });
            } else {
                openEditor(filePath);
            }
        } else {
            openEditor(filePath);
        }

    }

    /**
     * Mirrors collectAe: the flag and icon change only on an "OK" status.
     */
    private void uncollectAe() {
        ApiClient.removeFavoriteAe(material.getId()).subscribe(new ResultObserver<Result>() {
            @Override
            public void onResult(Result result) {
                super.onResult(result);
                if ("OK".equals(result.status)) {
                    ToastUtils2.showShort("取消收藏成功");
                    material.setIs_favorite(false);
                    ivFavorite.setSelected(false);
                } else {
                    ToastUtils2.showShort("取消收藏失败");
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ae_detail;
    }

    /**
     * Only an AEDetailActivity host supplies a banner; with none the image keeps its layout
     * visibility. The method runs again on event 566.
     */
    private void loadBanner()
    {
        if (getActivity() instanceof AEDetailActivity)
        {
            AEDetailActivity activity = (AEDetailActivity) getActivity();
            NewBanner banner = activity.getBanner();
            if ( banner != null)
            {
                this.banner = banner;
                Glide.with(getActivity()).load(this.banner.cover_img).into(ivBannerImg);
                ivBannerImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A new dialog is built for each tap and kept in payDialog so onLoadError can dismiss it
     * later.
     */
    private void showPayDialog() {
        payDialog = new GoldCoinPayDlg();
        payDialog.showWithParams(getChildFragmentManager(), "GoldCoinPayDlg", 1, coinAmount, getActivity(), isPaid, material.getId());
    }

    @Override
    public void onLoadError() {
        // Re-reads VIP info. A valid level of 10 or more only closes the pay dialog; anything else
        // logs two events and shows the pay-success dialog.
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                if (!VipPermissions.isAuthorityInvalid(result) && result.info.userLevel >= 10)   //已付费
                {
                    if (payDialog != null)
                        payDialog.dismissAllowingStateLoss();
                } else {
                    MobclickAgent.onEvent(ContextKeeper.getApplicationContext(), "Display_Buy_Gold_Buy_Success",
                            "特效视频_"+AEDetailFragment.this.material.getId()+"_" + payChannel+"_V4.0.7");
                    MobclickAgent.onEvent(ContextKeeper.getApplicationContext(), "Slide_Buy_Gold_Buy_Success", payChannel);

                    GoldPaySuccessDialog dlg = new GoldPaySuccessDialog(getActivity());
                    dlg.setCallback(new GoldPaySuccessDialog.PaySuccessCallback() {
                        // On dismissal the old pay dialog closes and, if the page is not paused, a
                        // fresh one opens with isPaid false.
                        @Override
                        public void onDismissed() {
                            if (payDialog != null) {
                                payDialog.dismissAllowingStateLoss();
                            }
                            if (!isPaused) {
                                new GoldCoinPayDlg().showWithParams(getChildFragmentManager(),
                                        "GoldCoinPayDlg", 1, coinAmount, getActivity(),
                                        false, material.getId());
                            }

                        }
                    });
                }

            }
        });

    }

    /**
     * Opens only a file that exists. The unzipped type picks the Lanso editor or the template
     * editor, and an unreadable package returns without closing the page.
     */
    private void openEditor(String filePath) {
        if (!TextUtils.isEmpty(filePath) && FileUtils2.isFileExists(filePath)) {
            AEType type = AeTemplateManager.getInstance().unzipTemplate(filePath);
            if (type == null) {
                return;
            }
            if (type.isLansoTemplate) {
                // The Lanso branch launches only when the template source loaded and a material is
                // set; otherwise nothing opens, but finish still runs below.
                AeTemplateManager.getInstance().loadTemplateFile(type.localFilePath, true);
                if (AeTemplateManager.getInstance().getSource() != null && material != null) {
                    AeTemplateManager.getInstance().setMaterial(material);
                    // A "type" extra of 1 logs the 3D-props event with the id; any other value
                    // logs the AE edit event with the title.
                    if (getActivity().getIntent().getIntExtra("type", -1) != 1)
                        MobclickAgent.onEvent(getContext(), "click_ae_edit", "AE_"+material.getTitle());
                    else
                        MobclickAgent.onEvent(getContext(), "Click_3DPropsGIF_Make", material.getId());
                    Intent intent = new Intent(getContext(), AeEditorActivity.class);
                    // The editor receives the cutout flag and the same "type" extra this page was
                    // opened with.
                    intent.putExtra("canCutout", material.getIs_kt());
                    intent.putExtra("type", getActivity().getIntent().getIntExtra("type", -1));
                    startActivity(intent);
                }
            } else {  //外部模板
                MobclickAgent.onEvent(getContext(), "click_ae_edit", "AE_"+material.getTitle());
                AeTemplateManager.getInstance().setMaterial(material);
                openTemplateEditor(type.localFilePath);
            }
            // The detail page closes after either branch, so returning from the editor does not
            // land here.
            finish();
        } else {
            ToastUtils2.showShort("获取数据失败，请重新尝试");
        }
    }

    private void openTemplateEditor(String tempPath) {
        TemplateEditActivity.startEditor(getContext(), tempPath, getActivity().getIntent().getIntExtra("type", -1));
    }

    /**
     * Fills the views from material and starts the VIP check, which runs even when material is
     * null.
     */
    private void initData() {
        loadBanner();

        if (material != null) {
            MobclickAgent.onEvent(getContext(), "Click_AE_Preview_Template", material.getTitle());
            tvTitle.setText(material.getTitle());
            if (TextUtils.isEmpty(material.getRule_desc())) {
                tvRuleDesc.setVisibility(View.GONE);
            } else {
                tvRuleDesc.setText(material.getRule_desc());
            }
            if (TextUtils.isEmpty(material.getDesc()))
                tvDesc.setVisibility(View.GONE);
            else
                tvDesc.setText(material.getDesc());
            if (!TextUtils.isEmpty(material.getUser_name()))
                tvUserName.setText("@" + material.getUser_name());
            if (!TextUtils.isEmpty(material.getUser_image()))
                ImageLoader.loadImageWithBlackPlaceholder(getContext(), material.getUser_image(), civUserImg);
            // For example, "1.5" gives the label "1.5金币/次"; a price of 0 leaves the label as it
            // is.
            coinAmount = Float.parseFloat(material.getCoin_amount());  //AE价格
            if (!material.isFreeUse() && coinAmount != 0)
                tvMake.setText(coinAmount + "金币/次");
            // A paid template priced at zero is unlocked locally, so make goes straight to the
            // permission step.
            if(!material.isFreeUse() && coinAmount == 0)
            {
                //直接解锁
                isPaid = true;
                material.setIs_paid("true");
            }
            ivFavorite.setSelected(material.isIs_favorite());

            if (!TextUtils.isEmpty(material.getPre_video_url())) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoView.getLayoutParams();
                int navHeight = NavBarUtils.getNavBarHeight(getContext());  //导航栏高度
                int screenWidth = ScreenUtils2.getScreenWidth();
                int screenHeight = ScreenUtils2.getScreenHeight();
                // Space left for the video: screen height minus 280dp, the navigation bar and 60
                // units scaled by height/667. At 1080x2340, density 3 and no nav bar:
                // 2340-840-0-210 = 1290.
                int realHeight = screenHeight - DensityUtils.dp2px(280) - navHeight - (int) (60 * (screenHeight * 1.0f / 667));   //视频播放区域真实高度
                int realWidth = screenWidth;
                float realRatio = (1.0f * realHeight / realWidth);  //比例
                // With 1290/1080 ≈ 1.19, which is not above 16/9, the height stays 1290 and the
                // width becomes 1290*9/16 = 725. Taller areas instead use full width with a 16:9
                // height.
                if (realRatio > 16.0f / 9)  //宽度小于高度
                {
                    params.width = screenWidth;
                    params.height = (int) (screenWidth * 16f / 9);
                } else {
                    params.width = (int) (realHeight * 9f / 16);
                    params.height = realHeight;
                }
                videoView.setLayoutParams(params);
                videoView.setLikeIcon(-1);   //view隐藏
                videoView.startVideo(material.getPre_video_url(), material.getPre_img_url());
                videoView.setEnableCache();
            }
        }
        // The answer arrives asynchronously, so isPaid may turn true after the page is already
        // shown.
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                if (!VipPermissions.isAuthorityInvalid(result) && result.info.userLevel >= 10)   //已付费
                {
                    isPaid = true;
                }
            }
        });
    }

    /**
     * Only the channel is kept; the order number and extra data are not used here.
     */
    @Override
    public void onSubmit(String thirdPayOrderNo, String channelExtra, String channel) {
    	payChannel = channel;
    }

    /**
     * A material from the intent is used as it is; otherwise it is fetched by id, and directToEdit
     * applies only on this fetched path.
     */
    @Override
    public void fetchData() {
        if (material == null) {
            if (!TextUtils.isEmpty(aeId)) {
                ApiClient.getAeInfo(aeId).subscribe(new ResultObserver2<ResultInfo<AEMaterial>>() {
                    @Override
                    public void onResult(ResultInfo<AEMaterial> materialResultInfo) {
                        material = materialResultInfo.info;
                        if (material != null) {
                            initData();
                            if (directToEdit) {
                                requestStoragePermission();
                            }
                        }
                    }
                });
            }
        } else {
            initData();
        }
    }

    /**
     * Request 88 is the file picker opened from btn_add: the chosen path goes straight to
     * openEditor, skipping download and font steps. Request 101 does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
            } else if (requestCode == 88) {

                Uri uri = data.getData();
                String path = PathUtils.getPath(getContext(), uri);
                if (TextUtils.isEmpty(path)) {
                    ToastUtils2.showShort("请选择文件");
                    return;
                }
                openEditor(path);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The material is read from the activity intent, and only when arguments exist, so a
        // fragment without arguments has no material or id.
        if (getArguments() != null) {
            material = (AEMaterial) getActivity().getIntent().getSerializableExtra("material");
            aeId = getArguments().getString("AeId");
            directToEdit = getArguments().getBoolean("isDirectToEdit", false);
        }
        btnAdd.setVisibility(View.GONE);
        // A "type" of 1 hides favourite and share, loops the preview and puts it on a white
        // background.
        if (getActivity().getIntent().getIntExtra("type", -1) == 1) //3d道具
        {
            ivFavorite.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
            videoView.setLoop(true);
            videoView.findViewById(R.id.main).setBackgroundColor(Color.WHITE);
            //通过反射去除播放器容器的背景
            IjkVideoView ijkVideoView = videoView.getIjkVideoView();
            // Reflection reaches the player's private container to clear its background; a missing
            // field or wrong type is only logged and the page still works.
            try {
                Class clazz = ijkVideoView.getClass();
                Field field1 = clazz.getDeclaredField("mPlayerContainer");
                field1.setAccessible(true);
                View layout = (View) field1.get(ijkVideoView);
                layout.setBackgroundColor(Color.TRANSPARENT);
            } catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            ivFavorite.setVisibility(View.VISIBLE);
            ivShare.setVisibility(View.VISIBLE);
        }
        // The check prevents a second registration when the view is recreated; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (downloader != null) {
            downloader.release();
        }
        if (videoView != null)
            videoView.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null)
            videoView.onResume();
        isPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (videoView != null)
            videoView.onPause();
        isPaused = true;
    }

    @OnClick({R.id.iv_close, R.id.iv_favorite, R.id.iv_share, R.id.tv_feedback, R.id.tv_make, R.id.iv_banner_img, R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 88);
                break;
            case R.id.iv_banner_img:    //AE模板广告
                if (banner != null) {
                    if (getContext() != null) {
                        MobclickAgent.onEvent(getContext(), "Click_Advertising_Picture_Banner", banner.id);
                    }
                    // ensureLoggedIn is passed along so the jump helper can act on the login
                    // state.
                    JumpUtils.handleTagJump(getActivity(), ensureLoggedIn(), banner.type, banner.param, banner.getEx_info());
                }

                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_favorite:
                if (material == null) {
                    return;
                }

                // A double tap within the shared interval is refused so two favourite requests
                // don't race.
                if (StoryPublishActivity.isDoubleClick()) {
                    ToastUtils2.showShort("请勿短时间连续点击");
                    return;
                }
                if (getContext() != null) {
                    MobclickAgent.onEvent(getContext(), "Click_AE_Preview_Collect", material.getTitle());
                }
                if (material.isIs_favorite()) {
                    uncollectAe();
                } else {
                    collectAe();
                }
                break;
            case R.id.iv_share:
                if (material == null) {
                    return;
                }
                if (getContext() != null) {
                    MobclickAgent.onEvent(getContext(), "Click_AE_Preview_Share", material.getTitle());
                }
                shareAe(material);
                break;
            case R.id.tv_feedback:
                if (material == null) {
                    return;
                }
                if (getContext() != null) {
                    MobclickAgent.onEvent(getContext(), "Click_AE_Preview_Feedback", material.getTitle());
                }
                FunctionFeedBackActivity.start2(activity, material, true, false);
                break;
            case R.id.tv_make:
                if (material != null) {
                    // Taps within two seconds of the last one are ignored.
                    if (TimeLogger.checkThrottle2s()) {
                        return;
                    }
                    // A paid or free material skips the server pay flags and goes straight to the
                    // permission step.
                    if(isPaid || material.isFreeUse()) {
                        requestStoragePermission();
                        return;
                    }
                    //在线AE特效开关，是否限购
                    if (!material.getIs_need_pay() || material.getIs_paid()) {
                        requestStoragePermission();
                    } else {
                        showPayDialog();
                    }
                }
                break;
        }
    }

    /**
     * Delivered on the main thread because it updates views and starts the permission request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent e) {
        switch (e.getCode()) {
            // A successful coin payment marks the material paid and resumes the make flow through
            // the permission step.
            case 529:  //支付成功(以金币付费成功)
            {
                isPaid = true;
                material.setIs_paid("true");
                requestStoragePermission();
                return;
            }
            case 566:
                loadBanner();
                break;
        }
    }

    /**
     * Playback starts only once a material exists; hiding the page destroys the player rather than
     * pausing it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (videoView != null) {
            if (isVisibleToUser) {
                if (material != null)
                    videoView.start();
            } else
                videoView.onDestroy();
        }
    }
}
