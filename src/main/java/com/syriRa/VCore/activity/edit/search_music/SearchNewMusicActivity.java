/*
 * Lets the user search online music and pick one track, which is returned to the caller as a Music
 * extra with RESULT_OK. The screen opens showing saved history. Pressing search starts the refresh
 * layout, whose refresh and load-more callbacks call search for page 1 or the next page. Tapping a
 * row plays, pauses or resumes a preview through SoundPlayer2. Tapping a row's use button
 * downloads the track with progress shown in a DownLoadDialog, then saveAndFinish records it in
 * SearchHistory and closes the screen. An edit mode lets the user delete selected history entries
 * or all of them.
 */
package com.syriRa.VCore.activity.edit.search_music;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.Music;
import com.syriRa.VCore.entity.SearchMaterialResult;
import com.syriRa.VCore.entity.StoryMaterialResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.view.DownLoadDialog;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import io.reactivex.functions.Action;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 网络歌曲 搜索
 */
public class SearchNewMusicActivity extends BaseActivity {

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.layout_edit)
    FrameLayout layoutEdit;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout swipeRefreshLayout;

    private SearchMusicAdapter musicAdapter;
    /**
     * Reset to 1 on refresh and increased on each load-more before the request is sent.
     */
    private int pageIndex = 1;
    private SearchHistory searchHistory;
    /**
     * Kept so the dialog's cancel button can cancel the request in flight.
     */
    private DownloadRequest downloadRequest = null;
    /**
     * Created and started in initViews and stopped in onDestroy.
     */
    private DownloadQueue downloadQueue;

    private void initViews() {
        // Load-more stays off until a result page reports that more pages exist.
        swipeRefreshLayout.setEnableLoadMore(false);

        musicAdapter = new SearchMusicAdapter();

        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(musicAdapter);

        swipeRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageIndex++;
                search(pageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                search(pageIndex);
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the box has text.
                ivClear.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts both the keyboard's search action and a hardware Enter; any other action
                // returns false so default handling still runs.
                if (actionId != EditorInfo.IME_ACTION_SEARCH && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                    return false;
                }

                if (TextUtils.isEmpty(etContent.getText())) {
                    ToastUtils2.showShort("请输入搜索内容");
                    return true;
                }

                KeyboardUtils.hideSoftInput(v);
                // autoRefresh goes through onRefresh, which resets pageIndex to 1 and calls
                // search, so typed searches and pull-to-refresh share one path.
                swipeRefreshLayout.autoRefresh();
                return true;
            }
        });

        musicAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (musicAdapter.getMode() == SearchMusicAdapter.MODE_NORMAL) {
                    StoryMaterialResult item = musicAdapter.getItem(position);
                    // Choosing a different row starts a new preview from the downloaded file when
                    // it exists, otherwise from the url; the buffering message is shown only for
                    // the url case.
                    if (musicAdapter.getSelectIndex() != position) {
                        boolean isLocalFile = FileUtils2.isFileExists(item.getMusicLocal());
                        String path = isLocalFile ? item.getMusicLocal() : item.url_music;
                        if (!isLocalFile) {
                            showProgressWithMessage("正在缓冲...");
                        }
                        SoundPlayer2.getInstance().play(path);
                        musicAdapter.setSelectIndex(position);
                    } else {
                        // Tapping the row that is already chosen toggles pause and resume, then
                        // redraws so the play icon follows.
                        if (SoundPlayer2.getInstance().isPlaying()) {
                            SoundPlayer2.getInstance().pause();
                        } else {
                            SoundPlayer2.getInstance().resume();
                        }

                        musicAdapter.notifyDataSetChanged();
                    }
                } else if (musicAdapter.getMode() == SearchMusicAdapter.MODE_EDIT) {
                    // In edit mode a tap only toggles the row's selection.
                    musicAdapter.toggleSelected(position);
                }
            }
        });

        musicAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_use:
                        downloadMusic(position);
                        break;
                }
            }
        });

        // Child clicks reach the listener above only for registered ids, so tv_use must be
        // registered here.
        musicAdapter.addChildClickViewIds(R.id.tv_use);

        downloadQueue = NoHttp.newDownloadQueue(5);
        // The queue must be started before requests added to it are processed.
        downloadQueue.start();  // 启动下载队列。
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadQueue != null) {
            // Stopping the queue when the screen is destroyed keeps downloads from calling back
            // into a destroyed activity.
            downloadQueue.stop();
        }
    }

    private void downloadMusic(int position) {

        final StoryMaterialResult item = musicAdapter.getItem(position);
        // A track that is already on disk skips the download and is picked at once.
        if (FileUtils2.isFileExists(item.getMusicLocal())) {
            saveAndFinish(item);
        } else {

            final String musicPath = item.getMusicLocal();

            // Any dialog still showing is closed first, so downloadDialog only ever tracks one
            // dialog.
            Dialog dialog = downloadDialog;
            if (dialog != null && dialog.isShowing()) {
                downloadDialog.dismiss();
                downloadDialog = null;
            }

            downloadDialog = new DownLoadDialog(this, new DownLoadDialog.DownLoadListener() {
                @Override
                public void clickCancel() {
                    if (downloadRequest != null) {
                        downloadRequest.cancel();
                    }
                    // Cancel also removes the partial file and its ".nohttp" companion, so no
                    // partial data is left behind.
                    downloadQueue.cancelAll();

                    FileUtils2.delete(musicPath);
                    FileUtils2.delete(musicPath + ".nohttp");
                }
            });
            downloadDialog.show();
            // Stops the preview so it does not keep playing during the download.
            SoundPlayer2.getInstance().stopAll();

            // 把音乐下载到隐藏的目录
            downloadRequest = new DownloadRequest(item.url_music,
                    RequestMethod.GET,
                    DirectoryManager.getInstance().getHiddenMusicDir(),
                    item.id + ".mp3",
                    true,
                    true
            );
            // The request is saved as the item's id plus ".mp3" in the hidden music directory; the
            // listener drives the dialog and the cleanup.
            downloadQueue.add(1, downloadRequest, new DownloadListener() {
                @Override
                public void onStart(int what, boolean isResume, long rangeStart, Headers responseHeaders, long contentLength) {
                }

                @Override
                public void onProgress(int what, int progress, long fileCount, long speed) {
                    // Progress only goes to a dialog that is still showing, so callbacks arriving
                    // after it closes are ignored.
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.setProgress(progress);
                    }
                }

                @Override
                public void onDownloadError(int what, Exception exception) {

                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        // On error the dialog closes and the partial files are removed; the user
                        // stays on the screen and can try again.
                        downloadDialog.cancel();
                    }

                    FileUtils2.delete(musicPath);
                    FileUtils2.delete(musicPath + ".nohttp");
                }

                @Override
                public void onFinish(int what, String filePath) {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.cancel();
                        downloadDialog = null;
                    }

                    // A finished download picks the track, which records it in history and closes
                    // the screen.
                    saveAndFinish(item);
                }


                @Override
                public void onCancel(int what) {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.cancel();
                    }
                    // A cancel arriving from the queue closes the dialog and removes the partial
                    // files, the same as the dialog's cancel button.
                    downloadQueue.cancelAll();

                    FileUtils2.delete(musicPath);
                    FileUtils2.delete(musicPath + ".nohttp");
                }

            });
        }
    }

    /**
     * Shared between downloadMusic and the download callbacks; it is null when no dialog is
     * tracked.
     */
    private DownLoadDialog downloadDialog;

    private void saveAndFinish(StoryMaterialResult item) {

        // History is updated first so the picked track moves to the front before the screen
        // closes.
        searchHistory.addToHistory(item);

        Intent data = new Intent();
        // The caller reads the result under the "music" extra.
        data.putExtra("music", new Music(item));
        setResult(RESULT_OK, data);
        finish();
    }

    private void search(int page) {

        // The keyword is read when the request is sent, so load-more uses whatever is in the box
        // at that moment.
        String keyword = etContent.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils2.showShort("请输入搜索关键字");
            // Both finish calls run so that whichever spinner started is stopped.
            swipeRefreshLayout.finishRefresh();
            swipeRefreshLayout.finishLoadMore();
            return;
        }

        // Leaving the history view hides the edit controls and returns the adapter to normal mode
        // before results replace the list.
        setEditMode(false);

        ApiClient.searchMaterials(keyword, pageIndex + "")
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        SmartRefreshLayout swipe = swipeRefreshLayout;
                        if (swipe != null) {
                            swipeRefreshLayout.finishRefresh();
                            swipeRefreshLayout.finishLoadMore();
                        }
                    }
                })
                .subscribe(new ResultObserver2<SearchMaterialResult>() {
                    @Override
                    public void onResult(SearchMaterialResult data) {
                        // Page 1 clears whatever the list held, whether history or earlier
                        // results, before anything is added; later pages append.
                        if (page == 1) {
                            musicAdapter.getData().clear();
                            musicAdapter.notifyDataSetChanged();
                        }

                        if (data.list == null || data.list.size() == 0) {
                            if (page == 1) {
                                ToastUtils2.showShort("没有搜到相关音乐哦");
                            } else {
                                ToastUtils2.showShort("没有搜到更多数据哦");
                            }
                            // An empty page returns before the load-more check, so that setting
                            // stays as it was.
                            return;
                        }

                        musicAdapter.addData(data.list);
                        // Load-more stays on only while page_index is below total_page; for
                        // example, page 2 of 3 keeps it on and page 3 of 3 turns it off.
                        swipeRefreshLayout.setEnableLoadMore(data.page_index < data.total_page);
                    }
                });
    }

    /**
     * Must be started for a result, because saveAndFinish returns the pick through setResult.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SearchNewMusicActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Both edit controls are hidden and the adapter is put back in normal mode; only the edit
     * button's visibility depends on the argument.
     */
    private void setEditMode(boolean isEdit) {
        tvEdit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        layoutEdit.setVisibility(View.GONE);
        musicAdapter.setMode(SearchMusicAdapter.MODE_NORMAL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_music_new);
        ButterKnife.bind(this);

        // The adapter is created in initViews, so this must run before history is added to it.
        initViews();

        searchHistory = new SearchHistory();
        // When saved history exists it fills the list and the edit button is shown.
        if (searchHistory.getHistory().size() > 0) {
            musicAdapter.addData(searchHistory.getHistory());
            setEditMode(true);
        }
    }

    /**
     * Runs on the main thread. The null check covers events that arrive before initViews. Event
     * 304 also closes the buffering progress shown when streaming starts. Event 303 only redraws
     * rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (musicAdapter == null) return;

        switch (event.getCode()) {
            case 304:
                dismissProgress();
                // 刷新列表
                musicAdapter.notifyDataSetChanged();
                break;
            case NotifyEvent.MSG_MUSIC_COMPLETE:
                musicAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground, including when it finishes.
        SoundPlayer2.getInstance().stopAll();
    }

    @OnClick({R.id.titlebar_iv_left, R.id.iv_clear, R.id.tv_edit, R.id.tv_delete_all, R.id.tv_delete_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_iv_left:
                finish();
                break;
            case R.id.iv_clear:
                etContent.setText("");
                break;
            case R.id.tv_edit:    // 编辑按钮
                // Toggles edit mode: checkbox rows and the edit bar appear together and disappear
                // together.
                if (musicAdapter.getMode() == SearchMusicAdapter.MODE_NORMAL) {
                    musicAdapter.setMode(SearchMusicAdapter.MODE_EDIT);
                    layoutEdit.setVisibility(View.VISIBLE);
                } else {
                    layoutEdit.setVisibility(View.GONE);
                    musicAdapter.setMode(SearchMusicAdapter.MODE_NORMAL);
                }
                break;
            case R.id.tv_delete_all:    // 删除按钮
                // With no history there is nothing to delete, so a toast is shown and no dialog
                // opens.
                if (searchHistory.getHistory() == null || searchHistory.getHistory().size() == 0) {
                    ToastUtils2.showShort("暂无可删除历史记录");
                    return;
                }

                MaterialDialog.Builder dialogBuilder1 = new MaterialDialog.Builder(this);
                dialogBuilder1.title("确认删除所有记录？");
                dialogBuilder1.negativeText("取消");
                dialogBuilder1.positiveText("删除全部");
                dialogBuilder1.onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Clears the stored history and the rows shown, since the adapter holds
                        // its own copy of the entries.
                        searchHistory.clear();

                        musicAdapter.getData().clear();
                        musicAdapter.notifyDataSetChanged();
                    }
                });
                dialogBuilder1.show();
                break;
            case R.id.tv_delete_select:
                // With nothing selected, a toast is shown and no dialog opens.
                if (musicAdapter.getSelectedItems().size() == 0) {
                    ToastUtils2.showShort("请选择需要删除的历史记录");
                    return;
                }

                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
                dialogBuilder.title("确认删除当前选中的记录？");
                dialogBuilder.negativeText("取消");
                dialogBuilder.positiveText("删除");
                dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // removeItems saves the remaining history; the list is then rebuilt from
                        // it and the selection is emptied so removed items do not stay selected.
                        searchHistory.removeItems(musicAdapter.getSelectedItems());

                        musicAdapter.getData().clear();
                        musicAdapter.notifyDataSetChanged();
                        musicAdapter.getSelectedItems().clear();
                        musicAdapter.addData(searchHistory.getHistory());
                    }
                });
                dialogBuilder.show();

                break;
        }
    }
}
