package com.brareto.backgroundselector.view.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brareto.backgroundselector.bean.MusicTag;
import com.brareto.backgroundselector.core.listener.BackgroundSelectListener;
import com.brareto.backgroundselector.view.list.ScribeBgFragment;
import com.zhihu.matisse.MimeType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One ScribeBgFragment per tag; the tab titles are the tag names. The first tab also offers
 * "none" and a local picture.
 */
public class TagPagerAdapter extends FragmentPagerAdapter {
    private final List<MusicTag> tags;
    private String picBgId;
    private final float ratio;
    private final Set<MimeType> mimeTypes;
    private final BackgroundSelectListener listener;
    private final Map<Integer, ScribeBgFragment> fragments = new HashMap<>();
    private ScribeBgFragment fragment;

    public TagPagerAdapter(FragmentManager fm, List<MusicTag> tags, String picBgId, float ratio,
            Set<MimeType> mimeTypes, BackgroundSelectListener listener) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tags = tags;
        this.picBgId = picBgId;
        this.ratio = ratio;
        this.mimeTypes = mimeTypes;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // instantiateItem gives the page its listener and registers it.
        return ScribeBgFragment.newInstance(tags.get(position), picBgId, position == 0, ratio)
                .withMimeTypes(mimeTypes);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof ScribeBgFragment) {
            ScribeBgFragment page = (ScribeBgFragment) item;
            page.setListener(listener);
            fragments.put(position, page);
            if (fragment == null) {
                fragment = page;
            }
        }
        return item;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getName();
    }

    /** The first page made, or null before the pager made one. */
    public ScribeBgFragment getFragment() {
        return fragment;
    }

    /** Marks the background with this id on every page; an empty id marks none. */
    public void search(String picBgId) {
        this.picBgId = picBgId;
        for (ScribeBgFragment page : fragments.values()) {
            page.setSelectedPicId(picBgId);
        }
    }
}
