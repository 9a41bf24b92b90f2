/*
 * Previews one stored draft, image or video, and moves the waterPrint view to the lower-right
 * corner of the area the content actually fills; it also lets the user pay for the draft and open
 * it. The task id arrives through the intent extra set by start and is looked up with
 * TaskInfoUtils, and a missing draft ends the activity at once. Images are shown and also
 * preloaded from an io thread to learn their bitmap size; videos report their size through
 * VideoPlayerUtils. Both sizes feed the same fit-centre calculation. The save button runs the same
 * choice between paid, remaining-use, payment and free as the draft list, but announces a new paid
 * state by posting a code-5 NotifyEvent.
 */
package com.brareto.aiqueue.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.aiqueue.ImageLoader;
import com.brareto.aiqueue.R;
import com.brareto.aiqueue.bean.AiTaskInfo;
import com.brareto.aiqueue.bean.NotifyEvent;
import com.brareto.aiqueue.bean.VipLevel;
import com.brareto.aiqueue.databinding.BasePlayerBinding;
import com.brareto.aiqueue.net.AiQueueInterface;
import com.brareto.aiqueue.utils.AiQueueDispatcher;
import com.brareto.aiqueue.utils.TaskInfoUtils;
import com.brareto.aiqueue.utils.VideoPlayerUtils;
import com.brareto.network.Http;
import com.brareto.network.template.result.MainBaseResult;
import com.brareto.network.template.result.MainSubscriber;
import com.brareto.route.provider.ai_queue.MainSubscribeAiQueue;
import com.brareto.utils_standard.util.ImageUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 任务草稿预览页
 */
public class AiCommonPreviewActivity extends AppCompatActivity {

    private BasePlayerBinding binding;
    MainSubscribeAiQueue aiQueueProvider;
    AiTaskInfo task;
    /**
     * Read from the "taskId" extra that start puts into the intent.
     */
    String taskId;
    /**
     * Set by each click that parses a remain_count and decremented by consumeFunction; it keeps
     * its value between clicks.
     */
    int remainCount = 0;

