/*
 * Style tab for a text-image element: a horizontal color list, a text size seek bar and an alpha
 * seek bar. initView finds the views, and fetchData, which uses them, wires the listeners and then
 * loads the current element's color, size and alpha into the controls. saveData turns the widget
 * state into element fields and is called both by these listeners and by TxtImgEditDialog's own
 * saveData. Color and size changes send an update command right away, while alpha is written when
 * the thumb is released.
 */
package com.valtara.time3d.dialog.txt_img;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.adapter.TxtColorAdapter;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.TxtImgElement;
import com.valtara.time3d.fragment.LazyFragment2;
import com.valtara.time3d.fragment.TxtStyleFrament;

public class TxtImgStyleFrament extends LazyFragment2 {

    SeekBar sb_txt_size, sb_txt_alpha;
    TextView tv_border_width, tv_txt_size, tv_alpha;
    LinearLayout layout_alpha;
    RecyclerView rv_colors;
    /**
     * Created in fetchData; saveData reads its selected index to pick a color from
     * TxtStyleFrament.TXT_COLORS.
     */
    TxtColorAdapter txtColorAdapter;

    public static TxtImgStyleFrament getInstance() {
        return new TxtImgStyleFrament();
    }

    @Override
    protected void fetchData() {
        super.fetchData();
        rv_colors.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        txtColorAdapter = new TxtColorAdapter();
        // The adapter is filled from the same TXT_COLORS array that saveData indexes, so a list
        // position maps directly to a color string.
        txtColorAdapter.setNewDataFromString(TxtStyleFrament.TXT_COLORS);
        txtColorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The selection is set before saveData, which reads it to choose the color.
                txtColorAdapter.setSelectIndex(position);
                if (Time3dManager.getInstance().getCurElement() != null) {
                    saveData((TxtImgElement) Time3dManager.getInstance().getCurElement());
                    Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_ELEMENT, Time3dManager.getInstance().getCurElement()));
                }
            }
        });
        sb_txt_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Alpha is saved only on release and progress changes during the drag are ignored;
                // this saveData also rewrites the color and size from the current widgets.
                if (Time3dManager.getInstance().getCurElement() != null) {
                    saveData((TxtImgElement) Time3dManager.getInstance().getCurElement());
                }
                tv_alpha.setText("" + sb_txt_alpha.getProgress());

            }
        });
        sb_txt_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the label on every change, including setProgress during loading, but
                // writes to the element only for user moves.
                tv_txt_size.setText("" + sb_txt_size.getProgress());
                if (fromUser && Time3dManager.getInstance().getCurElement() != null) {
                    saveData((TxtImgElement) Time3dManager.getInstance().getCurElement());
                    Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_ELEMENT, Time3dManager.getInstance().getCurElement()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tv_txt_size.setText("" + sb_txt_size.getProgress());

            }
        });
        rv_colors.setAdapter(txtColorAdapter);

        if (Time3dManager.getInstance().getCurElement() != null) {
            TxtImgElement bean = (TxtImgElement) Time3dManager.getInstance().getCurElement();
            // Color.parseColor throws IllegalArgumentException if the stored color string cannot
            // be parsed.
            txtColorAdapter.setSelectColor(Color.parseColor(bean.getTextStyle().getColor()));
            // The listeners are already attached, so this setProgress fires the size listener with
            // fromUser false, which only refreshes the label.
            sb_txt_size.setProgress((int) bean.getTextStyle().getSize());
            // Alpha 0.8f becomes progress 80 here, and saveData maps it back as 80 divided by the
            // bar's maximum.
            sb_txt_alpha.setProgress((int) (bean.alpha * 100));
            tv_alpha.setText("" + (int) (bean.alpha * 100));
            tv_txt_size.setText("" + (int) bean.getTextStyle().getSize());
        }


    }

    @Override
    protected int initRootView() {
        return R.layout.time3d_frag_txtimg_style;
    }

    @Override
    protected void initView() {
        sb_txt_size = (SeekBar) findViewById(R.id.sb_txt_size);
        sb_txt_alpha = (SeekBar) findViewById(R.id.sb_txt_alpha);
        tv_border_width = (TextView) findViewById(R.id.tv_border_width);
        tv_txt_size = (TextView) findViewById(R.id.tv_txt_size);
        tv_alpha = (TextView) findViewById(R.id.tv_alpha);
        layout_alpha = (LinearLayout) findViewById(R.id.layout_alpha);
        rv_colors = (RecyclerView) findViewById(R.id.rv_colors);

    }


    public void saveData(TxtImgElement bean) {
        // Returns without changes while the views have not been found, for example when the dialog
        // saves before this tab was built.
        if (sb_txt_size == null) {
            return;
        }
        if (bean == null) {
            return;
        }
        // Index -1 means no color is selected, so the element keeps its current color.
        if (txtColorAdapter.getSelectIndex() != -1) {
            bean.getTextStyle().setColor(TxtStyleFrament.TXT_COLORS[txtColorAdapter.getSelectIndex()]);
        }
        // Float division: progress 80 with max 100 gives 0.8f.
        bean.alpha = sb_txt_alpha.getProgress() * 1.0f / sb_txt_alpha.getMax();
        // Size is stored as the whole-number progress, so sizes follow the bar's integer steps.
        bean.getTextStyle().setSize(sb_txt_size.getProgress());
    }
}
