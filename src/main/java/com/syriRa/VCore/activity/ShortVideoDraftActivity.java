/*
 * Draft manager with two tabs, short-video drafts and music-album story drafts, each shown by its
 * own fragment in a ViewPager linked to an XTabLayout. The activity runs a small state machine:
 * mode 0 is browsing and mode 1 is selection. The tvClear label doubles as state, which
 * onViewClicked reads to choose between entering selection, selecting all and clearing the
 * selection. Every action goes to the fragment of the selected tab. Back, the back icon, a tab
 * change and a confirmed delete all leave selection through exitSelectMode, which restores the
 * label and hides the delete button.
 */
package com.syriRa.VCore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.exception.UnLoginException;
import com.syriRa.VCore.fragment.draft.DraftSelectionListener;
import com.syriRa.VCore.fragment.draft.ShortVideoDraftFragment;
import com.syriRa.VCore.fragment.draft.StoryDraftFragment;
import com.syriRa.VCore.view.CommonDialog;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.List;

public class ShortVideoDraftActivity extends BaseActivity {


    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;
    @BindView(R.id.vp_draft_fragments)
    ViewPager vpDraftFragments;
    @BindView(R.id.tvClear)
    TextView tvClear;
    @BindView((R.id.tv_del_draft))
    TextView tvDelDraft;

    Unbinder unbinder;
    private Fragment shortVideoFragment;

    private Fragment musicFragment;

    private final static String[] TITLES = new String[]{"短视频", "音乐相册"};

    private DraftPagerAdapter pagerAdapter;

    /**
     * 0 while browsing and 1 while selecting; back handling and the tab listener both branch on
     * it.
     */
    private int mode = 0;

    /**
     * Checks the data source of the selected tab, not its fragment. Tab 0 reads the list from
     * DraftUtils and tab 1 reads the stored stories, where an UnLoginException counts as no
     * drafts. A null or empty list gives false.
     */
    private boolean hasDrafts() {
        switch (xTabLayout.getSelectedTabPosition()) {
            case 0:
                List<VideoDraft> videoDraftList = DraftUtils.INSTANCE.getDraftList();
                if (videoDraftList != null && videoDraftList.size() > 0) {
                    return true;
                }
                return false;

            case 1:
                try {
                    List<Story> draftList = AppPreferences2.getInstance().getDrafts();
                    if (draftList != null && draftList.size() > 0) {
                        return true;
                    }
                } catch (UnLoginException e) {
                    e.printStackTrace();
                }
                return false;
            default:
                return false;

        }
    }

