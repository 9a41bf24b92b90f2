/*
 * Builds an editable mock-up of a social feed post (avatar, name, text, photos or one video,
 * location, time, likes, comments, background, music) and turns it into a video. onCreate binds
 * the views and posts a ProgressTask whose completion runs initData, which wires every click, both
 * adapters, the default 9:16 frame, the video composer, the keyboard watcher and the storage
 * permission request. Edits come back as CodeEvent codes on the main thread; onNotifyEvent writes
 * each into the shared momentsData and its view. Preview and publish both validate the data,
 * snapshot captureLayout into a bitmap and pass it to WeChatVideoComposer, whose completion either
 * loops the result on screen or opens the publish route, depending on composeMode.
 */
package com.brareto.wechat_moments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.onDrawPadErrorListener;
import com.lansosdk.box.onDrawPadProgressListener;
import com.lansosdk.videoeditor.DrawPadVideoExecute;
import com.lansosdk.videoeditor.MediaInfo;
import com.brareto.route.ServiceRouter;
import com.brareto.route.bean.ModuleMusiic;
import com.brareto.route.callback.FinishListener;
import com.brareto.route.callback.MusicAdjustCallback;
import com.brareto.utils_standard.util.ToastUtils2;
import com.brareto.wechat_moments.adapter.CommentAdapter;
import com.brareto.wechat_moments.adapter.PhotoGridAdapter;
import com.brareto.wechat_moments.helper.task.ProgressTask;
import com.brareto.wechat_moments.helper.task.TaskCallback;
import com.brareto.wechat_moments.bean.MomentsDataBean;
import com.brareto.wechat_moments.bean.ThemeBean;
import com.brareto.wechat_moments.bean.VideoInfo;
import com.brareto.wechat_moments.e.WeChatVideoComposer;
import com.brareto.wechat_moments.dialog.BgSelectDialog;
import com.brareto.wechat_moments.dialog.ElementDialog;
import com.brareto.wechat_moments.dialog.RatioDialog;
import com.brareto.wechat_moments.dialog.ThemeSelectDialog;
import com.brareto.wechat_moments.event.CodeEvent;
import com.brareto.wechat_moments.listener.KeyboardHeightWatcher;
import com.brareto.wechat_moments.utils.MusicPlayer2;
import com.brareto.wechat_moments.utils.SampleSizeUtils;
import com.brareto.wechat_moments.utils.StringUtils2;
import com.brareto.wechat_moments.utils.VideoUtils;
import com.brareto.wechat_moments.view.IconImageSpan;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under a router path so other modules open this screen through ARouter; it also
 * receives DrawPad progress and error callbacks directly.
 */
@Route(path = "/wechat_moments/entrance")
public class WeChatMomentsActivity extends AppCompatActivity implements onDrawPadProgressListener, onDrawPadErrorListener {

    //异步加载初始化数据
    ProgressTask layoutInitializer;

    //编辑元素的dialog
    ElementDialog editDialog;

    //主布局、标题所在的顶部布局
    RelativeLayout baseLayout;
    //预览
    FrameLayout previewFrame;
    /**
     * Shows the play or stop icon; every place that changes isPlaying swaps this image in the same
     * step, so the two must stay in step.
     */
    ImageView previewIcon;
    /**
     * Plays the composed file inside previewFrame, only after a compose run with composeMode 1
     * completes.
     */
    VideoView previewVideo;
    //保存区域
    RelativeLayout captureLayout;
    //标题区域
    ImageView backIcon, addBgMusicIcon;
    /**
     * Starts a compose run in publish mode (composeMode 2), whose result is routed to the publish
     * page instead of being previewed.
     */
    Button composeButton;

    //背景图
    ImageView bgImage;
    //头像区域
    ImageView avatarImage;
    //名称和正文所在的layout
    LinearLayout nameContentLayout;
    //名称
    TextView nameText;
    //正文
    TextView contentText;
    //图片/视频
    RecyclerView photoRecycler;
    /**
     * Used instead of the grid when there is exactly one photo or a video; updatePhotos sizes it,
     * and during capture it is made visible while the grid is hidden.
     */
    ImageView singlePhotoImage;
    //本地位置
    LinearLayout localLayout;
    TextView localText;
    //时间
    TextView timeText;
    //赞、评论
    ImageView moreIcon;
    /**
     * Popup holding the add-like and add-comment actions, toggled by moreIcon and hidden before
     * each capture so it never appears in the snapshot.
     */
    LinearLayout addLayout;
    TextView addLikeText, addCommentText;
    /**
     * Shown only while the like list is non-empty; see updateLikeCommentVisibility.
     */
    LinearLayout likeCommentLayout;
    //点赞
    LinearLayout likeLayout;
    TextView likeText;
    //分隔线
    View lineView;
    //评论内容
    RecyclerView commentRecycler;
    //主题
    LinearLayout themeLayout;
    //背景
    LinearLayout bgLayout;
    //比例
    LinearLayout scaleLayout;
    //时长所在的layout
    LinearLayout timeLayout;

    //图片/视频适配
    PhotoGridAdapter photoAdapter;
    //评论适配
    CommentAdapter commentAdapter;
    //操作底部
    RelativeLayout previewLayout;
    /**
     * True only between a completed preview run and the next stop; every control that leaves the
     * editor state checks it and stops playback first.
     */
    boolean isPlaying = false;

    //合成视频
    private WeChatVideoComposer videoComposer;
    /**
     * Read by the DrawPad callbacks to convert progress to a percent and to stop on error; while
     * it is null, onProgress reports -1.
     */
    DrawPadVideoExecute drawPadExecute;
    /**
     * 1 means preview, 2 means publish; it is set before composing starts and read in the
     * composer's onCompleted, so it must not change during a run.
     */
    int composeMode;
    //预览的宽/高
    private int previewWidth;
    /**
     * Together with previewWidth, computed by setPreviewRatio; both are handed to the composer and
     * used to size the single photo or video.
     */
    private int previewHeight;
    //主体预览区域
    RelativeLayout topLayout, fixLayout;

