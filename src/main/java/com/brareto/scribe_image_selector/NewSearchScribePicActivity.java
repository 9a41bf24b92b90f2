/*
 * Searches remote scribe pictures by keyword and returns one chosen picture to the caller as a
 * file path. A search can start from the keyboard's search action, the search button or a history
 * chip. Each of these goes through autoRefresh, whose refresh callback sets page to 1 and calls
 * refreshSearch. That method records the keyword, hides the history panel and sends the paged
 * request in searchScribePics. Load-more raises page and follows the same path, and the response
 * callback reads page to decide whether to clear the list first. Picking an item downloads its
 * image into the external cache and finishes with RESULT_OK and an imagePath extra.
 */
package com.brareto.scribe_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.scribe_image_selector.databinding.SearchLayoutBinding;
import com.brareto.scribe_image_selector.model.ResponseScribePic;
import com.brareto.scribe_image_selector.net.ScribeImageInterface;
import com.brareto.utils_standard.util.DensityUtil;
import com.brareto.utils_standard.util.FileUtils2;
import com.brareto.utils_standard.util.KeyboardUtils;
import com.brareto.utils_standard.util.ToastUtils2;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.List;

public class NewSearchScribePicActivity extends AppCompatActivity {

    private SearchLayoutBinding binding;
    private ScribePicAdapter picAdapter;
    /**
     * Assigned in onCreate after bindView and setupViews, so it is read only from user-triggered
     * callbacks that run after onCreate has returned.
     */
    private SearchHistory historyStore;
    /**
     * 1-based page number sent with each search; onRefresh resets it to 1 and onLoadMore
     * increments it before refreshSearch runs.
     */
    private int page = 1;

    /**
     * The request carries the current page, but the callbacks below run later and read page as it
     * stands when the response arrives.
     */
    private void searchScribePics(String keyword) {
        Http.create(ScribeImageInterface.class)
                .getScribePicBySearch(keyword, page)
                .subscribe(new MainListSubscriber<ResponseScribePic>() {

                    @Override
                    public void onComplete() {
                        // Runs after both refresh and load-more requests, so both indicators are
                        // closed whichever one started the request.
                        super.onComplete();
                        if (binding.refreshLayout != null) {
                            binding.refreshLayout.finishRefresh();
                            binding.refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    protected void onResult(List<ResponseScribePic> data) {
                        // Page 1 is a fresh search, so earlier results are dropped before the new
                        // ones are added; later pages append to what is already shown.
                        if (page == 1) {
                            if (picAdapter != null) {
                                picAdapter.getData().clear();
                            }
                        }

                        // An empty first page leaves the list empty after the clear above, and the
                        // notify call redraws it; an empty later page keeps the current items and
                        // only shows the end-of-results toast.
                        if (data == null || data.size() == 0) {
                            if (page == 1) {
                                ToastUtils2.show("没有搜到合适的元素，换个关键词试试吧");
                            } else {
                                ToastUtils2.show("没有搜到更多数据哦");
                            }
                            picAdapter.notifyDataSetChanged();
                        } else {
                            if (picAdapter != null) {
                                picAdapter.addData(data);
                            }
                        }
                    }
                });
    }

    private void setupViews() {
        binding.refreshLayout.setEnableLoadMore(true);
        picAdapter = new ScribePicAdapter();
        // Three-column grid using the layout manager that catches exceptions thrown during layout.
        binding.contentList.setLayoutManager(new VcoreGridManager(this, 3));
        binding.contentList.setAdapter(picAdapter);

        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances the page before refreshSearch reads the keyword; for example, after
                // page 1 has loaded, page becomes 2 and its results are appended.
                page++;
                refreshSearch();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                refreshSearch();
            }
        });

