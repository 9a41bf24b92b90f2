/*
 * Shows a one-row picker of subtitle animation styles, each row holding an image URL and a label,
 * and keeps a position-to-style-code table in step with that list. Tapping a row marks it selected
 * and rebinds every row so convert can redraw the highlight. It then rewrites the shared subtitle
 * style held by AVFileEditor and posts a NotifyEvent on EventBus. selectStyleCode lets outside
 * code move the highlight to match a given style code.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.util.Pair;
import android.util.SparseIntArray;
import android.view.View;

import com.android.anima.model.ShotTxtAppStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.noober.background.view.BLImageView;
import com.noober.background.view.BLTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MouthAniAdapter extends BaseQuickAdapter<Pair<String, String>, BaseViewHolder> {
    private int selectedPos = 0;
    private int keyCounter = -1;
    /**
     * Keyed by list position from 0 upward; because keys are added in ascending order, the index
     * that indexOfValue returns equals the position.
     */
    private final SparseIntArray styleCodes = new SparseIntArray();

    public MouthAniAdapter() {
        super(R.layout.item_recycler_mouth_ani, null);
        ArrayList<Pair<String, String>> moldLists = new ArrayList<>();

        // The addStyle calls and the rows added below must stay in the same order, since row 0 is
        // looked up as key 0 in styleCodes.
        addStyle(301);
        moldLists.add(new Pair<>("http://media.example/xiangxiasuiji.png", "向下随机"));
        addData(moldLists);

        addChildClickViewIds(R.id.tv_edit);


        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                selectedPos = position;
                notifyDataSetChanged();

                // Reads the code for the tapped row, 301 for position 0; SparseIntArray.get yields
                // 0 for a position with no entry.
                int hasKTV = styleCodes.get(position);

                // Edits the shared style object in place, clears the note and KTV fields, then
                // stores it back before posting the event.
                ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                style.txtAniStyle = hasKTV;
                style.txtTransStyle = 1;
                style.txtLooperStyle = 1;
                style.noteSelectedId = null;
                style.noteImgPath = null;
                style.ktvTimeWordShot = false;
                style.ktvThemeSelectedIndex = 1;
                AVFileEditor.getInstance().setSubtitleStyle(style);
                EventBus.getDefault().post(new NotifyEvent(357));

            }
        });

    }

    // Maps the next list position to the given animation style code.
    private void addStyle(int styleCode) {
        styleCodes.put(++keyCounter, styleCode);
    }

    @Override
    protected void convert(BaseViewHolder helper, Pair<String, String> item) {

        final BLImageView iv = helper.getView(R.id.imageView);
        final BLTextView tv = helper.getView(R.id.tv_name);

        tv.setText(item.second);

        ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.first, iv);

        if (helper.getAdapterPosition() == selectedPos) {
            iv.setSelected(true);
            tv.setSelected(true);
        } else {
            iv.setSelected(false);
            tv.setSelected(false);
        }
    }

    public void selectStyleCode(int styleCode) {
        // indexOfValue gives -1 for an unknown code, so no row then matches in convert and nothing
        // is highlighted.
        selectedPos = styleCodes.indexOfValue(styleCode);
        notifyDataSetChanged();
    }
}