    //内容参数
    MomentsDataBean momentsData = new MomentsDataBean();
    //主题Id，背景颜色id（-1表示未设置）
    private int bgColorPosition = -1;
    /**
     * The last chosen picture background and, in bgColorPosition, the colour position (-1 when
     * unset); both are passed back to BgSelectDialog so it reopens on the current choice, and both
     * are updated by event 18.
     */
    private String picBgId = "";
    /**
     * Id of the applied theme, set by event 17 and passed to ThemeSelectDialog to mark the current
     * selection.
     */
    private String themeId = "";
    //背景音乐的音量
    private float musicVolume = 0;
    /**
     * These colour fields hold drawable resource ids rather than colour values; the event handlers
     * replace them and resolve them with getResources().getColor, which is why that handler
     * suppresses the ResourceType lint check.
     */
    private int nameColor = R.drawable.draw_576b95;
    private int contentColor = R.drawable.draw_000000;
    private int localColor = R.drawable.draw_576b95;
    private int timeColor = R.drawable.draw_999999;
    private int likeColor = R.drawable.draw_576b95;
    private int commentNameColor = R.drawable.draw_576b95;
    private int commentContentColor = R.drawable.draw_000000;

    /**
     * Checks avatar, then name, then time; the first empty one shows its toast and returns false,
     * so one attempt shows one message. Content, photos, location, likes and comments are all
     * optional.
     */
    private boolean checkRequiredInfo() {
        if (StringUtils2.isEmpty(momentsData.getAvatarPath())) {
            ToastUtils2.showToast("请设置头像");
            return false;
        }
        if (StringUtils2.isEmpty(momentsData.getName())) {
            ToastUtils2.showToast("请设置昵称");
            return false;
        }

        if (StringUtils2.isEmpty(momentsData.getTime())) {
            ToastUtils2.showToast("请设置发布时间");
            return false;
        }

        return true;
    }

    //更新赞和评论的背景、分隔线
    private void updateLikeCommentVisibility() {
        // The like/comment box is visible only when at least one like exists, and the divider only
        // when there are also comments. Example: 2 likes and 0 comments gives a visible box with
        // no divider; 0 likes gives a hidden box whatever the comment count, and the divider is
        // left as it was.
        List<String> likeList = momentsData.getLikeList();
        List<MomentsDataBean.Comment> commetList = momentsData.getCommentList();
        if (likeList.size() > 0) {
            likeCommentLayout.setVisibility(View.VISIBLE);
            if (commetList.size() > 0) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
            }
        } else {
            likeCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. Example: 10dp at
     * density 2.75 is 27.5, plus 0.5 is 28.0, giving 28px.
     */
    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        int px = (int) (dp * density + 0.5f);
        return px;
    }

    private Bitmap captureCompositeBitmap() {
        // Draws the whole captureLayout tree into an ARGB_8888 bitmap of its measured size. The
        // layout must already be measured: a zero width or height makes Bitmap.createBitmap throw
        // IllegalArgumentException.
        Bitmap bmp = Bitmap.createBitmap(captureLayout.getMeasuredWidth(), captureLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp); // 使用bmp构建 canvas
        captureLayout.draw(canvas);
        canvas.save();
        return bmp;
    }

