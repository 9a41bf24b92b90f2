/*
 * Drives a text-sticker editor for a visual-audio video: it adds subtitle and title stickers,
 * opens a music picker and launches the publish screen. bindView keeps weak references to the
 * TextStickerView and a listener and registers on EventBus. renderText then wires up double-click,
 * delete and a one-shot layout listener that later adds the music title. Every sticker is created
 * through addTextFromJson, which turns a serialised TextControllerInfo into a rich-text or
 * progress-bar controller sized to a 9:16 preview at 95% of screen width. A code-370 event either
 * creates a subtitle or, after a double-click on rich text, edits the clicked one.
 */
package com.syriRa.VCore.provider;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.anima.model.ShotImageTextStyle;
import com.google.gson.Gson;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.ProgressBarController;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.brareto.route.provider.avee.AveeListener;
import com.brareto.route.provider.avee.AveeProvider;
import com.brareto.utils_standard.util.AppContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/avee")
public class AveeProviderImpl implements AveeProvider {

    /**
     * Set by bindView. addTextFromJson, addTitle, handleEvent and the event handler all return
     * early when it or its view is gone, while attachView, renderText and editRichTextFromJson
     * take the view as an argument instead.
     */
    private WeakReference<View> stickerViewRef;
    /**
     * Read only by the code-370 handler to report the current rich text; handleEvent and
     * renderText use the listener passed to them.
     */
    private WeakReference<AveeListener> callbackRef;
    /**
     * Set by a double-click on a rich-text sticker. The next code-370 event then edits the selected text
     * instead of creating a new one, and the flag is reset afterwards.
     */
    private boolean awaitingTextEdit;

    @Override
    public void attachView(View player) {

        // The cast requires player to be a TextStickerView; focus is cleared only when at least
        // one rich-text sticker exists.
        TextStickerView stickerView = (TextStickerView) player;
        if (stickerView.getRichTextList().size() > 0) {
            stickerView.clearAllFocus();
        }

    }

    @Override
    public void startAvee(String imgPath, Context context, AveeListener listener) {

        // The story's url is the image path and image1 is the edit-bitmap path derived from it;
        // publish opens with VIP checks off and free, logo-less local saving, and leaving that
        // screen calls listener.finish.
        Story story = new Story();
        story.url = imgPath;

        story.title = "";
        story.image1 = BitmapUtils.getEditBitmapPath(imgPath);
        story.setEnter_param(MakeType.VIDEO_VISUAL_AUDIO.getEnterParams());

        NewShortVideoPublishActivity.launch(context, NewShortVideoPublishActivity.Builder.create()
                .setPublishNeedVip(false)
                .setShowBlackVip(false)
                .setFreeSaveLocalAndNoLogo(true)
                .setAeId("34")
                .setStory(story), new NewShortVideoPublishActivity.PublishCallback() {
            @Override
            public void onLeave() {

                listener.finish();
            }

            @Override
            public void onSaveDraft() {

            }
        });
    }

