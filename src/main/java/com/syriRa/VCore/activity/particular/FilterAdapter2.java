/*
 * Binds FilterItem2 rows into the blur-item layout. The row at selectedPosition gets a border
 * width of 4 in color_f50d86 and text in the same color, and every other row gets no border and
 * white text. A tap moves selectedPosition and rebinds all rows. It then posts NotifyEvent 369
 * with the tapped index under "filterPosition" on the default EventBus.
 */
package com.syriRa.VCore.activity.particular;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.CircleImageView;

import org.greenrobot.eventbus.EventBus;

public class FilterAdapter2 extends BaseQuickAdapter<FilterItem2, BaseViewHolder> {
    private int selectedPosition;

    public FilterAdapter2(int pSelectedPosition) {
        // No initial rows are passed here; callers fill the adapter with addData afterwards, as
        // SelectFilterDlg does.
        super(R.layout.layout_blur_item, null);
        selectedPosition = pSelectedPosition;

        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter pAdapter, View pView, int pPosition) {
                selectedPosition = pPosition;
                // A full rebind is needed because both the old and the new highlighted rows
                // change; rebinding only the tapped row would leave the old border drawn.
                notifyDataSetChanged();

                EventBus.getDefault().post(new NotifyEvent(369)
                        .put("filterPosition", pPosition));
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterItem2 item) {
        CircleImageView imageView = helper.getView(R.id.img_icon);
        TextView textView = helper.getView(R.id.img_title);

        // Both branches set border width, border color and text color, so a recycled view never
        // keeps the styling of the row it showed before.
        if (helper.getAdapterPosition() == selectedPosition) {

            imageView.setBorderWidth(4);
            imageView.setBorderColor(ContextCompat.getColor(getContext(), R.color.color_f50d86));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_f50d86));
        } else {
            imageView.setBorderWidth(0);
            imageView.setBorderColor(ContextCompat.getColor(getContext(), R.color.transparent));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        imageView.setImageBitmap(item.icon);
        textView.setText(item.title);
    }
}
