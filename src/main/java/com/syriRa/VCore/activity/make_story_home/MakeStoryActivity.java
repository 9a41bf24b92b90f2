/*
 * Runs the story-making home screen: a collapsing app bar with a header image and title sits over
 * a ViewPager of creation pages, switched by tab buttons. onCreate binds views, checks login and
 * storage permissions, builds the page list and opens the tab named by the tabIndex extra. The
 * after-effects page is left out when AppConfig.hideEffects is set. Every tab change, whether from
 * a button click or a page swipe, goes through showTab, which takes a 1-based index, resets all
 * tab styles, restyles the header and selects page index-1. An app-bar offset listener then shows
 * or hides the header texts and the search bar, depending on whether the bar is fully expanded.
 */
package com.syriRa.VCore.activity.make_story_home;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.AESearchActivity;
import com.syriRa.VCore.activity.make_ae.AeFavoriteListActivity;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.ar.ARMusicReceiver;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.UpdateVersionResult;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.StatusBarUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.commonlib.AppConfig;
import com.meicam.sdk.NvsStreamingContext;
import com.brareto.route.bean.PayType;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MakeStoryActivity extends BaseActivity {
    /**
     * Gives the anonymous listeners an Activity context for analytics calls, where a bare this
     * would refer to the listener.
     */
    private final Activity self = this;
    /**
     * Zero-based tab read from the tabIndex extra in onCreate; it is only read there.
     */
    private int currentTab;
    /**
     * Registered in onCreate and unregistered in onDestroy when non-null.
     */
    private ARMusicReceiver musicReceiver;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.btn_video)
    TextView btnVideo;
    @BindView(R.id.btn_tools)
    TextView btnTools;
    @BindView(R.id.btn_album)
    TextView btnAlbum;
    @BindView(R.id.btn_effects)
    TextView btn_effects;
    @BindView(R.id.topBg)
    ImageView topBg;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_describe)
    TextView tvDescribe;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.tv_ae_search)
    TextView tvAeSearch;
    @BindView(R.id.tv_ae_collect)
    TextView tvAeCollect;
    @BindView(R.id.ll_ae_search)
    LinearLayout llAeSearch;

    /**
     * Static, so every onCreate overwrites them from the av_extras_key and av_extras_value extras,
     * and they become null when the launching intent lacks them.
     */
    public static String extrasKey;
    public static String extrasValue;

    /**
     * 根据参数，显示tab
     */
    private void showTab(int index) {
        // The background is chosen by name and resolved as a mipmap by getImageResId, e.g. index 2
        // gives bg_make_story_2.
        bgName = "bg_make_story_"+index;

        // With effects hidden, tab 3 is the music album page, so it borrows tab 4's background.
        if (AppConfig.hideEffects && index == 3) {
            bgName="bg_make_story_"+4;
        }

        // Reset on every call; only the tab-1 VIP callback below can turn it back on.
        fiveMinutesMode = false;
        if (index == 1) {
            // Fetches VIP info. When the user level is 10 or 3 and the update config's five-minute
            // switch is on, the callback turns on five-minute mode and picks its background name.
            UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {

                @Override
                public void onResult(UservipInfoResult uservipInfoResult) {
                    super.onResult(uservipInfoResult);

                    int userLevel = uservipInfoResult.getInfo().userLevel;
                    if (userLevel == 10 || userLevel == 3) {
                        UpdateVersionResult updateVersionResult = UpdateManager.getUpdateInfo();
                        // With no update info the mode stays off.
                        if (updateVersionResult != null && updateVersionResult.isFiveMinutesMakeVideo()) {
                            // 配置开关打开了
                            fiveMinutesMode = true;
                            bgName="bg_make_story_5_min";
                        }
                    }
                }
            });
        }

        //显示背景图
        if (index == 1) {
            // Tab 1 shows no header image.
            topBg.setImageDrawable(null);
        } else {
            try {
                // Skipping the memory cache makes each switch decode the background again. Any
                // exception while building the request is printed and the rest of the tab switch
                // still runs.
                RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true);
                RequestBuilder<Drawable> transactionOptions = Glide.with(this).load(getImageResId(bgName));
                transactionOptions.apply(requestOptions);
                transactionOptions.into(topBg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every button drops to 14sp with no background before the chosen one is raised to 15sp
        // with the highlight shape.
        resetTabStyles();
        llAeSearch.setVisibility(View.GONE);

        //显示内容
        if (index == 3 && !AppConfig.hideEffects) {
            // Only the visible effects page gets no top padding; every other page gets 10dp.
            viewPager.setPadding(0,0,0,0);
        } else {
            viewPager.setPadding(0,DensityUtils.dp2px(10),0,0);
        }
        // Cleared on every switch so that only five-minute mode leaves the header image clickable.
        topBg.setOnClickListener(null);
        switch (index) {
            case 1:
                // Tab 1 hides its texts; the app-bar listener also hides them whenever page 0 is
                // shown with the bar expanded.
                tvTitle.setVisibility(View.GONE);
                tvDescribe.setVisibility(View.GONE);
                // Five-minute mode blanks the texts, uses its own scrim colour, and makes a tap on
                // the header log an event and open the membership page.
                if (fiveMinutesMode) {
                    tvTitle.setText("");
                    tvDescribe.setText("");
                    collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.colorShotVideoFiveMinutes));
                    topBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(self, "Click_Function_FiveMin");
                            NewMemberInfoActivity.startWithFunc(MakeStoryActivity.this, PayType.TYPE_OPEN_BLACK_VIP, false, "", "");
                        }
                    });
                } else {
                    tvTitle.setText("短视频专区");
                    tvDescribe.setText("轻松吸粉过百万");
                    collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.colorShotVideo));
                    topBg.setOnClickListener(null);
                }
                btnVideo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnVideo.setBackground(getResources().getDrawable(R.drawable.top_button_shap));
                slideInFromRight(tvTitle);
                slideInByScreenHeight(tvDescribe);
                break;
            case 2:
                tvTitle.setVisibility(View.VISIBLE);
                tvDescribe.setVisibility(View.VISIBLE);
                tvTitle.setText("热门工具专区");
                tvDescribe.setText("轻松吸粉过百万");
                collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.colorPopularTools));
                btnTools.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnTools.setBackground(getResources().getDrawable(R.drawable.top_button_shap));
                slideInFromRight(tvTitle);
                slideInByScreenHeight(tvDescribe);
                break;
            // Index 3 means the music album tab when effects are hidden, because that page then
            // takes the third slot, and the effects tab otherwise.
            case 3://AE模版
                if (AppConfig.hideEffects) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvDescribe.setVisibility(View.VISIBLE);
                    tvTitle.setText("音乐相册专区");
                    tvDescribe.setText("记录自己的生活瞬间");
                    collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.colorMusicAlbum));
                    btnAlbum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    btnAlbum.setBackground(getResources().getDrawable(R.drawable.top_button_shap));
                    slideInFromRight(tvTitle);
                    slideInByScreenHeight(tvDescribe);
                } else {
                    // The effects tab shows the search and collect bar instead of texts, and only
                    // the blank title is animated.
                    llAeSearch.setVisibility(View.VISIBLE);
                    tvTitle.setText("");
                    tvDescribe.setText("");
                    collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.colorAEVideo));
                    btn_effects.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    btn_effects.setBackground(getResources().getDrawable(R.drawable.top_button_shap));
                    slideInFromRight(tvTitle);
                }
                break;
            case 4://音乐相册
                tvTitle.setVisibility(View.VISIBLE);
                tvDescribe.setVisibility(View.VISIBLE);
                tvTitle.setText("音乐相册专区");
                tvDescribe.setText("记录自己的生活瞬间");
                collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.colorMusicAlbum));
                btnAlbum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                btnAlbum.setBackground(getResources().getDrawable(R.drawable.top_button_shap));
                slideInFromRight(tvTitle);
                slideInByScreenHeight(tvDescribe);
                break;
            default:
                break;
        }
        // Converts the 1-based tab to a page position, e.g. the album button's showTab(4) selects
        // page 3.
        viewPager.setCurrentItem(index-1);
    }

    //动画效果目标控件从右向左进入
    private void slideInFromRight(View v) {
        // Moves translationX from one screen width to 0 over 500 ms, so the view enters from just
        // beyond the right edge.
        int screenWidth = ScreenUtils2.getScreenWidth();
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX", screenWidth, 0);
        animator.setDuration(500);
        animator.start();
    }

    //动画效果目标控件从右向左进入，位移距离为屏幕高度
    private void slideInByScreenHeight(View v) {
        // Same slide but it starts one screen height to the right and lasts 700 ms, so on a
        // portrait screen it arrives after the title.
        int screenHeight = ScreenUtils2.getScreenHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX", screenHeight, 0);
        animator.setDuration(700);
        animator.start();
    }

    /**
     * Puts all four tab buttons in their unselected look, so showTab only has to highlight one.
     */
    private void resetTabStyles() {
        btnAlbum.setBackground(null);
        btnTools.setBackground(null);
        btnVideo.setBackground(null);
        btn_effects.setBackground(null);

        btnAlbum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btnTools.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btnVideo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btn_effects.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    /**
     * tabIndex is zero-based; onCreate adds 1, so tabIndex 2 opens showTab(3).
     */
    public static void startWithTab(Context context, int tabIndex) {
        Intent intent = new Intent(context, MakeStoryActivity.class);
        intent.putExtra("tabIndex", tabIndex);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an Activity.
     */
    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, MakeStoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * onCreate copies these extras into the static extrasKey and extrasValue.
     */
    public static void startWithExtras(Context context, String extraKey, String extraValue) {
        Intent intent = new Intent(context, MakeStoryActivity.class);
        intent.putExtra("av_extras_key", extraKey);
        intent.putExtra("av_extras_value", extraValue);
        context.startActivity(intent);
    }

    /**
     * Without a tabIndex extra, onCreate reads 0 and opens the first tab.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MakeStoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * The album button maps to tab 4 and the effects button to tab 3, matching the page order in
     * which the effects page comes before the album page.
     */
    @OnClick({R.id.tv_ae_search, R.id.btn_video,R.id.btn_tools, R.id.btn_album,
            R.id.btn_effects,R.id.closeIv, R.id.tv_ae_collect, R.id.tv_vip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ae_search:
                MobclickAgent.onEvent(self, "Click_AE_Search");
                AESearchActivity.start(this);
                break;
            case R.id.tv_ae_collect:
                MobclickAgent.onEvent(self, "Click_AE_Collect");
                AeFavoriteListActivity.start(this);
                break;
            case R.id.btn_video:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Tag", "短视频");
                showTab(1);
                break;
            case R.id.btn_tools:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Tag", "热门工具");
                showTab(2);
                break;
            case R.id.btn_album:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Tag", "音乐相册");
                showTab(4);
                break;
            case R.id.btn_effects:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Tag", "特效视频");
                showTab(3);
                break;
            // Opens the membership screen with no extras, unlike the five-minute header tap.
            case R.id.tv_vip:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Function_VIP");
                Intent intent = new Intent(MakeStoryActivity.this, NewMemberInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.closeIv:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Close");
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 检测存储空间
     */
    void checkStorageSpace() {
        // Free space in MB is available blocks times block size divided by 1024 twice. For
        // example, 200,000 free blocks of 4096 bytes give 781 MB, which is under 1024 and shows
        // the dialog.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long blockCount = statFs.getBlockCountLong();
        long availableCount = statFs.getAvailableBlocksLong();

        Log.d("", "block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:" + blockSize * blockCount / 1024 / 1024 + "MB");
        Log.d("", "可用的block数目：:" + availableCount + ",可用大小:" + availableCount * blockSize / 1024 / 1024 + "MB");

        // The dialog only informs the user; nothing blocks continuing after it is dismissed.
        if (availableCount * blockSize / 1024 / 1024 < 1024) {
            //剩余存储空间少于1G
            new MaterialDialog.Builder(this)
                    .content("亲，手机剩余容量不够啦，为制作视频更流畅请释放出至少1G的空间~")
                    .contentColorRes(R.color.colorBlack3).backgroundColorRes(R.color.white)
                    .positiveText("确定")
                    .positiveColorRes(R.color.colorAccent)
                    .show();
        }
    }

    /**
     * Shared between showTab and its VIP callback; bgName keeps the last tab's value between
     * calls.
     */
    boolean fiveMinutesMode = false;
    String bgName = "bg_make_story_1";

    /**
     * getIdentifier returns 0 when no mipmap with that name exists in this package.
     */
    public int getImageResId(String imageName){
        Context context=getBaseContext();
        return getResources().getIdentifier(imageName,"mipmap",context.getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_story_new);
        ButterKnife.bind(this);
        tvTitle.getTranslationX();
        musicReceiver = ARMusicReceiver.register(this);
        extrasKey = getIntent().getStringExtra("av_extras_key");
        extrasValue = getIntent().getStringExtra("av_extras_value");

        // Pushes the toolbar down by the status bar height plus 2dp.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight();
        ViewGroup.MarginLayoutParams toolBarParams= (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        toolBarParams.setMargins(0,statusBarHeight+ DensityUtils.dp2px(2),0,0);

        // checkLogin comes from the base class. On failure the activity finishes before any other
        // setup, but musicReceiver is already registered, and onDestroy still unregisters it.
        if (!checkLogin()) {
            finish();
            return;
        }

        // Glide's cache is cleared every time this screen is created.
        ImageLoader.clearGlideCache(getApplicationContext());

        // The storage check runs only after both storage permissions are granted; a refusal shows
        // a toast and closes the screen.
        new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            checkStorageSpace();
                        } else {
                            ToastUtils2.showShort("请先授权读写权限哦");
                            finish();
                        }
                    }
                });

        // Hiding the effects button goes with leaving FragmentAfterEffects out of the page list
        // below.
        if(AppConfig.hideEffects){
            btn_effects.setVisibility(View.GONE);
        }

        // An offset of 0 means fully expanded: page 0 hides the texts, and page 2 with effects
        // enabled shows the search bar. Any collapse hides the texts with INVISIBLE, which keeps
        // their layout space, and hides the search bar with GONE.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if(verticalOffset==0){
                    if (viewPager.getCurrentItem() == 0) {
                        tvDescribe.setVisibility(View.GONE);
                        tvTitle.setVisibility(View.GONE);
                    } else {
                        tvDescribe.setVisibility(View.VISIBLE);
                        tvTitle.setVisibility(View.VISIBLE);
                    }

                    if (viewPager.getCurrentItem() == 2 && !AppConfig.hideEffects) {
                        llAeSearch.setVisibility(View.VISIBLE);
                    } else {
                        llAeSearch.setVisibility(View.GONE);
                    }
                }else {
                    tvDescribe.setVisibility(View.INVISIBLE);
                    tvTitle.setVisibility(View.INVISIBLE);
                    llAeSearch.setVisibility(View.GONE);
                }
            }
        });

        // The page order is short video, tools, effects (optional), music album, and showTab's
        // indices follow it.
        List<BaseCompatFragment> fragments = new ArrayList<>();
        fragments.add(new FragmentShortVideoMake());
        fragments.add(new FragmentVideoTools());

        if (!AppConfig.hideEffects) {
            fragments.add(new FragmentAfterEffects());
        }

        fragments.add(new FragmentMusicAlbum());
        StoryFragmentAdapter fragmentAdapter = new StoryFragmentAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(fragmentAdapter);
        // Setting the limit to the page count keeps every page alive once created.
        viewPager.setOffscreenPageLimit(fragments.size());

        // A swipe feeds back into showTab with a 1-based index, so swipes and button clicks share
        // the same header logic.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                showTab(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // A missing extra gives 0, which showTab receives as tab 1.
        currentTab = getIntent().getIntExtra("tabIndex", 0);
        showTab(currentTab + 1);

        // 清除播放回调
        NvsStreamingContext.getInstance().setPlaybackCallback(null);
        NvsStreamingContext.getInstance().setPlaybackCallback2(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards the case where register returned nothing.
        if (musicReceiver != null) {
            unregisterReceiver(musicReceiver);
        }
    }

    /**
     * 通知事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        // Event code 388 closes this screen; every other code is ignored.
        switch (notifyEvent.getCode()) {
            case 388:
                finish();
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
