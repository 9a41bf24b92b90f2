/*
 * Lets the user set where one text or photo sticker starts and ends a move animation, then reports
 * the result over EventBus. The caller passes the sticker's info and the sticker area's size to
 * showMoveDialog. onViewCreated reads those fields, so showMoveDialog must come first; it sizes
 * the sticker view and adds two copies of the sticker, index 0 for the start and index 1 for the
 * end. The buttons and taps switch which copy is selected. Confirm writes both copies' position,
 * scale and rotation into the sticker's animation parameters, while clear resets them.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.model.TxtTitleParams;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.PhotoController;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.syriRa.VCore.view.textScene.StandardController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.FileUtils2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SelectMoveAniPositionDlg extends BaseDialogFragment {

    /**
     * Filled in by the binding class and nulled again by its unbind.
     */
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.text_sticker_for_move_ani)
    TextStickerView textStickerForMoveAni;

    /**
     * The sticker being edited, set by showMoveDialog; clearing the move overwrites its layout,
     * scale and rotation.
     */
    private TextControllerInfo textControllerInfo;

    /**
     * stickerWidth, stickerHeight and stickerTopMargin are copied onto the sticker view in
     * onViewCreated, so the canvas lines up with the caller's sticker area.
     */
    private int stickerWidth;
    private int stickerHeight;
    private int stickerTopMargin;
    /**
     * Taken from textControllerInfo in onViewCreated; confirm and clear change this same object
     * before posting it.
     */
    private AnimateParam animateParam;

    /**
     * Becomes true when the end copy had no saved end point and was placed at the sticker's
     * current layout; clear then skips resetting and just closes.
     */
    private boolean endPositionUnset = false;

    /**
     * Adds one copy of the photo sticker, drawn from bitmapPath. If an end point was saved, the
     * copy uses the move-start or move-end values. Otherwise it uses the sticker's current layout,
     * scale and rotation. Nothing is added when the file does not exist.
     */
    private void addPhotoSticker(TextControllerInfo params, boolean moveStart, String bitmapPath) {
        if (!FileUtils2.isFileExists(bitmapPath)) {
            return;
        }

        PhotoController photoController = new PhotoController(getContext(), bitmapPath);

        TxtTitleParams animateParam = params.getAnimateParam();
        if (animateParam != null && animateParam.isHasSetMoveEnd()) {
            if (moveStart) {
                // Stored move coordinates are truncated to int, e.g. 120.7 becomes 120.
                photoController.setLayoutPos((int) animateParam.getMoveStartX(), (int) animateParam.getMoveStartY());
                photoController.setScale(animateParam.getMoveStartScale());
                photoController.setRotate(animateParam.getMoveStartRotate());
            } else {
                photoController.setLayoutPos((int) animateParam.getMoveEndX(), (int) animateParam.getMoveEndY());
                photoController.setScale(animateParam.getMoveEndScale());
                photoController.setRotate(animateParam.getMoveEndRotate());
            }
        } else {
            if(!moveStart)
                endPositionUnset = true;
            photoController.setLayoutPos(params.getLayoutX(), params.getLayoutY());
            photoController.setScale(params.getScale());
            photoController.setRotate(params.getRotateAngle());
        }
        photoController.setEnableRotate(true);
        // The copies carry the sticker's own animation parameters and ids.
        photoController.setAnimateParam(params.getAnimateParam());
        photoController.setParentId(params.getParentId());
        photoController.setChildId(params.getChildId());
        photoController.setEnableSetTop(false);
        photoController.setEnableDelete(false);
        // Confirm and clear tell the copies apart by their index, so the start copy must be added
        // before the end copy.
        textStickerForMoveAni.addTextController(photoController);
        // Reads back the current controller, the one just added, to give it the start or end hint.
        PhotoController curPhotoController = (PhotoController) textStickerForMoveAni.getCurrentTextController();
        curPhotoController.initHint(moveStart ? "起始位置" : "结束位置");
        textStickerForMoveAni.invalidate();
    }

    /**
     * Rich-text version of addPhotoSticker. It builds the controller from the sticker's text,
     * style, screen size and alignment at the canvas width. It chooses between the saved move
     * points and the current layout in the same way.
     */
    private void addRichTextSticker(TextControllerInfo params, boolean moveStart) {
        RichTextController mController = new RichTextController(getContext(), TextSetParams.getCanvasWidth(getContext()), params.getText(),
                params.getTextStyle(), params.getScreenSize(), params.getTextAlign(), null);
        AnimateParam animateParam = params.getAnimateParam();
        if (animateParam != null && animateParam.isHasSetMoveEnd()) {
            if (moveStart) {
                mController.setLayoutPos((int) animateParam.getMoveStartX(), (int) animateParam.getMoveStartY());
                mController.setScale(animateParam.getMoveStartScale());
                mController.setRotate(animateParam.getMoveStartRotate());
            } else {
                mController.setLayoutPos((int) animateParam.getMoveEndX(), (int) animateParam.getMoveEndY());
                mController.setScale(animateParam.getMoveEndScale());
                mController.setRotate(animateParam.getMoveEndRotate());
            }
        } else {
            if(!moveStart)
                endPositionUnset = true;
            mController.setLayoutPos(params.getLayoutX(), params.getLayoutY());
            mController.setScale(params.getScale());
            mController.setRotate(params.getRotateAngle());
        }
        mController.setAnimateParam(animateParam);
        mController.setParentId(params.getParentId());
        mController.setChildId(params.getChildId());
        mController.setEnableSetTop(false);
        mController.setEnableDelete(false);
        textStickerForMoveAni.addTextController(mController);
        RichTextController curRichTextController = (RichTextController) textStickerForMoveAni.getCurrentTextController();
        curRichTextController.initHint(moveStart ? "起始位置" : "结束位置");
        textStickerForMoveAni.invalidate();
    }


    /**
     * Use this instead of show: onViewCreated needs textControllerInfo to be non-null and the
     * sticker size fields to be set.
     */
    public void showMoveDialog(FragmentManager fm, TextControllerInfo textControllerInfo, int stickerWidth, int stickerHeight, int stickerTopMargin) {
        this.textControllerInfo = textControllerInfo;
        this.stickerWidth = stickerWidth;
        this.stickerHeight = stickerHeight;
        this.stickerTopMargin = stickerTopMargin;
        super.show(fm, "SelectMoveAni");
    }

    /**
     * One handler serves all five buttons; the binding class routes the clicks here.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_confirm, R.id.tv_start, R.id.tv_end, R.id.tv_clear_ani})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Cancel posts the 576 event with the sticker's ids and leaves animateParam untouched.
            case R.id.tv_cancel:
                EventBus.getDefault().post(new NotifyEvent(576)
                        .put("showController",true)
                        .put("parentId",textControllerInfo.getParentId())
                        .put("childId",textControllerInfo.getChildId()));

                dismissAllowingStateLoss();
                break;
            case R.id.tv_confirm:
                EventBus.getDefault().post(new NotifyEvent(576)
                        .put("showController",true)
                        .put("parentId",textControllerInfo.getParentId())
                        .put("childId",textControllerInfo.getChildId()));
                ArrayList<TextControllerInfo> textControllerInfos = textStickerForMoveAni.getTextControllerInfos();
                // With fewer than two copies, e.g. when the end bitmap could not be copied, no
                // positions are written. The 385 event still posts the existing parameters.
                if (textControllerInfos != null && textControllerInfos.size() >= 2) {
                    //起始位置
                    TextControllerInfo startInfo = textControllerInfos.get(0);
                    Log.e("1111111111111111111", startInfo.getLayoutX() + " startInfo: " + startInfo.getLayoutY());
                    animateParam.setMoveStartX(startInfo.getLayoutX());
                    animateParam.setMoveStartY(startInfo.getLayoutY());
                    animateParam.setMoveStartRotate(startInfo.getRotateAngle());
                    animateParam.setMoveStartScale(startInfo.getScale());

                    //结束位置
                    TextControllerInfo endInfo = textControllerInfos.get(1);
                    Log.e("1111111111111111111", endInfo.getLayoutX() + " EndInfo: " + endInfo.getLayoutY());
                    animateParam.setMoveEndX(endInfo.getLayoutX());
                    animateParam.setMoveEndY(endInfo.getLayoutY());
                    animateParam.setMoveEndRotate(endInfo.getRotateAngle());
                    animateParam.setMoveEndScale(endInfo.getScale());
                    animateParam.setCurInMoveStart(false);

                }
                // Posts the updated parameters for the sticker with these parent and child ids.
                EventBus.getDefault().post(new NotifyEvent(385).put("AnimateParam", animateParam)
                        .put("parentId",textControllerInfo.getParentId())
                        .put("childId",textControllerInfo.getChildId()));

                dismissAllowingStateLoss();
                break;
            // Clear first asks for confirmation; all of its work runs only on the positive button.
            case R.id.tv_clear_ani:
                MaterialDialog.Builder deleteDialog = new MaterialDialog.Builder(getActivity());
                deleteDialog.title("是否确定清除移动效果？");
                deleteDialog.neutralText("取消");
                deleteDialog.positiveText("确定");
                deleteDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // When no end point was saved, animateParam is left as is; only the 576
                        // event is posted before closing.
                        if(endPositionUnset) {
                            EventBus.getDefault().post(new NotifyEvent(576)
                                    .put("showController",true)
                                    .put("parentId",textControllerInfo.getParentId())
                                    .put("childId",textControllerInfo.getChildId()));
                            dismissAllowingStateLoss();
                            return;
                        }
                        animateParam.clearMove();
                        ToastUtils2.showShort("已清除动画设置");

                        // The sticker keeps its end placement after the move is cleared. Index 1's
                        // position, rotation and scale go onto copy 0 and into textControllerInfo,
                        // e.g. an end copy at (300, 500) becomes the sticker's layout.
                        ArrayList<TextControllerInfo> textControllerInfos = textStickerForMoveAni.getTextControllerInfos();
                        if (textControllerInfos != null && textControllerInfos.size() >= 2) {
                            TextControllerInfo info = textControllerInfos.get(1);
                            TextBaseController textBaseController = textStickerForMoveAni.getmTextControllers().get(0);
                            textBaseController.setLayoutPos(info.getLayoutX(), info.getLayoutY());
                            textBaseController.setRotate(info.getRotateAngle());
                            textBaseController.setScale(info.getScale());

                            textControllerInfo.setLayoutX(info.getLayoutX());
                            textControllerInfo.setLayoutY(info.getLayoutY());
                            textControllerInfo.setScale(info.getScale());
                            textControllerInfo.setRotateAngle(info.getRotateAngle());

                            textStickerForMoveAni.invalidate();
                        }
                        // Unlike confirm, clear posts the parameters before the 576 event.
                        EventBus.getDefault().post(new NotifyEvent(385).put("AnimateParam", animateParam)
                                .put("parentId",textControllerInfo.getParentId())
                                .put("childId",textControllerInfo.getChildId()));

                        EventBus.getDefault().post(new NotifyEvent(576)
                                .put("showController",true)
                                .put("parentId",textControllerInfo.getParentId())
                                .put("childId",textControllerInfo.getChildId()));
                        dismissAllowingStateLoss();
                    }
                });
                deleteDialog.show();
                break;
            // Makes index 0, the start copy, current so that later drags move it, and shows its
            // hint again.
            case R.id.tv_start:
                tvStart.setSelected(true);
                tvEnd.setSelected(false);
                textStickerForMoveAni.setSelect(0);
                StandardController standardController3 = ((StandardController) textStickerForMoveAni.getCurrentTextController());
                standardController3.initHint("起始位置");
                break;
            // Same as the start button, but for index 1, the end copy.
            case R.id.tv_end:
                tvStart.setSelected(false);
                tvEnd.setSelected(true);
                textStickerForMoveAni.setSelect(1);
                StandardController standardController = ((StandardController) textStickerForMoveAni.getCurrentTextController());
                standardController.initHint("结束位置");
                break;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scribe_set_move_ani_position;
    }

    /**
     * Makes the dialog window full screen, then sizes the sticker view and adds the start and end
     * copies before reading animateParam.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getDialog() != null) {
            Window dialogWindow = getDialog().getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                if (params != null) {
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    dialogWindow.setAttributes(params);
                }
            }
        }
        // Assumes the sticker view's parent gives it margin layout params; topMargin places it
        // like the caller's sticker.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textStickerForMoveAni.getLayoutParams();
        layoutParams.width = stickerWidth;
        layoutParams.height = stickerHeight;
        layoutParams.topMargin = stickerTopMargin;
        textStickerForMoveAni.setLayoutParams(layoutParams);

        if (textControllerInfo.isRichTextController()) {
            addRichTextSticker(textControllerInfo, true);
            addRichTextSticker(textControllerInfo, false);
        } else {
            addPhotoSticker(textControllerInfo, true, textControllerInfo.getBitmapPath());
            // The end copy gets its own file in the cache directory, e.g. ".../pic.png" becomes
            // cacheDir + "/pic_end.png".
            String endBitmapPath = DirectoryManager.getInstance().getFileCacheDir() + "/" + FileUtils2.getFileNameNoExtension(textControllerInfo.getBitmapPath()) + "_end." + FileUtils2.getFileExtension(textControllerInfo.getBitmapPath());
            // If the copy fails, only the start copy exists, and confirm then writes no positions.
            if (FileUtils2.copy(textControllerInfo.getBitmapPath(), endBitmapPath)) {
                addPhotoSticker(textControllerInfo, false, endBitmapPath);
            }
        }
        textStickerForMoveAni.setShowDashLine(true);
        // Read after the copies are built; confirm and clear change this object.
        animateParam = textControllerInfo.getAnimateParam();
        // The end button starts selected, matching the end copy, which was added last.
        tvEnd.setSelected(true);
        // Tapping a copy on the canvas updates the two buttons. It compares the tapped controller
        // with indices 0 and 1, and any other controller leaves the selection unchanged.
        textStickerForMoveAni.setOnSingleClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View view, TextBaseController controller) {
                ArrayList<TextBaseController> mTextControllers = textStickerForMoveAni.getmTextControllers();
                if (mTextControllers != null && mTextControllers.size() >= 2) {
                    if (mTextControllers.get(0).equals(controller)) {
                        tvStart.setSelected(true);
                        tvEnd.setSelected(false);
                    } else if (mTextControllers.get(1).equals(controller)) {
                        tvStart.setSelected(false);
                        tvEnd.setSelected(true);
                    }
                }
            }
        });
    }
}
