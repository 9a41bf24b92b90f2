/*
 * Shows a dialog whose tabs come from the tag list returned by ApiClient.listDtTags, with one
 * KeyWordStyleFragment page per tag, plus a switch and a close button. Callers use
 * showWithCallback to set the switch state, the default tag id and a StyleCallback before the
 * dialog appears. When the view is built, onViewCreated wires the views, registers with EventBus
 * and starts the request. Toggling the switch posts a NotifyEvent with code 408 and an "isOnlyKey"
 * value, and a received event with code 307 closes the dialog. The StyleCallback hears when the
 * dialog is shown and when it is dismissed.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.SearchTagStickerTag;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.RxSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectKeyWordsStyleDlg extends BaseDialogFragment {

    @BindView(R.id.label_tablayout)
    XTabLayout labelTablayout;
    @BindView(R.id.fragment_viewpager)
    ViewPager fragmentViewpager;
    /**
     * These defaults stay when the dialog is shown without showWithCallback: the switch starts
     * checked and every page gets "-1" as its default tag id.
     */
    private boolean onlyKeyChecked = true;
    private String defaultTagId = "-1";
    @BindView(R.id.switch_only_key)
    Switch switchOnlyKey;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    

    /**
     * This is optional. When it is null, no show listener is installed and onDismiss skips the
     * callback.
     */
    private StyleCallback dismissCallback;
    /**
     * This stays 0 until the first onViewCreated measures the root view. Later view creations keep
     * that first value.
     */
    private int measuredHeight;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_key_words;
    }

    /**
     * The fields are set before showing because onViewCreated reads them when the view is built
     * after this call.
     */
    public void showWithCallback(FragmentManager fragmentManager, String tag, boolean onlyKeyChecked,
            String defaultTagId, StyleCallback startViewCallback) {
        this.onlyKeyChecked = onlyKeyChecked;
        this.defaultTagId = defaultTagId;
        this.dismissCallback = startViewCallback;
        super.showAllowingStateLoss(fragmentManager, tag);
    }

    /**
     * This is installed only when dismissCallback is non-null, so the callback needs no null check
     * here.
     */
    private void onDialogShown(DialogInterface dialog) {
        dismissCallback.onStartView();
    }

    /**
     * Returns 0 if called before the view has been created.
     */
    public int getHeight() {
        return measuredHeight;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (dismissCallback != null) {
            getDialog().setOnShowListener(this::onDialogShown);
        }

        // The check stops a recreated view from registering a second time, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ApiClient.listDtTags().compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<SearchTagStickerTag>>() {
                    @Override
                    public void onResult(
                            ListResult<SearchTagStickerTag> searchTagStickerTagListResult) {
                        super.onResult(searchTagStickerTagListResult);
                        List<SearchTagStickerTag> list = searchTagStickerTagListResult.list;
                        // A null or empty list leaves the pager without an adapter, so no tabs
                        // appear.
                        if (list != null && list.size() > 0) {
                            // The child fragment manager makes the pages belong to this dialog
                            // rather than to its host.
                            TagPagerAdapter fragmentPager = new TagPagerAdapter(
                                    getChildFragmentManager(), searchTagStickerTagListResult.list);
                            fragmentViewpager.setAdapter(fragmentPager);
                            labelTablayout.setupWithViewPager(fragmentViewpager);
                        }
                    }
                });

        // The state is set before the listener is attached, so restoring it posts no event.
        switchOnlyKey.setChecked(onlyKeyChecked);
        switchOnlyKey.setOnCheckedChangeListener(
                (buttonView, isChecked) -> EventBus.getDefault().post(new NotifyEvent(408).put("isOnlyKey",isChecked)));

        ivClose.setOnClickListener(v->SelectKeyWordsStyleDlg.this.dismissAllowingStateLoss());



        // Both dimensions are unspecified, so the result is the height the content asks for with
        // no parent limit.
        if (measuredHeight == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            measuredHeight = view.getMeasuredHeight();
        }

    }

    @Override
    public void onDestroy() {
        // This pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null check matches the case where the dialog was shown without showWithCallback.
        if (null != dismissCallback) {
            dismissCallback.onDismiss();
        }
    }

    public interface StyleCallback {
        void onStartView();

        void onDismiss();
    }

    /**
     * This runs on the main thread because it may dismiss the dialog. Codes other than 307 are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 307:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    /**
     * Builds one page per tag and uses the tag names as tab titles, so the count and titles follow
     * the list handed in.
     */
    class TagPagerAdapter extends FragmentPagerAdapter {
        List<SearchTagStickerTag> tags;

        public TagPagerAdapter(FragmentManager fm, List<SearchTagStickerTag> tags) {
            super(fm);
            this.tags = tags;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            // Only the first page gets true, from position == 0, and every page receives the same
            // defaultTagId.
            return KeyWordStyleFragment.newInstance(tags.get(position).getId(), position == 0, defaultTagId);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
    }

}