    public static void start(Context context, String taskid){
        Intent intent = new Intent(context, AiCommonPreviewActivity.class);
        intent.putExtra("taskId", taskid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.ai_queue_act_common_preview);
        // The cast needs this route path to resolve to a MainSubscribeAiQueue; openTask and
        // onDestroy use it.
        aiQueueProvider = (MainSubscribeAiQueue) ARouter.getInstance().build("/main_provider/AiCommonToMain").navigation();
        taskId = getIntent().getStringExtra("taskId");
        task = TaskInfoUtils.INSTANCE.getDraft(taskId);
        // Without a stored draft there is nothing to show, so the activity toasts, finishes and
        // returns before any view setup touches task.
        if(task==null){
            ToastUtils2.showLong("数据错误");
            finish();
            return;
        }
        if(task.getIsImage()){
            binding.ivImage.setVisibility(View.VISIBLE);
            binding.videoPlayer.setVisibility(View.GONE);
            loadImageAsync();
        }else{
            binding.ivImage.setVisibility(View.GONE);
            binding.videoPlayer.setVisibility(View.VISIBLE);
            initPlayer();
        }
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayClick();
            }
        });
    }

    // 将水印对齐到视频实际显示区域的右下角
    private void fitMarkToVideo(int vHeight, int vWidth){
        // The view must already be laid out. When both view sizes are still 0, both margins come
        // out 0 and the mark stays in its corner.
        int viewH = binding.videoPlayer.getHeight();
        int viewW = binding.videoPlayer.getWidth();
        float viewRatio = viewW*1.f/vWidth;
        float viewRatio2 = viewH*1.f/vHeight;
        Rect rect = new Rect();
        // The smaller scale ratio is the one that fits. Example: a 1080x1920 view and a 1920x1080
        // video give ratios 0.5625 and about 1.78, so the real height is 607, top is 656 and
        // bottom is 1263.
        if(viewRatio<viewRatio2){
            int realHeight = (int) (vHeight*viewRatio);
            rect.top = (viewH-realHeight)/2;
            rect.bottom = rect.top+realHeight;
            rect.left = 0;
            rect.right = viewW;
        }else{
            int realWidth = (int) (vWidth*viewRatio2);
            rect.left = (viewW-realWidth)/2;
            rect.right = rect.left+realWidth;
            rect.top = 0;
            rect.bottom = viewH;
        }
        Bitmap mark = ImageUtils2.getBitmap(R.drawable.ai_queue_ic_vcore_mark);
        int markW = mark.getWidth();
        int markH = mark.getHeight();
        int markLeft = rect.right;
        int markBottom = rect.bottom;
        ViewGroup.MarginLayoutParams markLayoutParams = (ViewGroup.MarginLayoutParams) binding.waterPrint.getLayoutParams();
        // The margins place the mark's right and bottom edges on the content rect; in the example
        // above they are 0 and 1920-1263=657.
        markLayoutParams.rightMargin = viewW-markLeft;
        markLayoutParams.bottomMargin = viewH-markBottom;
        binding.waterPrint.setLayoutParams(markLayoutParams);
    }

    // 将水印对齐到图片实际显示区域的右下角
    private void fitMarkToImage(Bitmap targetBitmap){
        // Same fit-centre calculation as fitMarkToVideo, but the content size is taken from the
        // loaded bitmap and the view is ivImage.
        int vHeight = targetBitmap.getHeight();
        int vWidth = targetBitmap.getWidth();
        int viewH = binding.ivImage.getHeight();
        int viewW = binding.ivImage.getWidth();
        float viewRatio = viewW*1.f/vWidth;
        float viewRatio2 = viewH*1.f/vHeight;
        Rect rect = new Rect();
        if(viewRatio<viewRatio2){
            int realHeight = (int) (vHeight*viewRatio);
            rect.top = (viewH-realHeight)/2;
            rect.bottom = rect.top+realHeight;
            rect.left = 0;
            rect.right = viewW;
        }else{
            int realWidth = (int) (vWidth*viewRatio2);
            rect.left = (viewW-realWidth)/2;
            rect.right = rect.left+realWidth;
            rect.top = 0;
            rect.bottom = viewH;
        }
        Bitmap mark = ImageUtils2.getBitmap(R.drawable.ai_queue_ic_vcore_mark);
        int markW = mark.getWidth();
        int markH = mark.getHeight();
        int markLeft = rect.right;
        int markBottom = rect.bottom;
        ViewGroup.MarginLayoutParams markLayoutParams = (ViewGroup.MarginLayoutParams) binding.waterPrint.getLayoutParams();
        markLayoutParams.rightMargin = viewW-markLeft;
        markLayoutParams.bottomMargin = viewH-markBottom;
        binding.waterPrint.setLayoutParams(markLayoutParams);
    }

    private void initPlayer(){
        // The video size arrives through this listener, which passes it as height then width to
        // match the parameter order of fitMarkToVideo.
        VideoPlayerUtils.play(this, task.getUrl(), binding.videoPlayer, new VideoPlayerUtils.VideoSizeListener() {
            @Override
            public void onSizeChanged(int w, int h) {
                fitMarkToVideo(h,w);
            }
        });
    }

    private void loadImageAsync(){
        // fetchImage runs on an io thread; the emitter is not used.
        Observable.create(emitter -> fetchImage(emitter)).subscribeOn(Schedulers.io()).subscribe();
    }

    private void fetchImage(ObservableEmitter<Object> emitter) throws Exception{
        if(task.getIsImage()){
            // The visible image is loaded on the UI thread through ImageLoader, while the preload
            // below only measures the bitmap.
            runOnUiThread(()->showImage());
            Glide.with(this).load(task.getUrl()).listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // The cast expects Glide to hand back a BitmapDrawable; its bitmap size drives
                    // the placement of the mark.
                    Bitmap bm = ((BitmapDrawable)resource).getBitmap();
                    fitMarkToImage(bm);
                    // Returning false lets Glide go on with its normal handling of the result.
                    return false;
                }
            }).preload();
        }
    }

    private void showImage(){
        ImageLoader.loadImage(this, task.getUrl(), binding.ivImage);
    }

    private void onPayClick(){
        // Mirrors handleTaskClick in the draft list: already-paid drafts open at once, and
        // otherwise pay_mode picks the path, with any value other than "0", "1" or "2" doing
        // nothing.
        if(task.getIsPaid()){
            openTask(task);
        }else{
            String payMode = task.getPay_mode();
            switch (payMode){
                case "0":
                case "1":
                    openTask(task);
                    break;
                case "2":
                    String remainCountStr = task.getRemain_count();
                    String salesMode = task.getSales_mode();
                    String salesModeDesc = task.getSales_mode_desc();
                    int payPrice = -1;
                    // With a null remain_count nothing is parsed, so remainCount keeps its value
                    // from an earlier click and payPrice stays -1.
                    if(remainCountStr!=null){
                        try {
                            remainCount = Integer.parseInt(remainCountStr);
                            // sales_mode "1" gets its price from VipLevel; any other mode parses
                            // sales_mode_desc as the price, so "30" gives 30. A parse failure
                            // resets the count, toasts and opens nothing.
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
                        consumeFunction(task);
                        openTask(task);
                    }else if(payPrice>0){
                        new AiQueueDispatcher(aiQueueProvider).dispatch(salesMode, this, payPrice, "" + task.getFunId(), new AiQueueDispatcher.DispatchCallback() {
                            @Override
                            public void onDone() {
                                task.setIsPaid(true);
                                // Instead of storing the flag here, the code-5 event with the task
                                // id lets AiCommonFinishActivity mark and store the matching
                                // draft, and only while that activity is registered.
                                EventBus.getDefault().post(new NotifyEvent(5).put("taskid",task.getTaskId()));
                                openTask(task);
                            }
                        });
                    }else{
                        task.setIsPaid(true);
                        // Same event as the payment path, so the draft list records the free draft
                        // as paid.
                        EventBus.getDefault().post(new NotifyEvent(5).put("taskid",task.getTaskId()));
                        openTask(task);
                    }
                    break;
            }
        }
    }

    private void openTask(AiTaskInfo info){
        String url = info.getUrl();
        // Hands the URL and image flag to the provider, which runs the queue and reports through
        // this callback.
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

    private void consumeFunction(AiTaskInfo info){
        // The count drops before the request is sent, and onPayClick opens the task without
        // waiting for the server; the paid flag is stored only when a result arrives.
        remainCount--;
        Http.create(AiQueueInterface.class).setFuncSave(info.getFunId()).subscribe(new MainSubscriber<MainBaseResult, MainBaseResult>() {
            @Override
            protected void onResult(MainBaseResult entity) {
                info.setIsPaid(true);
                TaskInfoUtils.INSTANCE.updateIsPaid(info);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The route lookup may have given null; the video player is released on both image and
        // video drafts.
        if(aiQueueProvider!=null){
            aiQueueProvider.onDestroy();
        }
        VideoPlayerUtils.release2(binding.videoPlayer);
    }
}
