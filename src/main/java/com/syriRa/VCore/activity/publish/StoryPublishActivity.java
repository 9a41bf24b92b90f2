/*
 * Drives the screen where a finished video story gets a title, description, tags, cover and
 * visibility, and is then either saved to the device album or published. onCreate binds the views,
 * builds the title bar and publish handler, then loads the Story from the intent and, when the
 * story has a location, the AV project from av.json in that folder. Publishing goes through
 * compressAndUpload: with a project loaded, it fetches VIP info, may send the user to a member
 * page, then re-encodes the movie, adding a watermark when the user may not remove it. EventBus
 * events drive a progress dialog during that work, and on success publishAndFinish posts a sticky
 * event and returns to MainActivity. Saving checks VIP level and remaining feature uses, then
 * copies the file on a worker thread whose result comes back through the Handler. The
 * pendingAfterPay, publishAfterPay and openingVip flags record which action onActivityResult
 * resumes after a member page returns.
 */
package com.syriRa.VCore.activity.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.api.AVScreenSize;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.model.AV;
import com.daasuu.mp4compose.composer.Mp4Composer;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.AeType;
import com.syriRa.VCore.entity.FuncSalesModel;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.Topic;
import com.syriRa.VCore.entity.UpdateVersionResult;
import com.syriRa.VCore.entity.UploadLimitResult;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.exception.UnLoginException;
import com.syriRa.VCore.entity.req.ReqUploadLimitBody;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.RxSchedulers;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.ClearableTextView;
import com.syriRa.VCore.view.CommonDialog;
import com.syriRa.VCore.view.DownLoadDialog;
import com.brareto.scribe_image_selector.FlowLayout;
import com.syriRa.VCore.view.TitleBuilder;
import com.syrira.common.event.BaseEvent;
import com.syrira.common.utils.util.AlbumUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.StringUtils2;
import com.syrira.common.utils.util.TextFileUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.bean.PayType;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布
 */
public class StoryPublishActivity extends BaseActivity {


