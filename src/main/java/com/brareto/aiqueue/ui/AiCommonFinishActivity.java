/*
 * Shows the stored task drafts in a list and lets the user open a draft, paying for it first when
 * needed, or clear every draft. onCreate registers for EventBus events, builds the list and loads
 * the drafts from TaskInfoUtils, which also persists the paid flag and performs the clear. A
 * tapped draft goes through handleTaskClick, which picks between opening directly, deducting a
 * remaining use, dispatching a payment or treating it as free. Each of those paths ends in
 * openTask, which hands the URL to the provider found through ARouter. Events with code 5 mark the
 * matching draft paid, and onDestroy releases the provider and unregisters.
 */
package com.brareto.aiqueue.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.aiqueue.R;
import com.brareto.aiqueue.adapter.CommonSuccessAdapter;
import com.brareto.aiqueue.bean.AiTaskInfo;
import com.brareto.aiqueue.bean.NotifyEvent;
import com.brareto.aiqueue.bean.VipLevel;
import com.brareto.aiqueue.databinding.BaseListBinding;
import com.brareto.aiqueue.net.AiQueueInterface;
import com.brareto.aiqueue.utils.AiQueueDispatcher;
import com.brareto.aiqueue.utils.TaskInfoUtils;
import com.brareto.network.Http;
import com.brareto.network.template.result.MainBaseResult;
import com.brareto.network.template.result.MainSubscriber;
import com.brareto.route.provider.ai_queue.MainSubscribeAiQueue;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务草稿列表
 */
public class AiCommonFinishActivity extends AppCompatActivity {

