/*
 * Sends an AI task to one of three calls on a MainSubscribeAiQueue provider, chosen by sales mode,
 * and reports completion through a FinishCallback. dispatch stores the callback first. The chosen
 * private method then hands the activity and function id to the queue, with a listener that calls
 * onDone.
 */
package com.syrira.dynamicpic.ai;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrira.dynamicpic.entity.DyanamicPicFuncSalesModel;
import com.brareto.route.provider.ai_queue.MainSubscribeAiQueue;

/**
 * ai任务调度
 */
public class AiTaskDispatcher {
    /**
     * Resolved through ARouter when the instance is created; destroy calls onDestroy on this same
     * object.
     */
    MainSubscribeAiQueue aiQueue = (MainSubscribeAiQueue) ARouter.getInstance().build("/main_provider/AiCommonToMain").navigation();
    /**
     * Each listener reads this field when its result arrives, not when the request starts, so a
     * second dispatch before then sends the first result to the newer callback.
     */
    FinishCallback callback;

    public void destroy(){
        aiQueue.onDestroy();
    }

    public void dispatch(String sales_mode, AppCompatActivity activity, int funId, String idcode, FinishCallback callback){
        this.callback = callback;
        // A mode outside the three cases, such as SALE_MODE_ADV, matches nothing: no queue call is
        // made and onDone never fires. A null mode throws NullPointerException.
        switch (sales_mode){
            case DyanamicPicFuncSalesModel.SALE_MODE_COIN:
                dispatchCommonTask(activity,funId,idcode);
                break;
            case DyanamicPicFuncSalesModel.SALE_MODE_vip:
                dispatchNoParamTask(activity,funId,idcode);
                break;
            case DyanamicPicFuncSalesModel.SALE_MODE_DIA:
                dispatchVipTask(activity,funId,idcode);
                break;
        }
    }

    private void dispatchCommonTask(AppCompatActivity activity, int vcoreFunId, String idcode){
        aiQueue.requestQueue(activity, vcoreFunId, idcode, new MainSubscribeAiQueue.QueueFlagListener() {
            @Override
            public void onResult(boolean result) {
                //请求结束
                callback.onDone();
            }
        });
    }

    private void dispatchVipTask(AppCompatActivity activity, int vcoreFunId, String idcode){
        aiQueue.queryQueue(activity, vcoreFunId, idcode, new MainSubscribeAiQueue.QueueFlagListener() {
            @Override
            public void onResult(boolean result) {
                //请求结束
                callback.onDone();
            }
        });
    }

    //不带idcode
    private void dispatchNoParamTask(AppCompatActivity activity, int vcoreFunId, String idcode){
        // idcode is accepted but not passed on; openQueue takes only the activity and function id.
        aiQueue.openQueue(activity, vcoreFunId, new MainSubscribeAiQueue.QueueFlagListener() {
            @Override
            public void onResult(boolean result) {
                //请求结束
                callback.onDone();
            }
        });
    }

    /**
     *  任务完成回调
     */
    public interface FinishCallback{
         /**
          * Called once the queue listener reports, whether its result flag was true or false.
          */
         void onDone();
    }
}
