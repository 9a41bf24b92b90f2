/*
 * Lets the user search scribe pictures by keyword, page through the results in a three-column
 * grid, and pick one; a pick that is not yet a local file is downloaded first, then its path is
 * posted on EventBus and the activity finishes with RESULT_OK. A search starts from the keyboard
 * search action, the search button or a history tag, and each of these triggers the refresh
 * layout. Its refresh and load-more callbacks set the shared page counter and call performSearch,
 * which records the word, hides the history panel and requests that page. ButterKnife binding must
 * come before initViews, because initViews uses the bound views and creates the download queue
 * that onDestroy stops.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribePic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.ScribePic;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.view.DownLoadDialog;
import com.brareto.scribe_image_selector.FlowLayout;
import com.brareto.scribe_image_selector.VcoreGridManager;
import com.syrira.common.utils.util.DensityUtils;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索功能
 */
public class NewSearchScribePicActivity extends BaseActivity {

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout swipeRefreshLayout;
    @BindView(R.id.fl_tags)
    FlowLayout flTags;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    /**
     * Created once in initViews and reused for every search; onDestroy drops it, and the null
     * checks in the callbacks cover responses that arrive after that.
     */
    private ScribePicSingleAdapter adapter;
    /**
     * 1-based result page, shared by the refresh callbacks and searchScribePics; onResult reads it
     * when the response arrives, not when the request was made.
     */
    private int page = 1;

    /**
     * Requests the current page for the given text; doAfterTerminate stops the refresh and
     * load-more indicators after both success and error.
     */
    private void searchScribePics(String text) {
        ApiClient.listScribePicsByText(text, page)
                .doAfterTerminate(this::finishRefresh)
                .subscribe(new ResultObserver2<ListResult<ScribePic>>() {
                    @Override
                    public void onResult(ListResult<ScribePic> result) {
                        // The old results are cleared only when a first page arrives, so they stay
                        // visible while a new search is loading.
                        if (page == 1) {
                            if (adapter != null) {
                                adapter.getData().clear();
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // An empty reply leaves the load-more setting as it was and shows one
                        // message for a first page and another for later pages.
                        if (result.list == null || result.list.size() == 0) {
                            if (page == 1)
                                ToastUtils2.showShort("没有搜到合适的元素，换个关键词试试吧");
                            else
                                ToastUtils2.showShort("没有搜到更多数据哦");
                        } else {
                            if (adapter != null)
                                adapter.addData(result.list);

                            // Load more stays on only while pages remain; for example, page 2 of
                            // total_page 3 keeps it on, and page 3 of 3 turns it off.
                            swipeRefreshLayout.setEnableLoadMore(page < result.total_page);
                        }
                    }
                });
    }

    /**
     * Wires the grid, the refresh callbacks, the text and keyboard listeners and the item clicks,
     * then starts the download queue.
     */
    private void initViews() {
        //rv_content
        swipeRefreshLayout.setEnableLoadMore(false);
        adapter = new ScribePicSingleAdapter();
        rvContent.setLayoutManager(new VcoreGridManager(this, 3));
        rvContent.setAdapter(adapter);
        // Both gestures go through performSearch; only the page number differs, reset to 1 on
        // refresh and increased by one on load more.
        swipeRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page += 1;
                performSearch();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                performSearch();
            }
        });
        //搜索
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the programmatic setText calls, so the clear icon
                // shows only while there is text.
                ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME search action or a hardware Enter key; returning true
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //搜索
                    startSearch();

