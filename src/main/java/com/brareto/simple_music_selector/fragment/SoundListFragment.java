/*
 * Lists the sound effects of one tag and fetches them as soon as the view is created. Tapping a
 * row downloads the sound into an app-specific "music" folder. Only after the download succeeds
 * does the row record its local path, become selected and start playing. A child click reports the
 * sound's name and stored path to the listener, and the shared player is released whenever the
 * page pauses.
 */
package com.brareto.simple_music_selector.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brareto.middle.download.DownloadListener;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.template.result.SecondSubscribe;
import com.brareto.simple_music_selector.adapter.SoundSelectAdapter;
import com.brareto.simple_music_selector.MusicSelectDialog.OnMusicSelectedListener;
import com.brareto.simple_music_selector.media.MusicPlayer2;
import com.brareto.simple_music_selector.model.MusicSelectorInterface;
import com.brareto.simple_music_selector.model.ResponseSound;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SoundListFragment extends Fragment {

    private RecyclerView recyclerView;
    private SoundSelectAdapter adapter;
    private OnMusicSelectedListener listener;
    /**
     * One player serves every row; playFile stops it before each new file.
     */
    private MusicPlayer2 player = new MusicPlayer2();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the listener cleared, a later child click does nothing.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        player.release();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // initView must run first, since the reply to requestSoundList fills the adapter it
        // creates.
        requestSoundList();
    }

    private void playFile(final String file) {
        player.stop();
        player.play(file);
    }

    /**
     * Both paths are resolved canonically, so "." and ".." segments are followed before the paths
     * are compared.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            // The trailing separator keeps a sibling such as ".../music2/x.mp3" from matching the
            // folder ".../music", and the folder itself does not count as inside.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the folder.
            return false;
        }
    }

    /**
     * Builds a task that downloads url into the single file path, attaches the given listener and
     * starts it with the fragment's context.
     */
    private void downloadFile(String path, String url, DownloadListener listener) {
        DownloadRequest request = DownloadRequest.createForFile(url, path);
        DownloadTask.Builder builder = new DownloadTask.Builder(request);
        builder.cancelAll();
        builder.setListener(listener);
        builder.build().start(getContext());
    }

    /**
     * The tag id goes into the arguments under "tagId" and is read back in requestSoundList.
     */
    public static SoundListFragment newInstance(String tagId, OnMusicSelectedListener listener) {
        Bundle args = new Bundle();
        args.putString("tagId", tagId);
        SoundListFragment fragment = new SoundListFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    private void requestSoundList() {
        // The values 1 and 100 are fixed and only one request is made; here the tag id is the last
        // argument.
        Http.create(MusicSelectorInterface.class).getSoundEfffectList(1, 100, getArguments().getString("tagId")).subscribe(new SecondSubscribe<List<ResponseSound>>() {
            @Override
            protected void onResult(List<ResponseSound> list) {
                // setList replaces any rows already shown.
                adapter.setList(list);
            }
        });
    }

    private void initView() {
        adapter = new SoundSelectAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, final int position) {
                // The callback's adapter parameter shadows the field, so the field is reached
                // through the qualified name.
                final ResponseSound sound = SoundListFragment.this.adapter.getItem(position);
                File parent = getContext().getExternalFilesDir("music");
                // For a name such as "../x", the file resolves outside the folder and the tap is
                // ignored.
                String musicFileName = sound.name + ".mp3";
                if (!isInsideFolder(parent, new File(parent, musicFileName))) {
                    return;
                }
                // For example, the folder path, then "/", then the sound name and ".mp3".
                String musicFilePath = parent.getAbsolutePath() + "/" + musicFileName;
                // filePath is cleared at click time and set only after the download finishes;
                // the child-click handler reports this path.
                sound.filePath = null;
                final String downloadedPath = musicFilePath;
                // 先下载音效到本地，下载完成后选中并播放
                DownloadListenerAdapter downListener = new DownloadListenerAdapter() {
                    @Override
                    public void onSuccess(List<DownloadRequest> tasks) {
                        sound.filePath = downloadedPath;
                        // The selection uses the position captured at tap time.
                        SoundListFragment.this.adapter.setSelectPosition(position);
                        playFile(sound.filePath);
                    }
                };
                SoundListFragment.this.downloadFile(musicFilePath, sound.sourceUrl, downListener);
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The name and path are reported as they are stored on the item at the moment of
                // the click.
                ResponseSound item = SoundListFragment.this.adapter.getItem(position);
                if (listener != null) {
                    listener.onSelected(item.name, item.filePath);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
