/*
 * Binds home topic rows, each made of a title, a "more" link and a horizontal strip of stories
 * shown by a nested MaterialAdapter. Taps on "more" reach the child-click listener because tv_more
 * is registered with addChildClickViewIds. Such a tap logs the topic name and opens the topic list
 * with the topic's id and name.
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
import com.syriRa.VCore.activity.home_topic.HomeTopicListActivity;
import com.syriRa.VCore.entity.HomeTopicList;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页专题
 */
public class HomeTopicAdapter extends BaseQuickAdapter<HomeTopicList, BaseViewHolder> {

    public HomeTopicAdapter() {
        super(R.layout.item_home_topic, null);

        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_more) {
                    MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_HomeTopicMore", getItem(position).getName());
                    HomeTopicListActivity.start(getContext(), getItem(position).getId(), getItem(position).getName());
                }
            }
        });
        // Without this registration, the child-click listener above never receives taps on
        // tv_more.
        addChildClickViewIds(R.id.tv_more);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTopicList item) {
        helper.setText(R.id.tv_title, item.getName());
        helper.setGone(R.id.tv_user_count, true);

        // A new layout manager and MaterialAdapter are set on every bind, so a recycled row shows
        // only the current topic's stories.
        RecyclerView recyclerView = helper.getView(R.id.rv_content);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Touching the strip asks the outer list not to intercept, so horizontal drags
                // stay with the strip; lifting the finger hands control back. Returning false
                // leaves the event to the strip's own scrolling.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new MaterialAdapter(item.getStory_list()));

        // With no name, "more" turns INVISIBLE, keeping its space; an invisible view takes no
        // taps. Otherwise it is shown.
        if (TextUtils.isEmpty(item.getName())) {
            TextView tvMore = helper.getView(R.id.tv_more);
            tvMore.setVisibility(View.INVISIBLE);
        } else {
            // A recycled row may carry an INVISIBLE "more" from an earlier untitled topic, so
            // setGone(false) makes it visible again.
            helper.setGone(R.id.tv_more, false);
        }
    }
}
