/*
 * Lists the device's audio files, lets the user preview them with one shared MediaPlayer, and
 * returns the chosen track to the caller. initViews keeps only MusicLoader entries whose files
 * still exist and hands that list to MusicAdapter, whose callbacks drive playback and selection.
 * Every handler keeps the isPlaying field and the adapter's playing flag in step, then refreshes
 * the list. The user can instead pick a file through the system picker (request 100); that file is
 * checked by content type, with a file-extension fallback. Both routes finish with result code -1
 * and the extras "music" and "music_info".
 */
package com.syriRa.VCore.activity.edit;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.MusicAdapter;
import com.syriRa.VCore.activity.edit.model.MusicInfo;
import com.syriRa.VCore.activity.edit.model.MusicLoader;
import com.syriRa.VCore.activity.edit.widget.AudioFileValidator;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.Music;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class NewLocalMusicActivity extends BaseActivity {
    @BindView(R.id.rv)
    RecyclerView recyclerView;

    /**
     * Shared with the adapter; holds only entries whose path exists on disk, in the order
     * MusicLoader returns them.
     */
    private final ArrayList<MusicInfo> musicList = new ArrayList<>();

    /**
     * 音乐播放器
     */
    private MediaPlayer mediaPlayer;

    /**
     * 音乐列表的适配器
     */
    private MusicAdapter musicAdapter;
    @BindView(R.id.findLocalMusicTv)
    TextView findLocalMusicTv;

    /**
     * 是否正在播放
     */
    private boolean isPlaying = false;

    private void initViews(){
        initTitle("本地音乐",true).setLeftImage(R.mipmap.ic_close);
        findLocalMusicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any running preview is stopped before leaving for the picker; stop is wrapped
                // because calling it in an invalid player state throws IllegalStateException.
                if (isPlaying) {
                    try {
                        mediaPlayer.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    isPlaying = false;
                    musicAdapter.setPlaying(false);
                    musicAdapter.notifyDataSetChanged();
                }

                // Asks for any openable audio document; request code 100 is what onActivityResult
                // matches to handle the pick.
                Intent getMusicIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getMusicIntent.setType("audio/*");
                getMusicIntent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(getMusicIntent,100);
            }
        });
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        /*
        从内存卡中获取音乐文件
         */
        MusicLoader musicLoader = new MusicLoader(getContentResolver());

        // Entries whose files were deleted or moved are dropped. For example, if three are listed
        // and one path is gone, the adapter shows two.
        for (MusicInfo musicInfo : musicLoader.getMusicList()) {
            if(FileUtils2.isFileExists(musicInfo.getPath()))
                musicList.add(musicInfo);
        }
        // The placeholder depends on the filtered list, so it shows when no file exists.
        if(musicList.size() == 0){
            findViewById(com.syriRa.VCore.R.id.no_music).setVisibility(View.VISIBLE);
        }

        /**
         * 设置音乐列表的适配器
         */
        musicAdapter = new MusicAdapter(this,musicList);
        recyclerView.setAdapter(musicAdapter);

        try{
            // One player is created here and reused for every preview; setup failures are only
            // logged.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // When a track plays to the end, the player is stopped and both playing flags are
            // cleared so the list drops its playing state.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    mediaPlayer.stop();
                    isPlaying = false;
                    musicAdapter.setPlaying(false);
                    musicAdapter.notifyDataSetChanged();

                }
            });

            // Playback begins only once the player reports it is prepared.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        musicAdapter.setMusicClickListener(new MusicAdapter.OnMusicClickListener() {
            @Override
            public void onMusicPlay(MusicInfo musicInfo) {
                String path = musicInfo.getPath();
                boolean started = false;
                // An empty path skips the player entirely, so started stays false and the list
                // shows nothing playing.
                if (!TextUtils.isEmpty(path)) {
                    try {
                        // reset returns a previously used player to its idle state, which
                        // setDataSource requires; prepare then blocks until the file is ready.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(musicInfo.getPath());
                        mediaPlayer.prepare();
                        started = true;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The playing state reflects only whether reset, setDataSource and prepare all
                // succeeded; any caught exception leaves it false.
                isPlaying = started;

                musicAdapter.setPlaying(started);
                musicAdapter.notifyDataSetChanged();

            }

            @Override
            public void onMusicChosen(MusicInfo musicInfo) {
                // Choosing a track pauses the preview instead of stopping it.
                isPlaying = false;
                musicAdapter.setPlaying(false);
                mediaPlayer.pause();
                musicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMusicUse(MusicInfo musicInfo) {
                Music music = new Music();
                music.setMusic_name(musicInfo.getTitle());
                // An empty artist or the literal "<unknown>" both become "匿名"; any other artist
                // string is kept as is.
                music.music_author = TextUtils.isEmpty(musicInfo.getArtist()) || "<unknown>".equals(musicInfo.getArtist()) ? "匿名" : musicInfo.getArtist();
                music.music_url = musicInfo.getPath();
                Intent intent = new Intent();
                intent.putExtra("music", music);
                intent.putExtra("music_info", musicInfo);
                // -1 is Activity.RESULT_OK; the caller reads the track from the "music" and
                // "music_info" extras.
                setResult(-1,intent);
                finish();
            }
        });
    }

    /**
     * The result arrives in the caller's onActivityResult under the requestCode passed here.
     */
    public static void start(BaseActivity baseActivity, int requestCode) {
        Intent starter = new Intent(baseActivity, NewLocalMusicActivity.class);
        baseActivity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == 100){
            Uri uri = data.getData();
            // The returned content Uri is turned into a file path; if no path can be resolved, the
            // user is told to pick a music file and the screen stays open.
            String path = FileUtils2.getPath(this,uri);
            if(TextUtils.isEmpty(path)){
                ToastUtils2.showShort("请选择音乐文件");
                return;
            }
            // The content-type check runs first, and the extension list is only a fallback. A file
            // the validator rejects but named "a.flac" still passes, while "a.ogg" is refused.
            AudioFileValidator audioFileValidator = new AudioFileValidator();
            audioFileValidator.init();
            if(audioFileValidator.isAudioType(audioFileValidator.getFileType(path))){
                //验证通过
            }else{
                String extension = FileUtils2.getFileExtension(path);
                if(!"mp3".equals(extension) && !"wav".equals(extension) && !"flac".equals(extension)&& !"m4a".equals(extension)&& !"aac".equals(extension)){
                    ToastUtils2.showShort("请选择音乐文件");
                    return;
                }
            }
            File file = new File(path);
            MusicInfo musicInfo = null;
            // If the path does not point to an existing file, musicInfo stays null, nothing is
            // returned and the activity stays open.
            if(!TextUtils.isEmpty(path) && file.exists()){
                musicInfo = new MusicInfo();
                musicInfo.setPath(file.getAbsolutePath());
                musicInfo.setArtist("");
                musicInfo.setTitle(file.getName());
            }
            // The result has the same shape as onMusicUse. Because the artist was set to "", the
            // author is always "匿名" here, and the title is the file name including its extension.
            if(musicInfo!=null){
                /*在这里退出页面*/
                Music music = new Music();
                music.setMusic_name(musicInfo.getTitle());
                music.music_author = TextUtils.isEmpty(musicInfo.getArtist()) || "<unknown>".equals(musicInfo.getArtist()) ? "匿名" : musicInfo.getArtist();
                music.music_url = musicInfo.getPath();
                Intent intent = new Intent();
                intent.putExtra("music", music);
                intent.putExtra("music_info", musicInfo);
                setResult(-1,intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop is inside the try because it can throw in some player states; release still frees
        // the native player when stop succeeds.
        if (mediaPlayer != null) {
            try{
                //停止播放
                //释放资源
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Backgrounding pauses audio but leaves isPlaying and the adapter flag as they were.
            mediaPlayer.pause();
        }
    }
}
