/*
 * Shows the user's messages split into four tabs (system, likes, comments, follows), each a
 * RecyclerView page in a ViewPager. onCreateView binds views, initView creates four empty lists
 * and wires the tabs, then loadMessages fetches all messages in one request. distributeMessages
 * sorts each message into the list for its msg_type 1 to 4. The pager adapter holds the same outer
 * list, so filling it and calling notifyDataSetChanged refreshes every page. Selecting a tab sets
 * the heading, tells the server that type is read, and shows or hides the empty hint.
 */
package com.syriRa.VCore.activity.zone;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.adapter.MessageAdapter;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.MessageBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;

import java.util.ArrayList;
import java.util.List;

public class MessageNewFragment extends BaseCompatFragment {

    /**
     * These three arrays are indexed by tab position 0 to 3, which is msg_type minus 1, so their
     * order must match the tab order.
     */
    static final String[] tabTitles = {"系统", "点赞", "评论", "关注"};
    static final String[] tabMessageTitles = {"系统消息", "我的点赞", "我的评论", "我的关注"};
    static final String[] emptyHints = {"没有消息", "您还没有被点赞过", "还没有人评论过您", "您还没关注任何人"};
    @BindView(R.id.tv_message_title)
    TextView tvMessageTitle;
    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;
    @BindView(R.id.vp_message_fragments)
    ViewPager vpMessageFragments;
    @BindView(R.id.tv_no_msg)
    TextView tvNoMsg;
    Unbinder binder;


    /**
     * After initView this always holds four inner lists, indexed by msg_type - 1.
     */
    private final List<List<MessageBean>> messageLists = new ArrayList<>(4);

    private PagerAdapter pagerAdapter;

    private void loadMessages() {
        // The progress dialog shown here is dismissed in the observer's onComplete.
        showProgressDialog();
        ApiClient.getMessages().subscribe(new ResultObserver2<ListResult<MessageBean>>() {
            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onResult(ListResult<MessageBean> result) {
                List<MessageBean> messageBeans = result.list;
                // A null list leaves every tab empty, and the empty hint is not updated.
                if (messageBeans != null) {
                    distributeMessages(messageBeans);
                }
            }
        });
    }

    /**
     * msg_type is the server's type code as a string, from "1" to "4". The response is ignored.
     */
    private void markMessagesRead(String msg_type) {
        ApiClient.markMessageRead(msg_type).subscribe(new ResultObserver2<Result>() {
            @Override
            public void onResult(Result obj) {

            }
        });
    }

    /**
     * 1 系统
     * 2 点赞
     * 3 评论
     * 4 关注
     */
    private void distributeMessages(List<MessageBean> messageBeans) {
        // Messages are appended to their tab's list. Types outside 1 to 4 are dropped: types [1,
        // 3, 3, 7] give one system message, two comments, and nothing for 7.
        int messageSize = messageBeans.size();

        for (int i = 0; i < messageSize; i++) {
            MessageBean bean = messageBeans.get(i);
            int msg_type = bean.getMsg_type();
            switch (msg_type) {
                case 1:
                    messageLists.get(0).add(bean);
                    break;
                case 2:
                    messageLists.get(1).add(bean);
                    break;
                case 3:
                    messageLists.get(2).add(bean);
                    break;
                case 4:
                    messageLists.get(3).add(bean);
                    break;
            }
        }
        pagerAdapter.notifyDataSetChanged();
        // Only the visible tab's empty hint is refreshed here; other tabs get theirs on selection.
        int position = vpMessageFragments.getCurrentItem();
        if (messageLists.get(position).size() == 0) {
            tvNoMsg.setVisibility(View.VISIBLE);
            tvNoMsg.setText(emptyHints[position]);
        } else {
            tvNoMsg.setVisibility(View.GONE);
        }
    }

    private void initView() {

        //初始化4个空列表
        messageLists.clear();
        for (int i = 0; i < 4; i++) {
            messageLists.add(new ArrayList<>());
        }

        pagerAdapter = new TabPagerAdapter(messageLists, activity);
        vpMessageFragments.setAdapter(pagerAdapter);

        xTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Tab position 0 to 3 indexes the title arrays, and position + 1 turns it into the
                // server's msg_type.
                tvMessageTitle.setText(tabMessageTitles[tab.getPosition()]);
                //标记为已读
                markMessagesRead(String.valueOf(tab.getPosition() + 1));

                if (messageLists.get(tab.getPosition()).size() == 0) {
                    tvNoMsg.setVisibility(View.VISIBLE);
                    tvNoMsg.setText(emptyHints[tab.getPosition()]);
                } else {
                    tvNoMsg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        // Tab labels come from TabPagerAdapter.getPageTitle.
        xTabLayout.setupWithViewPager(vpMessageFragments);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_new;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        binder = ButterKnife.bind(this, view);
        initView();
        loadMessages();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields and detaches the close click handler.
        binder.unbind();
    }

    @OnClick(R.id.close)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.close) {
            finish();
        }
    }

    /**
     * Creates one MessageAdapter per tab up front and reuses it whenever the pager rebuilds that
     * page, so a page gets its adapter back after being destroyed.
     */
    private static class TabPagerAdapter extends PagerAdapter {
        private final List<List<MessageBean>> items;
        private final Context context;
        private final List<MessageAdapter> adapters;

        public TabPagerAdapter(List<List<MessageBean>> items, Context context) {
            this.items = items;
            this.context = context;
            adapters = new ArrayList<>(4);
            int messageAdapterSize = 4;
            for (int i = 0; i < messageAdapterSize; i++) {
                // Adapters start with no data; each gets its tab's list in instantiateItem.
                adapters.add(new MessageAdapter(context, null));
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page's object is its own RecyclerView, so removing it by cast matches what
            // instantiateItem added.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Always 4 once initView has run, which keeps getPageTitle inside tabTitles.
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView view = new RecyclerView(context);
            MessageAdapter adapter = adapters.get(position);
            adapter.setNewData(items.get(position));
            view.setLayoutManager(new LinearLayoutManager(context));
            view.setAdapter(adapter);
            // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            container.addView(view);
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // The base PagerAdapter.notifyDataSetChanged does not rebind pages that already exist,
            // so each of the four RecyclerView adapters is refreshed as well. The count 4 must
            // match the size of adapters.
            for (int i = 0; i < 4; i++) {
                adapters.get(i).notifyDataSetChanged();
            }
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
