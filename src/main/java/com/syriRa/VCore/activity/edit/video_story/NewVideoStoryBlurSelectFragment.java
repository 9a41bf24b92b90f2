/*
 * Offers a fixed, offline row of blur and background options and reports the chosen one on the
 * EventBus. initView first builds videoBgs from the parallel blurValues and blurIcons arrays and
 * hands them to the adapter. A tap then looks up the same position in blurValues and blurLabels,
 * posts the value and logs the label.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.dynamic_background.VideoBg;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewVideoStoryBlurSelectFragment extends BaseCompatFragment {

    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    public List<VideoBg> videoBgs;

    //模糊程度
    public int[] blurValues = new int[]{0, 25, 50, 75, 100, 1,2, 3,4};
    //模糊背景图标
    public int[] blurIcons = new int[]{R.mipmap.ic_blur_0, R.mipmap.ic_blur_25, R.mipmap.ic_blur_50, R.mipmap.ic_blur_75, R.mipmap.ic_blur_100, R.mipmap.ic_black_white,R.mipmap.ic_black_white_dual,R.mipmap.ic_blur_dual,R.mipmap.ic_bg_dual};
    /**
     * blurValues, blurIcons and blurLabels are read by the same index, so all three must keep nine
     * entries in the same order. initVideoBgs sizes the list by blurValues, so a shorter blurIcons
     * would overflow.
     */
    public String[] blurLabels = new String[]{"无", "25%", "50%", "75%", "100%", "无","无","无","无"};

    public static NewVideoStoryBlurSelectFragment newInstance() {
        NewVideoStoryBlurSelectFragment fragment = new NewVideoStoryBlurSelectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private VideoBgAdapter adapter;

    private void initView() {
        // Builds the list before replaceData so the adapter receives all nine options at once.
        initVideoBgs();
        rvContent.addOnScrollListener(scrollListener);
        rvContent.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new VideoBgAdapter(activity);
        adapter.replaceData(videoBgs);
        rvContent.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getContext(),"Click_Story_Vague_Background",blurLabels[position]);
                // The position maps straight to blurValues: tapping the third item posts 50 under
                // blurValue in a NotifyEvent with code 373.
                EventBus.getDefault().post(new NotifyEvent(373).put("blurValue", blurValues[position]));
            }
        });
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int itemCount = recyclerView.getAdapter().getItemCount();
            int last = mLayoutManager.findLastVisibleItemPosition();
            int childCount = recyclerView.getChildCount();
        }
    };


    /**
     * Rebuilds videoBgs from scratch on each call, pairing blurValues[i] with blurIcons[i].
     */
    public void initVideoBgs() {
        videoBgs = new ArrayList<>();
        for (int i = 0; i < blurValues.length; i++) {
            videoBgs.add(new VideoBg(blurValues[i], blurIcons[i]));
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_story_blur;
    }
}