    /**
     * Adds one sticker to the bound view from a serialised TextControllerInfo. A percentage field
     * is scaled against the preview size, and a percentage of exactly 0 means the stored pixel
     * value is used instead.
     */
    public void addTextFromJson(String textJson) {

        if (stickerViewRef == null || stickerViewRef.get() == null) {
            return;
        }
        Gson mGson = new Gson();
        TextControllerInfo textInfo = mGson.fromJson(textJson, TextControllerInfo.class);
        TextStickerView textStickerView = (TextStickerView) stickerViewRef.get();
        Context context = textStickerView.getContext();

        // Preview is 95% of screen width with a 16:9 height; on a 1080 px screen that gives width
        // 1026 and height 16*1026/9 = 1824.0.
        int previewWidth = (int) (ScreenUtils2.getScreenWidth() * 0.95f);
        float previewHeight = 16f * previewWidth / 9;
        TextBaseController controller;
        // Rich-text info builds a RichTextController; any other info is treated as a progress bar
        // built from its image paths and point-animation settings.
        if (textInfo.isRichTextController()) {
            controller = new RichTextController(context, TextSetParams.getCanvasWidth(context),
                    textInfo.getText(), textInfo.getTextStyle(), textInfo.getScreenSize(),
                    textInfo.getTextAlign(), null);
        } else {
            controller = new ProgressBarController(context, textInfo.getBitmapPath(), textInfo.getmBgPath(),
                    textInfo.getMaskPath(), textInfo.getProgressPointPath(),
                    textInfo.isProgressPointAniIsOpen(), textInfo.getProgressPointAniPeriod());
        }
        AnimateParam animateParam = textInfo.getAnimateParam();
        if (animateParam != null) {
            // Each move coordinate prefers its percentage: on a 1026 px preview an X percent of
            // 0.5 gives 513, while 0 keeps the stored pixel value.
            animateParam.setMoveStartX(animateParam.getMoveStartXPercent() != 0f ? animateParam.getMoveStartXPercent() * previewWidth : animateParam.getMoveStartX());
            animateParam.setMoveStartY(animateParam.getMoveStartYPercent() != 0f ? animateParam.getMoveStartYPercent() * previewHeight : animateParam.getMoveStartY());
            animateParam.setMoveEndX(animateParam.getMoveEndXPercent() != 0f ? animateParam.getMoveEndXPercent() * previewWidth : animateParam.getMoveEndX());
            animateParam.setMoveEndY(animateParam.getMoveEndYPercent() != 0f ? animateParam.getMoveEndYPercent() * previewHeight : animateParam.getMoveEndY());
            controller.setAnimateParam(animateParam);
        }

        // Layout position follows the same percentage rule, cut to int; on the next line the scale
        // is divided by its recorded parent width and multiplied by the preview width when that
        // parent width is non-zero.
        controller.setLayoutPos(textInfo.getLayoutXPercent() != 0f ? (int) (textInfo.getLayoutXPercent() * previewWidth) : textInfo.getLayoutX(), textInfo.getLayoutYPercent() != 0f ? (int) (textInfo.getLayoutYPercent() * previewHeight) : textInfo.getLayoutY());
        //百分比排列元素时，选用父窗口宽度排列
        controller.setScale(textInfo.getScaleParentWidth() != 0 ? (textInfo.getScale() / textInfo.getScaleParentWidth() * previewWidth) : textInfo.getScale());
        controller.setRotate(textInfo.getRotateAngle());
        // The new sticker is added first and the view then invalidated so it is drawn.
        textStickerView.addTextController(controller);
        textStickerView.invalidate();
    }

    /**
     * Parses a text style from JSON and hands it, with the alignment, to the view's
     * editRichTextController; the view must be a TextStickerView.
     */
    public void editRichTextFromJson(View textStickerView, String textJson, Paint.Align align) {
        Gson mGson = new Gson();
        ShotImageTextStyle textStyle = mGson.fromJson(textJson, ShotImageTextStyle.class);
        ((TextStickerView) textStickerView).editRichTextController(textStyle, align);
        textStickerView.invalidate();
    }

    @Override
    public void init(Context context) {

    }

