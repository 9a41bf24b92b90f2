/*
 * Holds the section title view and its select-all text for a grouped media list. bind sets the
 * title and picks the select-all text from the holder's type and section index fixed at
 * construction. bindSelectAll routes clicks on that text to the listener as a touch with the given
 * position.
 */
package com.valtara.timeline.media.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtara.timeline.R;
import com.valtara.timeline.listener.ViewActionListener;

//分组标题
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView = null;
    private TextView selectAllView=null;
    private int type;
    private int sectionIndex;
    private Context context;

    /**
     * selectResId is the id of the title view; the select-all view is always looked up by a fixed
     * id.
     */
    public HeaderViewHolder(View itemView, int selectResId, int type, int sectionIndex, Context context) {
        super(itemView);
        this.titleView = (TextView) itemView.findViewById(selectResId);
        this.selectAllView=(TextView) itemView.findViewById(R.id.meida_head_selectAll);
        this.type=type;
        this.sectionIndex=sectionIndex;
        this.context=context;
    }

    /**
     * Each call replaces the click listener, so the most recent bind decides which position is
     * reported.
     */
    public void bindSelectAll(final int position, final ViewActionListener listener) {
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemTouch(itemView, position);
            }
        });
    }
    /**
     * Only type 1 with a negative section index shows text, cancel when isCheck is true and
     * select-all otherwise; type 0 and type 1 with an index of 0 or more clear it, and other types
     * leave the text unchanged.
     */
    public void bind(String title,boolean isCheck) {
        titleView.setText(title);
        if(type== 1){
            if (sectionIndex>=0){
                selectAllView.setText("");
            }else {
                String selectAll=context.getString(R.string.checkAll);
                String cancelSelectAll = context.getResources().getString(R.string.cancelCheckAll);
                selectAllView.setText(isCheck?cancelSelectAll:selectAll);
            }
        }else if (type==0){
            selectAllView.setText("");
        }
    }

    public void setSelectAllVisible(boolean isVisible){
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        selectAllView.setVisibility(isVisible?View.VISIBLE:View.INVISIBLE);
    }
}
