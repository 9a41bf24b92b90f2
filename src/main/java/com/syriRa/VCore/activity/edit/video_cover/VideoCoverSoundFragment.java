/*
 * Shows one tag's sound effects as a paged list, downloads an effect when its row is tapped, and
 * announces the chosen effect over EventBus. Arguments from newInstance give the tag id and the
 * effect in use. The first page is requested once the view exists, and later pages when the user
 * pulls up. A tapped effect is cached on disk by id, and once its file is present an event with
 * code 392 carries it. This fragment receives that event too, highlights the row and remembers the
 * effect; the row's use button then posts it with code 393.
 */
package com.syriRa.VCore.activity.edit.video_cover;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ListResult1;
import com.syriRa.VCore.entity.SoundEffects;
import com.syriRa.VCore.entity.SoundEffectsParams;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultJavaObserver;
import com.syrira.common.utils.util.FileUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoCoverSoundFragment extends BaseCompatFragment {

    @BindView(R.id.rv_video_cover_sound)
    RecyclerView rvVideoCoverSound;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.rl_video_cover_sound_refresh)
    SmartRefreshLayout rlVideoCoverSoundRefresh;
    /**
     * Tag whose effects are listed; when it is null or empty, no request is sent.
     */
    private String tagId;
    private SoundEffects currentSound;
    /**
     * Holds the tag and the next page number to request; the page number advances after each
     * response that has data.
     */
    private final SoundEffectsParams soundParams = new SoundEffectsParams();
    /**
     * Backing list shared with the adapter, so it is changed in place and the adapter is notified
     * afterwards.
     */
    private final List<SoundEffects> effectsList = new ArrayList<>();
    private SoundEffectAdapter soundAdapter;

    /**
     * Effect last announced with code 392; the use button posts this effect, not the row the
     * button sits on.
     */
    private SoundEffects selectedEffects;


    public static VideoCoverSoundFragment newInstance(int page, String tagId, SoundEffects currentSoundEffects) {
        VideoCoverSoundFragment fragment = new VideoCoverSoundFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putString("tagId", tagId);
        args.putParcelable("currentSound", currentSoundEffects);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Requests the next page and appends it; a response for page 1 first clears the list, so
     * restarting from page 1 does not duplicate rows.
     */
    private void requestData() {
        if (!TextUtils.isEmpty(tagId)) {
            progressBar.setVisibility(View.VISIBLE);
            ApiClient.listSoundEffects(soundParams).subscribe(new ResultJavaObserver<ListResult1<SoundEffects>>() {
                @Override
                public void onResult(ListResult1<SoundEffects> result) {
                    if (result.data != null) {
                        if (1 == soundParams.getPageNum()) {
                            effectsList.clear();
                        }
                        effectsList.addAll(result.data);
                        soundAdapter.notifyDataSetChanged();
                        soundParams.setPageNum(soundParams.getPageNum() + 1);
                        // Load-more stays enabled while fewer rows than the reported total are
                        // held; with a total of 25 and pages of 10, it turns off once the third
                        // page brings the list to 25.
                        int total = result.getCount();
                        // 是否还有可加载页
                        if (rlVideoCoverSoundRefresh != null)
                            rlVideoCoverSoundRefresh.setEnableLoadMore(effectsList.size() < total);
                    }
                }

                @Override
                public void onComplete() {
                    // The views are checked for null because the response can arrive after unbind
                    // has cleared them.
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                    if (rlVideoCoverSoundRefresh != null)
                        rlVideoCoverSoundRefresh.finishLoadMore();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, tagId stays null and requestData sends nothing.
        if (getArguments() != null) {
            getArguments().getInt("page");
            tagId = getArguments().getString("tagId");
            currentSound = getArguments().getParcelable("currentSound");
            soundParams.setTagId(tagId);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_cover_sound;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        rvVideoCoverSound.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the in-use effect, so that effect's use button shows as already used.
        soundAdapter = new SoundEffectAdapter(R.layout.item_video_cover_sound_effect, effectsList, currentSound);
        soundAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row only downloads and announces the effect; the highlight waits for
                // the 392 event to come back.
                SoundEffects effects = effectsList.get(position);
                if (effects != null) {
                    downloadAndSelect(effects);
                }
            }
        });
        // 音效的使用
        soundAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the use button is handled; it posts the effect held in selectedEffects,
                // with the type value 1 added to the event.
                if (view.getId() == R.id.tv_item_sound_effect_use) {
                    // 使用音效
                    EventBus.getDefault().post(new NotifyEvent(393)
                            .put("effectsType", 1)
                            .put("soundEffects", selectedEffects));
                }
            }
        });
        // Child clicks reach the listener above only for ids registered here.
        soundAdapter.addChildClickViewIds(R.id.tv_item_sound_effect_use);
        rvVideoCoverSound.setAdapter(soundAdapter);
        // 禁止下拉刷新
        rlVideoCoverSoundRefresh.setEnableRefresh(false);
        // 允许上拉加载
        rlVideoCoverSoundRefresh.setEnableLoadMore(true);
        // Each pull-up fetches the page number currently stored in soundParams.
        rlVideoCoverSoundRefresh.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestData();
            }
        });
        // Registered here and unregistered in onDestroyView, so each view lifecycle holds one
        // registration; EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * 下载并选择
     *
     * @param effects 音效
     */
    private void downloadAndSelect(SoundEffects effects) {
        // The cache path is built from the effect id: id 42 with an mp3 source gives
        // sound_effects_42.mp3 in the sound-effects directory, so a later tap reuses the file
        // instead of downloading it again.
        String sourceUrl = effects.getSourceUrl();
        String ext = FileUtils2.getFileExtension(sourceUrl);
        String materialsDir = DirectoryManager.getInstance().getSoundEffectsDir();
        // 材料的存放目录
        String fileName = "sound_effects_" + effects.getId() + "." + ext;
        String filePath = materialsDir + "/" + fileName;
        if (FileUtils2.isFileExists(filePath)) {
            postSelectedEffect(filePath, effects);
        } else {
            // The downloader is created on first need and reused for later downloads.
            if (downloader == null) {
                downloader = new MaterialDownloader(getActivity());
            }
            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(sourceUrl);
            task.setFilePath(filePath);
            downloader.download(task, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    postSelectedEffect(filePath, effects);
                }
            });
        }

    }

    private MaterialDownloader downloader;

    /**
     * The local path is stored on the effect object itself before posting, so receivers get the
     * file location along with the effect.
     */
    private void postSelectedEffect(String filePath, SoundEffects effects) {
        effects.setPath(filePath);
        EventBus.getDefault().post(new NotifyEvent(392).
                put("soundEffects", effects));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so adapter changes run there even when the post came from a
     * download callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == 392) {
            selectedEffects = event.getData().getParcelable("soundEffects");
            // An event without an effect leaves the current selection unchanged.
            if (selectedEffects != null) {
                if (soundAdapter != null) {
                    soundAdapter.setSelectedId(selectedEffects.getId());
                }
            }
        }
    }


    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The first page is requested only after onCreateView has built the adapter that onResult
        // notifies.
        requestData();
    }
}
