/*
 * Supplies the tab pages of the scribe picture picker: a fixed recent tab first, then one
 * ScribePicFragment per tag.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribePic;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syriRa.VCore.activity.edit.video_scribe.ScribePic.latest.ScribePicLatestFragment;
import com.syriRa.VCore.entity.ScribePicTag;

import java.util.List;

public class ScribePicTabAdapter extends FragmentPagerAdapter {

    private final List<ScribePicTag> tags;
    private final  boolean scribeChange;

    /**
     * tags must be non-null and modifiable, because a recent entry with id 0 is inserted at its
     * front; this also changes the caller's list.
     */
    public ScribePicTabAdapter(FragmentManager fm, List<ScribePicTag> tags, boolean scribeChange) {
        super(fm);
        this.tags = tags;
        this.scribeChange = scribeChange;

        // 添加“最近”分组
        ScribePicTag tagLatest = new ScribePicTag();
        tagLatest.setId("0");
        tagLatest.setName("最近");
        // After this insert, the first tag passed in sits at page 1.
        tags.add(0, tagLatest);
    }

    @Override
    public int getCount() {
        return tags != null ? tags.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return ScribePicLatestFragment.newInstance();
        else {
            // Each tag id must parse as an int, or NumberFormatException is thrown.
            return ScribePicFragment.newInstance(Integer.parseInt(tags.get(position).getId()), this.scribeChange);
        }
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getName();
    }
}
