/*
 * Lets the user pick roles from a list with at most two checked at a time. The limit is checked
 * both when a row is tapped and when its checkbox is toggled. Both paths write the checked flag on
 * the StatusItemRole items themselves and then redraw every row.
 */
package com.brareto.animation_video.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.animation_video.R;
import com.brareto.animation_video.model.StatusItemRole;
import com.brareto.utils_standard.util.ToastUtils2;

public class RoleAdapter2 extends BaseQuickAdapter<StatusItemRole, BaseViewHolder> {

    public RoleAdapter2() {
        super(R.layout.anim_video_item_init_property_role);
        setOnItemClickListener((adapter, view, position) -> {
            toggleRole(adapter, view, position);
        });
    }

    /**
     * The count runs before item.checked changes, so it counts only the other checked roles. With
     * two already checked, ticking a third shows the toast. setChecked(false) then calls this
     * method again with false, which stores false and refreshes.
     */
    private void onCheckChanged(StatusItemRole item, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            int count = 0;
            for (StatusItemRole role : getData()) {
                if (role.checked) {
                    count++;
                }
            }
            if (count >= 2) {
                ToastUtils2.show("默认只能添加2个角色哦～");
                buttonView.setChecked(false);
                return;
            }
        }
        item.checked = isChecked;
        notifyDataSetChanged();
    }

    /**
     * Unchecking always goes through. Checking is refused with a toast, saying only 2 roles can be
     * added by default, once two roles are already checked.
     */
    private void toggleRole(BaseQuickAdapter adapter, View view, int position) {
        StatusItemRole item = getItem(position);
        if (!item.checked) {
            int count = 0;
            for (StatusItemRole role : getData()) {
                if (role.checked) {
                    count++;
                }
            }
            if (count >= 2) {
                ToastUtils2.show("默认只能添加2个角色哦～");
                return;
            }
        }
        item.checked = !item.checked;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, StatusItemRole item) {
        Glide.with(getContext()).load(item.image).into((ImageView) holder.getView(R.id.image));
        holder.setText(R.id.title, item.name);
        CheckBox checkBox = holder.getView(R.id.checkbox);
        // The listener is removed first so that setChecked on a recycled view does not fire the
        // previous row's callback and change the wrong item.
        checkBox.setOnCheckedChangeListener(null);
        if (item.checked) {
            holder.setVisible(R.id.selectStroke, true);
            checkBox.setChecked(item.checked);
        } else {
            holder.setVisible(R.id.selectStroke, false);
            checkBox.setChecked(false);
        }
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onCheckChanged(item, buttonView, isChecked);
        });
    }

}
