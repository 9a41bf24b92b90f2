/*
 * Serves callers that look it up by route path, opening this app's music picker, text-style editor
 * and publish screen, and building a progress dialog. show keeps the host activity weakly and
 * subscribes to EventBus; update, setText and showText open screens on that activity, so they
 * belong between show and hide. A picked music comes back through MusicSelectCallback and goes to
 * the AiFaceTextListener as JSON. A text style posted as a NotifyEvent goes to the AiFaceCallback.
 */
package com.syriRa.VCore.provider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.anima.model.ShotImageTextStyle;
import com.bumptech.glide.Glide;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.JsonUtils;
import com.brareto.route.provider.face.MainSubscrideAiFace;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/mian_provider/AiFace")
public class AIFaceProviderImpl implements MainSubscrideAiFace {
    /**
     * Held weakly so this provider doesn't keep the host activity alive. hide sets it to null, so
     * update, setText and showText need show to have run and hide not yet.
     */
    private WeakReference<Activity> activityRef;
    private Dialog dialog;
    private AiFaceTextListener jsonCallback;
    private AiFaceCallback aiCallback;


  @Override
  public void init(Context context) {

  }

    @Override
    public void show(Activity activity) {
      activityRef = new WeakReference<>(activity);
      EventBus.getDefault().register(this);
    }

    @Override
    public void update(boolean cancel,String json) {
      // An empty or null json means no preselected music.
      boolean cancelable = cancel;
      ShortMusic selectedMusic = null;
      if (!TextUtils.isEmpty(json)){
           selectedMusic = JsonUtils.fromJson(json, ShortMusic.class);
      }

      // The cut length starts at 0 and is capped at 180 * 1000 = 180000 ms, three minutes. Only
      // the music volume control is offered, at full volume 1.0, and all four original-track
      // volume controls are off.
      SelectMusicParams param = SelectMusicParams.builder()
                .setDefCutMills(0)
                .setMaxCutMills(180 * 1000L)
                .setHighQuality(false)
                .setSelectShortMusic(true)
                .setMusic(selectedMusic)
                .setSupperMusicVol(true)
                .setMusicVol(1.0f)
                .setSupperOriginalVol1(false)
                .setSupperOriginalVol2(false)
                .setSupperOriginalVol3(false)
                .setSupperOriginalVol4(false);
        NewSelectAndCutMusicDlg dlg = new NewSelectAndCutMusicDlg();
        dlg.setCancelable(cancelable);
        dlg.setSelectMusicCallbak(new MusicSelectCallback(this));
        // The host activity must be an AppCompatActivity for this fragment manager cast.
        dlg.show(((AppCompatActivity) activityRef.get()).getSupportFragmentManager(), "selectMusic", param);
        // Only the non-cancelable case calls selectMusic by itself. Removing the observer after
        // the first ON_RESUME keeps later resumes from opening the list again.
        if (!cancelable) {
            // Open the music picker once the dialog has resumed, then stop observing
            dlg.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                void onResume() {
                    dlg.selectMusic();
                    dlg.getLifecycle().removeObserver(this);
                }
            });
        }

    }


    @Override
    public void setText(String json) {
        // json must describe a ShotImageTextStyle; the editor opens without vertical alignment
        // support or a background image.
        ShotImageTextStyle shotImageTextStyle = JsonUtils.fromJson(json, ShotImageTextStyle.class);
        TextSetParams.builder()
                .setTextStyle(shotImageTextStyle)
                .setSupportVerAlign(false)
                .setContentBgImgPath(null)
                .start(activityRef.get());
    }

    @Override
    public void showText(String path){
        // The Story carries the media path, an empty title, a cover path derived from the same
        // path, and the enter params of MakeType.VIDEO_AI_FACE.
        Story story = new Story();
        story.url = path;
        story.title = "";
        story.image1 = BitmapUtils.getEditBitmapPath(path);
        story.setEnter_param(MakeType.VIDEO_AI_FACE.getEnterParams());
        // Publishing is VIP-gated, with draft saving turned off.
        NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                .setPublishNeedVip(true).setShowBlackVip(true)
                .setEnableSaveDraft(false)
                .setAeId("61")
                .setStory(story);
        NewShortVideoPublishActivity.launch(activityRef.get(), builder, new NewShortVideoPublishActivity.PublishCallback() {
            @Override
            public void onSaveDraft() {

            }

            @Override
            public void onLeave() {
                activityRef.get().finish();
            }
        });
    }

    @Override
    public void hide() {
        // Reverses show: it stops NotifyEvent delivery, drops the activity reference and closes
        // the dialog from createDialog, if one was made.
        EventBus.getDefault().unregister(this);
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent){
        // Only code 370 is handled, and its Bundle must hold the style under ShotImageTextStyle. A
        // null style or an empty photo description reports failure; otherwise the style goes back
        // as JSON. setCallback must have been called first.
        switch (notifyEvent.getCode()){
            case 370:
                Bundle bundle = notifyEvent.getData();
                ShotImageTextStyle textStyle = (ShotImageTextStyle) bundle.getSerializable("ShotImageTextStyle");
                if (textStyle == null || TextUtils.isEmpty(textStyle.getPhotoDesc())){
                    aiCallback.onFailed("Ai Face text style is null");
                }else {
                    aiCallback.onSuccess(JsonUtils.toJson(textStyle));
                }
                break;
        }
    }

    @Override
    public Dialog createDialog(Context context) {
        // Builds a non-cancelable progress dialog with an animated loading image. It is kept in
        // the field so hide can close it, and the caller shows it.
        View pb = LinearLayout.inflate(context, R.layout.layout_progress, null);
        TextView tv = pb.findViewById(R.id.tv_content);
        ImageView iv = pb.findViewById(R.id.iv_gif);
        Glide.with(context).load(R.drawable.loading_gif).into(iv);

        tv.setText("正在处理中...");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.backgroundColor(Color.parseColor("#03030B"));
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        builder.customView(pb, false);
        dialog = builder.build();
        return dialog;
    }

    @Override
    public void setCallback(AiFaceCallback callback) {
        aiCallback = callback;
    }

    @Override
    public void setListener(AiFaceTextListener listener) {
        //设置回调
        jsonCallback = listener;
    }




    /**
     * The chosen music is sent as JSON text; setListener must have been called before a pick is
     * made.
     */
    private void sendMusic(ShortMusic music) {
        jsonCallback.onText(JsonUtils.toJson(music));
    }

    public void onMusicSelected(ShortMusic shortMusic) {
        sendMusic(shortMusic);
    }


}