        binding.contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text.
                boolean empty = TextUtils.isEmpty(s.toString());
                binding.clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        });

        binding.contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware Enter key; returning true
                // consumes the event so the editor performs no default action.
                if (EditorInfo.IME_ACTION_SEARCH == actionId
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        picAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ResponseScribePic item = picAdapter.getItem(position);
                // Tapping the row that is already selected, or a position with no item, does
                // nothing.
                if (picAdapter.getSelectIndex() == position || item == null) {
                    return;
                }
                // A remote image is downloaded and returned at once; any other path only becomes
                // the selection, which reveals that row's use button.
                if (FileUtils2.isRemote(item.getContent_img())) {
                    downloadAndReturn(position);
                } else {
                    picAdapter.setSelectIndex(position);
                }
            }
        });

        picAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_use) {
                    downloadAndReturn(position);
                }
            }
        });
        // Child clicks on tv_use are delivered only after the id is registered here.
        picAdapter.addChildClickViewIds(R.id.tv_use);

        binding.contentList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (picAdapter != null) {
                    // Selection changes redraw the list only while the grid is idle; during a
                    // scroll, setSelectIndex just stores the index.
                    picAdapter.setNotifyOnSelect(newState == RecyclerView.SCROLL_STATE_IDLE);
                }
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSearchClick(View view) {
        performSearch();
    }

    private void onClearInputClick(View view) {
        binding.contentEdit.setText("");
    }

    private void onClearHistoryClick(View view) {
        // With no stored history, a toast is shown and no dialog opens.
        if (historyStore.getHistory() == null || historyStore.getHistory().size() == 0) {
            ToastUtils2.show("暂无可删除历史记录");
            return;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("确认删除所有记录？");
        builder.negativeText("取消");
        builder.positiveText("删除全部");
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Clears the stored keywords and hides the panel; the chips already added to
                // tagFlow are not removed here.
                historyStore.clearHistory();
                setHistoryVisible(false);
            }
        });
        builder.show();
    }

    private void performSearch() {
        // An empty box only shows a toast. Otherwise the keyboard is hidden, the selection is
        // reset to -1 (none), and autoRefresh drives the refresh listener, which sets page to 1
        // and runs the search.
        if (TextUtils.isEmpty(binding.contentEdit.getText())) {
            ToastUtils2.show("请输入搜索内容");
        } else {
            KeyboardUtils.hideKeyboard(binding.contentEdit);
            picAdapter.setSelectIndex(-1);
            binding.refreshLayout.autoRefresh();
        }
    }

    private void returnImagePath(String path) {
        Intent intent = new Intent();
        // imagePath is the extra key the caller reads; SelectScribePicActivity forwards this
        // intent unchanged.
        intent.putExtra("imagePath", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void downloadAndReturn(int position) {
        ResponseScribePic item = picAdapter.getItem(position);
        if (item == null) {
            return;
        }

        // Downloads go into a scribePic folder under the app's external cache, created if needed;
        // the file name is left to the request and read back from getDestFile on success.
        File scribePics = new File(getExternalCacheDir(), "scribePic");
        FileUtils2.createDirs(scribePics);

        DownloadRequest request = DownloadRequest.createInDir(item.getContent_img(), scribePics.getAbsolutePath());
        DownloadListenerAdapter listener = new DownloadListenerAdapter() {

            @Override
            public void onSuccess(List<DownloadRequest> requests) {
                File destFile = request.getDestFile();
                // Without a destination file, nothing is returned and the activity stays open.
                if (destFile == null) {
                    return;
                }
                returnImagePath(destFile.getAbsolutePath());
            }
        };

        DownloadTask.Builder builder = new DownloadTask.Builder(request);
        builder.cancelAll();
        builder.setListener(listener);
        builder.build().start(this);
    }

    private void refreshSearch() {
        // Shared by refresh and load-more. The keyword is read from the box again for every page,
        // so editing the text between pages changes what later pages search for.
        String keyword = binding.contentEdit.getText().toString();
        // An empty keyword must still close both indicators; otherwise the spinner started by the
        // pull or by autoRefresh would keep running.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils2.show("请输入搜索关键字");
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.finishLoadMore();
            return;
        }
        // Every page load, including load-more, passes the keyword to addHistory.
        historyStore.addHistory(keyword);
        setHistoryVisible(false);
        searchScribePics(keyword);
    }

    private void setHistoryVisible(boolean visible) {
        binding.historyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void bindView() {
        binding.leftButton.setOnClickListener(this::onBackClick);
        binding.searchButton.setOnClickListener(this::onSearchClick);
        binding.clearButton.setOnClickListener(this::onClearInputClick);
        binding.clearHistoryButton.setOnClickListener(this::onClearHistoryClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.scribe_image_act_new_search_scribe_pic);
        bindView();
        setupViews();

        // History is read once here; chips for keywords added later are not built until the
        // activity is created again.
        historyStore = new SearchHistory(20);
        if (historyStore.getHistory().size() > 0) {
            for (int i = 0; i < historyStore.getHistory().size(); i++) {
                // Declared final so each chip's click listener keeps its own keyword.
                final String keyword = historyStore.getHistory().get(i);
                TextView textView = new TextView(this);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                textView.setTextColor(0xffffffff);
                // 20dp horizontal and 5dp vertical padding, converted to pixels.
                textView.setPadding(DensityUtil.dp2px(20f), DensityUtil.dp2px(5f), DensityUtil.dp2px(20f), DensityUtil.dp2px(5f));
                textView.setBackgroundResource(R.drawable.scribe_image_round_translucence_bg5);
                textView.setText(keyword);
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Fills the box and starts a refresh, which goes through onRefresh and
                        // refreshSearch like a typed search; unlike performSearch, it does not
                        // hide the keyboard or reset the selection.
                        binding.contentEdit.setText(keyword);
                        binding.refreshLayout.autoRefresh();
                    }
                });
                binding.tagFlow.addView(textView);
            }
            setHistoryVisible(true);
        } else {
            setHistoryVisible(false);
        }
    }
}
