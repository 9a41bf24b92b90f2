/*
 * One pager page listing the effect videos of a single category in a horizontal list. The category
 * and the selected video id travel in the fragment arguments, so onCreate can restore them when
 * the system recreates the fragment. Videos load page by page from ApiClient.listParticularVideos
 * into the videos list, which also holds a local 无特效 ("no effect") entry with id "-1". Scrolling
 * to the end requests the next page. Picking an item posts NotifyEvent 361 with the item's preview
 * image, file paths and id, and an opacity reset to 1.
 */
package com.syriRa.VCore.activity.particular;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.new_scene.ParticularRsp;
import com.syriRa.VCore.entity.new_scene.ParticularVideoRsp;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//选特效
public class SelectParticularItemFragment extends BaseCompatFragment {

    @BindView(R.id.rv_content)
    RecyclerView rvNewSceneList;

    private ParticularRsp particular;
    private ParticularSceneAdapter itemAdapter;

    /**
     * Last page requested; it starts at 1 and only grows through load-more.
     */
    private int page = 1;

    private String selectedVideoId = "-1";//当前选中的特效item的id
    private float particularAlpha = 1;//特效透明度（默认100%）
    /**
     * Holds every loaded video across pages in order; the adapter is filled from this list rather
     * than from each reply alone.
     */
    private final List<ParticularVideoRsp> videos = new ArrayList<>();

    public static SelectParticularItemFragment newInstance(ParticularRsp pParticular, String pCurSelectedParticular) {
        SelectParticularItemFragment fragment = new SelectParticularItemFragment();
        fragment.particular = pParticular;
        Bundle args = new Bundle();
        args.putSerializable("tag", pParticular);
        args.putString("curSelectedParticular", pCurSelectedParticular);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The page parameter shadows the field, so the reply handler sees the page this particular
     * request asked for even if later requests have started.
     */
    private void loadVideos(final int page) {
        ApiClient.listParticularVideos(particular.id, page)
                .subscribe(new ResultObserver2<ListResult<ParticularVideoRsp>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailed(Result pResult) {
                        super.onFailed(pResult);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResult(ListResult<ParticularVideoRsp> result) {
                        dismissProgressDialog();
                        // Each reply is appended after all earlier pages.
                        videos.addAll(result.list);

                        // Page 1 adds the list to the adapter. Later pages replace the adapter's
                        // data with videos, which already holds every page, so no row is shown
                        // twice.
                        if (page == 1) {
                            itemAdapter.addData(videos);
                        } else {
                            itemAdapter.replaceData(videos);
                        }
                        itemAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvNewSceneList.setLayoutManager(layoutManager);

        itemAdapter = new ParticularSceneAdapter(selectedVideoId);
        rvNewSceneList.setAdapter(itemAdapter);
        itemAdapter.setSceneSelectListener(new ParticularSceneAdapter.SceneSelectListener() {
            @Override
            public void onSceneSelected(final int pPosition, String pFilePathColor, String pFilePathMask, String pPreImg) {
                // The id is read from the adapter's data at the tapped position, so it matches the
                // row that was shown.
                selectedVideoId = itemAdapter.getData().get(pPosition).id;

                particularAlpha = 1;

                // The "position" key carries the selected video id, not the index.
                EventBus.getDefault().post(new NotifyEvent(361)
                        .put("preImg", pPreImg)
                        .put("particularAlpha", particularAlpha)
                        .put("position", selectedVideoId)
                        .put("filePathColor", pFilePathColor)
                        .put("filePathMask", pFilePathMask));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycler_only;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            particular = (ParticularRsp) getArguments().getSerializable("tag");
            selectedVideoId = getArguments().getString("curSelectedParticular");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Resetting page and videos each time the view is created keeps a rebuilt view from
        // stacking rows onto those of an earlier one.
        page = 1;
        videos.clear();
        loadVideos(page);

        rvNewSceneList.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pre-increment, so the first load-more asks for page 2.
                loadVideos(++page);
            }
        });

        //加入一个无特效item
        ParticularVideoRsp defaultItem = new ParticularVideoRsp();
        // Uses "-1", the same value this fragment and SelectParticularDlg use by default for "no
        // effect selected".
        defaultItem.id = "-1";
        defaultItem.title = "无特效";
        defaultItem.pre_img = "";
        videos.add(defaultItem);

        initAdapter();
    }
}
