/*
 * Lists audio files from the device media store that live under the app's music directory, and
 * lets the user add more in three ways: the system file picker (request 2), an in-app picker
 * activity (request 3), or a download from a share link resolved by the server. musicList mirrors
 * the adapter's data: new entries go to index 0 of both, and indexOfMusic checks it for an id
 * already present. Choosing a track posts it on the default EventBus. The adapter is created in
 * onCreate, replaced each time a view is built, and released when the view is destroyed. Its
 * player is paused and restarted with onPause, onResume and the visibility hint.
 */
package com.syriRa.VCore.activity.edit.select_music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.NewLocalMusicActivity;
import com.syriRa.VCore.activity.edit.model.MusicInfo;
import com.syriRa.VCore.activity.edit.model.MusicLoader;
import com.syriRa.VCore.activity.edit.widget.AudioFileValidator;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.MusicDownloadSettingResult;
import com.syriRa.VCore.entity.MusicInfoBuShareUrlResult;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultJavaObserver;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectLocalMusicFragment extends Fragment {
    /**
     * Set in onCreateView and used in onDestroyView to clear the bound views.
     */
    Unbinder unbinder;
    @BindView(R.id.btn_download_music_by_url)
    Button btnDownloadMusicByUrl;
    private LocalMusicAdapter musicAdapter;
    @BindView(R.id.ll_no_music)
    LinearLayout llNoMusic;
    @BindView(R.id.rv_local_music)
    RecyclerView rvLocalMusic;

    /**
     * Kept in step with the adapter by hand. It is the list indexOfMusic scans, so an entry
     * missing here is not seen as a duplicate.
     */
    private final List<ShortMusic> musicList = new ArrayList<>();
    private MusicUrlDialog linkImportDialog;
    private MaterialDownloader musicDownloader;
    /**
     * Only the download-setting request is kept here, so onDestroyView can dispose it.
     */
    private Disposable subscription;
    /**
     * Created with the fragment and handed to the link dialog.
     */
    private final Handler handler = new Handler();

    /**
     * Adds a file that has just been downloaded. The file is first handed to the media scanner so
     * that later list loads, which read the media store, include it. The entry itself is built
     * straight from the file, with the current time as its id.
     */
    private void addLocalMusic(String music) {
        scanMediaFile(getContext(), music);
        MusicInfo musicInfo = null;
        File file = new File(music);
        if (!TextUtils.isEmpty(music) && file.exists()) {
            musicInfo = new MusicInfo();
            musicInfo.setId(System.currentTimeMillis());
            musicInfo.setPath(file.getAbsolutePath());
            musicInfo.setArtist("");
            musicInfo.setTitle(file.getName());
        }
        if (musicInfo != null) {
            ShortMusic shortMusic = new ShortMusic();
            shortMusic.setId(String.valueOf(musicInfo.getId()));
            shortMusic.setUrl_music(musicInfo.getPath());
            shortMusic.setEndMs(musicInfo.getDuration());
            shortMusic.setStartMs(0L);
            // An artist that is empty or "<unknown>" is replaced by a fixed display label. Here
            // the artist was just set to "", so the label always applies.
            shortMusic.setArtist_name(TextUtils.isEmpty(musicInfo.getArtist()) || "<unknown>".equals(musicInfo.getArtist()) ? "匿名" : musicInfo.getArtist());
            shortMusic.setTitle(musicInfo.getTitle());
            if (indexOfMusic(shortMusic) < 0) {
                musicList.add(0, shortMusic);
                // The download callback can arrive after the view bindings were cleared, when this
                // field is null.
                if (llNoMusic != null) {
                    llNoMusic.setVisibility(View.GONE);
                }
                musicAdapter.addData(0, shortMusic);
                // notifyDataSetChanged makes the list redraw every row after the insert.
                musicAdapter.notifyDataSetChanged();
            }
        }
    }

    private void downloadMusic(String urlMusic) {
        // The target path is the music directory plus the file name taken from the URL. A URL
        // whose name matches a file already there starts no download; it closes the dialog and
        // shows a toast instead.
        String pathName = DirectoryManager.getInstance().getMusicDir() + "/" + FileUtils2.getFileName(urlMusic);
        MaterialDownloader.DownloadTask downloadTask = new MaterialDownloader.DownloadTask();
        downloadTask.setUrl(urlMusic);
        downloadTask.setFilePath(pathName);
        if (FileUtils2.isFileExists(pathName)) {
            if (linkImportDialog != null) {
                linkImportDialog.clearInput();
                linkImportDialog.dismiss();
            }

            ToastUtils2.showShort("音乐已存在");
        } else {
            if (musicDownloader == null) {
                // Created on first use and reused for later downloads.
                musicDownloader = new MaterialDownloader(getActivity());
            }
            musicDownloader.download(downloadTask, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onFailure() {
                    // On failure the dialog shows its error tip so the user can retry. The
                    // dialog stays open.
                    if (linkImportDialog != null) {
                        linkImportDialog.showError(true);
                    }
                }

                @Override
                public void onSuccess() {
                    // On success the input is cleared and the dialog closed before the file is
                    // added to the list.
                    if (linkImportDialog != null) {
                        linkImportDialog.clearInput();
                        linkImportDialog.dismiss();
                    }

                    addLocalMusic(pathName);
                }
            });
        }
    }

    private void loadDownloadSetting() {
        // The server setting decides whether the link-download button shows. An error or a failed
        // result hides it.
        subscription = ApiClient.getMusicDownloadSetting().subscribeWith(new ResultObserver<MusicDownloadSettingResult>() {
            @Override
            public void onResult(MusicDownloadSettingResult musicDownloadSettingResult) {
                super.onResult(musicDownloadSettingResult);
                if (btnDownloadMusicByUrl != null) {
                    btnDownloadMusicByUrl.setVisibility(musicDownloadSettingResult.isEnable() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (btnDownloadMusicByUrl != null) {
                    btnDownloadMusicByUrl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(Result t) {
                if (btnDownloadMusicByUrl != null) {
                    btnDownloadMusicByUrl.setVisibility(View.GONE);
                }
            }
        });
    }

    private void importMusicByUrl(String url) {
        // Resolves a share link to a direct music URL, then downloads that. If the response has no
        // data or an empty URL, a toast is shown and the dialog stays open. A request error shows
        // the dialog's error tip.
        ApiClient.getMusicInfoByShareUrl(url).subscribe(new ResultJavaObserver<MusicInfoBuShareUrlResult>() {
            @Override
            public void onResult(MusicInfoBuShareUrlResult musicInfoBuShareUrlResult) {
                super.onResult(musicInfoBuShareUrlResult);

                if (musicInfoBuShareUrlResult.getData() != null && !TextUtils.isEmpty(musicInfoBuShareUrlResult.getData().getMusicUrl())) {
                    downloadMusic(musicInfoBuShareUrlResult.getData().getMusicUrl());
                } else {
                    ToastUtils2.showShort("音乐不存在");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (linkImportDialog != null) {
                    linkImportDialog.showError(true);
                }
            }
        });
    }

    /**
     * Starts from an empty list and a new adapter, releasing the old one. Keeps only media entries
     * under the app's music directory whose file still exists. If none remain, the empty
     * placeholder is shown and the adapter gets no data.
     */
    private void loadLocalMusicList() {
        musicList.clear();
        // The old adapter is released before it is replaced; initView then attaches the new one.
        musicAdapter.release();
        musicAdapter = new LocalMusicAdapter(getContext());
        MusicLoader musicLoader = new MusicLoader(getContext().getContentResolver());
        List<MusicInfo> musics = musicLoader.getMusicList();
        for (MusicInfo music : musics) {
            // Only entries whose path starts with the app music directory and whose file still
            // exists are kept. The artist is copied as is, without the display label used for
            // added files.
            if (music.getPath().startsWith(DirectoryManager.getInstance().getMusicDir()) && FileUtils2.isFileExists(music.getPath())) {
                ShortMusic shortMusic = new ShortMusic();
                shortMusic.setId(String.valueOf(music.getId()));
                shortMusic.setUrl_music(music.getPath());
                shortMusic.setEndMs(music.getDuration());
                shortMusic.setStartMs(0L);
                shortMusic.setArtist_name(music.getArtist());
                shortMusic.setTitle(music.getTitle());
                musicList.add(shortMusic);
            }
        }
        if (musicList.size() == 0) {
            llNoMusic.setVisibility(View.VISIBLE);
        } else {
            musicAdapter.addData(musicList);
        }
    }

    /**
     * Linear scan of musicList. A null argument finds the first null entry. Otherwise an entry
     * matches when the argument's id is non-null and equal to the entry's id. Returns -1 when
     * nothing matches.
     */
    private int indexOfMusic(ShortMusic music) {
        if (music == null) {
            for (int i = 0; i < musicList.size(); i++) {
                if (musicList.get(i) == null) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < musicList.size(); i++) {
                if (music.getId() != null && music.getId().equals(musicList.get(i).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }


    public static SelectLocalMusicFragment newInstance() {
        // No arguments are passed; the bundle is empty.
        Bundle args = new Bundle();
        SelectLocalMusicFragment fragment = new SelectLocalMusicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 将本地文件添加到媒体库
     *
     * @param path 本地文件路径
     */
    private void scanMediaFile(Context context, String path) {
        try {
            // A null mime type array lets the scanner infer the type from the file extension. Any
            // exception is only printed, so adding the file still goes on.
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{path},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            LogUtils.i("*******", "Scanned " + path + ":");
                            LogUtils.i("*******", "-> uri=" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // This must run before setAdapter because it swaps in a new adapter; the listener below is
        // also set on that new one.
        loadLocalMusicList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvLocalMusic.setAdapter(musicAdapter);
        rvLocalMusic.setLayoutManager(layoutManager);
        musicAdapter.setListener(new LocalMusicAdapter.OnMusicActionListener() {
            @Override
            public void onUse(ShortMusic music) {
                // Event code 521 carries the chosen track under the key "shortMusic" for whatever
                // screen listens on the default bus.
                EventBus.getDefault().post(new NotifyEvent(521).put("shortMusic", music));
            }

            @Override
            public void onDelete(ShortMusic shortMusic) {
                if (shortMusic != null) {
                    // Only the mirror list is updated here, so indexOfMusic stops finding the
                    // deleted id.
                    musicList.remove(shortMusic);
                }
            }
        });

        loadDownloadSetting();

        // The dialog is built once per view. setCanceledOnTouchOutside(false) keeps it open when
        // the user taps outside it.
        linkImportDialog = new MusicUrlDialog(getContext(), handler);
        linkImportDialog.setTexts("链接下载", "如何通过链接下载？");
        linkImportDialog.setCanceledOnTouchOutside(false);
        linkImportDialog.setListener(new MusicUrlDialog.OnUrlImportListener() {
            @Override
            public void onImport(String url) {
                importMusicByUrl(url);
            }

            @Override
            public void onTips() {
                // Opens a guide page in the in-app web view.
                WebViewActivity.start(getContext(), "https://www.video-app.example/guide/yinyuejiexi.html", "");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored, and only request codes 2 and 3 are handled.
        if (resultCode == Activity.RESULT_OK) {
            MusicInfo musicInfo = null;
            switch (requestCode) {
                // Result from the system file picker. The content uri is turned into a file path;
                // if no path comes out, a toast is shown and nothing is added.
                case 2:
                    try {
                        Uri uri = data.getData();
                        String path = FileUtils2.getPath(getContext(), uri);
                        if (TextUtils.isEmpty(path)) {
                            Toast.makeText(getContext(), "请选择音乐文件", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The validator checks the file's type first. Only if that fails is the
                        // extension checked against mp3, wav, flac, m4a and aac. That comparison
                        // is case-sensitive, so "MP3" passes only through the validator.
                        AudioFileValidator audioFileValidator = new AudioFileValidator();
                        audioFileValidator.init();
                        if (!audioFileValidator.isAudioType(audioFileValidator.getFileType(path))) {
                            String extension = FileUtils2.getFileExtension(path);
                            if (!("mp3".equals(extension) ||
                                    "wav".equals(extension) ||
                                    "flac".equals(extension) ||
                                    "m4a".equals(extension) ||
                                    "aac".equals(extension))) {
                                Toast.makeText(getContext(), "请选择音乐文件", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        File file = new File(path);
                        if (!TextUtils.isEmpty(path) && file.exists()) {
                            musicInfo = new MusicInfo();
                            musicInfo.setId(System.currentTimeMillis());
                            musicInfo.setPath(file.getAbsolutePath());
                            musicInfo.setArtist("");
                            musicInfo.setTitle(file.getName());
                        }
                        if (musicInfo != null) {
                            ShortMusic shortMusic = new ShortMusic();
                            shortMusic.setId(String.valueOf(musicInfo.getId()));
                            shortMusic.setUrl_music(musicInfo.getPath());
                            shortMusic.setEndMs(musicInfo.getDuration());
                            shortMusic.setStartMs(0L);
                            // Same display-label fallback as addLocalMusic. The artist is "" here,
                            // so the label always applies.
                            shortMusic.setArtist_name(TextUtils.isEmpty(musicInfo.getArtist()) || "<unknown>".equals(musicInfo.getArtist()) ? "匿名" : musicInfo.getArtist());
                            shortMusic.setTitle(musicInfo.getTitle());
                            if (indexOfMusic(shortMusic) < 0) {
                                musicList.add(0, shortMusic);
                                llNoMusic.setVisibility(View.GONE);
                                musicAdapter.addData(0, shortMusic);
                                musicAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "文件读取失败", Toast.LENGTH_SHORT).show();
                    }

                    break;
                // Result from NewLocalMusicActivity, which returns a MusicInfo under "music_info".
                // If that extra is missing, musicInfo is null, and the exception is caught and
                // shown as the same toast.
                case 3:
                    try {
                        musicInfo = data.getParcelableExtra("music_info");
                        ShortMusic shortMusic = new ShortMusic();
                        shortMusic.setId(String.valueOf(musicInfo.getId()));
                        shortMusic.setUrl_music(musicInfo.getPath());
                        shortMusic.setEndMs(musicInfo.getDuration());
                        shortMusic.setStartMs(0L);
                        shortMusic.setArtist_name(musicInfo.getArtist());
                        shortMusic.setTitle(musicInfo.getTitle());
                        if (indexOfMusic(shortMusic) < 0) {
                            musicList.add(0, shortMusic);
                            llNoMusic.setVisibility(View.GONE);
                            musicAdapter.addData(0, shortMusic);
                            musicAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "文件读取失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, not with the view, so it exists before setUserVisibleHint
        // needs it; loadLocalMusicList replaces it each time a view is created.
        musicAdapter = new LocalMusicAdapter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before initView, which uses rvLocalMusic, llNoMusic and the download
        // button.
        View view = inflater.inflate(R.layout.fragment_select_local_music, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing before unbind means a late setting result can no longer reach the cleared
        // button.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        // The link dialog is dismissed, the player released and bindings cleared before the view
        // is torn down. After unbind, the bound view fields are null.
        if (linkImportDialog != null) {
            linkImportDialog.dismiss();
        }
        musicAdapter.release();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter may not have a player yet, for example before any track was played.
        if (musicAdapter.getPlayer() != null) {
            musicAdapter.getPlayer().pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (musicAdapter.getPlayer() != null) {
            musicAdapter.getPlayer().start();
        }
    }

    @OnClick({R.id.btn_local_music_local, R.id.btn_local_music_manager, R.id.btn_local_music_wxqq, R.id.btn_download_music_by_url})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_download_music_by_url:
                try {
                    // A null check, because the dialog is only created once initView has run.
                    if (linkImportDialog != null) {
                        // The dialog opens with its error tip hidden. A failed download or
                        // request error shows it.
                        linkImportDialog.showError(false);
                        linkImportDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_local_music_local:
                intent = new Intent(getContext(), NewLocalMusicActivity.class);
                // The result comes back to onActivityResult as request 3.
                startActivityForResult(intent, 3);
                break;
            case R.id.btn_local_music_manager:
                // Asks the system picker for any openable audio content; the result comes back as
                // request 2.
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*"); //选择音频
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 2);
                break;
            case R.id.btn_local_music_wxqq:
                // Logs an analytics click event before opening the import guide page.
                MobclickAgent.onEvent(getContext(), "Click_Add_Music_Local_WeChat_QQ");
                WebViewActivity.start(getContext(), "https://www.video-app.example/guide/anzhuodaoruyinyue.html", "");
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (musicAdapter != null && musicAdapter.getPlayer() != null) {
            // Playback follows visibility: it restarts when the page is shown and pauses when it
            // is hidden.
            if (isVisibleToUser) {
                musicAdapter.getPlayer().start();
            } else {
                musicAdapter.getPlayer().pause();
            }
        }
    }
}
