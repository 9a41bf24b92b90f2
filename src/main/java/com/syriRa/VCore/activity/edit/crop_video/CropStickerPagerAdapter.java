/*
 * Supplies one sticker page per music tag: the tag count sets the page count, each page is a
 * CropStickerItemFragment built from the tag's id and given the shared click listener, and each
 * tab title is the tag's name.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syriRa.VCore.entity.MusicTag;

import java.util.List;

public class CropStickerPagerAdapter extends FragmentPagerAdapter {
    private final List<MusicTag> musicTags;
    /**
     * One listener instance is handed to every page fragment that getItem creates.
     */
    private final CropStickerItemFragment.OnStickerClickListener stickerListener;

    public CropStickerPagerAdapter(FragmentManager fm, List<MusicTag> musicTags,
                                   CropStickerItemFragment.OnStickerClickListener stickerListener) {
        super(fm);
        this.musicTags = musicTags;
        this.stickerListener = stickerListener;
    }

    @Override
    public int getCount() {
        return musicTags.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
        // the listener is set on newly built pages.
        CropStickerItemFragment fragment = CropStickerItemFragment.newInstance(musicTags.get(position).getId());
        fragment.setStickerClickListener(stickerListener);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return musicTags.get(position).getName();
    }
}
