/*
 * Shows one story: a looping video, author and text, like and follow controls, an optional
 * template or topic card, a blurred background and a paged comment list, with every action sent
 * through ApiClient. onCreate runs setupWindow, initView and initData in that order. initData
 * calls fetchStoryDetail, whose response replaces the story field and drives bindStoryDetails and
 * bindStoryInfo; bindStoryInfo requests the first comment page. onClick ignores all clicks while
 * story is null, and response handlers edit story's is_like, is_follow and like_count in place
 * before redrawing. downloadAllowed comes from the intent, ownership and asynchronous VIP lookups,
 * and is read when the more popup opens.
 */
package com.syriRa.VCore.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.AEDetailActivity;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.activity.zone.ZoneDetailActivity;
import com.syriRa.VCore.adapter.StoryCommentAdapter;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeHelper;
import com.syriRa.VCore.entity.LastLike;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.StoryCommentBean;
import com.syriRa.VCore.entity.StoryDetailResult;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.WebShareUrlResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.req.ReqStoryDeleteBody;
import com.syriRa.VCore.entity.req.ReqStoryPrivacyBody;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syriRa.VCore.popwinodw.CommentInputDialog;
import com.syriRa.VCore.popwinodw.ReportPopupWindow;
import com.syriRa.VCore.popwinodw.ShareDialog;
import com.syriRa.VCore.popwinodw.SharePopupWindow;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.EmailWhitelist;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.CommonSingleDialog;
import com.syriRa.VCore.view.DownloadMaterialForVideoDetailDlg;
import com.syriRa.VCore.view.video.DKVcorePlayer;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.AlbumUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.StatusBarUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.bean.PayType;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own View.OnClickListener for the author, follow, more, close, like, make, comment,
 * group and download views registered in initView; the dispatch for all of them lives in onClick.
 */
