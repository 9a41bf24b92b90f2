/*
 * Full-screen dialog in which the user places a start frame and an end frame of a thumbnail over a
 * background preview, and writes the resulting movement into a MoveParam shared with the caller.
 * Callers must use showWithParams, which shows the dialog and stores the bitmaps, layout params,
 * MoveParam and listener that onCreateView reads. The start and end buttons pick which of the two
 * draggable frames is active, dragging redraws the dash line between them, and confirm stores both
 * frames' bounds as RectFs in the MoveParam before notifying the listener. Clear resets the
 * MoveParam and lays the frames out again; confirming right after a clear only dismisses.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.DashLineView;

import java.lang.reflect.Field;

public class EditTrackFragment extends DialogFragment {

    @BindView(R.id.iv_track_bg)
    ImageView ivBg;
    @BindView(R.id.iv_track_end)
    DragScaleImageView ivEnd;
    @BindView(R.id.iv_track_start)
    DragScaleImageView ivStart;
    @BindView(R.id.btn_track_start)
    Button btnStart;
    @BindView(R.id.btn_track_end)
    Button btnEnd;
    @BindView(R.id.fl_track_preview)
    FrameLayout flPreview;
    @BindView(R.id.dashLineView)
    DashLineView dashLineView;
    Unbinder unbinder;
    /**
     * Shared with the caller and changed in place: confirm and clear write into it, and the caller
     * reads it after onConfirmed.
     */
    private MoveParam moveParam;
    private Bitmap thumbBitmap;
    private Bitmap backgroundBitmap;
    /**
     * Must be MarginLayoutParams; it sizes and places a frame that has no saved rect in moveParam.
     */
    private ViewGroup.LayoutParams defaultLayoutParams;
    private ViewGroup.LayoutParams previewLayoutParams;
    private OnMoveConfirmListener confirmListener;
    /**
     * Set by a clear and reset by any drag; while true, confirm closes without writing moveParam
     * or calling the listener.
     */
    private boolean cleared = false;

    /**
     * Turns a rect into width, height and top-left margins, truncating fractions: a left of 10.7
     * becomes a 10 pixel margin. The view's params must be MarginLayoutParams.
     */
    private void setRectLayout(View view, RectF rectF) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.width = (int) rectF.width();
        layoutParams.height = (int) rectF.height();
        layoutParams.setMargins((int) rectF.left, (int) rectF.top, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    private void copyLayoutParams(View view, ViewGroup.MarginLayoutParams modelLayoutParams) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.width = modelLayoutParams.width;
        layoutParams.height = modelLayoutParams.height;
        layoutParams.setMargins(modelLayoutParams.leftMargin, modelLayoutParams.topMargin,
                modelLayoutParams.rightMargin, modelLayoutParams.bottomMargin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Watches touches only to keep the dash line in step with the frames; returning false leaves
     * the event to the view's own handling.
     */
    private class DragTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    dashLineView.setStartEnd(ivStart, ivEnd);
                    // Any drag after a clear makes confirm save the new positions again.
                    cleared = false;
                    break;
            }

            return false;
        }
    }

    /**
     * Exactly one frame is enabled and selected at a time; the other is dimmed to 0.8 alpha, and
     * the two buttons mirror the choice.
     */
    private void selectTrack(boolean start) {
        ivStart.setEnabled(start);
        ivEnd.setEnabled(!start);
        ivStart.setSelected(start);
        ivEnd.setSelected(!start);
        btnStart.setSelected(start);
        btnEnd.setSelected(!start);
        if (start) {
            ivEnd.setAlpha(0.8f);
            ivStart.setAlpha(1f);
        } else {
            ivStart.setAlpha(0.8f);
            ivEnd.setAlpha(1f);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        ivStart.setOnTouchListener(new DragTouchListener());
        ivEnd.setOnTouchListener(new DragTouchListener());

        ivEnd.setImageBitmap(thumbBitmap);
        ivStart.setImageBitmap(thumbBitmap);

        if (moveParam != null && moveParam.getMoveStartRectF() != null) {
            setRectLayout(ivStart, moveParam.getMoveStartRectF());
        } else {
            copyLayoutParams(ivStart, (ViewGroup.MarginLayoutParams) defaultLayoutParams);
        }
        if (moveParam != null && moveParam.getMoveEndRectF() != null) {
            setRectLayout(ivEnd, moveParam.getMoveEndRectF());
        } else {
            copyLayoutParams(ivEnd, (ViewGroup.MarginLayoutParams) defaultLayoutParams);
        }

        ivBg.setImageBitmap(backgroundBitmap);

        // Only width and height come from previewLayoutParams; the preview frame keeps the margins
        // from its layout.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) flPreview.getLayoutParams();
        layoutParams.width = previewLayoutParams.width;
        layoutParams.height = previewLayoutParams.height;
        flPreview.setLayoutParams(layoutParams);

        dashLineView.reset();
        selectTrack(true);
    }

    /**
     * show runs before the fields are assigned; this works because the overridden show only
     * commits the transaction, so onCreateView runs later, after these assignments.
     */
    public void showWithParams(FragmentManager fragmentManager, MoveParam moveParam, String classTag,
                               Bitmap thumbBitmap, Bitmap backgroundBitmap, ViewGroup.LayoutParams defaultLayoutParams,
                               ViewGroup.LayoutParams previewLayoutParams, OnMoveConfirmListener confirmListener) {
        super.show(fragmentManager, classTag);
        this.moveParam = moveParam;
        this.thumbBitmap = thumbBitmap;
        this.backgroundBitmap = backgroundBitmap;
        this.defaultLayoutParams = defaultLayoutParams;
        this.previewLayoutParams = previewLayoutParams;
        this.confirmListener = confirmListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog window is made full screen, bottom-aligned, unpadded and with a transparent
        // background before the content is inflated.
        if (getDialog()!= null){
            getDialog().setCancelable(true);
            Window window = getDialog().getWindow();

            if (window != null){
                window.getDecorView().setPadding(0,0,0,0);
                WindowManager.LayoutParams lp = window.getAttributes();

                if (lp != null){
                    lp.width=WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height=WindowManager.LayoutParams.MATCH_PARENT;
                    lp.gravity = Gravity.BOTTOM;
                    window.setAttributes(lp);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        }

        View mRootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        if (previewLayoutParams == null) {
            // Recreated without the values from showWithParams, so there is nothing to show.
            dismissAllowingStateLoss();
        } else {
            initView();
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in onCreateView, which runs before any onDestroyView.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_track_start, R.id.btn_track_end, R.id.tv_track_cancel, R.id.tv_track_confirm,
            R.id.tv_track_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_track_start:
                selectTrack(true);
                break;
            case R.id.btn_track_end:
                selectTrack(false);
                break;
            case R.id.tv_track_clear:
                // On confirmation the movement is switched off and both rects cleared, then
                // initView lays the frames out from defaults; with no moveParam, cleared stays
                // false.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle("确定要清除移动效果吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (moveParam != null) {
                            moveParam.setOpenMoveAni(false);
                            moveParam.setMoveEndRectF(null);
                            moveParam.setMoveStartRectF(null);
                            cleared = true;
                        }
                        initView();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.tv_track_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_track_confirm:
                if (cleared){
                    dismissAllowingStateLoss();
                    return;
                }

                if (moveParam != null) {
                    moveParam.setOpenMoveAni(true);
                    // Bounds come from the frames' current left, top, right and bottom inside
                    // their parent, the same rects setRectLayout turns back into size and margins
                    // when the dialog opens again.
                    moveParam.setMoveStartRectF(new RectF(ivStart.getLeft(),
                            ivStart.getTop(), ivStart.getRight(), ivStart.getBottom()));
                    moveParam.setMoveEndRectF(new RectF(ivEnd.getLeft(),
                            ivEnd.getTop(), ivEnd.getRight(), ivEnd.getBottom()));
                }
                if (confirmListener != null) {
                    confirmListener.onConfirmed();
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Used by showWithParams; commitAllowingStateLoss lets the dialog be added even after the
     * host's state is saved.
     */
    @Override
    public void show(FragmentManager manager, String s) {
        try {
            // Resets DialogFragment's private mDismissed and mShownByMe flags through reflection
            // before adding itself under tag s via manager. Any exception, including
            // a missing field, is only printed and not rethrown.
            Field dismissed =DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shownByMe =DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, false);

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, s);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflated by onCreateView.
     */
    public int getLayoutId(){
        return R.layout.fragment_edit_track;
    }

    /**
     * Called after moveParam has been filled and just before the dialog dismisses itself.
     */
    public interface OnMoveConfirmListener {
        void onConfirmed();
    }
}