    /**
     * Adds a centred title sticker, then writes the title into the last TITLE-typed controller. A
     * null title is treated as empty.
     */
    public void addTitle(String title) {

        if ((stickerViewRef == null || stickerViewRef.get() == null)) {
            return;
        }
        if (title == null) {
            title = "";
        }
        TextStickerView textStickerView = (TextStickerView) stickerViewRef.get();

        float widthPercents = 0.95f;
        int height = ScreenUtils2.getScreenHeight();
        int width = ScreenUtils2.getScreenWidth();

        //检查总字幕是否超出边界
        for (int i = 0; i < 6; i++) {
            int w = (int) (widthPercents * width);
            float h = 16f * w / 9;
            if (h <= width) {
                break;
            } else {
                widthPercents = widthPercents - 0.05f;
            }
        }

        ShotImageTextStyle shotImageTextStyle = new ShotImageTextStyle();

        shotImageTextStyle.setSize(45f);
        shotImageTextStyle.setType(ShotImageTextStyle.Type.TITLE);

        ArrayList<ShotImageTextStyle> wordStyles = new ArrayList<>();

        // One style per character of the title, each white at size 45 and each holding the whole
        // title; an empty title gives an empty list.
        for (int w = 0; w < title.length(); w++) {
            ShotImageTextStyle textStyle = new ShotImageTextStyle();
            textStyle.setColor("#FFFFFF");
            textStyle.setSize(45f);
            textStyle.setPhotoDesc(title);
            wordStyles.add(textStyle);
        }

        shotImageTextStyle.setWordStyles(wordStyles);

        TextControllerInfo info = new TextControllerInfo(5);

        // Maps canvas units onto the view: a 540 px view over a 1080-unit canvas gives scale 0.5.
        info.setScale(textStickerView.getWidth() / (float) TextSetParams.getCanvasWidth(AppContext.getApp()));

        // Centred horizontally and placed at 13/48 of the screen height, e.g. y = 520 on a 1920 px
        // screen.
        info.setLayoutX(width / 2);
        info.setLayoutY(height * 13 / 48);

        info.setTextStyle(shotImageTextStyle);
        info.setTextAlign(Paint.Align.CENTER);

        // Serialising to JSON lets titles go through the same addTextFromJson path as every other
        // sticker.
        addTextFromJson(new Gson().toJson(info));

        // Only the last TITLE controller, the one just added, is updated. Controllers without a
        // text style are skipped.
        ArrayList<TextControllerInfo> textControllerInfos = textStickerView.getTextControllerInfos();

        // With no controller list there is nothing to update.
        if (textControllerInfos == null) return;

        for (int j = textControllerInfos.size() - 1; j >= 0; j--) {
            TextControllerInfo controllerInfo = textControllerInfos.get(j);
            //只有找出总标题进行更新
            ShotImageTextStyle textStyle = controllerInfo.getTextStyle();
            if (textStyle != null && ShotImageTextStyle.Type.TITLE == textStyle.getType()) {

                textStyle.setPhotoDesc(title);
                textStickerView.setSelect(j);
                textStickerView.editRichTextController(textStyle, Paint.Align.CENTER);
                textStickerView.invalidate();
                break;
            }
        }

    }

