/*
 * Shows one tag's preset backgrounds in a horizontal list, loading them page by page from
 * ApiClient.listScribeBgsByTag as the list scrolls. When containLocal is set, the first page is
 * preceded by two entries with ids -2 and -1 that open MaterialSquareActivity and the local media
 * picker; any other entry is passed to the adapter's downloadBackground. Choices from the two
 * pickers are posted as a NotifyEvent with code 405. The fragment listens for that same code to
 * pass the chosen picBgId to its adapter. newInstance builds the arguments that onCreate reads
 * back.
 */
package com.syriRa.VCore.activity.hand_write;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.material_square.MaterialSquareActivity;
import com.syriRa.VCore.activity.material_square.SearchState;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.MusicTag;
import com.syriRa.VCore.entity.ScribeBg;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.tools.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectHandBgFragment extends BaseCompatFragment {

    @BindView(R.id.rv_content)
    RecyclerView rvBg;

    /**
     * This is the last page requested; it is reset to 1 on each onViewCreated and raised by one on
     * every load-more trigger.
     */
    private int page = 1;
    /**
     * This is the tag whose backgrounds are listed; its id becomes tagId.
     */
    private MusicTag tag10;

    private String picBgId="";
    /**
     * It is sent as the query tag when no tag argument was given.
     */
    private String tagId="-1";
    private boolean containLocal=false;
    /**
     * It is passed as setMaxDurationS to the local media picker; 3000 applies when the argument is
     * missing.
     */
    private float videoDurationS=3000f;


    /**
     * It is recreated in onViewCreated and is null before that, which resetSelection and
     * onNotifyEvent check for.
     */
    private HandBgAdapter bgAdapter;

    /**
     * Appends one page to bgAdapter without clearing anything, so repeated calls grow the list.
     * The page parameter shadows the field, and it is this parameter's value that the callback
     * sees.
     */
    private void loadBgs(String tagId, int page) {
        ApiClient.listScribeBgsByTag(tagId, page)
                .subscribe(new ResultObserver2<ResultList<ScribeBg>>() {
                    @Override
                    public void onResult(ResultList<ScribeBg> scribeBgResultList) {
                        List<ScribeBg> bgList = new ArrayList<>();
                        // Placeholders are added only for page 1, so they stay at positions 0 and
                        // 1. For example, with containLocal true and ten results, page 1 gives 12
                        // entries, and a following page of ten brings the list to 22.
                        if(containLocal && page==1){
                            ScribeBg item1 = new ScribeBg();
                            item1.setId("-2");
                            bgList.add(item1);

                            ScribeBg item = new ScribeBg();
                            item.setId("-1");
                            bgList.add(item);
                        }
                        bgList.addAll(scribeBgResultList.getList());
                        bgAdapter.addData(bgList);
                        bgAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                    }
                });
    }

    /**
     * tag10 is set directly and also saved in the arguments along with the other options. Android
     * keeps the arguments across fragment recreation, so onCreate can restore them; MusicTag must
     * be Serializable for putSerializable.
     */
    public static SelectHandBgFragment newInstance(MusicTag tag,String picBgId,boolean containLocal,
                                                   float videoDurationS) {
        SelectHandBgFragment fragment = new SelectHandBgFragment();
        fragment.tag10 = tag;
        Bundle self = new Bundle();
        self.putSerializable("tag", tag);
        self.putString("picBgId", picBgId);
        self.putBoolean("containLocal", containLocal);
        self.putFloat("videoDurationS", videoDurationS);
        fragment.setArguments(self);
        return fragment;
    }

    /**
     * Asks the adapter to download its first entry, and does nothing if onViewCreated has not yet
     * built the adapter.
     */
    public void resetSelection(){
       if(bgAdapter!=null){
           bgAdapter.downloadBackground(0);
       }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The defaults here match the field initialisers, so missing keys leave the same state as
        // having no arguments, and tagId stays -1 without a tag.
        if (getArguments() != null) {
            this.tag10 = (MusicTag) getArguments().getSerializable("tag");
            this.picBgId=getArguments().getString("picBgId","");
            this.containLocal=getArguments().getBoolean("containLocal",false);
            this.videoDurationS=getArguments().getFloat("videoDurationS",3000);
            if(tag10!=null){
                this.tagId = tag10.getId();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycler_only;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so that no later 405 event is delivered here.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        //槽函数
        int code = event.getCode();
        // Every 405 event replaces picBgId and forwards it to the adapter, including colour and
        // picker choices, which post an empty picBgId.
        if (code == 405) {
            picBgId=event.getData().getString("picBgId");
            if(bgAdapter!=null){
                bgAdapter.setSelectedId(picBgId);
            }
        }
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard prevents EventBus from throwing on a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The adapter receives the picBgId from the arguments, so it has a selection before any
        // event arrives.
        bgAdapter = new HandBgAdapter(false,picBgId);
        rvBg.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvBg.setAdapter(bgAdapter);


        // Each load-more callback raises the counter first and then requests that page.
        rvBg.setOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e(tag, "onLoadMore" + page);
                page++;
                loadBgs(tagId, page);
            }
        });


        bgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Entries are looked up in the adapter's data, so placeholder positions map to the
                // -2 and -1 items added in loadBgs.
                ScribeBg bg=bgAdapter.getData().get(position);

                // -2 opens the material square; the callback is stored on the shared SearchState
                // before the activity starts, so it is in place for the choice.
                if(bg!=null && "-2".equals(bg.getId())){
                    SearchState searchState = SearchState.getInstance();
                    searchState.setFlag(true);
                    searchState.setCallback(new SearchState.Callback2() {
                        @Override
                        public void onSelected(String material) {
                            String picOrVideoPath=material;
                            // Pictures are reloaded scaled and saved to the cache, while videos
                            // keep their path; colorBgPosition -1 and an empty picBgId mark that
                            // no colour or preset is selected.
                            if(!SelectMediaActivity.isVideoFile(picOrVideoPath)){
                                Bitmap bitmap=BitmapUtils.loadScaledBitmap(picOrVideoPath);
                                picOrVideoPath=BitmapUtils.saveBitmapToCache(bitmap);
                            }
                            EventBus.getDefault().post(new NotifyEvent(405).put("scribeBg",picOrVideoPath).put("colorBgPosition",-1).put("picBgId",""));

                        }
                    });
                    Intent intent = new Intent(getActivity(), MaterialSquareActivity.class);
                    startActivity(intent);
                }else if(bg!=null && "-1".equals(bg.getId())){
                    // -1 opens the local media picker, limited by videoDurationS and without GIFs;
                    // only the first selected path is used.
                    SelectMediaActivity.start(getContext(), SelectMediaActivity.SelectMediaParams.builder().setMaxDurationS(videoDurationS).setSupportGif(false),
                            new SelectMediaActivity.MediaSelectCallback() {
                                @Override
                                public void getDataList(Activity activity, List<String> dataList) {
                                    String picOrVideoPath=dataList.get(0);
                                    if (!SelectMediaActivity.isVideoFile(picOrVideoPath)) {
                                        Bitmap bitmap=BitmapUtils.loadScaledBitmap(picOrVideoPath);
                                        picOrVideoPath= BitmapUtils.saveBitmapToCache(bitmap);
                                    }
                                    EventBus.getDefault().post(new NotifyEvent(405).put("scribeBg",picOrVideoPath).put("colorBgPosition",-1).put("picBgId",""));
                                }

                                @Override
                                public void selectNothingAndFinishActivity() {}
                            });
                }else{
                    // A real preset entry is handed to the adapter by its position.
                    bgAdapter.downloadBackground(position);
                }
            }
        });
        // Starts from page 1 so that, with containLocal set, the placeholders are added to the
        // fresh adapter.
        page = 1;
        loadBgs(tagId, page);
    }

}
