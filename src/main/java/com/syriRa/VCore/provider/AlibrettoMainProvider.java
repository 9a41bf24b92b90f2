/*
 * Lets another module pick a music clip, transcribe it and learn the user's VIP level, and is
 * reached through an ARouter route. show keeps a weak reference to the activity and registers on
 * EventBus, and reset then opens the select-and-cut music dialog on that activity. When a code-327
 * event delivers a ShortMusic, resultCallback.onCancel fires and a VoiceRecognitionTask turns the
 * clip's URL into text, which comes back through the same callback. setListener stores a listener
 * and starts a VIP-info query whose outcome goes to it. show must come before reset and before the
 * event, since both read activityRef, and onDestroy unregisters and drops the reference.
 */
package com.syriRa.VCore.provider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.VoiceRecognitionTask;
import com.syriRa.VCore.activity.make_ae.SelectAndCutMusicDlg;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.session.UserSession;
import com.brareto.route.provider.alibretto.MainSubscrideAlibretto;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/mian_provider/AlibrettoToMain")
public class AlibrettoMainProvider implements MainSubscrideAlibretto {

    /**
     * Weak so the provider does not keep the activity alive; reset and convertMusicToText call get
     * on it without a null check, so show has to run first, and onDestroy sets it to null.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Clip from the latest code-327 event; while it is null convertMusicToText returns at once.
     */
    private ShortMusic music;
    /**
     * Set through setCallback and called without a null check, both when music arrives and when
     * transcription finishes or fails.
     */
    private AlibrettoCallback resultCallback;
    /**
     * Must be set before fetchVipLevel runs; setListener assigns it first, then starts the query.
     */
    private AlibrettoListener vipCallback;

    /**
     * Runs speech recognition over the current clip's URL and joins the recognised sections into
     * one sentence, reporting each outcome to resultCallback.
     */
    private void convertMusicToText() {
        if (music == null) {
            return;
        }
        String mUrlMusic = music.getUrl_music();
        new VoiceRecognitionTask(activityRef.get(), mUrlMusic, 10, "0", 0, new VoiceRecognitionTask.ResultCallback() {
            @Override
            public void onResult4(List<TimeTxtBean> list, String s) {

                // Every section but the last gets "，" and the last gets "。". For example, sections
                // A, B, C give "A，B，C。".
                StringBuffer sb = new StringBuffer();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    sb.append(list.get(i).getSectionTxt());
                    if (i == size - 1) {
                        sb.append("。");
                    } else {
                        sb.append("，");
                    }
                }
                // The joined text goes out through onError; an empty list skips the loop and sends
                // an empty string.
                resultCallback.onError(sb.toString());
            }

            @Override
            public void cancel() {
                // A cancelled recognition is reported as onDone.
                resultCallback.onDone();

            }

            @Override
            public void onFailed2(String msg) {
                // Any failure sends the fixed message rather than msg.
                resultCallback.onError("内容为空");
            }
        }).start();
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void reset() {

        SelectAndCutMusicDlg fragment = new SelectAndCutMusicDlg();
        // The cast needs the stored activity to be an AppCompatActivity; the dialog is added under
        // the tag selectBackMusic.
        fragment.showCutDialogWithTag(((AppCompatActivity) activityRef.get()).getSupportFragmentManager(), "selectBackMusic", 30000L, 300000L, true);

    }

    @Override
    public Dialog createDialog(Context context) {

        // Builds a loading dialog: a layout holding a Glide-loaded animated drawable and the
        // caption "processing", on a near-black background.
        View view = LinearLayout.inflate(context, R.layout.layout_progress, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        ImageView ivGif = (ImageView) view.findViewById(R.id.iv_gif);
        Glide.with(context).load(R.drawable.loading_gif).into(ivGif);
        tvContent.setText("正在处理中...");

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

        builder.backgroundColor(Color.parseColor("#03030B"));
        // With both flags off the user can't close it; only code holding the returned Dialog can
        // dismiss it.
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        builder.customView(view, false);

        return builder.build();
    }

    @Override
    public void show(Activity activity) {

        // Call show only once before onDestroy, because EventBus rejects registering the same
        // subscriber twice.
        this.activityRef = new WeakReference<>(activity);
        //注册接收消息
        EventBus.getDefault().register(this);

    }

    @Override
    public void setCallback(AlibrettoCallback callback) {
        this.resultCallback = callback;
    }

    @Override
    public void setListener(AlibrettoListener listener) {

        this.vipCallback = listener;

        fetchVipLevel();

    }

    @Override
    public void onDestroy() {

        EventBus.getDefault().unregister(this);

        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    private void fetchVipLevel() {
        // 查询会员等级
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult userInfo) {
                // The raw userLevel is passed on; both failure paths call onStart instead.
                vipCallback.onStep(userInfo.info.userLevel);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                vipCallback.onStart();
            }

            @Override
            public void onFailed(Result err) {
                super.onFailed(err);

                vipCallback.onStart();
            }
        });
    }

    /**
     * Runs on the main thread and handles only code 327, whose bundle must hold a serializable
     * ShortMusic under the key music.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {

        if (event.getCode() == 327) {
            music = (ShortMusic) event.getData().getSerializable("music");
            // onCancel fires before transcription starts, so the caller learns of the pick before
            // any text arrives.
            resultCallback.onCancel();
            convertMusicToText();
        }
    }
}
