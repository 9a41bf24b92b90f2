/*
 * Shows a horizontal strip of scribe guide animations fetched from ApiClient.listScribeGuiders and
 * lets the user pick one. Each guide's content image is a GIF cached under the crop sticker
 * directory. A bean's status is 1 while downloading, 2 once on disk (content_img then holds the
 * local path), and any other value means it must be fetched. A tap on a status-2 item posts
 * NotifyEvent 546 with the local GIF path and highlights the item; any other tap downloads through
 * MaterialDownloader first and does the same on completion. guiderList is the one list shared by
 * the click handler, selectItem and the adapter.
 */
package com.syriRa.VCore.activity.edit.video_scribe.scribe_guider;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.ScribeGuiderBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.tools.ClickAndTimeUtils;
import com.syrira.common.tools.LogUtils;
import com.syrira.common.utils.util.FileUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 涂鸦引导栏
 */
public class SelectScribeGuiderDialog extends BaseDialogFragment {

    @BindView(R.id.rv_guider)
    RecyclerView rvGuider;
    private ScribeGuiderAdapter adapter;
    private final List<ScribeGuiderBean> guiderList = new ArrayList<>();
    /**
     * Index of the highlighted item. It starts at 0, so the first selection clears the flag on
     * item 0 whatever that item was.
     */
    private int selectedPos;
    private MaterialDownloader downloader;


    /**
     * 选中其中一个item
     */
    private void selectItem(int position, ScribeGuiderBean guiderBean) {
        // The old flag is cleared before the new one is set, so tapping the already-selected item
        // leaves it selected; both rows are refreshed so the old stroke disappears.
        guiderList.get(selectedPos).setSelect(false);
        guiderBean.setSelect(true);
        adapter.notifyItemChanged(selectedPos);
        adapter.notifyItemChanged(position);
        selectedPos = position;
    }


    private void initData() {
        downloader = new MaterialDownloader(getActivity());
        //获取数据
        ApiClient.listScribeGuiders().subscribe(new ResultObserver<ListResult<ScribeGuiderBean>>() {
            @Override
            public void onResult(ListResult<ScribeGuiderBean> result) {
                // An empty or missing result leaves the current items unchanged.
                if (result != null && result.list != null && result.list.size() > 0) {
                    for (ScribeGuiderBean temp : result.list) {
                        String imgUrl = temp.getContent_img();
                        // For ".../flower.gif" the name is "flower" and the path is
                        // getCropStickerDir() + "flower.gif", appended with no separator. The URL
                        // needs a '.' after its last '/'. A file already on disk switches the bean
                        // to the local path with status 2, so a tap skips the download.
                        String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.lastIndexOf("."));
                        String downloadPath = DirectoryManager.getInstance().getCropStickerDir() + fileName + ".gif";
                        if (FileUtils2.isFileExists(downloadPath)) {
                            temp.setContent_img(downloadPath);
                            temp.setStatue(2);
                        }
                    }
                    guiderList.clear();
                    guiderList.addAll(result.list);
                    adapter.replaceData(guiderList);
                }

            }
        });

    }

    private void initView() {
        adapter = new ScribeGuiderAdapter(guiderList);
        rvGuider.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvGuider.setHasFixedSize(true);
        rvGuider.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A repeat tap on the selected item is ignored when isQuickClick reports true.
                if(selectedPos == position && ClickAndTimeUtils.isQuickClick()){
                    return;
                }
                ScribeGuiderBean scribeGuiderBean = guiderList.get(position);
                // Status 1 means a download for this bean is still running, so the tap is dropped
                // rather than starting a second one.
                if (scribeGuiderBean == null || scribeGuiderBean.getStatue() == 1) {
                    LogUtils.d("SelectScribeGuiderDialog","正在下载，请稍后点击!");
                    return;
                }

                //判断是否有下载过
                int status = scribeGuiderBean.getStatue();
                if (status == 2) {
                    //已经下载过了
                    EventBus.getDefault().post(new NotifyEvent(546).put("scribeGuiderGif", guiderList.get(position).getContent_img()));
                    selectItem(position, scribeGuiderBean);
                } else {
                    //需要下载
                    MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                    task.setUrl(scribeGuiderBean.getContent_img());
                    String imgUrl = scribeGuiderBean.getContent_img();
                    String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.lastIndexOf("."));
                    final String gifPath = DirectoryManager.getInstance().getCropStickerDir() + fileName + ".gif";
                    task.setFilePath(gifPath);
                    // The status is set before the download starts, so further taps are refused
                    // until a callback runs. Failure and cancel reset it to 0, so a later tap
                    // retries.
                    scribeGuiderBean.setStatue(1);

                    downloader.download(task, new MaterialDownloader.DownloadCallback() {
                        @Override
                        public void onComplete() {
                            // The bean switches to the local GIF, so the next tap takes the
                            // status-2 branch without downloading.
                            scribeGuiderBean.setContent_img(gifPath);
                            scribeGuiderBean.setStatue(2);
                            EventBus.getDefault().post(new NotifyEvent(546).put("scribeGuiderGif", gifPath));
                            selectItem(position, scribeGuiderBean);
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            scribeGuiderBean.setStatue(0);
                        }

                        @Override
                        public void onCancel() {
                            scribeGuiderBean.setStatue(0);
                        }
                    });

                }
            }
        });


    }


    @OnClick(R.id.iv_close)
    public void onViewClicked(View view) {
        // Only the close view is wired to this handler. dismissAllowingStateLoss avoids an
        // exception when the click comes after the host has saved its state.
        if (view.getId() == R.id.iv_close) {
            dismissAllowingStateLoss();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // initView must run first because it creates the adapter that the data callback fills.
        initView();

        initData();

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_scribe_guider;
    }
}
