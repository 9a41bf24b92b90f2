/*
 * A single process-wide record of whether features and motions must be paid for. refreshPayConfig
 * loads both flags from the switch config request, and refreshUserVip gets the user's status
 * through a routed provider callback. Each update posts EventPayModeChanged on the default
 * EventBus so listeners can read the needPay methods again. A true blackVip makes both methods
 * report free.
 */
package com.brareto.animation_video.model;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.animation_video.model.event.EventPayModeChanged;
import com.brareto.animation_video.model.response.ResponseSwitchConfig;
import com.brareto.animation_video.net.AnimVideoInterface;
import com.brareto.network.Http;
import com.brareto.network.template.result.MainSubscriber;
import com.brareto.route.provider.anim_video.MainSubscribeAnimVideoProvider;

import org.greenrobot.eventbus.EventBus;

public class PayMode {
    /**
     * When this is true, both needPay methods return false whatever the config flags say.
     */
    private boolean blackVip;
    //功能是否收费
    private boolean funPay;
    //动作是否收费
    private boolean motionPay;

    private void setBlackVip(boolean blackVip) {
        this.blackVip = blackVip;
        EventBus.getDefault().post(new EventPayModeChanged());
    }


    /**
     * InstanceHolder is loaded on the first call, so the JVM creates the single instance lazily
     * and only once.
     */
    public static PayMode getInstance() {
        return InstanceHolder.instance;
    }

    //功能是否收费
    public boolean needPayFun(){
        if(blackVip){
            return false;
        }
        return funPay;
    }

    //动作是否收费
    public boolean needPayMotion(){
        if(blackVip){
            return false;
        }
        return motionPay;
    }

    private static final class InstanceHolder {
        static final PayMode instance = new PayMode();
    }

    private PayMode() {
        // 私有构造
    }

    /**
     * Both flags stay false until this response arrives, so until then both checks report free.
     * Each result overwrites the two flags and posts the change event.
     */
    public void refreshPayConfig(){
        Http.create(AnimVideoInterface.class)
                .getSwitchConfig(1)
                .subscribe(new MainSubscriber<ResponseSwitchConfig, ResponseSwitchConfig>() {
                    @Override
                    protected void onResult(ResponseSwitchConfig data) {
                        funPay = data.funNeedPay();
                        motionPay = data.motionNeedPay();
                        EventBus.getDefault().post(new EventPayModeChanged());
                    }
                });
    }

    /**
     * Looks up the provider by its route path and registers a callback. Each boolean the callback
     * delivers replaces blackVip, which also posts the change event.
     */
    public void refreshUserVip(){
        ((MainSubscribeAnimVideoProvider) ARouter.getInstance().
                build("/main_provider/mainFromVideoAnim")
                .navigation()).setCallback(aBoolean -> {
            PayMode.this.setBlackVip(aBoolean);
        });
    }


}
