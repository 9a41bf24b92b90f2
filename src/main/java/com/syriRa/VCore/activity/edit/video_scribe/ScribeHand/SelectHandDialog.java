/*
 * Dialog for choosing a scribe hand and, optionally, its color and scale. showDialog stores the
 * caller's scale, color, hand id and seek bar listener. onViewCreated then sets the seek bar,
 * fills a horizontal color list and requests the tag list. Each returned tag becomes a ViewPager
 * page holding a ScribeHandFragment, with its tab titled by the tag name. Hand choices are
 * reported through the adapter's EventBus event, while color choices go to OnHandSelectListener.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribeHand;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.TextColorAdapter;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil;
import com.syriRa.VCore.entity.HomeTag;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.listener.ItemClickListener;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;

import java.util.List;

public class SelectHandDialog extends BaseDialogFragment {

    @BindView(R.id.seekBar_scribe_hand)
    SeekBar seekBar;
    @BindView(R.id.xtl_tag)
    XTabLayout xtlTag;
    @BindView(R.id.vp_content)
    ViewPager vpContent;


    @Override
    public int getLayoutId() {
        return R.layout.dialog_scribe_hand;
    }

    private List<HomeTag> homeTags;

    private void loadTags() {
        ApiClient.listScribeHandTags().subscribe(new ResultObserver2<ListResult<HomeTag>>() {
            @Override
            public void onResult(ListResult<HomeTag> listResult) {
                super.onResult(listResult);
                homeTags = listResult.list;
                // isAdded guards against a response that arrives after the dialog was removed,
                // when getChildFragmentManager would throw. A null or empty list leaves the pager
                // without an adapter.
                if (homeTags != null && homeTags.size() > 0 && isAdded()) {
                    HandPagerAdapter adapter = new HandPagerAdapter(getChildFragmentManager(), homeTags);
                    vpContent.setAdapter(adapter);
                    xtlTag.setupWithViewPager(vpContent);
                }
            }
        });
    }

    /**
     * Called with the color value of a tapped color entry; hand choices do not pass through here.
     */
    public interface OnHandSelectListener {
        void onHandSelected(String bgColor);
    }

    private OnHandSelectListener handListener;

    public void setHandListener(OnHandSelectListener handListener) {
        this.handListener = handListener;
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener;
    private float scale;
    /**
     * Preselected hand id passed to every page; it is "-2" until showDialog overwrites it.
     */
    private String handId = "-2";

    private String selectedColor;

    /**
     * onViewCreated reads the scale, color, hand id and listener stored here, so these must be set
     * before the dialog's view is created.
     */
    public void showDialog(FragmentManager fragmentManager, String tag, float scale, String selectedColor, String handId, SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        this.selectedColor = selectedColor;
        this.handId = handId;
        show(fragmentManager, tag);
        this.seekBarListener = seekBarChangeListener;
        this.scale = scale;
    }

    @OnClick(R.id.ivClose)
    public void onViewClicked() {
        dismissAllowingStateLoss();
    }

    @BindView(R.id.rv_scribe_hand_color)
    RecyclerView rvScribeHandColor;
    private int selectedColorIndex;
    private TextColorAdapter colorAdapter;
    @BindView(R.id.tv_scribe_hand_color)
    TextView tv_scribe_hand_color;

    boolean showColor = true;

    public void setShowColor(boolean showColor) {
        this.showColor = showColor;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Maps a scale of 0.1 to 1.5 onto the seek bar's 0 to 100. For example, scale 0.8 gives
        // (0.7 / 1.4) * 100 = 50.
        int percent = (int) (((scale - 0.1) / 1.4) * 100);
        seekBar.setProgress(percent);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        List<TextColorUtil.TextColor> colors = TextColorUtil.getTextColorsWithTransport(false);

        // The last entry whose color equals selectedColor wins. With no match, the index keeps its
        // previous value, which is 0 at first.
        for (int i = 0; i < colors.size(); i++) {
            if (colors.get(i).color.equals(selectedColor)) {
                selectedColorIndex = i;
            }
        }

        colorAdapter = new TextColorAdapter(this, getContext());
        colorAdapter.setSelectedPosition(selectedColorIndex);
        colorAdapter.setColors(colors);
        colorAdapter.setColorClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // colors is the list captured in onViewCreated, the same one given to the adapter,
                // so the position indexes it directly.
                TextColorUtil.TextColor color = colors.get(position);
                if (handListener != null) {
                    handListener.onHandSelected(color.color);
                }
                colorAdapter.setSelectedPosition(position);
                colorAdapter.notifyDataSetChanged();
            }
        });
        // A grid with a single horizontal row, so the colors scroll sideways.
        rvScribeHandColor.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        rvScribeHandColor.setAdapter(colorAdapter);

        // Hiding only changes visibility; the color adapter is still built and attached.
        if (!showColor) {
            rvScribeHandColor.setVisibility(View.GONE);
            tv_scribe_hand_color.setVisibility(View.GONE);
        }

        loadTags();
    }

    class HandPagerAdapter extends FragmentPagerAdapter {

        List<HomeTag> homeTags;

        public HandPagerAdapter(FragmentManager fm, List<HomeTag> homeTags) {
            super(fm);
            this.homeTags = homeTags;
        }

        @Override
        public int getCount() {
            return homeTags.size();
        }

        @Override
        public Fragment getItem(int position) {
            HomeTag homeTag = homeTags.get(position);
            // Only the first tab gets withNull, so the built-in "-1" and "-2" entries appear on
            // that page alone.
            return ScribeHandFragment.newInstance(homeTag, handId, position == 0);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return homeTags.get(position).name;
        }
    }

}
