/*
 * Bottom-sheet dialog that offers actions on one video: delete (only in self mode), download,
 * report and sharing. getInstance packs every input into the argument Bundle, and the handlers
 * read their values back from getArguments() rather than from fields. Sharing runs as a chain:
 * shareToTimeline asks the server for a share link and falls back to a locally built link on
 * error. downloadCover then loads the cover bitmap, squares it and caches it in the bitmap field,
 * and share dispatches on the clicked view's id. Reporting dismisses the dialog first and
 * continues in a popup window whose chosen type is sent to the server.
 */
package com.syriRa.VCore.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.dialog.BottomDialogFragment;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.WebShareUrlResult;
import com.syriRa.VCore.entity.req.ReqDeleteVideo;
import com.syriRa.VCore.links.ShareLinks;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.popwinodw.ReportPopupWindow;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.commonlib.share.WxShareUtils;

@Deprecated()
public class FindingShareDialog extends BottomDialogFragment {

    /**
     * Argument keys; getInstance writes each one and the handlers below read them back, so a
     * renamed key must change in both places.
     */
    public static final String ARG_BOOL_SELF_MODE = "selfMode";
    public static final String ARG_STR_VIDEO_OWN_ID                = "videoOwnId";
    public static final String ARG_STR_VIDEO_URL                   = "videoUrl";
    public static final String ARG_STR_VIDEO_ID                    = "videoId";
    public static final String ARG_STR_VIDEO_COVER                 = "videoCover";
    public static final String ARG_STR_VIDEO_TITLE                 = "videoTitle";

    @BindView(R.id.deleteVideo)
    View deleteVideo;
    @BindView(R.id.download)
    View download;

    @BindView(R.id.report)
    View report;
    public static final String ARG_STR_SHARE_CONTENT = "shareContent";

    /**
     * Share link field; shareToTimeline requests a link only while this is null.
     */
    String shareUrl;
    String videoUrl;
    /**
     * Cover thumbnail passed to the WeChat share; it is loaded on the first share and reused on
     * later ones within this dialog instance.
     */
    Bitmap bitmap;

    /**
     * Makes sure the cover exists before sharing. With no cached bitmap it loads the cover URL
     * from the arguments, bypassing the memory and disk caches, and calls share from the load
     * callback. Otherwise it shares at once with the cached bitmap.
     */
    private void downloadCover(int id, String shareUrl) {
        if (bitmap == null) {
            String url = getArguments().getString(ARG_STR_VIDEO_COVER);
            ImageLoader.loadBitmap(getActivity(), url, new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop().placeholder(R.mipmap.ic_launcher), new VipPermissions.Callback2<Bitmap>() {
                @Override
                public void call(Bitmap o) {
                    bitmap = o;
                    // A non-square cover, such as 300x200, is cropped to a square; if cropToSquare
                    // returns null, the uncropped bitmap is kept.
                    if (o.getWidth() != bitmap.getHeight()) {
                        Bitmap cropBitmap255 = AVFileEditor.cropToSquare(bitmap, 150);
                        if (cropBitmap255 != null) {
                            bitmap = cropBitmap255;
                        }
                    }

                    share(id, shareUrl);
                }
            });

        } else {
            share(id, shareUrl);
        }
    }