    private BaseListBinding binding;
    MainSubscribeAiQueue aiQueueProvider;
    /**
     * Draft list read once in initData; onNotifyEvent searches and updates the items in it.
     */
    List<AiTaskInfo> draftList;
    private CommonSuccessAdapter adapter;
    /**
     * Holds the count parsed on the last click and is decremented by consumeFunction; it is a
     * field, so it keeps its value from one click to the next.
     */
    int remainCount = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, AiCommonFinishActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.ai_queue_act_common_finish);
        // Guarded so the same subscriber is never registered twice; onDestroy unregisters it.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // initView must run first, because initData calls setNewInstance on the adapter that
        // initView creates.
        initView();
        initData();
    }

    private void initView(){
        // Reverse layout and stack-from-end together decide the order the drafts appear in and
        // which edge they anchor to, so change them together.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,true);
        layoutManager.setStackFromEnd(true);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new CommonSuccessAdapter();
        binding.recyclerView.setAdapter(adapter);
        adapter.setListener(new TaskSelectListener() {
            @Override
            public void onTaskSelected(AiTaskInfo aiTaskInfo) {
                handleTaskClick(aiTaskInfo);
            }
        });
        binding.ivBack.setOnClickListener(view->onBackClick(view));
        binding.tvClear.setOnClickListener(view->onClearClick(view));
    }

    private void initData(){
        // The cast needs this route path to resolve to a MainSubscribeAiQueue; openTask and
        // onDestroy both use the result.
        aiQueueProvider = (MainSubscribeAiQueue) ARouter.getInstance().build("/main_provider/AiCommonToMain").navigation();
        draftList = TaskInfoUtils.INSTANCE.getDraftList();
        adapter.setNewInstance(draftList);
    }

    private void onBackClick(View view){
        finish();
    }

    private void onClearClick(View view){
        showClearConfirm();
    }

    /**
     * Already-paid drafts open at once; otherwise pay_mode decides whether the draft opens
     * directly or must first be paid for, deducted or marked free.
     */
    private void handleTaskClick(AiTaskInfo info){
        if(info.getIsPaid()){
            openTask(info);
        }else{
            String payMode = info.getPay_mode();
            // Only "0", "1" and "2" are handled; any other pay_mode value does nothing.
            switch (payMode){
                case "0":
                case "1":
                    openTask(info);
                    break;
                case "2":
                    String remainCountStr = info.getRemain_count();
                    String salesMode = info.getSales_mode();
                    String salesModeDesc = info.getSales_mode_desc();
                    int payPrice = -1;
                    // With a null remain_count nothing is parsed: remainCount keeps its value from
                    // an earlier click and payPrice stays -1, so the draft opens through a
                    // deduction if remainCount is still positive, otherwise through the free
                    // branch.
                    if(remainCountStr!=null){
                        try {
                            remainCount = Integer.parseInt(remainCountStr);
                            // A sales_mode of "1" gets its price from VipLevel by sales_mode_desc;
                            // any other mode parses the desc itself, so "30" gives a price of 30.
                            // A parse failure resets remainCount, shows a toast and returns
                            // without opening anything.
                            payPrice = salesMode.equals("1") ? VipLevel.getVipPrice(salesModeDesc) : Integer.parseInt(salesModeDesc);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                            remainCount = 0;
                            ToastUtils2.showLong("数据错误");
                            return;
                        }
                    }
                    // 有剩余次数时直接扣次数，否则按价格支付，价格不大于0则视为免费
                    if(remainCount>0){
                        consumeFunction(info);
                        openTask(info);
                    }else if(payPrice>0){
                        // The draft is marked paid, stored and opened only when the dispatcher
                        // calls onDone.
                        new AiQueueDispatcher(aiQueueProvider).dispatch(salesMode, this, payPrice, "" + info.getFunId(), new AiQueueDispatcher.DispatchCallback() {
                            @Override
                            public void onDone() {
                                info.setIsPaid(true);
                                TaskInfoUtils.INSTANCE.updateIsPaid(info);
                                openTask(info);
                            }
                        });
                    }else{
                        // Reached when the price parses to zero or less, for example a desc of
                        // "0"; the draft is stored as paid without any payment.
                        info.setIsPaid(true);
                        TaskInfoUtils.INSTANCE.updateIsPaid(info);
                        openTask(info);
                    }
                    break;
            }
        }
    }

    private void openTask(AiTaskInfo info){
        String url = info.getUrl();
        // The URL and the image flag are passed to the provider, which runs the queue and reports
        // back through this callback.
        aiQueueProvider.startQueue(this, info.getIsImage(), url, new MainSubscribeAiQueue.QueueCallback() {

            @Override
            public void onError(String error) {
            }

            @Override
            public void onDone() {
                ToastUtils2.showLong("下载失败，请重试");
            }
        });
    }

    /**
     * The confirm button clears the stored drafts and then gives the adapter an empty list; the
     * cancel button only closes the dialog.
     */
    private void showClearConfirm(){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("确定清空所有视频？");
        builder.positiveText("确定");
        builder.contentColorRes(R.color.ai_queue_color_black_3);
        builder.backgroundColorRes(R.color.ai_queue_white);
        builder.negativeColorRes(R.color.ai_queue_color_black_6);
        builder.positiveColorRes(R.color.ai_queue_colorAccent);
        builder.negativeText("取消");
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                TaskInfoUtils.INSTANCE.clearAllDraft();
                adapter.setNewInstance(new ArrayList<>());
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void consumeFunction(AiTaskInfo info){
        // The local count drops before the request is sent. handleTaskClick calls openTask
        // straight after this method, so the draft opens without waiting for the server.
        remainCount--;
        Http.create(AiQueueInterface.class).setFuncSave(info.getFunId()).subscribe(new MainSubscriber<MainBaseResult, MainBaseResult>() {
            @Override
            protected void onResult(MainBaseResult entity) {
                info.setIsPaid(true);
                TaskInfoUtils.INSTANCE.updateIsPaid(info);
            }
        });
    }

    /**
     * Runs on the main thread; code 5 is the event AiCommonPreviewActivity posts after a draft
     * there becomes paid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()){
            case 5:
                // Reads the "taskid" key that the preview screen puts into the event.
                String taskId = (String) event.getData().getSerializable("taskid");
                if(!TextUtils.isEmpty(taskId)){
                    for (int i = 0; i < draftList.size(); i++) {
                        // Only the first draft with a matching task id is updated, and its paid
                        // flag is written back through TaskInfoUtils.
                        if(taskId.equals(draftList.get(i).getTaskId())){
                            draftList.get(i).setIsPaid(true);
                            TaskInfoUtils.INSTANCE.updateIsPaid(draftList.get(i));
                            break;
                        }
                    }
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The route lookup may have given null, so the provider is released only when it exists.
        if(aiQueueProvider!=null){
            aiQueueProvider.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Callback the adapter uses to report a tapped draft; initView routes it to handleTaskClick.
     */
    public interface TaskSelectListener {
        void onTaskSelected(AiTaskInfo taskInfo);
    }
}
