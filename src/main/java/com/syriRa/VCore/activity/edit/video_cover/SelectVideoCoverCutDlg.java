/*
 * Shows a list of cover transitions for either the opening or the ending of a video and reports
 * the chosen one to a caller-supplied listener. The caller opens it with showDialog, which stores
 * the current selection, the position flag and the listener. The view code then builds a
 * horizontal, paged list whose first entry, with id -1, stands for no transition. Pages come from
 * ApiClient.listCoverTransitions, and each server item is marked as type 1. Tapping such an item
 * downloads its package to the cover-transitions directory if the file is absent, unzips it, finds
 * its .videotransition and .lic files, and installs or upgrades it in NvsAssetPackageManager
 * before notifying the listener and dismissing.
 */
package com.syriRa.VCore.activity.edit.video_cover;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.CoverTransitions;
import com.syriRa.VCore.entity.CoverTransitionsParams;
import com.syriRa.VCore.entity.ListResult1;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultJavaObserver;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频封面 - 转场选择
 */
public class SelectVideoCoverCutDlg extends BaseDialogFragment {
    /**
     * Set by the binding class from the dialog layout; shown while a page request is in flight and
     * hidden in that request's onComplete.
     */
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.rv_tv_dlg_video_cover_cut_list)
    RecyclerView recyclerView;
    @BindView(R.id.tv_dlg_video_cover_cut_title)
    TextView tvTitle;

    /**
     * Adapter over the shared transitions list; created in onCreateView and fed page by page by
     * requestData.
     */
    private CoverTransitionAdapter transitionAdapter;
    /**
     * Created on the first download that is needed and reused for later ones.
     */
    private MaterialDownloader downloader;

    @Override
    public int getLayoutId() {
        return R.layout.dlg_video_cover_cut;
    }

    @OnClick(R.id.iv_dlg_video_cover_cut_close)
    public void close(View v) {
        dismiss();
    }

    /**
     * Receives the chosen transition, or null for the no-transition entry, together with the
     * coverPosition value the dialog was opened with.
     */
    public interface SelectListener {
        void onSelect(CoverTransitions transition, int type);
    }

    private String selectedId;
    /**
     * 0 gives the opening-transition title and any other value the ending one; the value is handed
     * back unchanged through SelectListener.
     */
    private int coverPosition = 0;// 0前 1后
    private SelectListener selectListener;
    /**
     * Backing list of the adapter; after page 1 loads, index 0 holds the id -1 placeholder, so
     * server items start at index 1.
     */
    private final List<CoverTransitions> transitions = new ArrayList<>();

    public void showDialog(FragmentManager manager, String tag, String selectedId, int coverPosition, SelectListener l) {
        // show() commits a fragment transaction that runs later, so these fields are set before
        // onCreateView reads them.
        super.show(manager, tag);
        this.selectedId = selectedId;
        this.selectListener = l;
        this.coverPosition = coverPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tvTitle.setText(coverPosition == 0 ? "片头转场" : "片尾转场");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        transitionAdapter = new CoverTransitionAdapter(R.layout.item_select_video_transition, transitions);
        // Scrolling to the end asks requestData for the next page, using the page counter kept in
        // coverParams.
        transitionAdapter.getLoadMoreModule().setEnableLoadMore(true);
        transitionAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData();
            }
        });
        transitionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CoverTransitions transition = transitions.get(position);
                // The id -1 placeholder reports null. Type 1, which requestData gives every server
                // item, must be installed first. Any other entry is reported as it is.
                if (-1 == transition.getId()) {
                    notifyResult(null);
                } else if (1 == transition.getTransitionsType()) {
                    downloadAndInstall(transition);
                } else {
                    notifyResult(transition);
                }
                // Restores the highlight to selectedId, which the click itself does not change.
                transitionAdapter.setSelectedTransitionId(selectedId);
            }
        });
        recyclerView.setAdapter(transitionAdapter);
        transitionAdapter.setSelectedTransitionId(selectedId);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the listener gone, a download that finishes after the view is destroyed still
        // installs the package but reports nothing, because notifyResult checks for null.
        if (selectListener != null) {
            selectListener = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested once the views are bound; coverParams is still null here, so
        // requestData creates it.
        requestData();
    }

    /**
     * Every path that reports a result ends here: the listener gets the transition, or null for
     * the placeholder, and the dialog closes.
     */
    private void notifyResult(CoverTransitions transitions) {
        if (selectListener != null) {
            selectListener.onSelect(transitions, coverPosition);
        }
        dismiss();
    }

    private void downloadAndInstall(CoverTransitions transition) {
        String url = transition.getPackageUrl();
        String ext = FileUtils2.getFileExtension(url);
        String dir = DirectoryManager.getInstance().getCoverTransitionsDir();
        // For a transition id abc and a URL ending in .zip, the package is stored as <covers
        // dir>/abc.zip.
        String zipName = transition.getTransitionId() + "." + ext;
        String localPath = dir + "/" + zipName;
        // Only the network step is skipped; the zip is still unzipped and installed again on every
        // tap.
        if (FileUtils2.isFileExists(localPath)) {
            // 已下载过，直接安装
            installPackage(localPath, transition);
        } else {// 重新下载
            if (downloader == null) {
                downloader = new MaterialDownloader(getActivity());
            }
            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(url);
            task.setFilePath(localPath);
            // Installation starts only from onComplete, so it runs after the file has been written
            // to localPath.
            downloader.download(task, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    installPackage(localPath, transition);
                }
            });
        }
    }

    /**
     * 收集安装所需资源包的资源文件
     *
     * @param list       文件列表
     * @param transition 封面转场
     * @param source     解压目录的文件夹
     */
    private void collectPackageFiles(List<File> list, CoverTransitions transition, File source) {
        // Walks every subfolder. A file is kept only if its name starts with the transition id and
        // ends in .videotransition or .lic, so abc.videotransition and abc.lic match, while
        // readme.txt or xyz.lic do not.
        for (File file : source.listFiles()) {
            if (file.isDirectory()) {
                collectPackageFiles(list, transition, file);
            } else if (file.getName().startsWith(transition.getTransitionId())) {
                if (file.getName().endsWith(".videotransition")
                        || file.getName().endsWith(".lic")) {
                    list.add(file);
                }
            }
        }
    }

    /**
     * 安装资源包
     *
     * @param filePath 资源包的zip文件路径
     */
    private void installPackage(String filePath, CoverTransitions transition) {
        File file = new File(filePath);
        String parent = file.getParent();
        // Unzips into a folder named after the transition id beside the zip, for example <covers
        // dir>/abc/ for <covers dir>/abc.zip.
        File target = new File(parent, transition.getTransitionId());
        if (!target.exists()) {
            target.mkdirs();
        }
        String dir = target.getAbsolutePath();
        boolean isUnzip = ZipUtils.unzipFile(filePath, dir);
        if (isUnzip) {
            List<File> files = new ArrayList<>();
            collectPackageFiles(files, transition, new File(dir));
            if (files.size() < 2) {// 安装资源包至少需要videotransition和.lic文件
                ToastUtils2.showShort("资源包文件缺失");
                return;
            }
            String videoTransition = "";
            String license = "";
            // When several files share an extension, the last one listed wins.
            for (File f : files) {
                if (f.getName().endsWith(".videotransition")) {
                    videoTransition = f.getAbsolutePath();
                }
                if (f.getName().endsWith(".lic")) {
                    license = f.getAbsolutePath();
                }
            }
            // The size check alone passes two .lic files with no .videotransition, so each path is
            // checked again here.
            if (TextUtils.isEmpty(videoTransition) || TextUtils.isEmpty(license)) {
                ToastUtils2.showShort("资源包文件缺失");
                return;
            }
            NvsAssetPackageManager manager = NvsStreamingContext.getInstance().getAssetPackageManager();
            // The package id read from the .videotransition file keys every later status, version
            // and install call.
            String packageId = manager.getAssetPackageIdFromAssetPackageFilePath(videoTransition);
            // Status 0 is the case logged as not installed and 2 the case logged as installed. Any
            // other status matches neither branch, so the dialog stays open with no message.
            int assetStatus = manager.getAssetPackageStatus(packageId, 1);
            if (assetStatus == 0) {
                LogUtils.e("未安装");
                int installResult = manager.installAssetPackage(videoTransition, license, 1, true, new StringBuilder());//安装资源包
                LogUtils.e("安装结果：" + installResult);
                // An install result of 0 is the only outcome of a fresh install that notifies the
                // listener and closes the dialog.
                if (installResult == 0) {
                    LogUtils.e("资源支持的纵横比：" + manager.getAssetPackageSupportedAspectRatio(packageId, 1));
                    notifyResult(transition);
                } else {
                    ToastUtils2.showShort("资源包安装失败");
                }
            } else if (assetStatus == 2) {//已安装
                LogUtils.e("已安装");
                LogUtils.e("资源支持的纵横比：" + manager.getAssetPackageSupportedAspectRatio(packageId, 1));
                int oldVersion = manager.getAssetPackageVersion(packageId, 1);
                int newVersion = manager.getAssetPackageVersionFromAssetPackageFilePath(videoTransition);
                // The package is upgraded only when the file's version is higher. The listener is
                // notified whether or not an upgrade runs, and the upgrade result is not read.
                if (newVersion > oldVersion) {
                    manager.upgradeAssetPackage(videoTransition, license, 1, true, new StringBuilder());
                }
                notifyResult(transition);
            }
        } else {
            ToastUtils2.showShort("资源包解压失败");
        }
    }

    private void onListReset() {
    }

    /**
     * Carries the page number between requests; created on the first request and advanced after
     * each result.
     */
    private CoverTransitionsParams coverParams;

    private void requestData() {
        progressBar.setVisibility(View.VISIBLE);
        if (null == coverParams) {
            coverParams = new CoverTransitionsParams();
        }
        ApiClient.listCoverTransitions(coverParams).subscribe(new ResultJavaObserver<ListResult1<CoverTransitions>>() {
            @Override
            public void onResult(ListResult1<CoverTransitions> data) {
                if (data != null && data.data != null) {
                    // Page 1 replaces the whole list and re-inserts the id -1 placeholder at index
                    // 0.
                    if (null != coverParams && 1 == coverParams.getPageNum()) {
                        transitions.clear();
                        transitions.add(new CoverTransitions(-1));
                        onListReset();
                    }
                    for (CoverTransitions item : data.data) {
                        // Marking every server item as type 1 routes its click to
                        // downloadAndInstall.
                        item.setTransitionsType(1);
                        transitions.add(item);
                    }
                    transitionAdapter.notifyDataSetChanged();
                    if (null != coverParams) {
                        coverParams.setPageNum(coverParams.getPageNum() + 1);
                    }
                    transitionAdapter.getLoadMoreModule().loadMoreComplete();
                    // The count is compared against the list minus the placeholder. With a count
                    // of 25 and two pages of 10 loaded, 21 entries give 25 > 20 and paging stays
                    // on. After a third page of 5, 26 entries give 25 > 25, which is false, and
                    // paging stops.
                    transitionAdapter.getLoadMoreModule().setEnableLoadMore(data.getCount() > transitions.size() - 1);
                }
            }

            @Override
            public void onComplete() {
                // The binding's unbind sets progressBar to null, so a reply that arrives after the
                // view is destroyed must not touch it.
                if (null != progressBar) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
