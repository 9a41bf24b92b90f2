/*
 * Lists the effects attached to the current element in a RecyclerView, followed by one extra entry
 * for adding. Tapping that entry opens a chooser that appends a saber or cut-path effect to the
 * element's effectList. Tapping an effect hands it and left_opt_view to the ExpandContainer, which
 * can ask for the list to be rebuilt through its callback. Event 21041 rebinds the dialog to the
 * new current element, or closes it when there is none. onDestroy releases left_opt_view and
 * unregisters from the event bus.
 */
package com.valtara.time3d.dialog.effect;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.config.event.BaseEvent;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.effect.EffectBase;
import com.valtara.time3d.bean.effect.EffectCutPath;
import com.valtara.time3d.bean.effect.EffectSaber;
import com.valtara.time3d.dialog.AbsFunctionDialogV2;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.widget.KeyOptView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class EffectListDlg extends AbsFunctionDialogV2 {
    /**
     * Adapter item view types: PAGE_ADD rows use the add layout, PAGE_ITEM rows use the
     * effect-name layout.
     */
    public static final int PAGE_ADD = 0;
    public static final int PAGE_ITEM = 1;
    RecyclerView rv_effects;

    ExpandContainer layout_page;

    KeyOptView left_opt_view;

    BaseElement curElement;

    public static EffectListDlg getInstance() {
        Bundle args = new Bundle();
        int height = (int) AppContext.getInstance().getResources().getDimension(R.dimen.time3d_btm_height);
        args.putInt("height" , height );
        EffectListDlg fragment = new EffectListDlg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindView() {
        // Closing before super.bindView leaves every view field null; onDestroy's null check on
        // left_opt_view covers this path.
        if (Time3dManager.getInstance().getCurElement() == null) {
            dismiss();
            return;
        }

        super.bindView();
        EventBusUtil.register(this);
        curElement = Time3dManager.getInstance().getCurElement();
        rv_effects = (RecyclerView) findViewById(R.id.rv_effects);
        layout_page = (ExpandContainer) findViewById(R.id.layout_page);
        left_opt_view = (KeyOptView) findViewById(R.id.left_opt_view);

        layout_page.setListView(rv_effects, new ExpandContainer.IContainerCallBack() {
            @Override
            public void onNeedRefreshEffects() {
                refreshDataList();
            }
        });


        // The adapter must exist before refreshDataList runs, since that method calls setNewData
        // on it.
        mAdapter = new EffectAdapter();
        refreshDataList();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                EffectBase effectBase = mAdapter.getItem(position);
                // Rows are told apart by item type rather than position, so the add entry is
                // recognised wherever it sits.
                if (effectBase.getItemType() == PAGE_ADD) {
                    addEffect();
                } else {
                    layout_page.showExpandView(effectBase, left_opt_view);
                }
            }
        });
        rv_effects.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_effects.setAdapter(mAdapter);

        left_opt_view.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    EffectAdapter mAdapter;

    private void addEffect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The index follows the array order: 0 adds an EffectSaber and 1 an EffectCutPath; any
        // other index adds nothing but the list is still refreshed.
        builder.setItems(new String[]{"saber", "修剪路径"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // effectList is created lazily on the first add.
                if (curElement.effectList == null) {
                    curElement.effectList = new ArrayList<>();
                }
                if (which == 0) {
                    curElement.effectList.add(new EffectSaber());
                } else if (which == 1) {
                    curElement.effectList.add(new EffectCutPath());
                }
                refreshDataList();
            }
        });
        builder.show();
    }

    /**
     * 每次刷新都在列表末尾追加一个添加项。
     */
    private void refreshDataList() {

        // A fresh list is built on each call, so the appended EffectBase(-1) reaches only the
        // adapter and never the element's effectList. With no element or no effects, the list
        // holds only that entry.
        List<EffectBase> effectBases = new ArrayList<>();
        if (curElement != null && curElement.effectList != null) {
            effectBases.addAll(curElement.effectList);
        }
        effectBases.add(new EffectBase(-1));
        mAdapter.setNewData(effectBases);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_effect_list;
    }

    @Subscribe
    public void handleEvent(BaseEvent event) {
        if (event.getCode() == 21041) {

            if (Time3dManager.getInstance().getCurElement() == null) {
                dismiss();
            } else {
                // Rebinds to the newly current element and rebuilds the list from its effects.
                curElement = Time3dManager.getInstance().getCurElement();
                refreshDataList();
            }
        }
    }


    @Override
    public void show(FragmentManager manager) {
        super.show(manager);
    }


    class EffectAdapter extends BaseMultiItemQuickAdapter<EffectBase, BaseViewHolder> {

        public EffectAdapter() {

            super(null);

            addItemType(PAGE_ADD, R.layout.time3d_item_effect_add);
            addItemType(PAGE_ITEM, R.layout.time3d_item_effect_type);
        }

        @Override
        protected void convert(BaseViewHolder helper, EffectBase item) {

            // Only effect rows get a name; the add row keeps its layout as inflated.
            if (item.getItemType() == PAGE_ITEM) {
                helper.setText(R.id.tv_effect_name, item.getEffectName());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // left_opt_view stays null when bindView returned early, hence the check before releasing
        // it.
        if (left_opt_view != null) {
            left_opt_view.onRealse();
        }
        EventBusUtil.unRegister(this);
    }


}
