package com.syriRa.VCore.activity.edit.video_scribe.ScribePic.latest;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class ScribePicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ScribePicAdapter() {
        super(R.layout.item_recycler_scribe_pic);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Posts the tapped path under "scribePic" as event 582 when the host picker was
                // opened with scribeChange, else as 403, then closes the host. getContext() must be
                // an Activity or the cast throws.
                boolean scribeChange = ((Activity) getContext()).getIntent().getBooleanExtra("scribeChange", false);
                EventBus.getDefault().post(new NotifyEvent(scribeChange ? 582 : 403).put("scribePic",getData().get(position)));
                ((Activity)getContext()).finish();
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.imageView);
        // Null entries skip loading, so a recycled view keeps whatever image it last showed.
        if (item != null) {
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), item, imageView);
        }

    }
}