                    return true;
                }
                return false;
            }
        });
        // A first tap on an item that is not yet local only selects it; a tap on an item whose
        // content_img is already an existing file uses it at once.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                ScribePic obj = NewSearchScribePicActivity.this.adapter.getItem(position);
                //已选中或数据为空时不处理
                if (NewSearchScribePicActivity.this.adapter.getSelectIndex() == position || obj == null) {
                    return;
                }
                String url = obj.getContent_img();
                if (FileUtils2.isFileExists(url)) {
                    useScribePic(position);
                } else {
                    NewSearchScribePicActivity.this.adapter.setSelectIndex(position);
                }
            }
        });
        // The use button on a row starts useScribePic, which may download the picture first.
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_use) {
                    useScribePic(position);
                }
            }
        });
        // Without registering tv_use here, the child-click listener above never receives clicks on
        // that view.
        adapter.addChildClickViewIds(R.id.tv_use);
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (adapter != null) {
                    // Passes true only when scrolling has stopped and false while the list is
                    // moving.
                    adapter.setNotifyOnSelectChange(newState == RecyclerView.SCROLL_STATE_IDLE);
                }
            }

        });
        // The queue is created with 5, started here and stopped in onDestroy; all picture
        // downloads go through it.
        downloader = NoHttp.newDownloadQueue(5);
        downloader.start();
    }

    /**
     * Stops both indicators whichever one started the request; the null check covers a call that
     * comes after the views are gone.
     */
    private void finishRefresh() throws Exception {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.finishRefresh();
            swipeRefreshLayout.finishLoadMore();
        }
    }

    /**
     * With empty text it only shows a toast; otherwise it hides the keyboard, clears the selection
     * with -1 and calls autoRefresh, which reaches onRefresh and so runs page 1 through
     * performSearch.
     */
    private void startSearch() {
        if (TextUtils.isEmpty(etContent.getText())) {
            ToastUtils2.showShort("请输入搜索内容");
        } else {
            KeyboardUtils.hideSoftInput(etContent);
            adapter.setSelectIndex(-1);
            swipeRefreshLayout.autoRefresh();
        }
    }

    /**
     * Hands the picture back through a NotifyEvent with code 403 and key "scribePic" that holds
     * content_img; the result Intent carries no data.
     */
    private void returnScribePic(ScribePic scribePic) {
        EventBus.getDefault().post(new NotifyEvent(403).put("scribePic", scribePic.getContent_img()));

        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /**
     * At most one download dialog is kept; a new download dismisses any dialog still showing.
     */
    private DownLoadDialog downloadDialog;
    private DownloadQueue downloader;

    /**
     * The latest request, kept so that the dialog's cancel button can cancel it.
     */
    private DownloadRequest downloadRequest = null;

    /**
     * Uses the picture at once if content_img is already an existing file; otherwise it downloads
     * it into the scribe pic directory under a progress dialog and returns the downloaded path.
     */
    private void useScribePic(int position) {
        ScribePic scribePic = adapter.getItem(position);
        if (scribePic == null) {
            return;
        }

        // A picture downloaded earlier has content_img set to its local path, so this branch skips
        // downloading it again.
        if (FileUtils2.isFileExists(scribePic.getContent_img())) {
            returnScribePic(scribePic);
            return;
        }

        final String url = scribePic.getContent_img();
        String format = url.substring(url.lastIndexOf("."));
        // The file the download below saves to, in the scribe pic directory.
        final String localFile = DirectoryManager.getInstance().getScribePicDir() + "/" + scribePic.getId() + format;
        //检查是否正在显示下载dialog
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }

        // Cancelling from the dialog cancels the request, clears the queue and deletes any partial
        // files.
        downloadDialog = new DownLoadDialog(this, new DownLoadDialog.DownLoadListener() {
            @Override
            public void clickCancel() {
                if (downloadRequest != null) {
                    downloadRequest.cancel();
                }
                //取消后删除已下载的文件
                downloader.cancelAll();
                // Removes both the saved file path and its ".nohttp" companion so that no partial
                // file is left behind.
                FileUtils2.delete(localFile);
                FileUtils2.delete(localFile + ".nohttp");
            }
        });
        downloadDialog.show();
        //下载时停止其他音乐
        SoundPlayer2.getInstance().stopAll();

        //开始执行下载任务
        // The saved file name is the id plus the text from the url's last "." onward, e.g. id 42
        // and ".../a.png" give "42.png".
        downloadRequest = new DownloadRequest(scribePic.getContent_img(),
                RequestMethod.GET,
                DirectoryManager.getInstance().getScribePicDir(), scribePic.getId() + format, true, true);

        //执行下载，添加下载队列
        downloader.add(1, downloadRequest, new DownloadListener() {

            // Closes the dialog, clears the queue and removes the partial files, so a later
            // attempt starts from nothing.
            @Override
            public void onCancel(int what) {
                //下载取消
                if (NewSearchScribePicActivity.this.downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.cancel();
                }
                downloader.cancelAll();
                //取消后删除已下载的文件
                FileUtils2.delete(localFile);
                FileUtils2.delete(localFile + ".nohttp");

            }

            @Override
            public void onProgress(int i, int now, long total, long speed) {

                // Progress goes to the dialog only while it is showing.
                if (NewSearchScribePicActivity.this.downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.setProgress(now);
                }

            }

            // On an error the dialog closes and the files are deleted, but the activity stays open
            // with no message.
            @Override
            public void onDownloadError(int i, Exception e) {
                //下载失败
                if (NewSearchScribePicActivity.this.downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.cancel();
                }
                //删除已下载的文件
                FileUtils2.delete(localFile);
                FileUtils2.delete(localFile + ".nohttp");
            }

            @Override
            public void onStart(int i, boolean b, long l, Headers headers, long l1) {

            }

            // s is the path of the saved file; the dialog is closed before the result is sent.
            @Override
            public void onFinish(int i, String s) {
                if (NewSearchScribePicActivity.this.downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.cancel();
                    downloadDialog = null;
                }

                // This changes the adapter's item as well, so later taps on it see a local file
                // and skip downloading.
                scribePic.setContent_img(s);
                returnScribePic(scribePic);
            }
        });

    }

    /**
     * Binding and initViews must come before the history tags, because the tags' click handlers
     * use etContent and swipeRefreshLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search_scribe_pic);
        ButterKnife.bind(this);
        initViews();
        //历史记录显示

        wordHistory = new ScribePicWordHistory(20);
        //历史记录
        if (wordHistory.getHistory().size() > 0) {
            // Each tag gets 20dp of horizontal padding and 5dp of vertical padding.
            final int w = DensityUtils.dp2px(20);
            for (int i = 0; i < wordHistory.getHistory().size(); i++) {
                String word = wordHistory.getHistory().get(i);
                TextView textView = new TextView(this);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(Color.WHITE);
                textView.setPadding(w, DensityUtils.dp2px(5), w, DensityUtils.dp2px(5));
                textView.setBackgroundResource(R.drawable.round_translucence_bg5);
                textView.setText(word);
                // A tag tap puts its word in the box and runs a page-1 search through autoRefresh;
                // unlike startSearch, it does not hide the keyboard or clear the selection.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etContent.setText(word);
                        swipeRefreshLayout.autoRefresh();
                    }
                });
                flTags.addView(textView);
            }
            setHistoryVisible(true);
        } else {
            setHistoryVisible(false);
        }
    }

    /**
     * Opens this screen for a result with the caller's request code; the picked path arrives
     * through EventBus.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, NewSearchScribePicActivity.class),
                requestCode);
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter = null;
        }
        // Stops the download queue, so no download callback arrives after the screen is gone.
        if (downloader != null) {
            downloader.stop();
        }
        super.onDestroy();

    }

    /**
     * Handles the back, search, clear-text and clear-history buttons.
     */
    @OnClick({R.id.titlebar_iv_left, R.id.search, R.id.iv_clear, R.id.iv_clear_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clear_history:
                // The confirm dialog appears only when there is history; confirming clears it and
                // hides the whole panel, while the tag views stay inside flTags.
                if (wordHistory.getHistory() != null && wordHistory.getHistory().size() != 0) {
                    MaterialDialog.Builder dialog2 = new MaterialDialog.Builder(this);
                    dialog2.title("确认删除所有记录？").negativeText("取消").positiveText("删除全部").onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            wordHistory.clear();
                            setHistoryVisible(false);
                        }
                    }).show();
                } else {
                    ToastUtils2.showShort("暂无可删除历史记录");
                }
                break;
            case R.id.titlebar_iv_left:
                finish();
                break;
            case R.id.search:
                //搜索
                startSearch();
                break;
            case R.id.iv_clear:
                // The emptied text then hides the clear icon through afterTextChanged.
                etContent.setText("");
                break;
        }
    }

    private ScribePicWordHistory wordHistory;

    /**
     * Runs for both refresh and load more; with empty text it must stop both indicators itself,
     * because no request follows to stop them.
     */
    private void performSearch() {
        String text = etContent.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils2.showShort("请输入搜索关键字");
            swipeRefreshLayout.finishRefresh();
            swipeRefreshLayout.finishLoadMore();
            return;
        }
        // Each search that goes out records its word and hides the history panel for the rest of
        // the visit.
        wordHistory.addWord(text);
        setHistoryVisible(false);


        searchScribePics(text);
    }

    private void setHistoryVisible(boolean visible) {
        llHistory.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
