/*
 * A full-screen, two-column grid of templates the user has bought. onCreate binds the views,
 * starts a consumption-history request, and sets up the grid and its adapter. The request callback
 * replaces the adapter's data, and tapping a card opens the detail screen for that item id. Each
 * card is sized from the screen width into a 9:16 portrait box with column-dependent margins, and
 * expired entries show a tag.
 */
package com.syriRa.VCore.activity.member.gold_coin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.AEDetailActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.gold_coin.ConsumeHistoryBean;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils;

public class TemplateBoughtActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, TemplateBoughtActivity.class);
        context.startActivity(intent);
    }


    @BindView(R.id.rv_template_bought)
    RecyclerView rvTemplateBought;

    private BoughtTemplateAdapter boughtAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_bought);
        ButterKnife.bind(this);
        getWindow().setStatusBarColor(Color.BLACK);
        // The callback writes into boughtAdapter, which is assigned a few lines below. The adapter
        // must therefore exist before a result is delivered.
        loadBoughtTemplates();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

        rvTemplateBought.setLayoutManager(gridLayoutManager);
        boughtAdapter = new BoughtTemplateAdapter(this);
        rvTemplateBought.setAdapter(boughtAdapter);



    }

    private void loadBoughtTemplates() {
        ApiClient.listConsumeHistory("1", null, null, null).subscribe(
                new ResultObserver2<ResultList<ConsumeHistoryBean>>() {
                    @Override
                    public void onResult(ResultList<ConsumeHistoryBean> resultList) {
                        // The whole list is replaced each time a result arrives; nothing is
                        // appended.
                        boughtAdapter.setNewData(resultList.getList());
                    }
                });
    }

    private static class BoughtTemplateAdapter extends BaseQuickAdapter<ConsumeHistoryBean, BaseViewHolder> {

        BoughtTemplateAdapter(Context context) {
            // Passing null data means the grid starts empty until loadBoughtTemplates delivers
            // results.
            super(R.layout.item_recycler_bought_ae_list_item, null);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ConsumeHistoryBean itemBean = BoughtTemplateAdapter.this.getItem(position);
                    // A missing item is skipped instead of opening the detail screen.
                    if (itemBean != null) {
                        AEDetailActivity.startWithIds(BoughtTemplateAdapter.this.getContext(), itemBean.getItem_id(),false);
                    }
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, ConsumeHistoryBean item) {
            ImageView imageCover = helper.getView(R.id.imageView);
            CardView layoutContent = helper.getView(R.id.layout_content);
            int padding = DensityUtils.dp2px(14);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutContent.getLayoutParams();
            // Three paddings are subtracted: the left edge, the middle gap (two half-paddings) and
            // the right edge. With a 1080px screen and a 42px padding, the width is (1080 - 126) /
            // 2 = 477.
            lp.width = (ScreenUtils.getScreenWidth() - padding * 3) / 2;
            // Integer math keeps a 9:16 portrait box: 477 * 16 / 9 = 848.
            lp.height = lp.width * 16 / 9;
            layoutContent.setLayoutParams(lp);

            LinearLayout layoutItem = helper.getView(R.id.layout_item);
            GridLayoutManager.LayoutParams itemLp = (GridLayoutManager.LayoutParams) layoutItem.getLayoutParams();
            // Even positions are the left column and odd positions the right. Their half-paddings
            // meet in a full padding gap, matching the outer edges. With a 42px padding, the left
            // card gets 42 and 21 and the right card gets 21 and 42.
            if (helper.getAdapterPosition() % 2 == 0) {
                itemLp.setMargins(padding, padding, padding / 2, 0);
            } else {
                itemLp.setMargins(padding / 2, padding, padding, 0);
            }


            // GIF previews get the gray placeholder and all other images the black one.
            if (BitmapUtils.isGifFile(item.getPre_img_url())) {
                ImageLoader.loadImageWithGrayPlaceholder(getContext(), item.getPre_img_url(), imageCover);
            } else {
                ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getPre_img_url(), imageCover);
            }

            if (item.isExpire()) {
                helper.setText(R.id.tv_tag_name, "过期");
            }
            // Non-expired rows hide the tag, so a recycled row that once showed it does not keep
            // it visible.
            helper.setGone(R.id.tv_tag_name, !item.isExpire());
            helper.setText(R.id.tv_title, item.getItem_title());
        }
    }

    @OnClick({R.id.rv_template_bought, R.id.iv_close})
    public void onViewClicked(View view) {
        // Clicks on the list id also arrive here but do nothing; only the close button finishes
        // the activity.
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }

}
