/*
 * Runs an editor that turns the shot images of the current AV project into an emoji video. Each
 * shot after the first becomes one EmojiVideoItem holding its text stickers, one GIF or
 * still-image sticker, a background matrix and a start time. Only the selected item is live,
 * inside two TextStickerView panels. saveItemState copies the panels back into the item and
 * selectItem rebuilds them, so every switch saves first and selects second. exportVideo sends the
 * background, each item's sticker and a snapshot of its text, each timed between its start and the
 * next item's start, plus the theme music to a 1080x1920 DrawPadAllExecute2, then opens the
 * publish screen. EventBus events change the background, insert or delete items, and sync text
 * edited elsewhere back into the items.
 */
package com.syriRa.VCore.activity.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.model.AV;
import com.android.anima.model.ShotImageTextStyle;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.emoji_video.EmojiVideoItem;
import com.syriRa.VCore.activity.edit.music_effect.SelectBackgroundDlg;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.search_emoji.SearchEmojiActivity;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.quick_txt.SpeedTxtEditActivity;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.EmojiItem;
import com.syriRa.VCore.entity.GiphyImgResult;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syriRa.VCore.tools.ViewImageSaver;
import com.syriRa.VCore.view.textScene.BitmapController;
import com.syriRa.VCore.view.textScene.CustomPaintView;
import com.syriRa.VCore.view.textScene.GifBitmapController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.AssetUtils2;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.box.LSOBitmapAsset;
import com.lansosdk.box.Layer;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lansosdk.videoeditor.LanSongUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 表情视频编辑界面
 */
public class EmojiVideoActivity extends BaseActivity {

