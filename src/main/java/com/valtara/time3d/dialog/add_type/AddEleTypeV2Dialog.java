/*
 * Bottom dialog, 255dp tall, that offers ways to add an element. Most buttons post an event code
 * on the event bus and close the dialog. The model and shape buttons instead switch between two
 * fragment pages in a view pager. Each page is built in bindView with a callback that posts the
 * picked model or shape as a CodeEvent and then dismisses the dialog. Tab index 0 is the model
 * page and index 1 is the shape page, which matches the order the pages are added.
 */
package com.valtara.time3d.dialog.add_type;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.R;
import com.valtara.time3d.bean.ModelParam;
import com.valtara.time3d.dialog.AbsFunctionDialogV2;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.util.IItemCallBack;
import com.valtara.time3d.widget.StopScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class AddEleTypeV2Dialog extends AbsFunctionDialogV2 implements View.OnClickListener {

    TextView tv_add_shape, tv_add_model;
    StopScrollViewPager viewPager;

    /**
     * Factory that stores the height, 255dp converted to pixels, under the "height" argument. The
     * plain constructor leaves the arguments unset.
     */
    public static AddEleTypeV2Dialog getInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("height", DensityUtil.dp2px(255f));
        AddEleTypeV2Dialog dialog = new AddEleTypeV2Dialog();
        dialog.setArguments(bundle);
        return dialog;
    }
    /**
     * Title and fragment pairs handed to the pager adapter. A page's position in this list is the
     * tab index used by selectTabIndex.
     */
    List<Pair<String, Fragment>> pages = new ArrayList<>();
    /**
     * Starts at -1 so the first selectTabIndex(0) call is not skipped by the same-index check.
     */
    int curTabIndex = -1;

    /**
     * A repeat selection returns early. Otherwise it marks only the matching tab text as selected
     * and jumps to the page without animation.
     */
    private void selectTabIndex(int index) {
        if (curTabIndex == index) return;
        curTabIndex = index;
        tv_add_shape.setSelected(index == 1);
        tv_add_model.setSelected(index == 0);
        viewPager.setCurrentItem(index, false);
    }

    @Override
    protected void bindView() {
        viewPager = ((StopScrollViewPager) findViewById(R.id.viewpager));
        tv_add_shape = ((TextView) findViewById(R.id.tv_add_shape));
        tv_add_model = ((TextView) findViewById(R.id.tv_add_model));
        findViewById(R.id.tv_add_pic).setOnClickListener(this);
        findViewById(R.id.tv_add_shape).setOnClickListener(this);
        findViewById(R.id.tv_add_txt).setOnClickListener(this);
        findViewById(R.id.tv_add_music).setOnClickListener(this);
        findViewById(R.id.tv_add_model).setOnClickListener(this);
        findViewById(R.id.tv_add_pen).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        // Page 0: the picked ModelParam is attached as a serializable "path" to code 21026, then
        // the dialog closes.
        pages.add(Pair.create("模型", ModelSelFragment.getInstance(new IItemCallBack<ModelParam>() {
            @Override
            public void onCall(ModelParam path) {
                CodeEvent event = new CodeEvent(21026);
                event.putSerializable("path", path);
                EventBusUtil.post(event);
                AddEleTypeV2Dialog.this.dismiss();
            }
        })));
        // Page 1: the picked shape string is attached as "path" to code 21022.
        pages.add(Pair.create("形状", ShapeSelFragment.getInstance(new IItemCallBack<String>() {
            @Override
            public void onCall(String path) {
                CodeEvent event = new CodeEvent(21022);
                event.putString("path", path);
                EventBusUtil.post(event);
                AddEleTypeV2Dialog.this.dismiss();
            }
        })));
        viewPager.setAdapter(new com.brareto.magic_common.common.view.pager.TabFragmentAdapter(getChildFragmentManager())
                .setPages(pages));
        // There are two pages, so a limit of 2 keeps both pages alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        // Called after the adapter is set, so setCurrentItem has a page to show.
        selectTabIndex(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_sel_ele_type_v2;
    }

    /**
     * Model and shape only switch pages and keep the dialog open. Close only dismisses. Every
     * other button posts its own code and then dismisses.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_add_pic) {
            EventBusUtil.post(21027);
            dismiss();
        } else if (v.getId() == R.id.tv_add_shape) {
            selectTabIndex(1);
        } else if (v.getId() == R.id.tv_add_model) {
            selectTabIndex(0);
        } else if (v.getId() == R.id.tv_add_txt) {
            EventBusUtil.post(21023);
            dismiss();
        } else if (v.getId() == R.id.tv_add_music) {
            EventBusUtil.post(21024);
            dismiss();
        } else if (v.getId() == R.id.tv_add_pen) {
            EventBusUtil.post(21028);
            dismiss();
        }
    }
}
