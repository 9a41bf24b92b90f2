/*
 * Lists the current account's saved book drafts in a horizontal list. On view creation it restores
 * the theme name, registers for events and loads drafts from two per-account folders, a cache
 * folder and a draft folder. Each subfolder that holds a book_draft_json.json file becomes one
 * parsed draft, and an empty-state view shows when there are none. The dialog closes on the close
 * button or on either of two event codes. The view binding and the event registration are each
 * undone in a later lifecycle callback.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.JsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择图文草稿dlg
 */

public class SelectThemeDraftDlg extends BaseDialogFragment  {


    @BindView(R.id.themeRecyclerView)
    RecyclerView themeRecyclerView;
    @BindView(R.id.ll_no_book_draft)
    LinearLayout llNoBookDraft;

    BookDraftAdapter draftAdapter;
    /**
     * Handed to the adapter when it is created, and kept across recreation through
     * onSaveInstanceState.
     */
    private String themeName = "";
    Unbinder unbinder;


    /**
     * themeName must already be set, since it reaches the adapter only here.
     */
    private void initData() {
        draftAdapter = new BookDraftAdapter(themeName);
        themeRecyclerView.setAdapter(draftAdapter);
        themeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));

        loadDrafts();
    }

    private void loadDrafts() {

        // Paths are built as base dir / account id / entry. Cache entries come first, then
        // draft-folder entries, and the drafts reach the adapter in that order.
        String cachePath = DirectoryManager.getInstance().getBookDraftCacheDir() + "/" + UserSession.getAccountId();
        File file = new File(cachePath);
        List<String> dirs = new ArrayList<>();
        if (file.exists()) {
            String[] tempStrs = file.list();
            // file.list() returns bare names, so each one is turned into a full path in place.
            for (int i = 0; i < tempStrs.length; i++) {
                tempStrs[i] = cachePath + "/" + tempStrs[i];
            }
            dirs.addAll(Arrays.asList(tempStrs));
        }

        String bookDraftPath = DirectoryManager.getInstance().getBookDraftDir() + "/" + UserSession.getAccountId();
        file = new File(bookDraftPath);
        if (file.exists()) {
            String[] tempstr = file.list();
            for (int i = 0; i < tempstr.length; i++) {
                tempstr[i] = bookDraftPath + "/" + tempstr[i];
            }
            dirs.addAll(Arrays.asList(tempstr));
        }

        List<BookThemeDraftBean> drafts = new ArrayList<>();
        for (int i = 0; i < dirs.size(); i++) {
            // Folders without the JSON file, and plain files, are skipped. An entry name found in
            // both folders yields two drafts.
            if (new File(dirs.get(i) + "/book_draft_json.json").exists()) {
                String jsonStr = readFileText(dirs.get(i) + "/book_draft_json.json");
                BookThemeDraftBean draftBean = JsonUtils.fromJson(jsonStr, BookThemeDraftBean.class);
                drafts.add(draftBean);
            }
        }
        if (drafts.size() == 0) {
            llNoBookDraft.setVisibility(View.VISIBLE);
        } else {
            llNoBookDraft.setVisibility(View.GONE);
        }
        draftAdapter.addData(drafts);
    }

    /**
     * Reads the whole file and adds a newline after every line, so lines a and b give "a\nb\n". An
     * IOException is printed, and whatever was read before it is returned, which may be nothing.
     */
    public static String readFileText(String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(fileName))))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @OnClick(R.id.close)
    public void close() {
        // Allowing state loss lets the close go through even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds this dialog's fields and its close click; the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_sel_draft;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated dialog takes its theme name from the saved bundle; if the key is absent, the
        // current value is kept.
        if (savedInstanceState != null) {
            themeName = savedInstanceState.getString("themeName", themeName);
        }
        // Registration happens before loading so the close events can arrive. EventBus requires a
        // subscriber method, and onNotifyEvent below is one.
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("themeName", themeName);
    }

    public void showDialog(FragmentManager fm, String tag, String themeName) {
        // Set before show so the adapter, which is created later, receives it.
        this.themeName = themeName;
        super.show(fm, tag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Either code closes the dialog; any other code is ignored.
        switch (event.getCode()) {
            case 375:
            case 376:
                dismissAllowingStateLoss();
                break;
        }
    }
}
