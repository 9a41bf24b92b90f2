/*
 * Lets the anim-video module open screens in this app and query VIP status through an ARouter
 * route. Most methods start an activity from the caller's Activity. loadVideo also stores a
 * listener that later gets a path from a code-597 EventBus event. onCreate and onDestroy register
 * and unregister only after checking isRegistered, so calling them again does no harm. setCallback
 * reports true only for a user level of 11 or more, and false on any error.
 */
package com.syriRa.VCore.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syriRa.VCore.activity.edit.AudioTranslateActivity;
import com.syriRa.VCore.activity.home_topic.HomeFeedbackActivity;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.session.UserSession;
import com.brareto.route.bean.PayType;
import com.brareto.route.provider.anim_video.MainSubscribeAnimVideoProvider;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/main_provider/mainFromVideoAnim")
public class MainVideoAnimProvider implements MainSubscribeAnimVideoProvider {

    /**
     * Set by loadVideo; while it is null a code-597 event is ignored.
     */
    private AnimVideoTextListener callback;

    @Override
    public void applyFilter(Activity activity, String category, int progress) {

    }

    @Override
    public void startAnimVideoSelectorForResult(Activity activity, String tips, String appInfo) {
        // Uses request code 1, so the result arrives in the calling activity's onActivityResult.
        activity.startActivityForResult(new Intent(activity, com.brareto.scribe_image_selector.SelectScribePicActivity.class), 1);
    }

    @Override
    public void playVideo(Activity activity, String temp) {

        // The outer constructor copies the inner Intent, then the function type, pay type and
        // action string are added as extras.
        activity.startActivity(new Intent(new Intent(activity, NewMemberInfoActivity.class))
                .putExtra("funcTypeStr", "动画视频")
                .putExtra("payType", PayType.TYPE_OPEN_BLACK_VIP).putExtra("actionStr", temp)

        );
    }

    @Override
    public void exportVideo(Activity activity, String temp, String text, String inviteCode, String videoPath, String topic) {

        HomeFeedbackActivity.launch(activity, temp, text, inviteCode,
                videoPath, topic
        );
    }

    @Override
    public void prepare(Activity context) {

        context.startActivity(new Intent(context, ReceiverVoiceComposeActivity.class));
    }

    @Override
    public void loadVideo(Activity activity, String path, AnimVideoTextListener listener) {
        this.callback = listener;
        // Only the path is passed on; the text comes back through the code-597 event, not through
        // an activity result.
        Intent intent = new Intent(activity, AudioTranslateActivity.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
    }

    @Override
    public void onDestroy() {

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void shareVideo(Context context, String eventID, String temp) {

        // Logs an analytics event under eventID with temp as its label.
        MobclickAgent.onEvent(context, eventID, temp);

    }

    @Override
    public void setCallback(AnimVideoFlagListener flagListener) {

        // 查询是否为黑卡会员
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult userInfo) {
                // Level 11 and above give true; level 10 gives false.
                flagListener.onResult(userInfo.info.userLevel >= 11);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                flagListener.onResult(false);
            }

            @Override
            public void onFailed(Result err) {
                super.onFailed(err);
                flagListener.onResult(false);
            }
        });
    }

    @Override
    public void onCreate() {

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }

    @Override
    public void init(Context context) {

    }

    /**
     * No thread mode is set, so this runs on the posting thread; the bundle's data string is
     * passed to callback.onPath.
     */
    @Subscribe
    public void receiveEvent(NotifyEvent notifyEvent) {
        switch (notifyEvent.getCode()) {

            case 597: {

                if (null != callback) {

                    String data = notifyEvent.getData().getString("data");
                    callback.onPath(data);
                }

                break;
            }
        }
    }
}