    private void setupPager() {
        // Keeps tvClear's label in step with the fragment's all-selected state. onViewClicked
        // compares that label to decide what the next tap does. newInstance also sets the
        // listener that every instance shares, restored ones included.
        shortVideoFragment = ShortVideoDraftFragment.newInstance((DraftSelectionListener) selected -> {
            tvClear.setText(selected ? R.string.draft_cancel_select_all : R.string.draft_select_all);
        });
        musicFragment = StoryDraftFragment.newInstance((DraftSelectionListener) selected -> {
            tvClear.setText(selected ? R.string.draft_cancel_select_all : R.string.draft_select_all);

        });
        // After recreation the pager shows the fragments restored by the fragment manager, so the
        // fields point at those instances.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShortVideoDraftFragment) {
                shortVideoFragment = fragment;
            } else if (fragment instanceof StoryDraftFragment) {
                musicFragment = fragment;
            }
        }
        // This order fixes the tab positions: index 0 must be the short-video fragment and index 1
        // the story fragment, matching TITLES and the case numbers in every switch below.
        Fragment[] fragments = new Fragment[]{shortVideoFragment, musicFragment};
        pagerAdapter = new DraftPagerAdapter(getSupportFragmentManager(), fragments);

        vpDraftFragments.setAdapter(pagerAdapter);
        xTabLayout.setupWithViewPager(vpDraftFragments);
        xTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                // Switching tabs while selecting leaves selection mode, so the label and the
                // delete button don't carry over to the other tab.
                if (mode == 1) {
                    exitSelectMode();
                }
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }

    /**
     * Nothing is deleted until the dialog's positive button is pressed. The selected tab then
     * picks which fragment deletes its selection, and selection mode is left afterwards on either
     * tab.
     */
    private void confirmDelete() {
        new CommonDialog(this)
                .setTitle("温馨提示")
                .setMessage("确定删除所选草稿文件吗？")
                .setPositiveClick(new CommonDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositive(View v) {
                        switch (xTabLayout.getSelectedTabPosition()) {

                            case 1:
                                if (musicFragment != null) {
                                    ((StoryDraftFragment) musicFragment).deleteSelected();
                                }
                                ToastUtils2.showShort("成功清理所选音乐相册草稿");
                                break;
                            case 0:
                                if (shortVideoFragment != null) {
                                    ((ShortVideoDraftFragment) shortVideoFragment).deleteSelected();
                                }
                                ToastUtils2.showShort("成功清理所选短视频草稿");
                                break;
                            default:
                                break;
                        }
                        exitSelectMode();
                    }
                })
                .show();
    }

    /**
     * Resets the label to draft_del, which onViewClicked reads as "enter selection" on the next
     * tap.
     */
    private void exitSelectMode() {
        mode = 0;
        tvClear.setText(R.string.draft_del);
        tvDelDraft.setVisibility(View.GONE);
        switch (xTabLayout.getSelectedTabPosition()) {

            case 1:
                if (musicFragment != null) {
                    ((StoryDraftFragment) musicFragment).exitEditMode();
                }
                break;
            case 0:
                if (shortVideoFragment != null) {
                    ((ShortVideoDraftFragment) shortVideoFragment).cancelEdit();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Sets the label before calling the fragment so the next tvClear tap goes the other way: true
     * shows the cancel label and false shows select all.
     */
    private void selectAll(boolean selectAll) {
        tvClear.setText(selectAll ? R.string.draft_cancel_select_all : R.string.draft_select_all);
        switch (xTabLayout.getSelectedTabPosition()) {

            case 1:
                if (musicFragment != null) {
                    ((StoryDraftFragment) musicFragment).selectAll(selectAll);
                }
                break;
            case 0:
                if (shortVideoFragment != null) {
                    ((ShortVideoDraftFragment) shortVideoFragment).selectAll(selectAll);
                }

                break;
            default:
                break;

        }
    }

    /**
     * The label starts at draft_select_all, so the second tvClear tap selects every draft.
     */
    private void enterSelectMode() {
        tvClear.setText(R.string.draft_select_all);
        mode = 1;
        tvDelDraft.setVisibility(View.VISIBLE);
        switch (xTabLayout.getSelectedTabPosition()) {

            case 1:
                if (musicFragment != null) {
                    ((StoryDraftFragment) musicFragment).enterEditMode();
                }
                break;
            case 0:
                if (shortVideoFragment != null) {
                    ((ShortVideoDraftFragment) shortVideoFragment).enterEdit();
                }
                break;
            default:
                break;

        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShortVideoDraftActivity.class));
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only leaves selection, and a second back closes the screen.
        if (mode == 0) {
            super.onBackPressed();
        } else {
            exitSelectMode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_draft);
        // Binding must come before setupPager, which uses the bound tab layout, pager and label.
        unbinder = ButterKnife.bind(this);
        setupPager();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A second unbind would throw IllegalStateException, so it runs only here, after
        // super.onDestroy.
        unbinder.unbind();
    }

    @OnClick({R.id.ivBack,
            R.id.tvClear,
            R.id.tv_del_draft})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                if (mode == 0) {
                    finish();
                } else {
                    exitSelectMode();
                }

                break;
            case R.id.tvClear:
                if (!hasDrafts()) {
                    ToastUtils2.showShort("暂无草稿");
                } else {
                    // Compares the visible label with the string resources. From draft_del, a tap
                    // enters selection and shows draft_select_all; the next tap selects all and
                    // shows the cancel label; the one after clears the selection. Any other label
                    // text makes no branch run.
                    if (tvClear.getText().equals(getString(R.string.draft_del))) {
                        enterSelectMode();
                    } else if (tvClear.getText().equals(getString(R.string.draft_select_all))) {
                        selectAll(true);
                    } else if (tvClear.getText().equals(getString(R.string.draft_cancel_select_all))) {
                        selectAll(false);
                    }
                }
                break;
            case R.id.tv_del_draft:
                confirmDelete();
            default:
                break;
        }
    }

    /**
     * Serves a fixed array of pages. getPageTitle indexes TITLES with the same position, so both
     * arrays must have the same length (two here), or a title lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private static class DraftPagerAdapter extends FragmentStatePagerAdapter {
        private final Fragment[] fragments;

        public DraftPagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.fragments = fragments;
        }


        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {

            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
