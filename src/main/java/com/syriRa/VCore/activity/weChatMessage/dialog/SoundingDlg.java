/*
 * Dialog for picking prompt sounds for up to two roles and a volume-style percentage. A caller
 * passes the listener, the two current role prompts, the starting percentage and optionally a mode
 * to showWithRoles or showWithRoleAndMode. Both methods fetch the prompt list from the server, and
 * the dialog is shown only once that list arrives non-empty. Each role's chosen list position is
 * kept in the view tag of its role tab, and selection changes, percentage changes and dismissal
 * are all reported to the same listener.
 */
package com.syriRa.VCore.activity.weChatMessage.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.adapter.SoundingAdapter;
import com.syriRa.VCore.activity.callback.PromptPlaybackListener;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.ChatVideoPromptBean;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.RxSchedulers;
import com.syrira.common.utils.util.ObjectUtils;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.List;

/**
 * 提示音设置
 */
public class SoundingDlg extends BaseDialogFragment {

    @BindView(R.id.ic_dlg_close_click)
    ImageView mIcDlgCloseClick;
    @BindView(R.id.sb_sounding_interval)
    SeekBar mSbSoundingInterval;
    @BindView(R.id.tv_dlg_total_sounding)
    TextView mTvDlgTotalSounding;
    @BindView(R.id.ll_switch)
    LinearLayout llSwitch;
    @BindView(R.id.tv_switch_role_1)
    TextView mTvSwitchRole1;
    @BindView(R.id.tv_switch_role_2)
    TextView mTvSwitchRole2;

    /**
     * Read without null checks in the item click and seek bar handlers, so a show method must set
     * it first.
     */
    private PromptPlaybackListener callback;
    private SoundingAdapter adapter;
    @BindView(R.id.rl_beep)
    RecyclerView mRlBeep;

    /**
     * The starting seek bar progress; it is also shown as a percentage, with 0 shown as "1%".
     */
    private int interval;
    private ChatVideoPromptBean role1;
    private ChatVideoPromptBean role2;

    /**
     * The server list with an extra first entry for no sound; it stays null until loadPrompts
     * succeeds.
     */
    private List<ChatVideoPromptBean> prompts;

    /**
     * Makes the role-2 notice appear at most once for each dialog instance.
     */
    private boolean tipShown;


    /**
     * Any value other than -1 hides the role tabs, so neither tab is selected and item choices are
     * stored in role 2's tag.
     */
    private int mode = -1;// -1 时显示角色切换


    @Override
    public int getLayoutId() {
        return R.layout.dlg_sounding;
    }

