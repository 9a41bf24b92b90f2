/*
 * Feeds a ViewPager with one CropPictureModelFragment per CropPictureBean, titled by the bean's
 * name and bound to its page position and function list. Every fragment shares the one selection
 * listener. setBeans swaps the list and bumps a generation counter, which getItemId packs into the
 * upper 32 bits. The fragment manager then looks for fragments under ids it has never seen and
 * asks getItem for new ones, instead of reusing the previous list's pages.
 */
package com.syriRa.VCore.activity.edit.crop_picture;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.syriRa.VCore.entity.CropPictureBean;

import java.util.List;

public class CropPictureTabAdapter extends FragmentPagerAdapter {

    private List<CropPictureBean> beans;
    private final CropPictureModelFragment.OnModelSelectListener listener;
    /**
     * Starts at 0, only grows in setBeans and is never reset.
     */
    private long generation;

    public CropPictureTabAdapter(FragmentManager fm, List<CropPictureBean> beans, CropPictureModelFragment.OnModelSelectListener listener) {
        super(fm);
        this.beans = beans;
        this.listener = listener;
    }

    public void setBeans(List<CropPictureBean> beans) {
        this.beans = beans;
        generation++;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment on each call and pushes the listener, position and function list
        // into it before returning it.
        CropPictureModelFragment studyFragment = CropPictureModelFragment.newInstance();
        studyFragment.setListener(listener);
        studyFragment.bindModels(position,beans.get(position).getFunc_list());
        return studyFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return beans.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        // Example: generation 1 and position 2 give 0x100000002, so the position sits in the low
        // 32 bits and the generation above it.
        return (generation << 32) | position;
    }

    @Override
    public int getItemPosition(Object object) {
        // With POSITION_NONE, every page is dropped and re-queried after setBeans. Item ids carry
        // the bean-set generation, so each new set gets fresh fragments from getItem.
        return PagerAdapter.POSITION_NONE;
    }
}
