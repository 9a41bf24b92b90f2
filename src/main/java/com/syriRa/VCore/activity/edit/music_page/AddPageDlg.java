/*
 * Shows a horizontal list of page themes in a dialog and reports the user's choice through
 * ThemeSelectListener. onCreateView binds the views, registers with EventBus, and fills the
 * adapter with recently used themes read from SpUtils. It then appends up to ten themes from
 * ApiClient.listTfSongs. A choice arrives either as a NotifyEvent with code 358 carrying a local
 * theme, or as a tap on the blank-page row, which reports null; both dismiss the dialog. onDestroy
 * cancels adapter downloads and unregisters from EventBus, and onDestroyView releases the view
 * bindings.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.MusicPageThemeListBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 页面添加弹窗
 * ClassName AddPageDlg
 */
public class AddPageDlg extends BaseDialogFragment {
    @BindView(R.id.rv_add_page)
    RecyclerView rvAddPage;
    /**
     * Holds the binding made in onCreateView; onDestroyView unbinds it, after which rvAddPage is
     * null.
     */
    Unbinder unbinder;

    /**
     * Created in onCreateView before initData and loadOnlineThemes, which both add to it;
     * onDestroy calls cancelDownloads on it.
     */
    private MusicPageThemeAdapter pageAdapter;

    private void initData() {
        // The empty default means no saved history, so parsing is skipped and nothing is added.
        String lately_music_page_theme = SpUtils.getInstance().getString("lately_music_page_theme", "");
        List<MusicPageThemeListBean> list = null;
        if (!lately_music_page_theme.isEmpty()) {
            // The TypeToken carries the element type so the items are built as
            // MusicPageThemeListBean; the parse result can still be null, which the check below
            // covers.
            list = (List<MusicPageThemeListBean>) JsonUtils.fromJson(lately_music_page_theme, new TypeToken<List<MusicPageThemeListBean>>() {
            }.getType());
        }

        if (list != null && list.size() > 0) {
            // Reverses the stored order, so the last saved entry is shown first: saved [A, B, C]
            // is shown as C, B, A.
            Collections.reverse(list);
            pageAdapter.addData(list);
            pageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取网络主题
     */
    private void loadOnlineThemes() {
        // Runs after initData has added the saved themes synchronously, so online themes are
        // appended after them.
        ApiClient.listTfSongs(null, 1).subscribe(new ResultObserver<ListResult<MusicPageThemeListBean>>() {
            @Override
            public void onResult(ListResult<MusicPageThemeListBean> result) {
                // Caps the online themes at ten: 25 results give subList(0, 10), and 4 results
                // give subList(0, 4).
                pageAdapter.addData(result.list.subList(0, result.list.size() > 10 ? 10 : result.list.size()));
                pageAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroy, so onNotifyEvent receives theme picks
        // while the dialog exists.
        EventBus.getDefault().register(this);
        pageAdapter = new MusicPageThemeAdapter(getContext());
        rvAddPage.setAdapter(pageAdapter);
        rvAddPage.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        initData();
        loadOnlineThemes();
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_add_page;
    }

    @Override
    public void onDestroy() {
        // Stops adapter downloads before the dialog goes away, then unregisters so that no further
        // events reach it.
        pageAdapter.cancelDownloads();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 选择了本地主题
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void onNotifyEvent(NotifyEvent event) {
        // Only code 358 is handled; any other NotifyEvent passes through untouched.
        if (event.getCode() == 358) {
            // With priority 1 this subscriber runs before default-priority ones, and cancelling
            // here stops the event reaching them. EventBus allows cancellation only from a POSTING
            // subscriber, which is why that thread mode is used.
            EventBus.getDefault().cancelEventDelivery(event);
            MusicPageThemeListBean localTheme = (MusicPageThemeListBean) event.getData().getSerializable("localTheme");
            // listener is set only through showWithListener, so a dialog shown any other way
            // (or recreated by the system) has none here.
            if (listener != null) {
                listener.onThemeSelected(localTheme);
            }
            dismissAllowingStateLoss();
        }
    }

    @OnClick({R.id.close, R.id.ll_add_page_blank})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismissAllowingStateLoss();
                break;
            case R.id.ll_add_page_blank:
                //添加空白页
                if (listener != null) {
                    // A null theme tells the listener to add a blank page.
                    listener.onThemeSelected(null);
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    private ThemeSelectListener listener;

    /**
     * The listener is set after show; the show transaction is committed asynchronously, so the
     * field is in place before the view is created and the EventBus registration happens.
     */
    public void showWithListener(FragmentManager manager, String tag, ThemeSelectListener listener) {
        super.show(manager, tag);
        this.listener = listener;
    }

    //主题选择回调
    interface ThemeSelectListener {
        /**
         * Receives the chosen theme, or null when the blank page was chosen.
         */
        void onThemeSelected(MusicPageThemeListBean theme);
    }
}
