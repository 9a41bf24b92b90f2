/*
 * Shows a dialog for choosing a scribe hand image and its scale. On view creation it fetches the
 * hand tags from the API and builds one pager page per tag, with tabs linked to the pager. It also
 * sets up a seek bar that maps to a scale value. Event 581 is posted on the default EventBus with
 * imgVisible true and the current hand and scale when the view is created, and with imgVisible
 * false when it is destroyed. Hand picks and scale changes are passed to the listener given to
 * showDialog.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.video_scribe.Animation.adapter.TagPagerAdapter;
import com.syriRa.VCore.entity.HomeTag;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.ScribeHand;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScribeHandDlg extends BaseDialogFragment {
    @BindView(R.id.xtl_tag) XTabLayout xtlTag;
    @BindView(R.id.vp_content) ViewPager vpContent;
    @BindView(R.id.seekBar_scribe_hand) SeekBar seekBarScribeHand;

    /**
     * Page fragments, one per tag, in tag order; TagPagerAdapter receives this same list.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private List<HomeTag> tags;
    private ScribeHandSelectListener callback;
    private ScribeHand scribeHand;
    /**
     * Used when no hand is passed in; the scale range is 0.1 to 1.5.
     */
    private float scale = 0.5f;

    /**
     * Loads the tags asynchronously and builds the pages only when the result arrives.
     */
    private void loadTags() {
        ApiClient.listScribeHandTags()
                .subscribe(new ResultObserver2<ListResult<HomeTag>>() {
                    @Override
                    public void onResult(ListResult<HomeTag> result) {
                        super.onResult(result);
                        // The result can arrive after the dialog's view is destroyed, and the
                        // bound views would then be unusable.
                        if (getView() == null) {
                            return;
                        }
                        tags = result.list;
                        if (tags != null && tags.size() > 0) {
                            for (int i = 0; i < tags.size(); i++) {
                                // Only the first tag's page gets withNull true, so the two
                                // placeholder entries with ids "-1" and "-2" appear on that page
                                // alone.
                                Fragment fragment = ScribeHandFragmentForItem.newInstance(tags.get(i), scribeHand, i == 0, callback);
                                fragments.add(fragment);
                            }
                            TagPagerAdapter pagerAdapter = new TagPagerAdapter(getChildFragmentManager(), fragments, tags);
                            vpContent.setAdapter(pagerAdapter);
                            // Keeps every tag page alive, so a page keeps its loaded items and
                            // selection when the user swipes away from it.
                            vpContent.setOffscreenPageLimit(fragments.size());
                            xtlTag.setupWithViewPager(vpContent);
                        }
                    }
                });

    }

    /**
     * scribeHand is assigned after show, but the show transaction is committed asynchronously, so
     * the field is set before onViewCreated reads it.
     */
    public void showDialog(FragmentManager fragmentManager, String tag, ScribeHand value,
                           ScribeHandSelectListener callback) {
        this.callback = callback;
        super.show(fragmentManager, tag);
        this.scribeHand = value;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_scribe_hand_select;
    }

    @Override
    public void onDestroyView() {
        // Sends imgVisible false to undo the true sent from onViewCreated.
        EventBus.getDefault().post(new NotifyEvent(581).put("imgVisible", false));
        super.onDestroyView();
    }

    @OnClick(R.id.iv_close)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_close) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadTags();
        // Uses the passed-in hand's scale if there is one; otherwise keeps the 0.5 default.
        scale = scribeHand != null ? scribeHand.getScale() : scale;
        // Seek bar progress 0..100 maps to a scale of 0.1..1.5
        int seekBar = (int) (100 * ((scale - 0.1) / 1.4));
        EventBus.getDefault().post(new NotifyEvent(581)
                .put("imgVisible", true)
                .put("scribeHand", scribeHand)
                .put("scribeHandScale", scale));
        seekBarScribeHand.setProgress(seekBar);
        seekBarScribeHand.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the mapping in onViewCreated: progress 28 gives 0.1 + 0.28 * 1.4 =
                // 0.492. Opening and then moving the bar can therefore shift the scale slightly
                // from the value stored in the hand.
                scale = 0.1F + (progress / 100F) * 1.4F;
                if (callback != null) {
                    callback.setScale(scale);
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

    /**
     * Receives the chosen hand from a tag page and each scale change from the seek bar.
     */
    public interface ScribeHandSelectListener {
        void onHandSelected(ScribeHand hand);

        void setScale(float scale);
    }
}
