/*
 * Bridges a separate sudoku module to this app's text-styling screen and text renderers, passing
 * styles as Gson JSON of ShotImageTextStyle. launchSudoku records the layout mode, the width and a
 * weak reference to the activity, then opens the text-setting screen. When a NotifyEvent of code
 * 370 later arrives on EventBus, receiveEvent uses that recorded state to render the styled text
 * into a bitmap. It then sends the style and the bitmap to the provider routed at
 * "/sudoku_provider/sudokuToSudoku". onCreate must run first for that event to be received, and
 * onDestroy unregisters and drops the activity reference.
 */
package com.syriRa.VCore.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.anima.model.ShotImageTextStyle;
import com.google.gson.Gson;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.view.VerticalRichTxtView;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.brareto.route.provider.sudoku.MainToSudokuProvider;
import com.brareto.route.provider.sudoku.SudokuToMainProvider;
import com.brareto.utils_standard.util.AppInfoUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/main_provider/sudokuToMain")
public class SudokuToMainProviderImpl implements SudokuToMainProvider {

    @Override
    public void init(Context context) {

    }

    @Override
    public void launchSudoku(Activity context, String textStyle, boolean isUseVertical, boolean supportEditText, int width) {
        // receiveEvent reads these three values later, and each launch overwrites the previous
        // launch's values.
        useVerticalLayout = isUseVertical;
        textWidth = width;
        activityRef = new WeakReference<>(context);
        ShotImageTextStyle style = gson.fromJson(textStyle, ShotImageTextStyle.class);
        // All alignment, gradient and per-word editing options are off; only whole-text editing
        // follows supportEditText.
        TextSetParams.builder()
                .setTextStyle(style)
                .setSupportVerAlign(false)
                .setSupportHorAlign(false)
                .setSupportGradient(false)
                .setSupportOneWordEdit(false)
                .setSupportOneWordEditTxtSize(false)
                .setSupportEditText(supportEditText)
                .start(context);
    }


    @Override
    public Bitmap captureBitmap(Activity context, String textStyle, int width) {
        ShotImageTextStyle style = gson.fromJson(textStyle, ShotImageTextStyle.class);
        // Returns null when the JSON parses to null; otherwise it renders horizontally and
        // left-aligned at the given width, with no vertical option unlike receiveEvent.
        if (style != null) {
            RichTextController open = new RichTextController(
                    context, width, style.getPhotoDesc(), style,
                    AppInfoUtils.getDefaultTextParam(), Paint.Align.LEFT, null);
            return open.getRichTxtBmp();
        }
        return null;
    }

    @Override
    public void close(Activity context) {
        context.startActivity(new Intent(context, NewMemberInfoActivity.class));
    }

    @Override
    public void setCallback(SudokuCallback callback) {
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult info) {
                super.onResult(info);
                // Only a user level of 10 or more reports true. Errors and failed responses call
                // onDone instead, so the callback gets no boolean on those paths.
                callback.onResult(info.info.userLevel >= 10);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onDone();
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                callback.onDone();
            }
        });

    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (activityRef != null) {
            // Once cleared, receiveEvent returns early until launchSudoku runs again.
            activityRef.clear();
            activityRef = null;
        }
    }

    private boolean useVerticalLayout;
    private int textWidth;
    /**
     * Held weakly so the stored activity can still be garbage collected; receiveEvent checks for
     * that before rendering.
     */
    private WeakReference<Activity> activityRef;
    private final Gson gson = new Gson();

    /**
     * 设计器回调
     */
    @Subscribe
    public void receiveEvent(NotifyEvent notifyEvent) {
        if (notifyEvent.getCode() == 370) {
            // Without a live activity no view can be built, so the event is dropped and the sudoku
            // module gets no reply.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            Bundle data = notifyEvent.getData();
            ShotImageTextStyle style = (ShotImageTextStyle) data.getSerializable("ShotImageTextStyle");
            Bitmap bitmap = null;
            // A missing style or empty text leaves the bitmap null, but the reply below is still
            // sent; Gson writes a null style as the string "null".
            if (style != null && !TextUtils.isEmpty(style.getPhotoDesc())) {
                if (useVerticalLayout) {
                    VerticalRichTxtView verticalRichTxtView = new VerticalRichTxtView(activityRef.get());
                    verticalRichTxtView.setTextStyle(style);
                    bitmap = verticalRichTxtView.getTxtBmp();
                } else {
                    RichTextController open = new RichTextController(
                            activityRef.get(), textWidth, style.getPhotoDesc(), style,
                            AppInfoUtils.getDefaultTextParam(), Paint.Align.LEFT, null);
                    bitmap = open.getRichTxtBmp();
                }
            }

            //将样式和bitmap回传给sudoku模块
            MainToSudokuProvider sudokuToSudokuProvider = (MainToSudokuProvider)
                    ARouter.getInstance().build("/sudoku_provider/sudokuToSudoku").navigation();
            if (sudokuToSudokuProvider != null) {
                sudokuToSudokuProvider.sendImage(gson.toJson(style), bitmap);
            }

        }
    }

    @Override
    public String solve(String txt, String textStyle) {
        ShotImageTextStyle style = gson.fromJson(textStyle, ShotImageTextStyle.class);
        if (style != null) {
            // Only the text is replaced, and every other property from the input JSON is kept. A
            // null parse result comes back as "null".
            style.setPhotoDesc(txt);
        }
        return gson.toJson(style);
    }

    @Override
    public String recognize(String txt) {
        // Builds a default style with only the text set, so "hi" yields the JSON of a fresh style
        // whose photoDesc is "hi".
        ShotImageTextStyle style = new ShotImageTextStyle();
        style.setPhotoDesc(txt);
        return gson.toJson(style);
    }
}
