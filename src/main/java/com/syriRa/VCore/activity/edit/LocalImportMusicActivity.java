/*
 * Lets the user choose music for the caller, either from a list of device audio files under the
 * user music directory, from the system content picker, or from NewLocalMusicActivity. The choice
 * is returned as a RESULT_OK intent carrying a "music" extra, plus "music_info" for list and
 * NewLocalMusicActivity picks. setupViews fills musicList from MusicLoader and hands it to
 * MusicAdapter. It also wires one shared MediaPlayer to the adapter's choose, play and use
 * callbacks, keeping isPlaying and the adapter's playing state in step. onActivityResult turns
 * request codes 100 (system picker) and 101 (NewLocalMusicActivity) into that same result and
 * finishes. onDestroy stops and releases the player.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.MusicAdapter;
import com.syriRa.VCore.activity.edit.model.MusicInfo;
import com.syriRa.VCore.activity.edit.model.MusicLoader;
import com.syriRa.VCore.activity.edit.widget.AudioFileValidator;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.Music;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalImportMusicActivity extends BaseActivity {
    @BindView(R.id.tv_local_music)
    TextView tvLocalMusic;
    @BindView(R.id.tv_import_music)
    TextView tvImportMusic;
    @BindView(R.id.no_music)
    ImageView noMusic;
    @BindView(R.id.rv)
    RecyclerView recyclerView;
    @BindView(R.id.findLocalMusicTv)
    TextView findLocalMusicTv;
    /**
     * Backing list shared with MusicAdapter; it is filled once by loadLocalMusic before the
     * adapter is built, so the adapter sees the full list from its first layout.
     */
    private final ArrayList<MusicInfo> musicList = new ArrayList<>();
    private MusicAdapter musicAdapter;
    private MediaPlayer mediaPlayer;
    /**
     * Tracks whether a preview should be playing; each change is pushed to the adapter with
     * setPlaying followed by notifyDataSetChanged so the rows redraw their play state.
     */
    private boolean isPlaying = false;

    /**
     * Queries the content resolver through MusicLoader and keeps only entries whose path starts
     * with the user music directory, e.g. <userMusicDir>/a.mp3 is kept while a file elsewhere on
     * storage is dropped. When nothing passes the filter the empty-state image is shown; nothing
     * here hides it again because the list is loaded only once.
     */
    private void loadLocalMusic() {
        List<MusicInfo> list = new MusicLoader(getContentResolver()).getMusicList();
        for (MusicInfo musicInfo : list) {
            // A plain string prefix test, so files in subfolders of the music directory match as
            // well.
            if (musicInfo.getPath().startsWith(DirectoryManager.getInstance().getUserMusicDir())) {
                musicList.add(musicInfo);
            }
        }
        if (musicList.size() == 0) {
            noMusic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after ButterKnife.bind because every step uses the bound views; loadLocalMusic runs
     * before the adapter is constructed, and the MediaPlayer is created before the adapter
     * callbacks that use it are registered.
     */
    private void setupViews() {
        initTitle("我的音乐", true).setLeftImage(R.mipmap.ic_close).setRightText("删除").setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteHelpDialog();
            }
        });
        tvLocalMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewLocalMusicActivity.start(LocalImportMusicActivity.this, 101);
            }
        });
        noMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(LocalImportMusicActivity.this, "https://www.app.example/guide/anzhuodaoruyinyue.html", "");
            }
        });
        tvImportMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(LocalImportMusicActivity.this, "https://www.app.example/guide/anzhuodaoruyinyue.html", "");
            }
        });
        findLocalMusicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any running preview before leaving for the system picker so audio does not
                // continue behind it; stop can throw IllegalStateException in some player states,
                // which is only logged, and the flag and adapter are reset regardless.
                if (isPlaying) {
                    try {
                        mediaPlayer.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    isPlaying = false;
                    musicAdapter.setPlaying(isPlaying);
                    musicAdapter.notifyDataSetChanged();
                }

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*"); //选择音频
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 100);
            }
        });
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        loadLocalMusic();
        musicAdapter = new MusicAdapter(this, musicList);
        recyclerView.setAdapter(musicAdapter);

        // Playback is driven by listeners: onPrepared starts the track once preparation finishes,
        // and onCompletion stops it and clears the flag and adapter state so the row no longer
        // shows as playing.
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.stop();
                    isPlaying = false;
                    musicAdapter.setPlaying(isPlaying);
                    musicAdapter.notifyDataSetChanged();
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        musicAdapter.setMusicClickListener(new MusicAdapter.OnMusicClickListener() {
            // Choosing a row pauses rather than stops the preview; a later onMusicPlay resets the
            // player anyway, so the paused state is never resumed here.
            @Override
            public void onMusicChosen(MusicInfo musicInfo) {
                isPlaying = false;
                musicAdapter.setPlaying(isPlaying);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                musicAdapter.notifyDataSetChanged();
            }

            // Resets the shared player, sets the new path and prepares synchronously; the only
            // start call is in the OnPreparedListener above. isPlaying becomes true only if reset,
            // setDataSource and prepare all succeed, so any caught exception leaves it false. An
            // empty path leaves player and flag untouched, and the adapter is refreshed with the
            // current flag in every case.
            @Override
            public void onMusicPlay(MusicInfo musicInfo) {
                //播放新音乐
                if (!TextUtils.isEmpty(musicInfo.getPath())) {
                    try {
                        isPlaying = false;
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(musicInfo.getPath());
                        mediaPlayer.prepare();
                        isPlaying = true;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                musicAdapter.setPlaying(isPlaying);
                musicAdapter.notifyDataSetChanged();
            }

            // Converts the list entry into a Music result. The author falls back to the anonymous
            // placeholder when the artist is empty or the literal "<unknown>" marker. Both the
            // Music and the original MusicInfo are returned before finishing.
            @Override
            public void onMusicUse(MusicInfo info) {
                Music music = new Music();
                music.setMusic_name(info.getTitle());
                music.music_author = TextUtils.isEmpty(info.getArtist())
                        || "<unknown>".equals(info.getArtist()) ? "匿名" : info.getArtist();
                music.music_url = info.getPath();
                Intent intent = new Intent();
                intent.putExtra("music", music);
                intent.putExtra("music_info", info);
                setResult(Activity.RESULT_OK, intent);
                LocalImportMusicActivity.this.finish();
            }
        });
    }

    /**
     * Only explains where music files live so the user can delete them by hand; nothing is deleted
     * here. The layout is the one used for font deletion, with its texts overwritten. The close
     * icon and OK button both just dismiss, and tapping outside cancels too.
     */
    private void showDeleteHelpDialog() {
        View view = LinearLayout.inflate(this, R.layout.dlg_del_local_font, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("如何删除音乐");
        TextView tvDesc1 = view.findViewById(R.id.tv_desc_1);
        tvDesc1.setText("在美册的音乐文件夹中");
        TextView tvDescPath = view.findViewById(R.id.tv_desc_path);
        tvDescPath.setText("(vcore/userMusic)");
        TextView tvDesc2 = view.findViewById(R.id.tv_desc_2);
        tvDesc2.setText("找到音乐文件，删除即可");

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(view, false);
        builder.canceledOnTouchOutside(true);
        final MaterialDialog dialog = builder.build();
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Started for a result so the caller receives the "music" extra (and "music_info" for list
     * picks) in its own onActivityResult.
     */
    public static void start(BaseActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LocalImportMusicActivity.class), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored and this screen stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100: {
                    Uri uri = data.getData();
                    // Maps the picked content Uri to a file path; an empty path shows a toast and
                    // keeps the screen open.
                    String filePath = FileUtils2.getPath(LocalImportMusicActivity.this, uri);
                    if (TextUtils.isEmpty(filePath)) {
                        ToastUtils2.showShort("请选择音乐文件");
                        return;
                    }
                    File file = null;
                    // Two-stage audio check: AudioFileValidator's detected type is tried first,
                    // and only if it is not an audio type does the extension fallback run,
                    // accepting exactly mp3, wav, flac, m4a or aac via equals against those
                    // lowercase names.
                    AudioFileValidator validator = new AudioFileValidator();
                    validator.init();
                    if (!validator.isAudioType(validator.getFileType(filePath))) {
                        String ext = FileUtils2.getFileExtension(filePath);
                        if (!"mp3".equals(ext) && !"wav".equals(ext) && !"flac".equals(ext) && !"m4a".equals(ext) && !"aac".equals(ext)) {
                            ToastUtils2.showShort("请选择音乐文件");
                            return;
                        }
                    }
                    // file stays null when the path does not exist on disk, in which case no
                    // result is set, no toast appears and the screen stays open.
                    File outFile = new File(filePath);
                    if (!TextUtils.isEmpty(filePath) && outFile.exists()) {
                        file = outFile;
                    }
                    MusicInfo musicInfo = null;
                    if (file != null) {
                        musicInfo = new MusicInfo();
                        musicInfo.setPath(file.getAbsolutePath());
                        // Artist is set empty, so the author below always becomes the anonymous
                        // placeholder for picker results; the title is the file name with its
                        // extension, e.g. "song.mp3".
                        musicInfo.setArtist("");
                        musicInfo.setTitle(file.getName());
                    }
                    if (musicInfo != null) {
                        Music music = new Music();
                        music.setMusic_name(musicInfo.getTitle());
                        music.music_author = TextUtils.isEmpty(musicInfo.getArtist())
                                || "<unknown>".equals(musicInfo.getArtist()) ? "匿名" : musicInfo.getArtist();
                        music.music_url = musicInfo.getPath();
                        // Unlike list picks, only the "music" extra is returned here, not
                        // "music_info".
                        Intent intent = new Intent();
                        intent.putExtra("music", music);
                        setResult(Activity.RESULT_OK, intent);
                        LocalImportMusicActivity.this.finish();
                    }
                    break;
                }
                // Passes NewLocalMusicActivity's Music and MusicInfo through unchanged and
                // finishes, so the caller gets the same extras as for a list pick.
                case 101: {
                    Intent intent = new Intent();
                    Music music = (Music) data.getSerializableExtra("music");
                    MusicInfo musicInfo = data.getParcelableExtra("music_info");
                    intent.putExtra("music", music);
                    intent.putExtra("music_info", musicInfo);
                    setResult(Activity.RESULT_OK, intent);
                    LocalImportMusicActivity.this.finish();
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_import_music);
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop is wrapped because it can throw in some player states; release then frees the
        // player, and nulling the field keeps later calls from reaching a released instance.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
