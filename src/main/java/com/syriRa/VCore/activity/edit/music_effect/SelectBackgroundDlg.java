/*
 * Shows a menu of background choices and turns each choice into either a picked result or a
 * follow-up dialog. Configuration comes through setters and constructor defaults, and initViews
 * reads it once the view exists, so the setters must be called before the view is created to
 * change which options appear. Picking media goes either through SelectMediaActivity or through
 * activities started for a result, and each route ends in handleSelectedPics or onActivityResult.
 * Results leave through EventBus as NotifyEvent 306 with "picPath" or 310 with "videoBg", and the
 * dialog then dismisses itself.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.activity.edit.PhotoTextSceneActivity;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.dynamic_background.VideoBgActivity;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.model.TextSceneImage;
import com.syriRa.VCore.activity.edit.model.VideoInfo;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectBackgroundDlg extends BaseDialogFragment {
    private boolean videoMode;
    private TextView aniText;
    private TextView transparencyText;
    private TextView videoText;
    private TextView photoSceneText;
    private TextView localPhotoText;
    private TextView closeText;
    private boolean selectTempBg;
    private int canvasWidth;
    private int canvasHeight;
    private boolean showTransparency;
    private boolean showVideo;
    private boolean showPhotoButtons;

    private Long videoId;
    private boolean animOpen;
    private boolean showAnimation;
    private boolean supportGif;
    private String backgroundPath;
    private Rect animRect;
    int transparency;

    /**
     * Defaults until a setter runs: the canvas size of 1080 by 1920 is only passed on to
     * SelectBgAniDlg, and videoId stays -1L and is sent to VideoBgActivity unchanged.
     */
    public SelectBackgroundDlg() {
        videoMode = false;
        canvasWidth = 1080;
        canvasHeight = 1920;
        showTransparency = true;
        showVideo = true;
        showPhotoButtons = true;
        videoId = -1L;
        showAnimation = false;
        supportGif = false;
    }

    /**
     * Only moves visibility away from the layout's own settings: it hides the transparency option,
     * the video option or both photo options when their flags are false, and forces the animation
     * option visible when showAnimation is true.
     */
    private void initViews(View view) {
        aniText = view.findViewById(R.id.tv_background_ani);
        transparencyText = view.findViewById(R.id.tv_background_transparency);
        videoText = view.findViewById(R.id.tv_background_video);
        photoSceneText = view.findViewById(R.id.tv_photo_scene);
        localPhotoText = view.findViewById(R.id.tv_local_photo);
        closeText = view.findViewById(R.id.tv_close);

        if (!showTransparency) {
            transparencyText.setVisibility(View.GONE);
        }
        if (!showVideo) {
            videoText.setVisibility(View.GONE);
        }
        if (!showPhotoButtons) {
            localPhotoText.setVisibility(View.GONE);
            photoSceneText.setVisibility(View.GONE);
        }
        if (showAnimation){
            aniText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_select_background;
    }

    /**
     * Called by SelectBackgroundDlg_ViewBinding for each of the six ids listed here.
     */
    @OnClick({R.id.tv_local_photo, R.id.tv_background_video, R.id.tv_photo_scene, R.id.tv_background_transparency, R.id.tv_background_ani, R.id.tv_close })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_local_photo:
                // Returns without opening the picker when checkThrottle2s reports true, so a
                // repeated tap does not start a second picker.
                if (TimeLogger.checkThrottle2s())
                    return;
                // Limits the picker to one still picture; GIFs are allowed only when supportGif is
                // set, and videos never are.
                SelectMediaActivity.SelectMediaParams params = SelectMediaActivity.SelectMediaParams.builder()
                        .setSupportPic(true).setSupportGif(supportGif).setSupportVideo(false)
                        .setMaxSelectNum(1);
                SelectMediaActivity.startWithScale(getActivity(), params, true,new SelectBackgroundDlgMediaCallback(this));
                break;
            case R.id.tv_background_video:
                // Request code 1005 is the one onActivityResult reads as a video background
                // result.
                Intent intent = new Intent(getActivity(), VideoBgActivity.class);
                intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, videoId);
                intent.putExtra(NewCutVideoActivity.EXTRA_SIZE_540, videoMode);
                startActivityForResult(intent, 1005);
                break;
            case R.id.tv_photo_scene://照片墙
                // Request code 1004 is the one onActivityResult reads as a photo scene result
                // carrying "story_imgs".
                Intent intent1 = new Intent(getActivity(), PhotoTextSceneActivity.class);
                intent1.putExtra("screen_size", 8);
                intent1.putExtra("is_short_video", false);

                startActivityForResult(intent1, 1004);

                break;
            case R.id.tv_background_transparency:
                // This dialog closes first, and the next dialog is shown through the activity's
                // fragment manager so it does not depend on the fragment being dismissed;
                // transparency is passed as is and defaults to 0.
                dismissAllowingStateLoss();
                BgTransparencyDialogFragment dialog = new BgTransparencyDialogFragment();
                dialog.setProgress(transparency);
                dialog.show(getActivity().getSupportFragmentManager(), "SelectTransitionDlg");
                break;
            case R.id.tv_background_ani://闪动背景
                // Hands the stored animation state, canvas size, background path and crop rect to
                // the new dialog before showing it; animOpen starts as false.
                dismissAllowingStateLoss();
                SelectBgAniDlg dialog1 = new SelectBgAniDlg();
                dialog1.setAnimationOpen(animOpen);
                dialog1.setCanvasSize(canvasWidth,canvasHeight);
                dialog1.setBackgroundPath(backgroundPath);
                dialog1.setCropRect(animRect);
                dialog1.show(getActivity().getSupportFragmentManager(), "SelectBgAniDlg");
                break;
            case R.id.tv_close:
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Holds the most recently chosen picture path from either the local photo route or the photo
     * scene route.
     */
    String selectedPicPath;

    /**
     * A null or empty list changes nothing and leaves the dialog open; otherwise only the first
     * path is used, event 306 is posted with it and the dialog closes.
     */
    private void handleSelectedPics(Activity activity, List<String> pics) {
        if (pics != null && pics.size() > 0) {
            selectedPicPath = pics.get(0);
            EventBus.getDefault().post(new NotifyEvent(306).put("picPath", selectedPicPath));
            dismissAllowingStateLoss();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Forwards a media selection to handleSelectedPics; the activity argument is passed through.
     */
    public void onMediaSelected(Activity activity, List<String> selectedMedias) {
        handleSelectedPics(activity, selectedMedias);
    }

    public void setVideoId(Long videoId) {
        this.videoId = videoId;
    }

    public void setShowTransparency(boolean showTransparency) {
        this.showTransparency = showTransparency;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    /**
     * Each result ends in dismissal, including cancelled results, null data and unknown request
     * codes. For 1004 the first TextSceneImage's image becomes the picture path. For 1005 a bitmap
     * is loaded from the returned video path, and event 310 is posted only when that bitmap is not
     * null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1004) {
                if (data != null) {
                    ArrayList<TextSceneImage> images = (ArrayList<TextSceneImage>) data.getSerializableExtra("story_imgs");
                    selectedPicPath=images.get(0).getImage();
                    Log.d("SelectBackgroundDlg", "onActivityResult: "+ selectedPicPath);
                    EventBus.getDefault().post(new NotifyEvent(306).put("picPath",selectedPicPath));
                }
            } else if (requestCode == 1005) {
                if (data != null) {
                    String videoPath = data.getStringExtra("video_material");
                    Bitmap bitmap = BitmapUtils.loadEditBitmap(getActivity(), videoPath);
                    if (bitmap != null) {
                        VideoInfo item = new VideoInfo();
                        item.setPath(videoPath);
                        item.setBitmapAlbum(bitmap);
                        // The picture directory string and the millisecond timestamp are joined
                        // with no separator, so the directory string must already end with one;
                        // the file name then reads as the timestamp followed by ".png".
                        item.setAlbum(DirectoryManager.getInstance().getPictureDir() + System.currentTimeMillis()+ ".png");
                        ImageUtils.save(item.getBitmapAlbum(), item.getAlbum(), Bitmap.CompressFormat.PNG);
                        EventBus.getDefault().post(new NotifyEvent(310).put("videoBg", item));
                    }
                }
            }
        }
        dismissAllowingStateLoss();
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog= super.onCreateDialog(savedInstanceState);
        return dialog;
    }


}
