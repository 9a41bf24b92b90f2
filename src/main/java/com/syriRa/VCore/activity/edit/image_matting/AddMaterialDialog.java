/*
 * Offers three kinds of material to add: text, a photo or a video. When materialListener is set,
 * photo and video picks go to it and the dialog stays open. Without a listener, the first picked
 * path is posted on the EventBus and the dialog closes. The text choice opens the text editor with
 * a preset style and leaves the dialog open. showWithLimit records the limit that the video picker
 * receives.
 */
package com.syriRa.VCore.activity.edit.image_matting;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.various_book.SelectMatissePhotoActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectMatisseVideoActivity;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddMaterialDialog extends BaseDialogFragment {


    /**
     * Package-visible so the host can set it directly; while it is null, picks are posted as
     * EventBus events instead.
     */
    MaterialSourceListener materialListener;

    @OnClick({R.id.close, R.id.ll_select_material_text, R.id.ll_select_material_photo, R.id.ll_select_material_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismissAllowingStateLoss();
                break;
            case R.id.ll_select_material_video:
                // Asks for one video and passes mediaLimit, which stays 0 unless the dialog was
                // opened through showWithLimit.
                SelectMatisseVideoActivity.startVideoPick(getActivity(), 1, mediaLimit, "", new SelectMatisseVideoActivity.VideoPickCallback() {
                    @Override
                    public void onVideosSelected(List<String> videoPath) {
                        if (materialListener != null) {
                            // Only the first path is used, so the picker must return a non-empty
                            // list.
                            materialListener.onVideoSelected(videoPath.get(0));
                        } else {
                            EventBus.getDefault().post(new NotifyEvent(307).put("path", videoPath.get(0)));
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {
                        // Cancelling the picker closes this dialog whether or not a listener is
                        // set.
                        dismissAllowingStateLoss();
                    }
                });
                break;
            case R.id.ll_select_material_photo:
                // canSelect gates only photo picks, and a false result makes the tap do nothing;
                // without a listener, photo picks are always allowed.
                if (materialListener != null && !materialListener.canSelect()) {
                    return;
                }
                SelectMatissePhotoActivity.startPhotoPick(getActivity(), 1, "", new SelectMatissePhotoActivity.PhotoPickCallback() {
                    @Override
                    public void onPhotosSelected(List<String> imagePaths) {
                        if (materialListener != null) {
                            materialListener.onPhotoSelected(imagePaths.get(0));
                        } else {
                            EventBus.getDefault().post(new NotifyEvent(306).put("path", imagePaths.get(0)));
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {
                        dismissAllowingStateLoss();
                    }
                });
                break;
            case R.id.ll_select_material_text:
                // Default text style: size 50, black, border width 6 and align "1"; vertical
                // alignment and the background image are turned off.
                ShotImageTextStyle shotImageTextStyle = new ShotImageTextStyle();
                shotImageTextStyle.setSize(50);
                shotImageTextStyle.setColor("#000000");
                shotImageTextStyle.setBorderWidth(6);
                shotImageTextStyle.setAlign("1");
                TextSetParams.builder()
                        .setTextStyle(shotImageTextStyle)
                        .setSupportVerAlign(false)
                        .setContentBgImgPath(null)
                        .start(getContext());
                break;
        }
    }
    /**
     * Left at 0 when the dialog is shown with plain show().
     */
    private int mediaLimit;

    public void showWithLimit(FragmentManager manager, String tag, int limit) {
        // Set after super.show returns; the value is read only on a video tap, which comes after
        // the dialog is showing.
        super.show(manager, tag);
        this.mediaLimit = limit;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fragment_add_material;
    }

    /**
     * For hosts that handle picks themselves instead of listening for the EventBus events.
     */
    public interface MaterialSourceListener {
        boolean canSelect();

        void onVideoSelected(String videoPath);

        void onPhotoSelected(String imagePath);
    }
}
