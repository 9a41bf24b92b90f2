/*
 * Shows a horizontal, paged list of backgrounds for one tag, fetched from BgApi a page at a time
 * and appended to a BgListAdapter. newInstance puts the options in the arguments, and onCreate
 * reads them back. onCreateView inflates the list. onViewCreated then builds the adapter, the
 * load-more scroll listener and the click handling, and requests the first page. The page field is
 * shared by the load-more listener, the error path of loadPage and refresh. With containLocal set,
 * page 1 starts with two marker items, id "-2" and id "-1". A tap on "-2" dismisses through the
 * listener. A tap on "-1" asks for storage permission, then opens the image picker.
 */
package com.brareto.backgroundselector.view.list;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brareto.backgroundselector.R;
import com.brareto.backgroundselector.core.listener.BackgroundSelectListener;
import com.brareto.backgroundselector.core.listener.LoadMoreListener;
import com.brareto.backgroundselector.core.picker.MatisseLauncher;
import com.brareto.backgroundselector.bean.MusicTag;
import com.brareto.backgroundselector.bean.ScribeBg;
import com.brareto.backgroundselector.utils.net.BgApi;
import com.brareto.backgroundselector.view.adapter.BgListAdapter;
import com.brareto.network.Http;
import com.brareto.network.template.result.ResultList;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ScribeBgFragment extends Fragment {
    private BgListAdapter adapter;
    private RecyclerView recyclerView;
    private MusicTag musicTag;

    /**
     * The page field is 1-based. onLoadMore increments it before the request is sent, and a failed
     * request steps it back.
     */
    private int page = 1;
    /**
     * The id the adapter marks as selected when it is created in onViewCreated.
     */
    private String picBgId = "";

    private boolean containLocal = false;
    /**
     * The tag id sent when the arguments carry no tag.
     */
    private String tagId = "-1";
    private Set<MimeType> mimeTypes;
    private MatisseLauncher picAdapter;
    private BackgroundSelectListener listener;
    private boolean localEnabled = false;
    /**
     * Holds the subscription of every page request, so onDestroyView can cancel loads still in
     * flight once the list is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private LoadMoreListener loadMoreListener;


    /**
     * Each response is appended to the adapter. Earlier pages are never replaced, so a page loaded
     * twice shows its items twice. An error leaves the list as it was, and the next scroll to the
     * end asks for that page again.
     */
    private void loadPage(String tagId, int page) {
        // The observer captures the page argument. Its callbacks compare that value with the page
        // field to tell whether the response is for the latest request.
        Http.create(BgApi.class).getBgList("hd", "xzbgList", tagId, String.valueOf(page))
                .subscribe(new Observer<ResultList<ScribeBg>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ResultList<ScribeBg> item) {
                        List<ScribeBg> datas = new ArrayList<>();
                        // The markers are added only in front of page 1, so a refresh adds them
                        // again exactly once. The picker launcher is built here with the mime
                        // types set at that moment, so withMimeTypes must be called before the
                        // first page arrives.
                        if (containLocal && page == 1) {
                            ScribeBg cancel = new ScribeBg();
                            cancel.setId("-2");
                            datas.add(cancel);
                            // 本地图片
                            ScribeBg localBg = new ScribeBg();
                            localBg.setId("-1");
                            datas.add(localBg);

                            picAdapter = new MatisseLauncher(mimeTypes);
                        }
                        List<ScribeBg> tmpData = item.list;
                        // A missing list counts as empty, so on page 1 the markers still appear.
                        if (tmpData == null) tmpData = new ArrayList<>();
                        datas.addAll(tmpData);
                        adapter.addData(datas);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The rollback happens only when the failed page is still the latest one
                        // requested. For example, page 3 fails while the field holds 3, so the
                        // field drops to 2. If page 4 had already been requested, the field is
                        // left alone. A failed page 1 keeps the field at 1.
                        if (page > 1 && ScribeBgFragment.this.page == page) {
                            ScribeBgFragment.this.page--;
                            loadMoreListener.lastLoadedCount = 0;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The options go into the arguments so onCreate can restore them whenever the fragment is
     * built again from its Bundle. musicTag is also set directly on the new instance.
     */
    public static ScribeBgFragment newInstance(MusicTag item, String picBgId, boolean containLocal, float videoDurationS) {
        ScribeBgFragment fragment = new ScribeBgFragment();
        fragment.musicTag = item;
        Bundle args = new Bundle();
        args.putSerializable("tag", item);
        args.putString("picBgId", picBgId);
        args.putBoolean("containLocal", containLocal);
        args.putFloat("videoDurationS", videoDurationS);
        fragment.setArguments(args);
        return fragment;
    }

    /** Loads the tag's first page again, replacing what the list shows. */
    public void refresh() {
        // Before onViewCreated there is no adapter, so this does nothing, and the first load comes
        // from onViewCreated.
        if (adapter == null) {
            return;
        }
        page = 1;
        // The list is cleared before the request, and page is set back to 1, so the marker items
        // come back when the response arrives.
        adapter.setList(null);
        loadPage(tagId, page);
    }

    /**
     * Selects position 0. When containLocal is set, that position is the "-2" marker.
     */
    public void resetSelection() {
        if (adapter != null) {
            adapter.setSelectedPosition(0);
        }
    }

    /**
     * The field keeps the id so an adapter created later in onViewCreated starts with it.
     */
    public void setSelectedPicId(String picBgId) {
        this.picBgId = picBgId;
        if (adapter != null) adapter.setSelectedPicId(picBgId);
    }

    /**
     * Returns this so the call can be chained after newInstance. mimeTypes is held only in this
     * field, not in the arguments.
     */
    public ScribeBgFragment withMimeTypes(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    /**
     * The listener is passed to the adapter when the view is created, and it is called when the
     * "-2" marker is tapped.
     */
    public void setListener(BackgroundSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            musicTag = (MusicTag) getArguments().getSerializable("tag");
            picBgId = getArguments().getString("picBgId", "");
            containLocal = getArguments().getBoolean("containLocal", false);
            getArguments().getFloat("videoDurationS", 3000f);
            if (musicTag != null) {
                tagId = musicTag.getId();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.background_layout_recycler_only, null);
        recyclerView = rootView.findViewById(R.id.rv_content);
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because a single permission is requested. picAdapter
        // is set here, because the request is made only when it exists. The request code is passed
        // on to the picker.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            picAdapter.startMatisse(getActivity(), requestCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // clear cancels the pending requests but leaves the container usable, so a view created
        // again can add new ones.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new adapter is built each time the view is created, starting from the current picBgId
        // and listener.
        adapter = new BgListAdapter(localEnabled, picBgId, listener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // The listener is kept in a field so a failed load can reset its lastLoadedCount.
        recyclerView.setOnScrollListener(loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadPage(tagId, page);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The item is read through the fragment's own adapter field, not through the
                // callback parameter.
                com.brareto.backgroundselector.bean.ScribeBg item = ScribeBgFragment.this.adapter.getData().get(position);
                if (item != null && "-2".equals(item.getId())) {
                    listener.onDismiss();
                } else if (item != null && "-1".equals(item.getId())) {
                    if (picAdapter != null) {
                        // Request code 2 comes back in onRequestPermissionsResult, which opens the
                        // picker.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    }
                } else {
                    // Items other than the two markers only move the selection.
                    ScribeBgFragment.this.adapter.setSelectedPosition(position);
                }

            }
        });
        loadPage(tagId, page);
    }

}