    //开始合成视频
    private void startComposeVideo() {
        //正文为空时不显示
        if (StringUtils2.isEmpty(momentsData.getContent())) {
            // Hidden only for the snapshot; the delayed step below sets it back to VISIBLE
            // whatever its content.
            contentText.setVisibility(View.GONE);
        }
        //做截图时，先隐藏一部分控件
        contentText.post(new Runnable() {
            @Override
            public void run() {
                // Runs in a posted runnable, so the visibility change above has been queued before
                // the grid is adjusted and the capture is scheduled.
                List<String> datas = photoAdapter.getData();
                //单图或视频时，用单图控件代替列表
                if (datas.size() == 2 || momentsData.getIsVideo()) {
                    // A size of 2 means one real photo plus the trailing empty add placeholder.
                    // Example: [photo, ""] switches to the single image, while [p1, p2, ""] keeps
                    // the grid. Video mode always uses the single image because updatePhotos sized
                    // it for the video.
                    singlePhotoImage.setVisibility(View.VISIBLE);
                    photoRecycler.setVisibility(View.GONE);
                }
                //隐藏添加图片按钮
                if (datas.size() > 0) {
                    // Only a trailing empty path is the add placeholder; with nine photos there is
                    // none and nothing is removed.
                    String path = datas.get(datas.size() - 1);
                    if (StringUtils2.isEmpty(path)) {
                        photoAdapter.remove(datas.size() - 1);
                    }
                }
                // The add-like/comment popup is hidden too, so it cannot appear in the snapshot.
                addLayout.setVisibility(View.GONE);
                // The 500 ms delay gives the grid and single image time to lay out after these
                // changes before the view tree is drawn into the bitmap.
                photoRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Snapshot taken first; everything after it restores the editing state so
                        // the user never sees the capture layout for long.
                        Bitmap captureBitmap = captureCompositeBitmap();
                        List<String> datas = photoAdapter.getData();
                        // Puts the add placeholder back under the same rule as updatePhotos: photo
                        // mode with fewer than nine items. Example: three photos become [p1, p2,
                        // p3, ""] again.
                        if (!momentsData.getIsVideo() && datas.size() < 9) {
                            photoAdapter.addData("");
                        }
                        //结束保存后，恢复控件
                        singlePhotoImage.setVisibility(View.GONE);
                        photoRecycler.setVisibility(View.VISIBLE);
                        // Content text is made visible even if it was hidden at the start because
                        // it was empty.
                        contentText.setVisibility(View.VISIBLE);

                        //截屏完成后开始合成
                        if (momentsData.getIsVideo()) {
                            // In video mode the first and only path is the video; its duration and
                            // geometry are recorded on momentsData and VideoInfo before composing.
                            momentsData.setVideoPath(momentsData.getPhotoPath().get(0));
                            VideoUtils.VideoMetadata metadata = VideoUtils.getMetadata(WeChatMomentsActivity.this, momentsData.getPhotoPath().get(0));
                            momentsData.setVideoDurationS(metadata.getDurationS());
                            VideoInfo videoInfo = buildVideoInfo(momentsData.getPhotoPath().get(0));
                            // The composer receives the snapshot and, for video, the placement
                            // info; its progress, result and failure arrive through the listener
                            // set in initVideoComposer.
                            videoComposer.startCompose(captureBitmap, videoInfo);
                        } else {
                            // Photo mode passes no VideoInfo, so only the snapshot is composed.
                            videoComposer.startCompose(captureBitmap, null);
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Collects what the composer needs to overlay the video onto the snapshot: the source size,
     * the preview size and the single image's offset inside the post.
     */
    private VideoInfo buildVideoInfo(String path) {
        VideoInfo videoInfo = new VideoInfo();
        /////编辑中的位置和视频原始大小
        MediaInfo info = new MediaInfo(path);
        // Width and height are read only after prepare() has been called on the media info.
        info.prepare();
        int orw = info.getWidth();
        int orh = info.getHeight();
        videoInfo.setOrigin_width(orw);
        videoInfo.setOrigin_height(orh);
        videoInfo.setPreviewHeight(previewHeight);
        videoInfo.setPreviewWidth(previewWidth);

        //再算出视频左上角位置
        int[] location = new int[2];
        singlePhotoImage.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int[] location2 = new int[2];
        nameContentLayout.getLocationInWindow(location2);
        int nameLeft = location2[0];
        int nameTop = location2[1];

        int[] location3 = new int[2];
        avatarImage.getLocationInWindow(location3);
        int avaLeft = location3[0];
        int avaTop = location3[1];

        // Left is measured from the avatar and top from the name/content block, each plus 10dp.
        // Example at density 3: image at window (200, 500), avatar left 40, name top 300 gives
        // left 200 - 40 + 30 = 190 and top 500 - 300 + 30 = 230.
        int finalLeft = left - avaLeft + dpToPx(10);
        int finalTop = top - nameTop + dpToPx(10);

        videoInfo.setLeft(finalLeft);
        videoInfo.setTop(finalTop);

        return videoInfo;
    }

    //隐藏键盘
    private void hideKeyboard(Context context, View v) {
        // Hides the soft keyboard through the given view's window token; HIDE_NOT_ALWAYS leaves it
        // open if it had been shown with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initVideoComposer() {
        // The listener forwards each percent through openMomentsEditor, the same service call the
        // compose buttons make with -1 just before composing.
        videoComposer = new WeChatVideoComposer(this);
        videoComposer.setListener(new WeChatVideoComposer.ComposeListener() {
            @Override
            public void onProgress(long durationMs, int percent) {
                ServiceRouter.getInstance().getWechatMomentsService().openMomentsEditor(WeChatMomentsActivity.this, percent);
            }

            @Override
            public void onCompleted(String videoPath) {
                ServiceRouter.getInstance().getWechatMomentsService().hideProgress();
                // Preview mode loops the result on screen and switches to the stop icon; any other
                // mode navigates to the publish route with the file path and fixed extras.
                if (composeMode == 1) {
                    playPreviewVideo(videoPath);
                    previewIcon.setImageResource(R.mipmap.wechat_moments_icon_stop);
                    isPlaying = true;
                } else {
                    //跳转到小视频发布页
                    ARouter.getInstance()
                            .build("/app/videoPublish")
                            .withBoolean("isPublishNeedVip", true)
                            .withBoolean("isShowBlackVip", true)
                            .withBoolean("enableSaveDraft", false)
                            .withString("enterParamType", "29")
                            .withString("filePath", videoPath) //视频文件地址
                            .withInt("userLevel", 11)
                            .navigation();
                }

            }

            @Override
            public void onError(int errCode) {
                // On failure only the progress is closed and a retry toast shown; isPlaying and
                // the editor views are left as they were.
                ServiceRouter.getInstance().getWechatMomentsService().hideProgress();
                ToastUtils2.showToast("合成视频失败，请重试");
            }
        });
    }

    private void setPreviewRatio(int widthRatio, int heightRatio) {
        // Fits the requested ratio inside topLayout. getWidth and getHeight are 0 before layout,
        // so the first call is made from initData, which runs only from a runnable posted after
        // layout.
        int[] size = SampleSizeUtils.computeScaledSize(widthRatio, heightRatio, topLayout.getWidth(), topLayout.getHeight());
        previewWidth = size[0];
        previewHeight = size[1];
        RelativeLayout.LayoutParams fixLayoutParams = (RelativeLayout.LayoutParams) fixLayout.getLayoutParams();
        fixLayoutParams.width = previewWidth;
        fixLayoutParams.height = previewHeight;
        fixLayout.setLayoutParams(fixLayoutParams);

        //切换比例时，重新设置图片/比例的宽高
        fixLayout.post(new Runnable() {
            @Override
            public void run() {
                if (photoAdapter != null) {
                    photoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //刷新评论和赞
    private void refreshLikeComment() {
        // Updates visibility first, then rebinds the comment rows against the current list.
        updateLikeCommentVisibility();
        commentAdapter.notifyDataSetChanged();
    }

    private void registerKeyboardListener() {
        // When the keyboard closes while the edit dialog is open on tab 2 or 3 (the tabs opened
        // from the name and content texts), the dialog is dismissed with it; other tabs stay open.
        KeyboardHeightWatcher.attach(this, new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                if (editDialog != null) {
                    if (editDialog.isVisible()) {
                        if (editDialog.getTabIndex() == 2 || editDialog.getTabIndex() == 3) {
                            editDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    //更新点赞文本
    private void updateLikeText() {
        //更新分隔线显示
        updateLikeCommentVisibility();
        //赞文本
        StringBuilder userNameBuilder = new StringBuilder();
        // Two leading spaces: the first is covered by the like icon span and the second acts as a
        // gap. Example: likes ["A", "B"] give "  A,B", with the icon in place of the first space;
        // an empty list still gives "  " so the span range is valid.
        userNameBuilder.append("  ");
        for (int i = 0; i < momentsData.getLikeList().size(); i++) {
            String user = momentsData.getLikeList().get(i);
            userNameBuilder.append(user);
            if (i != momentsData.getLikeList().size() - 1) {
                userNameBuilder.append(",");
            }
        }
        String text = userNameBuilder.toString();
        // The span covers exactly the first character, range [0, 1), and replaces it with the like
        // icon.
        IconImageSpan imageSpan = new IconImageSpan(this, R.mipmap.wechat_moments_icon_like);
        SpannableString spannableString = new SpannableString(text);
        //第一个字符显示为点赞图标
        spannableString.setSpan(imageSpan, 0, 0 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        likeText.setText(spannableString);
    }

    private void updatePhotos() {
        // Works on a copy so the add placeholder is never written into momentsData's photo list.
        List<String> list = new ArrayList<>();
        list.addAll(momentsData.getPhotoPath());
        // Only a single item gets custom sizing; two or more items use the grid as is.
        if (list.size() == 1) {
            //结合设置的比例，实时调整单图的大小
            if (momentsData.getIsVideo()) {
                //视频和图片显示的逻辑不一样，这里单独处理
                ViewGroup.LayoutParams layoutParams = singlePhotoImage.getLayoutParams();
                // wRatio is height over width. Landscape or square sources (wRatio <= 1) subtract
                // 100dp from the preview width, portrait ones 160dp. Example: 1920x1080 video,
                // previewWidth 1000, density 3 gives wRatio 0.5625, width 700 and height 0.5625 *
                // 700 = 393.
                MediaInfo info = new MediaInfo(list.get(0));
                info.prepare();
                int width = info.getWidth();
                int height = info.getHeight();
                float widthRatio = width * 1.0f;
                float heightRatio = height * 1.0f;
                float wRatio = heightRatio / widthRatio;
                int maxWidth = previewWidth - (wRatio <= 1 ? dpToPx(100) : dpToPx(160));
                int maxHeight = wRatio <= 1 ? previewWidth - dpToPx(100) : previewWidth - dpToPx(160);
                int realHeight = (int) (wRatio * maxHeight);
                layoutParams.width = maxWidth;
                layoutParams.height = realHeight;
                singlePhotoImage.setLayoutParams(layoutParams);
                // No frame is shown here; the empty view keeps the size and position that
                // buildVideoInfo later reads for the video overlay.
                singlePhotoImage.setImageDrawable(null);
            } else {
                // This first load is used only to read the bitmap's size; the second load below
                // puts the image on screen.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
                        .asBitmap();
                requestBuilder.load(list.get(0));
                requestBuilder.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        float widthRatio = resource.getWidth() * 1.0f;
                        float heightRatio = resource.getHeight() * 1.0f;
                        float ratio = widthRatio / heightRatio;
                        ViewGroup.LayoutParams layoutParams = singlePhotoImage.getLayoutParams();
                        // Example with previewWidth 1000 at density 3: landscape gets 700 wide and
                        // 700 * 3 / 4 = 525 tall, fit centre; portrait uses 1000 - 480 = 520,
                        // giving 520 * 9 / 16 = 292 wide and 390 tall, aligned to the start.
                        if (ratio >= 1) {
                            //宽>=高时，适配的最大宽是3：4
                            layoutParams.width = previewWidth - dpToPx(100);
                            layoutParams.height = (previewWidth - dpToPx(100)) * 3 / 4;
                            singlePhotoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        } else {
                            //宽<高时，适配的最大宽是9：16
                            layoutParams.width = (previewWidth - dpToPx(160)) * 9 / 16;
                            layoutParams.height = (previewWidth - dpToPx(160)) * 3 / 4;
                            singlePhotoImage.setScaleType(ImageView.ScaleType.FIT_START);
                        }
                        singlePhotoImage.setLayoutParams(layoutParams);
                    }
                });

                // This display load runs independently of the sizing callback above; both finish
                // asynchronously and in either order.
                Glide.with(WeChatMomentsActivity.this)
                        .load(list.get(0))
                        .into(singlePhotoImage);
            }

        }

        //视频模式，不需要显示添加图片按钮
        if (!momentsData.getIsVideo()) {
            // The placeholder is added only in photo mode with fewer than nine items, so a full
            // grid and a video have no add tile.
            if (list.size() < 9) {
                list.add("");
            }
        }

        // Replaces the adapter's whole list with the rebuilt copy.
        photoAdapter.setNewInstance(list);
    }

    //应用主题
    private void applyTheme(ThemeBean themeBean) {
        // Overwrites avatar, name, content, photos, location, time, likes, comments and background
        // from the theme; null content or images become empty values. Colours, ratio, music, the
        // location flag and the time interval are not touched.
        momentsData.setAvatarPath(themeBean.getProfile_photo());
        momentsData.setName(themeBean.getName_text());
        if (themeBean.getContent_text() != null) {
            momentsData.setContent(themeBean.getContent_text());
        } else {
            momentsData.setContent("");
        }

        if (themeBean.getContent_image() != null) {
            momentsData.setPhotoPath(themeBean.getContent_image());
        } else {
            momentsData.setPhotoPath(new ArrayList<String>());
        }

        momentsData.setLocal(themeBean.getLocate_text());
        momentsData.setTime(themeBean.getTime_text());
        momentsData.setLikeList(themeBean.getLike_text());
        List<MomentsDataBean.Comment> comments = new ArrayList<>();
        // Requires a non-null review list on the theme; each review is copied into a new comment
        // with its name and text.
        for (int i = 0; i < themeBean.getReview().size(); i++) {
            ThemeBean.CommentBean thComment = themeBean.getReview().get(i);
            MomentsDataBean.Comment comment = new MomentsDataBean.Comment();
            comment.setComment(thComment.getReview_text());
            comment.setName(thComment.getReview_name());
            comments.add(comment);
        }

        // A theme always switches to photo mode and clears any video path and duration.
        momentsData.setIsVideo(false);
        momentsData.setVideoPath("");
        momentsData.setVideoDurationS(0);
        momentsData.setCommentList(comments);
        momentsData.setBgPath(themeBean.getBackground_photo());
        refreshViews();
    }

    //结合参数刷新所有控件
    private void refreshViews() {
        //初始化控件
        Glide.with(WeChatMomentsActivity.this)
                .load(momentsData.getAvatarPath())
                .into(avatarImage);

        // Text first, then photos, likes and comments, then the background image.
        contentText.setText(momentsData.getContent());
        nameText.setText(momentsData.getName());
        localText.setText(momentsData.getLocal());
        timeText.setText(momentsData.getTime());
        //更新图片显示
        updatePhotos();
        //更新点赞
        updateLikeText();
        //刷新评论和赞
        refreshLikeComment();
        //初始化刷新背景
        Glide.with(WeChatMomentsActivity.this)
                .load(momentsData.getBgPath())
                .into(bgImage);
    }

    /**
     * Swaps the editor area for the preview frame; looping is enabled once the player is prepared,
     * so the clip repeats until stopped.
     */
    private void playPreviewVideo(String path) {
        previewFrame.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        //设置视频路径
        previewVideo.setVideoPath(path);
        previewVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true); //循环播放
            }
        });
        previewVideo.start();
    }

    private void stopPreviewVideo() {
        // Restores the editor area; pause and stopPlayback are called only while the video reports
        // playing.
        previewFrame.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
        if (previewVideo.isPlaying()) {
            previewVideo.pause();
            previewVideo.stopPlayback();
        }
    }

    /**
     * Runs once, when the ProgressTask posted in initView completes; until then no click listeners
     * or adapters exist, so the editor cannot be used.
     */
    private void initData() {
        //主布局点击隐藏键盘
        baseLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the background hides the keyboard and moves focus to
                // nameContentLayout, which hides the cursors through the focus listeners set in
                // initView.
                hideKeyboard(WeChatMomentsActivity.this, baseLayout);
                nameText.clearFocus();
                contentText.clearFocus();
                nameContentLayout.requestFocus();
                // Returning false leaves the touch unconsumed, so child views still receive it.
                return false;
            }
        });

        // Stops any preview first, then asks for confirmation; only the positive button finishes,
        // and cancelling keeps all edits.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击返回时，要停止预览播放
                if (isPlaying) {
                    //停止播放
                    stopPreviewVideo();
                    previewIcon.setImageResource(R.mipmap.wechat_moments_icon_play);
                    isPlaying = false;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(WeChatMomentsActivity.this);
                builder.setMessage("确定要放弃编辑吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
                builder.setCancelable(true);

                builder.show();
            }
        });

        addBgMusicIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    //停止播放
                    stopPreviewVideo();
                    previewIcon.setImageResource(R.mipmap.wechat_moments_icon_play);
                    isPlaying = false;
                }
                // Opens the music picker with the current volume and choice. A selection starts
                // the cut file looping, progress adjusts the live volume, and dismissing stops and
                // releases the shared player.
                ServiceRouter.getInstance().getWechatMomentsService().shareMoments(
                        WeChatMomentsActivity.this,
                        musicVolume,
                        momentsData.getMusicInfo(),
                        new MusicAdjustCallback() {
                            @Override
                            public void onMusicSelected(ModuleMusiic moduleMusiic) {
                                if (moduleMusiic != null) {
                                    momentsData.setMusicInfo(moduleMusiic);
                                    MusicPlayer2.getInstance().play(moduleMusiic.musicCutPath);
                                    MusicPlayer2.getInstance().setLooping(true);
                                }
                            }

                            @Override
                            public void onProgress(float progress) {
                                // Writes into the current music info, so a music choice must exist
                                // before volume progress arrives.
                                momentsData.getMusicInfo().musicVolume = progress;
                                MusicPlayer2.getInstance().setVolume(progress);
                            }

                            @Override
                            public void onVolumeChanged(float volume) {
                                // Kept so the next opening of the picker starts at this volume.
                                musicVolume = volume;
                            }

                            @Override
                            public void onDismiss() {
                                MusicPlayer2.getInstance().pauseAll();
                                MusicPlayer2.getInstance().stopAll();
                                MusicPlayer2.getInstance().releasePlayer();
                            }
                        });
            }
        });


        composeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    //停止播放
                    stopPreviewVideo();
                    previewIcon.setImageResource(R.mipmap.wechat_moments_icon_play);
                    isPlaying = false;
                }

                // Mode and composer inputs are set before validation, so even a failed check
                // leaves the composer holding the current data and size.
                composeMode = 2;
                videoComposer.setMoments(momentsData);
                videoComposer.setWidth(previewWidth);
                videoComposer.setHeight(previewHeight);

                //发布视频需要先检查信息
                if (checkRequiredInfo()) {
                    // -1 opens the progress display before any percent is known; startComposeVideo
                    // then captures and composes.
                    ServiceRouter.getInstance().getWechatMomentsService().openMomentsEditor(WeChatMomentsActivity.this, -1);
                    startComposeVideo();
                }
            }
        });

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each element click creates a fresh ElementDialog and stores it in editDialog so
                // the keyboard listener acts on the latest one. Tab indices used here: 1 avatar, 2
                // name, 3 content, 4 photos, 5 location, 6 time, 7 likes, 8 comments.
                editDialog = new ElementDialog();
                editDialog.showDialog(getSupportFragmentManager(), "editElementDialog", 1, momentsData);
            }
        });

        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog = new ElementDialog();
                editDialog.showDialog(getSupportFragmentManager(), "editElementDialog", 2, momentsData);
            }
        });

        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog = new ElementDialog();
                editDialog.showDialog(getSupportFragmentManager(), "editElementDialog", 3, momentsData);
            }
        });

        localText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog = new ElementDialog();
                editDialog.showDialog(getSupportFragmentManager(), "editElementDialog", 5, momentsData);
            }
        });

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog = new ElementDialog();
                editDialog.showDialog(getSupportFragmentManager(), "editElementDialog", 6, momentsData);
            }
        });

        addLikeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the likes tab opens; the comment action below does
                // the same.
                addLayout.setVisibility(View.GONE);
                editDialog = new ElementDialog();
                editDialog.showDialog(getSupportFragmentManager(), "editElementDialog", 7, momentsData);
            }
        });

        addCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLayout.setVisibility(View.GONE);
                editDialog = new ElementDialog();
                editDialog.showDialog(getSupportFragmentManager(), "editElementDialog", 8, momentsData);
            }
        });

        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the add popup; any state other than GONE counts as open and closes it.
                if (addLayout.getVisibility() == View.GONE) {
                    addLayout.setVisibility(View.VISIBLE);
                } else {
                    addLayout.setVisibility(View.GONE);
                }
            }
        });

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog = new ElementDialog();
                // Tapping the existing likes opens the same likes tab as the add-like action.
                editDialog.showDialog(getSupportFragmentManager(), "editElementDialog", 7, momentsData);
            }
        });

        themeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    //停止播放
                    stopPreviewVideo();
                    previewIcon.setImageResource(R.mipmap.wechat_moments_icon_play);
                    isPlaying = false;
                }
                // The current theme id is passed in; the chosen theme returns as event 17.
                ThemeSelectDialog themeDialog = new ThemeSelectDialog();
                //展示主题对话框
                themeDialog.showWithTheme(getSupportFragmentManager(), "SelectThemeDlg", themeId);
            }
        });

        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    //停止播放
                    stopPreviewVideo();
                    previewIcon.setImageResource(R.mipmap.wechat_moments_icon_play);
                    isPlaying = false;
                }
                BgSelectDialog bgDialog = new BgSelectDialog();
                // The current colour position and picture id are passed in; the new choice returns
                // as event 18.
                bgDialog.showDialog(getSupportFragmentManager(), "SelectBgDlg", bgColorPosition, picBgId);
            }
        });

        previewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //预览按钮
                composeMode = 1;
                videoComposer.setMoments(momentsData);
                videoComposer.setWidth(previewWidth);
                videoComposer.setHeight(previewHeight);
                if (isPlaying) {
                    //停止播放
                    stopPreviewVideo();
                    previewIcon.setImageResource(R.mipmap.wechat_moments_icon_play);
                    isPlaying = false;
                } else {
                    if (checkRequiredInfo()) {
                        ServiceRouter.getInstance().getWechatMomentsService().openMomentsEditor(WeChatMomentsActivity.this, -1);
                        startComposeVideo();
                    }
                }
            }
        });

        scaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    //停止播放
                    stopPreviewVideo();
                    previewIcon.setImageResource(R.mipmap.wechat_moments_icon_play);
                    isPlaying = false;
                }
                RatioDialog ratioDialog = new RatioDialog();
                // The chosen ratio returns as event 19, which resizes the preview through
                // setPreviewRatio.
                ratioDialog.showDialog(getSupportFragmentManager(), "SelectTimeDlg", momentsData);
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    //停止播放
                    stopPreviewVideo();
                    previewIcon.setImageResource(R.mipmap.wechat_moments_icon_play);
                    isPlaying = false;
                }

                editDialog = new ElementDialog();
                // This control opens tab 1, the same tab as the avatar click.
                editDialog.showDialog(getSupportFragmentManager(), "editElementDialog", 1, momentsData);
            }
        });

        photoAdapter = new PhotoGridAdapter(this);
        // Any tile, real photo or placeholder, opens the photo tab; the new list returns as event
        // 6.
        photoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                editDialog = new ElementDialog();
                editDialog.showDialog(getSupportFragmentManager(), "editElementDialog", 4, momentsData);
            }
        });
        // Three columns, vertical, so nine photos form a 3x3 grid.
        photoRecycler.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        photoRecycler.setAdapter(photoAdapter);
        List<String> photoList = new ArrayList<>();
        photoList.addAll(momentsData.getPhotoPath());
        // Initial list follows the same placeholder rule as updatePhotos.
        if (photoList.size() < 9) {
            photoList.add(""); //添加一个空的添加按钮
        }
        photoAdapter.setNewInstance(photoList);

        commentAdapter = new CommentAdapter(this);
        commentRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        commentAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                editDialog = new ElementDialog();
                // Any comment row opens the comments tab; the edited list returns as event 13.
                editDialog.showDialog(getSupportFragmentManager(), "editElementDialog", 8, momentsData);
            }
        });
        commentAdapter.setNewInstance(momentsData.getCommentList());

        commentRecycler.setAdapter(commentAdapter);

        //初始化比例
        setPreviewRatio(9, 16);
        //初始化合成视频引擎
        initVideoComposer();

        // Watches for the keyboard closing so the name and content tabs close with it.
        registerKeyboardListener();
        // Request code 2 matches the check in onRequestPermissionsResult, which finishes the
        // screen on denial.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2); //申请存储权限
    }

    private void initView() {
        // Lets the moments service close this screen through the finish callback.
        ServiceRouter.getInstance().getWechatMomentsService().setSelectListener(new FinishListener() {
            @Override
            public void onFinish() {
                WeChatMomentsActivity.this.finish();
            }
        });

        baseLayout = findViewById(R.id.rl_base);
        FrameLayout titleLayout = findViewById(R.id.fl_title);
        backIcon = findViewById(R.id.iv_back);
        addBgMusicIcon = findViewById(R.id.iv_addBgMusic);
        composeButton = findViewById(R.id.bt_compose);

        bgImage = findViewById(R.id.iv_bg);
        avatarImage = findViewById(R.id.iv_avatar);
        nameContentLayout = findViewById(R.id.ll_name_content);
        nameText = findViewById(R.id.tv_name);
        // Name and content show a cursor only while focused; the background touch handler relies
        // on this to hide them.
        nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameText.setCursorVisible(true);
                } else {
                    nameText.setCursorVisible(false);
                }
            }
        });
        contentText = findViewById(R.id.tv_content);
        contentText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    contentText.setCursorVisible(true);
                } else {
                    contentText.setCursorVisible(false);
                }
            }
        });
        photoRecycler = findViewById(R.id.rv_photo);
        singlePhotoImage = findViewById(R.id.iv_photo);
        VideoView singlePhotoVideo = findViewById(R.id.vv_photo);
        localLayout = findViewById(R.id.ll_local);
        localText = findViewById(R.id.tv_local);
        timeText = findViewById(R.id.tv_time);
        addLayout = findViewById(R.id.ll_add);
        addLikeText = findViewById(R.id.tv_add_like);
        addCommentText = findViewById(R.id.tv_add_comment);
        moreIcon = findViewById(R.id.iv_more);
        likeCommentLayout = findViewById(R.id.ll_like_comment);
        likeLayout = findViewById(R.id.ll_like);
        likeText = findViewById(R.id.tv_like);
        lineView = findViewById(R.id.line_view);
        commentRecycler = findViewById(R.id.rv_comment);
        themeLayout = findViewById(R.id.ll_theme);
        bgLayout = findViewById(R.id.ll_bg);
        previewLayout = findViewById(R.id.rl_preview);
        previewIcon = findViewById(R.id.iv_preview);
        scaleLayout = findViewById(R.id.ll_scale);
        timeLayout = findViewById(R.id.ll_time);

        //预览
        previewFrame = findViewById(R.id.fl_preview);
        previewVideo = findViewById(R.id.vv_preview);
        // The editor starts shown and the preview frame hidden; playPreviewVideo and
        // stopPreviewVideo swap the two.
        previewFrame.setVisibility(View.GONE);

        captureLayout = findViewById(R.id.rl_view);
        topLayout = findViewById(R.id.rl_top_layout);
        topLayout.setVisibility(View.VISIBLE);
        fixLayout = findViewById(R.id.rl_fix_layout);

        //异步加载布局，以获得初始化数据
        timeLayout.post(new Runnable() {
            @Override
            public void run() {
                // Deferred with post so the task starts after the first layout pass; its
                // completion is the only call site of initData.
                layoutInitializer = new ProgressTask(WeChatMomentsActivity.this, WeChatMomentsActivity.this, new TaskCallback() {
                    @Override
                    public void onComplete() {
                        initData();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            // This forwards each result to every attached fragment and to their pages, so dialogs
            // and the editor pages inside them (avatar, photos) that started an activity get it.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
                // Each attached fragment and its direct child fragments receive the result once;
                // deeper nested fragments are not reached.
                for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                    page.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Replaces the default back behaviour: super is not called, so back never closes the screen
     * without confirmation.
     */
    @Override
    public void onBackPressed() {
        //点击返回时需要提示
        AlertDialog.Builder builder = new AlertDialog.Builder(WeChatMomentsActivity.this);
        builder.setMessage("确定要放弃编辑吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });
        builder.setCancelable(true);

        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs its findViewById calls.
        setContentView(R.layout.wechat_moments_activity_we_chat_moments);
        // Registered before the views exist; events that arrive before initData has finished find
        // the adapters not yet created.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so no events reach views being destroyed, then releases the
        // shared music player.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        MusicPlayer2.getInstance().releasePlayer();
    }

    @Override
    public void onError(DrawPad v, int what) {
        // Closes the progress display, stops the DrawPad executor when one is held, and shows a
        // failure toast.
        ServiceRouter.getInstance().getWechatMomentsService().hideProgress();
        if (drawPadExecute != null) {
            drawPadExecute.stopDrawPad();
        }
        ToastUtils2.showToast("视频裁剪失败");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("ResourceType")
    public void onNotifyEvent(CodeEvent event) {
        // Each code updates momentsData first and then the matching view, so later composing reads
        // the same values the user sees; unknown codes are ignored.
        switch (event.getCode()) {
            case 1:
                String avatarPath = event.getData().getString("avatarPath");
                momentsData.setAvatarPath(avatarPath);

                Glide.with(WeChatMomentsActivity.this)
                        .load(momentsData.getAvatarPath())
                        .into(avatarImage);
                break;
            case 2:
                String name = event.getData().getString("name");
                momentsData.setName(name);
                nameText.setText(momentsData.getName());
                break;
            case 3:
                nameColor = event.getData().getInt("name_color");
                momentsData.setNameColor(nameColor);
                // Name colour applies to both the text and the hint, so an empty name shows its
                // hint in the chosen colour.
                nameText.setTextColor(getResources().getColor(nameColor));
                nameText.setHintTextColor(getResources().getColor(nameColor));
                break;
            case 4:
                String content = event.getData().getString("content");
                momentsData.setContent(content);
                contentText.setText(momentsData.getContent());
                break;
            case 5:
                contentColor = event.getData().getInt("content_color");
                momentsData.setContentColor(contentColor);
                contentText.setTextColor(getResources().getColor(contentColor));
                break;
            case 6:
                MomentsDataBean momentsDataBean = (MomentsDataBean) event.getData().getSerializable("photo");
                // Takes both the paths and the video flag from the serialized bean; updatePhotos
                // then rebuilds the grid or single view and the placeholder.
                momentsData.setPhotoPath(momentsDataBean.getPhotoPath());
                momentsData.setIsVideo(momentsDataBean.getIsVideo());
                updatePhotos();
                break;
            case 7:
                String place = event.getData().getString("local");
                momentsData.setLocal(place);
                localText.setText(momentsData.getLocal());
                break;
            case 8:
                localColor = event.getData().getInt("local_color");
                momentsData.setLocalColor(localColor);
                localText.setTextColor(getResources().getColor(localColor));
                break;
            case 9:
                String time = event.getData().getString("time");
                momentsData.setTime(time);
                timeText.setText(momentsData.getTime());
                break;
            case 10:
                timeColor = event.getData().getInt("time_color");
                momentsData.setTimeColor(timeColor);
                timeText.setTextColor(getResources().getColor(timeColor));
                break;
            case 11:
                MomentsDataBean likeMomentsData = (MomentsDataBean) event.getData().getSerializable("like");
                momentsData.setLikeList(likeMomentsData.getLikeList());
                updateLikeText();
                break;
            case 12:
                likeColor = event.getData().getInt("like_color");
                momentsData.setLikeColor(likeColor);
                likeText.setTextColor(getResources().getColor(likeColor));
                break;
            case 13:
                MomentsDataBean commentMomentsData = (MomentsDataBean) event.getData().getSerializable("comment");
                // The comment list is copied into a new ArrayList before it is stored.
                List<MomentsDataBean.Comment> list = new ArrayList<>(commentMomentsData.getCommentList());
                momentsData.setCommentList(list);
                refreshLikeComment();
                break;
            case 14:
                commentNameColor = event.getData().getInt("comment_name_color");
                momentsData.setCommentNameColor(commentNameColor);
                // Comment colours are handed to the adapter, which applies them to its rows.
                commentAdapter.setNameColor(commentNameColor);
                break;
            case 15:
                commentContentColor = event.getData().getInt("comment_content_color");
                momentsData.setCommentContentColor(commentContentColor);
                commentAdapter.setCommentColor(commentContentColor);
                break;
            case 16:
                boolean hasLocalVisible = event.getData().getBoolean("has_local");
                momentsData.setHasLocal(hasLocalVisible);
                // The location row's visibility follows the flag, which is also stored on
                // momentsData for composing.
                if (hasLocalVisible) {
                    localLayout.setVisibility(View.VISIBLE);
                } else {
                    localLayout.setVisibility(View.GONE);
                }
                break;
            case 17:
                ThemeBean themeBean = (ThemeBean) event.getData().getSerializable("theme");
                // The theme id is stored before applying, so reopening the theme dialog marks this
                // theme.
                themeId = event.getData().getString("themeId");
                applyTheme(themeBean);
                break;
            case 18:
                String bgPath = event.getData().getString("bgPath");
                momentsData.setBgPath(bgPath);
                bgColorPosition = event.getData().getInt("colorBgPosition");
                // Background colour position and picture id are kept so the next BgSelectDialog
                // opens on this choice.
                picBgId = event.getData().getString("picBgId");
                Glide.with(WeChatMomentsActivity.this)
                        .load(momentsData.getBgPath())
                        .into(bgImage);
                break;
            case 19:
                int ratio = event.getData().getInt("ratio");
                momentsData.setRatio(ratio);
                // Codes 1 to 6 map to 3:4, 4:3, 9:16, 16:9, 1:1 and 6:7; any other value falls
                // back to 9:16.
                switch (momentsData.getRatio()) {
                    case 1:
                        setPreviewRatio(3, 4);
                        break;
                    case 2:
                        setPreviewRatio(4, 3);
                        break;
                    case 3:
                        setPreviewRatio(9, 16);
                        break;
                    case 4:
                        setPreviewRatio(16, 9);
                        break;
                    case 5:
                        setPreviewRatio(1, 1);
                        break;
                    case 6:
                        setPreviewRatio(6, 7);
                        break;
                    default:
                        setPreviewRatio(9, 16);
                        break;
                }
                break;
            case 20:
                long interval = event.getData().getLong("interval");
                // Only stored; the composer reads it from momentsData through setMoments.
                momentsData.setTimeInterval(interval);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music is paused whenever the screen leaves the foreground, stopped in onStop and
        // released in onDestroy.
        MusicPlayer2.getInstance().pauseAll();
    }

    @Override
    public void onProgress(DrawPad v, long currentTimeUs) {
        // Starts at -1 and becomes a real percent only when a DrawPad executor is held, then is
        // reported through the same progress call as the composer.
        int percent = -1;
        if (drawPadExecute != null) {
            percent = drawPadExecute.convertToPercent(currentTimeUs);
        }
        ServiceRouter.getInstance().getWechatMomentsService().openMomentsEditor(WeChatMomentsActivity.this, percent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //拒绝存储权限时关闭页面
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == -1) {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops all music playback when the screen is no longer visible.
        MusicPlayer2.getInstance().stopAll();
    }

}
