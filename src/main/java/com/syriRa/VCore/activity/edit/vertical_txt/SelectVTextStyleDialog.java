/*
 * Hosts three style pages for one text style in a pager whose page is picked by a radio group. The
 * caller hands the style in through showWithStyle, which stores it before showing. onViewCreated
 * then builds an animation page, an alignment page and a line-spacing page around that same style,
 * wraps them in VTextPagerAdapter and links the radio group to the pager. If no style is stored by
 * the time the view exists, the dialog dismisses itself at once.
 */
package com.syriRa.VCore.activity.edit.vertical_txt;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.view.ScrollControlViewPager;

import java.util.ArrayList;

public class SelectVTextStyleDialog extends BaseDialogFragment implements View.OnClickListener {

    private RadioGroup radioGroup;
    private ImageView closeButton;
    private ShotTxtAppStyle style;
    private ScrollControlViewPager viewPager;
    /**
     * Radio ids in page order: the index of the checked id becomes the pager position, so this
     * order must match the order initFragments adds pages (animation, alignment, line spacing).
     */
    private final int[] menuIds = new int[]{R.id.rb_ani, R.id.rb_align, R.id.rb_line_space};
    private ArrayList<BaseCompatFragment> fragments;
    private VTextPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_v_text_style_dlg;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Rebuilt on each view creation; the adapter uses the child fragment manager so the pages live
     * inside this dialog.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        VTextAniFragment fragment_ani = VTextAniFragment.newInstance(style);
        VTextAlignFragment fragment_align = VTextAlignFragment.newInstance(style);
        VTextLineSpaceFragment fragment_line = VTextLineSpaceFragment.newInstance(style);
        fragments.add(fragment_ani);
        fragments.add(fragment_align);
        fragments.add(fragment_line);
        pagerAdapter = new VTextPagerAdapter(getChildFragmentManager(), fragments);
    }

    /**
     * Use this instead of plain show: style is only set here and is not put into any Bundle, so an
     * instance shown another way, or recreated by the system, reaches onViewCreated with a null
     * style and closes.
     */
    public void showWithStyle(FragmentManager manager, String tag, ShotTxtAppStyle style) {
        this.style = style;
        super.show(manager, tag);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (style == null) {
            dismissAllowingStateLoss();
            return;
        }

        radioGroup = view.findViewById(R.id.rg_menus);
        viewPager = view.findViewById(R.id.scvp_layout);
        viewPager.setCanScroll(false);
        initFragments();
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count, 3, keeps every page's view alive, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Linear search over menuIds, e.g. checking rb_line_space matches index 2 and
                // shows the line-spacing page; an id not in the array leaves the page unchanged.
                for (int i = 0; i < menuIds.length; i++) {
                    if (id == menuIds[i]) {
                        viewPager.setCurrentItem(i);
                    }
                }
            }
        });

    }

    /**
     * getItem hands back the prebuilt instances from the list rather than creating new ones per
     * position.
     */
    public static class VTextPagerAdapter extends FragmentStatePagerAdapter {

        private final ArrayList<BaseCompatFragment> fragments;

        public VTextPagerAdapter(@NonNull FragmentManager fm, ArrayList<BaseCompatFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
