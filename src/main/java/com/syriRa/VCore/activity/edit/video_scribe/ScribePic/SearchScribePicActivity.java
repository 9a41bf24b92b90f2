/*
 * Lets the user search pictures by keyword from one of two sources picked by a radio group, the
 * app's own web listing or Giphy, and shows the results in a three-column grid paged by
 * SmartRefreshLayout refresh and load-more. Before any search, the grid shows the saved search
 * history, which can switch into a selection mode for deleting some or all entries. Choosing a
 * picture that is not yet a local file downloads it through a NoHttp queue behind a progress
 * dialog. The local path is then recorded in history, posted on EventBus and returned with
 * RESULT_OK before the activity finishes. The network callbacks, the refresh listener and the
 * source switch all share pageNum and scribePicAdapter.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribePic;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.syriRa.VCore.entity.GiphyImgResult;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.ScribePic;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.view.DownLoadDialog;
import com.brareto.scribe_image_selector.VcoreGridManager;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索图标
 */
public class SearchScribePicActivity extends BaseActivity {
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
    /**
     * Shows either history or search results, never both. Mode 1 picks a picture and mode 2
     * selects history rows for deletion.
     */
    private ScribePicMultiSelectAdapter scribePicAdapter;
    /**
     * 1-based page of the current query, shared by both sources. It is reset to 1 by
     * pull-to-refresh and by switching source, and incremented by load-more.
     */
    private int pageNum = 1;
    @BindView(R.id.iv_logo1)
    ImageView ivLogo1;
    @BindView(R.id.iv_logo2)
    ImageView ivLogo2;
    @BindView(R.id.iv_logo3)
    ImageView ivLogo3;
    @BindView(R.id.rb_web)
    RadioButton rbWeb;
    @BindView(R.id.rb_giphy)
    RadioButton rbGiphy;
    @BindView(R.id.rg_search_type)
    RadioGroup rgSearchType;
    private ScribePicSearchHistory scribePicStore;

    /**
     * Queue created and started in initViews and stopped in onDestroy. Each picture download goes
     * through it.
     */
    private DownloadQueue downloadQueue;
    /**
     * Latest request added to the queue, kept so the dialog's cancel button can cancel it
     * directly.
     */
    private DownloadRequest currentDownload = null;
    private DownLoadDialog downloadDialog;


