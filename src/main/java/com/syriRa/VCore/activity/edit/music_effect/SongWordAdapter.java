/*
 * Adapter for a list of timed lyric lines in which the user marks a range with a start row and an
 * end row. Both marker rows show prev and next arrows whose clicks move startPosition or
 * endPosition by one and rebind the whole list. Rows inside the range are tinted, and every row
 * shows its text and begin time. Callers read the chosen range through the getters.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.TimeTxtBean;
import com.syrira.common.utils.util.TimeUtils2;

public class SongWordAdapter extends BaseQuickAdapter<TimeTxtBean, BaseViewHolder> {
    /**
     * Index of the first row of the range. The arrows keep it at 0 or above and below endPosition.
     */
    private int startPosition = 0;
    /**
     * Index of the last row of the range. The arrows keep it above startPosition and, when moving
     * forward, below the last index.
     */
    private int endPosition = 1;

    public SongWordAdapter() {
        super( R.layout.item_recycler_song_word, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TimeTxtBean item) {
        // The layout position is read at bind time and captured by the click listeners below.
        final int position = helper.getLayoutPosition();
        LinearLayout layout = (LinearLayout) helper.getView(R.id.layout_content);
        ImageView prev = (ImageView)helper.getView(R.id.iv_prev_page);
        ImageView next = (ImageView)helper.getView(R.id.iv_next_page);

        helper.setGone(R.id.select_view ,true);
        // If the setters make start and end equal, that row takes the start branch.
        if(position == startPosition || position == endPosition) {
            helper.setGone(R.id.select_view,false);
            helper.setGone(R.id.tv_edge,false);

            next.setVisibility(View.VISIBLE);
            prev.setVisibility(View.VISIBLE);
            helper.setGone( R.id.iv_next_page ,false);
            layout.setBackgroundColor(Color.parseColor("#40F50D87"));
            if(position == startPosition) {
                helper.setText(R.id.tv_edge,"开始");
                // The start moves back while it is above 0, and forward while it is at least two
                // rows before the end. For example, start 2 and end 4 allow one step to 3.
                prev.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (startPosition>0){
                            startPosition--;
                        }else {
                            return;
                        }
                        notifyDataSetChanged();
                    }
                });
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (startPosition <endPosition-1) {
                            startPosition++;
                        }else {
                            return;
                        }
                        notifyDataSetChanged();
                    }
                });
            }else {
                helper.setText(R.id.tv_edge,"结束");
                prev.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The end moves back only while it stays above the start. For example,
                        // start 3 and end 5 allow one step to 4.
                        if(endPosition-1>startPosition) {
                            endPosition--;
                        }else {
                            return;
                        }
                        notifyDataSetChanged();
                    }
                });
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The end moves forward only while it stays below the last index. With 10
                        // rows, it stops at 8.
                        if(endPosition+1<getItemCount()-1) {
                            endPosition++;
                        }else {
                            return;
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }else {
            helper.setGone(R.id.select_view,true);
            helper.setGone(R.id.tv_edge,true);

            next.setVisibility(View.INVISIBLE);
            prev.setVisibility(View.INVISIBLE);
            // Holders are recycled, so a row that was once a marker would otherwise keep its arrow
            // handlers.
            prev.setOnClickListener(null);
            next.setOnClickListener(null);
            // Rows between the markers are tinted. The marker rows themselves are tinted in the
            // other branch.
            if(position>=startPosition && position<=endPosition) {
                layout.setBackgroundColor(Color.parseColor("#40F50D87"));
            }else {

                layout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        helper.setGone(R.id.tv_content,false);
        helper.setGone(R.id.tv_time,false);
        helper.setText(R.id.tv_content,item.getSectionTxt());
        // The begin time is divided by 1000 before formatting, so 65000 becomes 65.
        helper.setText(R.id.tv_time, TimeUtils2.convertSecondsToTime(item.getBeginTime()/1000));
    }

    public int getEndPosition() {
        return endPosition;
    }

    public int getStartPosition() {
        return startPosition;
    }

    /**
     * The setters bypass the limits the arrows enforce and do not rebind the list.
     */
    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }
}
