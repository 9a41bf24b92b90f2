/*
 * Lets the user add one local photo or one video, then reports the choice through EventBus.
 * showWithConfig sets which media types are allowed, an optional target size and a video length
 * limit. onViewCreated either shows a two-button chooser or goes straight to the single allowed
 * picker. Photos go to a selection screen and then a crop screen; videos go to a Matisse picker
 * and, when a target size is set, to a video cutting screen. onActivityResult routes request codes
 * 141, 143 and 144, and postSelectionResult posts the result before the dialog closes.
 */
package com.syriRa.VCore.activity.make_ae;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.model.DestPicInfo;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.make_ae.bean.AeImgInfo;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.event.BaseEvent;
import com.syrira.common.utils.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectLocalMediaDlg extends BaseDialogFragment {

    @butterknife.BindView(R.id.tv_local_photo)
    TextView tvLocalPhoto;

    @butterknife.BindView(R.id.tv_local_video)
    TextView tvLocalVideo;

    private boolean allowPhoto;

    private boolean allowVideo;

    private int targetWidth;

    private int targetHeight;

    private long maxVideoMs;


    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        // Logs an analytics event each time the dialog's view is created.
        MobclickAgent.onEvent(getContext(), "Slide_SelectVideo");

        // If neither type is allowed, no picker is opened here.
        if(allowVideo&&allowPhoto){
            //可以全选.
            outerLayout.setVisibility(View.VISIBLE);
        }else if(allowPhoto){
            //只添加照片.
            openPhotoPicker();
        }else if(allowVideo){
            //只添加视频.
            openVideoPicker();
        }
    }

    /**
     * Selects a single still image, with no GIF or video. The result comes back through
     * LocalMediaSelectListener rather than through onActivityResult.
     */
    private void openPhotoPicker(){
        SelectMediaActivity.SelectMediaParams params= SelectMediaActivity.SelectMediaParams.builder()
                .setSupportPic(true)
                .setSupportGif(false)
                .setSupportVideo(false)
                .setMaxSelectNum(1);
        SelectMediaActivity.startWithScale(getActivity(), params, true, new LocalMediaSelectListener(this));
    }

    /**
     * Matisse picks exactly one video of at least 3000 ms, and the result arrives in
     * onActivityResult under request 141; maxVideoMs is applied only later, when it is passed to
     * CutVideoActivity.
     */
    private void openVideoPicker(){

        Matisse.from(this) // activity or Fragment
                .choose(MimeType.ofVideo()) // 从Activity或Fragment，选取视频
                .showSingleMediaType(true) //只使用一种类型:视频或者图片.
                .countable(true) // 显示选中数量
                .maxSelectable(1) // 允许“1”个视频
                .minSelectable(1) //最少选一个
                .thumbnailScale(0.85f) // 缩略图缩放比例 --> 重要:
                .minTimeSelectableMs(3000)//选择最小时间 -- 三秒
                .originalEnable(false) // 不添加原始视频

                .imageEngine(new GlideEngine()) // 加载方式 --> 重要:
                .theme(R.style.Matisse_Dracula) // 黑色主题 --> 重要:
                .forResult(141); // 设置作为标记的请求码 -- 重要:
    }

    @OnClick({R.id.tv_local_photo, R.id.tv_local_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_local_photo://相册
                // Photo taps return early while TimeLogger.checkThrottle2s() reports true, so
                // repeated taps do not open several pickers; video taps have no such check.
                if(TimeLogger.checkThrottle2s()) return;
                openPhotoPicker();

                break;


            case R.id.tv_local_video:
                openVideoPicker();
                break;
        }
    }

    @butterknife.BindView(R.id.outer_layout)
    LinearLayout outerLayout;

    /**
     * Only the first path is used, and a null or empty list does nothing and leaves the dialog
     * open. The crop screen is started from the host activity with request 143, and the dialog
     * dismisses itself right away.
     */
    private void cropPickedPhoto(Activity activity,List<String> photoPathList){
        if (photoPathList != null && photoPathList.size() > 0) {
            String addPicPath = photoPathList.get(0);

            DestPicInfo originImage2 = new DestPicInfo(addPicPath, targetWidth, targetHeight);

            CutPhotoActivity.start(getActivity(), originImage2,143);
            this.dismissAllowingStateLoss();
        }
    }

    /**
     * Posts exactly one event: 339 carrying aeImgInfo when it is present, otherwise 336 carrying
     * videoPath. The crop result passes an empty path, which is ignored because aeImgInfo wins.
     */
    private void postSelectionResult(String videoPath, AeImgInfo aeImgInfo) {
        BaseEvent baseEvent;
        if(null!=aeImgInfo) {
            baseEvent = new NotifyEvent(339);
            baseEvent.put("AeImgInfo", aeImgInfo);
        }else{
            baseEvent= new NotifyEvent(336);
            baseEvent.put("videoPath",videoPath);
        }

        EventBus.getDefault().post(baseEvent);
        dismissAllowingStateLoss();
    }

    /**
     * Both sides must be positive; a 0 in either one skips the video cutting step.
     */
    private boolean hasTargetSize(){
        return targetHeight>0&&targetWidth>0;
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_select_local_media;
    }


    /**
     * The configuration is stored before the dialog is shown, so onViewCreated sees it.
     */
    public void showWithConfig(boolean allowVideo,boolean allowPhoto, int targetWidth, int targetHeight,long maxVideoMs, FragmentManager fragmentManager,String tag) {
        this.allowVideo = allowVideo;
        this.allowPhoto = allowPhoto;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.maxVideoMs = maxVideoMs;
        super.showAllowingStateLoss(fragmentManager, tag);
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from any of the screens closes the dialog.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 143://图片添加后的回调.
                    AeImgInfo aeImgInfo = (AeImgInfo) data.getSerializableExtra("AeImgInfo");
                    postSelectionResult("", aeImgInfo);
                    break;
                case 141:
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    // An empty selection does nothing, and the dialog stays open.
                    if (mSelected != null && mSelected.size() > 0) {
                        String videoPath = FileUtils2.getPath(
                                getContext(), mSelected.get(0));
                        // With a target size, the path goes to CutVideoActivity together with the
                        // size and maxVideoMs, and its result returns as 144; without a target
                        // size, the picked path is posted unchanged.
                        if(hasTargetSize()){
                            //近一步去处理.
                            CutVideoActivity.launchFromFragment(this,videoPath,targetWidth,targetHeight, maxVideoMs,144);
                        }else {
                            postSelectionResult(videoPath,null);
                        }
                    }
                    break;
                case 144://裁剪后的视频
                    String videoPath = data.getStringExtra("videoPath");
                    postSelectionResult(videoPath,null);
                    break;
                default:
                    break;
            }
        }else{
            dismissAllowingStateLoss();
        }
    }

    /**
     * Receives the photo selection and forwards it to cropPickedPhoto.
     */
    public void onPhotosPicked(Activity activity,List<String> photoPathList) {
        cropPickedPhoto(activity,photoPathList);
    }
}
