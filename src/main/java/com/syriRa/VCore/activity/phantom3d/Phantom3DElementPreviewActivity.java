/*
 * Loads a template from a folder in the background, fills its first models with the picture or
 * video paths passed in the intent, and shows one TemplateView per layer, switched through a
 * horizontal thumbnail list. The user can replace one item (with optional matting), bulk-import
 * pictures into the main models, or restyle a text layer, whose new style comes back through a
 * NotifyEvent. On done, every scene item is rendered in order through a chain of flatMaps, and
 * each result lands in a paths array at the item's own index. That array is returned as the
 * activity result.
 */
package com.syriRa.VCore.activity.phantom3d;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.ImageMattingTask;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.activity.sxve.GroupThumbAdapter;
import com.syriRa.VCore.activity.sxve.OnTemplateActionListener;
import com.syriRa.VCore.activity.sxve.geometry.ItemOffsetDecoration;
import com.syriRa.VCore.activity.animation.model.SceneItem;
import com.syriRa.VCore.activity.animation.model.TextLayerModel;
import com.syriRa.VCore.activity.animation.model.TimedModel;
import com.syriRa.VCore.activity.animation.model.UiTemplate;
import com.syriRa.VCore.activity.sxve.view.TemplateView;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiException;
import com.syriRa.VCore.tools.BitmapUtils;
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import versa.recognize.api.VersaRecognizer;
import versa.recognize.utils.IllegalRecognizeStateException;

/**
 * 效果预览页(含编辑以及预览合成)
 **/
public class Phantom3DElementPreviewActivity extends BaseActivity implements OnTemplateActionListener {

    /**
     * Holds the TemplateViews built by the load task, one per template layer, stacked so that only
     * the selected one is visible.
     */
    @BindView(R.id.edit_view_container)
    FrameLayout mContainer;
    /**
     * Hidden by the load task when the template has two or fewer main models.
     */
    @BindView(R.id.iv_import)
    ImageView iv_import;
    /**
     * Created in initThumbList; its positions line up with the indexes in templateViews.
     */
    GroupThumbAdapter thumbAdapter;
    /**
     * Stays null until the load task finishes, which is why the click handlers check it before
     * use.
     */
    UiTemplate assetGroup;
    /**
     * Item being replaced in onTemplateChosen; the selection callbacks write the new media into
     * it.
     */
    private TimedModel currentItem;
    /**
     * Text layer last opened for editing; event code 370 applies the edited style to it.
     */
    private TextLayerModel textModel;
    /**
     * One view per layer, in layer order, so a thumbnail position indexes straight into this list.
     */
    ArrayList<TemplateView> templateViews;

    /**
     * Parses the template off the main thread, then binds media and builds views on it; the weak
     * reference keeps the task from holding a closed activity.
     */
    static class ElementLoadTask extends AsyncTask<String, Void, UiTemplate> {

        private final WeakReference<Phantom3DElementPreviewActivity> activityRef;

