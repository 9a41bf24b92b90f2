/*
 * Shows topic rows, each with a title, a "more" button and a nested horizontal list of that
 * topic's AE materials. The "more" button is a registered child click, and it opens the topic's
 * list screen by tag. Every bind creates a new layout manager and a new TopicHorizontalAdapter for
 * the row's ae_list. The nested RecyclerView claims touch events so the outer list does not take
 * its horizontal swipes. Tapping a nested item opens the detail screen with a window of up to 30
 * ids around it.
 */
package com.syriRa.VCore.activity.make_ae;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.bean.AEMaterial;
import com.syriRa.VCore.activity.make_ae.bean.AeTopicList;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AeTopicAdapter extends BaseQuickAdapter<AeTopicList, BaseViewHolder> {

    public AeTopicAdapter() {
        super(R.layout.item_ae_topic_tag, null);
        // Child clicks fire only for the view ids given to addChildClickViewIds below.
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AeTopicList item = getItem(position);
                // Only tv_more is registered, but the id is checked again so other child ids added
                // later are ignored here.
                if (item != null && view.getId() == R.id.tv_more) {
                    MobclickAgent.onEvent(getContext().getApplicationContext(),"Click_AE_TopicMore",item.getName());
                    // The topic's tag picks which list AEListActivity shows. A row with an empty
                    // tag hides this button in convert.
                    AEListActivity.start(getContext(), item.getTag());
                }
            }
        });
        addChildClickViewIds(R.id.tv_more);
    }

    @Override
    protected void convert(BaseViewHolder helper, AeTopicList item) {
        helper.setText(R.id.tv_title, item.getName());
        // The user count view is always collapsed.
        helper.setGone(R.id.tv_user_count,true);
        RecyclerView listContent = helper.getView(R.id.rv_content);
        // keep the parent from intercepting horizontal scrolls of the nested list
        listContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down, the parent is told not to intercept, so the nested horizontal
                // list keeps the whole gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On touch up, interception is allowed again, so later gestures on the outer
                    // list work normally.
                    v.getParent().requestDisallowInterceptTouchEvent(false);

                }
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and handles clicks itself.
                return false;
            }
        });
        // A recycled row gets a fresh horizontal layout manager and adapter on each bind, so no
        // scroll state or items carry over from the topic shown before.
        listContent.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The row's ae_list becomes the adapter's data directly.
        listContent.setAdapter(new TopicHorizontalAdapter(item.getAe_list()));

        // INVISIBLE keeps the button's space so the title layout does not shift. Clearing the
        // listener stops taps on a row that has no tag to open.
        if (TextUtils.isEmpty(item.getTag())) {
            TextView btnMore = helper.getView(R.id.tv_more);
            btnMore.setVisibility(View.INVISIBLE);
            btnMore.setOnClickListener(null);
        } else {
            // Passing false makes tv_more visible again when a recycled row had it hidden.
            helper.setGone(R.id.tv_more, false);
        }

    }
    /**
     * Inner adapter for one topic's horizontal strip of materials. Its getContext and getData
     * refer to its own base adapter, not the outer one.
     */
    class TopicHorizontalAdapter extends BaseQuickAdapter<AEMaterial, BaseViewHolder> {
        public TopicHorizontalAdapter(List<AEMaterial> items) {
            super(R.layout.item_recycler_ae_material, items);

            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    AEMaterial item = getItem(position);
                    if (item != null){
                        if(item.isFreeUse()){
                            MobclickAgent.onEvent(getContext().getApplicationContext(),"Click_AE_Free",item.getTitle());
                        }else{
                            MobclickAgent.onEvent(getContext().getApplicationContext(),"Click_AE_VIP",item.getTitle());
                        }
                        // ids of up to 30 items, starting at most 15 before the clicked one
                        int start = position > 15 ? position - 15 : 0;
                        // The same window rule applies within a single topic's list. For example,
                        // 20 items with a click at position 18 give start 3 and length min(30, 17)
                        // = 17.
                        int length = getData().size() - start > 30 ? 30 : getData().size() - start;
                        String[] arr = new String[length];
                        for (int i = 0; i < length; i++) {
                            arr[i] = getData().get(i + start).getId();
                        }
                        // Unlike the grid adapters, this uses startWithIds, which takes no type
                        // argument.
                        AEDetailActivity.startWithIds(getContext(), item.getId(), false, arr);
                    }
                }
            });
        }


        @Override
        protected void convert(BaseViewHolder helper, AEMaterial item) {
            ImageView imageView = helper.getView(R.id.imageView);
            
            // GIF previews get the gray placeholder with the true option, and others get a black
            // placeholder.
            if(BitmapUtils.isGifFile(item.getPre_img_url())){
                ImageLoader.loadImageWithGrayPlaceholderOption(getContext(), item.getPre_img_url(), imageView,true);
            }else{
                ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getPre_img_url(), imageView);
            }

            helper.setText(R.id.tv_title, item.getTitle());
            if(!item.isFreeUse()){
                helper.setText(R.id.tv_tag_name,"VIP");
            }
            helper.setGone(R.id.tv_tag_name,true);
            // An empty or null title collapses the title view.
            helper.setGone(R.id.tv_title, TextUtils.isEmpty(item.getTitle()));
        }
    }
}
