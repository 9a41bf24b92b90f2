/*
 * Builds one page fragment per tag and uses the tag name as the page title. Each page gets a
 * bundle holding the tag id and a "3c" flag. A tag whose runtime class is exactly the base bean
 * opens a MaterialSquareFragment, and any subclass opens a MaterialSquareFlagSelectFragment.
 */
package com.syriRa.VCore.activity.material_square.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syriRa.VCore.activity.material_square.MaterialSquareFlagSelectFragment;
import com.syriRa.VCore.activity.material_square.MaterialSquareFragment;
import com.syriRa.VCore.entity.material_square.MaterialSquareTagBaseBean;

import java.util.List;

public class MaterialSquareTagPagerAdapter<T extends MaterialSquareTagBaseBean> extends FragmentPagerAdapter {

    private final List<T> tags;

    public MaterialSquareTagPagerAdapter(FragmentManager fm, List<T> tags) {
        super(fm);
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Fragment getItem(int position) {
        MaterialSquareTagBaseBean bean = tags.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("tagId", bean.getId());
        // The flag is true when is_3c is null, empty or "0", and false for any other value.
        bundle.putBoolean("3c", TextUtils.isEmpty(bean.getIs_3c()) || bean.getIs_3c().equals("0"));
        if (tags.get(position).getClass().equals(MaterialSquareTagBaseBean.class)) {
            return MaterialSquareFragment.newInstance(bundle);
        }
        return MaterialSquareFlagSelectFragment.newInstance(bundle);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getName();
    }
}
