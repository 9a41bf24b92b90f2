/*
 * Editing screen for a template folder: it loads the template, shows one preview per layer with a
 * thumbnail strip, and lets the user replace media, cut out subjects, restyle text and pick music
 * before rendering. Media replacements go through applyMedia, which resets cut state and may start
 * a matting task. Multi-import and cutout toggling run as sequential RxJava chains built with
 * repeated flatMap. Export chains one step per template item; each step fills the shared
 * replaceFilePaths and adaptTypes arrays, and RenderTask reads them once all steps are done.
 * assetGroup is null until LoadTemplateTask finishes, which is why the import, export, cutout and
 * music handlers check it first.
 */
package com.syriRa.VCore.activity.sxve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.ImageMattingTask;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.make_ae.AeTemplateManager;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.sxve.cloud.CutOutTask;
import com.syriRa.VCore.activity.sxve.geometry.ItemOffsetDecoration;
import com.syriRa.VCore.activity.animation.model.SceneItem;
import com.syriRa.VCore.activity.animation.model.SceneManager2;
import com.syriRa.VCore.activity.animation.model.TextLayerModel;
import com.syriRa.VCore.activity.animation.model.TimedModel;
import com.syriRa.VCore.activity.animation.model.UiExtra;
import com.syriRa.VCore.activity.animation.model.UiTemplate;
import com.syriRa.VCore.activity.sxve.view.TemplateView;
import com.syriRa.VCore.activity.tool_3d.MakeTool3DSuccessActivity;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiException;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.CircleImageView;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.OnCustomFrameOutListener;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.lansosdk.videoeditor.MediaInfo;
import com.brarilio.segment.box.TLAPISegment;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateEditActivity extends BaseActivity implements OnTemplateActionListener  {
    //模板顶部封面预览
    @BindView(R.id.edit_view_container)
    FrameLayout mContainer;
    @BindView(R.id.btn_export)
    Button btn_export;
    @BindView(R.id.iv_import)
    ImageView iv_import;
    @BindView(R.id.tv_cutout)
    TextView tv_cutout;
    @BindView(R.id.civ_music_cover)
    CircleImageView musicCover;
    /**
     * Read from the intent with -1 as default; publishResult handles type 1 separately.
     */
    private int activityType;
    /**
     * Template folder from the intent, used for loading, for the render template and for the music
     * file lookup.
     */
    String folderPath;
    /**
     * Text layer last picked in onGroupChosen; onEvent applies the returned style to it.
     */
    private TextLayerModel selectedStyle;
    /**
     * Model whose media the open media selector will replace.
     */
    private TimedModel currentAsset;
    /**
     * Both volumes start at 1 and are updated by the music dialog; RenderTask reads them when it
     * adds audio tracks.
     */
    float musicVolume=1;
    float originalVolume=1;

    /**
     * Null until music is picked; after that RenderTask adds it as a looping track.
     */
    ShortMusic selectedMusic;

    UiTemplate assetGroup;
    /**
     * Created in initThumbList; its selected position indexes both thumbViews and the template's
     * layers.
     */
    GroupThumbAdapter thumbAdapter;
    /**
     * One preview view per layer, in layer order, filled by LoadTemplateTask.
     */
    ArrayList<TemplateView> thumbViews;
    @OnClick(R.id.btn_back)
    public void clickBack(View view){


        finish();
    }
    @OnClick(R.id.btn_done)
    public void clickDone(View view){
        // clickDone exports with false and clickExport with true; the flag reaches
        // getFormattedText, SnapSubscriber and publishResult, where true also sets VIP level 2
        // when a material exists.
        if (TimeLogger.checkThrottle2s()){
            return;
        }
        exportTemplate(false);



    }




    @OnClick(R.id.btn_publish)
    public void clickExport(View  view){

        if (TimeLogger.checkThrottle2s()){
            return;
        }
        exportTemplate(true);
    }

    @OnClick(R.id.iv_import)
    public void clickMultiImport(View view) {
        // The selection is capped at the main model count so that MultiImportCallback can map path
        // i to main model i.
        if(assetGroup==null||TimeLogger.checkThrottle2s()){
            return;
        }
        SelectMediaActivity.start(this, SelectMediaActivity.SelectMediaParams.builder()
        .setSupportVideo(false).setMaxSelectNum(assetGroup.getMainModels().size()), new MultiImportCallback(this));
    }
    /**
     * Returns the export step for item index. Each branch must write replaceFilePaths[index] and
     * adaptTypes[index], then emit one true and complete, because the next item's step starts only
     * on that emission.
     */
    private Observable<Boolean> renderAsset(String[] replaceFilePaths, int index, String cacheFolder, boolean export, int[] adaptTypes) {
        SceneItem asset = assetGroup.getModels().get(index);
        // Hidden timed items take the video branch, which reuses or segments the main model's
        // video; visible timed items with veActionParam go to the cloud effect.
        if (asset.element instanceof TimedModel && !asset.getExtra().isEditVisiable()) {
            return Observable.just("").flatMap(new Function<String, ObservableSource<Boolean>>() {

                @Override
                public ObservableSource<Boolean> apply(String s) throws Exception{
                    TimedModel sub= (TimedModel) asset.element;
                    return  segmentVideoAsync(index, sub, replaceFilePaths, adaptTypes, s);
                }
            });
        } else if (asset.element instanceof TimedModel && asset.getExtra().veActionParam!=null) {
            return Observable.create(new SnapSubscriber(this, index, cacheFolder, export,asset, replaceFilePaths, adaptTypes));
        }

        // Every other item is rendered locally by snapImage, subscribed on Schedulers.io().
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception{
                snapImage(index, replaceFilePaths, cacheFolder, export, adaptTypes, emitter);

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Prefers music.mp3, falls back to music.aac, and returns null when neither exists in the
     * template folder.
     */
    final String findMusicFile() {
        File file = new File(folderPath, "music.mp3");
        if (!file.exists()) {
            file = new File(folderPath, "music.aac");
        }
        if (file.exists()) {
            return file.getPath();
        }
        return null;
    }


    /**
     * Cuts out the subject of imgOrgPath and reports through mattingCallback. A non-empty cutType
     * selects CutOutTask, which shows the progress dialog and closes it after the callback.
     * Otherwise ImageMattingTask runs with the Baidu choice from the update config, and no dialog
     * is shown here.
     */
    private void cutImage(UiExtra extra, String imgOrgPath, ImageMattingTask.MattingCallback mattingCallback){
        if(!TextUtils.isEmpty(extra.cutType)){
            showProgress();
            new CutOutTask(imgOrgPath,extra.cutType,this)
            .cutOutImage()
            .subscribeWith(new DisposableObserver<String>() {
                @Override
                public void onNext(String s) {

                    mattingCallback.onSuccess(s);

                    // Posted through runOnUiThread so that the dialog is closed on the UI thread,
                    // whatever thread delivers the result.
                    runOnUiThread(()->{
                        dismissAfterSuccess();
                    });
                }

                @Override
                public void onError(Throwable throwable) {

                    mattingCallback.onFailure(throwable.getMessage());
                    runOnUiThread(()->{
                        dismissAfterError();
                    });
                }

                @Override
                public void onComplete() {

                }

                private void dismissAfterError() {
                    dismissProgress();
                }

                private void dismissAfterSuccess() {
                    dismissProgress();
                }
            });
        }else{
            boolean useBaidu = UpdateManager.getUpdateInfo().isImgCutWithBaiDu();//优先使用配置参数决定是否使用百度抠图
                ImageMattingTask task = new ImageMattingTask(this, imgOrgPath, useBaidu, mattingCallback);
                task.start();
        }

    }




    /**
     * Horizontal thumbnail strip; selecting an item switches the visible preview through
     * onThumbSelected.
     */
    private void initThumbList() {
        RecyclerView list = findViewById(R.id.list_thumb);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.addItemDecoration(new ItemOffsetDecoration());
        thumbAdapter = new GroupThumbAdapter();
        list.setAdapter(thumbAdapter);

        thumbAdapter.setOnItemSelectedListener(position -> onThumbSelected(position));
    }
    /**
     * Fills the slot of a hidden video item from its main model's media. The main model must be
     * set and must have a dstMediaPath, or the chain fails with an ApiException. snapImage writes
     * dstMediaPath while exporting an item, and items are exported in list order.
     */
    private void segmentVideo(final int index, TimedModel sub, final String[] replaceFilePaths, final int[] adaptTypes, final ObservableEmitter emitter) throws Exception{



        LogUtils.d("wcz video black= index="+index+" "+(Looper.myLooper()==Looper.getMainLooper()));
        if(sub.getExtra().modelMain==null){
            emitter.onError(new ApiException(1, "视频模板ui_extra配置异常"));
            emitter.onComplete();
            return;
        }
        String finalPath = sub.getExtra().modelMain.getExtra().dstMediaPath;
        if(TextUtils.isEmpty(finalPath)){
            emitter.onError(new ApiException(1, "视频模板编辑顺序配置异常"));
            emitter.onComplete();
            return;
        }

        // Segmentation runs only when the main model has cut enabled and its element loops;
        // otherwise the main video is used unchanged with adapt type 0.
        if(sub.getExtra().modelMain.getExtra().isOpenCut&&((TimedModel) sub.getExtra().modelMain.element).isLoop()){

            //抠像
            MediaInfo mediaInfo=new MediaInfo(finalPath);
            mediaInfo.prepare();
            int padWidth=mediaInfo.getWidth();
            int padHeight=mediaInfo.getHeight();
            //宽高向上对齐到4的倍数
            int padPaddingWidth = ((padWidth%4)!=0)?(padWidth/4*4+4):padWidth;
            int padPaddingHeight = ((padHeight%4)!=0)?(padHeight/4*4+4):padHeight;

            // vDuration is scaled by 1,000,000, so 2.5 becomes 2,500,000.
            DrawPadAllExecute2 execute2=new DrawPadAllExecute2(getApplication(),padPaddingWidth,padPaddingHeight, (long) ((mediaInfo.vDuration * 1000) * 1000));


            execute2.setBackgroundColor(0xFFFFFFFF);
            LSOVideoOption lsoVideoOption=new LSOVideoOption(finalPath);
            // Each decoded frame is passed with its output buffer to the GPU segmenter; a failure
            // on one frame is only logged.
            lsoVideoOption.setOnCustomFrameOutListener(new OnCustomFrameOutListener() {
                @Override
                public int onCustomFrameOut(ByteBuffer byteBuffer, ByteBuffer byteBuffer1, int width, int height) {
                    try {
                        TLAPISegment.segmentBufferOnGPU(byteBuffer, byteBuffer1, width, height);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 102;
                }
            });
            execute2.addVideoLayer(lsoVideoOption);

            execute2.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
                @Override
                public void onLanSongSDKError(int i) {
                    // GPU segment resources are released on both error and completion.
                    TLAPISegment.releaseOnGPU();
                    emitter.onError(new ApiException(1, "视频抠像异常"));
                    emitter.onComplete();
                }
            });
            execute2.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
                @Override
                public void onLanSongSDKProgress(long l, int p) {
                    // The progress text shows the SDK's percentage and cannot be cancelled.
                    showProgressWithMessageCancelable(false, "正在抠像中" + p + "%");
                }
            });
            execute2.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String s) {
                    TLAPISegment.releaseOnGPU();

                    // The segmented output replaces the main video for this slot.
                    replaceFilePaths[index] = s;
                    adaptTypes[index] = 0;
                    emitter.onNext(true);
                    emitter.onComplete();

                }
            });



            execute2.start();
        }else{
            replaceFilePaths[index] = finalPath;
            adaptTypes[index] = 0;
            emitter.onNext(true);
            emitter.onComplete();
        }
    }

    /**
     * Wraps segmentVideo in an Observable subscribed on the main thread, where segmentVideo also
     * updates the progress dialog.
     */
    private ObservableSource segmentVideoAsync(final int index, final TimedModel sub, final String[] replaceFilePaths, final int[] adaptTypes, final String s) throws Exception{
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception{
                segmentVideo(index,sub, replaceFilePaths, adaptTypes, emitter);
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Exports a locally rendered item: the formatted content path goes into the slot with adapt
     * type 0 and is also stored as the item's dstMediaPath, which segmentVideo reads for items
     * that use this one as main model.
     */
    private void snapImage(int index, String[] replaceFilePaths, String cacheFolder, boolean export, int[] adaptTypes, ObservableEmitter<Boolean> emitter) throws Exception{
        LogUtils.d("wcz other getSnap index=" + index + " " + (Looper.myLooper() == Looper.getMainLooper()));
        SceneItem asset = assetGroup.getModels().get(index);

        replaceFilePaths[index] = asset.element.getFormattedText(cacheFolder, export);
        adaptTypes[index] = 0;
        asset.getExtra().dstMediaPath=replaceFilePaths[index];
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * For event code 370, the bundle's ShotImageTextStyle is applied to the text layer chosen in
     * onGroupChosen; nothing happens if none was chosen.
     */
    @Override

    public void onEvent(NotifyEvent event)
    {
        super.onEvent(event);
        if (event.getCode() == 370)
        {
            Bundle data = event.getData();

            ShotImageTextStyle serializable0 = (ShotImageTextStyle) data.getSerializable("ShotImageTextStyle");
            if(selectedStyle!=null){
                selectedStyle.setTextStyle(serializable0);
            }

        }

    }
    /**
     * Shows only the preview at position and sets the cutout toggle from whether that layer has
     * any cut open.
     */
    private void onThumbSelected(int position) {
        for(int i=0;i<thumbViews.size();i++){
            thumbViews.get(i).setVisibility((i==position)?View.VISIBLE:View.GONE );
        }
        SceneManager2 assetGroup = this.assetGroup.getLayers().get(position);
        tv_cutout.setActivated(assetGroup.hasOpenCut());
    }
    /**
     * Toggles cutouts for the selected layer: when active, restoreOpenCuts undoes them; otherwise
     * each cut item is processed in turn.
     */
    @OnClick(R.id.tv_cutout)
    public void clickCut(View view){
        if(thumbAdapter==null){
            return;
        }
        if(assetGroup==null||assetGroup.getLayers().size()==0) {
            return;
        }
        if(TimeLogger.checkThrottle2s()){
            return;
        }
        int selectedPosition = thumbAdapter.getSelectedPosition();
        SceneManager2 assetGroup = this.assetGroup.getLayers().get(selectedPosition);
        if(tv_cutout.isActivated()){

            tv_cutout.setActivated(false);
            assetGroup.restoreOpenCuts();
            TemplateView view1=thumbViews.get(selectedPosition);
            view1.invalidate();
        }else{
            ArrayList<TimedModel> cutItems = assetGroup.getCutItems();
            ArrayList<TimedModel> cutterModels=new ArrayList<>();
            for(TimedModel timedModel: cutItems) {
                // A looping model with no modelSub cannot be cut: it is skipped with a toast and
                // the remaining items still run.
                if(timedModel.isLoop()&& timedModel.getExtra().modelSub==null){
                    ToastUtils2.showShort("当前视频不支持抠像");
                }else{
                    cutterModels.add(timedModel);
                }
            }
            if(cutterModels.size()>0){
                Observable<Boolean> source=Observable.just(true);

                // Each model gets one flatMap step, so the next cut starts only after the previous
                // one emits; a failed matting stops the remaining steps.
                for(TimedModel model:cutterModels){
                    source=source.flatMap(new Function<Boolean, ObservableSource<Boolean>>() {

                        @Override
                        public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception{
                            // Each step subscribes on the main thread, where cutImage can show the
                            // progress dialog.
                            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                                @Override
                                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception{
                                    // Cases in order: an image with a cached cut reuses it; an
                                    // image with an original runs matting; a loop with a cached
                                    // cover cut reuses it; a loop with a cover runs matting on the
                                    // cover; anything else passes through unchanged.
                                    if(!model.isLoop()&&FileUtils2.isFileExists(model.getExtra().imgCutPath)){
                                        model.getExtra().isOpenCut=true;
                                        model.setImage(model.getExtra().imgCutPath,null);
                                        emitter.onNext(true);
                                        emitter.onComplete();
                                    }else if(!model.isLoop()&& FileUtils2.isFileExists(model.getExtra().imgOrgPath)){
                                        cutImage(model.getExtra(), model.getExtra().imgOrgPath, new ImageMattingTask.MattingCallback() {
                                            @Override
                                            public void onSuccess(String cutOutPath){
                                                model.getExtra().isOpenCut=true;
                                                model.getExtra().imgCutPath=cutOutPath;
                                                model.setImage(cutOutPath,null);

                                                emitter.onNext(true);
                                                emitter.onComplete();
                                            }
                                            @Override
                                            public void onFailure(String message) {
                                                emitter.onError(new ApiException(1, message));
                                                emitter.onComplete();

                                            }
                                        });
                                    } else if(model.isLoop()&& FileUtils2.isFileExists(model.getExtra().videoCoverCutPath)){

                                        model.getExtra().isOpenCut=true;
                                        model.setSource(model.getExtra().videoCoverCutPath);
                                        emitter.onNext(true);
                                        emitter.onComplete();
                                    }else if(model.isLoop()&&FileUtils2.isFileExists(model.getExtra().videoCoverPath)){
                                        cutImage(model.getExtra(), model.getExtra().videoCoverPath, new ImageMattingTask.MattingCallback() {
                                            @Override
                                            public void onSuccess(String videoCoverCutPath){
                                                model.getExtra().isOpenCut=true;
                                                model.getExtra().videoCoverCutPath=videoCoverCutPath;
                                                model.setSource(videoCoverCutPath);
                                                emitter.onNext(true);
                                                emitter.onComplete();
                                            }

                                            @Override
                                            public void onFailure(String message) {
                                                emitter.onError(new ApiException(1, message));
                                                emitter.onComplete();

                                            }
                                        });
                                    }else{
                                        emitter.onNext(true);
                                        emitter.onComplete();
                                    }





                                }
                            }).subscribeOn(AndroidSchedulers.mainThread());

                        }
                    });
                }//for结束
                // After the last step, the thumbnails and selected preview are redrawn and the
                // toggle turns on; onError is empty, and any dialog is closed by cutImage's own
                // callbacks.
                addDisposable(source.observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean value){
                        if(thumbAdapter!=null){
                            thumbAdapter.notifyDataSetChanged();
                            TemplateView templateView = thumbViews.get(thumbAdapter.getSelectedPosition());
                            templateView.invalidate();
                            tv_cutout.setActivated(true);
                        }
                    }

                    @Override
                    public void onComplete(){

                    }

                    @Override
                    public void onError(Throwable e){

                    }
                }));
            }



        }





    }

    /**
     * An empty or unloaded template just closes the screen. Otherwise one renderAsset step per
     * item is chained with flatMap, and every step writes into the same two arrays, which are
     * sized to the item count. RenderTask gets one value after the last step; for example, three
     * items run 0, 1 and 2 in order and then the render starts.
     */
    private void exportTemplate(final boolean export) {
        if(assetGroup==null||assetGroup.getModels().size()==0){
            finish();
            return;
        }
        showProgressWithMessageCancelable(false,"");
        Observable<Boolean> source=Observable.just(true);
        final String[] replaceFilePaths =new String[assetGroup.getModels().size()];
        final int[] adaptTypes =new int[assetGroup.getModels().size()];

        final String cacheFolder = DirectoryManager.getInstance().getFileCachesDir();
        for (int i = 0; i < assetGroup.getModels().size(); i++) {

            // finalI captures the loop index so that each step renders its own slot.
            final int finalI = i;
            source=source.flatMap(new Function<Boolean, ObservableSource<Boolean>>() {

                @Override
                public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception{
                    return renderAsset(replaceFilePaths, finalI, cacheFolder, export, adaptTypes);
                }
            });
        }
        addDisposable(source.observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new RenderTask(this,replaceFilePaths,adaptTypes,export)));
    }


    /**
     *用户选定图片后，填充入实体类
     * @param assetModel
     */
    private void applyMedia(TimedModel assetModel,String path) {

        // For a video, both cut paths and the cut flag are cleared and the video is set on the
        // model. For a cut-video model with an existing cover, modelSub's videoPath is also
        // cleared and the cover is cut; a successful cut turns the toggle on.
        if (SelectMediaActivity.isVideoFile(path)) {

            //适配视频循环
            assetModel.getExtra().isOpenCut=false;
            assetModel.getExtra().imgCutPath=null;
            assetModel.getExtra().videoCoverCutPath=null;
            tv_cutout.setActivated(false);
            assetModel.setMusic(path,false,0);
            //客制化封面采用封面路径抠像
            if(assetModel.getExtra().isCutVideoModel()&&FileUtils2.isFileExists(assetModel.getExtra().videoCoverPath)){
                if(assetModel.getExtra().modelSub!=null){
                    assetModel.getExtra().modelSub.getExtra().videoPath=null;
                }

                cutImage(assetModel.getExtra(), assetModel.getExtra().videoCoverPath, new ImageMattingTask.MattingCallback() {
                    @Override
                    public void onSuccess(String videoCoverCutPath){
                        assetModel.getExtra().isOpenCut=true;
                        assetModel.getExtra().videoCoverCutPath=videoCoverCutPath;
                        tv_cutout.setActivated(true);
                        assetModel.setSource(videoCoverCutPath);

                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
            }

        } else if (SelectMediaActivity.isImageFile(path)) {
            //适配图片非循环
            Bitmap bitmap = BitmapUtils.decodeBitmapWithMaxSide(path,1920);
            // The image is decoded with its longest side capped at 1920 and cached; that cached
            // copy becomes imgOrgPath for later cutouts.
            assetModel.getExtra().imgOrgPath=BitmapUtils.saveBitmapToCache(bitmap);

            assetModel.getExtra().imgCutPath=null;
            assetModel.getExtra().isOpenCut=false;
            tv_cutout.setActivated(false);
            // Cut-capable models recycle the bitmap because matting works from the cached file. On
            // failure the original is shown instead, and a non-empty message is shown as a toast.
            if(assetModel.getExtra().isSupportCut()){
                //适配模版进行抠像
                bitmap.recycle();
                cutImage(assetModel.getExtra(), assetModel.getExtra().imgOrgPath, new ImageMattingTask.MattingCallback() {
                    @Override
                    public void onSuccess(String imgCutPath){
                        if(assetModel!=null){
                            assetModel.getExtra().imgCutPath=imgCutPath;
                            assetModel.getExtra().isOpenCut=true;
                            tv_cutout.setActivated(true);
                            assetModel.setImage(assetModel.getExtra().imgCutPath,null);
                        }

                    }

                    @Override
                    public void onFailure(String message) {
                        assetModel.setImage(assetModel.getExtra().imgOrgPath,null);
                        if(!TextUtils.isEmpty(message)){
                            ToastUtils2.showShort(message);
                        }
                    }
                });
            }else{
                // Without cutting, the decoded bitmap is handed to the model together with its
                // cached path.
                assetModel.setImage(assetModel.getExtra().imgOrgPath,bitmap);
            }


        }
    }


    /**
     * The KEY_FOLDER and type extras are read back in onCreate.
     */
    public static void startEditor(Context context, String folderPath,int activityType) {
        Intent intent=new Intent(context,TemplateEditActivity.class);
        intent.putExtra("KEY_FOLDER",folderPath);
        intent.putExtra("type",activityType);
        context.startActivity(intent);

    }


    /**
     * activityType 1 opens the 3D tool success screen with the video. Any other type builds a
     * Story and opens the publish screen, filling title and payment settings only when
     * AeTemplateManager has a material. getCoin_amount must parse as a float, or parseFloat
     * throws.
     */
    final void publishResult(String videoPath,boolean publish) {
        if(activityType==1){
            startActivity(new Intent(this, MakeTool3DSuccessActivity.class).putExtra("videoPath",videoPath));
        }else{
            if(AeTemplateManager.getInstance().getMaterial()!=null){
                MobclickAgent.onEvent(getApplicationContext(), "click_ae_compose","AE_"+ AeTemplateManager.getInstance().getMaterial().getTitle());
            }
            Story story = new Story();
            story.url = videoPath;
            story.title = "";
            story.image1 = BitmapUtils.getEditBitmapPath(videoPath);




            if(AeTemplateManager.getInstance().getMaterial()!=null) {
                story.setEnter_param(MakeType.AE_VIDEO.getEnterParams(AeTemplateManager.getInstance().getMaterial().getId()+ "", "id"));
            }
            NewShortVideoPublishActivity.Builder builder=NewShortVideoPublishActivity.Builder.create()
            .setStory(story);

            if( AeTemplateManager.getInstance().getMaterial()!=null) {
                builder
                .setFreeSaveLocalAndNoLogo(AeTemplateManager.getInstance().getMaterial().isFreeUse())
                .setAeTitle(AeTemplateManager.getInstance().getMaterial().getTitle())
                .setNeedPayGoldCoin(AeTemplateManager.getInstance().getMaterial().getIs_need_pay())
                .setIsPaid(AeTemplateManager.getInstance().getMaterial().getIs_paid())
                .setHasAD(AeTemplateManager.getInstance().getMaterial().getHasAd())
                .setGoldCoinNum(Float.parseFloat(AeTemplateManager.getInstance().getMaterial().getCoin_amount()))
                .setAeId(AeTemplateManager.getInstance().getMaterial().getId())
                .setEnableContinueEdit(true);


                if(publish){
                    builder.setNeedVipLevel(2);
                }

            }
            // Leaving the publish screen also finishes this editor.
            NewShortVideoPublishActivity.launch(this,builder, new NewShortVideoPublishActivity.PublishCallback() {
                @Override
                public void onLeave(){
                    finish();
                }

                @Override
                public void onSaveDraft(){

                }
            });

        }





    }

    @Override
    public void onTemplateChosen(final TimedModel model, SceneItem item) {
        currentAsset = model;
        // The selector's maximum length in seconds is duration/fps + 1; for example, 75 and 25
        // give 4. With fps 0 or less it falls back to 1.
        int maxDuration=assetGroup.fps>0?(int) (model.getDuration() / assetGroup.fps+1):1;

        // Cut-video models accept only videos. Others with veActionParam accept either videos or
        // pictures, as that parameter says. All remaining models accept pictures, and accept
        // videos only when cutType is empty.
        boolean supportVedio = model.getExtra().isCutVideoModel();
        boolean supportPic=false;
        if(!model.getExtra().isCutVideoModel()){
            if(model.getExtra().veActionParam!=null){
                supportVedio=model.getExtra().veActionParam.isSourceVideo();
                supportPic=!model.getExtra().veActionParam.isSourceVideo();
            }else{
                supportVedio=TextUtils.isEmpty(model.getExtra().cutType);
                supportPic=true;
            }

        }
        SelectMediaActivity.start(this,
                SelectMediaActivity.SelectMediaParams.builder()
                        .setSupportVideo(supportVedio)
                        .setSupportPic(supportPic)
                        .setMaxDurationS(maxDuration),
                new SelectMediaActivity.MediaSelectCallback() {
                    @Override
                    public void getDataList(Activity activity, List<String> paths) {

                        //负责选择一个媒体文件
                        if (paths.size() == 1) {
                            applyMedia(currentAsset,paths.get(0));
                            applyMediaToMatchingAssets(item.getUiKey(),paths.get(0));
                        }
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {

                    }
                });
    }


    @Override
    public void onGroupChosen(TextLayerModel element) {
        // Remembered so that onEvent can apply the style returned by the text settings screen.
        selectedStyle=element;
        ShotImageTextStyle textStyle = element.getTextStyle();
        TextSetParams.builder().setTextStyle(textStyle)
        .start(this);
    }

    @OnClick(R.id.tv_music_select)
    public void clickSelectMusic(View view){
        if(TimeLogger.checkThrottle2s()){
            return;
        }
        if(assetGroup==null){
            return;
        }
        // Template length in seconds is duration/fps + 1; for example, 250 and 25 give 11, which
        // sets both the default and the maximum cut to 11000 ms.
        int durationS = (int) (assetGroup.duration / assetGroup.fps+1);
        SelectMusicParams config=SelectMusicParams.builder();
        config.setDefCutMills(durationS * 1000)
        .setMaxCutMills(durationS * 1000)
        .setHighQuality(true)
        .setSelectShortMusic(true)
        .setMusic(selectedMusic)
        .setSupperMusicVol(true)
        .setMusicVol(musicVolume)
        .setOriginalVol1(originalVolume)
        .setSelectMusicAfterOrgVol(0)
        .setSelectMusicAfterMusicVol(1)
        .setSupperOriginalVol1(true)
        .setSupperOriginalVol2(false)
        .setSupperOriginalVol3(false)
        .setSupperOriginalVol4(false)
        .setMusicTypeMp3(true)
        .getDlgForDismiss(getSupportFragmentManager(), new NewSelectAndCutMusicDlg.MusicCutCallback() {
            @Override
            public void onOrgVolume1Change(float v){
                originalVolume=v;
            }

            @Override
            public void onMusicVolumeChange(float v){
                musicVolume=v;
            }

            @Override
            public void onMusicChosen(ShortMusic music){
                // A null pick is ignored; otherwise the cover is shown and RenderTask will add
                // this music.
                if(music!=null){
                    ImageLoader.loadImage(TemplateEditActivity.this, music.getUrl_pic(), musicCover);
                    selectedMusic=music;
                }
            }

            @Override
            public void onDismiss(){
            }
        });

    }

    /**
     * Builds one object per path holding that path as main_file and its adapt type under attr, so
     * adaptTypes must be at least as long as paths. For example, paths [a.png] and types [1] give
     * an array with one object whose main_file is a.png and whose attr has adapt_type 1.
     */
    public String buildReplaceJson(String[] paths,int[] adaptTypes) throws JSONException{
        JSONArray jar = new JSONArray();
        for (int i = 0; i < paths.length; i++) {
            jar.put(new JSONObject()
            .put("main_file", paths[i])
            .put("attr", new JSONObject()
                    .put("adapt_type", adaptTypes[i])
            ));
        }
        return jar.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ve_activity_template_edit);
        ButterKnife.bind(this);

        activityType=getIntent().getIntExtra("type",-1);
        folderPath = getIntent().getStringExtra("KEY_FOLDER");
        // The task starts before thumbViews and the adapter exist; this works because
        // onPostExecute, which uses both, runs on the main thread only after onCreate returns.
        new LoadTemplateTask(this).execute(folderPath);

        thumbViews=new ArrayList<>();
        initThumbList();
    }

    /**
     * Applies path to every item whose ui key starts with the part of eventKey before the first
     * underscore; for example, key photo_2 matches photo_1 and photo_3, and a key with no
     * underscore is used whole. Matching elements are cast to TimedModel, so each one must be a
     * TimedModel.
     */
    public void applyMediaToMatchingAssets(String eventKey,String path) {
        if(TextUtils.isEmpty(eventKey)){
            return;
        }
        String[] split = eventKey.split("_");
        for (int i = 0; i < assetGroup.getModels().size(); i++) {
            SceneItem modelInGroup = assetGroup.getModels().get(i);


            if (modelInGroup.getUiKey().startsWith(split[0])) {

                applyMedia((TimedModel) modelInGroup.element,path);
            }
        }

    }
}
