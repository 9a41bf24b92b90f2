/*
 * Feeds a ViewPager one SelectParticularItemFragment per ParticularRsp, titled by that entry's
 * name and given the currently selected id. setParticulars swaps the list. Because getItemPosition
 * always answers POSITION_NONE, the pager then drops and rebuilds its pages instead of keeping
 * stale ones.
 */
package com.syriRa.VCore.activity.particular;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.syriRa.VCore.entity.new_scene.ParticularRsp;

import java.util.List;

public class ParticularPagerAdapter extends FragmentPagerAdapter {

    private List<ParticularRsp> particulars;
    /**
     * Overwritten by the constructor; every page created later receives this same value.
     */
    private String selectedParticularId = "-1";

    public ParticularPagerAdapter(FragmentManager fm, List<ParticularRsp> pParticulars, String pSelectedParticularId) {
        super(fm);
        particulars = pParticulars;
        selectedParticularId = pSelectedParticularId;
    }

    public void setParticulars(List<ParticularRsp> pParticulars) {
        particulars = pParticulars;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null from construction on.
        return particulars.size();
    }

    @Override
    public Fragment getItem(int position) {
        return SelectParticularItemFragment
                .newInstance(particulars.get(position), selectedParticularId);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return particulars.get(position).name;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an entry that moves to another position counts as a
        // different item.
        return position;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
