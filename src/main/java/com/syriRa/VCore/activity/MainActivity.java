/*
 * Hosts the app's bottom-tab home screen: five bottom views switch four fragment tabs, and the
 * make view starts the story flow. On creation it copies a shared audio or font file, follows a
 * tag jump from the launching extras, and builds the tabs before loading data. It then schedules a
 * startup check through the handler that shows the privacy or guide dialog, offers to resume a
 * saved edit, and checks for updates. Login checks, permission requests and feed-count refreshes
 * are tied to tab clicks. EventBus events and new intents reselect tabs through the same delayed
 * click path.
 */
package com.syriRa.VCore.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.HomepageNewSubscriptionActivity;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.EditPicVideoActivity;
import com.syriRa.VCore.activity.edit.FullScreenPreviewActivity;
import com.syriRa.VCore.activity.edit.VideoShowMainActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.crop_video.VersaModelLoader;
import com.syriRa.VCore.activity.edit.widget.AudioFileValidator;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.activity.main.MainTeachFragment;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.activity.screen_record.ScreenRecordActivity;
import com.syriRa.VCore.base.AppManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.OrderItemResult;
import com.syriRa.VCore.entity.TagJumpExInfoBean;
import com.syriRa.VCore.entity.UserFeedCountResult;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.exception.UnLoginException;
import com.syriRa.VCore.entity.req.ReqUserInfoBody;
import com.syriRa.VCore.fragment.NewHomeFragment2;
import com.syriRa.VCore.fragment.TimeNewFragment;
import com.syriRa.VCore.fragment.SettingFragment;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.popwinodw.MainAndSaveDialog;
import com.syriRa.VCore.push.PushToken;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.tools.DialogUtils;
import com.syriRa.VCore.tools.JumpUtils;
import com.syriRa.VCore.view.DefFragmentTabHost;
import com.syriRa.VCore.view.UnFinishDialog;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.DraftOptions;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.SpUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener for the five bottom views, so onClick is the single place
 * where tab changes happen, whether tapped or replayed through the handler.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private TextView homeTabButton;
    private TextView effectTabButton;
    private TextView settingsTabButton;
    private TextView mineTabButton;
    private ImageView makeTabImage;
    private DefFragmentTabHost tabHost;
    /**
     * Set by checkStartupState when a saved story path exists, and read later in that same method
     * to choose between a full update check and only fetching update info.
     */
    private boolean hasPendingEdit;
    /**
     * Cached sum of the four feed counters, recomputed on each updateFeedCount call.
     */
    private int feedTotal;
    /**
     * Order of this list fixes the indices that selectTab and handler message 10 use: 0 home, 1
     * effect, 2 make, 3 mine, 4 settings.
     */
    private List<View> tabViews = new ArrayList<>();
    /**
     * Message 1111 runs the startup check. Message 10 replays a click on the bottom view whose
     * index is in msg.obj, so every programmatic tab change goes through onClick and its login
     * checks.
     */
    private final WeakActivityHandler handler = new WeakActivityHandler(this) {
        @Override
        public void dispatchMessage2(Message msg) {
            switch (msg.what) {
                case 1111:
                    checkStartupState();
                    break;
                case 10: {
                    View view = tabViews.get((Integer) msg.obj);
                    view.callOnClick();
                    break;
                }
            }
        }
    };
    private void updateFeedBadge(final int total) {
    }

    /**
     * Tags for the four fragment tabs, added in this order, so tagTab1 is fragment index 0 and
     * tagTab4 is index 3.
     */
    public String tagTab1 = "t1";
    public String tagTab2 = "t2";
    public String tagTab3 = "t3";
    public String tagTab4 = "t4";
    /**
     * Profile fields are copied only when a user is given, but the channel is always set. The push
     * registration ID is added only when a token exists, so an empty token is never sent.
     */
    private ReqUserInfoBody buildUserInfoRequest(UserInfo userInfo) {
        ReqUserInfoBody request = new ReqUserInfoBody();
        if (userInfo != null) {
            request.city = userInfo.getCity();
            request.cover_image = userInfo.getCover_image();
            request.desc = userInfo.getDesc();
            request.gender = userInfo.getGender();
            request.image = userInfo.getImage();
            request.name = userInfo.getName();
        }

        request.channel = BaseApplication.getChannel();
        if (!TextUtils.isEmpty(PushToken.token)) {
            request.registrationID = PushToken.token;
        }
        return request;
    }

    /**
     * Feed counters live on the application object, so they outlast this activity and other
     * screens share them.
     */
    public UserFeedCountResult getFeedCountResult() {
        BaseApplication app = (BaseApplication) getApplication();
        return app.getFeedCountResult();
    }

    /**
     * Only a result whose status is exactly "OK" is applied, and it is added onto the stored
     * counts instead of replacing them.
     */
    private void refreshFeedCount() {
        RxSchedulers.applySchedulers(ApiClient.getUserFeedCount()).subscribe(new
                ResultObserver<UserFeedCountResult>() {
                    @Override
                    public void onResult(UserFeedCountResult countResult) {
                        if (countResult.status.equals("OK")) {
                            updateFeedCount(countResult, false);
                        }

                    }
                });
    }

    /**
     * With isCover true the four counters are overwritten; otherwise they are added. For example,
     * a stored like_count of 3 and an incoming 2 gives 2 when covering and 5 when adding.
     * last_type and last_user_image are replaced in both cases.
     */
    public void updateFeedCount(UserFeedCountResult result, boolean isCover) {
        BaseApplication app = (BaseApplication) getApplication();
        UserFeedCountResult temp = app.getFeedCountResult();
        if (isCover) {
            temp.at_count = result.at_count;
            temp.like_count = result.like_count;
            temp.follow_count = result.follow_count;
            temp.comment_count = result.comment_count;
        } else {
            temp.at_count += result.at_count;
            temp.like_count += result.like_count;
            temp.follow_count += result.follow_count;
            temp.comment_count += result.comment_count;
        }
        temp.last_type = result.last_type;
        temp.last_user_image = result.last_user_image;
        app.setFeedCountResult(temp);

        // Total across all four counters, for example at 1 + like 5 + comment 2 + follow 0 gives
        // 8.
        feedTotal = (getFeedCountResult().at_count +
                getFeedCountResult().like_count +
                getFeedCountResult().comment_count +
                getFeedCountResult().follow_count);
        updateFeedBadge(feedTotal);
    }
    /**
     * The position indexes the five bottom views, not the four fragment tabs: selectTab(3) clicks
     * the mine view, which shows fragment tab 2, and selectTab(2) starts the make-story flow.
     */
    public void selectTab(int position) {
        // If the views were never bound, initView rebuilds the list first so the handler's
        // tabViews.get cannot run on an empty list.
        if (tabViews == null || tabViews.size() == 0) {
            tabViews = new ArrayList<View>();
            initView();
        }
        Message message = handler.obtainMessage();
        message.what = 10;
        message.obj = position;
        // Sending with zero delay queues the click behind the current main-thread work, so it runs
        // after any lifecycle or event handling now in progress.
        handler.sendMessageDelayed(message, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (getIntent()!=null){
            // The incoming file is handled before the tab UI exists; it only copies files and
            // shows a dialog.
            copyIncomingFile();
            String type=getIntent().getStringExtra("eventType");
            String eventParam=getIntent().getStringExtra("eventParam");
            String group_key=getIntent().getStringExtra("group_key");
            TagJumpExInfoBean exInfoBean=new TagJumpExInfoBean();
            exInfoBean.setGroup_key(group_key);
            // A tag jump runs only when the launching intent names an event type; group_key
            // travels in the extra-info bean.
            if (!TextUtils.isEmpty(type)){
                type = type == null ? "" : type;
                JumpUtils.handleTagJump(this, checkLogin(),type,eventParam,exInfoBean);
            }
        }
        // initView has to run before initData, because initData selects views and sets the current
        // tab on the tab host that initView creates.
        initView();
        initData();
        // The startup check waits one second. onPause removes this message, so pausing within that
        // second skips the check.
        handler.sendEmptyMessageDelayed(1111, 1000);
        VersaModelLoader.getInstance().init();
        checkUnfinishedDraft();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets copyIncomingFile read the new intent's filePath extra
        // instead of the original one.
        setIntent(intent);
        // A missing TAB extra selects view 0, the home tab.
        int index = intent.getIntExtra("TAB", 0);
        selectTab(index);
        copyIncomingFile();
    }

    /**
     * 显示 未完成草稿弹框
     */
    private void showUnFinishDialog() {
        UnFinishDialog dialog = new UnFinishDialog(this, this);
        dialog.show();
    }

    private void checkUnfinishedDraft() {
        // Only the last draft in the list is examined.
        List<VideoDraft> drafts = DraftUtils.INSTANCE.getDraftList();
        if(drafts!=null&&drafts.size()>0){
            String spName = drafts.get(drafts.size()-1).getSpName();
            DraftOptions options;
            // Draft options are kept as JSON under the draft's own preference file, keyed by its
            // name followed by "extraData".
            String localString = SpUtils.getInstance(spName).getString(spName + "extraData");
            if(!TextUtils.isEmpty(localString)){
                try {
                    Gson gson = new Gson();
                    options = gson.fromJson(localString,

                            new TypeToken<DraftOptions>() {
                            }.getType());
                } catch (JsonSyntaxException e) {
                    // Malformed JSON and an empty stored string both fall back to options built
                    // from two true arguments.
                    options = new DraftOptions(true, true);
                    e.printStackTrace();
                }
            }else{
                options = new DraftOptions(true, true);
            }
            // The dialog appears only when auto-save and auto-sync are both off. Auto-sync is then
            // switched on and saved back, so the same draft does not raise the dialog on the next
            // launch.
            if(!options.getAutoSave()&&!options.getAutoSync()){
                //未开启
                options.setAutoSync(true);
                showUnFinishDialog();
                String spName1 = spName + "extraData";
                SpUtils.getInstance(spName).put(spName1, JsonUtils.toJson(options));
            }

        }

    }

    /**
     * Runs one second after creation and again after a failed synthesis event. hasPendingEdit is
     * reset first so a previous run does not carry over.
     */
    private void checkStartupState() {
        hasPendingEdit = false;
        if (!AppPreferences2.getInstance().isPrivacyAgreed()) {
            showPrivacyDialog();
        } else {
            // With privacy already agreed, the guide dialog waits three more seconds; the privacy
            // dialog's agree button schedules the same delayed guide.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMainAndSaveDialog();
                }
            }, 3000);
        }
        if (UserSession.isLoggedIn()) {
            try {
                // A non-empty saved story path marks an unfinished edit and offers to resume it.
                final String filePath = AppPreferences2.getInstance().getStoryPath();
                if (!TextUtils.isEmpty(filePath)) {
                    hasPendingEdit = true;
                    showResumeEditDialog(filePath);
                }
                // A story flagged as failed shows one toast, and the flag is cleared right away so
                // the toast does not repeat.
                boolean exceptionStory = AppPreferences2.getInstance().hasExceptionStory();
                if (exceptionStory) {
                    ToastUtils2.showShort(R.string.video_share_failed);
                    AppPreferences2.getInstance().setExceptionStory(false);
                }
            } catch (UnLoginException e) {
                e.printStackTrace();
            }
        }
        // Without a pending edit the full update check runs; when the resume dialog is up, only
        // the update info is fetched.
        if (!hasPendingEdit) {
            UpdateManager.checkUpdate(this, null);
        } else {
            UpdateManager.getUpdateInfo();
        }
        if (AppPreferences2.getInstance().isPrivacyAgreed()) {
            DialogUtils.showStartupDialog(this, null);
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it, so the user has to pick continue or
     * cancel.
     */
    private void showResumeEditDialog(final String filePath) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("继续编辑之前的视频？");
        builder.positiveText("继续");
        builder.negativeText("取消");
        builder.contentColorRes(R.color.colorBlack3);
        builder.backgroundColorRes(R.color.white);
        builder.negativeColorRes(R.color.color_black_6);
        builder.positiveColorRes(R.color.colorAccent);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                // Cancel deletes the project directory, which is the saved path cut at its last
                // slash: "/x/proj/a.json" becomes "/x/proj".
                AVFileEditor.getInstance().deleteProject(filePath.substring(0,filePath.lastIndexOf("/")));
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                // The project must be loaded before its theme and screen size are read, because
                // both come from the loaded editor state.
                AVFileEditor.getInstance().loadProject(filePath);
                int screenSize = AVFileEditor.getInstance().getScreenSize();
                // A theme index of 100 opens the video show editor; otherwise a screen size of 8
                // opens full-screen preview, and any other size opens the picture/video editor.
                if (AVFileEditor.getInstance().getTheme() != null && 100 == AVFileEditor.getInstance().getTheme().getIndex()){
                    VideoShowMainActivity.launch(MainActivity.this,false,null);
                }
                else if (screenSize == 8)
                    FullScreenPreviewActivity.start(MainActivity.this,null,null,false, screenSize);
                else EditPicVideoActivity.launch(MainActivity.this, null, null, false, screenSize);
            }
        });

        Dialog tipDialog = builder.build();
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
    }

    /**
     * 显示主页和保存引导
     */
    private void showMainAndSaveDialog() {
        // Both callbacks are empty, so the guide dialog's outcome has no effect here.
        MainAndSaveDialog.DialogCallback callback = new MainAndSaveDialog.DialogCallback() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onSkipped() {
            }
        };
        MainAndSaveDialog dialog = new MainAndSaveDialog();
        dialog.showByType(this, MainAndSaveDialog.DialogType.main, callback);
    }

    /**
     * The dialog is not cancelable, so back and outside taps do nothing. The cancel button only
     * dismisses it and stores no agreement, which means later startup checks and the make tab show
     * it again.
     */
    private void showPrivacyDialog() {
        //user aggreement and policy
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.layout_privacy,null);
        final AlertDialog dialog;
        builder.setView(v);
        builder.setCancelable(false);
        dialog = builder.create();
        TextView tvPrivacy = v.findViewById(R.id.tv_privacy);
        Button btnCancel = v.findViewById(R.id.btn_cancel);
        Button btnAgree = v.findViewById(R.id.btn_agree);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String str1 = getString(R.string.if_you_agree);
        String str2 = getString(R.string.privacy_policy);
        String str3 = getString(R.string.and);
        String str4 = getString(R.string.software_license_agreement);
        String str5 = getString(R.string.use_app_str);
        // Five string resources are joined in order, and the two clickable spans are placed by
        // their lengths.
        spannableString.append(str1).append(str2).append(str3).append(str4).append(str5);
        // Spans run over str2 and str4. With lengths 10, 8, 1 and 12 for str1 to str4, the first
        // span covers [10,18) and the second [19,31).
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick( View view) {
                // Argument 3 opens the privacy policy page; argument 1 below opens the license
                // agreement, matching the text each span covers.
                AboutProtocolActivity.start(MainActivity.this, 3);
            }

            @Override
            public void updateDrawState( TextPaint ds) {
                ds.setUnderlineText(false);//去掉下划线
                // updateDrawState is overridden to drop the underline and set the link color from
                // the hex string.
                ds.setColor(Color.parseColor("#E20892"));
            }
        },str1.length(),str1.length()+str2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick( View view) {
                AboutProtocolActivity.start(MainActivity.this, 1);
            }

            @Override
            public void updateDrawState( TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去掉下划线
                ds.setColor(Color.parseColor("#E20892"));
            }
        },str1.length()+str3.length()+str2.length(),str1.length()+str3.length()+str2.length()+str4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrivacy.setText(spannableString);
        // LinkMovementMethod is what sends taps to the ClickableSpans; without it the links draw
        // but do nothing.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreement is stored before anything else, so later startup checks and make-tab
                // taps skip this dialog.
                AppPreferences2.getInstance().setPrivacyAgreed();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMainAndSaveDialog();
                    }
                }, 3000);
                // SDKs that need phone state are started only after agreement, through the
                // permission request.
                requestPhoneStatePermission();
                dialog.dismiss();

                // The subscription offer is checked only on the first start; the flag is cleared
                // first, so the offer cannot appear twice.
                if (UpdateManager.isFirstStart()) {
                    UpdateManager.markNotFirstStart();
                    if (UpdateManager.getUpdateInfo().isNeedShowNewVip()){
                        //show new vip item
                        ApiClient.listOrderItemsByType("10", "1").subscribe(new ResultObserver<OrderItemResult>() {
                            @Override
                            public void onResult(OrderItemResult orderItemResult) {
                                if (orderItemResult != null) {
                                    // The subscription screen opens and the analytics events fire
                                    // only when the returned list has items.
                                    if (orderItemResult.getList().size() > 0){
                                        HomepageNewSubscriptionActivity.start(MainActivity.this, orderItemResult.getList());
                                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Show_Subscription", null);
                                        MobclickAgent.onEvent(getApplicationContext(), "Show_Subscription");
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

        dialog.show();
    }

    private void requestPhoneStatePermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits true only when both permissions are granted, and only then are
        // analytics and third-party SDKs started.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    BaseApplication app = BaseApplication.getInstance();
                    app.initAnalytics();
                    app.initThirdPartySdks();
                }
            }

        });
    }

    /**
     * Package-private. The story screen opens only after both storage permissions are granted, and
     * the make view stays selected.
     */
    void requestStoragePermissionAndMakeStory() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            MakeStoryActivity.start(MainActivity.this);
                            makeTabImage.setSelected(true);
                        }
                    }

                });
    }

    /**
     * The make view is left alone, so its selected state survives switches between the other tabs.
     */
    private void clearTabSelection() {
        homeTabButton.setSelected(false);
        effectTabButton.setSelected(false);
        mineTabButton.setSelected(false);
        settingsTabButton.setSelected(false);
    }


    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // Presses more than two seconds apart only show the toast and reset the timer. The first
        // press always lands here because the timer starts at 0.
        if (now - lastBackPressTime > 2000) {
            ToastUtils2.showShort("再按一次退出程序");
            lastBackPressTime = now;
        } else {
            finish();
            // A tracked screen-record activity is closed before exit, and analytics is told of the
            // kill before System.exit ends the process.
            ScreenRecordActivity activity = (ScreenRecordActivity)AppManager.getAppManager().findActivity(ScreenRecordActivity.class);
            if (activity != null) {
                activity.closeActivity();
            }
            MobclickAgent.onKillProcess(this);
            System.exit(0);
        }
    }

    private long lastBackPressTime = 0;

    /**
     * Called from onCreate, and from selectTab if the view list is empty. Each call appends the
     * five views to tabViews.
     */
    private void initView() {
        homeTabButton = findViewById(R.id.rb1);
        effectTabButton = findViewById(R.id.rb2);
        makeTabImage = findViewById(R.id.rb3);
        mineTabButton = findViewById(R.id.rb4);
        settingsTabButton = findViewById(R.id.rb5);
        tabHost = findViewById(android.R.id.tabhost);
        homeTabButton.setOnClickListener(this);
        effectTabButton.setOnClickListener(this);
        makeTabImage.setOnClickListener(this);
        mineTabButton.setOnClickListener(this);
        settingsTabButton.setOnClickListener(this);
        tabViews.add(homeTabButton);
        tabViews.add(effectTabButton);
        tabViews.add(makeTabImage);
        tabViews.add(mineTabButton);
        tabViews.add(settingsTabButton);
        // Four fragments are registered: home, teach, time and settings, at indices 0 to 3, which
        // onClick uses with setCurrentTab.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.addTab(tabHost.newTabSpec(tagTab1).setIndicator(tagTab1), NewHomeFragment2.class, null);
        tabHost.addTab(tabHost.newTabSpec(tagTab2).setIndicator(tagTab1), MainTeachFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tagTab3).setIndicator(tagTab1), TimeNewFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tagTab4).setIndicator(tagTab1), SettingFragment.class, null);
        final View footer = findViewById(R.id.bottomLayout);
        // Posting runs after layout, so the footer's top padding is zeroed while the other three
        // sides keep their measured values.
        footer.post(new Runnable() {
            @Override
            public void run() {
                footer.setPadding(footer.getPaddingLeft(), 0,footer.getPaddingRight(), footer.getPaddingBottom());
            }
        });
    }

    private void initData() {
        homeTabButton.setSelected(true);
        // The make view starts selected together with home; clearTabSelection never clears it.
        makeTabImage.setSelected(true);
        tabHost.setCurrentTab(0);

        UserInfo userInfo = UserSession.getUserInfo();

        //每次进入主界面,上传用户信息和推送 registrationID
        if (userInfo != null && (userInfo == null || !TextUtils.isEmpty(userInfo.getId()))) {
            // Every callback only logs, so a failed upload is never shown to the user.
            ApiClient.updateUser(buildUserInfoRequest(userInfo).getRequest()).subscribe(new
                                                                                               ResultObserver<Result>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    LogUtils.e(e.getMessage());
                }

                @Override
                public void onFailed(Result result) {
                    super.onFailed(result);
                    LogUtils.e(result.message);
                }

                @Override
                public void onResult(Result result) {
                    super.onResult(result);
                    LogUtils.e(result.message);
                }
            });
        }
    }

    //找到分享文件并且拷贝
    private void copyIncomingFile() {
        String filePath = getIntent().getStringExtra("filePath");
        // Nothing happens without a filePath extra, or when the path resolves inside the app's own
        // data directory.
        if (!TextUtils.isEmpty(filePath) && !isInPrivateDataDir(filePath)){

            AudioFileValidator audioFileValidator = new AudioFileValidator();
            audioFileValidator.init();
            int fileType = audioFileValidator.getFileType(filePath);
            String fileExtension = FileUtils2.getFileExtension(filePath);
            // A file counts as music if its content type is audio or its extension is one of the
            // five listed. Any other file is copied as a font.
            boolean isMusic =  audioFileValidator.isAudioType(fileType) ||
                    "mp3".equals(fileExtension) ||
                    "wav".equals(fileExtension) ||
                    "flac".equals(fileExtension) ||
                    "m4a".equals(fileExtension) ||
                    "aac".equals(fileExtension);
            if (isMusic){
                // The copy keeps the source file name. The success dialog names the target
                // directory, and only copied music is handed to the media scanner.
                if (FileUtils2.copy(filePath, DirectoryManager.getInstance().getUserMusicDir() + "/" + FileUtils2.getFileName(filePath))){
                    showMessageDialog(getString(R.string.music_file_copy_success) + DirectoryManager.getInstance().getUserMusicDir());
                    MediaScannerConnection.scanFile(this, new String[]{DirectoryManager.getInstance().getUserMusicDir() + "/" + new File(filePath).getName()}, null, null);
                }
            }else{
                if (FileUtils2.copy(filePath, DirectoryManager.getInstance().getUserFontsDir() + "/" + FileUtils2.getFileName(filePath))){
                    showMessageDialog(getString(R.string.font_file_copy_success) + DirectoryManager.getInstance().getUserFontsDir());
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The added separator keeps
     * "/data/app2" from matching a data directory of "/data/app". If the path cannot be resolved,
     * it returns true, so the file is not copied.
     */
    private boolean isInPrivateDataDir(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * A single confirm button, and unlike the resume dialog it can be closed by touching outside.
     */
    private void showMessageDialog(String msg){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(MainActivity.this);
        builder.content(msg);
        builder.positiveText("确定");
        builder.contentColorRes(R.color.colorBlack3);
        builder.backgroundColorRes(R.color.white);
        builder.positiveColorRes(R.color.colorAccent);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog alertDialog, DialogAction which) {
                alertDialog.dismiss();
            }
        });

        Dialog tipDialog = builder.build();
        tipDialog.setCanceledOnTouchOutside(true);
        tipDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the queued startup message is removed; runnables posted with postDelayed still run.
        handler.removeMessages(1111);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When a recording is running but its screen is in the background, the screen is brought
        // back as single-top with no transition animation.
        if (ScreenRecordActivity.isRecording && !ScreenRecordActivity.isForeground) {
            Intent intent = new Intent(this, ScreenRecordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ScreenRecordActivity.isForeground = false;
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb1:// 点击主界面
                // The home view needs no login; the feed count is refreshed only for a logged-in
                // user.
                if (tabHost != null) {
                    tabHost.setCurrentTab(0);
                    MobclickAgent.onEvent(getApplicationContext(), "Click_TabBar", "首页");
                    if (UserSession.isLoggedIn()) {
                        refreshFeedCount();
                    }
                }
                clearTabSelection();
                homeTabButton.setSelected(true);
                break;

            case R.id.rb2://特效
                // Without login the tap changes nothing; the current tab and highlight stay as
                // they were.
                if (checkLogin()) {
                    clearTabSelection();
                    if (tabHost != null) {
                        tabHost.setCurrentTab(1);
                        MobclickAgent.onEvent(getApplicationContext(), "Click_TabBar", "特效");

                        if (UserSession.isLoggedIn()) {
                            refreshFeedCount();
                        }
                    }
                    effectTabButton.setSelected(true);
                }

                break;

            case R.id.rb3:// 制作故事
                // A second tap within a second does nothing, and nothing happens
                // without privacy agreement.
                if (StoryPublishActivity.isDoubleClick()) {
                    break;
                }
                if (!AppPreferences2.getInstance().isPrivacyAgreed()) {
                    showPrivacyDialog();
                    break;
                }
                // Marked only once the privacy check passes; a double tap or missing agreement
                // leaves it unmarked.
                AppPreferences2.getInstance().markMakeFirstShown();
                MobclickAgent.onEvent(getApplicationContext(), "Click_TabBar", "制作");
                if (checkLogin()) {
                    requestStoragePermissionAndMakeStory();
                    refreshFeedCount();
                } else {
                    // Without login the highlight and the shown fragment go back to home.
                    clearTabSelection();
                    homeTabButton.setSelected(true);
                    tabHost.setCurrentTab(0);
                }
                break;

            case R.id.rb4: // 我的
                clearTabSelection();
                if (checkLogin()) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_TabBar", "我的");
                    if (tabHost != null) {
                        // The event is posted before the tab switch, so subscribers receive it
                        // before fragment tab 2 is shown.
                        EventBus.getDefault().post(new NotifyEvent(289));
                        tabHost.setCurrentTab(2);

                    }
                    mineTabButton.setSelected(true);
                } else {
                    homeTabButton.setSelected(true);
                    tabHost.setCurrentTab(0);
                }
                break;
            case R.id.rb5://设置
                clearTabSelection();
                if (checkLogin()) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_TabBar", "设置");
                    if (tabHost != null) {
                        // The settings view maps to fragment tab 3, one below its position in the
                        // bottom views.
                        tabHost.setCurrentTab(3);
                        refreshFeedCount();
                    }
                    settingsTabButton.setSelected(true);
                } else {
                    homeTabButton.setSelected(true);
                    tabHost.setCurrentTab(0);
                }
                break;
        }
    }

    /**
     * Runs on the main thread, so selectTab and finish can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 151:
                selectTab(0);
                break;
            case 264:
                // Code 264 closes this screen and ends the process.
                finish();
                System.exit(0);
                break;
            case 261:
                // The tab index comes from the event bundle, defaulting to view 0. If
                // main_edit_again is true, a toast is shown and the startup check runs again after
                // 500 ms, which can offer the resume-edit dialog again.
                selectTab(event.getData().getInt("tabIndex", 0));
                Bundle bundle = event.getData();
                if(bundle.containsKey("main_edit_again")&&bundle.getBoolean("main_edit_again")){
                    ToastUtils2.showShort(R.string.video_synthesis_failed);
                    handler.sendEmptyMessageDelayed(1111, 500);
                }
                break;
        }
    }

}
