/*
 * Opens a draft given as a directory or a .zip archive, loads its template JSON on an IO thread,
 * then on the main thread plays a looping preview video and lists one markable item per material
 * of type 0, 1 or 6. onCreate resolves draftName to the working directory draftDirPath, parses the
 * template into iosTemplate, and its onNext calls initData and then initThumbViews. The select-all
 * toggle layout_left and the item check states are kept in step through onCheckChanged and the
 * layout_left click. Confirming writes item states into the materials, rewrites the template file
 * and, for an archive draft, re-zips the directory over it.
 */
package com.valtara.time3d.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brareto.magic_common.common.utils.util.DirZipUtils;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.magic_common.common.utils.util.JsonUtils;
import com.brareto.magic_common.common.utils.util.TextFileUtils;
import com.brareto.magic_common.common.utils.util.ToastUtils2;
import com.brareto.magic_common.ui.dialog.LoadingDialog;
import com.brareto.magic_common.ui.dialog.ZipUtils;
import com.noober.background.view.BLLinearLayout;
import com.valtara.time3d.R;
import com.valtara.time3d.draft.bean.IOSDraftTemplate;
import com.valtara.time3d.draft.bean.IOSMaterial;
import com.valtara.time3d.draft.loader.IOSDraftLoader;
import com.valtara.time3d.element_view.SignEleView;
import com.valtara.time3d.util.SizeType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddSignInfoActivity extends AppCompatActivity implements SignEleView.ICheckChangListener {

    /**
     * Materials that got an item, in template order; its size is the item count that select-all
     * compares against.
     */
    private List<IOSMaterial> showDataList = new ArrayList<>();
    /**
     * One SignEleView per entry of showDataList, in the same order; each view also carries its
     * material as its tag.
     */
    private List<SignEleView> showViewList = new ArrayList<>();
    BLLinearLayout layout_left;
    LinearLayout layout_thumb_content;

    /**
     * Parsed on the background thread before onNext; the confirm handler serializes it back to
     * templateJsonFilePath.
     */
    IOSDraftTemplate iosTemplate;
    String templateJsonFilePath;

    String draftName;//草稿目录的绝对路径或者草稿压缩文件的绝对路径
    String draftDirPath;// 保存草稿文件的目录（当前界面使用的草稿工程目录）
    TextureView video_view;
    FrameLayout preview_view;
    MediaPlayer mediaPlayer;
    ImageView iv_play;
    String videoPath;
    LoadingDialog progressDlg;
    /**
     * Disposed in onDestroy so a load that finishes after the activity is gone no longer reaches
     * onNext.
     */
    private Disposable loadDisposable;

    /**
     * Prepares the player synchronously, fits video_view to the video's aspect inside
     * preview_view's current size via SizeType.getMaxWH, then starts playback once the texture
     * surface exists.
     */
    private void initData() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);//循环播放
            int w = mediaPlayer.getVideoWidth();
            int h = mediaPlayer.getVideoHeight();

            int[] wh = SizeType.getMaxWH(w, h, preview_view.getWidth(), preview_view.getHeight());
            ViewGroup.LayoutParams layoutParams = video_view.getLayoutParams();
            layoutParams.width = wh[0];
            layoutParams.height = wh[1];
            video_view.setLayoutParams(layoutParams);


            // The texture surface may not exist yet right after layout, so playback retries
            // every 300 ms instead of binding a null texture now.
            if (video_view.getSurfaceTexture() == null) {
                video_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The player may have been released by back, confirm or onDestroy while
                        // waiting, so the retry loop ends there.
                        if (mediaPlayer == null) return;
                        if (video_view.getSurfaceTexture() == null) {
                            video_view.postDelayed(this, 300L);
                            return;
                        }
                        startPlay();
                    }
                }, 300L);
            } else {
                startPlay();
            }

        } catch (IOException e) {
            // After a failed setDataSource or prepare the field is nulled, which makes the play
            // button do nothing and releaseMedia skip it.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Each eligible material gets a view added to layout_thumb_content, and setEleBean is given
     * this activity, which implements the check-change listener.
     */
    private void initThumbViews() {
        List<IOSMaterial> materialList = iosTemplate.materialList;
        IOSMaterial material;
        if (materialList != null) {
            for (int i = 0, m = materialList.size(); i < m; i++) {
                material = materialList.get(i);
                // only material types 0, 1 and 6 can be marked
                if (material.materialType == 0
                        || material.materialType == 1
                        || material.materialType == 6) {
                    showDataList.add(material);
                    SignEleView item = new SignEleView(this);
                    item.setTag(material);
                    layout_thumb_content.addView(item);
                    showViewList.add(item);
                    item.setEleBean(material, draftDirPath, this);
                }
            }
        }
        // With no eligible items the select-all click returns early and onCheckChanged never
        // selects it.
        if (showDataList.size() == 0) {
            ToastUtils2.showToast("没有元素可以标记");
        }
    }

    private void initView() {
        layout_thumb_content = findViewById(R.id.layout_thumb_content);
        iv_play = findViewById(R.id.iv_play);
        video_view = findViewById(R.id.video_view);
        preview_view = findViewById(R.id.preview_view);
        layout_left = findViewById(R.id.layout_left);
    }

    /**
     * Nulling the field makes repeated calls from back, confirm and onDestroy harmless and stops
     * the surface retry runnable.
     */
    private void releaseMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The draft path travels under the extra key "draftName", which onCreate reads back.
     */
    public static void start(Context context, String draftDirPah, String videoPath) {
        Intent starter = new Intent(context, AddSignInfoActivity.class);
        starter.putExtra("draftName", draftDirPah);
        starter.putExtra("videoPath", videoPath);
        context.startActivity(starter);
    }

    /**
     * Needs a non-null surface texture, which initData checks first; iv_play being selected is the
     * "playing" state that onClickView tests.
     */
    private void startPlay() {
        mediaPlayer.setSurface(new Surface(video_view.getSurfaceTexture()));
        mediaPlayer.start();
        iv_play.setSelected(true);
    }

    /**
     * Resumes the already prepared player without binding a new Surface.
     */
    private void startPreivew() {
        mediaPlayer.start();
        iv_play.setSelected(true);
    }

    public void hideProgress() {
        if (progressDlg != null) {
            progressDlg.dismissAsync();
        }
        // Clearing the reference lets the next showProgress build a fresh dialog.
        progressDlg = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseMedia();
    }

    @Override
    public void onCheckChanged() {
        // Select-all is selected only when every item is checked, e.g. 3 items with 2 checked
        // leaves it unselected.
        int selCount = 0;
        for (SignEleView view : showViewList) {
            if (view.isChecked()) {
                selCount++;
            }
        }
        if (showDataList.size() > 0) {
            layout_left.setSelected(selCount == showDataList.size());
        }
    }

    public void onClickView(View view) {
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.layout_left) {
            if (showDataList.size() == 0) return;
            // The new select-all state is pushed to every item, so checking or clearing all is one
            // click.
            layout_left.setSelected(!layout_left.isSelected());
            for (SignEleView signEleView : showViewList) {
                signEleView.setChecked(layout_left.isSelected());
            }

        } else if (view.getId() == R.id.iv_play) {
            // The player is null when preparing failed or media was already released.
            if (mediaPlayer == null) return;
            if (iv_play.isSelected()) {
                pausePreview();
            } else {
                startPreivew();
            }
        } else if (view.getId() == R.id.tv_ok) {
            // Item states are written into the material beans first, then the template JSON is
            // rewritten, and only then is draftDirPath zipped. That order makes the archive
            // contain the updated template. When draftName is a ".zip", the file at draftName is
            // replaced by that archive.
            for (SignEleView signEleView : showViewList) {
                signEleView.saveStatus();
            }
            TextFileUtils.write(templateJsonFilePath, JsonUtils.toJson(iosTemplate));
            try {
                // Differing paths mean the draft came from an archive; zipping into draftName +
                // ".tmp" first means a failing zipDir throws before the original is deleted, and
                // the activity then stays open with a failure toast.
                if (!draftName.equals(draftDirPath)) {
                    File tmpZip = new File(draftName + ".tmp");
                    DirZipUtils.zipDir(FileUtils2.listDirFiles(draftDirPath), tmpZip);
                    FileUtils2.deleteFile(draftName);
                    tmpZip.renameTo(new File(draftName));
                }
                releaseMedia();
                finish();
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils2.showToast("保存失败");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller's draft path, either a draft directory or a .zip archive path.
        draftName = getIntent().getStringExtra("draftName");
        videoPath = getIntent().getStringExtra("videoPath");
        // A missing or nonexistent path ends the activity before any layout is set.
        if (TextUtils.isEmpty(draftName) || !FileUtils2.exists(draftName)) {
            ToastUtils2.showToast("草稿数据异常");
            finish();
            return;
        }
        setContentView(R.layout.time3d_activity_sign_v2);

        initView();
        // The dialog stays up until the observer's onComplete or onError hides it.
        showProgress(null);
        // Runs on Schedulers.io and emits a single true after parsing; observeOn moves onNext,
        // onComplete and onError to the main thread.
        loadDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if (FileUtils2.isDirectory(draftName)) {// 传入的目录就是草稿的工程目录
                    // Fields set here on the IO thread are read on the main thread only after
                    // onNext.
                    draftDirPath = draftName;
                } else if (draftName.endsWith(".zip")) {
                    // 将草稿包导入草稿文件中，
                    draftDirPath = IOSDraftLoader.getDraftBaseDir(false) + FileUtils2.getBaseName(draftName);
                    // An existing directory with the archive's base name is reused without
                    // unzipping again.
                    if (!FileUtils2.exists(draftDirPath)) {
                        ZipUtils.unzipFile(draftName, draftDirPath);
                    }
                }
                File iosTemplateJsonFile = IOSDraftLoader.getIosTemplateJsonFile(draftDirPath);
                if (iosTemplateJsonFile == null) {
                    ToastUtils2.showToast("找不到template.json文件");
                    Exception e = new Exception("找不到template.json文件");
                    // The observer then hides the dialog and finishes; the following onComplete is
                    // ignored under RxJava's contract once onError has been signalled.
                    emitter.onError(e);
                    emitter.onComplete();
                    return;
                }
                templateJsonFilePath = iosTemplateJsonFile.getAbsolutePath();
                String templateJsonString = TextFileUtils.read(iosTemplateJsonFile);
                iosTemplate = IOSDraftLoader.getIosDraftParser().fromJson(templateJsonString, IOSDraftTemplate.class);
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onComplete() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        finish();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        initData();
                        initThumbViews();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops a pending load from calling initData after the player is released
        // below.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        releaseMedia();
        super.onDestroy();
    }

    /**
     * The caller must ensure mediaPlayer is non-null, as onClickView does.
     */
    public void pausePreview() {
        mediaPlayer.pause();
        iv_play.setSelected(false);
    }

    /**
     * Reuses an existing dialog and only updates its message; null or empty text falls back to the
     * default loading text.
     */
    public void showProgress(String progressText) {
        if (progressDlg == null) {
            LoadingDialog.Builder builder1 = new LoadingDialog.Builder(this);
            builder1.setCancelable(true);
            progressDlg = builder1.build();
        }
        progressDlg.updateMessageAsync(TextUtils.isEmpty(progressText) ? "正在加载中..." : progressText);
    }
}
