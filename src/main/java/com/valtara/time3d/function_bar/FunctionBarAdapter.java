/*
 * Shows function-bar items and forwards each click to an IItemClickLister with a selected flag. It
 * holds three states, mute and can-move-up/down, which setters push in from outside. Binding uses
 * them for the selected look of matching selectable items, and clicks pass them on.
 */
package com.valtara.time3d.function_bar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.noober.background.drawable.DrawableCreator;
import com.valtara.time3d.R;

public class FunctionBarAdapter extends BaseQuickAdapter<FunctionBarBean, BaseViewHolder> {
    IItemClickLister mListener;

    //这几个状态 在功能栏上状态设置进来

    boolean isSoundMute = false;
    boolean isCanMoveUp = true;
    boolean isCanMoveDown = true;

    int preClickItem = -1;

    public FunctionBarAdapter(IItemClickLister lister) {
        super(R.layout.time3d_item_function_bar);
        this.mListener = lister;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                FunctionBarBean item = getItem(position);
                boolean selectState = false;
                // Only the sound item toggles here, redrawing before the listener runs; up and
                // down pass their current flag unchanged, and every other item passes false.
                if (item.id == FunctionBarBean.ID_SOUND_SWITCHER) {
                    isSoundMute = !isSoundMute;
                    notifyDataSetChanged();
                    selectState = isSoundMute;
                } else if (item.id == FunctionBarBean.ID_DOWN) {
                    selectState = isCanMoveDown;
                } else if (item.id == FunctionBarBean.ID_UP) {
                    selectState = isCanMoveUp;
                }

                if (mListener != null) {
                    mListener.click(item, selectState);
                }

                preClickItem = position;
            }
        });
    }

    /**
     * Stores the flag without redrawing; it shows at the next bind and is passed on the next
     * click.
     */
    public void setCanMoveUp(boolean canMoveUp) {
        isCanMoveUp = canMoveUp;
    }

    public void setCanMoveDown(boolean canMoveDown) {
        isCanMoveDown = canMoveDown;
    }

    /**
     * Unlike the move setters, this redraws at once so the sound icon matches.
     */
    public void setSoundMute(boolean soundMute) {
        isSoundMute = soundMute;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionBarBean item) {
        ImageView image = helper.getView(R.id.img);
        TextView label = helper.getView(R.id.label);
        if (item.isSupportSelect) {
            label.setText(item.name);
            // Builds a selector from the two icons, so setSelected() below swaps between them.
            image.setImageDrawable(new DrawableCreator.Builder()
                    .setSelectedDrawable(getContext().getDrawable(item.iconSelected))
                    .setUnSelectedDrawable(getContext().getDrawable(item.icon))
                    .build());

            if (item.id == FunctionBarBean.ID_SOUND_SWITCHER) {
                image.setSelected(isSoundMute);
                label.setSelected(isSoundMute);
            } else if (item.id == FunctionBarBean.ID_UP) {
                image.setSelected(isCanMoveUp);
            } else if (item.id == FunctionBarBean.ID_DOWN) {
                image.setSelected(isCanMoveDown);
            }
        } else {
            // Plain items clear the selected flag, because a recycled row may still carry it from
            // a selectable item.
            helper.setImageResource(R.id.img, item.icon)
                    .setText(R.id.label, item.name);
            image.setSelected(false);
            label.setSelected(false);
        }

    }

    /**
     * Receives the clicked item and, for the sound, up and down items, their state; false for all
     * others.
     */
    public interface IItemClickLister {
        void click(FunctionBarBean item, boolean btnSelected);
    }
}