public class StoryDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Video view that initView sizes to 1.2 times the screen width. Its like icon mirrors
     * story.is_like, and its pause, resume and destroy calls follow the activity lifecycle below.
     */
    private DKVcorePlayer player;

    private RecyclerView commentRecycler;
    /**
     * Adapter backed directly by the comments list, so each change to that list has to be followed
     * by notifyDataSetChanged, as loadComments and deleteComment do.
     */
    private StoryCommentAdapter commentAdapter;

    private LinearLayout makeLayout;
    private TextView noCommentText;

    /**
     * Key passed to joinQqGroup. bindStoryDetails sets it from the story's group info, choosing
     * the VIP key when the user level is above 3. It stays null when the story has no group image
     * or info, and then the group icon click does nothing.
     */
    private String qqGroupKey;
    private LinearLayout titleBar;
    private ImageView qqGroupIcon;
    private ImageView downloadIcon;
    private ImageView makeFromDraftIcon;
    private RelativeLayout exLayout;
    private ImageView exImage;
    private TextView exTitle, exType, exDesc;
    private CircleImageView userIcon;
    private TextView userName;
    private TextView followText;
    private TextView moreText;
    private TextView closeText;
    private TextView titleText;
    private TextView dateText;
    private TextView playTimeText;
    private TextView descText;
    private TextView likeNumText;
    private TextView commentNumText;
    private TextView moreCommentText;
    private LinearLayout commentLayout;
    private LinearLayout commentLayout2;

    /**
     * Story passed in by start, kept apart from the fetched story. Ownership, privacy,
     * comment-delete rights and some download checks read this copy, and setStoryPrivacy flips its
     * is_public rather than the fetched story's.
     */
    private Story storyFromIntent;
    /**
     * Id used for fetching, comments, analytics and deletion. It is taken from the Story extra
     * first and then overridden by a storyId extra when both are present.
     */
    private String storyId;
    /**
     * Server copy set by fetchStoryDetail and refreshLikeStatus. It is replaced wholesale on each
     * response and is null until the first one arrives.
     */
    private Story story;

    /**
     * Guards the comment request in bindStoryInfo so page 1 is requested from there only once,
     * even if the story is bound again.
     */
    private boolean dataLoaded;
    /**
     * Next comment page to request. It starts at 1, advances only after a non-empty page arrives,
     * and is reset to 1 after a comment is sent so the list reloads from the top.
     */
    private int commentPage = 1;
    /**
     * Top-level comments shown by commentAdapter. Replies sit inside each entry's comment list,
     * which deleteComment edits in place.
     */
    private final List<StoryCommentBean> comments = new ArrayList<>();

    /**
     * Handed to SharePopupWindow when the more popup opens. initView sets it from the canDownload
     * extra; ownership checks and the VIP callbacks in initData and bindStoryDetails then set it
     * to true, possibly after a popup has already been shown.
     */
    private boolean downloadAllowed = false;

    /**
     * Sends a like and, on OK, updates the story in place if it was not yet liked. is_like becomes
     * "1" and like_count goes up by one ("7" becomes "8", an empty count becomes "1"). The counter
     * and player icons switch to liked, and the user is prepended to last_like. If the story
     * already showed a like, the server state is re-read with refreshLikeStatus instead. Both OK
     * paths post an event carrying the story id on the EventBus.
     */
    @SuppressLint("CheckResult")
    private void likeStory() {
        if (story == null) {
            return;
        }
        MobclickAgent.onEvent(getApplicationContext(), "Click_Details_Like", story.id);
        ApiClient.addStoryLike(story.id).subscribe(new ResultObserver<Result>() {

            @Override
            public void onResult(Result o) {
                super.onResult(o);
                if ("OK".equals(o.status)) {
                    if (!"1".equals(story.is_like)) {
                        story.is_like = "1";
                        if (!TextUtils.isEmpty(story.like_count)) {
                            story.like_count = String.valueOf(Integer.parseInt(story.like_count) + 1);
                        } else {
                            story.like_count = "1";
                        }
                        likeNumText.setText(story.like_count);
                        Drawable likeDrawable = getResources().getDrawable(R.mipmap.dianzan);
                        Drawable noLikeDrawable = getResources().getDrawable(R.mipmap.ic_zan);

                        // setCompoundDrawables draws nothing without bounds. The liked icon is
                        // given the unliked icon's minimum size, so the counter keeps the same
                        // layout in both states.
                        likeDrawable.setBounds(0, 0, noLikeDrawable.getMinimumWidth(), noLikeDrawable.getMinimumHeight());
                        likeNumText.setCompoundDrawables(null, likeDrawable, null, null);

                        player.setLikeIcon(R.drawable.like_icon_has);
                        addLastLike();

                    } else {
                        refreshLikeStatus(story.id);
                    }

                    NotifyEvent event = new NotifyEvent(257);
                    Bundle eventData = new Bundle();
                    eventData.putString("storyId", story.id);
                    event.setData(eventData);
                    EventBus.getDefault().post(event);
                } else {
                    // Toasts are skipped once the activity is finishing or destroyed, because the
                    // response can arrive after the screen has closed.
                    if (!isDestroyed() && !isFinishing()) {
                        ToastUtils2.showShort("点赞失败");
                    }
                }
            }


        });
    }

    /**
     * When last_like already holds five or more entries, its last entry is dropped before the
     * current user is inserted at index 0; a list of five therefore stays at five. Precondition:
     * last_like is non-null and UserSession has a user.
     */
    private void addLastLike() {
        int count = story.last_like.size();
        if (count >= 5) {
            story.last_like.remove(count - 1);
        }
        LastLike like = new LastLike();
        like.id = UserSession.getUserInfo().getId();
        like.gender = UserSession.getUserInfo().getGender();
        like.image = UserSession.getUserInfo().getImage();
        like.name = UserSession.getUserInfo().getName();
        story.last_like.add(0, like);
    }

    /**
     * Renders each byte as two lowercase hex digits. Masking with 0xFF first maps negative bytes
     * into 0..255, so byte -1 becomes "ff", and a single digit gets a leading zero, so 5 becomes
     * "05".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Checks the first four bytes of the file against known video/audio headers.
     */
    private boolean isVideoFile(File file) {
        // Maps four-byte signatures, written as uppercase hex, to a format name. Only key
        // membership is used below; the format value is never read.
        Map<String, String> fileFormat = new HashMap<>();
        fileFormat.put("000001BA", "mp4");
        fileFormat.put("000001B3", "mp4");
        fileFormat.put("00000018", "mp4");
        fileFormat.put("00000020", "mp4");
        fileFormat.put("41564920", "avi");
        fileFormat.put("52494646", "avi");
        fileFormat.put("57415645", "wav");

        // try-with-resources closes the stream on every path, and any IOException counts as not a
        // video.
        try (InputStream is = new FileInputStream(file)) {
            byte[] bytes = new byte[4];
            // A file shorter than four bytes leaves zeros at the end of the buffer, and those
            // zeros become part of the compared signature.
            is.read(bytes);
            // bytesToHex emits lowercase, so the string is uppercased to match the map keys.
            String fileHeader = bytesToHex(bytes).toUpperCase();
            if (fileFormat.containsKey(fileHeader)) {
                return true;
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /**
     * Derives a file name and a video flag from story.m_url, then shows
     * DownloadMaterialForVideoDetailDlg. The code the dialog reports is passed with both values to
     * downloadVideo.
     */
    private void downloadMaterial() {
        int pos;
        pos = !TextUtils.isEmpty(story.m_url) ? story.m_url.lastIndexOf("/") : -1;

        if (pos == story.m_url.length()) {
            pos = -1;
        }

        // The name is the text after the last slash, so a url ending in /clip.MP4 gives clip.MP4.
        // When the url has no slash, or the result is empty, a current-millis timestamp is used
        // instead.
        String fileName;
        if (pos != -1) {
            fileName = story.m_url.substring(pos + 1);
        } else {
            fileName = Long.toString(System.currentTimeMillis());
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = Long.toString(System.currentTimeMillis());
        }

        int ext_pos;
        ext_pos = fileName.lastIndexOf(".");

        if (ext_pos == fileName.length()) {
            ext_pos = -1;
        }

        // The extension is the text after the last dot, lowercased, so clip.MP4 yields mp4. A name
        // without a dot, such as a timestamp, yields an empty extension.
        String ext;
        if (ext_pos != -1) {
            ext = fileName.substring(ext_pos + 1).toLowerCase();
        } else {
            ext = "";
        }

        final boolean isVideo;

        // Only mp4, mpeg4, avi, rmvb and wav count as video here. downloadVideo also checks the
        // downloaded file's header with isVideoFile before saving it as a video.
        if (!("mp4".equals(ext) || "mpeg4".equals(ext) || "avi".equals(ext) || "rmvb".equals(ext) || "wav".equals(ext))) {
            isVideo = false;
        } else {
            isVideo = true;
        }
        // Copied to a final local because the anonymous dialog callback captures it.
        final String finalFileName = fileName;
        DownloadMaterialForVideoDetailDlg dlg = new DownloadMaterialForVideoDetailDlg();
        dlg.show(getSupportFragmentManager(), story.m_url, isVideo, new DownloadMaterialForVideoDetailDlg.CallBack() {
            @Override
            public void onDownload(int code) {
                downloadVideo(code, finalFileName, isVideo);

            }
        });
    }

    /**
     * Linear search of the top-level comments by the comment's own id. It returns -1 for null
     * input or no match, and deleteComment uses it for top-level deletions.
     */
    private int findCommentIndex(StoryCommentBean.CommentListBean.ListBean commentListBean) {
        if (commentListBean == null) {
            return -1;
        }
        for (int i = 0; i < comments.size(); i++) {
            if (commentListBean.getId().equals(comments.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the top-level comment a reply belongs to by matching the reply's comment_id against
     * top-level ids. It returns -1 for null input or no match.
     */
    private int findCommentIndexByCommentId(StoryCommentBean.CommentListBean.ListBean commentListBean) {
        if (commentListBean == null) {
            return -1;
        }
        for (int i = 0; i < comments.size(); i++) {
            if (commentListBean.getComment_id().equals(comments.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Re-fetches the story, replaces the story field with the server copy, and redraws the like
     * counter and player icon from its is_like. likeStory calls it when the like returns OK but
     * the local copy already showed a like, so the screen settles on the server's count. A failed
     * request changes nothing here.
     */
    @SuppressLint("CheckResult")
    private void refreshLikeStatus(String storyId) {
        RxSchedulers.ioToMain(ApiClient.getStoryInfo(storyId)).subscribe(new ResultObserver2<StoryDetailResult>() {
            @Override
            public void onResult(StoryDetailResult result) {
                story = result.info;
                if (story != null) {
                    likeNumText.setText(story.like_count);
                    if ("1".equals(story.is_like)) {
                        Drawable likeDrawable = getResources().getDrawable(R.mipmap.dianzan);
                        Drawable noLikeDrawable = getResources().getDrawable(R.mipmap.ic_zan);

                        likeDrawable.setBounds(0, 0, noLikeDrawable.getMinimumWidth(), noLikeDrawable.getMinimumHeight());
                        likeNumText.setCompoundDrawables(null, likeDrawable, null, null);
                        player.setLikeIcon(R.drawable.like_icon_has);
                    } else {
                        Drawable noLikeDrawable = getResources().getDrawable(R.mipmap.ic_zan);
                        noLikeDrawable.setBounds(0, 0, noLikeDrawable.getMinimumWidth(), noLikeDrawable.getMinimumHeight());
                        likeNumText.setCompoundDrawables(null, noLikeDrawable, null, null);

                        player.setLikeIcon(R.drawable.lick_icon_un);
                    }
                }

            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);

            }
        });
    }


    /**
     * Asks the server for a web share link, then opens ShareDialog with the title, first image and
     * the default share text. On success the link is stored on the story and used, falling back to
     * getShareUrl when it is empty. On failure the same dialog still opens, using any web link the
     * story already held, or else getShareUrl.
     */
    @SuppressLint("CheckResult")
    private void shareStory(Story story) {


        // The parameter shadows the story field, so the captured copy stays the one being shared
        // even if a later fetch replaces the field.
        final Story finalStory = story;
        RxSchedulers.ioToMain(ApiClient.getShareUrl(story.id, 1))
                .subscribe(new ResultObserver2<WebShareUrlResult>() {
                    @Override
                    public void onResult(WebShareUrlResult shareUrlResult) {
                        super.onResult(shareUrlResult);

                        finalStory.setWebShareUrl(shareUrlResult.getLink());

                        ShareDialog shareDialog = new ShareDialog(StoryDetailActivity.this);
                        shareDialog.show(finalStory.title, finalStory.image1,
                                BaseApplication.getInstance().getString(R.string.share_content_def),
                                TextUtils.isEmpty(finalStory.getWebShareUrl()) ? finalStory.getShareUrl() : finalStory.getWebShareUrl());
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);

                        ShareDialog shareDialog = new ShareDialog(StoryDetailActivity.this);
                        shareDialog.show(finalStory.title, finalStory.image1,
                                BaseApplication.getInstance().getString(R.string.share_content_def),
                                TextUtils.isEmpty(finalStory.getWebShareUrl()) ? finalStory.getShareUrl() : finalStory.getWebShareUrl());
                    }
                });

    }

    /**
     * Shows the followed label with no icon when story.is_follow is "1". Otherwise, including
     * while story is null, it shows the follow label with a left icon sized to its minimum bounds.
     * It is called after binding and after each follow or unfollow response.
     */
    private void updateFollowButton() {
        if (story != null && "1".equals(story.is_follow)) {
            followText.setText("已关注");
            followText.setCompoundDrawables(null, null, null, null);
        } else {
            followText.setText("关注");
            Drawable addDrawable = getResources().getDrawable(R.mipmap.ic_guanzhu);
            addDrawable.setBounds(0, 0, addDrawable.getMinimumWidth(), addDrawable.getMinimumHeight());
            followText.setCompoundDrawables(addDrawable, null, null, null);
        }
    }

    /**
     * Requests page commentPage of the story's comments and merges it into comments. A non-empty
     * page 1 clears the list first, so a reload after sending a comment replaces the list rather
     * than appending. An empty page 1 shows the no-comment text but leaves existing entries in
     * place. The more-comments link hides once page_index reaches total_page, for example page 3
     * of 3.
     */
    @SuppressLint("CheckResult")
    private void loadComments(String storyId) {
        ApiClient.listStoryComments(storyId, commentPage).subscribe(new ResultObserver2<ListResult<StoryCommentBean>>() {
            @Override
            public void onResult(ListResult<StoryCommentBean> o) {
                if (o.list.isEmpty()) {
                    if (commentPage == 1) {
                        noCommentText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (commentPage == 1) {
                        noCommentText.setVisibility(View.GONE);
                        comments.clear();
                    }
                    comments.addAll(o.list);
                    // Advances only after a non-empty page, so pressing more comments after an
                    // empty page requests the same page again.
                    commentPage++;
                    commentAdapter.notifyDataSetChanged();
                }

                moreCommentText.setVisibility(o.page_index >= o.total_page ? View.GONE : View.VISIBLE);

            }
        });
    }

    /**
     * Fills the author, title, date and play count, starts looping playback of story.url, triggers
     * the first comment load, and builds the linked card. It does nothing while story is null.
     */
    private void bindStoryInfo() {
        if (story != null) {
            ImageLoader.loadImageWithBlackPlaceholder(this, story.user_image, userIcon);
            userName.setText(story.user_name);

            if (TextUtils.isEmpty(story.title)) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setText(story.title);
            }
            // create_time is parsed by TimeUtils2 and reformatted as a date-only yyyy-MM-dd
            // string.
            Date str2 = TimeUtils2.string2Date(story.create_time);
            String str = TimeUtils2.date2String(str2, "yyyy-MM-dd");
            dateText.setText(str);
            playTimeText.setText(story.playCount);
            if (!TextUtils.isEmpty(story.url)) {
                player.startVideo(story.url, null);
                player.setLoop(true);
            }

            // Comments are first requested from here, after a story has been bound. dataLoaded
            // keeps later binds from requesting page 1 again.
            if (!dataLoaded) {
                dataLoaded = true;
                loadComments(storyId);
            }

            // The card is shown only when ex_type, ex_info and its id are all present. ex_type "0"
            // fills it from the template fields and opens AEDetailActivity on click; "1" fills it
            // from the topic fields and opens StoryTopicActivity. Any other value still makes the
            // card visible, with its texts and click left as they were.
            if (story.ex_type != null && story.ex_info != null && story.ex_info.id != null) {
                switch (story.ex_type) {
                    case "0":
                        exType.setText("模板");
                        exType.setBackground(getResources().getDrawable(R.drawable.bg_ex_type_template));
                        Glide.with(this).load(story.ex_info.pre_img_url).into(exImage);
                        exTitle.setText(story.ex_info.title);
                        exDesc.setText(story.ex_info.rule_desc);

                        exLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AEDetailActivity.startWithIds(StoryDetailActivity.this, story.ex_info.getId(), false);
                            }
                        });

                        break;
                    case "1":
                        exType.setText("专题");
                        exType.setBackground(getResources().getDrawable(R.drawable.bg_ex_type_topic));

                        Glide.with(this).load(story.ex_info.small_cover).into(exImage);
                        exTitle.setText(story.ex_info.name);
                        exDesc.setText("共" + story.ex_info.ae_count + "个模板");

                        exLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StoryTopicActivity.start(StoryDetailActivity.this, story.ex_info.id,
                                        story.ex_info.pre_img, story.ex_info.name, story.ex_info.desc);
                            }
                        });
                        break;
                }
                exLayout.setVisibility(View.VISIBLE);
            } else {
                exLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Deletes a comment on the server, then removes it from the local list. A reply is removed
     * from its parent's reply list: the parent is found through findCommentIndexByCommentId, and
     * the reply by matching its id. A top-level comment is removed from comments through
     * findCommentIndex. A failure shows a toast and leaves the list untouched.
     */
    @SuppressLint("CheckResult")
    private void deleteComment(StoryCommentBean.CommentListBean.ListBean commentListBean) {
        RxSchedulers.ioToMain(ApiClient.deleteComment(commentListBean.getId())).subscribe(new ResultObserver2<Result>() {
            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                ToastUtils2.showShort("评论删除失败");
            }

            @Override
            public void onResult(Result o) {
                // Here comment_id "0" is treated as top-level; any other value is matched against
                // top-level ids to find the parent.
                if (!"0".equals(commentListBean.getComment_id())) {
                    List<StoryCommentBean.CommentListBean.ListBean> tempComment = comments.get(findCommentIndexByCommentId(commentListBean)).getComment_list().getList();
                    StoryCommentBean.CommentListBean.ListBean listBean = null;
                    for (int i = 0; i < tempComment.size(); i++) {
                        if (tempComment.get(i).getId().equals(commentListBean.getId())) {
                            listBean = tempComment.get(i);
                            break;
                        }
                    }
                    tempComment.remove(listBean);

                } else {
                    comments.remove(findCommentIndex(commentListBean));
                }
                commentAdapter.notifyDataSetChanged();
                ToastUtils2.showShort("评论删除成功");
            }
        });
    }

    /**
     * Applies the fetched story to the action views: group icon and key, description, like and
     * comment counts, draft icon, follow button, like icon and download icon. Download rights are
     * granted here when the logged-in user owns the fetched story, and again inside the VIP
     * callback.
     */
    private void bindStoryDetails() {
        if (UserSession.isLoggedIn() && story != null && story.user_id.equals(UserSession.getUserInfo().getId())) {
            downloadAllowed = true;
        }

        if (UserSession.isLoggedIn()) {
            // The VIP lookup is asynchronous, so the group key and download rights it sets appear
            // after the rest of this method has run.
            Observable<UservipInfoResult> observable = UserSession.getVipInfo();
            observable.subscribe(new ResultObserver<UservipInfoResult>() {
                @Override
                public void onResult(UservipInfoResult result) {
                    // A user level above 3 counts as VIP here. A level-4 user gets the VIP group
                    // key and, for a story the intent marks as theirs, download rights.
                    boolean isVip = result.info.userLevel > 3;
                    boolean isSelf = isVip && (!TextUtils.isEmpty(UserSession.getUserInfo().getId())) && storyFromIntent != null && (UserSession.getUserInfo().getId().equals(storyFromIntent.user_id));
                    // isOfficial holds when either the intent story or the fetched story belongs
                    // to one of two fixed user ids.
                    boolean isOfficial = storyFromIntent != null && ("154751838013811840".equals(storyFromIntent.user_id) || "4".equals(storyFromIntent.user_id));

                    if (story != null) {
                        if ("154751838013811840".equals(story.user_id) || "4".equals(story.user_id)) {
                            isOfficial = true;
                        }
                        if (!TextUtils.isEmpty(story.qq_group_img) && story.qq_group_info != null) {
                            qqGroupIcon.setVisibility(View.VISIBLE);
                            ImageLoader.loadImageWithBlackPlaceholder(StoryDetailActivity.this, story.qq_group_img, qqGroupIcon);
                            if (isVip) {
                                qqGroupKey = story.qq_group_info.getVip_group_key();
                            } else {
                                qqGroupKey = story.qq_group_info.getGroup_key();
                            }
                        }
                    }

                    // The fetched story's isCanDownload can only add to the intent copy's value,
                    // so true on either copy allows download.
                    boolean canDownload = storyFromIntent != null && storyFromIntent.isCanDownload();
                    if (story != null) {
                        canDownload = story.isCanDownload() ? true : canDownload;
                    }

                    // Any one of the three conditions enables download and turns on the player's
                    // cache.
                    if (isSelf || isOfficial || canDownload) {
                        downloadAllowed = true;
                        if (player != null) {
                            player.setEnableCache();
                        }
                    }
                }
            });
        } else {
            // Logged-out users get the non-VIP group key with no VIP lookup.
            if (story != null && !TextUtils.isEmpty(story.qq_group_img) && story.qq_group_info != null) {
                qqGroupIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithBlackPlaceholder(StoryDetailActivity.this, story.qq_group_img, qqGroupIcon);
                qqGroupKey = story.qq_group_info.getGroup_key();
            }
        }

        if (story != null) {
            if (TextUtils.isEmpty(story.content)) {
                descText.setVisibility(View.GONE);
            } else {
                descText.setText(story.content);
            }
            likeNumText.setText(story.like_count);
            commentNumText.setText(String.format("%s条评论", story.comment_count));
            // The draft icon shows only when the story has a resource_url, which the draft click
            // passes on to MakeHelper.
            makeFromDraftIcon.setVisibility(!TextUtils.isEmpty(story.resource_url) ? View.VISIBLE : View.GONE);
        }

        updateFollowButton();

        // A liked story gets the dianzan icon drawn at ic_zan's minimum size, as likeStory and
        // refreshLikeStatus do, plus the liked player icon. An unliked story gets ic_zan, and the
        // player's like icon is left as it is.
        if (story != null && "1".equals(story.is_like)) {
            Drawable likeDrawable = getResources().getDrawable(R.mipmap.ic_zan);
            Drawable noLikeDrawable = getResources().getDrawable(R.mipmap.dianzan);

            noLikeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
            likeNumText.setCompoundDrawables(null, noLikeDrawable, null, null);
            player.setLikeIcon(R.drawable.like_icon_has);
        } else {
            Drawable noLikeDrawable = getResources().getDrawable(R.mipmap.ic_zan);
            noLikeDrawable.setBounds(0, 0, noLikeDrawable.getMinimumWidth(), noLikeDrawable.getMinimumHeight());
            likeNumText.setCompoundDrawables(null, noLikeDrawable, null, null);
        }

        // The material download icon appears only when the story carries an m_url, which
        // downloadMaterial reads.
        if (story == null || TextUtils.isEmpty(story.m_url)) {
            downloadIcon.setVisibility(View.GONE);
        } else {
            downloadIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the story by id on an IO thread and handles the result on the main thread. It replaces
     * story with the result, binds it through bindStoryDetails and then bindStoryInfo, and starts
     * the blurred background from image1. The progress bar is shown only when showBar is true, and
     * is hidden on result, completion and failure alike.
     */
    @SuppressLint("CheckResult")
    private void fetchStoryDetail(String storyId, final boolean showBar) {
        if (showBar) {
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        }

        RxSchedulers.ioToMain(ApiClient.getStoryInfo(storyId))
                .subscribe(new ResultObserver2<StoryDetailResult>() {
                    @Override
                    public void onResult(StoryDetailResult result) {
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        story = result.info;

                        bindStoryDetails();
                        bindStoryInfo();

                        if (story != null) {
                            loadBlurredBackground(story.image1);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);

                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Removes the follow on the author. On OK it sets is_follow to "0" locally and redraws the
     * button without re-fetching; other statuses show a toast if the screen is still alive.
     */
    @SuppressLint("CheckResult")
    private void unfollowUser() {
        if (story == null) {
            return;
        }

        ApiClient.removeFollow(story.user_id).subscribe(new ResultObserver<Result>() {

            @Override
            public void onResult(Result o) {
                super.onResult(o);
                if ("OK".equals(o.status)) {
                    story.is_follow = "0";
                    updateFollowButton();
                } else {
                    if (!isDestroyed() && !isFinishing()) {
                        ToastUtils2.showShort("取消关注失败");
                    }
                }
            }


        });
    }

    /**
     * Submits the reason chosen in ReportPopupWindow. The toast reports success only for status OK
     * and is skipped once the activity is closing.
     */
    @SuppressLint("CheckResult")
    private void reportStory(String storyId, String reason) {
        ApiClient.submitReport(storyId, reason).subscribe(new ResultObserver<Result>() {

            @Override
            public void onResult(Result o) {
                super.onResult(o);
                if (!isDestroyed() && !isFinishing()) {
                    if ("OK".equals(o.status)) {
                        ToastUtils2.showShort("举报成功");
                    } else {
                        ToastUtils2.showShort("举报失败");
                    }
                }
            }


        });
    }

    /**
     * Posts a comment, or a reply when reply_id is non-empty, after rejecting empty text locally.
     * On OK the comment list reloads from page 1. An OVER_LIMIT failure code shows the daily limit
     * message; other failure codes get no extra message here.
     */
    @SuppressLint("CheckResult")
    private void sendComment(String reply_id, String comment) {

        if (story == null) {
            return;
        }

        if (TextUtils.isEmpty(comment)) {
            ToastUtils2.showShort("评论不能为空");
            return;
        }

        ApiClient.addStoryComment(story.id, reply_id, comment).subscribe(new ResultObserver<Result>() {
            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                if (result.code.equals("OVER_LIMIT")) {
                    ToastUtils2.showShort("一个账号一天最多只能评论20条");
                }
            }

            @Override
            public void onResult(Result o) {
                super.onResult(o);
                if ("OK".equals(o.status)) {
                    // Resetting the page makes loadComments treat the next response as page 1 and
                    // clear the old entries before refilling.
                    commentPage = 1;
                    loadComments(storyId);

                    if (!isDestroyed() && !isFinishing()) {
                        ToastUtils2.showShort("评论成功");
                    }
                } else if (!isDestroyed() && !isFinishing()) {
                    ToastUtils2.showShort("评论失败");
                }
            }


        });
    }

    /**
     * Preloads the image with no view target and blurs it once ready through
     * BitmapUtils.blurBitmapWithRenderScript, then sets the result as the rl_content background. A
     * GIF contributes its first frame; any other drawable type leaves the background as it is.
     * Both listener methods return false, so Glide carries on with its own handling.
     */
    private void loadBlurredBackground(String imgUrl) {
        RequestBuilder<Drawable> f = Glide.with(this).load(imgUrl);
        f.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                Bitmap bitmap;
                if (resource instanceof BitmapDrawable) {
                    bitmap = BitmapUtils.blurBitmapWithRenderScript(StoryDetailActivity.this, ((BitmapDrawable) resource).getBitmap(), 40, false);
                    findViewById(R.id.rl_content).setBackground(new BitmapDrawable(StoryDetailActivity.this.getResources(), bitmap));
                } else if (resource instanceof GifDrawable) {
                    bitmap = BitmapUtils.blurBitmapWithRenderScript(StoryDetailActivity.this, ((GifDrawable) resource).getFirstFrame(), 40, false);
                    findViewById(R.id.rl_content).setBackground(new BitmapDrawable(StoryDetailActivity.this.getResources(), bitmap));
                }
                return false;
            }
        });
        f.preload();
    }


    /**
     * Looks up VIP info and calls setStoryPrivacy only when VipPermissions.canUsePrivateCloud
     * allows it. Otherwise a toast says membership is needed, and the membership screen opens for
     * the private-cloud pay type.
     */
    @SuppressLint("CheckResult")
    private void setPrivacyWithVipCheck(String storyId, String is_private) {
        Observable<UservipInfoResult> observable = UserSession.getVipInfo();

        observable.subscribe(new ResultObserver2<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                boolean hasPrivilege = VipPermissions.canUsePrivateCloud(result);
                if (hasPrivilege) {
                    setStoryPrivacy(storyId, is_private);
                } else {
                    ToastUtils2.showShort("必须开通会员才可设为私密");
                    NewMemberInfoActivity.startWithFunc(StoryDetailActivity.this, PayType.TYPE_PRIVATE_CLOUD, false, "", "");
                }
            }
        });
    }

    /**
     * Keeps the screen on and makes the status bar translucent, which is why initView pads the
     * title bar by the status bar height. The navigation bar colour is set only on API 23 and
     * later, where Context.getColor(int) exists.
     */
    private void setupWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= 23) {
            win.setNavigationBarColor(getColor(R.color.colorBackground));
        }
    }

    /**
     * Opens the comment input. A null target posts a top-level comment with an empty reply id.
     * Otherwise the hint names the user being replied to, and the reply goes to that comment's id.
     */
    private void showReplyDialog(final StoryCommentBean.CommentListBean.ListBean target) {
        CommentInputDialog commentDialog = new CommentInputDialog();
        if (target != null) {
            commentDialog.setHint(String.format("回复：%s", target.getUser_name()));
        }
        commentDialog.show(getFragmentManager(), "infoSend");
        commentDialog.setListener(new CommentInputDialog.CommentSendListener() {
            @Override
            public void onSendComment(String comment) {
                sendComment(target == null ? "" : target.getId(), comment);
            }
        });
    }

    /**
     * Launches with the full Story as an extra, plus two flags. initView reads isComment and
     * canDownload, and initData takes storyId from the story.
     */
    public static void start(Context context, Story story, boolean isComment, boolean canDownload) {
        Intent starter = new Intent(context, StoryDetailActivity.class);
        starter.putExtra("story", story);
        starter.putExtra("isComment", isComment);
        starter.putExtra("canDownload", canDownload);
        context.startActivity(starter);
    }

    /**
     * Launches with only an id, so storyFromIntent stays null. Checks that read it, such as the
     * more popup's owner and private flags, then stay false.
     */
    public static void startById(Context context, String storyId, boolean isComment) {
        Intent starter = new Intent(context, StoryDetailActivity.class);
        starter.putExtra("storyId", storyId);
        starter.putExtra("isComment", isComment);
        context.startActivity(starter);
    }

    /**
     * Tells the user where the downloaded file went, inserting DirectoryManager's camera-relative
     * directory into the hint string.
     */
    private void showDownloadHint() {
        CommonSingleDialog dialog = new CommonSingleDialog(this);
        dialog.setContent("提示", getResources().getString(R.string.find_downloaded_video_file_hint, DirectoryManager.getCameraRelativeDir()), "确定", null);
        dialog.show();
    }

    /**
     * Shows the report popup at the bottom of the window. A submitted reason is sent only while
     * story is loaded.
     */
    private void showReportPopup() {
        ReportPopupWindow reportPopup = new ReportPopupWindow(this);
        reportPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_VERTICAL | Gravity.BOTTOM, 0, 0);
        reportPopup.setSubmitListener(new ReportPopupWindow.ReportSubmitListener() {
            @Override
            public void onSubmitClickListener(String reason) {
                if (story != null) {
                    reportStory(story.id, reason);
                }
            }
        });
    }

    /**
     * Downloads story.m_url into the camera directory under fileName. On success, code 1 continues
     * into the make flow after login and storage permission; any other code logs the download
     * event and shows where the file went.
     */
    private void downloadVideo(int code, String fileName, boolean isVideo) {
        String sv_path = DirectoryManager.getInstance().getCameraAbsoluteDir();
        final File file = new File(sv_path, fileName);
        final DownloadManager downloadManager = new DownloadManager(this);
        DownloadManager.DownloadItem item = new DownloadManager.DownloadItem();
        item.setFilePath(file.getAbsolutePath());
        item.setUrl(story.m_url);
        downloadManager.download(item, new DownloadManager.DownloadCallback() {

            @Override
            public void onSuccess() {
                boolean isVideoFile = false;
                if (isVideo) {
                    isVideoFile = isVideoFile(file);
                }

                // isVideo alone is not enough: the file must also pass the header check, or it is
                // announced to the media scanner by its file URI like any other download.
                if (isVideoFile) {
                    AlbumUtils.saveVideoInAlbum(StoryDetailActivity.this, file);
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                }

                if (code == 1) {
                    if (checkLogin()) {
                        new RxPermissions(StoryDetailActivity.this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    // Nothing is launched while
                                    // StoryPublishActivity.isDoubleClick() is true.
                                    if (StoryPublishActivity.isDoubleClick()) {
                                        return;
                                    }

                                    MobclickAgent.onEvent(getApplicationContext(), "Click_Material_Download_Make", storyId);
                                    EventBus.getDefault().post(new NotifyEvent(388));
                                    // Unlike the make click, this passes the story's resource_url
                                    // directly. The screen finishes right after the launch request
                                    // as well as in onOpened.
                                    new MakeHelper(StoryDetailActivity.this).launchWithCallback(story != null ? story.getEnter_param() : "",
                                            story != null ? story.resource_url : "", new MakeHelper.MakeCallback() {
                                                @Override
                                                public void onFail() {
                                                }

                                                @Override
                                                public void onOpened() {
                                                    StoryDetailActivity.this.finish();
                                                }
                                            });
                                    StoryDetailActivity.this.finish();
                                }
                            }
                        });
                    }
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Material_Download_Download", storyId);
                    showDownloadHint();
                }
            }

        });
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity from a context that is not
     * an activity. No isComment extra is set, so initView reads it as false.
     */
    public static void startFromOutside(Context context, String storyId) {
        Intent starter = new Intent(context, StoryDetailActivity.class);
        starter.putExtra("storyId", storyId);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Sends the new privacy value. When onResult runs, it toggles storyFromIntent.is_public
     * between "1" and "0" rather than copying is_private, so the next more popup shows the other
     * state. Nothing is toggled or toasted when the screen was opened without a Story extra.
     */
    @SuppressLint("CheckResult")
    private void setStoryPrivacy(String storyId, String is_private) {

        ReqStoryPrivacyBody reqStoryPrivacyBody = new ReqStoryPrivacyBody(storyId, is_private);
        ApiClient.updateStory(reqStoryPrivacyBody.getRequest()).subscribe(new ResultObserver2<Result>() {

            @Override
            public void onResult(Result o) {
                if (storyFromIntent != null) {
                    if ("1".equals(storyFromIntent.is_public)) {
                        storyFromIntent.is_public = "0";
                    } else {
                        storyFromIntent.is_public = "1";
                    }
                    ToastUtils2.showShort("设置成功");
                }
            }
        });
    }

    /**
     * Resolves the story id from the extras, grants download rights to the owner of the intent
     * story, starts a VIP lookup that can grant them too, and then fetches the detail. A storyId
     * extra wins over the id inside a Story extra.
     */
    private void initData() {
        if (getIntent().hasExtra("story")) {
            storyFromIntent = (Story) getIntent().getSerializableExtra("story");
            storyId = storyFromIntent.id;

            if (UserSession.isLoggedIn() && (!TextUtils.isEmpty(UserSession.getUserInfo().getId())) && UserSession.getUserInfo().getId().equals(storyFromIntent.user_id)) {
                downloadAllowed = true;
            }

            if (UserSession.isLoggedIn()) {
                Observable<UservipInfoResult> observable = UserSession.getVipInfo();
                observable.subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult result) {
                        boolean isVip = result.info.userLevel > 3;
                        // In this callback ownership counts only for users above level 3. The
                        // plain owner check above has already granted download without the level
                        // condition.
                        boolean isSelf = isVip && (!TextUtils.isEmpty(UserSession.getUserInfo().getId())) && (UserSession.getUserInfo().getId().equals(storyFromIntent.user_id));
                        boolean isOfficial = (storyFromIntent != null && (!TextUtils.isEmpty(storyFromIntent.user_id))) && ("154751838013811840".equals(storyFromIntent.user_id) || "4".equals(storyFromIntent.user_id));
                        boolean canDownload = storyFromIntent.isCanDownload();

                        if (isSelf || isOfficial || canDownload) {
                            downloadAllowed = true;
                            if (player != null) {
                                player.setEnableCache();
                            }
                        }
                    }
                });
            }
        }

        if (getIntent().hasExtra("storyId")) {
            storyId = getIntent().getStringExtra("storyId");
        }

        // Runs with the progress bar shown. The fetched result then drives all further binding.
        fetchStoryDetail(storyId, true);
    }

    /**
     * Binds the views, registers this activity as their click listener, and builds the comment
     * list. When opened with isComment, it asks for a login and opens the comment input at once.
     * It runs before initData, so the canDownload extra is read here first, and the later checks
     * in initData and bindStoryDetails can only set the flag to true.
     */
    private void initView() {
        titleBar = findViewById(R.id.ll_titleBar);

        int statusBarHeight = StatusBarUtils.getStatusBarHeight();
        // The status-bar-height top padding keeps the title bar below the translucent status bar
        // set in setupWindow; the bottom padding is 10dp.
        titleBar.setPadding(0, statusBarHeight, 0, DensityUtils.dp2px(10.0F));

        NestedScrollView bigSv = findViewById(R.id.bigSv);

        player = findViewById(R.id.dk_videoplayer);
        ViewGroup.LayoutParams playerLp = player.getLayoutParams();
        // The player is 1.2 times the screen width tall, so a 1080 px wide screen gives 1296 px.
        playerLp.height = (int) ((1.2 * ScreenUtils2.getScreenWidth()));
        player.setLayoutParams(playerLp);
        userIcon = findViewById(R.id.userIconIv);
        userName = findViewById(R.id.userNameTv);
        followText = findViewById(R.id.markTv);
        moreText = findViewById(R.id.moreTv);
        closeText = findViewById(R.id.closeTv);
        // The callback reaches the activity only through a WeakReference; see StoryDetailCallback.
        player.setCallBack(new StoryDetailCallback(this));
        LinearLayout audioLayout = findViewById(R.id.audioLl);
        titleText = findViewById(R.id.titleTv);
        dateText = findViewById(R.id.dateTv);
        playTimeText = findViewById(R.id.playTimeTv);
        descText = findViewById(R.id.desTv);
        likeNumText = findViewById(R.id.likeNumTv);
        commentNumText = findViewById(R.id.commentNumTv);
        moreCommentText = findViewById(R.id.moreCommentTv);
        noCommentText = findViewById(R.id.tv_no_commend);
        makeLayout = findViewById(R.id.makeLl);
        ImageView makeImage = findViewById(R.id.iv_make_same);
        makeFromDraftIcon = findViewById(R.id.iv_make_from_draft);
        commentLayout = findViewById(R.id.commentLl);
        commentLayout2 = findViewById(R.id.commentLl2);
        qqGroupIcon = findViewById(R.id.iv_jump_qq_group);
        downloadIcon = findViewById(R.id.iv_download_material);
        exLayout = findViewById(R.id.rl_ex);
        exImage = findViewById(R.id.iv_ex);
        exTitle = findViewById(R.id.tv_ex_title);
        exType = findViewById(R.id.tv_ex_type);
        exDesc = findViewById(R.id.tv_ex_desc);

        userIcon.setOnClickListener(this);
        followText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        likeNumText.setOnClickListener(this);
        makeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        commentLayout2.setOnClickListener(this);
        moreCommentText.setOnClickListener(this);
        qqGroupIcon.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        makeFromDraftIcon.setOnClickListener(this);


        commentRecycler = findViewById(R.id.rv_comment);
        // Nested scrolling is off, so the comment list moves with the enclosing scroll view
        // instead of scrolling on its own.
        commentRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // A delete request opens a confirm dialog only when the user's email passes
        // EmailWhitelist.isWhitelisted or the user owns the intent story. Everyone else, and every
        // non-delete tap, gets the reply dialog for that comment.
        commentAdapter = new StoryCommentAdapter(this, comments, new StoryCommentAdapter.OnReplyListener() {
            @Override
            public void onReply(final StoryCommentBean.CommentListBean.ListBean commentListBean, boolean isDelete) {
                if (isDelete) {
                    if ((UserSession.getUserInfo() != null) && ((!TextUtils.isEmpty(UserSession.getUserInfo().getEmail()) && EmailWhitelist.isWhitelisted(UserSession.getUserInfo().getEmail())) ||
                            (!TextUtils.isEmpty(UserSession.getUserInfo().getId()) && (storyFromIntent != null) && (!TextUtils.isEmpty(storyFromIntent.user_id)) && (UserSession.getUserInfo().getId().equals(storyFromIntent.user_id))))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(StoryDetailActivity.this);
                        builder.setMessage("确定删除?");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteComment(commentListBean);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        showReplyDialog(commentListBean);
                    }
                } else {
                    showReplyDialog(commentListBean);
                }
            }
        });
        commentRecycler.setLayoutManager(layoutManager);
        commentRecycler.setAdapter(commentAdapter);

        commentRecycler.setHasFixedSize(true);
        ((SimpleItemAnimator) commentRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        boolean isComment = getIntent().getBooleanExtra("isComment", false);

        if (isComment) {
            if (checkLogin()) {
                showReplyDialog(null);
            }
        }

        // Assigns the canDownload extra outright. start passes it; the other launchers omit it,
        // which reads as false.
        downloadAllowed = getIntent().getBooleanExtra("canDownload", false);
    }

    /**
     * Adds a follow on the author. On OK it sets is_follow to "1" locally and redraws the button;
     * other statuses show a toast if the screen is still alive.
     */
    @SuppressLint("CheckResult")
    private void followUser() {
        if (story == null) {
            return;
        }

        ApiClient.addFollow(story.user_id).subscribe(new ResultObserver<Result>() {
            @Override
            public void onResult(Result o) {
                super.onResult(o);
                if ("OK".equals(o.status)) {
                    story.is_follow = "1";
                    updateFollowButton();
                } else {
                    if (!isDestroyed() && !isFinishing()) {
                        ToastUtils2.showShort("关注失败");
                    }
                }
            }
        });
    }

    /**
     * Builds an app-specific URI by appending the key to an already URL-encoded query, then starts
     * it. It returns false when starting throws, for example when no activity handles the URI, and
     * true otherwise; the onClick caller ignores the result.
     */
    public boolean joinQqGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lets the player handle back first, and closes the screen only when the player reports it did
     * not.
     */
    @Override
    public void onBackPressed() {
        if (player == null || !player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Dispatches every registered click but ignores all of them until story has loaded.
     * Login-gated actions call checkLogin first, and makeLl falls through into iv_make_from_draft
     * to share the launch code.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        if (story == null) {
            return;
        }
        String resourceUrl = story.resource_url;
        switch (v.getId()) {
            case R.id.closeTv:
                finish();
                break;
            case R.id.commentLl:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Details_CommentBox", storyId);
                if (checkLogin()) {
                    showReplyDialog(null);
                }
                break;
            case R.id.commentLl2:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Details_CommentButton", storyId);
                if (checkLogin()) {
                    showReplyDialog(null);
                }
                break;
            case R.id.iv_download_material:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Details_Material_Download",storyId);
                downloadMaterial();
                break;
            case R.id.iv_jump_qq_group:
                if (!TextUtils.isEmpty(qqGroupKey) && checkLogin()) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_QQGroup",storyId);

                    // The event value is the account id joined by an underscore to the current
                    // minute, formatted as yyyy-MM-dd HH:mm.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Video_QQGroup_User",UserSession.getAccountId()+"_"+simpleDateFormat.format(System.currentTimeMillis()));

                    joinQqGroup(qqGroupKey);
                }
                break;
            case R.id.makeLl:
                // "make the same" starts without the story's resource
                resourceUrl = null;
            case R.id.iv_make_from_draft:
                // makeLl arrives here with null and the draft icon with the story's resource_url.
                // Both end as a non-null string, empty when there is no resource.
                if ((resourceUrl == null || resourceUrl.length() == 0)) {
                    resourceUrl = "";
                }
                final String finalResourceUrl = resourceUrl;
                if (checkLogin()) {
                    // Storage permission is requested on each click. The make flow starts only
                    // when it is granted and StoryPublishActivity.isDoubleClick() is false, and
                    // this screen finishes once MakeHelper reports it opened.
                    new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                if (StoryPublishActivity.isDoubleClick()) {
                                    return;
                                }

                                MobclickAgent.onEvent(getApplicationContext(), "Click_DoTheSame",storyId);
                                EventBus.getDefault().post(new NotifyEvent(388));
                                new MakeHelper(StoryDetailActivity.this).launchWithCallback(story != null ? story.getEnter_param() : "", finalResourceUrl, new MakeHelper.MakeCallback() {
                                    @Override
                                    public void onFail() {
                                    }

                                    @Override
                                    public void onOpened() {
                                        StoryDetailActivity.this.finish();
                                    }
                                });
                            }
                        }
                    });
                }
                break;
            case R.id.shareLl:
                if (checkLogin()) {
                    if (story != null) {
                        shareStory(story);
                    }
                }
                break;
            case R.id.markTv:
                if (!checkLogin()) {
                    return;
                }
                // After the login check, is_follow "1" makes the click unfollow; any other value
                // makes it follow.
                MobclickAgent.onEvent(getApplicationContext(), "Click_Details_Follow", storyId);

                if (story == null) {
                    return;
                }

                if ("1".equals(story.is_follow)) {
                    unfollowUser();
                } else {
                    followUser();
                }

                break;
            case R.id.moreCommentTv:
                // Requests commentPage, which is the page after the last non-empty one received.
                loadComments(storyId);
                break;
            case R.id.userIconIv:
                if (story != null) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Details_Avatar", story.id);
                    // Opens the author's zone, preferring the fetched story's user id over the
                    // intent copy's.
                    ZoneDetailActivity.start(this, story.user_id);
                } else {
                    if (storyFromIntent != null) {
                        MobclickAgent.onEvent(getApplicationContext(), "Click_Details_Avatar", storyFromIntent.id);
                        ZoneDetailActivity.start(this, storyFromIntent.user_id);
                    }
                }
                break;
            case R.id.likeNumTv:
                if (checkLogin() && story != null) {
                    likeStory();
                }
                break;
            case R.id.moreTv:
                if (!checkLogin()) {
                    return;
                }
                MobclickAgent.onEvent(getApplicationContext(), "Click_Details_More", storyId);
                boolean isSelf = false;
                boolean isPrivate = false;
                // Owner and private flags come from storyFromIntent, not the fetched story, so a
                // screen opened by id shows the popup as non-owner with a public story.
                if (storyFromIntent != null && storyFromIntent.user_id != null) {
                    isSelf = storyFromIntent.user_id.equals(UserSession.getUserInfo().getId());
                    if (storyFromIntent.is_public != null) {
                        isPrivate = "0".equals(storyFromIntent.is_public);
                    }
                }
                final boolean owner = isSelf;
                SharePopupWindow morePopup = new SharePopupWindow(StoryDetailActivity.this, downloadAllowed, isSelf, isPrivate);
                morePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_VERTICAL | Gravity.BOTTOM, 0, 0);
                morePopup.setListener(new SharePopupWindow.SharePopupListener() {
                    @Override
                    public void onDownload() {
                        MobclickAgent.onEvent(getApplicationContext(), "Click_Details_DldVideo", storyId);
                        Observable<UservipInfoResult> observable = UserSession.getVipInfo();
                        observable.subscribe(new ResultObserver<UservipInfoResult>() {
                            @Override
                            public void onResult(UservipInfoResult result) {
                                super.onResult(result);
                                // Non-owners download without the VIP check. Owners need
                                // VipPermissions.canDownloadVideo and storage permission.
                                if (!owner) {
                                    DirectoryManager.getInstance().downloadAndSaveStory(story, StoryDetailActivity.this, true);
                                } else {
                                    if (VipPermissions.canDownloadVideo(result)) {
                                        new RxPermissions(StoryDetailActivity.this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean granted) throws Exception {
                                                if (granted) {
                                                    DirectoryManager.getInstance().downloadAndSaveStory(story, StoryDetailActivity.this, false);
                                                } else {
                                                    ToastUtils2.showShort("请允许VCore美册访问您设备上的照片、媒体内容和文件权限");
                                                }
                                            }
                                        });

                                    } else {
                                        VipPermissions.showUpgradeHint(result, PayType.TYPE_DOWNLOAD, new VipPermissions.Callback2<String>() {
                                            @Override
                                            public void call(String dummy) {
                                                NewMemberInfoActivity.startWithFunc(StoryDetailActivity.this, PayType.TYPE_DOWNLOAD, false, "", "");
                                                MobclickAgent.onEvent(getApplicationContext(), "ClictSaveVieoPay");
                                            }
                                        });
                                    }
                                }
                            }
                        });


                    }

                    @Override
                    public void onShare() {
                        if (story != null) {
                            MobclickAgent.onEvent(getApplicationContext(), "Click_Details_Share", storyId);
                            shareStory(story);
                        }
                    }

                    @Override
                    public void onTogglePrivacy() {
                        // Requests the opposite of storyFromIntent.is_public: "0" asks for "1",
                        // and anything else asks for "0". setStoryPrivacy then toggles the local
                        // value.
                        setPrivacyWithVipCheck(storyId != null ? storyId : storyFromIntent.id, "0".equals(storyFromIntent.is_public) ? "1" : "0");
                    }

                    @Override
                    public void onReport() {
                        showReportPopup();
                    }

                    @Override
                    public void onDelete() {
                        // On OK an event carrying the story id is posted on the EventBus before
                        // the screen finishes. Other statuses keep the screen open with a retry
                        // toast.
                        ReqStoryDeleteBody reqStoryDeleteBody = new ReqStoryDeleteBody(storyId);
                        ApiClient.deleteStoryItem(reqStoryDeleteBody.getRequest()).subscribe(new ResultObserver2() {
                            @Override
                            public void onResult(Result o) {
                                super.onResult(o);
                                if ("OK".equals((o).status)) {
                                    NotifyEvent event = new NotifyEvent(262);
                                    Bundle eventData = new Bundle();
                                    eventData.putString("storyId", storyId);
                                    event.setData(eventData);
                                    EventBus.getDefault().post(event);

                                    StoryDetailActivity.this.finish();
                                } else {
                                    ToastUtils2.showShort("删除失败，请重试");
                                }
                            }
                        });

                    }

                });
                break;
            default:
                break;
        }
    }

    /**
     * initView has to run before initData, because initData's callbacks and fetchStoryDetail's
     * result write to the views and player that initView looks up. The view event is logged
     * afterwards, so it carries the resolved storyId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_story_detail);
        ButterKnife.bind(this);

        setupWindow();
        initView();
        initData();
        MobclickAgent.onEvent(getApplicationContext(), "VideoDetailViewController",storyId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the player along with the activity.
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses playback while the screen is not in the foreground; onResume below resumes it.
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (player != null) {
            player.onResume();
        }
    }

    /**
     * Ignores the requested value and passes portrait, so every call to this method keeps the
     * screen in portrait.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Player callback that holds the activity only weakly, so it does not keep a finished activity
     * reachable. Code 1 likes the story when one is loaded; the other listed codes and any
     * unlisted code are accepted without effect.
     */
    private static class StoryDetailCallback implements VipPermissions.Callback2<Integer> {

        private WeakReference<StoryDetailActivity> storyRef;

        public StoryDetailCallback(StoryDetailActivity activity) {
            storyRef = new WeakReference<>(activity);
        }

        @Override
        public void call(Integer dummy) {

            // Returns without action once the activity has been garbage-collected.
            if (storyRef == null || storyRef.get() == null) {
                return;
            }

            StoryDetailActivity activity = storyRef.get();

            if (dummy == 1) {
                if (activity.story != null) {
                    activity.likeStory();
                }
            } else if (dummy == 2 || dummy == 3
                    || dummy == 1002
                    || dummy == 1003
                    || dummy == 1004
                    || dummy == 1005
                    || dummy == 1006) {
                // these player codes need no handling on this screen
            }
        }
    }
}