    /**
     * 打开选择并裁剪音乐的对话框
     */
    @Override
    public boolean handleEvent(boolean isOpenOnlineMusic, String musicJson, Object fragmentManager, AveeListener listener) {

        // Returns false and opens nothing when no sticker view is bound; returns true only when
        // opening the dialog throws, and false once it is shown.
        if (stickerViewRef == null || stickerViewRef.get() == null) {

            return false;
        }

        Gson mGson = new Gson();
        // A null or empty musicJson leaves defaultMusic null, which makes the dialog
        // non-cancellable below.
        ShortMusic defaultMusic = mGson.fromJson(musicJson, ShortMusic.class);

        // Toggled back to false when music is picked, the dialog is dismissed or it fails to open.
        listener.onToggle(true);

        final TextStickerView stickerView = (TextStickerView) stickerViewRef.get();

        // Picker preset: no default cut, high-quality MP3, music volume on at 1, video background
        // volume off, at most 60000 ms of cut, and online mode opened directly when asked.
        SelectMusicParams params = SelectMusicParams.builder().setDefCutMills(0L)
                .setHighQuality(true)
                .setMusicTypeMp3(true)
                .setSelectShortMusic(true)
                .setMusic(defaultMusic)//这里是背景音乐
                .setSupperMusicVol(true)
                .setMusicVol(1f)
                .setSupperVideoBgVol(false)
                .setVideoBgVol(1f)
                .setOpenOnlineMusicDirect(isOpenOnlineMusic)
                .setMaxCutMills(1 * 60 * 1000L)//最多裁切1分钟
                .setOpenFrom3D(false);

        try {
            NewSelectAndCutMusicDlg dlg = new NewSelectAndCutMusicDlg();
            dlg.setCancelable(defaultMusic != null);
            dlg.setSelectMusicCallbak(new NewSelectAndCutMusicDlg.MusicCutCallback() {
                @Override
                public void onMusicChosen(ShortMusic music) {

                    // A null pick only closes the dialog and doesn't call the listener here.
                    if (music == null) {
                        dlg.dismiss();
                    } else {
                        // 传 bgMusic
                        Gson mGson = new Gson();

                        listener.onText(mGson.toJson(music));

                        String url_music = "";
                        // Uses the cut file when there is one, otherwise the original URL.
                        if (TextUtils.isEmpty(music.getCut_music())) {
                            url_music = music.getUrl_music();
                        } else {
                            url_music = music.getCut_music();
                        }

                        //获取音乐智能填充歌名
                        if (isOpenOnlineMusic) {

                            // For online music the track title becomes the title sticker, and if
                            // the current controller is rich text the title also goes to onError.
                            String title = music.getTitle();
                            //添加标题
                            addTitle(title);

                            TextBaseController controller = stickerView.getCurrentTextController();

                            if ((controller instanceof RichTextController)) {
                                listener.onError(title);
                            }
                        }

                        listener.onName(url_music);

                        // 配乐后，重新设置总时长
                        int max_mills = (int) (FFmpegUtil.getDurationMillis(url_music) / 1000L);

                        // max_mills holds whole seconds capped at 300: a 412500 ms track gives
                        // 412, then 300, which is passed on as milliseconds and as a formatted
                        // time.
                        max_mills = max_mills > 300 ? 300 : max_mills;

                        listener.onProgress((int) TimeUtils2.sec2Millis(String.valueOf(max_mills)));
                        listener.onPath(TimeUtils2.convertSecondsToTime(max_mills));

                        // The toggle is cleared, then onStop is called (online music only) before
                        // onStart.
                        listener.onToggle(false);
                        if (isOpenOnlineMusic) {
                            listener.onStop();
                        }
                        listener.onStart();

                    }
                }

                @Override
                public void onMusicVolumeChange(float v) {

                    listener.setVolume(v);

                }

                @Override
                public void onDismiss() {
                    listener.onToggle(false);
                    listener.onStart();
                }

                @Override
                public void onOrgVolume1Change(float v) {
                }

                @Override
                public void onVideoBgVolumeChange(float v) {
                }

                @Override
                public void onStartView() {
                }
            });

            // fragmentManager must be an AndroidX FragmentManager; a failed cast or show is caught
            // below.
            dlg.show((androidx.fragment.app.FragmentManager) fragmentManager, "可视化音频", params);
        } catch (Exception e) {
            // Restores the listener the same way onDismiss does, then reports the failure as true.
            listener.onToggle(false);
            listener.onStart();
            return true;
        }

        return false;
    }

