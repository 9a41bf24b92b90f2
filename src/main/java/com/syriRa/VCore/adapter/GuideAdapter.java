/*
 * Binds a list of collapsible tutorial rows, each with a title, an optional video entry and a
 * nested list of content blocks. Clicking a title flips the row's expansion flag and rebinds, and
 * convert shows or hides the video and content areas from that flag. Clicking the video entry
 * opens the story detail for the row's story id. Each row's nested list gets its own
 * GuideContentAdapter, kept on the view as a tag.
 */
package com.syriRa.VCore.adapter;

import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.StoryDetailActivity;
import com.syriRa.VCore.entity.ResponseGuide;
import com.umeng.analytics.MobclickAgent;

public class GuideAdapter extends BaseQuickAdapter<ResponseGuide, BaseViewHolder> {
    public GuideAdapter() {
        super(R.layout.item_3d_music_guide);
        setOnItemChildClickListener((adapter, view, position) -> {
            ResponseGuide guide = (ResponseGuide) adapter.getItem(position);
            if (guide != null) {
                // Logged for every registered child click, before the clicked view is checked,
                // with the guide id as the event value.
                MobclickAgent.onEvent(getContext().getApplicationContext(),
                        "Click_Function_Tutorial_Tutorial", guide.id);
                if (view.getId() == R.id.titleLayout) {
                    guide.expansion = !guide.expansion;
                    // Rebinds every row so the arrow, background and visibility set in convert
                    // follow the new flag.
                    notifyDataSetChanged();

                } else if (view.getId() == R.id.playVideo) {
                    StoryDetailActivity.startById(getContext(), guide.getStroyId(), false);
                }
            }
        });
        // Child clicks reach the listener above only for the ids registered here.
        addChildClickViewIds(R.id.titleLayout);
        addChildClickViewIds(R.id.playVideo);
    }

    @Override
    protected void convert(BaseViewHolder holder, ResponseGuide item) {

        holder.setText(R.id.title, item.title)
                .setText(R.id.index, Integer.toString(holder.getAdapterPosition() + 1))
                .setImageResource(R.id.arrow, item.expansion ? R.mipmap.guide_3d_arrow_up : R.mipmap
                        .guide_3d_arrow_down)
                .setBackgroundColor(R.id.titleLayout, Color.parseColor(item.expansion ? "#78000000" : "#0AFFFFFF"))
                .setGone(R.id.videoLayout, !item.expansion || item.isStoryIdEmpty())
                .setGone(R.id.contentList, !item.expansion || item.getGuideContent3DMusic().isEmpty());

        RecyclerView contentList = holder.getView(R.id.contentList);
        // The nested adapter is cached in the RecyclerView's tag, so a recycled row reuses the
        // adapter it made before instead of creating one on each bind.
        GuideContentAdapter adapter = (GuideContentAdapter) contentList.getTag();

        if (adapter == null) {
            adapter = new GuideContentAdapter();
            contentList.setTag(adapter);
        }
        contentList.setAdapter(adapter);
        adapter.setNewData(item.getGuideContent3DMusic());

    }
}
