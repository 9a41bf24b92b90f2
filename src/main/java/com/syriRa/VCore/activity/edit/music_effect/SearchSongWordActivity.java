/*
 * Lets the user find lyrics for a song and hand them to a lyric editor, then closes with RESULT_OK
 * when that editor returns RESULT_OK. Pressing the search key runs searchLrcSongs first. If that
 * call reports failure, searchBaiduSongs repeats the search against Baidu, and tapping a Baidu hit
 * fetches its lyric through loadBaiduLyric. Both adapters share one RecyclerView, and whichever
 * search yields results installs its own adapter. Each adapter also carries a footer that offers
 * manual lyric entry or a Baidu web search. Every editor is started with request code 10, which
 * onActivityResult matches in order to pass success back to the caller.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.BaiDuSongListRsp;
import com.syriRa.VCore.entity.BaiDuSongLryRsp;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.Song;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.ToastUtils2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SearchSongWordActivity extends BaseActivity {

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    /**
     * Holds results from searchLrcSongs. Tapping a row opens the editor only when that song
     * carries non-empty lyric text.
     */
    private SongAdapter songAdapter;
    /**
     * Holds Baidu search hits. Its data is cleared and refilled on each Baidu response whose code
     * is accepted.
     */
    private BaiduSongAdapter baiduAdapter;

    @OnClick(R.id.titlebar_iv_left)
    public void clickBack(View view) {
        finish();
    }

    @OnClick(R.id.iv_clear)
    public void clickClear(View view) {
        etContent.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is used for every editor this screen starts. A successful return from
        // any of them is therefore forwarded to the caller, and this screen closes.
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_song_word);
        ButterKnife.bind(this);

        // Pre-fills the query from the optional musicName extra written by start. No search runs
        // until the user presses the search key.
        String songName = getIntent().getStringExtra("musicName");
        if (!TextUtils.isEmpty(songName)) {
            etContent.setText(songName);
        }


        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field holds text.
                ivClear.setVisibility(TextUtils.isEmpty(s.toString())?View.GONE:View.VISIBLE);
            }
        });

        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 判断是否是“SEARCH”键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 获取输入框的内容
                    if (TextUtils.isEmpty(etContent.getText())){
                        ToastUtils2.showShort("请输入要搜索的歌曲名称");
                        // An empty query is consumed here with a toast. The keyboard stays open
                        // and no search runs.
                        return true;
                    }
                    KeyboardUtils.hideSoftInput(v);

                    searchSongs(v.getText().toString());
                }
                // After a search this still returns false, so the default editor-action handling
                // also proceeds.
                return false;
            }
        });

        songAdapter = new SongAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(songAdapter);
        songAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Song song = songAdapter.getItem(position);
                // Rows without lyric text do nothing when tapped.
                if (song != null && !TextUtils.isEmpty(song.getLrc())) {
                    SongWordEditActivity.start(SearchSongWordActivity.this, song.getLrc(), 10);
                }
            }
        });

        // Each adapter gets its own footer from a separate createNoneFooter call, because an
        // Android view can have only one parent.
        songAdapter.addFooterView(createNoneFooter());

        baiduAdapter = new BaiduSongAdapter();
        baiduAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BaiDuSongListRsp.BaiduSong baiduSong = baiduAdapter.getItem(position);
                if (baiduSong != null) {
                    loadBaiduLyric(baiduSong);
                }
            }
        });
        baiduAdapter.addFooterView(createNoneFooter());
    }

    /**
     * Inflates a new footer on every call. The underlined description opens the manual lyric
     * dialog, and the second link opens a Baidu web search in WebViewActivity.
     */
    private View createNoneFooter() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_baidu_song_none, null);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        TextView tvSearchBaidu = view.findViewById(R.id.tv_search_baidu);
        tvDesc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvDesc.getPaint().setAntiAlias(true);
        tvSearchBaidu.getPaint().setAntiAlias(true);

        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLyricInputDialog();
            }
        });

        tvSearchBaidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.baidu.com";
                // With an empty query the Baidu home page opens. Otherwise the query plus a lyrics
                // suffix is passed through Uri.encode into the wd parameter, so that, for example,
                // spaces in the query become %20.
                if (!TextUtils.isEmpty(etContent.getText())) {
                    url = "https://www.baidu.com/s?wd=" + Uri.encode(etContent.getText() + "歌词");
                }
                WebViewActivity.start(SearchSongWordActivity.this, url, "");
            }
        });
        return view;
    }

    /**
     * Fetches lyrics for a Baidu result. Progress shows on subscribe and is dismissed after
     * completion or error. On error a toast is shown.
     */
    private void loadBaiduLyric(BaiDuSongListRsp.BaiduSong baiduSong) {
        ApiClient.getBaiduSongLyric(baiduSong.getSongid())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgress();
                    }
                }).doAfterTerminate(new Action() {
            @Override
            public void run() throws Exception {
                dismissProgress();
            }
        }).subscribe(new io.reactivex.observers.DisposableObserver<BaiDuSongLryRsp>() {
            @Override
            public void onNext(BaiDuSongLryRsp rsp) {
                // Non-empty lyric text goes straight to the editor under request code 10. An empty
                // body only shows a toast.
                if (!TextUtils.isEmpty(rsp.lrcContent)) {
                    SongWordEditActivity.start(SearchSongWordActivity.this, rsp.lrcContent, 10);
                } else {
                    ToastUtils2.showShort("歌词内容为空");
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils2.showShort("歌词加载失败，请稍后重试");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Runs the primary lyric search with the typed text. A non-empty list replaces songAdapter's
     * data. An empty list only shows a toast. A failure falls through to the Baidu search.
     */
    private void searchSongs(String content) {
        //先开始搜索
        showProgress();
        ApiClient.searchLrcSongs(content)
                .subscribe(new ResultObserver2<ListResult<Song>>() {
                    @Override
                    public void onResult(ListResult<Song> result) {
                        dismissProgress();
                        List<Song> songs = result.list;
                        if (songs != null && songs.size() > 0) {
                            // The adapter is reattached because an earlier Baidu search may have
                            // left baiduAdapter installed on the list.
                            rvContent.setAdapter(songAdapter);
                            songAdapter.setNewData(result.list);
                            songAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils2.showShort("未搜到相关歌曲");
                        }
                    }

                    @Override
                    public void onFailed(Result result) {
                        // The fallback reads the query again from etContent rather than using
                        // content. super.onFailed still runs afterwards, so ResultObserver2's own
                        // failure handling also takes place.
                        searchBaiduSongs();
                        super.onFailed(result);
                    }

                    @Override
                    public void onComplete() {
                        dismissProgress();
                    }
                });
    }

    /**
     * Fallback search against Baidu using the current input text. Progress shows on subscribe and
     * is dismissed when the request terminates.
     */
    private void searchBaiduSongs() {
        ApiClient.searchBaiduSongs(etContent.getText().toString())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgress();
                    }
                }).doAfterTerminate(new Action() {
            @Override
            public void run() throws Exception {
                dismissProgress();
            }
        }).subscribe(new io.reactivex.observers.DisposableObserver<BaiDuSongListRsp>() {
            @Override
            public void onNext(BaiDuSongListRsp baiDuSongListRsp) {
                // The response is used only when its error_code equals "22000". Any other code
                // shows the toast asking the user to check the song name.
                if ("22000".equals(baiDuSongListRsp.error_code)) {
                    // Old hits are cleared before the empty-list check. An empty result therefore
                    // leaves the Baidu list empty rather than showing the previous hits.
                    baiduAdapter.getData().clear();
                    baiduAdapter.notifyDataSetChanged();
                    List<BaiDuSongListRsp.BaiduSong> songs = baiDuSongListRsp.song;

                    if (songs != null && songs.size() != 0) {
                        rvContent.setAdapter(baiduAdapter);
                        baiduAdapter.addData(baiDuSongListRsp.song);
                    } else {
                        ToastUtils2.showShort("未搜到相关歌曲");
                    }
                } else {
                    ToastUtils2.showShort("查询歌曲失败，请确认输入的歌曲名称是否有误哦");
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Opens this screen for a result. The musicName extra is added only for a non-empty name. The
     * caller receives RESULT_OK under requestCode once a lyric editor started from here returns
     * RESULT_OK.
     */
    public static void start(Activity activity, String songName, int requestCode) {
        Intent start = new Intent(activity, SearchSongWordActivity.class);
        if (!TextUtils.isEmpty(songName)) {
            start.putExtra("musicName", songName);
        }
        activity.startActivityForResult(start, requestCode);
    }


    /**
     * Shows a dialog for typing lyrics by hand. The input is stretched to 280dp and the search
     * control is turned into a close icon. The two remaining actions send the typed lines to
     * SongKaDianLineActivity or SongKaDianActivity.
     */
    private void showLyricInputDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_view_for_kafdian, null);
        final EditText etInput = view.findViewById(R.id.et_input);
        ViewGroup.LayoutParams params = etInput.getLayoutParams();
        params.height = DensityUtils.dp2px(280f);
        etInput.setLayoutParams(params);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("歌词输入");

        TextView tvSearchLry = view.findViewById(R.id.tv_search_lry);
        tvSearchLry.setText("");
        tvSearchLry.setBackgroundResource(R.drawable.ic_close_gray_24dp);
        TextView tvLine = view.findViewById(R.id.tv_kadian_line);
        TextView tvWord = view.findViewById(R.id.tv_kadian_word);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        View contentDialogView = view;
        builder.customView(contentDialogView, false);
        final MaterialDialog dialog = builder.show();

        tvLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etInput.getText().toString();
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                    ToastUtils2.showShort("请输入歌词内容");
                } else {
                    // Splits on each CR or LF separately, so a CRLF pair leaves an empty piece.
                    // Trimming and dropping blank pieces removes it; for example, "a\r\n b \n\n"
                    // becomes [a, b].
                    String[] contentStrs = content.split("[\n\r]");
                    ArrayList<String> sts = new ArrayList<>();
                    for (String str : contentStrs) {
                        if (!TextUtils.isEmpty(str.trim())) {
                            sts.add(str.trim());
                        }
                    }
                    if (sts.size() == 0) {
                        ToastUtils2.showShort("请输入歌词内容");
                    } else {
                        SongKaDianLineActivity.launch(SearchSongWordActivity.this, sts, 10);
                    }
                }
            }
        });

        tvWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etInput.getText().toString();
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                    ToastUtils2.showShort("请输入歌词内容");
                } else {
                    // Uses the same line splitting as the line action; only the target activity
                    // differs.
                    String[] contentStrs = content.split("[\n\r]");
                    ArrayList<String> sts = new ArrayList<>();
                    for (String str : contentStrs) {
                        if (!TextUtils.isEmpty(str.trim())) {
                            sts.add(str.trim());
                        }
                    }
                    if (sts.size() == 0) {
                        ToastUtils2.showShort("请输入歌词内容");
                    } else {
                        SongKaDianActivity.startForResult(SearchSongWordActivity.this, sts, 10);
                    }
                }
            }
        });

        tvSearchLry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills the shared item layout with title and artist from the primary search. It starts with
     * no data.
     */
    private static class SongAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {

        SongAdapter() {
            super(R.layout.item_baidu_song, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, Song item) {
            helper.setText(R.id.tv_music_name, item.getTitle());
            helper.setText(R.id.tv_music_author, item.getArtist_name());
        }
    }

    /**
     * Fills the same item layout with the song name and artist of each Baidu hit.
     */
    private static class BaiduSongAdapter extends BaseQuickAdapter<BaiDuSongListRsp.BaiduSong, BaseViewHolder> {

        BaiduSongAdapter() {
            super(R.layout.item_baidu_song, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, BaiDuSongListRsp.BaiduSong item) {
            helper.setText(R.id.tv_music_name, item.getSongname());
            helper.setText(R.id.tv_music_author, item.getArtistname());
        }
    }
}
