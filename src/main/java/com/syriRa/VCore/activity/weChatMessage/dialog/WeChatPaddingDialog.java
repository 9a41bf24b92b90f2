/*
 * Dialog with four seek bars that adjust a chat message's box spacing, content display area,
 * avatar corner radius and avatar frame margin. Starting values come from the message's padding
 * bean, and each change goes to a PaddingCallback. A label beside each bar mirrors its value.
 * setCallbackAndMessage must be called before the view is created, because onViewCreated and
 * onDismiss use both objects without null checks.
 */
package com.syriRa.VCore.activity.weChatMessage.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageBean;
import com.syrira.common.utils.util.DensityUtils;

/**
 * DESC: 微信内边距设置
 */
public class WeChatPaddingDialog extends BaseDialogFragment {

    @BindView(R.id.tv_chat_box_spacing)
    AppCompatTextView mTvChatBoxSpacing;
    @BindView(R.id.sb_chat_box_spacing)
    SeekBar mSbChatBoxSpacing;
    @BindView(R.id.tv_content_display_area)
    AppCompatTextView mTvContentDisplayArea;
    @BindView(R.id.sb_content_display_area)
    SeekBar mSbContentDisplayArea;
    @BindView(R.id.tv_avatar_rounded_corners)
    AppCompatTextView mTvAvatarRoundedCorners;
    @BindView(R.id.sb_avatar_rounded_corners)
    SeekBar mSbAvatarRoundedCorners;
    @BindView(R.id.tv_avatar_frame_margin)
    AppCompatTextView mTvAvatarFrameMargin;
    @BindView(R.id.sb_avatar_frame_margin)
    SeekBar mSbAvatarFrameMargin;
    private PaddingCallback callback;
    /**
     * Supplies the starting progress values and the maximum height used to turn content area
     * progress into a height.
     */
    private WeChatMessageBean message;
    private Unbinder unbinder;

    @OnClick(R.id.ic_dlg_close_click)
    public void onClick() {
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_we_chat_padding;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here fills the seek bar and label fields before onViewCreated reads them.
        unbinder = ButterKnife.bind(this, view);
        // The dialog window is limited to 200 dp in height. The change is skipped when there is no
        // window or no attributes.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.height = DensityUtils.dp2px(200.0F);
                window.setAttributes(attributes);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views. A second unbind on the same binding throws, so this relies on
        // one bind per created view.
        unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        callback.onDismissed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSbChatBoxSpacing.setProgress(message.getPaddingBean().getTopBottomProgress());
        mSbContentDisplayArea.setProgress(message.getPaddingBean().getContentDisplayProgress());
        // The max is set before the progress because SeekBar clamps progress to the current max.
        // For example, a saved radius of 120 set against a max of 100 would stay at 100.
        mSbAvatarRoundedCorners.setMax(callback.getMaxRadius());
        mSbAvatarRoundedCorners.setProgress(message.getPaddingBean().getRadiusProgress());
        mSbAvatarFrameMargin.setProgress(message.getPaddingBean().getLeftRightProgress());

        mTvChatBoxSpacing.setText(String.valueOf(message.getPaddingBean().getTopBottomProgress()));
        // The label shows progress plus 25, the same value the content area listener displays.
        mTvContentDisplayArea.setText(String.valueOf(message.getPaddingBean().getContentDisplayProgress() + 25));
        mTvAvatarRoundedCorners.setText(String.valueOf(message.getPaddingBean().getRadiusProgress()));
        mTvAvatarFrameMargin.setText(String.valueOf(message.getPaddingBean().getLeftRightProgress()));

        // Listeners are attached only after the starting progress is set, so the setProgress calls
        // above fire no callback.
        mSbChatBoxSpacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                callback.onChatBoxSpacingChanged(progress, progress);
                mTvChatBoxSpacing.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSbContentDisplayArea.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //实际的值

                int realProgress = 25 + progress;

                // With getMaxHeight() 1000, half is 500 and max is 25000. Progress 0 gives
                // 25000/25 - 500 = 500, and progress 25 gives 25000/50 - 500 = 0. The height falls
                // as progress rises and goes below zero once realProgress passes 50. Odd heights
                // lose a pixel when halved.
                int max = message.getMaxHeight() / 2 * 50;
                //progress最小为0，因此除数加25，转换为设置的范围为25+
                int contentAreaHeight = max / realProgress;
                //减去最大高度的一半
                contentAreaHeight = contentAreaHeight - message.getMaxHeight() / 2;
                callback.onContentAreaChanged(contentAreaHeight, progress);
                mTvContentDisplayArea.setText(String.valueOf(realProgress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        mSbAvatarRoundedCorners.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag; the callback is sent from onStopTrackingTouch.
                mTvAvatarRoundedCorners.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The radius goes out once, when the touch ends, so progress changes made without
                // a touch drag are never reported.
                callback.onRoundedCornersChanged(seekBar.getProgress(), seekBar.getProgress());
            }
        });

        mSbAvatarFrameMargin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                callback.onFrameMarginChanged(progress, progress);
                mTvAvatarFrameMargin.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Must be called before the dialog's view is created, since onViewCreated reads both values.
     */
    public void setCallbackAndMessage(PaddingCallback callback, WeChatMessageBean message) {
        this.callback = callback;
        this.message = message;
    }

    /**
     * Each change method gets a value and the raw seek bar progress. The two are equal in every
     * method except onContentAreaChanged, whose value is the derived height.
     */
    public interface PaddingCallback {

        /**
         * 返回一个最大的圆角
         */
        int getMaxRadius();

        /**
         * 行之间的距离
         */
        void onChatBoxSpacingChanged(int realVal, int progress);

        /**
         * 显示区域发生了变化
         */
        void onContentAreaChanged(int realContentAreaHeight, int progress);

        /**
         * 圆角的改变事件
         */
        void onRoundedCornersChanged(int realRadis, int progress);

        /**
         * 边框发生了改变
         */
        void onFrameMarginChanged(int realLeftRightOffset, int progress);

        /**
         * 当dialog dismiss
         */
        void onDismissed();
    }
}
