/*
 * Binds keyword-based home topic rows, reusing the item_home_topic layout: a title, a "more" link
 * and a horizontal story strip in a nested MaterialAdapter. Tapping "more" logs the title and
 * opens the keyword topic screen with the row's keyword and title. tv_more is registered for child
 * clicks so that the listener receives those taps.
 */
package com.syriRa.VCore.adapter;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.home_topic.HomeTopicByKeywordActivity;
import com.syriRa.VCore.entity.HomeTopicNewList;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页专题
 */
public class HomeTopicNewAdapter extends BaseQuickAdapter<HomeTopicNewList, BaseViewHolder> {

    public HomeTopicNewAdapter() {
        super(R.layout.item_home_topic, null);
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_more) {
                    MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_HomeTopicMore", getItem(position).getTitle());
                    HomeTopicByKeywordActivity.start(getContext(), getItem(position).getKeyword(),getItem(position).getTitle());
                }
            }
        });
        addChildClickViewIds(R.id.tv_more);


    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTopicNewList item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setGone(R.id.tv_user_count, true);

        RecyclerView recyclerView = helper.getView(R.id.rv_content);
        // On ACTION_DOWN the parent list is told not to intercept, which keeps horizontal drags
        // inside the strip; ACTION_UP lifts that request. Returning false lets the strip scroll
        // normally.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // A MaterialAdapter is set only when the row has a story list.
        if(item.getList()!=null){
            recyclerView.setAdapter(new MaterialAdapter(item.getList()));
        }


        if (TextUtils.isEmpty(item.getTitle())) {
            TextView tvMore = helper.getView(R.id.tv_more);
            tvMore.setVisibility(View.INVISIBLE);
            // Besides hiding the link, this drops its click listener so that a tap on the hidden
            // view does nothing.
            tvMore.setOnClickListener(null);
        } else {
            // setGone(false) makes "more" visible again on rows recycled from an untitled topic.
            helper.setGone(R.id.tv_more, false);
        }
    }
}
