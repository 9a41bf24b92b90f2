/*
 * Shows a dialog listing image-matting themes. Category tabs come from a tag request. Selecting a
 * tab clears the list and loads that category's themes page by page into a horizontal list, and
 * the next page is requested whenever the last item comes fully into view. Tapping a theme makes
 * the adapter download its files into the getTransVideoDir directory, or reuse them if already
 * there, and then post a NotifyEvent with code 358 carrying a copy whose paths are local. The
 * dialog subscribes to that same event and dismisses itself on it. pageIndex, categoryId,
 * themeGeneration and lastItemCount are shared by the tab listener, the scroll listener and the
 * response handler.
 */
package com.syriRa.VCore.activity.edit.image_matting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ImageMattingTheme;
import com.syriRa.VCore.entity.MusicTag;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageMattingThemeDlg extends BaseDialogFragment {

    @BindView(R.id.themeRecyclerView)
    RecyclerView themeRecyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    /**
     * Set in onCreateView and used in onDestroyView to clear the bound view fields.
     */
    Unbinder unbinder;
    private ImageMattingThemeAdapter adapter;
    /**
     * 1-based page of the current category; the scroll listener advances it before each request
     * and a tab switch sets it back to 1.
     */
    private int pageIndex = 1;
    /**
     * Category sent with every theme request; it stays "1" until a tab is selected, then holds
     * that tab's tag id.
     */
    private String categoryId = "1";
    // Raised on every category switch so responses for an earlier category are ignored.
    private int themeGeneration;
    /**
     * Set back to 0 on a tab switch so the end-of-list check can fire again for the new category's
     * list.
     */
    private int lastItemCount;
    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;
    /**
     * Null until the tag request returns. Tab positions follow this list's order, which
     * onTabSelected relies on to map a tab to its id. The field outlives the view, so a recreated
     * view rebuilds its tabs from it.
     */
    private List<MusicTag> musicTags;

    private String selectedThemeId;
    /**
     * DialogFragment.show only commits a transaction, so the id assigned after it is already set
     * when onViewCreated later passes it to the adapter.
     */
    public void showTheme(FragmentManager fragmentManager, String tag, String selectedId) {
        super.show(fragmentManager,tag);
        selectedThemeId = selectedId;
    }
    private void loadThemes() {
        // Captured now and compared when the response arrives: a request sent under generation 2
        // that returns after a tab switch has raised the field to 3 is dropped.
        final int generation = themeGeneration;
        ApiClient.listKtImageMatting(pageIndex, categoryId).subscribe(new ResultObserver<ImageMattingTheme>() {
            @Override
            public void onResult(ImageMattingTheme imageMattingTheme) {
                if (generation != themeGeneration) {
                    return;
                }
                // A missing list becomes an empty one so addData always receives a list.
                if (imageMattingTheme.getList() == null) {
                    imageMattingTheme.setList(new ArrayList<>());
                }
                // Pages are appended to what is already shown; only a tab switch clears the data.
                adapter.addData(imageMattingTheme.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                // The base onError shows the network toast and calls this too, so an error also
                // hides the bar. The binder nulls progressBar in onDestroyView, so a request
                // finishing after the view is gone must not touch it.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadMusicTags() {
        ApiClient.listKtTags(1).subscribe(new ResultObserver<ResultList<MusicTag>>() {
            @Override
            public void onResult(ResultList<MusicTag> result) {
                super.onResult(result);
                // Kept so later tab selections can map positions to tag ids; with a null list no
                // tabs are added.
                musicTags = result.getList();
                if (musicTags == null) {
                    return;
                }
                for (int i = 0; i < musicTags.size(); i++) {
                    MusicTag musicTag = musicTags.get(i);
                    // Tabs are added in list order, so tab position i corresponds to
                    // musicTags.get(i).
                    xTabLayout.addTab(xTabLayout.newTab().setText(musicTag.getName()));
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run again for the same fragment instance while registration lasts
        // until onDestroy, and EventBus rejects a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData();
    }

    private void initData() {
        // selectedThemeId is handed over once here; later selections update only the adapter's own
        // copy.
        adapter = new ImageMattingThemeAdapter(getContext(), 0,selectedThemeId);
        themeRecyclerView.setAdapter(adapter);
        themeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // load the next page once the last item becomes fully visible
        themeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // These fields persist across scroll callbacks; lastItemCount, a fragment field, starts
            // at 0 and holds the item count that last triggered a page load.
            private LinearLayoutManager layoutManager;
            private int lastVisiblePosition;
            private int itemCount;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                itemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Example: with 10 items and lastItemCount 0, scrolling until position 9 is fully
                // visible raises pageIndex to 2, records 10 and requests page 2. Further scrolls
                // while the count is still 10 do nothing until the new items raise it to 20. A
                // page that adds no items leaves the count at its recorded value, so no later page
                // is requested for that category.
                if (lastItemCount != itemCount) {
                    if (lastVisiblePosition == itemCount - 1) {
                        pageIndex++;
                        lastItemCount = itemCount;
                        loadThemes();
                    }
                }
            }
        });
        xTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Switching category restarts at page 1 with the list emptied and redrawn at once;
                // the adapter is redrawn again when the new page arrives.
                categoryId = musicTags.get(tab.getPosition()).getId();
                pageIndex = 1;
                // Invalidates any request still in flight for the previous category.
                themeGeneration++;
                lastItemCount = 0;
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                loadThemes();
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
        // On a recreated view the tags are already known, so tabs are rebuilt from them without
        // another request; otherwise they are added when the request returns.
        if (musicTags == null) {
            loadMusicTags();
        } else {
            for (int i = 0; i < musicTags.size(); i++) {
                MusicTag musicTag = musicTags.get(i);
                xTabLayout.addTab(xTabLayout.newTab().setText(musicTag.getName()));
            }
        }

    }

    @OnClick(R.id.close)
    public void close() {
        // Allows dismissal even after the host has saved its state, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding the view returned by the base class fills the @BindView fields and wires the
        // close click; the binder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistering here rather than in onDestroyView keeps the dialog subscribed across view
        // recreation, which matches the guarded register in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, so callbacks that arrive later must check them before use.
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // 358: a local matting theme was selected
        if (event.getCode() == 358) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_image_matting_theme;
    }

    /**
     * Static, so it holds no reference to the dialog and reports back only through the EventBus
     * post. selectedId marks the highlighted row, and the downloader is created on the first
     * download and reused after that.
     */
    private static class ImageMattingThemeAdapter extends BaseQuickAdapter<ImageMattingTheme.ListBean, BaseViewHolder> {
        private final Context context;
        private MaterialDownloader downloader;
        private String selectedId ;
        public ImageMattingThemeAdapter(Context context, int flags,String selectId) {
            // Starts with no data; pages arrive through addData.
            super(R.layout.item_image_matting_theme, null);
            this.context = context;
            this.selectedId = selectId;
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Records an analytics event for each tap before the download starts.
                    MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_MaterialUseNb", "抠图主题");
                    notifyDataSetChanged();
                    ImageMattingTheme.ListBean listBean = getItem(position);
                    // Every tap goes through downloadTheme, which posts either at once from
                    // existing files or after the download finishes.
                    downloadTheme(listBean);
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, ImageMattingTheme.ListBean item) {
            ImageView ivItemImgMatting = helper.getView(R.id.iv_item_img_matting);
            TextView tvItemImgMatting = helper.getView(R.id.tv_item_img_matting);
            View viewItemImgMattingBack = helper.getView(R.id.view_item_img_matting_back);

            ImageLoader.loadImageWithBlackPlaceholder(getContext(), ImageLoader.getJpgThumbnailUrl(item.getPre_img(),180),ivItemImgMatting);
            tvItemImgMatting.setText(item.getTitle());
            // selectedId may be null before any selection; equals then returns false and every row
            // hides the marker. INVISIBLE keeps the marker's space, so rows keep the same size.
            if(item.getId().equals(selectedId)){
                viewItemImgMattingBack.setVisibility(View.VISIBLE);
            }else{
                viewItemImgMattingBack.setVisibility(View.INVISIBLE);
            }
        }

        public void downloadTheme(ImageMattingTheme.ListBean theme) {
            if (theme == null) {
                Log.e("ImageMattingTheme", "download failed: null == theme");
                return;
            }
            // listBean receives the local paths set below, while theme keeps supplying the remote
            // URLs for the tasks.
            ImageMattingTheme.ListBean listBean = theme.clone(theme);
            // 转换路径
            String videoColor = DirectoryManager.getInstance().getTransVideoDir() + "/mattingTheme_color_" + theme.getId() + "." + FileUtils2.getFileExtension(theme.getVideo_color());
            String videoGray = DirectoryManager.getInstance().getTransVideoDir() + "/mattingTheme_gray_" + theme.getId() + "." + FileUtils2.getFileExtension(theme.getVideo_gray());
            String maskShape = DirectoryManager.getInstance().getTransVideoDir() + "/mattingTheme_Mask_" + theme.getId() + "." + FileUtils2.getFileExtension(theme.getMask_shape());
            String firstFrame = DirectoryManager.getInstance().getTransVideoDir() + "/mattingTheme_First_" + theme.getId() + "." + FileUtils2.getFileExtension(theme.getFirst_frame());
            // The background video is optional: an empty URL gives an empty path here and no
            // download task below.
            String videoUrl = theme.getVideo_url().isEmpty()?"":(DirectoryManager.getInstance().getTransVideoDir() + "/mattingTheme_bg_" + theme.getId() + "." + FileUtils2.getFileExtension(theme.getVideo_url()));

            List<MaterialDownloader.DownloadTask> downloadTasks = new ArrayList<>();
            MaterialDownloader.DownloadTask videoColorTask = new MaterialDownloader.DownloadTask();
            videoColorTask.setUrl(theme.getVideo_color());
            videoColorTask.setFilePath(videoColor);
            downloadTasks.add(videoColorTask);

            MaterialDownloader.DownloadTask videoGrayTask = new MaterialDownloader.DownloadTask();
            videoGrayTask.setUrl(theme.getVideo_gray());
            videoGrayTask.setFilePath(videoGray);
            downloadTasks.add(videoGrayTask);

            MaterialDownloader.DownloadTask maskShapeTask = new MaterialDownloader.DownloadTask();
            maskShapeTask.setUrl(theme.getMask_shape());
            maskShapeTask.setFilePath(maskShape);
            downloadTasks.add(maskShapeTask);

            MaterialDownloader.DownloadTask firstFrameTask = new MaterialDownloader.DownloadTask();
            firstFrameTask.setUrl(theme.getFirst_frame());
            firstFrameTask.setFilePath(firstFrame);
            downloadTasks.add(firstFrameTask);

            if(!theme.getVideo_url().isEmpty()){
                MaterialDownloader.DownloadTask videoUrlTask = new MaterialDownloader.DownloadTask();
                videoUrlTask.setUrl(theme.getVideo_url());
                videoUrlTask.setFilePath(videoUrl);
                downloadTasks.add(videoUrlTask);
            }

            // These setters run only after each task has read its URL from theme; the event then
            // carries these local paths.
            listBean.setVideo_color(videoColor);
            listBean.setVideo_gray(videoGray);
            listBean.setMask_shape(maskShape);
            listBean.setFirst_frame(firstFrame);
            listBean.setVideo_url(videoUrl);

            // When every target file exists, the download is skipped and the event is posted at
            // once, with the same payload as the download path below.
            if (FileUtils2.isFileExists(videoColor)
                    && FileUtils2.isFileExists(maskShape)
                    && FileUtils2.isFileExists(firstFrame)
                    && FileUtils2.isFileExists(videoGray)
                    && FileUtils2.isFileExists(videoUrl)) {
                EventBus.getDefault().post(new NotifyEvent(358).put("localImageMattingTheme",listBean));
                // Recorded so convert highlights this theme the next time rows are bound.
                selectedId = listBean.getId();
                return;
            }

            if(downloader == null){
                // The cast requires the adapter's context to be an Activity; any other context
                // throws ClassCastException here.
                downloader = new MaterialDownloader((Activity) context);
            }
            // The event is posted and the selection recorded only when the callback reports
            // completion.
            downloader.downloadAllWithProgress(downloadTasks,new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    EventBus.getDefault().post(new NotifyEvent(358).put("localImageMattingTheme",listBean));
                    // 通知关闭dlg
                    selectedId = listBean.getId();
                }
            });

        }
    }
}