    /**
     * 获取提示音列表，成功后显示对话框
     */
    public void loadPrompts(FragmentManager manager) {
        // Shows the dialog only when the result is non-empty, so onViewCreated can rely on prompts
        // being set. An empty list or a failed request leaves the dialog unshown, with no call to
        // the listener.
        ApiClient.listLttsPrompts()
                .compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<ChatVideoPromptBean>>() {
                    @Override
                    public void onResult(ListResult<ChatVideoPromptBean> listListResult) {
                        super.onResult(listListResult);
                        if (!ObjectUtils.isEmpty(listListResult.list)) {
                            prompts = listListResult.list;
                            // Inserting at 0 shifts every server item up by one, so stored
                            // positions include this entry, and position 0 always means no sound.
                            prompts.add(0, new ChatVideoPromptBean("无", R.drawable.ic_nix_beep));
                            show(manager, "SoundingDlg");
                        }
                    }
                });
    }

    /**
     * Needs prompts, both role tab views and the RecyclerView, so it runs from onViewCreated after
     * binding.
     */
    public void setupBeepList() {
        adapter = new SoundingAdapter();
        mRlBeep.setAdapter(adapter);
        int index = 0;
        // Role 1's position is the last list index whose id equals role1's; with no match it stays
        // 0. For role 2 the tag is set to a matching index, or to 0 when role2 is empty; a
        // non-empty role2 with no match leaves the tag unset, and its tab click then keeps the
        // current highlight.
        for (int i = 0; i < prompts.size(); i++) {
            if (ObjectUtils.isNotEmpty(role1) && ObjectUtils.equals(role1.getId(), prompts.get(i).getId())) {
                index = i;
            }
            if (ObjectUtils.isNotEmpty(role2)) {
                if (ObjectUtils.equals(role2.getId(), prompts.get(i).getId())) {
                    mTvSwitchRole2.setTag(i);
                }
            } else {
                mTvSwitchRole2.setTag(0);
            }
        }
        mTvSwitchRole1.setTag(index);
        // The list opens highlighting role 1's prompt, even when the role tabs are hidden.
        adapter.setSelectedPosition(index);
        adapter.setNewData(prompts);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is stored for whichever tab is selected, so switching tabs later
                // can restore each role's own choice.
                if (mTvSwitchRole1.isSelected()) {
                    mTvSwitchRole1.setTag(position);
                } else {
                    mTvSwitchRole2.setTag(position);
                }
                SoundingDlg.this.adapter.setSelectedPosition(position);
                SoundingDlg.this.adapter.notifyDataSetChanged();
                // Reports the chosen bean, whether role 1 is the target and the current mode; the
                // item the listener receives matches the highlighted one.
                callback.onPromptSelected(SoundingDlg.this.adapter.getData().get(position), mTvSwitchRole1.isSelected(), mode);
            }
        });
    }

    /**
     * Leaves mode at its current value (-1 unless set before), so the role tabs stay visible.
     */
    public void showWithRoles(FragmentManager manager, PromptPlaybackListener callback, ChatVideoPromptBean role1,
                              ChatVideoPromptBean role2, int interval) {
        this.callback = callback;
        this.role1 = role1;
        this.role2 = role2;
        this.interval = interval;
        loadPrompts(manager);
    }

    /**
     * Same as showWithRoles but also stores mode; any value other than -1 hides the role tabs.
     */
    public void showWithRoleAndMode(FragmentManager manager, PromptPlaybackListener callback, ChatVideoPromptBean role1,
                                    ChatVideoPromptBean role2, int interval, int mode) {
        this.callback = callback;
        this.role1 = role1;
        this.role2 = role2;
        this.interval = interval;
        this.mode = mode;
        loadPrompts(manager);
    }

    @OnClick({R.id.ic_dlg_close_click, 2131365729, R.id.tv_switch_role_1, R.id.tv_switch_role_2})
    public void onClick(View view) {
        // Switching tabs moves the list highlight to the position stored in that tab's tag without
        // telling the listener; only an item click reports a choice.
        switch (view.getId()) {
            case R.id.ic_dlg_close_click:
                dismiss();
                break;
            case R.id.tv_switch_role_1:
                mTvSwitchRole1.setSelected(true);
                mTvSwitchRole2.setSelected(false);
                if (mTvSwitchRole1.getTag() != null) {
                    adapter.setSelectedPosition((Integer) mTvSwitchRole1.getTag());
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_switch_role_2:
                if (!tipShown) {
                    ToastUtils2.showShort("新增角色后需重新设置提示音");
                    tipShown = true;
                }
                mTvSwitchRole1.setSelected(false);
                mTvSwitchRole2.setSelected(true);
                if (mTvSwitchRole2.getTag() != null) {
                    adapter.setSelectedPosition((Integer) mTvSwitchRole2.getTag());
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Any dismissal, whether by the close icon or otherwise, calls onPlaybackStart when a listener
     * is set.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (ObjectUtils.isNotEmpty(callback)) {
            callback.onPlaybackStart();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the tab-visible mode selects role 1 here; otherwise neither tab is selected and
        // item clicks go to role 2's tag.
        if (mode == -1) {
            mTvSwitchRole1.setSelected(true);
        } else {
            llSwitch.setVisibility(View.GONE);
        }
        mSbSoundingInterval.setProgress(interval);
        mTvDlgTotalSounding.setText(interval == 0 ? "1%" : interval + "%");
        // One row in a horizontal grid gives a single sideways-scrolling strip of prompts.
        mRlBeep.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false));
        setupBeepList();
        mSbSoundingInterval.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is labelled "1%", matching the floor applied below.
                mTvDlgTotalSounding.setText(progress == 0 ? "1%" : progress + "%");
                // Below 10 the listener receives 1.0 and a user drag snaps the bar to 1; from 10
                // up it receives progress / 10, an integer division, so 47 sends 4. Both cases
                // also pass the raw progress.
                if (progress < 10) {
                    if (fromUser) {
                        mSbSoundingInterval.setProgress(1);
                    }
                    callback.onProgressChanged(1.0F, progress);
                } else {
                    callback.onProgressChanged(progress / 10, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
