/*
 * Shows a horizontally scrolling row of text labels that setData rebuilds from a string list, and
 * an empty list hides the whole view instead. Right after inflating, init fills the row with ten
 * placeholder labels.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syriRa.VCore.R;
import com.syrira.common.utils.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeListLabelView extends RelativeLayout {
    private HorizontalScrollView labelSv;
    private LinearLayout labelLl;

    public HomeListLabelView(Context context) {
        super(context);
        init();
    }

    public HomeListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeListLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors end here, so the placeholders stay until a caller passes real data.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_list_label, this, true);
        labelSv = (HorizontalScrollView) findViewById(R.id.labelSv);
        labelLl = (LinearLayout) findViewById(R.id.labelLl);

        List<String> tempLabels = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            tempLabels.add("标签" + i);
        }
        setData(tempLabels);
    }


    public void setData(List<String> labels) {
        if (CollectionUtils.isEmpty(labels)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Earlier labels, including the placeholders, are cleared before the new ones are
            // added.
            labelLl.removeAllViews();
            for (int i = 0; i < labels.size(); i++) {
                // Inflating with a null parent drops the item root's XML layout params, so addView
                // gives it the LinearLayout's default sizing.
                View labelView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_list_label, null);
                TextView labelTv = (TextView) labelView.findViewById(R.id.labelTv);
                labelTv.setText(labels.get(i));
                // The tag holds the label's position in the list.
                labelView.setTag(i);
                labelView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                labelLl.addView(labelView);
            }
        }
    }
}
