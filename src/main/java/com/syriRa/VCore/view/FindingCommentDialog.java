/*
 * Shows a story's comments in a bottom dialog, where the user can like, comment, reply, delete
 * comments and start a same-style video. getInstance puts the story id, owner id, like count and
 * liked flag into the arguments, and bindView reads them once the views are bound. Posting a
 * comment reloads page 1 of the list, while deleting edits the adapter's data in place. Like and
 * make-same clicks, and comment count changes, go to listeners set by the host through chained
 * setters; each may be null.
 */
package com.syriRa.VCore.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.adapter.StoryCommentAdapter2;
import com.syriRa.VCore.dialog.BottomDialogFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.StoryCommentBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.popwinodw.CommentInputDialog;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.EmailWhitelist;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class FindingCommentDialog extends BottomDialogFragment {

    /**
     * Argument keys; the owner id is stored under "userId" and is compared with the current user
     * to allow deletion.
     */
    public static final String ARG_BOOL_LIKED = "liked";
    public static final String ARG_STR_LIKE_COUNT = "likeCount";
    public static final String ARG_STR_STORY_ID = "storyId";
    public static final String ARG_STR_VIDEO_OWN_ID = "userId";

    @BindView(R.id.likeNumTv)
    TextView likeNum;
    @BindView(R.id.list)
    RecyclerView list;

    String storyId;
    StoryCommentAdapter2 adapter;

    String videoOwnId;
    OnCommonCountChangeListener commonCountChangeListener;
    View.OnClickListener likeClickListener;
    View.OnClickListener makeSameClickListener;

    /**
     * Each key is read later through getArguments(), so dialogs should be built here. The like
     * count is a display string.
     */
    public static FindingCommentDialog getInstance(String storyId,
                                                   String userId,
                                                   String likeCount,
                                                   boolean liked) {

        Bundle arg = new Bundle();

        arg.putBoolean(ARG_BOOL_LIKED, liked);
        arg.putString(ARG_STR_STORY_ID, storyId);
        arg.putString(ARG_STR_VIDEO_OWN_ID, userId);
        arg.putString(ARG_STR_LIKE_COUNT, likeCount);

        FindingCommentDialog dialog = new FindingCommentDialog();
        dialog.setArguments(arg);
        return dialog;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_finding_comment;
    }

    @Override
    protected void bindView() {
        storyId = getArguments().getString(ARG_STR_STORY_ID);
        videoOwnId = getArguments().getString(ARG_STR_VIDEO_OWN_ID);
        likeNum.setText(getArguments().getString(ARG_STR_LIKE_COUNT));
        // The icon above the count shows whether the story is liked; 0 on the other sides means no
        // drawable there.
        likeNum.setCompoundDrawablesWithIntrinsicBounds(0,
                getArguments().getBoolean(ARG_BOOL_LIKED) ? R.mipmap.dianzan : R.mipmap.ic_zan, 0, 0);

        // The adapter starts empty; item taps go to reply() with a flag that says whether deletion
        // may be offered.
        list.setAdapter(adapter = new StoryCommentAdapter2(getContext(),
                new ArrayList<>(),
                (commentBean, allowDelete) -> {
                    reply(commentBean, allowDelete);
                }));

        adapter.setEmptyView(R.layout.empty_finding_comment);
        // Only page 1 is ever requested; the result replaces the adapter data.
        requestComment();
    }

    @Override
    public int getBgColor() {
        return Color.TRANSPARENT;
    }

    /**
     * Reads the story id from the arguments again and replaces all adapter data with the first
     * page.
     */
    private void requestComment() {
        ApiClient.listStoryComments(getArguments().getString(ARG_STR_STORY_ID), 1)
                .subscribe(new ResultObserver2<ListResult<StoryCommentBean>>() {
                    @Override
                    public void onResult(ListResult<StoryCommentBean> value) {
                        adapter.setNewData(value.list);
                    }
                });
    }

    @OnClick(R.id.likeNumTv)
    public void changeLike(View view) {
        if (likeClickListener != null) {
            likeClickListener.onClick(view);
        }
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.commentLayout)
    public void showCommentEdit() {
        // A null parent means a top-level comment rather than a reply.
        showCommentDialog(null);
    }

    @OnClick(R.id.makeSameVideo)
    public void makeSameVideo(View view) {
        if (makeSameClickListener != null) {
            makeSameClickListener.onClick(view);
        }
    }

    public FindingCommentDialog setOnLikeClickListener(View.OnClickListener likeClickListener) {
        this.likeClickListener = likeClickListener;
        return this;
    }

    public FindingCommentDialog setOnMakeSameVideoClickListener(View.OnClickListener makeSameClickListener) {
        this.makeSameClickListener = makeSameClickListener;
        return this;
    }

    /**
     * Only replies get a hint naming the parent's author. The captured parent decides the parent
     * id sent: "" for a top-level comment, otherwise the parent's id.
     */
    private void showCommentDialog(StoryCommentBean.CommentListBean.ListBean parent) {
        CommentInputDialog inputDialog = new CommentInputDialog();
        if (parent != null) {
            inputDialog.setHint(String.format("回复：%s", parent.getUser_name()));
        }
        inputDialog.show(getActivity().getFragmentManager(), "infoSend");
        inputDialog.setListener(new CommentInputDialog.CommentSendListener() {
            @Override
            public void onSendComment(String commentStr) {
                sendComment(parent == null ? "" : parent.getId(), commentStr);
            }
        });
    }

    private void sendComment(String parentCommentId, String commentStr) {
        // Null or empty text is rejected locally with a toast, and no request is sent.
        if (TextUtils.isEmpty(commentStr)) {
            ToastUtils2.showShort("评论不能为空");
            return;
        }
        ApiClient.addStoryComment(storyId, parentCommentId, commentStr)
                .subscribe(new ResultObserver<Result>() {
                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        // Only the OVER_LIMIT code gets its own toast, for the limit of 20
                        // comments per account per day; other failures rely on the base observer.
                        if (result.code.equals("OVER_LIMIT")) {
                            ToastUtils2.showShort("一个账号一天最多只能评论20条");
                        }

                    }

                    @Override
                    public void onResult(Result value) {
                        super.onResult(value);
                        // Success needs status "OK"; the list is then reloaded from page 1 and the
                        // host is told the count went up by 1.
                        if ("OK".equals(value.status)) {
                            loadStoryComment(storyId);
                            if (commonCountChangeListener != null) {
                                commonCountChangeListener.onCommonCountChanged(1);
                            }
                            ToastUtils2.showShort("评论成功");
                        } else {
                            ToastUtils2.showShort("评论失败");
                        }

                    }
                });

    }


    private void loadStoryComment(String storyId) {
        ApiClient.listStoryComments(storyId, 1)
                .subscribe(new ResultObserver2<ListResult<StoryCommentBean>>() {
                    @Override
                    public void onResult(ListResult<StoryCommentBean> value) {
                        adapter.setNewData(value.list);
                    }
                });
    }

    /**
     * Deletion is offered only when the adapter allows it and the current user's email is
     * whitelisted or the user owns the video; deletion asks for confirmation first. Every other
     * case opens a reply.
     */
    private void reply(StoryCommentBean.CommentListBean.ListBean commentBean, boolean allowDelete) {
        if (allowDelete) {
            if (UserSession.getUserInfo() != null &&
                    ((!TextUtils.isEmpty(UserSession.getUserInfo().getEmail()) && EmailWhitelist.isWhitelisted(UserSession.getUserInfo().getEmail()))
                            || (!TextUtils.isEmpty(UserSession.getUserInfo().getId()) && UserSession.getUserInfo().getId().equals(videoOwnId)))) {
                //白名单账号或视频作者可以删除评论
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("确定删除?");
                builder.setTitle("提示");

                //设置正面按钮
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(commentBean);
                    }
                });
                //设置反面按钮
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                //显示出该对话框
                builder.create().show();
            } else {
                //默认为回复
                showCommentDialog(commentBean);
            }
        } else {
            //默认为回复
            showCommentDialog(commentBean);
        }
    }

    /**
     * Linear search of the top-level comments by id; returns -1 for null or no match.
     */
    private int getCommentIndex(StoryCommentBean.CommentListBean.ListBean child) {
        if (child == null) return -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (child.getId().equals(adapter.getData().get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the top-level comment that holds a reply by matching the reply's comment_id with
     * top-level ids.
     */
    private int getCommentIndexByChild(StoryCommentBean.CommentListBean.ListBean child) {
        if (child == null) return -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (child.getComment_id().equals(adapter.getData().get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    private void deleteComment(StoryCommentBean.CommentListBean.ListBean storyComment) {
        RxSchedulers.applySchedulers(ApiClient.deleteComment(storyComment.getId()))
                .subscribe(new ResultObserver2<Result>() {
                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        ToastUtils2.showShort("评论删除失败");
                    }

                    @Override
                    public void onResult(Result value) {
                        // A comment_id of "0" marks a top-level comment; any other value is the
                        // parent's id. Example: reply 42 with comment_id 7 is removed from the
                        // child list of the top-level comment whose id is 7.
                        if (!"0".equals(storyComment.getComment_id())) {
                            List<StoryCommentBean.CommentListBean.ListBean> children = adapter.getData().get(getCommentIndexByChild(storyComment)).getComment_list().getList();
                            StoryCommentBean.CommentListBean.ListBean remove = null;
                            for (int i = 0; i < children.size(); i++) {
                                if (children.get(i).getId().equals(storyComment.getId())) {
                                    remove = children.get(i);
                                    break;
                                }
                            }
                            // List.remove(Object) with null leaves the list unchanged when no
                            // child matched.
                            children.remove(remove);
                        } else {
                            adapter.getData().remove(getCommentIndex(storyComment));
                        }
                        // A full refresh covers both a removed row and a changed nested list; the
                        // host is told -1 either way.
                        adapter.notifyDataSetChanged();
                        if (commonCountChangeListener != null) {
                            commonCountChangeListener.onCommonCountChanged(-1);
                        }

                        ToastUtils2.showShort("评论删除成功");
                    }
                });
    }

    public FindingCommentDialog setOnCommonCountChangeListener(OnCommonCountChangeListener commonCountChangeListener) {
        this.commonCountChangeListener = commonCountChangeListener;
        return this;
    }

    /**
     * Gets +1 after a comment is posted and -1 after a comment is deleted.
     */
    public interface OnCommonCountChangeListener {
        void onCommonCountChanged(int changeCount);
    }
}
