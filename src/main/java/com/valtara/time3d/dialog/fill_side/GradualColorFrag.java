/*
 * Edits the gradient fill of the current element's operated element. Two icon tabs switch one
 * RecyclerView between a horizontal editor of user colours and a four-column grid of built-in
 * gradients. The editor holds colours as decimal strings plus, below MAX_COLOR_NUM items, a
 * trailing empty string that draws as an add button. Every edit is written back to
 * solidGradualColor by saveSelectColors. A wheel sets solidGradualDegree, shown as whole turns and
 * leftover degrees. Each change queues a unique TYPE_SET_GRADUAL_COLOR command.
 */
package com.valtara.time3d.dialog.fill_side;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.noober.background.view.BLImageView;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IColorChangeListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.fragment.LazyFragment2;
import com.valtara.time3d.widget.ColorGradualView;
import com.valtara.time3d.widget.RectColorView;
import com.valtara.time3d.widget.WheelLineViewV2;

import java.util.ArrayList;
import java.util.List;

/**
 * 填充-渐变色
 */

public class GradualColorFrag extends LazyFragment2 implements View.OnClickListener{
    BLImageView iv_color_set,iv_color_preset;
    RecyclerView rv_colors;
    TextView tv_cicles,tv_degree;
    WheelLineViewV2 progress_degree;
    BaseElement mBean;
    SelectColorAdapter mSelectColorAdapter;
    PresetColorAdapter mPresetAdapter;
    /**
     * Built-in gradients: each row holds the colour stops of one preset, from two to five. Preset
     * list items are row indices into this table.
     */
    private int[][] gradualColorArr = new int[][]{
            new int[]{-657414,-3944478},
            new int[]{-277781,-5848594},
            new int[]{-601243,-155515},
            new int[]{-2818951,-6887775},
            new int[]{-86946,-3704368,-11812664},
            new int[]{-3369536,-2370380,-8740398},
            new int[]{-43941,-2565928,-16724277,-4762},
            new int[]{-14457686,-12737063,-9191496,-80383,-1412329}
    };
    /**
     * Cap on editor items, counting the add slot: with five colours the list has no add slot.
     */
    private int MAX_COLOR_NUM = 5;

    public static GradualColorFrag getInstance() {
        Bundle bundle = new Bundle();
        GradualColorFrag fragment = new GradualColorFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int initRootView() {
        return R.layout.time3d_frag_color_gradual;
    }

    @Override
    protected void initView() {
        if(Time3dManager.getInstance().getCurElement() == null) return;
        mBean = Time3dManager.getInstance().getCurElement().getOptElement();
        iv_color_set = findViewById(R.id.iv_color_set);
        iv_color_preset = findViewById(R.id.iv_color_preset);
        rv_colors = findViewById(R.id.rv_colors);
        tv_cicles = findViewById(R.id.tv_cicles);
        tv_degree = findViewById(R.id.tv_degree);
        progress_degree = findViewById(R.id.progress_degree);
        rv_colors.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));

        iv_color_set.setOnClickListener(this);
        iv_color_preset.setOnClickListener(this);