    @Override
    public void bindView(View player, AveeListener listener) {

        // The subscriber is sticky, so registering delivers the last sticky NotifyEvent at once;
        // call this only once before onDestroy, as EventBus rejects a second registration.
        this.stickerViewRef = new WeakReference<>(player);
        this.callbackRef = new WeakReference<>(listener);
        //注册接收消息
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {

        // Both references are set to null so later calls stop at their null checks, and only then
        // does the provider unregister.
        if (stickerViewRef != null) {
            stickerViewRef.clear();
            stickerViewRef = null;

        }

        if (null != callbackRef) {
            callbackRef.clear();
            callbackRef = null;
        }

        EventBus.getDefault().unregister(this);
    }

    //接收EventBus消息
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {

        if (stickerViewRef == null || stickerViewRef.get() == null) {
            return;
        }
        final TextStickerView stickerView = (TextStickerView) stickerViewRef.get();
        switch (event.getCode()) {
            case 370: {
                final ShotImageTextStyle textStyle = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle");
                Paint.Align align = Paint.Align.LEFT;
                // Align code "1" centres and "3" aligns right; empty, "2" or any other value keeps
                // LEFT. The bundle must hold the style, since getAlign is called on it without a
                // check.
                String alignCode = textStyle.getAlign();
                if (TextUtils.isEmpty(alignCode)) {
                    align = Paint.Align.LEFT;
                } else {
                    switch (alignCode) {
                        case "1":
                            //居中
                            align = Paint.Align.CENTER;
                            break;
                        case "2":
                            //左
                            align = Paint.Align.LEFT;
                            break;

                        case "3":
                            //右
                            align = Paint.Align.RIGHT;
                            break;
                    }
                }

                // In edit mode the style goes to the view's editRichTextController; otherwise a
                // new subtitle is placed at screen centre with screen size 9 and scaled like the
                // title.
                if (awaitingTextEdit) {
                    editRichTextFromJson(stickerView, new Gson().toJson(textStyle), align);

                } else {
                    //创建字幕
                    TextControllerInfo info = new TextControllerInfo(5);
                    info.setText(textStyle.getPhotoDesc());
                    info.setScreenSize(9);
                    //VIEW的大小和画布的大小不一样，需要比率换算
                    info.setScale(stickerView.getWidth() / (float) TextSetParams.getCanvasWidth(stickerView.getContext()));
                    info.setLayoutX(ScreenUtils2.getScreenWidth() / 2);
                    info.setLayoutY(ScreenUtils2.getScreenHeight() / 2);

                    info.setTextStyle(textStyle);
                    info.setTextAlign(align);
                    addTextFromJson(new Gson().toJson(info));
                    stickerView.invalidate();
                    ArrayList<TextControllerInfo> richTextControllerInfos = stickerView.getRichTextControllerInfos();

                    List<String> titles = new ArrayList<>();
                    List<AnimateParam> animateParams = new ArrayList<>();
                    for (int i = 0; i < richTextControllerInfos.size(); i++) {
                        titles.add(richTextControllerInfos.get(i).getText());
                        animateParams.add(richTextControllerInfos.get(i).getAnimateParam());

                    }

                }

                // Whichever controller is current after the add or edit; if it is rich text and
                // the bound listener still exists, its text goes to onError.
                TextBaseController controller = stickerView.getCurrentTextController();

                if (null != callbackRef && (controller instanceof RichTextController)) {
                    AveeListener callback = callbackRef.get();
                    if (callback != null) {

                        callback.onError(((RichTextController) controller).getText());
                    }
                }

                // Reset on every code-370 event, so only the first event after a double-click
                // edits.
                awaitingTextEdit = false;

                break;
            }

        }
    }


    @Override
    public void renderText(View player, String music, AveeListener listener) {

        Gson mGson = new Gson();
        // shortMusic is null when music is null or empty, and the delayed title task then adds
        // nothing.
        ShortMusic shortMusic = mGson.fromJson(music, ShortMusic.class);

        TextStickerView stickerView = (TextStickerView) player;

        //双击字幕打开文字设置
        stickerView.setOnDoubleClickListener(new TextStickerView.TextClickListener() {
            @Override
            public void onTextClick(View view, TextBaseController curTextController) {
                // The flag is set only when the clicked controller is rich text, so the next
                // code-370 event edits it rather than creates.
                awaitingTextEdit = curTextController instanceof RichTextController;
                if (curTextController instanceof RichTextController) {
                    RichTextController mRichTextController = (RichTextController) curTextController;
                    ShotImageTextStyle textStyle = mRichTextController.getTextStyle();
                    // Opens the text settings screen with the clicked style, vertical alignment
                    // off and no background image.
                    TextSetParams.builder()
                            .setTextStyle(textStyle).setSupportVerAlign(false)
                            .setContentBgImgPath(null)
                            .start(stickerView.getContext());
                }
            }
        });

        //view布局已经加载完毕，请保证textStickerView.getWidth()>0
        player.getViewTreeObserver().addOnGlobalLayoutListener(new TitleLayoutListener(this, shortMusic, player));

        // Deleting a rich-text sticker sends an empty string to onError; the other helper-box
        // actions do nothing.
        stickerView.setOnHelperBoxClickListener(new TextStickerView.OnHelperBoxClickListener() {
            @Override
            public void onAddOne(TextBaseController controller) {
            }

            @Override
            public void onDelete(TextBaseController controller) {

                if (controller instanceof RichTextController) {

                    listener.onError("");
                }

            }

            @Override
            public void onSetTop(TextBaseController controller) {
            }

            @Override
            public void onLocked(TextBaseController controller) {
            }

        });
    }

}
