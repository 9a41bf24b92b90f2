/*
 * Lists the saved drafts, with an empty state that starts a new story and an entry for importing
 * drafts from a URL. Import downloads a zip into the draft zip directory, or reuses one already
 * there, unpacks it through DraftImporter, rejects a draft whose spName is already listed, and
 * refreshes the list. The host drives edit mode through enterEdit, selectAll, deleteSelected and
 * cancelEdit, which forward to DraftListAdapter. onViewCreated registers for events, builds the
 * views and loads drafts in that order, and onDestroyView drops the registration and releases the
 * downloader.
 */
package com.syriRa.VCore.fragment.draft;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.tools.DraftImporter;
import com.syriRa.VCore.view.InputDraftDialog;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.event.MessageEvent;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShortVideoDraftFragment extends BaseCompatFragment {

    /**
     * Bound to the looper of the thread that creates the fragment; passed to the import dialog.
     */
    private final Handler handler = new Handler();

    private InputDraftDialog inputDraftDialog;
    /**
     * Created on the first download and reused; released in onDestroyView.
     */
    private MaterialDownloader aeDownloader;

    @BindView(R.id.rvShortVideoDraft)
    RecyclerView rvShortVideoDraft;

    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;

    @BindView(R.id.tv_make)
    TextView tvMake;

    @BindView(R.id.tv_input_draft)
    TextView tvInputDraft;
    private DraftListAdapter draftAdapter;
    /**
     * Static: newInstance sets it and initView reads it to build the adapter, so every instance
     * uses the most recently passed listener.
     */
    private static DraftSelectionListener selectionListener;


    /**
     * Any exception from showing the dialog is printed and swallowed.
     */
    private void showInputDialog() {
        try {
            if (inputDraftDialog != null) {
                inputDraftDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The target file is the URL's file name plus .zip in the draft zip directory; if getFileName
     * returns abc the file is abc.zip there. An existing file of that name is imported without
     * downloading.
     */
    private void downloadAndImport(String url) {
        String filePath = DirectoryManager.getInstance().getDraftZipDir() + "/"
                + FileUtils2.getFileName(url) + ".zip";
        MaterialDownloader.DownloadTask downloadTask = new MaterialDownloader.DownloadTask();
        downloadTask.setUrl(url);
        downloadTask.setFilePath(filePath);

        if (FileUtils2.isFileExists(filePath)) {
            if (inputDraftDialog != null)
                inputDraftDialog.dismiss();

            importDraft(filePath);
            return;
        }
        if (aeDownloader == null)
            aeDownloader = new MaterialDownloader(getActivity());

        // On failure the dialog stays open with its tips shown; on completion it closes and the
        // zip is imported.
        aeDownloader.download(downloadTask, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onFailure() {
                if (inputDraftDialog != null)
                    inputDraftDialog.setTipsVisible(true);
            }

            @Override
            public void onComplete() {
                if (inputDraftDialog != null)
                    inputDraftDialog.dismiss();
                importDraft(filePath);
            }
        });
    }

    private void importDraft(String filePath) {
        // Drafts listed before the import, used for the duplicate check; a null list skips the
        // check.
        List<VideoDraft> draftList = DraftUtils.INSTANCE.getDraftList();
        DraftImporter.importFromZip(activity, filePath,
                new DraftImporter.DraftCallback() {
                    @Override
                    public void onSuccess(VideoDraft draft, String newPath) {
                        if (draftList != null) {
                            for (VideoDraft videoDraft1 : draftList) {
                                // Duplicates are matched by spName only; a match shows a toast and
                                // the imported draft is not added.
                                if (videoDraft1.getSpName()
                                        .equals(draft.getSpName())) {
                                    ToastUtils2.showShort("该草稿已存在");
                                    return;
                                }
                            }
                        }
                        // Adds the draft to DraftUtils, then refreshDrafts reloads the list into
                        // the adapter.
                        DraftUtils.INSTANCE.addDraft(draft);
                        refreshDrafts();
                        ToastUtils2.showShort("草稿箱导入成功\n点击草稿箱即可创作作品");
                    }

                    @Override
                    public void onFailed(String msg) {
                        ToastUtils2.showShort(msg);
                    }
                });
    }

    public static ShortVideoDraftFragment newInstance(DraftSelectionListener selectionListener) {
        ShortVideoDraftFragment.selectionListener = selectionListener;
        return new ShortVideoDraftFragment();
    }

    private void initView() {
        tvMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for storage permissions; only when all are granted does it start a new
                // story and finish the host activity.
                RxPermissions rxPermissions = new RxPermissions(((FragmentActivity) getContext()));
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    MakeStoryActivity.startNewTask(getContext());
                                    ((BaseActivity) getContext()).finish();
                                }
                            }
                        });
            }
        });

        // The import dialog is created once per view; its import callback runs downloadAndImport
        // with the entered URL.
        inputDraftDialog = new InputDraftDialog(getContext(), handler);
        inputDraftDialog.setTitle("导入草稿箱", "");
        inputDraftDialog.setCanceledOnTouchOutside(false);
        inputDraftDialog.setBindAccountClickListener(new InputDraftDialog.InputDraftClickListener() {
            @Override
            public void onImport(String url) {
                downloadAndImport(url);
            }

            @Override
            public void onTips() {

            }
        });

        tvInputDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event and hides tips left from an earlier failed download
                // before showing the dialog.
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_Draft_Import_Draft_Box");
                inputDraftDialog.setTipsVisible(false);
                showInputDialog();
            }
        });

        // Vertical list laid out in reverse, so adapter position 0 is drawn at the bottom end.
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        llm.setStackFromEnd(true);
        rvShortVideoDraft.setLayoutManager(llm);
        draftAdapter = new DraftListAdapter(selectionListener);
        rvShortVideoDraft.setAdapter(draftAdapter);
    }

    /**
     * Leaves edit mode and clears every selection without a redraw of its own, since setMode(0)
     * redraws all rows.
     */
    public void cancelEdit() {
        tvInputDraft.setVisibility(View.VISIBLE);
        draftAdapter.setAllSelected(false, false);
        draftAdapter.setMode(0);
    }

    /**
     * Reloads drafts from DraftUtils. The first fill adds the data and an 80 dp spacer header;
     * later fills replace the data so the header isn't added twice. With the header at position 0,
     * drafts.size() is the last draft's position: three drafts sit at 1 to 3. A null or empty list
     * only shows the empty view and leaves the rows as they were.
     */
    public void refreshDrafts() {
        List<VideoDraft> drafts = DraftUtils.INSTANCE.getDraftList();
        if (drafts != null && drafts.size() > 0) {
            llEmpty.setVisibility(View.GONE);
            if (draftAdapter.getData().size() == 0) {
                draftAdapter.addData(drafts);
                View emptyView = new View(getContext());
                emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(80)));
                draftAdapter.setHeaderView(emptyView);
            } else {
                draftAdapter.replaceData(drafts);
            }
            rvShortVideoDraft.scrollToPosition(drafts.size());
        } else {
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void deleteSelected() {
        draftAdapter.deleteSelected();
    }


    public void selectAll(boolean selectAll) {
        draftAdapter.setAllSelected(selectAll, true);
    }

    /**
     * Enters edit mode and hides the import entry while rows show checkboxes.
     */
    public void enterEdit() {
        tvInputDraft.setVisibility(View.GONE);
        draftAdapter.setMode(1);
    }

    @Override
    public void onDestroyView() {
        // Drops the subscriber registered in onViewCreated and releases any downloader before the
        // view goes.
        EventBus.getDefault().unregister(this);
        if (aeDownloader != null) {
            aeDownloader.release();
        }
        super.onDestroyView();
    }

    /**
     * Code 532 only switches between the list and the empty view based on DraftUtils' current
     * list; the adapter's rows are not reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(MessageEvent messageEvent) {
        if (messageEvent.getCode() == 532) {
            List<VideoDraft> draftList = DraftUtils.INSTANCE.getDraftList();
            if (draftList != null && draftList.size() > 0) {
                llEmpty.setVisibility(View.GONE);
                rvShortVideoDraft.setVisibility(View.VISIBLE);
            } else {
                llEmpty.setVisibility(View.VISIBLE);
                rvShortVideoDraft.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_short_video_draft;
    }

    /**
     * Registers for events, then calls initView, then refreshDrafts; refreshDrafts needs
     * draftAdapter, which initView creates.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
        refreshDrafts();
    }
}