    /**
     * Hidden by initView when the update config reports GIPHY as disabled ("0"); otherwise opens
     * the search screen with request code 2.
     */
    @BindView(R.id.iv_search_emoji)
    ImageView ivSearchEmoji;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.fl_main_view)
    FrameLayout flMainView;
    /**
     * Shows the background picture; its zoom and pan (the PhotoView supplementary matrix) is
     * captured into displayMatrix and re-applied later, and exportVideo crops the source file to
     * its visible rectangle.
     */
    @BindView(R.id.main_image)
    PhotoView mainImage;
    /**
     * Holds the text controllers of the selected item only; exportVideo also borrows it to render
     * each item's text into a bitmap and then restores the selected item.
     */
    @BindView(R.id.text_sticker_start_panel)
    TextStickerView textStickerPanel;
    /**
     * Holds the GIF or image sticker of the selected item; addGifController with isFirstAdd clears
     * it first, so in practice it carries one sticker at a time.
     */
    @BindView(R.id.gif_sticker_panel)
    TextStickerView gifStickerPanel;
    @BindView(R.id.custom_paint_view)
    CustomPaintView customPaintView;
    @BindView(R.id.rl_menu_top)
    RelativeLayout rlMenuTop;
    @BindView(R.id.selecet_recylerview)
    RecyclerView selecetRecylerview;
    /**
     * Apply-to-all panel, toggled by iv_apply_all and hidden again after "change position" or
     * before "change all emoji" opens the picker.
     */
    @BindView(R.id.rl_apply_all)
    RelativeLayout rlApplyAll;

    /**
     * Item i corresponds to shot image i + 1 and to text style i + 1 of the AV, because the first
     * shot image gets no item; export treats list order as time order, ending each item where the
     * next begins.
     */
    private LinkedList<EmojiVideoItem> items;//记录用户设置的每一张图片上的文字，每个gif动画的位置和旋转角度等信息。
    /**
     * Must stay a valid index into items; the insert and delete events shift it so it keeps
     * pointing at the same or a neighbouring item.
     */
    private int currentIndex = 0; //当前查看的图片。
    /**
     * Stays 1 until createEmojiItem sets it to the display's scaledDensity; new text stickers from
     * "add text" and event 324 reuse that value.
     */
    private float textScale = 1f;
    /**
     * Code sent to PhotoTextActivity: "1" centre, "2" left, "3" right, the same mapping
     * parseTextAlign reads back.
     */
    private String textAlignCode;
    /**
     * Cached background file set by event 306; when no file exists at this path, export paints a
     * white background instead.
     */
    private String picPath;

    /**
     * Size of the on-screen 9:16 editing canvas, set by computeCanvasSize; all sticker positions
     * are stored in these pixels and multiplied by 1080 / canvasWidth at export.
     */
    private int canvasWidth, canvasHeight;//画布的宽和高。

    /**
     * Created fresh by each exportVideo call and released in both its completion and error
     * callbacks.
     */
    DrawPadAllExecute2 drawPad;

    /************************************** 预览 ********************************************/
    private boolean isPreview = false;  //是否是预览。
    /**
     * Captured before clicks and export, and re-applied in onResume and publishVideo, so leaving
     * for another screen does not lose the background's zoom and pan.
     */
    Matrix displayMatrix; //实际显示在页面上的Matrix.

    /**
     * 选择图片预览。
     */
    private final RecyclerView.Adapter<EmojiViewHolder> previewAdapter = new RecyclerView.Adapter<EmojiViewHolder>() {
        // Inflates one thumbnail cell per item for the horizontal selector.
        @NonNull
        @Override
        public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_emoji_video_prev_item, parent, false);
            return new EmojiViewHolder(view);
        }

        // The border marks only the item at currentIndex; the title shows the trimmed first text
        // of the item when it has one.
        @Override
        public void onBindViewHolder(@NonNull EmojiViewHolder holder, final int position) {
            if (position == currentIndex)
                holder.borderView.setVisibility(View.VISIBLE);
            else
                holder.borderView.setVisibility(View.GONE);
            if (items.get(position).textInfos.size() > 0 && !TextUtils.isEmpty(items.get(position).textInfos.get(0).getText())) {
                holder.titleText.setText(items.get(position).textInfos.get(0).getText().trim());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected item does nothing; otherwise the live panels are saved
                    // into the old item before selectItem clears and rebuilds them, or the old
                    // item's edits would be lost.
                    if (position == currentIndex) return;

                    saveItemState(currentIndex);
                    currentIndex = position;
                    // Rebinding every cell moves the border to the newly selected thumbnail.
                    previewAdapter.notifyDataSetChanged();
                    selectItem(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 while items is still unset.
            return items == null ? 0 : items.size();
        }
    };

    /**
     * Caches the title text and selection border of one thumbnail cell.
     */
    private class EmojiViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final View borderView;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_text);
            borderView = itemView.findViewById(R.id.border);
        }
    }

    /************************************** 进度弹窗 Handler ********************************************/
    private CompoundProgressDialog progressDialog9 = null;
    /**
     * Message 16 creates and shows a new progress dialog whose cancel button appears only in
     * preview mode, 17 passes arg1 to it as progress, and 18 dismisses it if showing; initView
     * also uses this handler for its delayed first selection.
     */
    protected WeakActivityHandler progressHandler = new WeakActivityHandler(this) {
        @Override
        public void dispatchMessage2(Message msg) {
            super.dispatchMessage2(msg);
            switch (msg.what) {
                case 16:
                    progressDialog9 = new CompoundProgressDialog(EmojiVideoActivity.this);
                    progressDialog9.setShowCancel(isPreview);
                    progressDialog9.show();
                    break;
                case 17:
                    if (progressDialog9 != null) {
                        progressDialog9.updateProgress(msg.arg1);
                    }
                    break;
                case 18:
                    if (progressDialog9 != null && progressDialog9.isShowing()) {
                        progressDialog9.dismiss();
                    }
                    break;
            }
        }
    };

    //根据GIF图片路径，创建GifController，设置给TextStickerView。
    private void addGifController(TextControllerInfo gifInfo, boolean isFirstAdd, boolean resetScale) {
        // Rebuilds the GIF panel from one info; with resetScale the longer side is fitted to 80%
        // of the canvas width, e.g. canvasWidth 540 and a 200x300 GIF give 0.8 * 540 / 300 = 1.44,
        // otherwise the stored scale is kept.
        if (isFirstAdd) {
            gifStickerPanel.clear();
        }
        // The controller is built from mainImage's current width, so this needs the view laid out
        // to size the sticker properly.
        GifBitmapController gifBitmapController = new GifBitmapController(this, mainImage.getWidth(), gifInfo.getBitmapPath(), gifInfo.isFullScreenType());
        gifBitmapController.setLayoutPos(gifInfo.getLayoutX(), gifInfo.getLayoutY());
        if (resetScale) {
            int imgWidth = gifBitmapController.picRealWidth;
            int imgHeight = gifBitmapController.picRealHeight;
            if (imgHeight > imgWidth) {  //如果高度大于宽度，根据高度缩放。
                gifBitmapController.setScale(0.8f * canvasWidth / (float) imgHeight);
            } else {  //根据宽度缩放。
                gifBitmapController.setScale(0.8f * canvasWidth / (float) imgWidth);
            }
        } else {
            gifBitmapController.setScale(gifInfo.getScale());
        }

        gifBitmapController.setRotate(gifInfo.getRotateAngle());
        gifStickerPanel.addTextController(gifBitmapController);
        gifStickerPanel.invalidate();
    }

    //根据信息，创建文字、图片或GIF控制类，设置给TextStickerView。
    private void addTextController(TextControllerInfo mTextControllerInfo) {
        // Chooses text, bitmap or GIF controller from the info's kind and places it on the text
        // panel; it does not redraw, so addTextControllers invalidates once after adding a list.
        TextBaseController mTextBaseController = null;

        if (mTextControllerInfo.isTextController()) {
            mTextBaseController = new TextController(this, mainImage.getWidth(), mTextControllerInfo.getText(), mTextControllerInfo.getTextStyle(), mTextControllerInfo.getScreenSize(), mTextControllerInfo.getTextAlign());
        } else if (mTextControllerInfo.isBitmapController()) {
            mTextBaseController = new BitmapController(this, mainImage.getWidth(), mTextControllerInfo.getBitmapPath(), mTextControllerInfo.isFullScreenType());
        } else if (mTextControllerInfo.isGifController()) {
            mTextBaseController = new GifBitmapController(this, mainImage.getWidth(), mTextControllerInfo.getBitmapPath(), mTextControllerInfo.isFullScreenType());
        }

        // Position, scale and rotation are copied from the info as stored, in canvas pixels.
        mTextBaseController.setLayoutPos(mTextControllerInfo.getLayoutX(), mTextControllerInfo.getLayoutY());
        mTextBaseController.setScale(mTextControllerInfo.getScale());
        mTextBaseController.setRotate(mTextControllerInfo.getRotateAngle());
        textStickerPanel.addTextController(mTextBaseController);
    }

    //根据列表，创建控制类，设置给TextStickerView。
    private void addTextControllers(List<TextControllerInfo> list) {
        // Adds every info in order, then redraws the panel once.
        for (TextControllerInfo controllerInfo : list) {
            addTextController(controllerInfo);
        }
        textStickerPanel.invalidate();
    }

    //选中第index个表情。
    private void selectItem(int index) {
        // Rebuilds both panels from the stored item without saving anything, so callers must run
        // saveItemState for the previously shown item first.
        EmojiVideoItem item = items.get(index);
        //清空
        textStickerPanel.clear();
        //纯文字，添加文字控制类。
        addTextControllers(item.textInfos);
        //设置GIF动画。
        if (items.get(index).gifInfo != null && !TextUtils.isEmpty(items.get(index).gifInfo.getBitmapPath())) {
            // isFirstAdd clears the GIF panel of the previous item; resetScale false keeps the
            // size the user set.
            addGifController(items.get(index).gifInfo, true, false);
        }
        // Dropping focus on both panels leaves no sticker showing selection handles after a
        // switch.
        textStickerPanel.clearAllFocus();
        gifStickerPanel.clearAllFocus();
    }

    //采用默认位置，默认大小。
    private TextControllerInfo createGifInfo(String bitmapPath) {
        // Builds a GIF info with the same kind argument and default placement as createEmojiItem:
        // horizontally centred, 60% down the canvas.
        TextControllerInfo gifInfo = new TextControllerInfo(2);
        gifInfo.setBitmapPath(bitmapPath);
        gifInfo.setIsFullScreenType(true);
        gifInfo.setLayoutX(canvasWidth / 2);
        gifInfo.setLayoutY((int) (canvasHeight * 0.6));

        // Only the width of the decoded movie is read; the scale fits it to 80% of the canvas
        // width, e.g. 270 px wide on a 540 px canvas gives 1.6.
        Movie movie = Movie.decodeFile(bitmapPath);
        int picWidth = movie.width();
        float scale = 0.8f * canvasWidth / (float) picWidth;
        gifInfo.setScale(scale);
        return gifInfo;
    }

    //导出效果视频
    private void exportVideo() {
        // Stores the background matrix so publishVideo can restore it after the export finishes.
        captureDisplayMatrix();
        AV av = AVFileEditor.getInstance().getAv();
        // Total AV length in seconds, converted to microseconds for the SDK, e.g. 12.5 s becomes
        // 12,500,000 us.
        float duration = av.getTotalTimeS();
        long durationUs = (long) (duration * 1000000.0f);
        final float outputWidth = 1080;
        final float outputHeight = 1920;
        // Factor from canvas pixels to output pixels, e.g. a 540 px wide canvas gives 1080 / 540 =
        // 2.
        float scaleFactor = outputWidth / (float) canvasWidth;

        try {
            // If the pad cannot be created, the loading dialog is released, the message is shown
            // as a toast and nothing is exported.
            drawPad = new DrawPadAllExecute2(getApplicationContext(), (int) outputWidth, (int) outputHeight, durationUs);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialogManager.getInstance().release();
            LogUtils.e(e.getMessage());
            ToastUtils2.showShort(e.getMessage());
            return;
        }
        // Output is encoded at 30 frames per second.
        drawPad.setFrameRate(30);

        int outputPixels = 1920 * 1080;
        // Bitrate is the configured per-pixel value times 1920 * 1080 pixels, raised to the SDK's
        // suggested rate for 2073600 pixels, the same frame size, when that is higher; a
        // non-numeric config value makes Integer.parseInt throw here.
        int encodeBitrate = Integer.parseInt(UpdateManager.getUpdateInfo().getVideoBitRate2()) * outputPixels;
        drawPad.setEncodeBitrate(Math.max(encodeBitrate, LanSongUtil.getSuggestBitRate(2073600)));

        drawPad.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
            @Override
            public void onLanSongSDKProgress(long pts, int percent) {
                // The SDK reports 0 to 100; the loading dialog takes a 0 to 1 fraction.
                LoadingDialogManager.getInstance().updateProgress(percent / 100.0f);
            }
        });

        drawPad.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {

            @Override
            public void onLanSongSDKCompleted(String outputFile) {
                // On success the pad is released and its listeners cleared before the loading
                // dialog closes and the output file goes to publishing.
                drawPad.release();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                LoadingDialogManager.getInstance().release();
                publishVideo(outputFile);
            }
        });

        drawPad.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int errorType) {
                // On failure the pad is released and unhooked, the loading dialog is reset rather
                // than released, a bug report dialog opens and an analytics event is sent.
                drawPad.release();
                drawPad.setOnLanSongSDKProgressListener(null);
                drawPad.setOnLanSongSDKErrorListener(null);
                drawPad.setOnLanSongSDKCompletedListener(null);
                LoadingDialogManager.getInstance().reset();
                new BugCollector(EmojiVideoActivity.this, "表情视频").showDialog();
                MobclickAgent.onEvent(getApplicationContext(), "ffmpeg_comp_Erorr");
            }
        });

        //===================================以下为添加Layer ========================================

        //======= 背景图片或者背景颜色 =========
        if (FileUtils2.isFileExists(picPath)) {
            // Crops the background file to the rectangle mainImage actually shows, so the video
            // background matches the on-screen zoom and pan, then saves it as a PNG in the cache.
            ViewBoundsHelper viewHelper = new ViewBoundsHelper();
            Rect rect = viewHelper.getDisplayRect(mainImage);
            String inputPicPath = DirectoryManager.getFileCachePathFor(".png");
            // The cropped bitmap is written to inputPicPath, which the bitmap asset then loads.
            ImageUtils.save(BitmapUtils.cropBitmapFromFile(picPath, rect), inputPicPath, Bitmap.CompressFormat.PNG, true);
            try {
                LSOBitmapAsset bitmapAsset = new LSOBitmapAsset(inputPicPath);
                Layer picLayer = drawPad.addBitmapLayer(bitmapAsset);
                if (picLayer != null) {
                    // The background layer is stretched to the whole 1080x1920 frame.
                    picLayer.setScaledValue(outputWidth, outputHeight);
                }
            } catch (Exception e) {
                LogUtils.e("表情视频=》" + e.getMessage());
                e.printStackTrace();
            }
        } else {
            drawPad.setBackgroundColor(Color.WHITE);
        }

        //====== 添加 GIF 图片 ==============
        for (int i = 0; i < items.size(); i++) {

            // Each item is visible from its own start time to the next item's start; the last one
            // runs to the end, e.g. starts 2.0 and 5.5 in a 9 s video give 2.0 to 5.5 and 5.5 to
            // 9.0.
            TextControllerInfo gifInfo = items.get(i).gifInfo;
            final float startTimeS = items.get(i).beginTimeS;
            // Nothing from the items covers the time before the first item's start.
            float endTimeS = (i == items.size() - 1) ? duration : items.get(i + 1).beginTimeS;
            final long startTimeUs = (long) (startTimeS * 1000000.0f);
            final long endTimeUs = (long) (endTimeS * 1000000.0f);

            // Items without a sticker, or whose sticker file is missing, add no image layer but
            // can still add text.
            if (gifInfo != null && FileUtils2.isFileExists(gifInfo.getBitmapPath())) {
                PicLayoutInfo picLayoutInfo = new PicLayoutInfo(gifInfo.getBitmapPath());
                picLayoutInfo.setTransparency(0);

                float scale = gifInfo.getScale();
                int picWidth = gifInfo.getPicRealWidth();
                int picHeight = gifInfo.getPicRealHeight();

                // The layer is positioned by the sticker centre, converted from canvas to output
                // pixels.
                int centerX = (int) (gifInfo.getLayoutX() * scaleFactor);
                int centerY = (int) (gifInfo.getLayoutY() * scaleFactor);
                // Layer size is the stored real size times the user scale times scaleFactor, e.g.
                // 200 px, scale 2.16 and factor 2 give 864 px.
                int layoutWidth = (int) (picWidth * scale * scaleFactor);
                int layoutHeight = (int) (picHeight * scale * scaleFactor);

                // Animated GIFs go to a GIF layer; other images go to a bitmap layer with the same
                // timing, position and size.
                if (BitmapUtils.isGifType(gifInfo.getBitmapPath())) {
                    //如果是GIF图片
                    Layer gifLayer = drawPad.addGifLayer(gifInfo.getBitmapPath(), startTimeUs, endTimeUs);
                    // A null layer is skipped, so that sticker is simply absent from the output.
                    if (gifLayer != null) {
                        gifLayer.setPosition(centerX, centerY);
                        gifLayer.setScaledValue(layoutWidth, layoutHeight);
                    }
                } else {
                    try {
                        LSOBitmapAsset bitmapAsset = new LSOBitmapAsset(gifInfo.getBitmapPath());
                        Layer picLayer = drawPad.addBitmapLayer(bitmapAsset, startTimeUs, endTimeUs);
                        if (picLayer != null) {
                            picLayer.setPosition(centerX, centerY);
                            picLayer.setScaledValue(layoutWidth, layoutHeight);
                        }
                    } catch (Exception e) {
                        LogUtils.e("表情视频=》" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            //导出纯文字Layer.
            final ArrayList<TextControllerInfo> itemTexts = items.get(i).textInfos;
            // Items with no text add no text layer.
            if (itemTexts != null && itemTexts.size() > 0) {
                // One snapshot file per item index, so the files of different items do not
                // overwrite each other within one export.
                String subtitlePath = DirectoryManager.getInstance().getVideoEditDir() + "video_subtitle" + i + ".bmp";
                ViewImageSaver viewImageSaver = new ViewImageSaver(subtitlePath);
                // The live text panel is reused as a renderer: filled with this item's texts and
                // stripped of focus, then saved as an image.
                textStickerPanel.clear();
                addTextControllers(itemTexts);
                textStickerPanel.clearAllFocus();
                // The snapshot covers the whole panel, which is why the text layer below is
                // stretched to the full output frame instead of being positioned.
                viewImageSaver.saveViewAsImage(textStickerPanel);
                try {
                    LSOBitmapAsset asset = new LSOBitmapAsset(subtitlePath);
                    // The text image shares the item's time window with its sticker.
                    Layer textLayer = drawPad.addBitmapLayer(asset, startTimeUs, endTimeUs);
                    if (textLayer != null) {
                        textLayer.setScaledValue(outputWidth, outputHeight);
                    }
                } catch (Exception e) {
                    LogUtils.e("表情视频=》" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        //恢复。
        textStickerPanel.clear();
        // Restores the selected item's texts, which saveItemState stored just before export was
        // called.
        addTextControllers(items.get(currentIndex).textInfos);
        textStickerPanel.clearAllFocus();

        //======= 配乐 ============
        String musciPath = AVFileEditor.getInstance().getAv().getTheme().getMusicFilePath();
        // The soundtrack is the music file of the AV's theme.
        drawPad.addAudioLayer(musciPath);
        // Export runs inside the SDK; the listeners above handle progress, completion and failure.
        drawPad.start();

        // The loading dialog shown here is updated by the progress listener and closed by
        // completion or error.
        LoadingDialogManager.getInstance().show(this);
    }

    private void editTextController(String text, ShotImageTextStyle textStyle, Paint.Align textAlign) {
        // Applies the text, style and alignment returned from PhotoTextActivity through the text
        // panel, then redraws it.
        textStickerPanel.editTextController(text, textStyle, textAlign);
        textStickerPanel.invalidate();
    }

    /**
     * 创建一个表情项目。
     *
     * @param text      设置图片上的文字。
     * @param beginTime 设置选中该图片的起始时间。
     */
    private EmojiVideoItem createEmojiItem(String text, float beginTime) {
        // Builds one item: one text sticker in grey, size 60, left aligned, at the horizontal
        // centre and 24% down, plus the default GIF at the centre and 60% down, e.g. on a 540x960
        // canvas at (270, 230) and (270, 576).
        EmojiVideoItem item = new EmojiVideoItem();

        //文字列表。
        ArrayList<TextControllerInfo> textInfos = new ArrayList<>();

        //设置文字样式。
        ShotImageTextStyle textStyle = new ShotImageTextStyle();
        textStyle.setSize(60);
        textStyle.setColor("#727070");
        TextControllerInfo textInfo = new TextControllerInfo(0);

        textInfo.setIsFullScreenType(true);
        textInfo.setRotateAngle(0f);
        //字体默认缩放。
        textScale = getResources().getDisplayMetrics().scaledDensity;
        // Text scale is the display's scaledDensity, also kept in textScale for later text
        // stickers.
        textInfo.setScale(textScale);
        textInfo.setScreenSize(9);
        textInfo.setText(text);
        // Positions depend on canvasWidth and canvasHeight, so computeCanvasSize must run before
        // items are created.
        textInfo.setLayoutX(canvasWidth / 2);
        textInfo.setLayoutY((int) (canvasHeight * 0.24));
        textInfo.setTextAlign(Paint.Align.LEFT);
        textInfo.setTextStyle(textStyle);
        textInfos.add(textInfo);
        item.textInfos = textInfos;

        //设置gif图片。采用默认位置，默认大小。
        String gifPath = DirectoryManager.getInstance().getEmojiDir() + "/default_emoji.gif";
        // The bundled default GIF is copied out of the assets only if it is not already in the
        // emoji directory.
        if (!new File(gifPath).exists()) {
            AssetUtils2.copyFileFromAssets("default_emoji.gif", gifPath);
        }
        // Kind 2 marks GIF infos, as isGifController checks in saveItemState; kind 0 above is the
        // text kind.
        TextControllerInfo gifInfo = new TextControllerInfo(2);
        gifInfo.setBitmapPath(gifPath);
        gifInfo.setIsFullScreenType(true);
        gifInfo.setLayoutX(canvasWidth / 2);
        gifInfo.setLayoutY((int) (canvasHeight * 0.6));

        // Unlike createGifInfo, the real width and height are stored here, which export reads to
        // size the layer.
        Movie movie = Movie.decodeFile(gifPath);
        int picRealWidth = movie.width();
        int picRealHeight = movie.height();
        // Width is fitted to 80% of the canvas width, e.g. a 240 px wide GIF on a 540 px canvas
        // gives scale 1.8.
        float scale = 0.8f * canvasWidth / (float) picRealWidth;
        gifInfo.setRealWidth(picRealWidth);
        gifInfo.setRealHeight(picRealHeight);
        gifInfo.setScale(scale);
        item.gifInfo = gifInfo;

        // An empty background makes saveItemState skip storing the background matrix for this
        // item.
        item.backgroundImg = "";
        item.beginTimeS = beginTime;
        return item;
    }

    private Paint.Align parseTextAlign(String textAlign) {
        // Unknown codes keep the LEFT default.
        Paint.Align align = Paint.Align.LEFT;
        // Inverse of the mapping used when opening PhotoTextActivity from a double click.
        switch (textAlign) {
            case "2":
                align = Paint.Align.LEFT;
                break;
            case "3":
                align = Paint.Align.RIGHT;
                break;
            case "1":
                align = Paint.Align.CENTER;
                break;
        }
        return align;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data leaves everything unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            //用户取消了操作。
            return;
        }
        // Read before the switch because request codes 2 and 4 both decide whether to replace the
        // existing sticker or create a new one.
        ArrayList<TextControllerInfo> gifInfos = gifStickerPanel.getTextControllerInfos();
        GiphyImgResult.DataBean resultItem;
        EmojiItem emojiItem;
        TextControllerInfo gifInfo;
        switch (requestCode) {
            // Result of a double click on a text sticker; the panel edits the sticker the user
            // opened.
            case 1: //编辑文字。
                String text = data.getStringExtra("intent_extra_key_text");
                ShotImageTextStyle textStyle = (ShotImageTextStyle) data.getSerializableExtra("intent_extra_key_text_style");
                String align = data.getStringExtra("intent_extra_key_text_align");
                Paint.Align textAlign = parseTextAlign(align);
                editTextController(text, textStyle, textAlign);
                break;
            case 2: //搜索表情
                //选择了 Giphy GIF 动画。
                resultItem = (GiphyImgResult.DataBean) data.getSerializableExtra("gif_item");
                // When a sticker is shown, its path is replaced both in the stored item and in the
                // panel's info, then the panel is rebuilt with the scale fitted again to the new
                // image.
                if (gifInfos.size() > 0) {
                    items.get(currentIndex).gifInfo.setBitmapPath(resultItem.getImage_local());
                    gifInfo = gifInfos.get(0);
                    gifInfo.setBitmapPath(resultItem.getImage_local());
                    addGifController(gifInfo, true, true);
                } else {
                    //没有GifInfo 添加新的。
                    gifInfo = createGifInfo(resultItem.getImage_local());
                    // The new info is stored on the item at once, so it survives a later switch
                    // even before saveItemState runs.
                    items.get(currentIndex).gifInfo = gifInfo;
                    addGifController(gifInfo, true, true);
                }
                break;
            case 3: //新增文字
                text = data.getStringExtra("intent_extra_key_text");
                textStyle = (ShotImageTextStyle) data.getSerializableExtra("intent_extra_key_text_style");
                align = data.getStringExtra("intent_extra_key_text_align");
                textAlign = parseTextAlign(align);

                // New text is centred on the canvas with the shared textScale; it reaches the item
                // only when saveItemState next copies the panel.
                TextControllerInfo textInfo = new TextControllerInfo(0);
                textInfo.setTextStyle(textStyle);
                textInfo.setScale(textScale);
                textInfo.setScreenSize(9);
                textInfo.setText(text);
                textInfo.setTextAlign(textAlign);
                textInfo.setLayoutY(canvasHeight / 2);
                textInfo.setLayoutX(canvasWidth / 2);
                addTextController(textInfo);
                break;
            case 4:  //选择了GIF文件。
                emojiItem = (EmojiItem) data.getSerializableExtra("gif_item");
                // Same flow as the search result, but the picked item carries its local path in an
                // EmojiItem.
                if (gifInfos.size() > 0) {
                    items.get(currentIndex).gifInfo.setBitmapPath(emojiItem.getImage_local());
                    gifInfo = gifInfos.get(0);
                    gifInfo.setBitmapPath(emojiItem.getImage_local());
                    addGifController(gifInfo, true, true);
                } else {
                    //没有GifInfo 添加新的。
                    gifInfo = createGifInfo(emojiItem.getImage_local());
                    items.get(currentIndex).gifInfo = gifInfo;
                    addGifController(gifInfo, true, true);
                }
                break;
        }
    }

    //获得权限后选择图片
    private void onMediaPermissionResult(Boolean aBoolean) throws Exception {
        // Opens the picker only if both storage permissions were granted.
        if (aBoolean) {
            pickMedia();
        }
    }


    private void initView() {
        // Runs first because createEmojiItem needs the canvas size.
        computeCanvasSize();
        items = new LinkedList<>();
        AV av = AVFileEditor.getInstance().getAv();
        if (av != null) {
            // Starts at shot image 1; the first shot image gets no item.
            for (int i = 0; i < av.getShotImages().size() - 1; i++) {
                String photoDesc = av.getShotImages().get(i + 1).getPhotoDesc();//图片描述
                // Descriptions longer than 8 characters are broken into lines of 8, e.g. 20
                // characters give 8 + "\n" + 8 + "\n" + 4; an exact multiple such as 16 ends with
                // an empty last line.
                if (photoDesc.length() > 8) {
                    String newText = "";
                    int n = photoDesc.length() / 8;
                    for (int j = 0; j <= n; j++) {
                        if (j == n) {
                            newText += photoDesc.substring(j * 8);
                        } else {
                            newText += photoDesc.substring(j * 8, j * 8 + 8) + "\n";
                        }
                    }
                    photoDesc = newText;
                }
                EmojiVideoItem item = createEmojiItem(photoDesc, av.getShotImages().get(i + 1).getStartTimeS());
                items.add(item);
            }
        }
        // Spacing is in raw pixels: 5 left and right, 10 on top.
        selecetRecylerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = 5;
                outRect.right = 5;
                outRect.top = 10;
            }
        });
        // Thumbnails scroll horizontally and are driven by previewAdapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selecetRecylerview.setLayoutManager(linearLayoutManager);
        selecetRecylerview.setAdapter(previewAdapter);
        textStickerPanel.setVisibility(View.VISIBLE);
        gifStickerPanel.setVisibility(View.VISIBLE);
        textStickerPanel.setOnDoubleClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View view, TextBaseController textController) {
                // Only text stickers open the editor; the text, style and alignment code are sent
                // along and come back as request code 1.
                if (textController instanceof TextController) {
                    Intent intent = new Intent(EmojiVideoActivity.this, PhotoTextActivity.class);
                    intent.putExtra("IntentForm", 273);
                    TextController controller = (TextController) textController;
                    intent.putExtra("intent_extra_key_text", controller.getText());
                    intent.putExtra("intent_extra_key_text_style", controller.getTextStyle());
                    // Converts the sticker's alignment into the code PhotoTextActivity expects;
                    // textAlignCode keeps its last value for any other alignment.
                    switch (controller.getmTextAlign()) {
                        case LEFT:
                            textAlignCode = "2";
                            break;
                        case RIGHT:
                            textAlignCode = "3";
                            break;
                        case CENTER:
                            textAlignCode = "1";
                            break;
                    }
                    intent.putExtra("intent_extra_key_text_align", textAlignCode);
                    intent.putExtra("intent_extra_key_text_default", false);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // Hides GIPHY search when the update config disables it.
        if ("0".equals(UpdateManager.getUpdateInfo().getIsEnableGIPHY())) {
            ivSearchEmoji.setVisibility(View.GONE);
        }

        //延迟设置第0个GIF。
        progressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Controllers are sized from mainImage's width, which is only known after layout,
                // so the first selection is delayed 500 ms and skipped when there are no items.
                if (currentIndex < items.size()) {
                    selectItem(currentIndex);
                }
            }
        }, 500);
    }


    //点击了常用按钮。
    @OnClick({R.id.iv_change_emoji, R.id.iv_prev_page, R.id.iv_next_page, R.id.iv_search_emoji, R.id.tv_add_text, R.id.tv_edit_text, R.id.tv_preview, R.id.tv_change_position, R.id.iv_apply_all, R.id.tv_add_emoji, R.id.tv_change_all_emoji, R.id.iv_set_background, R.id.iv_close_apply_all, R.id.btn_next, R.id.iv_close})
    public void onViewClicked(View view) {
        // Every click first stores the background matrix for later restoring.
        captureDisplayMatrix();  //保存当前显示的Matrix
        AV av = AVFileEditor.getInstance().getAv();
        switch (view.getId()) {
            // Writes every item back into the AV before opening the speed text editor: shot i gets
            // item i - 1's start time, first text and its style, or an empty description when the
            // item has no text.
            case R.id.tv_edit_text: //编辑文字
                saveItemState(currentIndex);
                for (int i = 1; i < av.getShotImages().size(); i++) { //第一张图片不需要设置文字。
                    av.getShotImages().get(i).setStartTimeS(items.get(i - 1).beginTimeS);
                    if (items.get(i - 1).textInfos != null && items.get(i - 1).textInfos.size() != 0) {
                        av.getShotImages().get(i).setPhotoDesc(items.get(i - 1).textInfos.get(0).getText().trim());//把输入的字体拿到AV对象中保存起来
                        ShotImageTextStyle textStyle = items.get(i - 1).textInfos.get(0).getTextStyle();
                        av.getShotImageTextStyleList().get(i).setColor(textStyle.getColor());
                        av.getShotImageTextStyleList().get(i).setSize(textStyle.getSize());
                        av.getShotImageTextStyleList().get(i).setFontName(textStyle.getFontName());
                        av.getShotImageTextStyleList().get(i).setTypeface(textStyle.getTypeface());
                        av.getShotImageTextStyleList().get(i).setTypeFaceFilePath(textStyle.getTypeFaceFilePath());
                    } else {
                        av.getShotImages().get(i).setPhotoDesc("");
                    }
                }
                // Opens the text editor with request code 6.
                SpeedTxtEditActivity.Builder.create().setSupportKaDian(false).start(this, 6);
                break;
            case R.id.tv_change_position:  //改变位置。
                // Default used only when currentIndex is out of range; otherwise the current
                // sticker's saved position is taken.
                int xPos = canvasWidth / 2;
                int yPos = (int) (0.6f * canvasHeight);

                if (currentIndex >= 0 && currentIndex < items.size()) {
                    saveItemState(currentIndex);
                    TextControllerInfo gifInfo = items.get(currentIndex).gifInfo;
                    xPos = gifInfo.getLayoutX();
                    yPos = gifInfo.getLayoutY();
                }
                // Copies that position to every item that has a sticker, then redraws the current
                // item.
                for (int i = 0; i < items.size(); i++) {
                    TextControllerInfo gifInfo = items.get(i).gifInfo;
                    if (gifInfo != null) {
                        gifInfo.setLayoutX(xPos);
                        gifInfo.setLayoutY(yPos);
                    }
                    if (i == currentIndex) {
                        //选中显示gif图片。
                        selectItem(currentIndex);
                    }
                }
                rlApplyAll.setVisibility(View.GONE);
                break;
            case R.id.iv_search_emoji: //搜索 GIPHY 表情包。
                SearchEmojiActivity.start(this, 2);
                break;
            case R.id.iv_close:
                DeviceUtils.showDiscardDialog(this);
                break;
            case R.id.btn_next: //完成
                // Export needs the AV; a canvas width of 0 or less closes the screen, and a second
                // tap within 10 s is ignored.
                if (av == null) {
                    ToastUtils2.showShort("请先编辑字幕");
                    return;
                }
                if (canvasWidth <= 0) {
                    finish();
                    return; //还不可以点击
                }
                if (TimeLogger.checkThrottle10s()) return;

                // isPreview false hides the cancel button of the progress dialog.
                isPreview = false;
                //保存当前编辑的内容。
                saveItemState(currentIndex);
                //导出视频
                exportVideo();
                break;
            case R.id.tv_preview: //预览
                if (av == null) {
                    ToastUtils2.showShort("请先编辑字幕");
                    return;
                }
                if (canvasWidth <= 0) {
                    finish();
                    return; //还不可以点击
                }
                if (TimeLogger.checkThrottle10s()) return;
                MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "表情视频");

                // Preview runs the same export and publish flow, with isPreview true.
                isPreview = true;
                //保存当前编辑的内容。
                saveItemState(currentIndex);
                //导出视频
                exportVideo();
                break;
            case R.id.iv_change_emoji: //更换表情
            case R.id.tv_add_emoji:
                // Taps within 2 s of the last one are ignored.
                if (TimeLogger.checkThrottle2s()) return;
                // The permission request is tied to the activity's disposables, and a granted
                // result opens the picker for the current item.
                addDisposable(new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(aBoolean -> onMediaPermissionResult(aBoolean)));

                break;
            case R.id.tv_add_text: //添加文字。
                Intent intent = new Intent(EmojiVideoActivity.this, PhotoTextActivity.class);
                intent.putExtra("IntentForm", 273);
                ShotImageTextStyle textStyle = new ShotImageTextStyle();
                textStyle.setColor("#727070");
                textStyle.setSize(60f);
                intent.putExtra("intent_extra_key_text_style", textStyle);
                startActivityForResult(intent, 3);
                break;
            case R.id.iv_prev_page:
                // Saves before moving back because selectItem clears the panels; nothing happens
                // on the first item.
                if (currentIndex > 0) {
                    saveItemState(currentIndex);
                    currentIndex -= 1;
                    previewAdapter.notifyDataSetChanged();
                    selectItem(currentIndex);
                }
                break;
            case R.id.iv_next_page:
                // Nothing happens on the last item.
                if (currentIndex < items.size() - 1) {
                    saveItemState(currentIndex);
                    currentIndex++;
                    previewAdapter.notifyDataSetChanged();
                    selectItem(currentIndex);
                }
                break;
            //应用到全部图片。
            case R.id.tv_change_all_emoji: //更换所有表情按钮。
                // Asks for storage permission, then opens the picker whose result applies to every
                // item.
                if (TimeLogger.checkThrottle2s()) return;
                addDisposable(new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(aBoolean -> onChangeAllPermissionResult(aBoolean)));
                break;
            case R.id.iv_apply_all:
                // Toggles the apply-to-all panel between visible and gone.
                int vis = rlApplyAll.getVisibility();
                rlApplyAll.setVisibility(vis == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            //设置背景。
            case R.id.iv_set_background:
                showBackgroundDialog();
                break;
            case R.id.iv_close_apply_all:
                rlApplyAll.setVisibility(View.GONE);
                break;
        }
    }

    //获得权限后选择图片，应用到全部表情。
    private void onChangeAllPermissionResult(Boolean aBoolean) throws Exception {
        // Hides the apply-to-all panel before opening the picker.
        if (aBoolean) {
            rlApplyAll.setVisibility(View.GONE);
            openMediaSelector();
        }
    }

    //打开图片选择器选择图片。
    private void openMediaSelector() {
        // Same picker settings as pickMedia, one picture or GIF and no video; only the listener
        // passed differs.
        SelectMediaActivity.startWithScale(this,
                SelectMediaActivity.SelectMediaParams.builder()
                        .setSupportPic(true) //是否选项图片
                        .setSupportGif(true) //是否支持Gif选择
                        .setSupportVideo(false) //不能选择视频。
                        .setMaxSelectNum(1), //设置最大选择数量
                true,
                new EmojiVideoListListener(this)
        );
    }


    //选择的图片应用到全部表情。
    public void onGifPicked(Activity activity, List paths) {
        // Delegates to applyGifSelection, which changes every item's sticker.
        applyGifSelection(activity, paths);
    }

    public void onImagePicked(Activity activity, List paths) {
        // Delegates to applyImageSelection, which changes only the current item's sticker.
        applyImageSelection(activity, paths);
    }

    /**
     * 单张应用到全部。
     */
    private void applyGifSelection(Activity activity, List paths) {
        // A null or empty selection does nothing; only the first path is used.
        if (paths == null || paths.size() <= 0) {
            return;
        }
        ArrayList<TextControllerInfo> _mTextControllerInfos = gifStickerPanel.getTextControllerInfos();
        // The path is cast from a raw List, so each element must be a String.
        String bitmapPath = (String) paths.get(0);
        if (!FileUtils2.isFileExists(bitmapPath)) {
            ToastUtils2.showShort("文件不支持，请重新选择文件！");
        } else {
            // Every item gets the same picture, each rescaled from the picture's measured size.
            for (int i = 0; i < items.size(); i++) {
                TextControllerInfo gifInfo = items.get(i).gifInfo;
                if (gifInfo != null) {
                    float scale = 0;
                    // 10x10 is the fallback when the movie or bitmap cannot be decoded.
                    int mRealWidth = 10;
                    int mRealHeight = 10;
                    // The extension alone, compared without case, decides between GIF and
                    // still-image measurement.
                    if (".gif".equalsIgnoreCase(bitmapPath.substring(bitmapPath.lastIndexOf(".")))) {
                        Movie movie = Movie.decodeFile(bitmapPath);
                        if (movie != null) {
                            mRealWidth = movie.width();
                            mRealHeight = movie.height();
                        }
                    } else {
                        // 创建输出Bitmap的配置项
                        BitmapFactory.Options mBitOpt = new BitmapFactory.Options();
                        // 利用inJustDecodeBounds，只编码图片边缘。不解码Bitmap
                        mBitOpt.inJustDecodeBounds = true;
                        // Decode输出的bitmap应该是没有内容的
                        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath, mBitOpt);
                        // The first decode only fills outWidth and outHeight, without pixels.
                        int mOutWidth = mBitOpt.outWidth;
                        int mOutHeight = mBitOpt.outHeight;
                        // The sample size is four times the longer side divided by the canvas
                        // width, at least 1, e.g. 4000 px on a 540 px canvas gives 29;
                        // BitmapFactory uses a power of two at or below that, here 16, giving a
                        // 250x187 bitmap.
                        mBitOpt.inSampleSize = 1;
                        if (mOutWidth > mOutHeight) { // 宽度大于高度则根据宽度进行压缩比例处理
                            mBitOpt.inSampleSize = mOutWidth * 4 / canvasWidth;
                        } else { // 高度大于宽度则根据高度进行压缩比例处理
                            mBitOpt.inSampleSize = mOutHeight * 4 / canvasWidth;
                        }
                        // Images smaller than a quarter of the canvas width give 0, clamped to 1
                        // so they decode at full size.
                        if (mBitOpt.inSampleSize < 1) {
                            mBitOpt.inSampleSize = 1;
                        }
                        // 关闭inJustDecodeBounds，正式解码Bitmap
                        mBitOpt.inJustDecodeBounds = false;
                        // 再次Decode输出的bitmap应该是有正式内容的
                        bitmap = BitmapFactory.decodeFile(bitmapPath, mBitOpt);
                        // The measured size comes from the decoded bitmap, so the scale below fits
                        // the sampled size, not the original file.
                        if (bitmap != null) {
                            mRealWidth = bitmap.getWidth();
                            mRealHeight = bitmap.getHeight();
                        }
                    }
                    // The longer side is fitted to 80% of the canvas width, e.g. 250x187 on a 540
                    // px canvas gives 0.8 * 540 / 250 = 1.728.
                    if (mRealHeight > mRealWidth) {  //如果高度大于宽度，根据高度缩放。
                        scale = 0.8f * canvasWidth / (float) mRealHeight;
                    } else {  //根据宽度缩放。
                        scale = 0.8f * canvasWidth / (float) mRealWidth;
                    }
                    // Real size, scale and path are all updated so export lays out the new picture
                    // correctly.
                    gifInfo.setScale(scale);
                    gifInfo.setRealWidth(mRealWidth);
                    gifInfo.setRealHeight(mRealHeight);
                    gifInfo.setBitmapPath(bitmapPath);
                    // Only the current item also rebuilds its live sticker, and only if one is
                    // shown.
                    if (i == currentIndex) {
                        if (_mTextControllerInfos.size() > 0) {
                            TextControllerInfo _textControllerInfo = _mTextControllerInfos.get(0);
                            _textControllerInfo.setBitmapPath(bitmapPath);
                            _textControllerInfo.setScale(scale);
                            addGifController(_textControllerInfo, true, true);
                        }
                    }
                } else {
                    //没有GifInfo，添加新的。
                    gifInfo = createGifInfo(bitmapPath);
                    // Items without a sticker receive a default one; it is drawn only for the
                    // current item when the panel is empty.
                    items.get(i).gifInfo = gifInfo;
                    if (i == currentIndex) {
                        if (_mTextControllerInfos.size() == 0) {
                            addGifController(gifInfo, true, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * 更换当前表情的图片。
     */
    private void applyImageSelection(Activity activity, List paths) {
        // Only the current item changes; null or empty selection is ignored.
        if (paths == null || paths.size() <= 0) {
            return;
        }
        ArrayList<TextControllerInfo> _mTextControllerInfos = gifStickerPanel.getTextControllerInfos();
        String bitmapPath = (String) paths.get(0);
        if (!FileUtils2.isFileExists(bitmapPath)) {
            ToastUtils2.showShort("文件不支持，请重新选择文件！");
        } else {
            //GIF 不处理。
            if (!".gif".equalsIgnoreCase(bitmapPath.substring(bitmapPath.lastIndexOf(".")))) {
                // GIF files are used as they are; for other images the rotation degree of the file
                // is read.
                int degree = LanSongFileUtil.getBitmapDegree(bitmapPath);
                // A remainder of 90 matches 90 and 270 degrees; such images are reloaded through
                // loadScaledBitmap and the cached copy's path is used instead.
                int mode = degree % 180;
                if (mode == 90) {
                    Bitmap bitmap = BitmapUtils.loadScaledBitmap(bitmapPath);
                    bitmapPath = BitmapUtils.saveBitmapToCache(bitmap);
                }
            }

            // With a sticker shown, its path is replaced in the item and the panel and the scale
            // is fitted again; otherwise a default sticker is created and stored.
            if (_mTextControllerInfos.size() > 0) {
                //更换到新得gif图片。
                items.get(currentIndex).gifInfo.setBitmapPath(bitmapPath);
                TextControllerInfo _textControllerInfo = _mTextControllerInfos.get(0);
                _textControllerInfo.setBitmapPath(bitmapPath);
                addGifController(_textControllerInfo, true, true);
            } else {
                //没有GifInfo，添加新的。
                TextControllerInfo gifInfo = createGifInfo(bitmapPath);
                items.get(currentIndex).gifInfo = gifInfo;
                addGifController(gifInfo, true, true);
            }
        }
    }

    //点击了Gif图片选择按钮。
    private void pickMedia() {
        // Picker for replacing the current item's sticker; one picture or GIF, no video.
        SelectMediaActivity.startWithScale(this,
                SelectMediaActivity.SelectMediaParams.builder()
                        .setSupportPic(true) //是否选项图片
                        .setSupportGif(true) //是否支持Gif选择
                        .setSupportVideo(false) //不能选择视频。
                        .setMaxSelectNum(1), //设置最大选择数量
                true,
                new EmojiVideoPickListener(this)
        );
    }

    //发布视频。
    private void publishVideo(String videoPath) {
        // Restores the background matrix captured before export.
        applyDisplayMatrix(); //恢复Matrix配置。
        //以导出的视频，进入到视频发布页面。
        Story story = new Story();
        // The exported video becomes the story, with an empty title and an image taken from the
        // video path.
        story.url = videoPath;
        story.title = "";
        // Cover image path derived from the video file.
        story.image1 = BitmapUtils.getEditBitmapPath(videoPath);
        story.setEnter_param(MakeType.VIDEO_EMOIJ.getEnterParams());
        NewShortVideoPublishActivity.launch(this, NewShortVideoPublishActivity.Builder.create()
                .setPublishNeedVip(false)
                .setShowBlackVip(false)
                .setAeId("37")
                .setStory(story), new NewShortVideoPublishActivity.PublishCallback() {
            @Override
            public void onLeave() {
                // Leaving the publish screen logs an analytics event and closes this editor;
                // saving a draft does nothing here.
                MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "表情视频");
                finish();
            }

            @Override
            public void onSaveDraft() {
            }
        });
    }


    //保存第n个表情，所包含的文字和GIF的状态值。
    private void saveItemState(int index) {
        // Replaces the item's text list with field-by-field copies of the text panel's infos; the
        // text style object is shared, not copied.
        EmojiVideoItem item = items.get(index);
        // Non-text infos on the text panel are not copied.
        ArrayList<TextControllerInfo> textInfos = textStickerPanel.getTextControllerInfos();
        item.textInfos.clear();
        for (TextControllerInfo info : textInfos) {
            if (info.isTextController()) {
                TextControllerInfo copyInfo = new TextControllerInfo(0);
                copyInfo.setLayoutX(info.getLayoutX());
                copyInfo.setLayoutY(info.getLayoutY());
                copyInfo.setBitmapPath(info.getBitmapPath());
                copyInfo.setRotateAngle(info.getRotateAngle());
                copyInfo.setScale(info.getScale());
                copyInfo.setScreenSize(info.getScreenSize());
                copyInfo.setText(info.getText());
                copyInfo.setTextAlign(info.getTextAlign());
                copyInfo.setTextStyle(info.getTextStyle());
                item.textInfos.add(copyInfo);
            }
        }

        // The item keeps a direct reference to the GIF panel's info rather than a copy; with no
        // GIF on the panel the item keeps its old sticker.
        ArrayList<TextControllerInfo> gifInfos = gifStickerPanel.getTextControllerInfos();
        // If several GIF infos were present, the last one would be stored.
        for (TextControllerInfo gifInfo : gifInfos) {
            if (gifInfo.isGifController()) {
                //保存到内存中。
                item.gifInfo = gifInfo;
            }
        }

        // The background matrix is stored only for items with a background image, which
        // createEmojiItem leaves empty.
        if (!TextUtils.isEmpty(item.backgroundImg)) {
            Matrix output = new Matrix();
            // The matrix is read from PhotoView's supplementary matrix into a new Matrix each
            // time.
            mainImage.getAttacher().getSuppMatrix(output);
            item.backgroundImgMatrix = output;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        // Events arrive on the main thread, so the panels and items can be changed directly.
        switch (notifyEvent.getCode()) {

            case 306: //选择了背景图片。
                // The chosen picture is loaded scaled, shown with centre crop, and re-saved to a
                // cache file whose path replaces picPath for export.
                picPath = notifyEvent.getData().getString("picPath");
                mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Bitmap bmp = BitmapUtils.loadScaledBitmap(picPath);
                picPath = BitmapUtils.saveBitmapToCacheFile(bmp, false);
                mainImage.setImageBitmap(bmp);

                break;
            case 325:  //插入表情项目。
                // The arrays run in parallel: position i of each describes one new item, and all
                // three must be present.
                int[] insertIndexArr = notifyEvent.getData().getIntArray("insertIndexArr");
                String[] insertStrArr = notifyEvent.getData().getStringArray("insertStrArr");
                float[] insertStartTimeArr = notifyEvent.getData().getFloatArray("insertStartTimeArr");

                // Indexes count shot images, so item position is index - 1, and each insert sees
                // the list as changed by the earlier ones.
                if (insertIndexArr != null && insertStartTimeArr != null && insertStrArr != null) {
                    for (int i = 0; i < insertIndexArr.length; i++) {
                        float startTime = insertStartTimeArr[i];
                        String text = insertStrArr[i];

                        //插入一个新的表情项目。
                        EmojiVideoItem newItem = createEmojiItem(text, startTime);
                        items.add(insertIndexArr[i] - 1, newItem);
                        // An insert before the selection moves currentIndex up to keep the same
                        // item selected, e.g. inserting at position 1 while item 3 is selected
                        // makes it 4.
                        if (insertIndexArr[i] - 1 < currentIndex) {
                            currentIndex++;
                        } else if (insertIndexArr[i] - 1 == currentIndex) {
                            //如果选中当前表情，自动渲染。
                            selectItem(currentIndex);
                        }
                    }
                    previewAdapter.notifyDataSetChanged();
                }
                break;
            case 326: //删除表情项目。
                // The selected position moves back only when the deleted item lies before it, or
                // when it is the selected item and also the last one, e.g. deleting item 4 of 5
                // while 4 is selected selects 3.
                int selection = notifyEvent.getData().getInt("selection");
                // Deleting the selected item when it is not last keeps the same index, which then
                // points at the following item.
                if (selection == currentIndex && selection < items.size() - 1) {
                    //如果是当前选中条目，且不是最后一条。
                    currentIndex = selection;
                } else if (selection == currentIndex && selection == items.size() - 1) {
                    //如果是当前选中条目，且是最后一条。
                    currentIndex = selection - 1;
                } else if (selection < currentIndex) {
                    //删除的条目在当前条目之前。
                    currentIndex -= 1;
                }
                //删除
                items.remove(selection);
                //选中当前条目。
                selectItem(currentIndex);
                //刷新条目。
                previewAdapter.notifyDataSetChanged();
                break;
            // The edited item's new description is taken from the AV, its line breaks removed and
            // re-wrapped every 8 characters as in initView.
            case 324:  //编辑表情文字。
                int selection2 = notifyEvent.getData().getInt("selection");
                AV av = AVFileEditor.getInstance().getAv();
                //设置内容。
                String newText = av.getShotImages().get(selection2 + 1).getPhotoDesc();
                // replaceAll uses a regex, and "\n" matches each newline.
                newText = newText.replaceAll("\n", "");
                if (newText.length() > 8) {
                    String new_Text = "";
                    int n = newText.length() / 8;
                    for (int i = 0; i <= n; i++) {
                        if (i == n) {
                            new_Text += newText.substring(i * 8);
                        } else {
                            new_Text += newText.substring(i * 8, i * 8 + 8) + "\n";
                        }
                    }
                    newText = new_Text;
                }
                // Every item's first text gets the matching AV text style at i + 1; only the
                // edited item also takes the new text and start time.
                for (int i = 0; i < items.size(); i++) {
                    ShotImageTextStyle textStyle = av.getShotImageTextStyleList().get(i + 1);
                    // Items without text receive a centred left-aligned text from the shot's
                    // description before the style is applied.
                    if (items.get(i).textInfos == null || items.get(i).textInfos.size() == 0) {
                        //新建纯文字的设置。
                        TextControllerInfo info = new TextControllerInfo(0);
                        info.setScale(textScale);
                        info.setScreenSize(9);
                        info.setText(av.getShotImages().get(i + 1).getPhotoDesc());
                        info.setTextAlign(Paint.Align.LEFT);
                        info.setLayoutY(canvasHeight / 2);
                        info.setLayoutX(canvasWidth / 2);
                        items.get(i).textInfos.add(info);
                    }
                    // The first text is the one synced with the AV, the same one tv_edit_text
                    // writes back.
                    TextControllerInfo textInfo = items.get(i).textInfos.get(0);
                    textInfo.setTextStyle(textStyle);
                    if (i == selection2) {
                        textInfo.setText(newText);

                        //同步起始时间。
                        items.get(i).beginTimeS = av.getShotImages().get(i + 1).getStartTimeS();
                    }
                }
                // The live panels are rebuilt from the items without saving first, so the synced
                // values replace what was shown.
                selectItem(currentIndex);
                break;
        }
    }

    /**
     * 计算画布的大小，不能超过屏幕。宽:高=9:16
     */
    private void computeCanvasSize() {
        // Space is left for the menus: 120 dp of width and 200 dp of height.
        final int[] screenSize = ScreenUtils2.getScreenSize();
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];
        ViewGroup.LayoutParams params = flMainView.getLayoutParams();

        int maxCanvasWidth = screenWidth - DensityUtils.dp2px(120);

        int maxCanvasHeight = screenHeight - DensityUtils.dp2px(200);

        // Compares the available ratio with 9:16; e.g. 1080x2160 at density 3 gives 720x1560,
        // ratio 0.46 below 0.5625, so the width fits and the canvas becomes 720x1280.
        float maxScale = 1.0f * maxCanvasWidth / (float) (maxCanvasHeight);
        float defaultScale = 9 / 16.0f;
        // A wider area keeps the full height and trims the width to 9/16 of it, e.g. 1000x1200
        // available gives 675x1200.
        if (maxScale > defaultScale) { //高度合适
            params.width = (int) (maxCanvasHeight * defaultScale);
            canvasWidth = params.width;
            canvasHeight = maxCanvasHeight;
        } else {  //宽度合适
            // Only the computed dimension is written to the layout params; the other keeps its
            // layout value.
            params.height = (int) (maxCanvasWidth / defaultScale);
            canvasWidth = maxCanvasWidth;
            canvasHeight = params.height;
        }
        flMainView.setLayoutParams(params);
    }

    //显示设置背景色或者背景图片弹出框。
    private void showBackgroundDialog() {
        // The dialog offers no transparency and no video options.
        SelectBackgroundDlg dlg = new SelectBackgroundDlg();
        dlg.setShowTransparency(false);
        dlg.setShowVideo(false);
        dlg.show(getSupportFragmentManager(), "SelectBackgroundDlg");
    }

    @Override
    public void onBackPressed() {
        // Back asks before discarding, the same as the close button.
        DeviceUtils.showDiscardDialog(EmojiVideoActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife must bind the views before initView uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_video);
        ButterKnife.bind(this);
        // Builds the items and the UI.
        initView();
    }

    @Override
    protected void onDestroy() {
        // Releases the resources held by both sticker panels and the background image view.
        super.onDestroy();
        if (textStickerPanel != null) {
            textStickerPanel.release();
        }
        if (gifStickerPanel != null) {
            gifStickerPanel.release();
        }
        BitmapUtils.resetImageView(mainImage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the background zoom and pan after returning from another screen.
        applyDisplayMatrix();
    }

    /******************************** 保存和恢复显示Matrix.  **************************************/
    //应用Matrix
    public void applyDisplayMatrix() {
        // Does nothing until a matrix has been captured.
        if (displayMatrix != null && mainImage != null) {
            mainImage.setDisplayMatrix(displayMatrix);
        }
    }

    //拿到Matrix
    public void captureDisplayMatrix() {
        if (mainImage != null) {
            // A fresh Matrix each time, so a stored matrix is never changed by later captures.
            displayMatrix = new Matrix();
            mainImage.getAttacher().getSuppMatrix(displayMatrix);
        }
    }
    /****************************************************************************/
}