    /**
     * Builds the dialog with all inputs stored in the argument Bundle; selfMode later decides in
     * bindView whether delete or report is offered.
     */
    public static FindingShareDialog getInstance(boolean selfMode, String ownid, String videoId, String videoUrl
            , String cover, String title, String content) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_BOOL_SELF_MODE, selfMode);
        bundle.putString(ARG_STR_VIDEO_OWN_ID, ownid);
        bundle.putString(ARG_STR_VIDEO_ID, videoId);
        bundle.putString(ARG_STR_VIDEO_URL, videoUrl);
        bundle.putString(ARG_STR_VIDEO_COVER, cover);
        bundle.putString(ARG_STR_VIDEO_TITLE, title);
        bundle.putString(ARG_STR_SHARE_CONTENT, content);
        FindingShareDialog FindingShareDialog = new FindingShareDialog();
        FindingShareDialog.setArguments(bundle);
        return FindingShareDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_finding_share;
    }

    @Override
    protected void bindView() {
        //设置初始界面
        videoUrl = getArguments().getString(ARG_STR_VIDEO_URL);
        // A missing flag defaults to false, so the dialog then shows the report action.
        boolean selfMode = getArguments().getBoolean(ARG_BOOL_SELF_MODE, false);
        if (selfMode) {
            deleteVideo.setVisibility(View.VISIBLE);
        }else {
            // Moves report to the first position in its parent so it leads the row when delete is
            // not offered.
            ViewGroup parent = (ViewGroup) report.getParent();
            parent.removeView(report);
            parent.addView(report,0);
            report.setVisibility(View.VISIBLE);

        }
    }

    @OnClick(R.id.deleteVideo)
    public void deleteVideo(){
        ReqDeleteVideo reqDeleteVideo=new ReqDeleteVideo();
        reqDeleteVideo.id=getArguments().getString(ARG_STR_VIDEO_ID);
        // The request body is the JSON form of ReqDeleteVideo carrying only the video id; a toast
        // reports the outcome once the call finishes.
        ApiClient.deleteStoryEntry(new Gson().toJson(reqDeleteVideo)).subscribe(new ResultObserver<Result>(){
            @Override
            public void onError(Throwable throwable) {
                ToastUtils2.showShort("删除视频失败");
            }

            @Override
            public void onResult(Result result) {
                ToastUtils2.showShort("删除视频成功");
            }
        });

        // The dialog closes without waiting for the server, so the result appears only as a toast.
        dismiss();
    }


    /**
     * 下载视频
     */
    @OnClick(R.id.download)
    public void downloadVideo() {
        String videoUrl = getArguments().getString(ARG_STR_VIDEO_URL);
        String ownId = getArguments().getString(ARG_STR_VIDEO_OWN_ID);
        String videoId = getArguments().getString(ARG_STR_VIDEO_ID);
        Story story = new Story();
        story.url = videoUrl;
        story.id = videoId;
        story.user_id = ownId;
        // Builds a Story from the arguments with just the url, id and owner id that the download
        // is given; the dialog closes right after starting it.
        DirectoryManager.getInstance().downloadAndSaveStory(story, getContext(), false);
        dismiss();

    }

    /**
     * Local share link made of the wap prefix followed by the id, e.g. prefix + "123"; it is used
     * when the server request for a link fails.
     */
    public String genLocalShareUrl(String videoId) {
        return ShareLinks.wapLinkPrefix + videoId;
    }

    private void doShare(String title, String shareContent, String shareUrl) {
    }

    /**
     * 分享
     */
    @OnClick({R.id.weibo, R.id.qq, R.id.qqZone, R.id.wechat, R.id.timeline})
    public void shareToTimeline(TextView textView) {
        // All five share buttons arrive here, and the clicked view's id is carried through to
        // share to choose the target.
        if (shareUrl == null) {
            final String videoId = getArguments().getString(ARG_STR_VIDEO_ID);
            ApiClient.getShareUrl(videoId, 1).subscribe(new ResultObserver<WebShareUrlResult>() {
                @Override
                public void onNext(WebShareUrlResult webShareUrlResult) {
                    downloadCover(textView.getId(), webShareUrlResult.getLink());
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Closes the dialog when the link request completes; the cover load and share
                    // started in onNext may finish after this.
                    dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // On failure the local link replaces the server one, so sharing still goes
                    // ahead.
                    downloadCover(textView.getId(), genLocalShareUrl(videoId));
                }
            });
        }
    }


    /**
     * Dispatches on the clicked view's id. Both wechat and timeline share a webpage with the
     * cached cover and with the title and share text from the arguments; the last argument is
     * false for wechat and true for timeline.
     */
    private void share(int viewId, final String shareUrl) {
        String title = getArguments().getString(ARG_STR_VIDEO_TITLE);
        String shareContent = getArguments().getString(ARG_STR_SHARE_CONTENT);
        switch (viewId) {
            case R.id.wechat:
                WxShareUtils.shareWebpage(getActivity(), bitmap, title, shareContent, shareUrl, false);
                break;
            case R.id.timeline:
                WxShareUtils.shareWebpage(getActivity(), bitmap, title, shareContent, shareUrl, true);
                break;
            case R.id.qq:
                break;
            case R.id.qqZone:
                break;
            case R.id.weibo:
                break;
            default:
                // An id not listed here only logs a warning.
                Log.w(getClass().getSimpleName(), "分享类型异常");
                break;
        }
    }

    @OnClick(R.id.report)
    public void showReportType() {
        // Closes the dialog before opening the report popup, which is anchored at the bottom of
        // the activity's decor view rather than in the dialog.
        dismiss();
        showReportPopupWindow();
    }

    private void report(String videoId, String type) {
        ApiClient.submitReport(videoId, type).subscribe(new ResultObserver<Result>(){
            @Override
            public void onResult(Result result) {
                super.onResult(result);
                // Skips the toast once the fragment is detached or being removed.
                if (isDetached() || isRemoving()) return;
                // Only a status of exactly "OK" counts as success; anything else, including null,
                // shows the failure toast.
                if ("OK".equals(result.status)) {
                    ToastUtils2.showShort("举报成功");
                }else {
                    ToastUtils2.showShort("举报失败");
                }
            }
        });
    }

    private void showReportPopupWindow() {
        ReportPopupWindow reportPopupWindow = new ReportPopupWindow(getContext());
        reportPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        reportPopupWindow.setSubmitListener(new ReportPopupWindow.ReportSubmitListener() {
            @Override
            public void onSubmitClickListener(String type) {
                // The video id is read when the user submits, from this fragment's arguments.
                String videoId = getArguments().getString(ARG_STR_VIDEO_ID);
                report(videoId, type);
            }
        });
    }
}