    /**
     * Static, so every instance of this page shares the one-second window in isDoubleClick; it is
     * zero until the first accepted call.
     */
    private static long lastClickTime;
    /**
     * The Story being edited. loadStoryData sets it from the intent extra, and it is then changed
     * in place (title, content, cover, url, topics, is_public) before it is saved as a draft or
     * posted in the publish event.
     */
    private Story story;
    /**
     * Project description parsed from av.json in the story folder. It stays null when the story
     * has no location or the file is empty, and many cover, theme and compression branches test
     * for that.
     */
    private AV av;
    /**
     * Kept in a field so the click listener created in showCoverPicker can read the chosen path
     * from the same window and dismiss it.
     */
    private CoverPickWindow coverPickWindow;
    /**
     * Set at the end of onCreate. The upgrade-hint callback in checkPrivateCloudPermission checks
     * it so that no dialog is built for a page that is gone or finishing.
     */
    WeakReference<StoryPublishActivity> activityRef;
    @BindView(R.id.bg_iv)
    ImageView bg_iv;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.view_save)
    View viewSave;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.view_set_cover)
    LinearLayout view_set_cover;
    @BindView(R.id.et_title)
    EditText et_title;
    @BindView(R.id.iv_video_cover)
    ImageView iv_video_cover;
    @BindView(R.id.tv_public)
    TextView tv_public;
    @BindView(R.id.view_publish)
    View view_publish;
    @BindView(R.id.et_desc)
    EditText et_desc;
    @BindView(R.id.fl_tags)
    FlowLayout fl_tags;
    @BindView(R.id.h_line)
    View h_line;

    /**
     * Topics shown as tags. setTopics replaces this reference with the list it receives, and the
     * list is passed to the tag picker as the current selection.
     */
    private ArrayList<Topic> selectedTopics = new ArrayList<>();
    /**
     * Server upload-limit flag from fetchUploadLimit. While it is true, the publish button opens
     * the member page instead of publishing.
     */
    private boolean isLimited = false;
    /**
     * Once true, the next compressAndUpload skips compression and publishes the uncompressed
     * story.url directly.
     */
    private boolean compressCanceled = false;  // 压缩被取消或失败
    /**
     * Set by the progress dialog's cancel button. onCompleted and onFailed read it and clear it,
     * so a user cancel only shows the cancel toast; unlike a failure, it leaves compressCanceled
     * false, so the next tap compresses again.
     */
    private boolean cancelRequested = false;   // 用户在进度框中点了取消
    /**
     * Cancelled from the progress dialog's cancel button when it is non-null.
     */
    Mp4Composer composer;
    /**
     * Read in onCreate before initView, because initView hides the draft button and cover row when
     * it is true. It also chooses which file saveVideoLocally copies and whether publishAndFinish
     * copies the music fields.
     */
    private boolean fromEditVideo=false;//是否是来自编辑视频
    /**
     * Copied from the story in loadStoryData. Together with a duration of 63 seconds or more, it
     * raises the required level from 3 to 11.
     */
    private boolean isShowBlackVip; //是否显示黑卡

    /**
     * Created on the main thread along with the activity, so handleMessage runs there and may
     * touch views. It only receives the outcome of saveToAlbum: arg1 is 1 for a successful copy
     * and 0 otherwise.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closes the progress indicator that saveToAlbum opened, on success and on failure
            // alike.
            dismissProgress();
            boolean isSuccess = msg.arg1 == 1;
            if (isSuccess) {
                viewSave.setBackgroundColor(Color.parseColor("#8B114F"));
                tv_save.setText("已经保存");
                // The saveVideo analytics event is skipped only for style type "103".
                if(!"103".equals(story.style_type)){
                    MobclickAgent.onEvent(getApplicationContext(), "saveVideo");
                }

                // The confirmation dialog shows the relative camera directory, filled into a
                // string resource, as the place where the copy went.
                String position = getResources().getString(R.string.find_downloaded_video_hd, DirectoryManager.getCameraRelativeDir());

                MaterialDialog.Builder builder = new MaterialDialog.Builder(StoryPublishActivity.this);
                builder.title("已保存如下位置：");
                builder.content(position);
                builder.positiveText("确定");
                builder.show();
                MobclickAgent.onEvent(getApplicationContext(), "clickOK_MVSaveVideoLocal");
            } else {
                ToastUtils2.showShort("亲，视频保存失败，请重试！");
            }
        }
    };
    /*
    设置封面图片
     */
    private void setCoverImage(String coverImage) {
        // The story field is updated even for an empty path, so a cleared cover reaches publishing
        // as an empty image1. The early return then also skips the blurred background.
        story.image1 = coverImage;
        if (TextUtils.isEmpty(coverImage)) {
            iv_video_cover.setVisibility(View.GONE);
            return;
        } else {
            iv_video_cover.setVisibility(View.VISIBLE);
            ImageLoader.loadImageNoCache(StoryPublishActivity.this, coverImage, iv_video_cover);
        }

        // Loads the cover a second time as a Bitmap, blurs it with RenderScript and sets the
        // result as the page background.
        ImageLoader.loadBitmapDefault(this, story.image1, new VipPermissions.Callback2<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                Bitmap blurBitmap = BitmapUtils.blurBitmapWithRenderScript(StoryPublishActivity.this, bitmap, 50, false);
                bg_iv.setImageBitmap(blurBitmap);
            }
        });
    }


    /**
     * Must run after ButterKnife binding and initView. It writes into bound views and, for theme
     * index 100, overrides the cover-row visibility that initView chose.
     */
    private void loadStoryData() {
        if (getIntent().hasExtra("story")) {
            // Without the extra, story stays null and the early return below leaves the form
            // empty.
            story = (Story) getIntent().getExtras().getSerializable("story");
        }
        if (story == null) {
            ToastUtils2.showShort("没有视频对象,好尴尬");
            return;
        }
        isShowBlackVip = story.isShowBlackVip;
        // Whole seconds since the epoch, as text: e.g. 5,250 ms gives "5". It becomes create_time
        // on every open, and also the id of a story that has none yet.
        String createTime = String.valueOf(System.currentTimeMillis() / 1000);
        story.create_time = createTime;
        if (TextUtils.isEmpty(story.id)) {
            story.id = createTime;

            // Author fields are filled only for a newly assigned id, and only when a user is
            // logged in; otherwise they keep what the intent carried.
            UserInfo user = UserSession.getUserInfo();
            if (user != null) {
                story.user_id = user.getId();
                story.user_image = user.getImage();
                story.user_name = user.getName();
            }
        }



        if (!TextUtils.isEmpty(story.location)) {
            // A missing or empty av.json leaves av null, and then the cover and url stay as the
            // intent gave them.
            String jsonAV = TextFileUtils.readFile2String(story.location + "/av.json");
            if (!TextUtils.isEmpty(jsonAV)) {
                av = JsonUtils.fromJson(jsonAV, AV.class);
            }
            if (av != null) {
                //优先封面从这里取
                if (TextUtils.isEmpty(story.image1)) {
                    // Cover fallback order, used only when the story has no cover: the custom
                    // cover path, then the background image if that file exists, then the content
                    // image of the second shot, which requires at least two shots.
                    if (av.getCustomVideoCoverPath() != null) {
                        story.image1 = av.getCustomVideoCoverPath();
                    } else if (FileUtils2.isFileExists(av.getBgImgPath())) {
                        story.image1 = av.getBgImgPath();
                    } else {
                        story.image1 = av.getShotImages().get(1).getContentImage().getPath();
                    }
                }
                // The rendered movie is expected under this fixed name in the story folder.
                // compressAndUpload derives the compressed file name from it.
                story.url = story.location + "/vcore-movie.mp4";
                // Theme index 100 hides the cover picker row and its divider. Any other theme
                // shows them, replacing the choice initView made from fromEditVideo.
                if(av.getTheme().getIndex()==100){
                    h_line.setVisibility(View.GONE);
                    view_set_cover.setVisibility(View.GONE);
                }else{
                    h_line.setVisibility(View.VISIBLE);
                    view_set_cover.setVisibility(View.VISIBLE);
                }
            }
        }

        et_title.setText(StringUtils2.default2Length0(story.title, ""));
        if (TextUtils.isEmpty(story.image1)) {
            iv_video_cover.setVisibility(View.GONE);
        } else {
            iv_video_cover.setVisibility(View.VISIBLE);
            ImageLoader.loadImageNoCache(StoryPublishActivity.this, story.image1, iv_video_cover);
        }
        // "0" marks a private story: it selects the toggle and shows the private label. Any other
        // value, including null, shows the public label.
        tv_public.setSelected("0".equals(story.is_public));
        tv_public.setText("0".equals(story.is_public) ? "私密云存储" : "公开云存储");
        et_desc.setText(StringUtils2.default2Length0(story.content, ""));
        // Places the cursor after any existing description.
        et_desc.setSelection(et_desc.getText().length());

        //标签保存在av的extra里,需要装载
        if (av != null && !TextUtils.isEmpty(av.getExtra("topic"))) {
            // A topic stored in the project extras replaces whatever topics the story carried,
            // leaving exactly one.
            Topic topic = JsonUtils.fromJson(av.getExtra("topic"), Topic.class);
            story.topics = new ArrayList<>();
            story.topics.add(topic);
        }

        if (story.topics != null && !story.topics.isEmpty()) {
            // A copy is needed because setTopics clears story.topics before refilling it from the
            // list it receives. Passing story.topics itself would empty the very list being shown,
            // so no tags would appear.
            ArrayList<Topic> topics = new ArrayList<>();
            topics.addAll(story.topics);
            setTopics(topics);
        }

        // Same blurred-background step as in setCoverImage, applied here to the cover chosen while
        // loading.
        ImageLoader.loadBitmapDefault(this, story.image1, new VipPermissions.Callback2<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                Bitmap blurBitmap = BitmapUtils.blurBitmapWithRenderScript(StoryPublishActivity.this, bitmap, 50, false);
                bg_iv.setImageBitmap(blurBitmap);
            }
        });
    }


    /**
     * Set when the user confirms the private-cloud upgrade hint. A RESULT_OK for request code 100
     * then re-reads VIP info and switches the story to private if that is now allowed.
     */
    private boolean openingVip = false;
    /**
     * Set by the save paths before an upgrade dialog is shown. A RESULT_OK for request code 100
     * re-runs saveVideoLocally, and all three flags are cleared after every activity result.
     */
    private boolean pendingAfterPay = false;
    /**
     * Set by the publish paths before the upgrade dialog or member page is shown. A RESULT_OK for
     * request code 100 re-runs compressAndUpload.
     */
    private boolean publishAfterPay = false;
    /**
     * Fetches VIP info and either switches the story to private at once or shows the upgrade hint.
     * Confirming the hint opens the member page with openingVip set, so onActivityResult can
     * complete the switch later.
     */
    private void checkPrivateCloudPermission() {
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                if (VipPermissions.canUsePrivateCloud(result)) {
                    story.is_public = "0";
                    tv_public.setSelected(true);
                    tv_public.setText("私密云存储");
                } else {
                    VipPermissions.showUpgradeHint(result, PayType.TYPE_PRIVATE_CLOUD, new VipPermissions.Callback2<String>() {
                        @Override
                        public void call(String hint) {
                            // The hint arrives asynchronously, so by then the page may be
                            // finishing or already gone.
                            if (activityRef == null || activityRef.get() == null
                                    || activityRef.get().isFinishing()) {
                                return;
                            }
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(activityRef.get());
                            builder.content(hint);
                            builder.positiveText("确定");
                            builder.positiveColorRes(R.color.colorAccent);
                            builder.negativeText("取消");
                            builder.contentColorRes(R.color.colorBlack3);
                            builder.negativeColorRes(R.color.color_black_6);
                            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    openingVip = true;
                                    NewMemberInfoActivity.startWithFunc(StoryPublishActivity.this, PayType.TYPE_OPEN_DIAMOND_VIP, false,"","");
                                }
                            });
                            builder.show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Replaces the shown tags with the given topics, one removable tag view each, and mirrors them
     * into story.topics, which must already be non-null. A null list returns with nothing changed.
     * Clearing a tag removes it from the layout, from the selected list and from story.topics.
     */
    private void setTopics(ArrayList<Topic> topics) {
        if (selectedTopics == null || topics == null) {
            return;
        }

        selectedTopics = topics;
        fl_tags.removeAllViews();

        // story.topics is emptied and refilled rather than replaced, so it stays a list separate
        // from selectedTopics. This is why callers must not pass story.topics itself.
        story.topics.clear();
        for (int position = 0; position < selectedTopics.size(); position++) {
            // The second argument cycles from 0 to 4 by position, e.g. the sixth tag gets 0 again.
            final ClearableTextView tagView = new ClearableTextView(this, position % 5);
            final Topic topic = selectedTopics.get(position);
            tagView.setTextClearable(topic.name);
            tagView.setOnTextClearListener(new ClearableTextView.OnTextClearListener() {
                @Override
                public void onTextClear(ClearableTextView clearableTextView) {
                    fl_tags.removeView(tagView);
                    selectedTopics.remove(topic);
                    story.topics.remove(topic);
                }
            });
            fl_tags.addView(tagView);
        }

        story.topics.addAll(selectedTopics);
    }


    /**
     * Leave-confirmation dialog used by both the title-bar cancel icon and the back key.
     */
    private void showExitDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("确定离开当前页面吗？");
        builder.positiveText("确定");
        builder.negativeText("取消");
        builder.negativeColorRes(R.color.color_black_6);
        builder.contentColorRes(R.color.colorBlack3);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // A story that did not come from drafts is discarded: any draft with its id is
                // removed, and its folder is deleted.
                if (!getIntent().getBooleanExtra("isDraft", false)) {
                    removeDraftIfPresent(story);
                    FileUtils2.delete(story.location);
                } else {
                    // For drafts, leaving needs a login. When checkLogin is false this returns
                    // without finishing the page.
                    if (!checkLogin()) return;

                    if (!getIntent().getBooleanExtra("isPublish", false)) {
                        // A draft opened for editing rather than publishing gets the editor's
                        // backup of its folder restored before the page closes.
                        AVFileEditor.getInstance().restoreBackup(true, story.location);
                    }
                }
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    private void showDraftWarningDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("温馨提示");
        builder.titleGravity(GravityEnum.CENTER);
        builder.contentColorRes(R.color.colorBlack3);
        builder.content("1.为了下次继续编辑视频，建议发布之前保存草稿箱\n2.开通会员后，第二次制作水印会自动去掉");
        builder.positiveText("确定");
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Asks for confirmation, then saves the current title, description and topics to drafts,
     * notifies listeners and leaves the page.
     */
    private void showSaveToDraftDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("温馨提示");
        builder.titleGravity(GravityEnum.CENTER);
        builder.content("你确认要将视频放入草稿箱吗？如果是，请到设置页面查看或者再分享。");
        builder.positiveText("确定");
        builder.negativeText("取消");
        builder.negativeColorRes(R.color.color_black_6);
        builder.contentColorRes(R.color.colorBlack3);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                try {
                    story.title = et_title.getText().toString();
                    story.content = et_desc.getText().toString();
                    story.topics = selectedTopics;
                    // Every draft is stored with is_public "1", whatever the toggle shows.
                    story.is_public = "1";
                    AppPreferences2.getInstance().saveDraft(story);
                    // Event code 259 carries changed=add; removeDraftIfPresent posts the same code
                    // after deleting a draft.
                    BaseEvent baseEvent = new NotifyEvent(259);
                    Bundle bundle = new Bundle();
                    bundle.putString("changed", "add");
                    baseEvent.setData(bundle);
                    EventBus.getDefault().post(baseEvent);
                    dialog.dismiss();
                    // A second event, code 261, carries tabIndex 3. It is posted after the dialog
                    // is dismissed and before the page finishes.
                    BaseEvent posterEvent = new NotifyEvent(261);
                    Bundle posterEventBundle = new Bundle();
                    posterEventBundle.putSerializable("tabIndex", 3);
                    posterEvent.setData(posterEventBundle);
                    EventBus.getDefault().post(posterEvent);
                    finish();
                } catch (UnLoginException e) {
                    e.printStackTrace();
                    ToastUtils2.showShort("保存失败");
                }
            }
        });
        builder.show();
    }


    /**
     * Opens the cover picker at the bottom of anchorView and dims the whole window to 70% opacity
     * until the picker is dismissed.
     */
    private void showCoverPicker(View anchorView) {
        coverPickWindow = new CoverPickWindow(StoryPublishActivity.this, av, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen path is applied only when a project is loaded; the window closes
                // either way.
                if (av != null) {
                    setCoverImage(coverPickWindow.getCoverPath());
                }
                coverPickWindow.dismiss();
            }
        });
        coverPickWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        // Restores full opacity whenever the picker is dismissed.
        coverPickWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }


    /**
     * Launch helper. isDraft decides whether leaving deletes the folder or keeps it, and isPublish
     * skips the backup restore for drafts.
     */
    public static void start(Context context, Story story, boolean is_draft, boolean isPublish) {
        Intent i = new Intent(context, StoryPublishActivity.class);
        i.putExtra("story", story);
        i.putExtra("isDraft", is_draft);
        i.putExtra("isPublish", isPublish);
        context.startActivity(i);
    }
    /**
     * Same as start, plus aeId, which checkAeAndSave later reads to look up the remaining uses of
     * a feature.
     */
    public static void startWithAeId(Context context, Story story, boolean is_draft, boolean isPublish,String aeId) {
        Intent i = new Intent(context, StoryPublishActivity.class);
        i.putExtra("story", story);
        i.putExtra("isDraft", is_draft);
        i.putExtra("isPublish", isPublish);
        i.putExtra("aeId",aeId);
        context.startActivity(i);
    }

    /**
     * Final step of publishing. It fills in the title, cover and music data, hands the story to
     * the rest of the app in a sticky event, and returns to MainActivity. It is reached from the
     * direct path in compressAndUpload and from a successful compression.
     */
    private void publishAndFinish() {
        // A second call within one second of an accepted call is dropped.
        if (isDoubleClick()) return;
        story.title = et_title.getText().toString();

        // A missing cover file falls back to the background image, then to the second shot's
        // image, in the same order as loadStoryData.
        if (!FileUtils2.isFileExists(story.image1) && av != null) {
            story.image1 = av.getBgImgPath();
            if (!FileUtils2.isFileExists(story.image1)) {
                story.image1 = av.getShotImages().get(1).getContentImage().getPath();
            }
        }

        if(!fromEditVideo && av != null && av.getTheme()!=null){//如果是来自作品的不在设置音乐信息
            story.music_name = av.getTheme().getMusicName();
            story.music_author = av.getTheme().getMusicAuthor();
            story.screenSize = av.getScreenSize();
        }
        //发送至我的页面
        BaseEvent baseEvent = new NotifyEvent(260);
        Bundle bundle = new Bundle();
        bundle.putSerializable("story", story);
        bundle.putBoolean("isDraft", getIntent().getBooleanExtra("isDraft", false));
        bundle.putBoolean("is_from_edit_video", fromEditVideo);   //编辑作品之后发布的标识
        baseEvent.setData(bundle);
        // Posted as sticky, so a subscriber that registers after this page finishes still receives
        // it. Code 260 carries the story, the draft flag and the edit-video flag.
        EventBus.getDefault().postSticky(baseEvent);
        //返回首页
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity forward with this
        // intent, carrying TAB 3, and closes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("TAB", 3);
        startActivity(intent);
        finish();
    }

    //目标等级：3为钻石会员，10为企业会员，11为黑卡会员
    private void showUpgradeDialog(int currentLevel, int targetLevel, boolean isSave) {
        // Builds the current-level name from the user's remaining days, so a logged-in user is
        // required here.
        String currentName = VipPermissions.getUserLevelName(currentLevel, UserSession.getUserInfo().getRemainDay());
        String targetName = VipPermissions.getUserLevelName(targetLevel, "");
        // Level 0 is worded as having no membership. For example, current 0, target 3 and isSave
        // false produce a message saying that publishing needs the target level's name.
        String levelText = currentLevel == 0 ? "未开通会员" : "当前为" + currentName;
        String message = isSave ? "您" + levelText + "，保存此功能需升级为" + targetName + "。"
                : "您" + levelText + "，发布此功能需升级为" + targetName + "。";

        new CommonDialog(this)
                .setMessage(message)
                .setPositiveText("升级会员")
                .setPositiveClick(new CommonDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositive(View view) {
                        // Routes by target level: 10 and any unlisted level open the company page,
                        // 3 the diamond page and 11 the black-card page. The story and isSave are
                        // passed along.
                        if (targetLevel == 10) { //跳转企业版页面
                            NewMemberInfoActivity.start(StoryPublishActivity.this, PayType.TYPE_OPEN_COMPANY_VIP, story, isSave);
                        } else if (targetLevel == 3) {//跳钻石会员页面
                            NewMemberInfoActivity.start(StoryPublishActivity.this, PayType.TYPE_OPEN_DIAMOND_VIP, story, isSave);
                        } else if (targetLevel == 11) {//跳转黑卡会员页面
                            NewMemberInfoActivity.start(StoryPublishActivity.this, PayType.TYPE_OPEN_BLACK_VIP, story, isSave);
                        } else {
                            NewMemberInfoActivity.start(StoryPublishActivity.this, PayType.TYPE_OPEN_COMPANY_VIP, story, isSave);
                        }
                        MobclickAgent.onEvent(getApplicationContext(), "ClictSaveVieoPay");
                    }
                }).show();
    }

    /**
     * Builds the title bar and the publish button. It runs before loadStoryData, which is fine
     * because its handlers read story only when clicked, after loading.
     */
    private void initView() {
        TitleBuilder titleBuilder = initTitle("发布", true)
                .setLeftImage(R.mipmap.icon_cancel)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showExitDialog();
                    }
                });

        // Editing an existing work hides the draft button and the cover picker row.
        if (!fromEditVideo){
            titleBuilder.setRightImage(R.mipmap.icon_publish_draft)
                    .setRightText("草稿箱")
                    .setRightOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MobclickAgent.onEvent(getApplicationContext(), "draftVideo");
                            showSaveToDraftDialog();
                        }
                    });
            h_line.setVisibility(View.VISIBLE);
            view_set_cover.setVisibility(View.VISIBLE);
        } else {
            h_line.setVisibility(View.GONE);
            view_set_cover.setVisibility(View.GONE);
        }

        // The tip is marked as shown before it is displayed, so it appears only once even if the
        // page closes while it is open.
        if (AppPreferences2.getInstance().isPushFirst()) {
            AppPreferences2.getInstance().markPushFirstShown();
            showDraftWarningDialog();
        }

        view_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: a non-empty description, then the upload limit, then
                // an existing cover file. Only after all three does compression or publishing
                // start.
                story.content = et_desc.getText().toString();
                if (TextUtils.isEmpty(story.content)) {
                    ToastUtils2.showShort("请描述一下吧");
                    KeyboardUtils.showSoftInput(et_desc);
                    et_desc.setFocusable(true);
                    et_desc.setFocusableInTouchMode(true);
                    et_desc.requestFocus();
                    return;
                }


                if (isLimited) {
                    NewMemberInfoActivity.startWithFunc(StoryPublishActivity.this, PayType.TYPE_OPEN_VIP, false,"","");

                    return;
                }
                if (!FileUtils2.isFileExists(story.image1)) {
                    ToastUtils2.showShort("请先设置一张封面哦");
                    return;
                }
                // Logs 0 when no project is loaded.
                LogUtils.d("制作视频大小类型:" + (av == null? "0":av.getScreenSize()));
                compressAndUpload();

            }
        });
    }

    /**
     * Publishes, compressing first when a project is loaded. isVipScreenSize returns true for
     * every size, so the only immediate publish is when av is null. After a cancel or failure the
     * original file is published, and while a compression runs, repeated taps do nothing.
     */
    private void compressAndUpload() {
        MobclickAgent.onEvent(getApplicationContext(), "click_MVUploadVideo");//单击上传作品
        if (av != null && isVipScreenSize(av.getScreenSize())) {
            //压缩被取消或失败后直接发布
            if (compressCanceled) {
                publishAndFinish();
                return;
            }
            if (compressing) {
                return;
            }
            // Every decision below waits for fresh VIP info from UserSession.
            UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                @Override
                public void onResult(UservipInfoResult result) {
                    super.onResult(result);
                    // For theme index 100 with VIP info present, the needed level is 11 when
                    // isShowBlackVip is set and the movie lasts at least 63 seconds, else 3. For
                    // example, 70 s with the flag set needs 11, so a level-3 user gets the upgrade
                    // dialog.
                    if (av != null
                            && av.getTheme() != null
                            && av.getTheme().getIndex() == 100
                            && result.info != null) {

                        int userLevel = result.info.userLevel;

                        float duration = av.getTotalTimeS();
                        int targetLevel = (isShowBlackVip && duration >= 63) ? 11 : 3;
                        if (userLevel < targetLevel) {
                            // With pendingAfterPay false and publishAfterPay set, a successful
                            // return from the member page re-runs compressAndUpload instead of a
                            // local save.
                            pendingAfterPay = false;
                            publishAfterPay = true;
                            showUpgradeDialog(userLevel, targetLevel,false);
                            return;
                        }
                    }
                    // Because isVipScreenSize is always true, this means: a non-member without
                    // quota from UpdateManager.checkHdPublishQuota() is sent to the member page.
                    // publishAfterPay is set so the publish resumes after payment.
                    if ((isVipScreenSize(av.getScreenSize())) && !VipPermissions.isVipMember(result) && !UpdateManager.checkHdPublishQuota()) {
                        publishAfterPay = true;
                        NewMemberInfoActivity.startWithFunc(StoryPublishActivity.this, PayType.TYPE_OPEN_VIP, false,"","");
                        return;
                    }

                    // Set before composing starts and cleared in each final callback, so taps
                    // during compression return early.
                    compressing = true;
                    // Replaces the last four characters (".mp4") with "-compress.mp4"; e.g.
                    // ".../vcore-movie.mp4" becomes ".../vcore-movie-compress.mp4".
                    final String compressRelativeFile = story.url.substring(0, story.url.length() - 4) + "-compress.mp4";

                    // The start event makes onNotifyEvent open the progress dialog on the main
                    // thread.
                    NotifyEvent compressStartEvent = new NotifyEvent(NotifyEvent.STORY_COMPRESS_START);
                    EventBus.getDefault().post(compressStartEvent);
                    composeForPublish(result, story.url, compressRelativeFile, av.getScreenSize(), new Mp4Composer.Listener() {
                        // An empty message means success, and onNotifyEvent answers it by
                        // publishing. Any other text is shown as a toast, and nothing is
                        // published.
                        private void sendCompletedEvent(String message) {
                            BaseEvent e = new NotifyEvent(NotifyEvent.STORY_COMPRESS_COMPLETED);
                            if (!TextUtils.isEmpty(message)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("notify_msg", message);
                                e.setData(bundle);
                            }
                            EventBus.getDefault().post(e);
                        }

                        @Override
                        public void onProgress(double progress) {
                            //压缩进度通知
                            BaseEvent e = new NotifyEvent(NotifyEvent.STORY_COMPRESS_PROGRESS);
                            Bundle bundle = new Bundle();
                            // Scaled by 100 and truncated, e.g. 0.456 gives 45.
                            bundle.putInt("progress", (int) (progress * 100));
                            e.setData(bundle);
                            EventBus.getDefault().post(e);
                        }

                        @Override
                        public void onCanceled() {
                            compressing = false;
                            // After this, the next publish tap skips compression.
                            compressCanceled = true;
                            sendCompletedEvent("已取消视频压缩上传！");
                        }

                        @Override
                        public void onCompleted() {
                            compressing = false;
                            // The user cancelled but the work still finished. The compressed file
                            // is not used, nothing is published, and compressCanceled stays false,
                            // so the next tap compresses again.
                            if (cancelRequested) {
                                cancelRequested = false;
                                sendCompletedEvent("已取消视频压缩上传！");
                                return;
                            }
                            // From here on the story points at the compressed file, which the
                            // success event then publishes.
                            story.url = compressRelativeFile;
                            sendCompletedEvent("");
                            if (av != null && isLargeScreenSize(av.getScreenSize())) {
                                MobclickAgent.onEvent(getApplicationContext(), "editVideoUpload");
                            }
                            if ("0".equals(story.is_public)) {
                                MobclickAgent.onEvent(getApplicationContext(), "privatePublishClict");
                            }
                        }

                        @Override
                        public void onFailed(Exception exception) {
                            compressing = false;
                            if (cancelRequested) {
                                cancelRequested = false;
                                sendCompletedEvent("已取消视频压缩上传！");
                            } else {
                                // A real failure, unlike a user cancel, makes the next tap publish
                                // the uncompressed file.
                                compressCanceled = true;
                                sendCompletedEvent("视频压缩失败了，请确认重试！");
                            }
                        }
                    });

                }
            });
            // Returns at once; publishing continues from the asynchronous callbacks.
            return;
        }
        //立即发布新作品
        publishAndFinish();
    }

    /**
     * Asks the server whether uploads are limited and stores the answer in isLimited. A missing
     * result or info keeps the previous value.
     */
    private void fetchUploadLimit() {
        ReqUploadLimitBody body = new ReqUploadLimitBody("0");
        ApiClient.getUploadLimit(body.getRequest()).subscribe(new ResultObserver<UploadLimitResult>() {
            @Override
            public void onResult(UploadLimitResult result) {
                super.onResult(result);
                if (result != null && result.getInfo() != null) {
                    isLimited = result.getInfo().isLimit();
                }
            }
        });
    }

    /**
     * Compression progress dialog, created on the first start event and reused afterwards.
     */
    private DownLoadDialog progressDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results act. Request 32 is the tag picker started from onViewClick, and
        // request 100 refreshes the upload limit and resumes whatever the flags recorded.
        if (Activity.RESULT_OK == resultCode) {
            if (32 == requestCode) {
                // Expects data to carry the "tags" extra. story.topics is created first because
                // setTopics clears and refills it.
                ArrayList<Topic> topics = (ArrayList<Topic>) data.getExtras().getSerializable("tags");
                if(story.topics ==null){
                    story.topics = new ArrayList<>();
                }
                setTopics(topics);
            } else if (100 == requestCode) {
                // The upload limit is fetched again before any action resumes.
                fetchUploadLimit();
                if(openingVip) {
                    UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                        @Override
                        public void onResult(UservipInfoResult result) {
                            super.onResult(result);
                            // Switches to private only if VIP info now allows it; otherwise the
                            // toggle stays as it was.
                            if (VipPermissions.canUsePrivateCloud(result)) {
                                story.is_public = "0";
                                tv_public.setSelected(true);
                                tv_public.setText("私密云存储");
                            }
                        }
                    });
                }
                // The save paths set pendingAfterPay and the publish paths set publishAfterPay. A
                // successful return then resumes the local save or publishing respectively.
                if (pendingAfterPay) {
                    saveVideoLocally();
                    MobclickAgent.onEvent(getApplicationContext(), "payOK_MVSaveVideoLocal");

                } else if (publishAfterPay) {
                    compressAndUpload();
                }

            }
        }
        // The flags reset after every result, including a cancelled one. This way a later
        // unrelated result never resumes a save or re-checks private cloud.
        pendingAfterPay = false;
        publishAfterPay = false;
        openingVip = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_publish);
        // 保持屏幕常亮，避免保存、上传或视频转码时中断
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views must be bound before initView and loadStoryData touch them.
        ButterKnife.bind(this);
        // Read before initView, which shows or hides the draft button and cover row depending on
        // it.
        fromEditVideo = getIntent().getBooleanExtra("is_from_edit_video",false);
        initView();
        loadStoryData();
        // Starts the first upload-limit fetch; isLimited stays false until it answers.
        fetchUploadLimit();

        MobclickAgent.onEvent(getApplicationContext(), "composeView");
        // 弱引用，异步回调中据此判断页面是否仍然存在
        activityRef = new WeakReference<>(this);
    }



    @Override
    protected void onDestroy() {
        // Closes the save progress and the compression dialog, and drops pending save results so
        // handleMessage does not run on a destroyed page.
        dismissProgress();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Returns false and records the time when at least 1000 ms have passed since the last accepted
     * call; otherwise returns true without moving the mark. After an accepted call at t, a call at
     * t+500 ms is rejected and one at t+1200 ms is accepted.
     */
    public static boolean isDoubleClick() {
        boolean isDoubleClick;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= 1000) {
            isDoubleClick = false;
            lastClickTime = currentTime;
        } else {
            isDoubleClick = true;
        }
        return isDoubleClick;
    }

    private static long lastComposeTime;

    /**
     * Same pattern with a 10-second window on lastComposeTime. resetLastComposeTime sets it to 0,
     * so the next call is accepted.
     */
    public static boolean isComposeRecently() {
        boolean isComposeRecently;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastComposeTime >= 10 * 1000) {
            isComposeRecently = false;
            lastComposeTime = currentTime;
        } else {
            isComposeRecently = true;
        }
        return isComposeRecently;
    }

    /**
     * Deletes any saved draft with this story's id and posts event 259 only when one was actually
     * deleted. A null story, or an UnLoginException, ends the method with nothing more done.
     */
    private void removeDraftIfPresent(Story story) {
        try {
            if (story == null) {
                return;
            }

            if (AppPreferences2.getInstance().deleteDraft(story.id)) {
                EventBus.getDefault().post(new NotifyEvent(259));
            }
        } catch (UnLoginException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports one use of the feature to the server; both the result and any error are ignored.
     */
    private void recordFuncUse(int funcId) {
        ApiClient.saveFunc(funcId)
                .compose(RxSchedulers.<Result>getSchedulerTransformer())
                .subscribe(new ResultObserver<Result>() {
                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onFailed(Result result) {
                    }
                });
    }

    public static void resetLastComposeTime() {
        lastComposeTime = 0;
    }

    /**
     * 标记压缩是否正在进行，压缩结束后该标记为false
     */
    boolean compressing = false;

    private void saveVideoLocally() {
        // 本地视频保存
        String storyLocation = fromEditVideo ? story.url : (story.location + "/vcore-movie.mp4");
        // A work edited from an existing video copies its story.url; any other story copies the
        // rendered movie in its folder.
        MobclickAgent.onEvent(getApplicationContext(), "click_MVSaveVideoLocal");
        final String playPath = storyLocation;
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);

                // Requires result.info to be present. The needed level is 11 when isShowBlackVip
                // is set and the duration is at least 63 seconds, otherwise 3; with no project the
                // duration counts as 0.
                int userLevel = result.info.userLevel;
                float duration = av != null ? av.getTotalTimeS() : 0;
                int targetLevel = (isShowBlackVip && duration >= 63) ? 11 : 3;
                // For a loaded project with a positive screen size, invalid authority or a level
                // below target goes to checkAeAndSave, which may still save if feature uses
                // remain. Otherwise the copy is saved directly.
                if (av != null && av.getScreenSize() > 0) {
                    if (VipPermissions.isAuthorityInvalid(result) || result.info.userLevel < targetLevel) {
                        checkAeAndSave(playPath, userLevel, targetLevel);
                    } else {
                        saveToAlbum(playPath);
                    }
                }else if (VipPermissions.canSaveToAlbum(result)) {
                    saveToAlbum(playPath);
                } else {
                    int promptLevel = (av != null && av.getScreenSize() == 0)
                            ? 3
                            : targetLevel;
                    pendingAfterPay = true;
                    showUpgradeDialog(userLevel, promptLevel, true);
                }
            }
        });

    }

    /**
     * 视频压缩（非会员时加水印），传入原始视频路径和压缩成功之后需要写入的视频路径
     *
     * @param result
     * @param srcMp4Path 原始MP4地址
     * @param dstMp4Path 压缩成功之后需要写入的视频地址
     */
    public void composeForPublish(UservipInfoResult result, String srcMp4Path, String dstMp4Path, int screenSize, final Mp4Composer.Listener callback) {
        AVScreenSize.getCurrentMakeCanvasSize(0);
        // Canvas size for the project's screen size; it only sets the output size of the
        // watermark-free path.
        AVScreenSize.CGSizeMake finalSize = AVScreenSize.getCurrentMakeCanvasSize(screenSize);
        UpdateVersionResult updateVersionResult = UpdateManager.getUpdateInfo();
        float bitrate = 2.f;
        String minCompCanvasSize = "576";
        // Server values replace the defaults. A non-empty minCompCanvasSize replaces "576".
        // A non-empty getCompBitRate replaces 2 and must parse as a float or parseFloat throws.
        if (updateVersionResult != null) {
            if (!TextUtils.isEmpty(updateVersionResult.getMinCompCanvasSize()))
                minCompCanvasSize = updateVersionResult.getMinCompCanvasSize();
            if (!TextUtils.isEmpty(updateVersionResult.getCompBitRate()))
                bitrate = Float.parseFloat(updateVersionResult.getCompBitRate());
        }
        // A zero or negative server bitrate falls back to 2. This bitrate is used only by the
        // watermark path; the other path encodes at 2400k.
        if (bitrate <= 0.f) bitrate = 2.f;
        // maxW becomes the shorter output side. For example, with "576" a 700×1000 canvas gives
        // newW 576 and newH 1000×576/700 ≈ 822.9.
        int maxW = Integer.parseInt(minCompCanvasSize);

        float newW, newH;
        if (finalSize.getWidth() >= finalSize.getHeight()) {
            newH = maxW;
            newW = finalSize.getWidth() * newH / finalSize.getHeight();
        } else {
            newW = maxW;
            newH = finalSize.getHeight() * newW / finalSize.getWidth();
        }
        // Both sides round up to a multiple of 16: 822.9 gives ceil(51.4) × 16 = 832, while a
        // 1080×1920 canvas gives exactly 576×1024.
        newW = (int) Math.ceil(newW * 1.0f / 16.0f) * 16;
        newH = (int) Math.ceil(newH * 1.0f / 16.0f) * 16;

        //屏幕尺寸,码率,是否需要水印
        int mark_g = -1; // 是否需要水印 0 表示需要 1表示不需要
        // Users allowed to remove the watermark get a plain re-encode; everyone else gets the
        // watermark overlay.
        if (VipPermissions.canDeleteWatermark(result)) {
            mark_g = 1;
        } else {
            mark_g = 0;
        }
        if (1 == mark_g) {
            int trans_rate = 2400;
            compressVideo(srcMp4Path, dstMp4Path, (int) newW, (int) newH, trans_rate, callback);
        } else {
            // The watermark drawable is written as a PNG into the user's directory on every call,
            // and the directory is created when needed.
            String covercopyname = "ic_vcore_mark";
            String waterMarkdir = DirectoryManager.getInstance().getUserDir(UserSession.getUserInfo().getId());
            if (!(new File(waterMarkdir).exists())) {
                new File(waterMarkdir).mkdirs();
            }
            String modelFile = waterMarkdir + "/" + covercopyname + ".png";

            ImageUtils.save(ImageUtils.getBitmap(R.drawable.ic_vcore_mark), modelFile, Bitmap.CompressFormat.PNG);

            FFmpegUtil.FfmpegVideoInfo videoInfo = FFmpegUtil.probeVideoInfo(BaseApplication.getInstance(), srcMp4Path);
            ArrayList<PicLayoutInfo> picLayoutInfos = new ArrayList<>();
            PicLayoutInfo picLayoutInfo = new PicLayoutInfo(modelFile);
            // The mark is a tenth of the video width, keeps the image's aspect ratio, and sits
            // half its height from the right and from the bottom. For example, a 1080×1920 video
            // with a 200×100 image gives 108×54, scale 0.54 and offset (945, 1839).
            float mark_w = videoInfo.getWidth() / 10;
            float mark_h = picLayoutInfo.getPicRawHeight() * mark_w / picLayoutInfo.getPicRawWidth();
            float mark_x = videoInfo.getWidth() - mark_w;
            float mark_y = videoInfo.getHeight() - mark_h - mark_h / 2;
            float scaleFactor = mark_w / picLayoutInfo.getPicRawWidth();
            picLayoutInfo.scale(scaleFactor);
            picLayoutInfo.offset((int) (mark_x - mark_h / 2), (int) (mark_y));
            picLayoutInfos.add(picLayoutInfo);
            //添加本体设计logo

            FFmpegUtil.composePicLayout(this, srcMp4Path, picLayoutInfos, dstMp4Path, bitrate, new MovieGeneratorProgressCallback() {
                @Override
                public void onFinish(File outputFile, float timeUseS) {
                    // The output file and timing are ignored; the listener only hears about
                    // completion, failure and progress.
                    if (null != callback) {
                        callback.onCompleted();
                    }
                }

                @Override
                public void onFail(int reason) {
                    if (null != callback) {
                        // The failure reason reaches the listener only as the exception message.
                        callback.onFailed(new Exception("" + reason));
                    }
                }

                @Override
                public void onBegin() {

                }

                @Override
                public void onProgress(float pro) {
                    if (null != callback) {
                        callback.onProgress(pro);
                    }
                }
            });
        }
    }

    /**
     * 视频压缩
     *
     * @param srcMp4Path 原始视频的绝对路径
     * @param dstMp4Path 输出视频的绝对路径
     */
    private void compressVideo(String srcMp4Path, String dstMp4Path, int width, int height, int bitRate, Mp4Composer.Listener callback) {
        // The arguments are built one by one, so paths that contain spaces stay single arguments.
        String[][] cmds = new String[1][];
        // One ffmpeg step: overwrite the output (-y), scale to width×height, and encode H.264 with
        // libx264 at bitRate kbit/s using the veryfast preset. For example, 576, 1024 and 2400
        // give "-s 576x1024 -b:v 2400k".
        cmds[0] = new String[]{"-y", "-i", srcMp4Path, "-s", width + "x" + height, "-vcodec", "libx264", "-b:v", bitRate + "k", "-preset", "veryfast", dstMp4Path};
        // The duration in seconds goes to executeFfmpegSteps together with one weight, 1.0, for
        // the single command.
        float duration = FFmpegUtil.getDurationMillis(srcMp4Path) / 1000.f;
        FFmpegUtil.executeFfmpegSteps(this, duration, cmds, new Float[]{1.0f}, new MovieGeneratorProgressCallback() {

            @Override
            public void onFail(int reason) {
                if (null != callback) {
                    // Unlike the watermark path, this path does not forward the reason code.
                    callback.onFailed(new Exception());
                }
            }

            @Override
            public void onFinish(File file, float v) {
                if (null != callback) {
                    callback.onCompleted();
                }
            }

            @Override
            public void onBegin() {

            }

            @Override
            public void onProgress(float pro) {
                if (null != callback) {
                    callback.onProgress((double) pro);
                }
            }
        });
    }

    /**
     * 保存走的是这个方法
     * @param playPath
     */
    private void saveToAlbum(final String playPath) {
        // The copy runs on a worker thread; its outcome comes back through handler on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The destination path is built from the story's user id and story id.
                String outFilePath = DirectoryManager.getInstance().getVideoFilePath(DirectoryManager.getInstance().getUserIdSuffix(story.user_id), story.id);
                boolean isSuccess = FileUtils2.copy(playPath, outFilePath);
                if (isSuccess)
                    AlbumUtils.saveVideoInAlbum(StoryPublishActivity.this, new File(outFilePath));

                Message msg = new Message();
                msg.arg1 = isSuccess ? 1 : 0;
                handler.sendMessage(msg);
            }
        }).start();
        // Although it is called after the thread starts, it still runs first. The message goes to
        // the main thread's queue, so handleMessage and its dismissProgress run only after this
        // method returns.
        showProgress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always opens the leave dialog and is consumed, so it never closes the page
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles, on the main thread, the compression events posted by compressAndUpload's listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == NotifyEvent.STORY_COMPRESS_START) {
            // The dialog is built once. Its cancel button sets cancelRequested and cancels
            // composer when one is set.
            if (progressDialog == null) {
                progressDialog = new DownLoadDialog(StoryPublishActivity.this, new DownLoadDialog.DownLoadListener() {
                    @Override
                    public void clickCancel() {
                        cancelRequested = true;
                        if (composer != null) {
                            composer.cancel();
                        }
                    }
                });
                progressDialog.setMessage("视频正在处理中...");
            }
            // Progress resets to 0 on each start because the dialog is reused.
            progressDialog.setProgress(0);
            progressDialog.show();

        } else if (event.getCode() == NotifyEvent.STORY_COMPRESS_PROGRESS) {
            int progress = event.getData().getInt("progress");
            if (progressDialog != null) {
                progressDialog.setProgress(progress);
            }
        } else if (event.getCode() == NotifyEvent.STORY_COMPRESS_COMPLETED) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String msg = event.getData().getString("notify_msg");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils2.showShort(msg);
            } else {
                // An empty message is the success signal: the story, now pointing at the
                // compressed file, is published.
                publishAndFinish();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the page leaves the foreground.
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Click handler for the cover row, save button, visibility toggle and add-tags button.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.view_set_cover:
                showCoverPicker(root);
                break;
            case R.id.view_save: {
                RxPermissions rxPermission = new RxPermissions(StoryPublishActivity.this);
                // RxPermissions emits true here only when every requested permission is granted.
                rxPermission.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 已经获取权限
                            saveVideoLocally();
                        } else {
                            // 未获取权限
                            ToastUtils2.showShort("请允许Lumo访问您设备上的照片、媒体内容和文件权限");
                        }
                    }
                });
            }
            break;
            case R.id.view_set_visiblity: {
                //发布私密作品增加判断
                if (!TextUtils.isEmpty(story.is_public) && !"1".equals(story.is_public)) {
                    story.is_public = "1";
                    tv_public.setSelected(false);
                    tv_public.setText("公开云存储");
                } else {
                    checkPrivateCloudPermission();
                }
            }
            break;
            case R.id.tv_add_tags:
                // Request code 32 brings the selection back to onActivityResult.
                SelectTagActivity.start(this, selectedTopics, 32);
                break;
            default:
                break;
        }
    }


    /**
     * True only for screen sizes 8 and 9; used to choose an analytics event after compression.
     */
    private boolean isLargeScreenSize(int screenSize)
    {
        if(screenSize == 9 ||
                screenSize == 8 )
            return true;
        return false;
    }

    /**
     * Returns true for every input, so every call site's check passes.
     */
    private boolean isVipScreenSize(int screenSize)
    {
        return true;
    }

    /**
     * 检查AE功能的剩余次数，有则保存到相册，否则提示升级会员
     */
    private void checkAeAndSave(String playPath,int userLevel,int targetLevel) {
        // The feature id comes from the aeId extra set by startWithAeId. A value AeType does not
        // accept goes straight to the upgrade dialog.
        String aeId = getIntent().getStringExtra("aeId");
        boolean isTypeValid = AeType.isAeType(aeId);
        if (isTypeValid) {
            final int type = Integer.parseInt(aeId);
            ApiClient.listFuncSales(type, "")
                    .compose(RxSchedulers.<ListResult<FuncSalesModel>>getSchedulerTransformer())
                    .subscribe(new ResultObserver<ListResult<FuncSalesModel>>() {
                        @Override
                        public void onResult(ListResult<FuncSalesModel> result) {
                            super.onResult(result);
                            boolean hasRemainCount = false;
                            // A use remains only when the first entry's remain_count parses to a
                            // number above 0; an unparsable count counts as none.
                            if (result.list != null && result.list.size() > 0 && !TextUtils.isEmpty(result.list.get(0).getRemain_count())) {
                                try {
                                    hasRemainCount = Integer.parseInt(result.list.get(0).getRemain_count()) > 0;
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                if (hasRemainCount) {
                                    saveToAlbum(playPath);
                                    // After a successful save, one use of this feature is
                                    // reported.
                                    recordFuncUse(type);
                                } else {
                                    pendingAfterPay = true;
                                    showUpgradeDialog(userLevel, targetLevel, true);
                                }
                            }else{
                                pendingAfterPay = true;
                                showUpgradeDialog(userLevel, targetLevel, true);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network errors and failed results are treated like having no uses
                            // left. Every such path sets pendingAfterPay, so a successful payment
                            // resumes the save.
                            pendingAfterPay = true;
                            showUpgradeDialog(userLevel, targetLevel, true);
                        }

                        @Override
                        public void onFailed(Result result) {
                            pendingAfterPay = true;
                            showUpgradeDialog(userLevel, targetLevel, true);
                        }
                    });

        } else {
            pendingAfterPay = true;
            showUpgradeDialog(userLevel, targetLevel, true);
        }
    }



}
