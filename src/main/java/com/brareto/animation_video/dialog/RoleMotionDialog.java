/*
 * Shows a half-screen grid of motions for one role, whose id is stored in the arguments under
 * "roleId". PagingHelper, bound to this fragment, fetches pages through getRoleMotion, converts
 * them to ItemRole with parseFromResponseMotion and submits each list to the RoleAdapter. When the
 * user taps a motion and PayMode reports that motions need payment, the VIP page opens and the
 * dialog stays up. Otherwise the role goes to the listener and the dialog closes. show adds the
 * fragment into the activity's content view instead of using a transaction without a container.
 */
package com.brareto.animation_video.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.animation_video.R;
import com.brareto.animation_video.adapter.RoleAdapter;
import com.brareto.animation_video.paging.PageSource;
import com.brareto.animation_video.paging.PagingHelper;
import com.brareto.animation_video.databinding.AdvertiseBaseBinding;
import com.brareto.animation_video.model.ItemRole;
import com.brareto.animation_video.model.PayMode;
import com.brareto.animation_video.model.response.ResponseRoleMotion;
import com.brareto.animation_video.net.AnimVideoInterface;
import com.brareto.network.Http;
import com.brareto.network.template.result.ResultList;
import com.brareto.route.bean.PayType;
import com.brareto.ui.dialog.BaseBindingDialogFragment;
import com.brareto.utils_standard.util.AppInfoUtils;

import io.reactivex.Observable;

import java.util.List;

public class RoleMotionDialog extends BaseBindingDialogFragment<AdvertiseBaseBinding> {

    /**
     * Set only by newInstance and cleared in onDestroy, so a selection after destruction reaches
     * nobody.
     */
    private RoleAdapter.RoleSelectListener listener;

    private void loadRoleMotions(RoleAdapter adapter) {
        Bundle bundle = getArguments();
        // With no arguments, nothing is loaded and the grid stays empty.
        if (bundle == null)
            return;

        // A missing "roleId" gives null, which is passed to the request unchanged.
        String id = bundle.getString("roleId");
        PageSource<ResponseRoleMotion, ItemRole> pageSource = new PageSource<ResponseRoleMotion, ItemRole>() {

            @Override
            public Observable<ResultList<ResponseRoleMotion>> loadPage(int offset, int size) {
                // offset and size come from PagingHelper. This source only forwards them to the
                // request.
                return Http.create(AnimVideoInterface.class).getRoleMotion(id, offset, size);
            }

            @Override
            public List<ItemRole> transform(List<ResponseRoleMotion> list) {
                return ItemRole.parseFromResponseMotion(list);
            }
        };

        // Binding to this fragment lets PagingHelper tie page delivery to the dialog's lifecycle.
        PagingHelper.observe(this, adapter::submitList, pageSource);
    }

    public static RoleMotionDialog newInstance(String id, RoleAdapter.RoleSelectListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", AppInfoUtils.getScreenHeight() / 2);
        bundle.putString("roleId", id);
        RoleMotionDialog dialogFragment = new RoleMotionDialog();
        dialogFragment.setArguments(bundle);
        dialogFragment.listener = listener;
        return dialogFragment;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onRoleSelected(ItemRole role) {
        // The paywall branch returns before notifying or dismissing, so the user comes back to the
        // open dialog.
        if (PayMode.getInstance().needPayMotion()) {
            ARouter.getInstance().build("/app/userVip")
                    .withString("actionStr", "角色动作")
                    .withSerializable("payType", PayType.TYPE_OPEN_BLACK_VIP).navigation();
            return;
        }
        if (listener != null)
            listener.onRoleSelected(role);
        dismiss();
    }

    @Override
    protected void bindView() {
        binding.close.setOnClickListener(this::onCloseClick);
        RoleAdapter adapter = new RoleAdapter(this::onRoleSelected);
        binding.grid.setAdapter(adapter);
        loadRoleMotions(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anim_video_dialog_role_motion;
    }

    @Override
    public int getBgColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void show(FragmentManager manager) {
        // The fragment's view goes into android.R.id.content of the host activity under the
        // class's simple name as tag.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(android.R.id.content, this, RoleMotionDialog.class.getSimpleName());
        // This commits even after state is saved, so the added dialog can be lost if the activity
        // is later restored.
        ft.commitAllowingStateLoss();
    }
}
