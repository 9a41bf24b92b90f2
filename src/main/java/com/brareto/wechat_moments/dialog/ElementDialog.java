/*
 * Bottom dialog with a tabbed pager of eight edit pages: avatar, name, content, photos, location,
 * time, likes and comments. All eight receive the same Bundle holding the MomentsDataBean under
 * "data". tabIndex is 1-based: showDialog sets it, onViewCreated opens tab tabIndex-1, and
 * selecting a tab maps its title back to 1..8 so getTabIndex reports the current page. showDialog
 * assigns its fields after show(), and onViewCreated reads them, so they must be set before the
 * view is built.
 */
package com.brareto.wechat_moments.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.wechat_moments.R;
import com.brareto.wechat_moments.adapter.TabPagerAdapter;
import com.brareto.wechat_moments.bean.MomentsDataBean;
import com.brareto.wechat_moments.editor.AvatarFragment;
import com.brareto.wechat_moments.editor.BaseFragment2;
import com.brareto.wechat_moments.editor.CommentFragment;
import com.brareto.wechat_moments.editor.ContentFragment;
import com.brareto.wechat_moments.editor.LikeFragment;
import com.brareto.wechat_moments.editor.LocalEditFragment;
import com.brareto.wechat_moments.editor.NameEditFragment;
import com.brareto.wechat_moments.editor.PhotoEditFragment;
import com.brareto.wechat_moments.editor.TimeEditFragment;
import com.brareto.ui.widget.ScrollableViewPager;

import java.util.ArrayList;
import java.util.List;

public class ElementDialog extends BaseBottomDialog {

    XTabLayout tabLayout;
    ScrollableViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    List<BaseFragment2> fragments;
    /**
     * 1-based page number from 1 to 8, following the order of the fragments list.
     */
    int tabIndex;
    /**
     * Moment being edited, handed to every page under the key "data".
     */
    MomentsDataBean data;


    private void onCloseClicked(View view) {
        dismiss();
    }


    /**
     * Converts the 1-based index to a tab position and shows the pager; for example, 4 selects
     * position 3, the PhotoEditFragment page. Values outside 1 to 8 change nothing.
     */
    public void showTab(int index) {
        switch (index) {
            case 1:
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(0).select();
                break;
            case 2:
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(1).select();
                break;
            case 3:
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(2).select();
                break;
            case 4:
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(3).select();

                break;
            case 5:
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(4).select();
                break;
            case 6:
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(5).select();
                break;
            case 7:
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(6).select();

                break;
            case 8:
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(7).select();
                break;
        }
    }

    /**
     * Fields are assigned after show(); onViewCreated reads both, so they must be set before the
     * view is built.
     */
    public void showDialog(FragmentManager manager, String tag, int tabIndex, MomentsDataBean data) {
        super.show(manager, tag);
        this.tabIndex = tabIndex;
        this.data = data;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wechat_moments_edit_element_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only affects a dialog that has not been created yet, so it is called in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.wechat_moments_ElementBottomDialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_close).setOnClickListener(view1 -> onCloseClicked(view1));
        tabLayout = view.findViewById(R.id.tb_tag);
        viewPager = view.findViewById(R.id.vp_content);
         // The same Bundle is given to all eight pages, and each reads the "data" entry from it.
         Bundle bundle = new Bundle();
         bundle.putSerializable("data", data);

        AvatarFragment avatarFragment = new AvatarFragment();
        avatarFragment.setTitle("头像");
        avatarFragment.setArguments(bundle);

        NameEditFragment nameFrag = new NameEditFragment();
        nameFrag.setTitle("昵称");
        nameFrag.setArguments(bundle);

        ContentFragment contentFrag = new ContentFragment();
        contentFrag.setTitle("内容");
        contentFrag.setArguments(bundle);

        PhotoEditFragment photoEditFragment = new PhotoEditFragment();
        photoEditFragment.setTitle("图片");
        photoEditFragment.setArguments(bundle);

        LocalEditFragment localEditFragment = new LocalEditFragment();
        localEditFragment.setTitle("定位");
        localEditFragment.setArguments(bundle);

        TimeEditFragment timeEditFragment = new TimeEditFragment();
        timeEditFragment.setTitle("时间");
        timeEditFragment.setArguments(bundle);

        LikeFragment likeFragment = new LikeFragment();
        likeFragment.setTitle("点赞");
        likeFragment.setArguments(bundle);
        CommentFragment commentFragment = new CommentFragment();
        commentFragment.setTitle("评论");
        commentFragment.setArguments(bundle);
        // List order sets the tab order and must match both showTab's index-1 mapping and the
        // title switch below.
        fragments = new ArrayList<>();
        fragments.add(avatarFragment);
        fragments.add(nameFrag);
        fragments.add(contentFrag);
        fragments.add(photoEditFragment);
        fragments.add(localEditFragment);
        fragments.add(timeEditFragment);
        fragments.add(likeFragment);
        fragments.add(commentFragment);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
        // Tabs are built from the adapter's pages; the title switch below works only while their
        // text equals the titles set above.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                 // Maps the selected tab's title back to 1..8. A null title falls back to 1, and a
                 // title that is not listed keeps the previous tabIndex.
                 String title = (String) tab.getText();
                if (title != null) {
                    switch (title) {
                        case "头像":
                            tabIndex = 1;
                            break;
                        case "昵称":
                            tabIndex = 2;
                            break;
                        case "内容":
                            tabIndex = 3;
                            break;
                        case "图片":
                            tabIndex = 4;
                            break;
                        case "定位":
                            tabIndex = 5;
                            break;
                        case "时间":
                            tabIndex = 6;
                            break;
                        case "点赞":
                            tabIndex = 7;
                            break;
                        case "评论":
                            tabIndex = 8;
                            break;
                    }
                }else{
                    tabIndex = 1;
                }
                showTab(tabIndex);

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        // Opens on the page requested through showDialog.
        showTab(tabIndex);
    }

    /**
     * Reports the page last selected, as a 1-based number.
     */
    public int getTabIndex() {
        return tabIndex;
    }
}
