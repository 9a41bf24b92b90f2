/*
 * Shows a full-screen dialog where the user places a start copy and an end copy of one text or
 * photo element on a canvas sized like the editor's, to define a move-emphasis animation.
 * showMoveDialog stores the element info and canvas geometry, then onViewCreated sizes the sticker
 * view and adds the start controller at index 0 and the end controller at index 1. Clicks on
 * either copy or on the start/end tabs keep the tab selection in step with the selected
 * controller. Confirm copies both poses into the element's animation parameters, cancel leaves
 * them unchanged, and clear removes the move. All three post a NotifyEvent with code 576 and close
 * the dialog.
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

public class SelectMoveEmphasizeAniPositionDlg extends BaseDialogFragment {
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.text_sticker_for_move_ani)
    TextStickerView textStickerForMoveAni;

    @BindView(R.id.tv_tip)
    TextView tv_tip;

    /**
     * The same object the element's controllerInfo returns; confirm and clear write into it
     * directly, so the caller sees the changes without a copy being passed back.
     */
    private AnimateParam animateParam;
    private TextControllerInfo controllerInfo;
    /**
     * Canvas width, height and top margin come from showMoveDialog and are only read in
     * onViewCreated, so they must be set before the view is created; they are not saved in the
     * arguments bundle.
     */
    private int canvasWidth;
    private int canvasHeight;
    private int topMargin;
    // set when the end controller had no stored move and fell back to the current position
    private boolean useDefaultPosition = false;

    public SelectMoveEmphasizeAniPositionDlg() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scribe_set_move_ani_position;
    }

    /**
     * Builds one photo copy of the element. Both copies share the same decision: the start copy
     * uses the stored start pose and the end copy the stored end pose, but only once
     * isHasSetMoveEnd is true. Otherwise both fall back to the element's current position, scale
     * and rotation.
     */
    private void addPhotoController(TextControllerInfo sourceInfo, boolean isStartInfo, String bitmapPath) {
        // A missing bitmap adds nothing, which leaves fewer than two controllers; the click
        // listener and confirm then skip their work.
        if (FileUtils2.isFileExists(bitmapPath)) {
            PhotoController controller = new PhotoController(getContext(), bitmapPath);
            TxtTitleParams animateParam = sourceInfo.getAnimateParam();
            if (isStartInfo && animateParam != null && animateParam.isHasSetMoveEnd()) {
                controller.setLayoutPos((int) animateParam.getMoveEmphasizeStartX(), (int) animateParam.getMoveEmphasizeStartY());
                controller.setScale(animateParam.getMoveEmphasizeStartScale());
                controller.setRotate(animateParam.getMoveEmphasizeStartRotate());
            } else if (animateParam != null && animateParam.isHasSetMoveEnd()) {
                controller.setLayoutPos((int) animateParam.getMoveEmphasizeEndX(), (int) animateParam.getMoveEmphasizeEndY());
                controller.setScale(animateParam.getMoveEmphasizeEndScale());
                controller.setRotate(animateParam.getMoveEmphasizeEndRotate());
            } else {
                // Only the end copy's fallback is recorded, because clear uses it to tell whether
                // there is any stored move to remove.
                if (!isStartInfo) {
                    useDefaultPosition = true;
                }
                controller.setLayoutPos(sourceInfo.getLayoutX(), sourceInfo.getLayoutY());
                controller.setScale(sourceInfo.getScale());
                controller.setRotate(sourceInfo.getRotateAngle());
            }
            controller.setEnableRotate(true);
            controller.setAnimateParam(sourceInfo.getAnimateParam());
            controller.setParentId(sourceInfo.getParentId());
            controller.setChildId(sourceInfo.getChildId());
            // Bring-to-top and delete are turned off, so the two copies keep their indices 0 and
            // 1, which the rest of the dialog depends on.
            controller.setEnableSetTop(false);
            controller.setEnableDelete(false);
            textStickerForMoveAni.addTextController(controller);
            ((PhotoController) textStickerForMoveAni.getCurrentTextController()).initHint(isStartInfo ? "起始位置" : "结束位置");
            textStickerForMoveAni.invalidate();
        }
    }

    /**
     * Same pose selection as addPhotoController but for rich text; it needs no file, so it always
     * adds a controller.
     */
    private void addRichTextController(TextControllerInfo sourceInfo, boolean isStartInfo) {
        RichTextController controller = new RichTextController(getContext(), TextSetParams.getCanvasWidth(getContext()), sourceInfo.getText(), sourceInfo.getTextStyle(), sourceInfo.getScreenSize(), sourceInfo.getTextAlign(), null);
        AnimateParam animateParam = sourceInfo.getAnimateParam();
        if (isStartInfo && animateParam != null && animateParam.isHasSetMoveEnd()) {
            controller.setLayoutPos((int) animateParam.getMoveEmphasizeStartX(), (int) animateParam.getMoveEmphasizeStartY());
            controller.setScale(animateParam.getMoveEmphasizeStartScale());
            controller.setRotate(animateParam.getMoveEmphasizeStartRotate());
        } else if (animateParam != null && animateParam.isHasSetMoveEnd()) {
            controller.setLayoutPos((int) animateParam.getMoveEmphasizeEndX(), (int) animateParam.getMoveEmphasizeEndY());
            controller.setScale(animateParam.getMoveEmphasizeEndScale());
            controller.setRotate(animateParam.getMoveEmphasizeEndRotate());
        } else {
            if (!isStartInfo) {
                useDefaultPosition = true;
            }
            controller.setLayoutPos(sourceInfo.getLayoutX(), sourceInfo.getLayoutY());
            controller.setScale(sourceInfo.getScale());
            controller.setRotate(sourceInfo.getRotateAngle());
        }
        controller.setAnimateParam(animateParam);
        controller.setParentId(sourceInfo.getParentId());
        controller.setChildId(sourceInfo.getChildId());
        controller.setEnableSetTop(false);
        controller.setEnableDelete(false);
        textStickerForMoveAni.addTextController(controller);
        ((RichTextController) textStickerForMoveAni.getCurrentTextController()).initHint(isStartInfo ? "起始位置" : "结束位置");
        textStickerForMoveAni.invalidate();

    }

    /**
     * Use this instead of show(), because it stores the element and canvas geometry that
     * onViewCreated reads; the element is shown under the fixed tag "SelectMoveAni".
     */
    public void showMoveDialog(FragmentManager ft, TextControllerInfo controllerInfo, int textContentLayoutWidth, int textContentLayoutHeight, int topHeight) {
        this.controllerInfo = controllerInfo;
        canvasWidth = textContentLayoutWidth;
        canvasHeight = textContentLayoutHeight;
        topMargin = topHeight;
        super.show(ft, "SelectMoveAni");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    // -1 is MATCH_PARENT, so the dialog window fills the screen instead of
                    // wrapping its content.
                    params.width = -1;
                    params.height = -1;
                    window.setAttributes(params);
                }
            }
        }
        // Sizes the sticker view like the editor's text layout and offsets it by the same top
        // height, so layout coordinates read here match the editor's coordinates.
        ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) textStickerForMoveAni.getLayoutParams();
        llp.width = canvasWidth;
        llp.height = canvasHeight;
        llp.topMargin = topMargin;
        textStickerForMoveAni.setLayoutParams(llp);
        // Start is always added before end, giving indices 0 and 1 that the click listener,
        // confirm and clear all index by.
        if (controllerInfo.isRichTextController()) {
            addRichTextController(controllerInfo, true);
            addRichTextController(controllerInfo, false);
        } else {
            addPhotoController(controllerInfo, true, controllerInfo.getBitmapPath());
            // the end controller works on its own copy of the bitmap
            String tempPhotoPath = DirectoryManager.getInstance().getFileCacheDir() + "/" + FileUtils2.getFileNameNoExtension(controllerInfo.getBitmapPath()) + "_end." + FileUtils2.getFileExtension(controllerInfo.getBitmapPath());
            // If the copy fails, only the start controller exists and confirm writes nothing back.
            boolean result = FileUtils2.copy(controllerInfo.getBitmapPath(), tempPhotoPath);
            if (result) {
                addPhotoController(controllerInfo, false, tempPhotoPath);
            }
        }
        textStickerForMoveAni.setShowDashLine(true);
        animateParam = controllerInfo.getAnimateParam();
        // The end tab starts selected because the end copy was added last and is the current
        // controller.
        tvEnd.setSelected(true);
        textStickerForMoveAni.setOnSingleClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View v, TextBaseController controller) {
                ArrayList<TextBaseController> controllers = textStickerForMoveAni.getmTextControllers();
                // With only one copy present, clicks do not change the tabs.
                if (controllers == null || controllers.size() < 2) {
                    return;
                }
                // A click on any controller other than the first two leaves the tabs as they are.
                if (controllers.get(0).equals(controller)) {
                    //点击了起
                    tvStart.setSelected(true);
                    tvEnd.setSelected(false);
                } else if (controllers.get(1).equals(controller)) {
                    //点击了终
                    tvStart.setSelected(false);
                    tvEnd.setSelected(true);
                }
            }
        });
    }


    @OnClick({R.id.tv_start, R.id.tv_end, R.id.tv_cancel, R.id.tv_clear_ani, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_start:
                tvStart.setSelected(true);
                tvEnd.setSelected(false);
                // Selecting index 0 makes the start copy current, so the hint call below applies
                // to it; tv_end does the same for index 1.
                textStickerForMoveAni.setSelect(0);
                ((StandardController) textStickerForMoveAni.getCurrentTextController()).initHint("起始位置");
                break;
            case R.id.tv_end:
                tvStart.setSelected(false);
                tvEnd.setSelected(true);
                textStickerForMoveAni.setSelect(1);
                ((StandardController) textStickerForMoveAni.getCurrentTextController()).initHint("结束位置");
                break;
            case R.id.tv_confirm:
                // The event is posted before the poses are written back, and confirm always
                // dismisses, even when fewer than two controllers exist and nothing is saved.
                EventBus.getDefault().post(new NotifyEvent(576).put("showController", true).put("parentId", controllerInfo.getParentId()).put("childId", controllerInfo.getChildId()));

                ArrayList<TextControllerInfo> controllerInfos = textStickerForMoveAni.getTextControllerInfos();
                if (controllerInfos != null && controllerInfos.size() >= 2) {
                    TextControllerInfo startInfo = controllerInfos.get(0);
                    Log.e("1111111111111111111", startInfo.getLayoutX() + " startInfo: " + startInfo.getLayoutY());
                    // Example: a start copy dragged to layout (120, 340) stores 120 and 340 as the
                    // start X and Y; the end copy's values fill the end fields in the same way.
                    animateParam.setMoveEmphasizeStartX(startInfo.getLayoutX());
                    animateParam.setMoveEmphasizeStartY(startInfo.getLayoutY());
                    animateParam.setMoveEmphasizeStartRotate(startInfo.getRotateAngle());
                    animateParam.setMoveEmphasizeStartScale(startInfo.getScale());

                    TextControllerInfo endInfo = controllerInfos.get(1);
                    Log.e("1111111111111111111", endInfo.getLayoutX() + " EndInfo: " + endInfo.getLayoutY());
                    animateParam.setMoveEmphasizeEndX(endInfo.getLayoutX());
                    animateParam.setMoveEmphasizeEndY(endInfo.getLayoutY());
                    animateParam.setMoveEmphasizeEndRotate(endInfo.getRotateAngle());
                    animateParam.setMoveEmphasizeEndScale(endInfo.getScale());
                    // Marks that the element is no longer shown at its move-start pose.
                    animateParam.setCurInMoveStart(false);
                }
                dismissAllowingStateLoss();
                break;
            case R.id.tv_cancel:
                // Cancel writes nothing, so any dragging done in this dialog is thrown away.
                EventBus.getDefault().post(new NotifyEvent(576).put("showController", true).put("parentId", controllerInfo.getParentId()).put("childId", controllerInfo.getChildId()));
                dismissAllowingStateLoss();
                break;
            case R.id.tv_clear_ani:
                // Clearing asks for confirmation first; only the positive button acts, and the
                // neutral button just closes that prompt.
                MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
                dialog.title("是否确定清除移动效果？");
                dialog.neutralText("取消");
                dialog.positiveText("确定");
                dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // When the end copy fell back to the current position there was no stored
                        // move, so clear only closes the dialog without touching animateParam.
                        if (useDefaultPosition) {
                            EventBus.getDefault().post(new NotifyEvent(576)
                                    .put("showController", true)
                                    .put("parentId", controllerInfo.getParentId())
                                    .put("childId", controllerInfo.getChildId()));
                            dismissAllowingStateLoss();
                        } else {
                            // After clearMove, the end pose (index 1) is copied onto the start
                            // copy (index 0) and onto controllerInfo, so the element keeps the end
                            // pose as its static position instead of jumping back.
                            animateParam.clearMove();
                            ToastUtils2.showShort("已清除动画设置");
                            ArrayList<TextControllerInfo> controllerInfos = textStickerForMoveAni.getTextControllerInfos();
                            if (controllerInfos != null && controllerInfos.size() >= 2) {
                                TextControllerInfo textControllerInfo = controllerInfos.get(1);
                                // getmTextControllers is used without a null check; it is reached
                                // only after getTextControllerInfos returned two or more entries.
                                TextBaseController controller = textStickerForMoveAni.getmTextControllers().get(0);
                                controller.setLayoutPos(textControllerInfo.getLayoutX(), textControllerInfo.getLayoutY());
                                controller.setRotate(textControllerInfo.getRotateAngle());
                                controller.setScale(textControllerInfo.getScale());
                                controllerInfo.setLayoutX(textControllerInfo.getLayoutX());
                                controllerInfo.setLayoutY(textControllerInfo.getLayoutY());
                                controllerInfo.setScale(textControllerInfo.getScale());
                                controllerInfo.setRotateAngle(textControllerInfo.getRotateAngle());
                                textStickerForMoveAni.invalidate();
                            }
                            EventBus.getDefault().post(new NotifyEvent(576)
                                    .put("showController", true)
                                    .put("parentId", controllerInfo.getParentId())
                                    .put("childId", controllerInfo.getChildId()));
                            dismissAllowingStateLoss();
                        }
                    }
                });
                dialog.show();
                break;
            default:
        }
    }


}