        mPresetAdapter = new PresetColorAdapter();
        // Items are the row indices 0 to 7, so the grid has one cell per built-in gradient.
        for (int i = 0;i<gradualColorArr.length;i++){
            mPresetAdapter.addData(i);
        }
        mPresetAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Highlights the tapped cell, stores that row as the element's gradient and queues
                // the update. The editor list is rebuilt from it the next time its tab opens.
                mPresetAdapter.setSelectIndex(position);
                mBean.solidGradualColor = gradualColorArr[position];
                Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_SET_GRADUAL_COLOR,mBean));
            }
        });

        mSelectColorAdapter = new SelectColorAdapter();
        // Starts with only the add slot; resetColorToSelectAdapter replaces this when the element
        // already has gradient colours.
        mSelectColorAdapter.addData("");
        mSelectColorAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // isHasSetColor lives as long as this dialog's listener. The first pick in the
                // dialog appends a colour; later picks in the same dialog replace that colour
                // instead of appending again.
                if(view.getId() == R.id.iv_add) {
                    SelCommonColorDlg.getInstance(new IColorChangeListener() {

                        boolean isHasSetColor = false;
                        int preColor;

                        @Override
                        public int getPreSelectColor() {
                            return preColor;
                        }

                        @Override
                        public boolean hasSetColor() {
                            return isHasSetColor;
                        }

                        @Override
                        public void selectColor(int color) {
                            preColor = color;
                            if(mSelectColorAdapter.getItemCount() <= 0)
                                return;
                            // First pick: for example [A,B,""] drops the slot, becoming [A,B,C],
                            // and since 3 is under 5 the slot returns: [A,B,C,""].
                            if(!isHasSetColor){
                                //点击添加，直接将颜色添加成最后一个选中颜色的样式
                                mSelectColorAdapter.remove(mSelectColorAdapter.getItemCount()-1);
                                mSelectColorAdapter.addData(String.valueOf(color));
                                //颜色总和没超过5，补充一个空白View
                                if(mSelectColorAdapter.getItemCount() < MAX_COLOR_NUM){
                                    mSelectColorAdapter.addData("");
                                }
                            }else if(mSelectColorAdapter.getItemCount()>=2){
                                //否则，只是更新选中的颜色
                                if(TextUtils.isEmpty(mSelectColorAdapter.getItem(mSelectColorAdapter.getItemCount()-1))){
                                    mSelectColorAdapter.remove(mSelectColorAdapter.getItemCount()-2);
                                    mSelectColorAdapter.addData(mSelectColorAdapter.getItemCount()-1,String.valueOf(color));
                                }else{
                                    mSelectColorAdapter.remove(mSelectColorAdapter.getItemCount()-1);
                                    mSelectColorAdapter.addData(String.valueOf(color));
                                }
                            }
                            // A full refresh is needed because each row's close icon depends on
                            // the total item count, so other rows must rebind too.
                            mSelectColorAdapter.notifyDataSetChanged();
                            saveSelectColors();
                            isHasSetColor = true;
                        }
                    }).showV2(getActivity().getSupportFragmentManager());
                }else if(view.getId() == R.id.color_view){
                    //修改已选中的颜色
                    SelCommonColorDlg.getInstance(new IColorChangeListener() {
                        @Override
                        public int getPreSelectColor() {
                            // Only non-empty rows show color_view, so the item here is always a
                            // parsable colour string.
                            return Integer.parseInt(mSelectColorAdapter.getItem(position));
                        }

                        @Override
                        public boolean hasSetColor() {
                            return true;
                        }

                        @Override
                        public void selectColor(int color) {
                            // Remove then insert at the same position swaps the colour in place;
                            // the list size and add slot are unchanged.
                            mSelectColorAdapter.remove(position);
                            mSelectColorAdapter.addData(position,String.valueOf(color));
                            saveSelectColors();
                        }

                    }).showV2(getActivity().getSupportFragmentManager());
                }else if(view.getId() == R.id.iv_close){
                    // After a removal the add slot is restored if the list had been full:
                    // [A,B,C,D,E] without B becomes [A,C,D,E], and then [A,C,D,E,""].
                    mSelectColorAdapter.remove(position);
                    if(mSelectColorAdapter.getItemCount() > 0 && mSelectColorAdapter.getItemCount() < MAX_COLOR_NUM){
                        if(!TextUtils.isEmpty(mSelectColorAdapter.getItem(mSelectColorAdapter.getItemCount()-1))){
                            mSelectColorAdapter.addData("");
                        }
                    }
                    mSelectColorAdapter.notifyDataSetChanged();
                    saveSelectColors();
                }
            }
        });
        selectView(iv_color_set,0,true);
        resetDegreeView();
        // Restores the wheel from the saved angle before the listener is attached, so this does
        // not queue a command.
        progress_degree.setProgressValue(mBean.solidGradualDegree);
        progress_degree.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 v, float x, float last) {
                // A step that checkIsValid rejects is undone by moving the wheel back by the same
                // amount, leaving the angle and the labels unchanged.
                if(progress_degree.checkIsValid(last)){
                    mBean.solidGradualDegree = progress_degree.getProgressValue();
                    resetDegreeView();
                    Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_SET_GRADUAL_COLOR,mBean));
                }else{
                    v.addValue(-last);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_color_set){
            selectView(v,0,false);
        }else if(v.getId() == R.id.iv_color_preset){
            selectView(v,1,false);
        }
    }

    private void selectView(View view,int index,boolean isInit){
        if(view.isSelected()){
            return;
        }
        iv_color_set.setSelected(view == iv_color_set);
        iv_color_preset.setSelected(view == iv_color_preset);
        iv_color_set.setImageResource(iv_color_set.isSelected() ? R.mipmap.time3d_color_gradual_y : R.mipmap.time3d_color_gradual_n);
        iv_color_preset.setImageResource(iv_color_preset.isSelected() ? R.mipmap.time3d_color_gradual_preset_y : R.mipmap.time3d_color_gradual_preset_n);
        if(index == 0){
            // The editor is rebuilt from the element each time its tab opens, so a gradient picked
            // on the preset grid shows up as editable colours.
            resetColorToSelectAdapter();
            rv_colors.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
            rv_colors.setAdapter(mSelectColorAdapter);
        }else if(index == 1){
            rv_colors.setLayoutManager(new GridLayoutManager(getContext(),4));
            rv_colors.setAdapter(mPresetAdapter);
        }
    }

    /**
     * With no colours stored this returns without touching the list, so the editor keeps whatever
     * it held. Otherwise [c1,c2,c3] becomes ["c1","c2","c3",""], and five or more colours get no
     * add slot.
     */
    private void resetColorToSelectAdapter(){
        if(mBean.solidGradualColor == null || mBean.solidGradualColor.length <= 0) return;
        List<String> colors = new ArrayList<>();
        for (int color : mBean.solidGradualColor){
            colors.add(String.valueOf(color));
        }
        if(colors.size() < MAX_COLOR_NUM){
            colors.add("");
        }
        mSelectColorAdapter.replaceData(colors);
    }

    class PresetColorAdapter extends BaseQuickAdapter<Integer,BaseViewHolder> {

        /**
         * -1 highlights no cell. The value is set only by taps, not from the element's current
         * gradient.
         */
        int selectIndex = -1;

        public PresetColorAdapter() {
            super(R.layout.time3d_item_preset_gradual, null);
        }

        public void setSelectIndex(int selectIndex){
            this.selectIndex = selectIndex;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder holder, Integer integer) {
            ColorGradualView gradualView = (ColorGradualView) holder.getView(R.id.color_view);
            // The bound item is a row index, so the cell draws that preset's colours and is
            // highlighted when it matches selectIndex.
            gradualView.setColor(gradualColorArr[integer],selectIndex == integer);
        }
    }

    class SelectColorAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
        public SelectColorAdapter() {
            super(R.layout.time3d_item_color_choose, null);
            // Registering these ids routes taps on them to onItemChildClick, which tells them
            // apart by view id.
            addChildClickViewIds(R.id.color_view);
            addChildClickViewIds(R.id.iv_add);
            addChildClickViewIds(R.id.iv_close);
        }

        @Override
        protected void convert(BaseViewHolder holder, String s) {
            RectColorView color_view = holder.getView(R.id.color_view);
            color_view.setSelectStrokeColor(Color.WHITE);
            ImageView iv_add = holder.getView(R.id.iv_add);
            ImageView iv_close = holder.getView(R.id.iv_close);
            // An empty string is the add slot: it shows only the add button.
            if(TextUtils.isEmpty(s)){
                color_view.setVisibility(View.GONE);
                iv_close.setVisibility(View.GONE);
                iv_add.setVisibility(View.VISIBLE);
            }else{
                color_view.setVisibility(View.VISIBLE);
                // Close icons are hidden while the list has three or fewer items, add slot
                // included. [A,B,""] cannot be shortened; [A,B,C,""] shows them.
                iv_close.setVisibility(getItemCount() <= 3 ? View.GONE : View.VISIBLE);
                iv_add.setVisibility(View.GONE);
                color_view.setColor(Integer.parseInt(s),true);
            }
        }
    }

    /**
     * One item or fewer, whether just the add slot or a single colour, clears the gradient to
     * null. Otherwise every item except a trailing slot is parsed: [A,B,""] becomes int[2]. The
     * command is queued in both cases.
     */
    private void saveSelectColors(){
        List<String> list = mSelectColorAdapter.getData();
        if(list.size() <=1){
            mBean.solidGradualColor = null;
        }else{
            if(TextUtils.isEmpty(list.get(list.size()-1))){
                mBean.solidGradualColor = new int[list.size()-1];
            }else{
                mBean.solidGradualColor = new int[list.size()];
            }
            for (int i = 0;i<mBean.solidGradualColor.length;i++){
                mBean.solidGradualColor[i] = Integer.parseInt(list.get(i));
            }
        }
        Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_SET_GRADUAL_COLOR,mBean));
    }

    private void resetDegreeView(){
        float degree = mBean.solidGradualDegree;
        // Splits the angle into whole turns and the rest: 450 shows 1 and 90. Java's % keeps the
        // sign, so -30 shows 0 and -30.
        tv_cicles.setText(String.valueOf((int)(degree / 360f)));
        tv_degree.setText(String.valueOf((int)(degree % 360f)));
    }

    /**
     * When the element is not using a gradient, this assigns the first built-in one and queues it
     * before rebuilding the editor. It does nothing before initView has bound rv_colors.
     */
    public void refreshColor() {
        if(mBean == null || rv_colors == null) return;
        if(!mBean.isUseSoildGradualColor()){
            //1.切换会回来如果没有设置过将默认显示第一个
            mBean.solidGradualColor = gradualColorArr[0];
            Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_SET_GRADUAL_COLOR,mBean));
        }
        resetColorToSelectAdapter();
    }
}
