/*
 * Bottom dialog that hosts three colour pages (fill, border and shadow) in a view pager driven by
 * a tab layout. bindView dismisses at once if there is no current element. Otherwise it registers
 * on the event bus, posts code 21042 with the visiable flag true and builds the pages. dismiss
 * posts the same code with the flag false. The bus subscription closes the dialog when a 21041
 * event arrives and the current element is gone, and onDestroy unregisters.
 */
package com.valtara.time3d.dialog.fill_side;

import android.os.Bundle;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.magic_common.config.event.BaseEvent;
import com.brareto.magic_common.config.event.CodeEvent;
import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.common.view.adapter.TabFragmentAdapter;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.dialog.AbsFunctionDialogV2;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.widget.StopScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ColorSetDlg extends AbsFunctionDialogV2 implements View.OnClickListener{
    BaseElement curElement;
    List<Pair<String, Fragment>> pages = new ArrayList<>();
    StopScrollViewPager viewPager;
    XTabLayout tabLayout;

    FillColorStep1Frag fillFrag;
    BorderColorFrag borderFrag;
    ShadowColorFrag shadowColorFrag;

    public static ColorSetDlg getInstance() {
        Bundle bundle = new Bundle();
        // The height argument comes from the bottom-bar dimension, cut to an int from its float
        // pixel size.
        bundle.putInt("height", (int) AppContext.getApp().getResources().getDimension(R.dimen.time3d_btm_height));
        ColorSetDlg dlg = new ColorSetDlg();
        dlg.setArguments(bundle);
        return dlg;
    }

    @Override
    public void show(FragmentManager manager) {
        super.show(manager);
    }

    @Override
    protected void bindView() {
        curElement = Time3dManager.getInstance().getCurElement();
        // Checked before super.bindView and before registering, so a dialog without an element
        // builds no pages and receives no events.
        if(curElement == null) {
            this.dismiss();
            return;
        }
        super.bindView();
        // Registration is needed for handleEvent to receive anything; onDestroy undoes it.
        EventBusUtil.register(this);
        CodeEvent eventcode = new CodeEvent(21042);
        eventcode.putBoolean("visiable",true);
        EventBusUtil.post(eventcode);
        viewPager = (StopScrollViewPager) findViewById(R.id.viewpager);
        tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        findViewById(R.id.iv_close).setOnClickListener(this);
        fillFrag = FillColorStep1Frag.getInstance();
        borderFrag = BorderColorFrag.getInstance();
        shadowColorFrag=ShadowColorFrag.getInstance();
        // Page order sets the tab order: fill at 0, border at 1, shadow at 2.
        pages.add(Pair.create("填充颜色", fillFrag));
        pages.add(Pair.create("描边颜色", borderFrag));
        pages.add(Pair.create("阴影颜色", shadowColorFrag));
        viewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager()).setPages(pages));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Switches pages without the scroll animation.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_set_colors;
    }
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_close){
            this.dismiss();
        }
    }
    @Subscribe
    public void handleEvent(BaseEvent event){
        // Only 21041 is handled, and it closes the dialog only when no current element is left.
        if(event.getCode() == 21041){
            if(Time3dManager.getInstance().getCurElement() == null){
                this.dismiss();
            }
        }
    }
    @Override
    public void dismiss() {
        super.dismiss();
        // Sent after every dismiss, including the one in bindView when no element exists, so
        // listeners get the false flag even when the true one was never posted.
        CodeEvent eventcode = new CodeEvent(21042);
        eventcode.putBoolean("visiable",false);
        EventBusUtil.post(eventcode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unRegister(this);
    }
}
