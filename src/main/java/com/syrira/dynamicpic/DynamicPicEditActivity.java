/*
 * Lets the user pair one picture with one audio source and submit them as a generated-media task
 * through DynamicPicTaskController. Picture and video materials are paged from the server into two
 * horizontal MaterialAdapters, and a locally picked item is placed at the head of its list with id
 * "-1". The audio comes from imported music, text-to-speech or the chosen video's own sound.
 * Picking music or speech clears the other, and picking a video clears both. initView must run
 * before initData, because initData configures the RecyclerViews and modules that initView binds
 * or creates. An EventBus subscription lives from onCreate to onDestroy and finishes the screen on
 * a NotifyEvent with code 1.
 */
package com.syrira.dynamicpic;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.dynamicpic.adapter.MaterialAdapter;
import com.syrira.dynamicpic.adapter.OnMaterialSelectListener;
import com.syrira.dynamicpic.ai.AudioPlayerManager;
import com.syrira.dynamicpic.ai.ClickThrottle;
import com.syrira.dynamicpic.ai.DynamicPicPathUtil;
import com.syrira.dynamicpic.ai.DynamicPicTaskController;
import com.syrira.dynamicpic.ai.OnLoadMoreListener;
import com.syrira.dynamicpic.entity.LocalImgConfig;
import com.syrira.dynamicpic.entity.Material;
import com.syrira.dynamicpic.entity.NotifyEvent;
import com.syrira.dynamicpic.net.DynamicPicInterface;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.brareto.network.Http;
import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.network.template.result.MainSubscriber;
import com.brareto.route.ServiceRouter;
import com.brareto.route.bean.ModuleMusiic;
import com.brareto.route.bean.ModuleVideo;
import com.brareto.route.callback.MusicPanelListener;
import com.brareto.route.callback.StringConsumer;
import com.brareto.route.callback.VideoSelectListener;
import com.brareto.route.service.DynamicPicService;
import com.brareto.utils_standard.util.ImageUtils2;
import com.noober.background.view.BLTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/dynamic_pic/entrance")
public class DynamicPicEditActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private BLTextView tvComplete;
    private ImageView ivPic;
    private CardView cvOriginalVideo;
    private ImageView ivOriginalVideo;
    private TextView tvMore;
    private BLTextView tvImportVoice;
    private BLTextView tvTxtToVoice;
    private ImageView ivLocalPic;
    private ImageView ivLocalVideo;
    private RadioGroup menuGroup;
    private LinearLayout llVideo;
    private LinearLayout llAudio;
    private RecyclerView rvPic;
    private RecyclerView rvVideo;
    private LinearLayout llCurAudioPath;
    private ImageView ivCurAudioPath;
    private TextView tvCurAudioPath;

    private MaterialAdapter picAdapter;
    private MaterialAdapter videoAdapter;

    private DynamicPicTaskController videoProcessor;

    /**
     * Image handed to the task on submit; set by a pick in either picture list or by a local image
     * pick, and null until one of these happens.
     */
    private String selectedImagePath;
    /**
     * Cut path of the imported music; it is nulled whenever text-to-speech or a video is chosen,
     * so it and ttsPath are not both set after a pick.
     */
    private String musicPath;
    private String ttsPath;
    private AudioPlayerManager audioPlayer;
    private ModuleMusiic musicModule;
    private ModuleVideo videoModule;
    private DynamicPicService routeManager;

    /**
     * Next page numbers; onLoadMore pre-increments them, and they are never reset or rolled back
     * when a page comes back empty.
     */
    int picPage = 1;
    int videoPage = 1;

    /**
     * Shared length limit, passed as supportMaxMills to both route modules and as the limit to
     * requestMedia.
     */
    private int maxDuration = 15000;
    /**
     * Shared by picAdapter and the photo list screen, so a pick on either updates the same
     * preview, path and selection.
     */
    private OnMaterialSelectListener picSelectListener;

    private void submit() {
        // Prefer the imported music, then the text-to-speech audio, then the original video.
        String audioPath = null;
        if (FileUtils2.isFileExists(musicPath)) {
            audioPath = musicPath;
        } else if (FileUtils2.isFileExists(ttsPath)) {
            audioPath = ttsPath;
        } else if (FileUtils2.isFileExists(videoModule.cutVideoPath)) {
            audioPath = videoModule.cutVideoPath;
        }
        // Refuses a second task while a cached task id is non-empty; this runs after audioPath is
        // resolved, but before the throttle, so a blocked tap still shows the toast.
        String taskId = DynamicPicTaskController.getCachedTaskId();
        if (!TextUtils.isEmpty(taskId)) {
            ToastUtils2.showShort("已有任务在处理中,请稍后");
            return;
        }
        if (ClickThrottle.isRapidRepeat()) {
            return;
        }
        // Paths must be set before loadSalesModel; audioPath stays null when none of the three
        // files exists, and selectedImagePath may still be null.
        videoProcessor.setPaths(selectedImagePath, audioPath);
        videoProcessor.loadSalesModel();
    }

    /**
     * Asks the server whether local picture import is allowed and shows or hides ivLocalPic
     * accordingly; a null data block leaves the view as the layout set it.
     */
    private void loadLocalImgConfig() {
        Http.create(DynamicPicInterface.class)
                .getLocalImgConfig()
                .subscribe(new MainSubscriber<LocalImgConfig, LocalImgConfig>() {
                    @Override
                    protected void onResult(LocalImgConfig localImgConfig) {
                        // The response can arrive after the screen has closed, so views are only
                        // touched while it is alive.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        LocalImgConfig.DataDTO data = localImgConfig.getData();
                        if (data != null) {
                            boolean isLocal = data.isIs_local();
                            ivLocalPic.setVisibility(isLocal ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    protected LocalImgConfig getBodyData(LocalImgConfig localImgConfig) {
                        return localImgConfig;
                    }
                });
    }

    private void openPhotoList() {
        DynamicPicPhotoListActivity.start(this, picSelectListener);
    }

    /**
     * Page 1 replaces the list and selects its first entry, and later pages are appended; a null
     * or empty page changes nothing, although picPage has already advanced.
     */
    private void loadPicList(int page) {
        Http.create(DynamicPicInterface.class)
                .getPicList("", page + "")
                .subscribe(new MainListSubscriber<Material>() {
                    @Override
                    protected void onResult(List<Material> materials) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (materials != null && materials.size() > 0) {
                            if (page == 1) {
                                picAdapter.setList(materials);
                                picAdapter.selectFirst();
                            } else {
                                picAdapter.addData(materials);
                            }
                        }
                    }
                });
    }

    /**
     * Same paging rules as loadPicList, applied to videoAdapter.
     */
    private void loadVideoList(int page) {
        Http.create(DynamicPicInterface.class)
                .getVideoList("", page + "")
                .subscribe(new MainListSubscriber<Material>() {
                    @Override
                    protected void onResult(List<Material> materials) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (materials != null && materials.size() > 0) {
                            if (page == 1) {
                                videoAdapter.setList(materials);
                                videoAdapter.selectFirst();
                            } else {
                                videoAdapter.addData(materials);
                            }
                        }
                    }
                });
    }

    /**
     * Pauses only when something is playing, keeping the audio icon's selected state equal to
     * "playing".
     */
    private void pauseAudio() {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pauseAll();
                ivCurAudioPath.setSelected(false);
            }
        }

    }

    /**
     * Only music or text-to-speech can be previewed here, not a video's own sound; the icon is
     * selected while playing and cleared when paused.
     */
    private void toggleAudio() {
        if (!FileUtils2.isFileExists(ttsPath)
                && !FileUtils2.isFileExists(musicPath)) {
            ToastUtils2.showShort("请选择音频");
            return;
        }
        if (audioPlayer.isPlaying()) {
            audioPlayer.pauseAll();
            ivCurAudioPath.setSelected(false);
        } else {
            audioPlayer.resumeAll();
            ivCurAudioPath.setSelected(true);
        }
    }

    /**
     * Previews the current video only if its cut file exists on disk.
     */
    private void previewOriginalVideo() {
        if (FileUtils2.isFileExists(videoModule.cutVideoPath)) {
            DynamicPicVideoPlayActivity.start(this, videoModule.cutVideoPath);
        } else {
            ToastUtils2.showShort("请选择视频");
        }
    }


    /**
     * Drops both chosen audio sources, releases the shared player and hides the audio bar. It also
     * clears the music module's paths, since that module is handed back to selectMusic. It is
     * called on a video pick and on destroy.
     */
    private void resetSelection() {
        if (ttsPath != null) {
            ttsPath = null;
        }
        if (musicModule != null) {
            musicModule.musicCutPath = null;
            musicModule.musicOrgPath = null;
            musicPath = null;
        }
        if (audioPlayer != null) {
            audioPlayer.releasePlayer();
        }
        if (ivCurAudioPath != null) {
            ivCurAudioPath.setSelected(false);
        }
        if (llCurAudioPath != null) {
            llCurAudioPath.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the music panel with the current module; a non-null result replaces it, becomes the
     * audio source, clears text-to-speech, and swaps the video card for the audio bar.
     */
    private void pickMusic() {
        routeManager.selectMusic(musicModule, new MusicPanelListener() {
            @Override
            public void onStartView() {
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onMusicSelected(ModuleMusiic data) {
                if (data != null) {
                    musicModule = data;
                    musicPath = musicModule.musicCutPath;
                    tvCurAudioPath.setText("当前音频：" + data.musicName);
                    if (audioPlayer != null) {
                        // The player is prepared but not started; playback begins when the audio
                        // bar is tapped.
                        audioPlayer.prepare(musicPath);
                    }
                    if (ttsPath != null) {
                        ttsPath = null;
                    }
                    llCurAudioPath.setVisibility(View.VISIBLE);
                    cvOriginalVideo.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only a single result that is an image is used; other results are ignored without a message.
     */
    private void pickLocalImage() {
        DynamicPicSelectMediaActivity.start(this, DynamicPicSelectMediaActivity.TimeSelMediaParams.builder()
                .setSupportPic(true), new DynamicPicSelectMediaActivity.SelectCallback() {
            @Override
            public void onSelect(List<String> data) {
                if (data.size() == 1) {
                    if (ImageUtils2.isImage(data.get(0))) {
                        selectedImagePath = data.get(0);
                        Glide.with(DynamicPicEditActivity.this)
                                .load(selectedImagePath)
                                .into(ivPic);
                        // The image path serves as both the thumbnail and the local path of the
                        // "-1" entry.
                        addLocalMaterial(picAdapter, selectedImagePath, selectedImagePath);
                    }
                }
            }
        });
    }

    /**
     * Records speech of at most maxDuration; a returned path that does not exist is rejected with
     * a toast, and the current audio stays as it was.
     */
    private void pickTextToVoice() {
        routeManager.requestMedia(maxDuration, new StringConsumer() {
            @Override
            public void consume(String path) {
                if (FileUtils2.isFileExists(path)) {
                    ttsPath = path;
                    tvCurAudioPath.setText("当前音频：文字转语音");
                    if (audioPlayer != null) {
                        audioPlayer.prepare(ttsPath);
                    }
                    if (musicModule != null) {
                        musicModule.musicCutPath = null;
                        musicModule.musicOrgPath = null;
                        musicPath = null;
                    }
                    cvOriginalVideo.setVisibility(View.GONE);
                    llCurAudioPath.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils2.showShort("音频不存在，请换一个音频");
                }
            }
        });
    }

    /**
     * videoModule is replaced before MediaInfo is checked, so a video that fails prepare still
     * becomes the submit fallback, but without a thumbnail or list entry.
     */
    private void pickLocalVideo() {
        routeManager.selectVideo(videoModule, new VideoSelectListener() {
            @Override
            public void onVideoSelected(ModuleVideo data) {
                if (data != null) {
                    videoModule = data;
                    MediaInfo mInfo = new MediaInfo(data.cutVideoPath);
                    if (mInfo.prepare()) {
                        // The thumbnail is taken at the video's full width and height.
                        Bitmap bitmap = VideoEditor.createVideoThumbnail(data.cutVideoPath,
                                mInfo.getWidth(), mInfo.getHeight());
                        Glide.with(DynamicPicEditActivity.this)
                                .load(bitmap)
                                .into(ivOriginalVideo);
                        // Clearing music and speech here makes the video's own sound the audio
                        // that submit falls back to.
                        resetSelection();
                        cvOriginalVideo.setVisibility(View.VISIBLE);
                        llCurAudioPath.setVisibility(View.INVISIBLE);
                        // The thumbnail is saved as a JPEG in the cache; only when the save
                        // succeeds does the video get a list entry, with the JPEG as preview and
                        // the video as local path.
                        String path = DynamicPicPathUtil.newCachePath(DynamicPicEditActivity.this, ".jpg");
                        if (ImageUtils2.save(bitmap, path, Bitmap.CompressFormat.JPEG)) {
                            addLocalMaterial(videoAdapter, path, videoModule.cutVideoPath);
                        }
                    }
                }

            }
        });
    }

    // A locally picked item is kept as a single entry with id "-1" at the head of the list.
    private void addLocalMaterial(MaterialAdapter adapter, String path, String localPath) {
        // Repeated local picks overwrite the existing head entry instead of stacking. For example,
        // [A,B] becomes [-1,A,B], and a second pick updates that same -1 in place. An empty list
        // just gets the new entry, and the -1 entry is selected in every case.
        if (adapter != null) {
            List<Material> materials = adapter.getData();
            if (materials != null && materials.size() > 0) {
                Material materia = materials.get(0);
                if ("-1".equals(materia.getId())) {
                    materia.setPre_img(path);
                    materia.setLocalPath(localPath);
                } else {
                    materia = new Material();
                    materia.setId("-1");
                    materia.setPre_img(path);
                    materia.setLocalPath(localPath);
                    adapter.addData(0, materia);
                }
            } else {
                Material materia = new Material();
                materia.setId("-1");
                materia.setPre_img(path);
                materia.setLocalPath(localPath);
                adapter.addData(0, materia);
            }
            adapter.setSelectedId("-1");
        }

    }

    /**
     * Builds both adapters and their listeners, sets up the two lists, requests the first pages,
     * creates the task controller and loads the local-import flag.
     */
    private void initData() {
        picSelectListener = new OnMaterialSelectListener() {
            @Override
            public void onMaterialSelected(Material material) {
                // The preview and later submission use the material's local path, not its preview
                // image.
                selectedImagePath = material.getLocalPath();
                Glide.with(DynamicPicEditActivity.this)
                        .load(selectedImagePath)
                        .into(ivPic);
                if (picAdapter != null) {
                    picAdapter.setSelectedId(material.getId());
                }
            }
        };
        picAdapter = new MaterialAdapter(true, picSelectListener);
        // Selecting a video makes its local path the submit fallback, shows its preview image and
        // clears all chosen audio.
        videoAdapter = new MaterialAdapter(false, new OnMaterialSelectListener() {
            @Override
            public void onMaterialSelected(Material material) {
                videoModule.cutVideoPath = material.getLocalPath();
                Glide.with(DynamicPicEditActivity.this)
                        .load(material.getPre_img())
                        .into(ivOriginalVideo);
                resetSelection();
                ttsPath = null;
                musicPath = null;
                cvOriginalVideo.setVisibility(View.VISIBLE);
            }
        });

        rvPic.setAdapter(picAdapter);
        rvPic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Gives every picture item a 12dp left gap.
        rvPic.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DensityUtils.dp2px(12);
            }
        });
        // Each load-more pre-increments picPage, so the first extra request asks for page 2.
        rvPic.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPicList(++picPage);
            }
        });
        rvVideo.setAdapter(videoAdapter);
        rvVideo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The first video item gets an 8dp left gap and the others 12dp.
        rvVideo.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = layoutParams.getViewLayoutPosition();
                if (position == 0) {
                    outRect.left = DensityUtils.dp2px(8);
                } else {
                    outRect.left = DensityUtils.dp2px(12);
                }
            }
        });
        rvVideo.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadVideoList(++videoPage);
            }
        });
        loadPicList(picPage);
        loadVideoList(videoPage);

        // The controller is bound to this activity; submit feeds it paths, and onDestroy dismisses
        // its pay dialog.
        videoProcessor = new DynamicPicTaskController();
        videoProcessor.setActivity(this);

        loadLocalImgConfig();
    }


    /**
     * Binds views and click handlers, and wires the tab group to swap the video and audio panels.
     * It also creates the music and video modules with the shared limit, and binds the route
     * service to this activity.
     */
    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvComplete = findViewById(R.id.tv_complete);
        ivPic = findViewById(R.id.iv_pic);
        cvOriginalVideo = findViewById(R.id.cv_original_video);
        tvMore = findViewById(R.id.tv_more);
        tvImportVoice = findViewById(R.id.tv_import_voice);
        tvTxtToVoice = findViewById(R.id.tv_txt_to_voice);
        ivLocalPic = findViewById(R.id.iv_local_pic);
        ivLocalVideo = findViewById(R.id.iv_local_video);

        ivBack.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
        cvOriginalVideo.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvImportVoice.setOnClickListener(this);
        tvTxtToVoice.setOnClickListener(this);
        ivLocalPic.setOnClickListener(this);
        ivLocalVideo.setOnClickListener(this);
        // Import voice starts as the highlighted audio option.
        tvTxtToVoice.setSelected(false);
        tvImportVoice.setSelected(true);
        menuGroup = findViewById(R.id.rg_menus);
        RadioButton rbVideo = findViewById(R.id.rb_video);
        RadioButton rbAudio = findViewById(R.id.rb_audio);
        llVideo = findViewById(R.id.ll_video);
        llAudio = findViewById(R.id.ll_audio);
        menuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rb_audio) {
                    llVideo.setVisibility(View.GONE);
                    llAudio.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rb_video) {
                    llVideo.setVisibility(View.VISIBLE);
                    llAudio.setVisibility(View.GONE);
                }
            }
        });

        musicModule = new ModuleMusiic();
        musicModule.supportMaxMills = maxDuration;

        videoModule = new ModuleVideo();
        videoModule.supportMaxMills = maxDuration;

        // The player is a shared singleton set to loop, so a preview repeats until paused or
        // released.
        audioPlayer = AudioPlayerManager.getInstance();
        audioPlayer.setLooping(true);

        routeManager = ServiceRouter.getInstance().getDynamicPicService();
        routeManager.bindActivity(this);

        rvPic = findViewById(R.id.rv_pic);
        rvVideo = findViewById(R.id.rv_video);
        llCurAudioPath = findViewById(R.id.ll_cur_audio_path);
        ivCurAudioPath = findViewById(R.id.iv_cur_audio_path);
        tvCurAudioPath = findViewById(R.id.tv_cur_audio_path);

        llCurAudioPath.setOnClickListener(this);
        ivOriginalVideo = findViewById(R.id.iv_original_video);
    }


    @Override
    public void onClick(View v) {
        // The audio bar toggles playback, and every other click pauses audio first, so leaving or
        // opening a picker stops the preview.
        int id = v.getId();
        if (id == R.id.ll_cur_audio_path) {
            toggleAudio();
        } else {
            pauseAudio();
            if (id == R.id.iv_back) {
                finish();
            } else if (id == R.id.tv_complete) {
                submit();
            } else if (id == R.id.cv_original_video) {
                previewOriginalVideo();
            } else if (id == R.id.tv_more) {
                openPhotoList();
            } else if (id == R.id.tv_import_voice) {
                tvTxtToVoice.setSelected(false);
                tvImportVoice.setSelected(true);
                pickMusic();
            } else if (id == R.id.tv_txt_to_voice) {
                tvImportVoice.setSelected(false);
                tvTxtToVoice.setSelected(true);
                pickTextToVoice();
            } else if (id == R.id.iv_local_video) {
                pickLocalVideo();
            } else if (id == R.id.iv_local_pic) {
                pickLocalImage();
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_pic_edit);
        EventBus.getDefault().register(this);
        initView();
        initData();
        // A task still cached from earlier sends the user straight to the wait screen.
        String taskId = DynamicPicTaskController.getCachedTaskId();
        if (!TextUtils.isEmpty(taskId)) {
            DynamicPicWaitActivity.start(this, "600");
        }
    }


    @Override
    protected void onDestroy() {
        // resetSelection here releases the shared player, so nothing keeps playing after this
        // screen closes.
        super.onDestroy();
        if (videoProcessor != null) {
            videoProcessor.dismissPayDialog();
        }
        EventBus.getDefault().unregister(this);
        resetSelection();
    }

    /**
     * Delivered on the main thread; only code 1 closes the screen, and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == 1) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here keeps the preview from playing in the background.
        pauseAudio();
    }
}