        public ElementLoadTask(Phantom3DElementPreviewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * The activity counts as alive only if it is still referenced, not finishing and not
         * destroyed.
         */
        private boolean isActivityAlive() {
            Activity activity = activityRef.get();
            return !(activity == null || activity.isFinishing() || activity.isDestroyed());
        }

        @Override
        protected UiTemplate doInBackground(String... args) {
            // args[0] is the template folder; an IO or JSON failure yields null, which
            // onPostExecute treats as nothing to show.
            if (isActivityAlive()) {
                try {
                    return new UiTemplate(args[0], activityRef.get());
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(UiTemplate actionAssetGroup) {
            Phantom3DElementPreviewActivity activity = activityRef.get();

            // This runs on the main thread after onCreate has returned, so templateViews and
            // thumbAdapter already exist here.
            if (actionAssetGroup == null || !isActivityAlive()) {
                return;
            }

            // The template must hold at least this many models, and each of the first n must be a
            // TimedModel, or the get and cast below throw.
            int paths = activity.picturePaths.size();

            List<SceneItem> datas = actionAssetGroup.getModels();

            for (int index = 0; index < paths; index++) {
                final TimedModel model = (TimedModel) (datas.get(index).element);
                String imgPath = activity.picturePaths.get(index);

                // A video becomes the model's music with flags true and 200, and its source is the
                // edit bitmap path derived from it; a picture is decoded with its rotation
                // applied.
                if (SelectMediaActivity.isVideoFile(imgPath)) {
                    model.setMusic(imgPath, true, 200);
                    model.setSource(BitmapUtils.getEditBitmapPath(imgPath));
                } else {
                    model.setImage(imgPath, BitmapUtils.decodeRotatedBitmap(imgPath));
                }
            }

            // Published only after the media is bound, so the handlers that check assetGroup never
            // see a half-filled template.
            activity.assetGroup = actionAssetGroup;

            activity.thumbAdapter.setGroupData(actionAssetGroup);
            {
                // Builds a black, full-size, centred view for each layer; only layer 0 starts
                // visible, and showThumb switches them later.
                for (int i = 0; i < actionAssetGroup.getLayers().size(); i++) {
                    TemplateView view1 = new TemplateView(activity);
                    view1.setBackgroundColor(Color.BLACK);
                    view1.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                    view1.setAssetGroup(actionAssetGroup.getLayers().get(i));
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    activity.templateViews.add(view1);
                    activity.mContainer.addView(view1, layoutParams);
                }

                if (activity.assetGroup.getMainModels().size() <= 2){
                    activity.iv_import.setVisibility(View.GONE);
                }
            }

            // The intent paths are used once; clearing them leaves the loaded models as the only
            // copy.
            activity.picturePaths.clear();
        }
    }

    /**
     * 单个素材的渲染合成
     */
    private Observable<Boolean> renderElement(final String[] paths, final int index,
                                              final String dstFolder) {
        // Items whose element is a TimedModel with isEditVisiable false go through the video-cut
        // path on the main thread; all other items are snapshotted on the io scheduler.
        SceneItem sceneItem = assetGroup.getModels().get(index);
        // 如果是视频片段需要额外再进行一次视频片段合成
        if (sceneItem.element instanceof TimedModel
                && !sceneItem.getExtra().isEditVisiable()) {
            // 视频素材
            final TimedModel timedModel = (TimedModel) sceneItem.element;
                // 渲染出视频
                return Observable.just("").flatMap(new Function<String, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(String s) throws Exception {
                        // The empty string from just("") is passed as renderVideoCut's folder
                        // argument; the cut path does not read it.
                        return renderVideoCut(index, timedModel, paths, s);
                    }
                });
        } else {
            // Emits a single true once the snapshot path has been stored.
            return Observable.create(new ObservableOnSubscribe<Boolean>() {

                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    getSnapshot(index, paths, dstFolder, emitter);
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        }
    }

    /**
     * 抠图
     */
    private void cropImage(String imgPath, ImageMattingTask.MattingCallback callback) {
        // 判断是否执行百度抠图
        boolean isUseBaiDu = UpdateManager.getUpdateInfo().isImgCutWithBaiDu();
        // The matting mode flag comes from the update info; the callback receives the cut file
        // path or a failure message.
        new ImageMattingTask(this, imgPath, isUseBaiDu, callback).start();
    }

    private void initThumbList() {
        // Thumbnails scroll horizontally; picking one shows the matching layer view.
        RecyclerView listThumb = (RecyclerView) findViewById(R.id.list_thumb);
        listThumb.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        listThumb.addItemDecoration(new ItemOffsetDecoration());
        listThumb.setAdapter(thumbAdapter = new GroupThumbAdapter());
        thumbAdapter.setOnItemSelectedListener(position -> showThumb(position));
    }

    private void showThumb(int position) {
        // Shows the view at position and hides the rest; a position outside the list hides them
        // all.
        for (int i = 0; i < templateViews.size(); i++) {
            templateViews.get(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
    }

    private void getSnapshot(int index, String[] paths, String dstFolder, ObservableEmitter<Boolean> emitter) throws Exception {
        // Logs whether the snapshot runs on the main thread.
        LogUtils.d("wcz other getSnap index=" + index + " " + (Looper.myLooper() == Looper.getMainLooper()));

        SceneItem sceneItem = assetGroup.getModels().get(index);
        // The element writes its output under dstFolder and returns that path, which becomes this
        // item's result.
        paths[index] = sceneItem.element.getDisplayText(dstFolder);
        // Stored on the item as well, because a later video item reads it through its modelMain; a
        // main model rendered after its dependent leaves that path empty and triggers the order
        // error.
        sceneItem.getExtra().dstMediaPath = paths[index];
        // 通知结果
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Produces the output path for a video item from its main model's rendered file: it errors if
     * modelMain is missing or not yet rendered, runs per-frame recognition when cutting is on, and
     * otherwise reuses the file.
     */
    private void renderVideoFrame(final int index, final TimedModel timedModel,
                                  final String[] paths,
                                  final ObservableEmitter<Boolean> emitter) throws Exception {
        LogUtils.d("wcz video black= index=" + index + " " + (Looper.myLooper() == Looper.getMainLooper()));
        if (timedModel.getExtra().modelMain == null) {
            emitter.onError(new ApiException(1, "视频模板ui_extra配置异常"));
            emitter.onComplete();
        } else {
            String videoPath = timedModel.getExtra().modelMain.getExtra().dstMediaPath;
            if (TextUtils.isEmpty(videoPath)) {
                emitter.onError(new ApiException(1, "视频模板编辑顺序配置异常"));
                emitter.onComplete();
            } else {
                // Recognition runs only when the main model has isOpenCut set and its element
                // loops; in every other case the main model's file is used unchanged.
                if (timedModel.getExtra().modelMain.getExtra().isOpenCut &&
                        ((TimedModel) timedModel.getExtra().modelMain.element).isLoop()) {
                    VersaRecognizer.getInstance().setFlip(false, true);
                    MediaInfo mInfo = new MediaInfo(videoPath);
                    mInfo.prepare();
                    int dstWidth = mInfo.getWidth();
                    int dstHeight = mInfo.getHeight();
                    // Rounds a side up to a multiple of 4, so 1082 becomes 1084 while 1080 stays
                    // 1080; the height gets the same treatment below.
                    if (dstWidth % 4 != 0) {
                        dstWidth = dstWidth / 4 * 4 + 4;
                    }

                    if (dstHeight % 4 != 0) {
                        dstHeight = dstHeight / 4 * 4 + 4;
                    }

                    // The duration is vDuration scaled by one million, so 2.5 becomes 2,500,000; a
                    // white background sits behind the video layer.
                    DrawPadAllExecute2 allExecute = new DrawPadAllExecute2(getApplication(), dstWidth, dstHeight, (long) (mInfo.vDuration * 1000 * 1000));
                    // 白色背景
                    allExecute.setBackgroundColor(Color.WHITE);
                    LSOVideoOption option = new LSOVideoOption(videoPath);
                    option.setOnCustomFrameOutListener(new OnCustomFrameOutListener() {
                        @Override
                        public int onCustomFrameOut(ByteBuffer bufferFrame, ByteBuffer bufferRender, int width, int height) {
                            try {
                                // Replaces each rendered frame with the recognizer's output for
                                // the decoded frame, copying as many bytes as the render buffer
                                // holds; it returns 103 when recognition throws and 102 otherwise.
                                System.arraycopy(VersaRecognizer.getInstance().recognize(bufferFrame, width,
                                        height).array(), 0, bufferRender.array(), 0, bufferRender.array().length);
                            } catch (IllegalRecognizeStateException e) {
                                e.printStackTrace();
                                return 103;
                            }

                            return 102;
                        }
                    });

                    allExecute.addVideoLayer(option);
                    allExecute.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
                        @Override
                        public void onLanSongSDKError(int err) {
                            // On a pipeline error the chain ends with an ApiException, and
                            // segmentation GPU resources are released just as on completion.
                            emitter.onError(new ApiException(1, "视频抠像异常"));
                            emitter.onComplete();
                            TLAPISegment.releaseOnGPU();
                        }
                    });

                    allExecute.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
                        @Override
                        public void onLanSongSDKProgress(final long presentationTimeUs, final int percent) {
                            // The cancelable progress dialog text is rewritten on every progress
                            // callback with the current percent.
                            String txt = "正在抠像中" + percent + "%";
                            showProgressWithMessageCancelable(false, txt);
                        }
                    });


                    allExecute.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
                        @Override
                        public void onLanSongSDKCompleted(String dstPath) {
                            // The pipeline's output file becomes this item's result, and then the
                            // chain moves to the next item.
                            paths[index] = dstPath;
                            emitter.onNext(true);
                            emitter.onComplete();
                            TLAPISegment.releaseOnGPU();
                        }
                    });

                    allExecute.start();
                } else {
                    // No recognition is needed, so the main model's rendered file doubles as this
                    // item's output.
                    paths[index] = videoPath;
                    // 直接沿用已生成的文件
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            }
        }
    }

    /**
     * 视频素材的渲染合成，在主线程执行
     */
    private ObservableSource renderVideoCut(final int index, final TimedModel timedModel,
                                            final String[] paths,
                                            final String dstFolder) throws Exception {
        // Subscribing on the main thread means renderVideoFrame starts there; its pipeline
        // callbacks then complete the emitter.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                renderVideoFrame(index, timedModel, paths, emitter);
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    @OnClick(R.id.ll_back)
    public void clickBack(View v) {
        finish();
    }

    @OnClick(R.id.tv_done)
    public void clickDone(View v) {
        // Taps that come within the throttle window are dropped.
        if (TimeLogger.checkThrottle2s()) {
            return;
        }

        // A template that never loaded, or one with no models, has nothing to render, so the page
        // just closes.
        if (assetGroup == null || assetGroup.getModels().size() == 0) {
            finish();
            return;
        }

        showProgressWithMessageCancelable(false, "正在渲染");

        // 通过flatMap串联任务
        Observable d = Observable.just(true);

        // One slot per model; each render step fills the slot at its own index, and the array is
        // returned as-is.
        final String[] paths = new String[assetGroup.getModels().size()];
        final String path = DirectoryManager.getInstance().getFileCachesDir();

        // Each flatMap starts item i only when item i-1 emits, so three models build
        // just(true).flatMap(r0).flatMap(r1).flatMap(r2), and the items render one at a time in
        // model order.
        for (int index = 0, flatMapSize = assetGroup.getModels().size(); index < flatMapSize; index++) {
            // The loop index is copied into a final local so that the anonymous function captures
            // that iteration's value.
            final int i = index;
            d = d.flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                @Override
                public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                    return renderElement(paths, i, path);
                }
            });
        }

        // Registered with the base activity's disposables; results are handled on the main thread.
        addDisposable((Disposable) d
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(final Boolean o) {
                        // A true emission returns every rendered path plus the incoming stickId
                        // with RESULT_OK, and closes the page.
                        if (o) {
                            Intent intent = new Intent(Phantom3DElementPreviewActivity.this, PhantomHomePageActivity.class);
                            intent.putExtra("picture", paths);
                            Log.i("TemplateEditActivity", "onNext:===============" + paths.length);
                            intent.putExtra("stickId", getIntent().getStringExtra("stickId"));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An ApiException shows its own display message; any other failure shows a
                        // generic one; the progress dialog is then closed.
                        if (e instanceof ApiException) {
                            ToastUtils2.showShort(((ApiException) e).getDisplayMessage());
                        } else {
                            ToastUtils2.showShort("合成异常");
                        }
                        dismissProgress();
                        LoadingDialogManager.getInstance().release();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @OnClick(R.id.btn_multi_import)
    public void clickMultiImport(View v) {
        // Ignored until the template loads and while the throttle is active.
        if (assetGroup == null || TimeLogger.checkThrottle2s()) {
            return;
        }

        // The minimum and maximum are both the main-model count, so the user must pick exactly one
        // picture per main model; videos are turned off.
        int minSelectNum = assetGroup.getMainModels().size();
        SelectMediaActivity.start(Phantom3DElementPreviewActivity.this,
                SelectMediaActivity.SelectMediaParams.builder()
                        .setSupportVideo(false)
                        .setMaxSelectNum(assetGroup.getMainModels().size())
                        .setMinSelectNum(minSelectNum), new MultiImportCallback(this));
    }

    /**
     * 切换素材
     */
    @Override
    public void onTemplateChosen(final TimedModel model, SceneItem itemInfo) {
        currentItem = model;
        // Allowed clip length is duration over fps plus one, so a duration of 75 at fps 25 gives
        // 4; an fps of zero or less falls back to 1.
        int durationLimit = (int) (assetGroup.fps > 0 ? (model.getDuration() / assetGroup.fps + 1) : 1);
        // Cut-video models accept only videos, so the picture option is hidden for them.
        boolean showPic = !model.getExtra().isCutVideoModel();
        SelectMediaActivity.start(this, SelectMediaActivity.SelectMediaParams.builder()
                .setSupportPic(showPic)
                .setMaxDurationS(durationLimit), new SelectMediaActivity.MediaSelectCallback() {
            @Override
            public void getDataList(Activity activity, List<String> selected) {
                // Only a single selection is acted on; any other count leaves the item unchanged.
                if (selected.size() == 1) {
                    if (SelectMediaActivity.isVideoFile(selected.get(0))) {
                        // A new video resets all cut state and becomes the item's music with flags
                        // false and 0.
                        currentItem.getExtra().isOpenCut = false;
                        currentItem.getExtra().imgCutPath = null;
                        currentItem.getExtra().videoCoverCutPath = null;
                        currentItem.setMusic(selected.get(0), false, 0);
                        // 重新选择视频后需要再抠一次图
                        if (currentItem.getExtra().isCutVideoModel() &&
                                FileUtils2.isFileExists(currentItem.getExtra().videoCoverPath)) {
                            // 置空
                            currentItem.getExtra().modelSub.getExtra().videoPath = null;
                            // When the cover file exists, the sub model's video path is cleared
                            // and the cover is matted again; on success the cut cover becomes the
                            // source, and on failure nothing changes.
                            cropImage(currentItem.getExtra().videoCoverPath, new ImageMattingTask.MattingCallback() {
                                @Override
                                public void onSuccess(String filePath) {
                                    model.getExtra().isOpenCut = true;
                                    model.getExtra().videoCoverCutPath = filePath;
                                    model.setSource(filePath);
                                }

                                @Override
                                public void onFailure(String message) {

                                }
                            });
                        }
                    } else if (SelectMediaActivity.isImageFile(selected.get(0))) {
                        // The picture is decoded with its longest side capped at 1920, then saved
                        // to the cache as the original path that the cut and fallback paths use.
                        Bitmap bitmap = BitmapUtils.decodeBitmapWithMaxSide(selected.get(0),
                                1920);
                        currentItem.getExtra().imgOrgPath = BitmapUtils.saveBitmapToCache(bitmap);
                        currentItem.getExtra().imgCutPath = null;
                        currentItem.getExtra().isOpenCut = false;
                        if (currentItem.getExtra().isSupportCut()) {
                            // The decoded bitmap is recycled here, since the matting callbacks set
                            // the image by path with no bitmap.
                            bitmap.recycle();

                            cropImage(currentItem.getExtra().imgOrgPath, new ImageMattingTask.MattingCallback() {
                                @Override
                                public void onSuccess(String filePath) {
                                    // Writes to the captured model, the item that was current
                                    // when the picture was chosen.
                                    model.getExtra().imgCutPath = filePath;
                                    model.getExtra().isOpenCut = true;
                                    model.setImage(model.getExtra().imgCutPath, null);
                                }

                                @Override
                                public void onFailure(String message) {
                                    // If matting fails the item falls back to the uncut original,
                                    // and a non-empty message is shown.
                                    model.setImage(model.getExtra().imgOrgPath, null);
                                    if (!TextUtils.isEmpty(message)) {
                                        ToastUtils2.showShort(message);
                                    }
                                }
                            });
                        } else {
                            // With no cutting supported, the bitmap decoded above is handed
                            // straight to the item.
                            currentItem.setImage(currentItem.getExtra().imgOrgPath, bitmap);
                        }
                    }
                }
            }

            @Override
            public void selectNothingAndFinishActivity() {

            }
        });

    }

    /**
     * 切换文本
     */
    @Override
    public void onGroupChosen(TextLayerModel action) {
        // Remembered so that the style returned by the text editor through event 370 is applied to
        // this layer.
        this.textModel = action;
        ShotImageTextStyle textStyle = action.getTextStyle();
        TextSetParams.builder()
                .setTextStyle(textStyle)
                .start(this);
    }

    /**
     * One step of the bulk import, binding the selection at index to a single main model; the
     * steps are chained so they run one after another.
     */
    private static class ItemSelectMapper implements Function<Boolean, ObservableSource<Boolean>> {
        final List<String> selected;
        final int index;
        final TimedModel model;

        ItemSelectMapper(final MultiImportCallback that, final List<String> selected, final int index, final TimedModel model) {
            this.selected = selected;
            this.index = index;
            this.model = model;
        }

        @Override
        public ObservableSource<Boolean> apply(final Boolean aBoolean) throws Exception {
            String filePath = selected.get(index);
            // ImageLoadSource decodes the file and resets the model's cut state, and then
            // ImageSaveMapper gives the bitmap to the model.
            return Observable.create(new ImageLoadSource(ItemSelectMapper.this, filePath))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(new ImageSaveMapper(ItemSelectMapper.this))
                    .subscribeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Decodes the file with its longest side capped at 1920 and resets the model to uncut with the
     * file as its original; a video also becomes its music with flags false and 200, plus an
     * edit-bitmap source.
     */
    private static class ImageLoadSource implements ObservableOnSubscribe<Bitmap> {
        final ItemSelectMapper that;
        final String filePath;

        ImageLoadSource(final ItemSelectMapper that, final String filePath) {
            this.that = that;
            this.filePath = filePath;
        }

        @Override
        public void subscribe(final ObservableEmitter<Bitmap> e) throws Exception {
            Bitmap bitmap = BitmapUtils.decodeBitmapWithMaxSide(filePath, 1920);
            that.model.getExtra().imgOrgPath = filePath;
            that.model.getExtra().imgCutPath = null;
            that.model.getExtra().isOpenCut = false;
            if (SelectMediaActivity.isVideoFile(filePath)) {
                that.model.setMusic(filePath, false, 200);
                that.model.setSource(BitmapUtils.getEditBitmapPath(filePath));
            }

            // Emits exactly one bitmap, so the chained mapper runs once per item.
            e.onNext(bitmap);
            e.onComplete();
        }
    }

    /**
     * Sets the model's image from its original path and the decoded bitmap; it always yields true,
     * so the next chained item can start.
     */
    private static class ImageSaveMapper implements Function<Bitmap, Boolean> {
        final ItemSelectMapper that;

        ImageSaveMapper(final ItemSelectMapper that) {
            this.that = that;
        }

        @Override
        public Boolean apply(final Bitmap bitmap) throws Exception {
            that.model.setImage(that.model.getExtra().imgOrgPath, bitmap);
            return true;
        }
    }

    /**
     * Maps selection i onto main model i; the selection count is capped at the number of main
     * models, so each index has a model.
     */
    private static class MultiImportCallback implements SelectMediaActivity.MediaSelectCallback {

        final Phantom3DElementPreviewActivity host;

        MultiImportCallback(final Phantom3DElementPreviewActivity thiz) {
            this.host = thiz;
        }

        @Override
        public void getDataList(Activity activity, List<String> selected) {
            host.showProgress();
            Observable<Boolean> d = Observable.just(true);
            for (int index = 0; index < selected.size(); index++) {
                // Each model is looked up before the chain runs, so each step writes to a fixed
                // model whatever happens later.
                final TimedModel model = (TimedModel) (host.assetGroup.getMainModels().get(index).element);
                d = d.flatMap(new ItemSelectMapper(this, selected, index, model));
            }

            // Progress is shown before the chain starts, and ImportObserver dismisses it on
            // completion or on error.
            host.addDisposable((Disposable) d
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ImportObserver(this)));
        }

        @Override
        public void selectNothingAndFinishActivity() {
        }
    }

    /**
     * Refreshes the thumbnails and redraws the visible layer after each imported item, and closes
     * the progress dialog when the chain ends.
     */
    private static class ImportObserver extends DisposableObserver<Boolean> {

        private final MultiImportCallback activity;

        ImportObserver(final MultiImportCallback activity) {
            this.activity = activity;
        }

        @Override
        public void onNext(Boolean o) {
            if (activity.host.thumbAdapter != null) {
                activity.host.thumbAdapter.notifyDataSetChanged();
                // The adapter's selected position indexes templateViews, which depends on both
                // lists following layer order.
                activity.host.templateViews.get(activity.host.thumbAdapter.getSelectedPosition()).invalidate();
            }
        }

        @Override
        public void onError(Throwable e) {
            activity.host.dismissProgress();
            if (e instanceof ApiException) {
                ToastUtils2.showShort(((ApiException) e).getDisplayMessage());
            } else if (!TextUtils.isEmpty(e.getMessage())) {
                ToastUtils2.showShort(e.getMessage());
            }
        }

        @Override
        public void onComplete() {
            activity.host.dismissProgress();
        }
    }

    private String folderPath;
    /**
     * Starts empty and is replaced in onCreate by the intent's list; the load task clears it once
     * it has used it.
     */
    private List<String> picturePaths = new ArrayList<>();

    /**
     * Opens this page for a result with request code 4102, passing the template folder, the media
     * paths and a type.
     */
    public static void start10(final Activity activity, final String folderPath,
                               final ArrayList<String> paths, final int type) {
        Intent intent = new Intent(activity, Phantom3DElementPreviewActivity.class);
        intent.putExtra("KEY_FOLDER", folderPath);
        intent.putStringArrayListExtra("KEY_PICTURE_PATH", paths);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 4102);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phantom_activity_3d_element_preview);
        ButterKnife.bind(this);

        int type = getIntent().getIntExtra("type", -1);
        folderPath = getIntent().getStringExtra("KEY_FOLDER");
        picturePaths = getIntent().getStringArrayListExtra("KEY_PICTURE_PATH");

        // The task is started before templateViews and the thumb list are set up; this is safe
        // because onPostExecute cannot run on the main thread until onCreate returns.
        new ElementLoadTask(this).execute(folderPath);
        templateViews = new ArrayList<>();
        initThumbList();
    }

    @Override
    public void onEvent(NotifyEvent event) {
        super.onEvent(event);
        // Code 370 carries an edited ShotImageTextStyle; with no text layer chosen yet, the style
        // is dropped.
        switch (event.getCode()) {
            case 370:
                ShotImageTextStyle textLayer = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle");
                if(textModel != null) {
                    textModel.setTextStyle(textLayer);
                }
                break;
        }
    }

}
