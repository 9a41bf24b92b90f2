/*
 * Lets the user search Giphy, pick a result and hand it back to the calling activity, downloading
 * the original file first when no local copy exists. On open the grid shows the saved history,
 * which can be edited in a delete mode. A search hides the edit entry and replaces the grid with
 * paged results driven by the pull-to-refresh layout. A chosen item is added to the history and
 * returned as the gif_item extra with RESULT_OK. initViews creates and starts the download queue,
 * and onDestroy cancels and stops it.
 */
package com.syriRa.VCore.activity.edit.search_emoji;

import android.app.Activity;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.GiphyImgResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.view.DownLoadDialog;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class SearchEmojiActivity extends BaseActivity {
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

    private EmojiSearchAdapter adapter;
    /**
     * 1-based page of the latest request; load-more increments it, and a failed load-more rolls it
     * back.
     */
    private int pageIndex = 1;

    private com.yanzhenjie.nohttp.download.DownloadQueue downloader;
    private DownLoadDialog downloadDialog;
    /**
     * The request for the current choice, kept so the dialog's cancel button can stop it.
     */
    private DownloadRequest downloadRequest = null;
    private EmojiHistory history;

    private void initViews() {
        // Load-more stays off until a result page reports more items than the grid holds.
        swipeRefreshLayout.setEnableLoadMore(false);
        adapter = new EmojiSearchAdapter();
        rvContent.setLayoutManager(new GridLayoutManager(this, 3));
        rvContent.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1, which makes searchEmoji clear the grid before
                // adding results.
                pageIndex = 1;
                searchEmoji(pageIndex);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageIndex++;
                searchEmoji(pageIndex);
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Covers both the keyboard's search action and a hardware Enter key. The event is
                // null for plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(etContent.getText())) {
                        ToastUtils2.showShort("请输入搜索内容");
                        return true;
                    }
                    KeyboardUtils.hideSoftInput(v);
                    // autoRefresh fires onRefresh above, so a typed search runs the same page-1
                    // path as a pull.
                    swipeRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });

        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (adapter.getDisplayMode() == EmojiSearchAdapter.MODE_NORMAL) {
                    GiphyImgResult.DataBean item = adapter.getItem(position);
                    int oldIndex = adapter.getSelectIndex();
                    // A tap on a new item returns it at once when its file is already on disk.
                    // Otherwise the tap selects it so its use button appears. Tapping the selected
                    // item again clears the selection.
                    if (oldIndex != position) { // 没有选中的选中；选中的点取消
                        if (FileUtils2.isFileExists(item.getImage_local())) { // 下载好了的
                            chooseEmoji(position);
                            return;
                        }
                        adapter.setSelectIndex(position);
                    } else {
                        adapter.setSelectIndex(-1);
                        adapter.notifyDataSetChanged();
                    }

                } else if (adapter.getDisplayMode() == EmojiSearchAdapter.MODE_DELETE) {
                    // In delete mode a tap only ticks or unticks the item.
                    adapter.toggleSelection(position);
                }
            }
        });

        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.tv_use) {
                    chooseEmoji(position);
                }
            }
        });
        // The child click listener fires for tv_use only because this id is registered here.
        adapter.addChildClickViewIds(R.id.tv_use);
        // Queue with five worker threads; it is started here so requests added later in
        // chooseEmoji get processed.
        downloader = com.yanzhenjie.nohttp.NoHttp.newDownloadQueue(5);
        downloader.start();
    }

    /**
     * Runs after every search ends, on success or error, and stops whichever of the two animations
     * was running.
     */
    private void stopRefreshing() throws Exception {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.finishRefresh();
            swipeRefreshLayout.finishLoadMore();
        }
    }

    private void returnSelectedEmoji(GiphyImgResult.DataBean item) {
        // History is written before finish, so the next opening of this screen lists this item
        // first.
        history.addEmoji(item);
        Intent intent = new Intent();
        intent.putExtra("gif_item", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void chooseEmoji(int position) {
        final GiphyImgResult.DataBean item = adapter.getItem(position);
        // An existing local file skips the download entirely.
        if (FileUtils2.isFileExists(item.getImage_local())) { // 下载好了的
            returnSelectedEmoji(item);
            return;
        }
        final String imagePath = item.getImage_local();
        // Only one progress dialog is kept, so a leftover one is closed before a new download
        // begins.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        downloadDialog = new DownLoadDialog(this, new DownLoadDialog.DownLoadListener() {
            @Override
            public void clickCancel() {
                // Cancelling stops the request and the whole queue, then deletes the item's local
                // path and the same path with .nohttp appended.
                if (downloadRequest != null) {
                    downloadRequest.cancel();
                }
                downloader.cancelAll();
                FileUtils2.delete(imagePath);
                FileUtils2.delete(imagePath + ".nohttp");
            }
        });
        downloadDialog.show();
        SoundPlayer2.getInstance().stopAll();

        // The extension is taken from the original URL's last dot. For a URL ending in giphy.gif,
        // type is .gif and the file is saved in the emoji directory as the item id plus .gif.
        String type = item.getImages().getOriginal().getUrl().substring(item.getImages().getOriginal().getUrl().lastIndexOf("."));
        downloadRequest = new DownloadRequest(item.getImages().getOriginal().getUrl(), RequestMethod.GET, DirectoryManager.getInstance().getEmojiDir(), item.getId() + type, true, true);
        // The what value 1 tags the request, and the callbacks below ignore it.
        downloader.add(1, downloadRequest, new com.yanzhenjie.nohttp.download.DownloadListener() {
            @Override
            public void onCancel(int what) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.cancel();
                }
                downloader.cancelAll();
                FileUtils2.delete(imagePath);
                FileUtils2.delete(imagePath + ".nohttp");
            }

            @Override
            public void onProgress(int what, int progress, long downCount, long allCount) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.setProgress(progress);
                }
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.cancel();
                }
                // On failure no item is returned, and the screen stays open for another try.
                FileUtils2.delete(imagePath);
                FileUtils2.delete(imagePath + ".nohttp");
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onFinish(int what, String filePath) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.cancel();
                    downloadDialog = null;
                }
                // The finished path is stored on the item before it is returned, so the history
                // entry points at the downloaded file.
                item.setImage_local(filePath);
                returnSelectedEmoji(item);
            }
        });
    }

    private void searchEmoji(final int page) {
        String content = etContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.showShort("请输入搜索关键字");
            swipeRefreshLayout.finishRefresh();
            swipeRefreshLayout.finishLoadMore();
            return;
        }
        setEditEntryVisible(false);
        // doAfterTerminate ends the refresh or load-more animation whether the request succeeds or
        // fails.
        ApiClient.searchGiphy(content, pageIndex)
                .doAfterTerminate(() -> stopRefreshing())
                .subscribe(new io.reactivex.observers.DisposableObserver<GiphyImgResult>() {
                    @Override
                    public void onError(Throwable e) {
                        // Only a failed load-more rolls pageIndex back, so the next load-more asks
                        // for the same page again. A failed first page leaves pageIndex at 1.
                        if (page > 1) {
                            pageIndex--;
                        }
                        ToastUtils2.showShort("搜索失败，请检查网络后重试");
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(GiphyImgResult giphyImgResult) {
                        // A first page replaces the whole grid, including the history shown on
                        // open.
                        if (page == 1) {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                        }
                        // An empty page returns before load-more is updated, so the load-more
                        // setting stays as it was.
                        if (giphyImgResult.getData() == null || giphyImgResult.getData().size() == 0) {
                            if (page == 1) {
                                ToastUtils2.showShort("没有搜到合适的元素，换个关键词试试吧");
                            } else {
                                ToastUtils2.showShort("没有搜到更多数据哦");
                            }
                            return;
                        }
                        // addData appends, so after two pages of 25 items the grid holds 50, and
                        // that total is compared with total_count below.
                        adapter.addData(giphyImgResult.getData());
                        // The argument is true only while the loaded item count is below
                        // total_count and pageIndex is not 50.
                        swipeRefreshLayout.setEnableLoadMore(
                                adapter.getData().size() < giphyImgResult.getPagination().getTotal_count()
                                        && pageIndex != 50);
                    }
                });
    }

    /**
     * Called with false when results arrive and with true when history is shown on open. The edit
     * button follows the flag, but the delete bar is always hidden and the adapter is always put
     * back in normal mode.
     */
    private void setEditEntryVisible(boolean show) {
        tvEdit.setVisibility(show ? View.VISIBLE : View.GONE);
        layoutEdit.setVisibility(View.GONE);
        adapter.setDisplayMode(EmojiSearchAdapter.MODE_NORMAL);
    }

    /**
     * Opens this screen for a result, and the caller gets the chosen item under gif_item when the
     * result code is RESULT_OK.
     */
    public static void start(Activity activity, int reqCode) {
        Intent intent = new Intent(activity, SearchEmojiActivity.class);
        activity.startActivityForResult(intent, reqCode); // 跳转页面，有返回数据
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_emoji);
        ButterKnife.bind(this);
        initViews();
        // History keeps at most six entries. It is created after initViews, so the adapter exists
        // when the saved items are added.
        history = new EmojiHistory(6);
        List<GiphyImgResult.DataBean> emojis = history.getEmojis();
        if (emojis.size() > 0) {
            adapter.addData(emojis);
            setEditEntryVisible(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoundPlayer2.getInstance().stop();
        // Pending downloads are cancelled and the queue's workers stopped when the screen is
        // destroyed.
        if (downloader != null) {
            downloader.cancelAll();
            downloader.stop();
        }
    }

    /**
     * Codes 304 and 303 redraw the grid, and 304 also dismisses the progress indicator. Other
     * codes, and events arriving before the adapter exists, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        if (adapter == null) {
            return;
        }
        switch (notifyEvent.getCode()) {
            case 304:
                dismissProgress();
                adapter.notifyDataSetChanged();
                break;
            case NotifyEvent.MSG_MUSIC_COMPLETE:
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.titlebar_iv_left, R.id.iv_clear, R.id.tv_delete_all, R.id.tv_delete_select, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_iv_left:
                finish();
                break;
            case R.id.iv_clear:
                etContent.setText("");
                break;
            case R.id.tv_delete_all:
                // The check reads the saved history, but confirming clears both that history and
                // everything the grid shows, search results included.
                if (history.getEmojis() == null || history.getEmojis().size() == 0) {
                    ToastUtils2.showShort("暂无可删除历史记录");
                    return;
                }
                MaterialDialog.Builder builderAll = new MaterialDialog.Builder(this);
                builderAll.title("确认删除所有记录？");
                builderAll.negativeText("取消");
                builderAll.positiveText("删除全部");
                builderAll.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        history.clearAll();
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                });
                builderAll.show();
                break;
            case R.id.tv_delete_select:
                if (adapter.getSelectedItems().size() == 0) {
                    ToastUtils2.showShort("请选择需要删除的历史记录");
                    return;
                }
                MaterialDialog.Builder builderSelect = new MaterialDialog.Builder(this);
                builderSelect.title("确认删除当前选中的记录？");
                builderSelect.negativeText("取消");
                builderSelect.positiveText("删除");
                builderSelect.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The grid is rebuilt from the updated history, and the ticked set is
                        // emptied so no removed item stays selected.
                        history.removeEmojis(adapter.getSelectedItems());
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        adapter.getSelectedItems().clear();
                        adapter.addData(history.getEmojis());
                    }
                });
                builderSelect.show();
                break;
            case R.id.tv_edit:
                // Leaving delete mode keeps the ticked items, so their ticks show again when
                // delete mode is turned back on.
                if (adapter.getDisplayMode() == EmojiSearchAdapter.MODE_NORMAL) { // 显示编辑
                    adapter.setDisplayMode(EmojiSearchAdapter.MODE_DELETE);
                    layoutEdit.setVisibility(View.VISIBLE);
                } else {
                    layoutEdit.setVisibility(View.GONE);
                    adapter.setDisplayMode(EmojiSearchAdapter.MODE_NORMAL);
                }
                break;
        }
    }
}