    private void searchGiphy(String text) {
        // doAfterTerminate stops the refresh and load-more spinners whether the request completes
        // or errors, so the list never stays stuck loading.
        ApiClient.searchGiphy(text, pageNum).doAfterTerminate(() -> stopGiphyRefresh()).subscribe(new io.reactivex.observers.DisposableObserver<GiphyImgResult>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(GiphyImgResult result) {
                // The first page replaces whatever the grid held, including history rows, before
                // the new items are appended.
                if (pageNum == 1 && scribePicAdapter != null) {
                    scribePicAdapter.getData().clear();
                    scribePicAdapter.notifyDataSetChanged();
                }
                // Returning here adds nothing and leaves the load-more setting as it was.
                if (result.getData() == null || result.getData().size() == 0) {
                    if (pageNum == 1) {
                        ToastUtils2.showShort("没有搜到相关表情哦");
                    } else {
                        ToastUtils2.showShort("没有搜到更多数据哦");
                    }
                    return;
                }
                List<ScribePic> picList = new ArrayList<>();
                for (int i = 0; i < result.getData().size(); i++) {
                    GiphyImgResult.DataBean dataBean = result.getData().get(i);
                    ScribePic scribePic = new ScribePic();
                    // Each result becomes a ScribePic whose image is the fixed-height rendition
                    // URL, unless image_local is set, which then takes precedence.
                    String image_url = dataBean.getImages().getFixed_height().getUrl();
                    if (dataBean.getImage_local() != null) {
                        image_url = dataBean.getImage_local();
                    }
                    scribePic.setContent_img(image_url);
                    scribePic.setId(dataBean.getId());
                    picList.add(scribePic);
                }
                if (scribePicAdapter != null) {
                    scribePicAdapter.addData(picList);
                }

                // Load-more stays on only while pageNum is below total_count and has not reached
                // 50. For example, total_count 3 at pageNum 3 turns it off, and so does pageNum 50
                // with total_count 1000.
                swipeRefreshLayout.setEnableLoadMore(pageNum >= result.getPagination().getTotal_count() || pageNum == 50 ? false : true);

            }
        });
    }

    private void searchWeb(String text) {
        // Same page handling as searchGiphy, but results arrive already as ScribePic lists, and
        // paging is bounded by total_page.
        ApiClient.listScribePicsByText(text, pageNum).doAfterTerminate(() -> stopWebRefresh()).subscribe(new ResultObserver2<ListResult<ScribePic>>() {
            @Override
            public void onResult(ListResult<ScribePic> result) {
                if (pageNum == 1 && scribePicAdapter != null) {
                    scribePicAdapter.getData().clear();
                    scribePicAdapter.notifyDataSetChanged();
                }
                if (result.list == null || result.list.size() == 0) {
                    if (pageNum == 1) {
                        ToastUtils2.showShort("没有搜到合适的元素，换个关键词试试吧");
                    } else {
                        ToastUtils2.showShort("没有搜到更多数据哦");
                    }
                    return;
                }
                if (scribePicAdapter != null) {
                    scribePicAdapter.addData(result.list);
                }
                // For example, total_page 4 keeps load-more on through pageNum 3 and turns it off
                // on page 4.
                swipeRefreshLayout.setEnableLoadMore(pageNum < result.total_page);

            }
        });
    }

    private void initViews() {
        // Load-more starts off and is turned on only by a search response that reports further
        // pages.
        swipeRefreshLayout.setEnableLoadMore(false);
        scribePicAdapter = new ScribePicMultiSelectAdapter();
        // Three columns per row.
        rvContent.setLayoutManager(new VcoreGridManager(this, 3));
        rvContent.setAdapter(scribePicAdapter);
        swipeRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                ++pageNum;
                search();

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, so the first-page branch in either search
                // callback clears the grid.
                pageNum = 1;
                search();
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
                // The clear icon shows only while the box has text.
                ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME search action or a hardware Enter key; event is null for
                // IME actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(etContent.getText())) {
                        ToastUtils2.showShort("请输入搜索内容");
                        return true;
                    }

                    KeyboardUtils.hideSoftInput(v);
                    // autoRefresh runs the refresh listener, which resets pageNum to 1 and calls
                    // search, so a submit and a pull-down follow one path.
                    swipeRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });

        scribePicAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // mode 1: pick a picture, mode 2: select history items for deletion
                if (scribePicAdapter.getMode() == 1) {
                    ScribePic scribePic = scribePicAdapter.getItem(position);
                    // Tapping a different item that is not yet a local file only marks it
                    // selected, leaving tv_use to start the download; a local file is returned at
                    // once. Tapping the selected item again, or a null item, clears the selection.
                    if (scribePicAdapter.getSelectIndex() != position && scribePic != null) {
                        if (FileUtils2.isFileExists(scribePic.getContent_img())) {
                            downloadAndUse(position);
                        } else {
                            scribePicAdapter.setSelectIndex(position);

                        }
                    } else {
                        scribePicAdapter.setSelectIndex(-1);
                    }
                } else if (scribePicAdapter.getMode() == 2) {
                    scribePicAdapter.toggleSelect(position);
                }
            }
        });
        scribePicAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_use) {
                    // Only tv_use among the row's children is registered below, so this is the
                    // single child click handled.
                    downloadAndUse(position);
                }
            }
        });
        scribePicAdapter.addChildClickViewIds(R.id.tv_use);
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scribePicAdapter != null) {
                    // true only when scrolling is idle, false while the list is dragged or flung.
                    scribePicAdapter.setNotifyOnChange(newState == RecyclerView.SCROLL_STATE_IDLE);
                }
            }
        });
        // Up to five downloads may run at once.
        downloadQueue = NoHttp.newDownloadQueue(5);
        downloadQueue.start();
    }

    /**
     * Ends both animations because either a refresh or a load-more may have started the request.
     */
    private void stopGiphyRefresh() throws Exception {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.finishRefresh();
            swipeRefreshLayout.finishLoadMore();
        }
    }

    private void stopWebRefresh() throws Exception {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.finishRefresh();
            swipeRefreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_scribe_pic);
        // Views must be bound before anything below touches them.
        ButterKnife.bind(this);
        ivLogo1.setVisibility(View.GONE);
        ivLogo2.setVisibility(View.GONE);
        ivLogo3.setVisibility(View.GONE);
        rgSearchType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching source resets paging, hides the history edit controls, empties the
                // grid and searches again with the current text. An empty box just shows the
                // prompt toast from search.
                if (checkedId == R.id.rb_giphy) {
                    pageNum = 1;
                    ivLogo1.setVisibility(View.VISIBLE);
                    ivLogo2.setVisibility(View.VISIBLE);
                    ivLogo3.setVisibility(View.VISIBLE);
                } else {

                    pageNum = 1;
                    ivLogo1.setVisibility(View.GONE);
                    ivLogo2.setVisibility(View.GONE);
                    ivLogo3.setVisibility(View.GONE);
                }
                if (scribePicAdapter != null) {
                    scribePicAdapter.replaceData(new ArrayList<>());
                }
                tvEdit.setVisibility(View.GONE);
                layoutEdit.setVisibility(View.GONE);
                search();
            }
        });
        initViews();
        // History is loaded only once at start; when it has entries they fill the grid and the
        // edit button is shown.
        scribePicStore = new ScribePicSearchHistory(6);
        if (scribePicStore.getHistory().size() > 0) {
            scribePicAdapter.addData(scribePicStore.getHistory());
            setEditVisible(true);
        }

    }

    @Override
    protected void onDestroy() {
        // Nulling the adapter makes late network callbacks skip their adapter updates, since each
        // one checks for null first.
        if (scribePicAdapter != null) {
            scribePicAdapter = null;
        }
        if (downloadQueue != null) {
            downloadQueue.stop();
        }
        super.onDestroy();
    }

    private void returnPicResult(ScribePic scribePic) {
        // Records the picture in history, posts content_img (by now a local path) on EventBus, and
        // returns RESULT_OK with an empty Intent before closing.
        scribePicStore.addItem(scribePic);
        EventBus.getDefault().post(new NotifyEvent(403).put("scribePic", scribePic.getContent_img()));
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void downloadAndUse(int position) {
        // Resolves the item by adapter position; a null item means nothing is done.
        ScribePic item = scribePicAdapter.getItem(position);
        if (item == null) {
            return;
        }
        if (FileUtils2.isFileExists(item.getContent_img())) {
            returnPicResult(item);
        } else {
            String url = item.getContent_img();
            // The suffix keeps the dot: ".../a.gif" gives ".gif". It is taken from the part of
            // content_img before any '?', which must contain a '.', or lastIndexOf returns -1 and
            // substring throws StringIndexOutOfBoundsException.
            String imgPath = url.split("\\?")[0];
            String suffix = imgPath.substring(imgPath.lastIndexOf("."));
            // The saved file, deleted with its ".nohttp" companion on cancel or error.
            String localFile = DirectoryManager.getInstance().getScribePicDir() + "/" + item.getId() + suffix;
            // Any earlier dialog is dismissed first so only one progress dialog is on screen.
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
                downloadDialog = null;
            }
            downloadDialog = new DownLoadDialog(this, new DownLoadDialog.DownLoadListener() {
                @Override
                public void clickCancel() {
                    if (currentDownload != null) {
                        currentDownload.cancel();
                    }
                    // Cancelling from the dialog stops every queued download and removes both the
                    // target file and its partial ".nohttp" file.
                    downloadQueue.cancelAll();
                    FileUtils2.delete(localFile);
                    FileUtils2.delete(localFile + ".nohttp");
                }
            });
            downloadDialog.show();
            // Stops all playback from SoundPlayer2 before the download begins.
            SoundPlayer2.getInstance().stopAll();
            currentDownload = new DownloadRequest(item.getContent_img(), RequestMethod.GET, DirectoryManager.getInstance().getScribePicDir(),
                    item.getId() + suffix, true, true);
            // what is always 1, so the callbacks tell downloads apart only by the captured item
            // and localFile.
            downloadQueue.add(1, currentDownload, new DownloadListener() {
                @Override
                public void onCancel(int what) {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.cancel();
                    }
                    downloadQueue.cancelAll();
                    FileUtils2.delete(localFile);
                    FileUtils2.delete(localFile + ".nohttp");
                }

                @Override
                public void onProgress(int what, int progress, long fileCount, long speed) {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.setProgress(progress);
                    }
                }

                @Override
                public void onDownloadError(int what, Exception exception) {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.cancel();
                    }
                    FileUtils2.delete(localFile);
                    FileUtils2.delete(localFile + ".nohttp");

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
                    // The item now points at the downloaded file, so history stores the local
                    // path, and a later tap on it finds the file and returns without downloading.
                    item.setContent_img(filePath);
                    returnPicResult(item);
                }
            });
        }

    }

    @OnClick({R.id.iv_clear, R.id.titlebar_iv_left, R.id.tv_edit, R.id.tv_delete_all, R.id.tv_delete_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                etContent.setText("");
                break;
            case R.id.titlebar_iv_left:
                finish();
                break;
            case R.id.tv_edit:
                // tv_edit toggles between picking (mode 1, edit bar hidden) and selecting for
                // deletion (mode 2, edit bar shown).
                if (scribePicAdapter.getMode() == 1) {
                    scribePicAdapter.setMode(2);
                    layoutEdit.setVisibility(View.VISIBLE);
                } else {
                    layoutEdit.setVisibility(View.GONE);
                    scribePicAdapter.setMode(1);
                }
                break;
            case R.id.tv_delete_all:
                // Deleting all asks for confirmation; on confirm, both the stored history and the
                // grid are emptied.
                if (scribePicStore.getHistory() == null || scribePicStore.getHistory().size() == 0) {
                    ToastUtils2.showShort("暂无可删除历史记录");
                    return;
                }
                MaterialDialog.Builder deleteAllDialog = new MaterialDialog.Builder(this);
                deleteAllDialog.title("确认删除所有记录？");
                deleteAllDialog.negativeText("取消");
                deleteAllDialog.positiveText("删除全部");
                deleteAllDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        scribePicStore.clear();
                        scribePicAdapter.getData().clear();
                        scribePicAdapter.notifyDataSetChanged();
                    }
                });

                deleteAllDialog.show();

                break;
            case R.id.tv_delete_select:
                // The confirm callback reads getSelectedItems again, so it removes whatever is
                // selected when the user confirms. It then rebuilds the grid from the remaining
                // history.
                List<ScribePic> selectedItems = scribePicAdapter.getSelectedItems();
                if (selectedItems.size() == 0) {
                    ToastUtils2.showShort("请选择需要删除的历史记录");
                    return;
                }
                MaterialDialog.Builder deleteDialog = new MaterialDialog.Builder(this);
                deleteDialog.title("确认删除当前选中的记录？");
                deleteDialog.negativeText("取消");
                deleteDialog.positiveText("删除");
                deleteDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        scribePicStore.removeItems(scribePicAdapter.getSelectedItems());
                        scribePicAdapter.getData().clear();
                        scribePicAdapter.notifyDataSetChanged();
                        scribePicAdapter.getSelectedItems().clear();
                        scribePicAdapter.addData(scribePicStore.getHistory());
                    }
                });
                deleteDialog.show();
                break;
        }
    }

    private void search() {
        // Shared by refresh, load-more and source switching; reads the box each time, so editing
        // the text between pages changes the query of later pages.
        String text = etContent.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils2.showShort("请输入搜索关键字");
            // With no text the spinners started by autoRefresh or load-more are stopped here,
            // since no request will do it.
            swipeRefreshLayout.finishRefresh();
            swipeRefreshLayout.finishLoadMore();
            return;
        }
        // Results replace history, so the edit button and bar are hidden and the adapter goes back
        // to pick mode.
        setEditVisible(false);
        if (rbWeb.isChecked()) {
            searchWeb(text);
        } else {

            searchGiphy(text);
        }


    }

    /**
     * Shows or hides the edit button, always hides the edit bar and always resets the adapter to
     * mode 1.
     */
    private void setEditVisible(boolean b) {
        tvEdit.setVisibility(b ? View.VISIBLE : View.GONE);
        layoutEdit.setVisibility(View.GONE);
        scribePicAdapter.setMode(1);
    }
}
