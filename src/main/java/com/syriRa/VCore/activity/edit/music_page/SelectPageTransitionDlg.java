/*
 * A dialog for choosing a page transition, its duration and whether it applies to all pages,
 * reporting each choice through a TransitionSelectListener. showForSelection shows the dialog and
 * stores the current id, duration and listener. Once the view exists, requestData pages through
 * the server's transition list, putting a no-transition entry and a built-in page-curl entry
 * before the first page. Picking a server entry downloads its package if it is not cached, unzips
 * it, finds its .videotransition and .lic files, and installs or upgrades it with the asset
 * package manager before reporting the choice and dismissing. The duration is picked on a seek bar
 * in whole seconds and reported in milliseconds when the user lets go.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.video_cover.CoverTransitionAdapter;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.CoverTransitions;
import com.syriRa.VCore.entity.CoverTransitionsParams;
import com.syriRa.VCore.entity.ListResult1;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultJavaObserver;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPageTransitionDlg extends BaseDialogFragment {

    public interface TransitionSelectListener {
        void onTransitionChosen(CoverTransitions transition, boolean applyToAll);

        void onDurationChosen(long durationMs);
    }

    @BindView(R.id.tv_dlg_video_cover_cut_title)
    TextView tvTitle;
    @BindView(R.id.rv_tv_dlg_video_cover_cut_list)
    RecyclerView recyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_dlg_transition_all)
    TextView tvDlgTransitionAll;

    @BindView(R.id.sb_interval)
    SeekBar sbTransitionTime;

    private MaterialDownloader downloader;
    /**
     * Id passed to showForSelection; handed to the adapter so that it can mark the current
     * transition.
     */
    private String currentId;
    private TransitionSelectListener listener;
    /**
     * Starting duration in milliseconds, read once when the view is created to position the seek
     * bar.
     */
    private long durationMs;
    /**
     * Backing list shared with transitionAdapter; requestData and addDefaultTransition change it
     * directly and then notify the adapter.
     */
    private final List<com.syriRa.VCore.entity.CoverTransitions> transitions = new ArrayList<>();
    private CoverTransitionAdapter transitionAdapter;
    /**
     * Paging parameters, created on the first request and reused; the page number goes up by one
     * after each response that carries data.
     */
    private CoverTransitionsParams params;
    Unbinder unbinder;

    /**
     * Local entry, not fetched from the server, appended after the no-transition entry whenever
     * page 1 arrives.
     */
    private void addDefaultTransition() {
        transitions.add(new CoverTransitions("Page Curl", "卷页", 0, R.mipmap.transition_curl));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        tvTitle.setText("转场");
        tvDlgTransitionAll.setVisibility(View.VISIBLE);
        tvDlgTransitionAll.setSelected(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        transitionAdapter = new CoverTransitionAdapter(R.layout.item_select_video_transition, transitions);
        transitionAdapter.getLoadMoreModule().setEnableLoadMore(true);

        // The seek bar counts whole seconds, so 2500 ms truncates to 2.
        sbTransitionTime.setProgress((int)(durationMs / 1000));
        sbTransitionTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only releasing the bar reports a value, converted back to milliseconds, e.g.
                // progress 3 gives 3000.
                listener.onDurationChosen(sbTransitionTime.getProgress() * 1000);
            }
        });

        // Scrolling to the end fetches the next page using the same params object.
        transitionAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData();
            }
        });

        transitionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Id -1 marks the no-transition entry and reports null; type 1, which every server
                // entry is given, needs its package installed first; any other entry is reported
                // as it is.
                CoverTransitions transition = transitions.get(position);
                if (-1 == transition.getId()) { // 不转场
                    finishWithSelection(null);
                } else if (1 == transition.getTransitionsType()) {
                    downloadPackage(transition);
                } else {
                    finishWithSelection(transition);
                }
                // currentId is never changed in this handler, so the highlight stays on the
                // transition that was current when the dialog opened.
                transitionAdapter.setSelectedTransitionId(currentId);
            }
        });

        recyclerView.setAdapter(transitionAdapter);

        transitionAdapter.setSelectedTransitionId(currentId);

        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    private void finishWithSelection(CoverTransitions transition) {
        // The listener is copied to a local and null-checked because onDestroyView sets the field
        // to null.
        TransitionSelectListener l = listener;
        // The apply-to-all flag is the toggle text's selected state at this moment.
        if (l != null)
            l.onTransitionChosen(transition, tvDlgTransitionAll.isSelected());
        dismiss();
    }

    private void downloadPackage(CoverTransitions transition) {
        String packageUrl = transition.getPackageUrl();
        String ext = FileUtils2.getFileExtension(packageUrl);
        String srcDir = DirectoryManager.getInstance().getCoverTransitionsDir();

        // The cache name is the transition id plus the URL's extension, e.g. id abc with a .zip
        // URL gives "<transitions dir>/abc.zip"; if that file exists, the download is skipped.
        String name = transition.getTransitionId() + "." + ext;
        final String filePath = srcDir + "/" + name;

        if (FileUtils2.isFileExists(filePath)) {
            installPackage(filePath, transition);
            return;
        }

        // Created on the first download and reused afterwards.
        if (downloader == null)
            downloader = new MaterialDownloader(getActivity());
        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(packageUrl);
        task.setFilePath(filePath);

        downloader.download(task, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                installPackage(filePath, transition);
            }
        });
    }

    /**
     * Any failure below shows a short toast and returns without reporting, leaving the dialog
     * open.
     */
    private void installPackage(String filePath, CoverTransitions transition) {
        File file = new File(filePath);
        String folderPath = file.getParent();
        // The archive unpacks into a folder named after the transition id next to it, e.g.
        // "<dir>/abc.zip" into "<dir>/abc/".
        File folder = new File(folderPath, transition.getTransitionId());
        if (!folder.exists())
            folder.mkdirs();
        String folderPath1 = folder.getAbsolutePath();

        if (!ZipUtils.unzipFile(filePath, folderPath1)) {
            ToastUtils2.showShort("资源包解压失败");
            return;
        }

        List<File> files = new ArrayList<>();
        collectPackageFiles(files, transition, new File(folderPath1));
        // At least two matching files are needed; if several files share a suffix, the last one
        // found in the loop wins.
        if (files.size() < 2) {
            ToastUtils2.showShort("资源包文件缺失");
            return;
        }
        String vt = "";
        String lic = "";
        for (File file1 : files) {
            if (file1.getName().endsWith(".videotransition"))
                vt = file1.getAbsolutePath();
            if (file1.getName().endsWith(".lic"))
                lic = file1.getAbsolutePath();
        }

        if (TextUtils.isEmpty(vt) || TextUtils.isEmpty(lic)) {
            ToastUtils2.showShort("资源包文件缺失");
            return;
        }

        // The package id read from the .videotransition path decides the status; only status 0 and
        // status 2 are handled, and any other status returns without reporting or dismissing.
        NvsAssetPackageManager manager = NvsStreamingContext.getInstance().getAssetPackageManager();
        String id = manager.getAssetPackageIdFromAssetPackageFilePath(vt);
        int int_status = manager.getAssetPackageStatus(id, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOTRANSITION);
        if (int_status == 0) { // not installed yet
            LogUtils.e("未安装");
            // Installs with the license file and the true flag; the StringBuilder argument is
            // discarded after the call, and only the no-error code reports the selection.
            int errorCode = manager.installAssetPackage(vt, lic, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOTRANSITION, true, new StringBuilder());
            LogUtils.e("安装结果：" + errorCode);
            if (errorCode == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR) {
                // The supported aspect ratio is only logged.
                int size = manager.getAssetPackageSupportedAspectRatio(id, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOTRANSITION);
                LogUtils.e("资源支持的纵横比：" + size);
                finishWithSelection(transition);
            } else {
                ToastUtils2.showShort("资源包安装失败");
            }
        } else if (int_status == 2) { // already installed, upgrade if the file is newer
            LogUtils.e("已安装");
            int size = manager.getAssetPackageSupportedAspectRatio(id, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOTRANSITION);
            LogUtils.e("资源支持的纵横比：" + size);
            int currentFilterVer = manager.getAssetPackageVersion(id, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOTRANSITION);
            int version = manager.getAssetPackageVersionFromAssetPackageFilePath(vt);
            // Upgrades only when the unpacked file has a higher version; the selection is reported
            // whether or not an upgrade ran.
            if (version > currentFilterVer) {
                manager.upgradeAssetPackage(vt, lic, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOTRANSITION,
                        true, new StringBuilder());
            }
            finishWithSelection(transition);
        }
    }

    /**
     * Walks tempDir recursively and keeps files whose name starts with the transition id and ends
     * in .videotransition or .lic.
     */
    private void collectPackageFiles(List<File> files, CoverTransitions transition, File tempDir) {
        File[] candidateFiles = tempDir.listFiles();
        for (File file : candidateFiles) {
            if (file.isDirectory()) {
                collectPackageFiles(files, transition, file);
                continue;
            }
            if (file.getName().startsWith(transition.getTransitionId()) &&
                    (file.getName().endsWith(".videotransition") || file.getName().endsWith(".lic"))) {
                files.add(file);
            }
        }
    }

    public void showForSelection(FragmentManager manager, String tag, String currentId, long durationMs, TransitionSelectListener listener) {
        // show only commits a fragment transaction, so the view is created later and reads the
        // values stored below.
        super.show(manager, tag);
        this.currentId = currentId;
        this.listener = listener;
        this.durationMs = durationMs;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_video_cover_cut;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested once the view exists.
        requestData();
    }

    /**
     * Shows the spinner and subscribes for the next page; onComplete hides the spinner again and
     * ends the load-more state.
     */
    private void requestData() {
        progressBar.setVisibility(View.VISIBLE);
        if (params == null)
            params = new CoverTransitionsParams();
        ApiClient.getCoverTransitions(params).subscribe(new ResultJavaObserver<ListResult1<com.syriRa.VCore.entity.CoverTransitions>>() {
            @Override
            public void onResult(ListResult1<com.syriRa.VCore.entity.CoverTransitions> mListResult) {
                if (mListResult != null && mListResult.data != null) {
                    // Page 1 rebuilds the list: it is cleared, then the no-transition entry (id
                    // -1) and the page-curl entry are added ahead of the server entries.
                    if (params != null && 1 == params.getPageNum()) {
                        transitions.clear();
                        transitions.add(new CoverTransitions(-1));
                        addDefaultTransition();
                    }
                    for (com.syriRa.VCore.entity.CoverTransitions transition : mListResult.data) {
                        // Every server entry gets type 1, which routes a tap on it through
                        // downloadPackage.
                        transition.setTransitionsType(1);
                        transitions.add(transition);
                    }
                    transitionAdapter.notifyDataSetChanged();
                    if (params != null)
                        params.setPageNum(params.getPageNum() + 1);

                    // More pages are expected while the server's total count exceeds the number of
                    // server entries held; the two local entries added on page 1 are not counted.
                    boolean hasMore = mListResult.getCount() > transitions.size() - 2;
                    // Example: a count of 25 with 2 + 20 entries held gives 25 > 20, so loading
                    // stays enabled; with 2 + 25 held it is turned off.
                    transitionAdapter.getLoadMoreModule().setEnableLoadMore(hasMore);
                }
            }

            @Override
            public void onComplete() {
                // The null check covers a response that arrives after unbind has cleared the view
                // fields.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                transitionAdapter.getLoadMoreModule().loadMoreComplete();
            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the listener means no choice is reported once the view is gone.
        if (listener != null) {
            listener = null;
        }
        unbinder.unbind();
    }

    @OnClick({R.id.iv_dlg_video_cover_cut_close, R.id.tv_dlg_transition_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_dlg_video_cover_cut_close:
                dismiss();
                break;
            case R.id.tv_dlg_transition_all:
                // Toggles the apply-to-all state, which finishWithSelection reads when a choice is
                // made.
                tvDlgTransitionAll.setSelected(!tvDlgTransitionAll.isSelected());
                break;
        }
    }
}
