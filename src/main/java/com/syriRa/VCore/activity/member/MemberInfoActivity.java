/*
 * Shows a member-level privileges screen: a two-page ViewPager of level icons (levels one to four
 * on the left page, five on the right), a three-column grid of privileges for the chosen level,
 * and the user's name, avatar, points and remaining VIP time. onCreate binds the views and builds
 * the pager, grid and icon arrays, then requests the authority list. Only when that list arrives
 * is the VIP info requested, which sets currentLevel and refreshes the left page. updateLevel is
 * shared by both pages: it hides every level label, sets the header icons from currentLevel and
 * fills the grid for the requested level. Tapping an icon previews its level, and tapping a
 * visible label opens MemPayActivity with a pay type.
 */
package com.syriRa.VCore.activity.member;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.adapter.MemAuthAdapter;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.entity.AuthorityBean;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.CircleImageView;
import com.brareto.route.bean.PayType;

import java.util.List;

@Deprecated
public class MemberInfoActivity extends BaseActivity {

    /**
     * adapter fills the privilege grid. vipInfo is the latest server reply. authorities is the
     * per-level privilege list, indexed by level.
     */
    MemAuthAdapter adapter;
    UservipInfoResult vipInfo;
    List<AuthorityBean> authorities;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_vip_use_time)
    TextView tv_vip_use_time;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_openvip)
    TextView tv_openvip;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.iv_level_small)
    ImageView iv_level_small;
    @BindView(R.id.iv_head_level)
    ImageView iv_head_level;
    @BindView(R.id.indicator_1)
    View indicator_1;
    @BindView(R.id.indicator_2)
    View indicator_2;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Comes from the server's userLevel and stays 0 until the VIP info arrives. Values 0 to 3 are
     * handled as left-page levels, and 10 as the top level.
     */
    int currentLevel = 0;
    int[] levelIcons;
    int[] levelSmallIcons;

    LeftInfoView leftInfoView;
    RightInfoView rightInfoView;

    /**
     * Must run after ButterKnife.bind because it uses indicator_1 and viewPager. It creates both
     * page holders before loadVipInfo can call refreshLevels.
     */
    private void initPager() {
        leftInfoView = new LeftInfoView(this);
        rightInfoView = new RightInfoView(this);

        indicator_1.setSelected(true);
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // Each page object is its own root view, so the pager matches pages by identity.
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view;
                // Each holder inflates its root only once, so every call returns the same view for
                // that position.
                if (position == 0)
                    view = leftInfoView.getView();
                else view = rightInfoView.getView();
                container.addView(view);
                return view;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Keeps the two indicator dots in step with the selected page, so exactly one of
                // them is selected.
                if (i == 0) {
                    indicator_1.setSelected(true);
                    indicator_2.setSelected(false);
                } else {
                    indicator_1.setSelected(false);
                    indicator_2.setSelected(true);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_mem_introduce);
        // Binding must come before initPager and the adapter setup, because both read fields that
        // are filled here.
        ButterKnife.bind(this);
        setLeftClickListener(null);
        initPager();
        setTitleText("等级特权");
        // The right title button opens a dialog showing the customer_phone string. Its positive
        // button starts ACTION_DIAL with a tel: URI, which opens the dialer with the number filled
        // in rather than placing the call.
        setRightText2("客服", new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(MemberInfoActivity.this);
                builder.title("客服电话");
                builder.content(R.string.customer_phone);
                builder.positiveText("呼叫");
                builder.positiveColorRes(R.color.colorAccent);
                builder.negativeText("取消");
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.customer_phone)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });

                builder.show();

            }
        }, R.color.colorAccent);
        adapter = new MemAuthAdapter(this, 1);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Nested scrolling is turned off so that the grid scrolls with its parent instead of on
        // its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // Index i is the icon for level i for levels 0 to 3, and index 4 is used for level 10.
        // levelSmallIcons follows the same indexing.
        levelIcons = new int[]{
                R.drawable.mem_level_1,
                R.drawable.mem_level_2,
                R.drawable.mem_level_3,
                R.drawable.mem_level_4,
                R.drawable.mem_level_5};

        levelSmallIcons = new int[]{
                R.drawable.mem_level_small_1,
                R.drawable.mem_level_small_2,
                R.drawable.mem_level_small_3,
                R.drawable.mem_level_small_4,
                R.drawable.mem_level_small_5};

        // The VIP info request is chained inside this callback, so authorities is already set when
        // updateLevel may need authorities.get(level) as a fallback.
        UserSession.getAuthorityList().subscribe(new ResultObserver<ListResult<AuthorityBean>>() {
            @Override
            public void onResult(ListResult<AuthorityBean> result) {
                super.onResult(result);
                authorities = result.list;
                loadVipInfo();
            }
        });
        // A null name is shown as an empty string.
        String name = UserSession.getUserInfo().getName();
        if (name == null) name = "";
        tvUserName.setText(name);
        ImageLoader.loadImage(this, UserSession.getUserInfo().getImage(), ivHead);
    }

    /**
     * Called after the authority list loads and again after a successful result with request code
     * 100. If result.info is null, the score, level and page stay as they were.
     */
    private void loadVipInfo() {
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                vipInfo = result;
                if (result.info != null) {
                    // For example, an integral of 120 displays as the label followed by four
                    // spaces and then 120.
                    tvScore.setText("积分    " + result.info.integral);
                    currentLevel = result.info.userLevel;
                    if (result.info.authorityDesc != null)
                        tv_vip_use_time.setText(result.info.authorityDesc.remainTime);
                    // Runs only after currentLevel has been updated, because refreshLevels reads
                    // it.
                    leftInfoView.refreshLevels();
                }
            }
        });
    }


    class LeftInfoView {
        @BindView(R.id.tv_level_1)
        public TextView tvLevel1;
        @BindView(R.id.iv_level_1)
        ImageView ivLevel1;
        @BindView(R.id.tv_level_2)
        public TextView tvLevel2;
        @BindView(R.id.iv_level_2)
        ImageView ivLevel2;
        @BindView(R.id.iv_level_3)
        ImageView ivLevel3;
        @BindView(R.id.tv_level_3)
        public TextView tvLevel3;
        @BindView(R.id.iv_level_4)
        ImageView ivLevel4;
        @BindView(R.id.tv_level_4)
        public TextView tvLevel4;
        /**
         * Index i holds the label for level i and is used by refreshLevels. The level-five label
         * is in RightInfoView instead.
         */
        TextView[] levelTexts;
        private final View rootView;

        public LeftInfoView(Context context) {
            // The root is inflated with no parent. The pager adds it to its container in
            // instantiateItem.
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_meminfo_left, null);
            ButterKnife.bind(this, rootView);
            levelTexts = new TextView[]{tvLevel1, tvLevel2, tvLevel3, tvLevel4};
        }

        public View getView() {
            return rootView;
        }


        /**
         * When currentLevel is 2, labels 0 to 2 get the opened text, updateLevel(2) hides every
         * label, and then label 2 alone is shown again. When currentLevel is above 3, all four
         * labels and the level-five label get the opened text, and the grid uses currentLevel if
         * the server sent its own authority list. Otherwise the grid uses 4 when currentLevel is
         * at least 10, or 3 when it is below 10. A negative currentLevel changes nothing.
         */
        public void refreshLevels() {
            if (currentLevel >= 0 && currentLevel <= 3) {
                for (int i = 0; i <= currentLevel; i++) {
                    levelTexts[i].setText("已开通");
                }
                updateLevel(currentLevel);
                levelTexts[currentLevel].setVisibility(View.VISIBLE);
            } else if (currentLevel > 3) {
                for (int i = 0; i <= 3; i++) {
                    levelTexts[i].setText("已开通");
                }
                // rightInfoView is checked because this method reads it from the enclosing
                // activity.
                if (rightInfoView != null)
                    rightInfoView.tvLevel5.setText("已开通");
                boolean ownList = vipInfo != null && vipInfo.info != null && vipInfo.info.authorityDesc != null && vipInfo.info.authorityDesc.authority != null;
                updateLevel(ownList ? currentLevel : (currentLevel >= 10 ? 4 : 3));
            }
        }


        /**
         * Tapping an icon previews that level and shows its label. Tapping a label acts only while
         * the label is visible and the user is below that tier. For example, with currentLevel 1,
         * tapping the visible level-three label opens the diamond payment, while tapping the
         * level-two label does nothing. The level-one label has no case, so tapping it does
         * nothing.
         */
        @OnClick({R.id.iv_level_1, R.id.tv_level_1, R.id.iv_level_2, R.id.tv_level_2, R.id.tv_level_3, R.id.iv_level_3, R.id.iv_level_4, R.id.tv_level_4})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.iv_level_1:
                    updateLevel(0);
                    tvLevel1.setVisibility(View.VISIBLE);
                    break;
                case R.id.iv_level_2:
                    updateLevel(1);
                    tvLevel2.setVisibility(View.VISIBLE);
                    break;
                case R.id.iv_level_3:
                    updateLevel(2);
                    tvLevel3.setVisibility(View.VISIBLE);
                    break;
                case R.id.iv_level_4:
                    updateLevel(3);
                    tvLevel4.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_level_2:
                    if (view.getVisibility() == View.VISIBLE && currentLevel <= 0)
                        MemPayActivity.start(MemberInfoActivity.this, PayType.TYPE_OPEN_VIP);
                    break;
                case R.id.tv_level_3:
                    if (view.getVisibility() == View.VISIBLE && currentLevel <= 1)
                        MemPayActivity.start(MemberInfoActivity.this, PayType.TYPE_OPEN_DIAMOND_VIP);
                    break;
                case R.id.tv_level_4:
                    if (view.getVisibility() == View.VISIBLE && currentLevel <= 2)
                        MemPayActivity.start(MemberInfoActivity.this, PayType.TYPE_OPEN_COMPANY_VIP);
                    break;
            }
        }
    }

    class RightInfoView {
        @BindView(R.id.tv_level_5)
        public TextView tvLevel5;
        @BindView(R.id.iv_level_5)
        ImageView ivLevel5;
        private final View rootView;

        public RightInfoView(Context context) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_meminfo_right, null);
            ButterKnife.bind(this, rootView);
        }

        public View getView() {
            return rootView;
        }

        /**
         * Tapping the level-five icon previews level 4. Its label shows the opened text from
         * currentLevel 10 up and the upgrade text below that. Tapping the label opens the company
         * payment only while currentLevel is under 10.
         */
        @OnClick({R.id.iv_level_5, R.id.tv_level_5})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.iv_level_5:
                    updateLevel(4);
                    tvLevel5.setVisibility(View.VISIBLE);
                    if (currentLevel >= 10) {
                        tvLevel5.setText("已开通");
                    } else
                        tvLevel5.setText("升级");
                    break;
                case R.id.tv_level_5:
                    if (view.getVisibility() == View.VISIBLE && currentLevel < 10)
                        MemPayActivity.start(MemberInfoActivity.this, PayType.TYPE_OPEN_COMPANY_VIP);
                    break;
            }
        }
    }


    /**
     * Levels above 10 are ignored. The header icons follow currentLevel, not level: 0 to 3 index
     * the arrays directly, 10 uses index 4, and 4 to 9 leave the icons and button text unchanged.
     * The grid gets the server's own authority list when its userLevel equals level, and otherwise
     * authorities.get(level). For example, updateLevel(2) with userLevel 0 shows
     * authorities.get(2). If neither list exists, the grid is left as it was.
     */
    public void updateLevel(int level) {
        if (level > 10) return;
        // Every label is hidden first. The callers then show only the label they want.
        leftInfoView.tvLevel1.setVisibility(View.INVISIBLE);
        leftInfoView.tvLevel2.setVisibility(View.INVISIBLE);
        leftInfoView.tvLevel3.setVisibility(View.INVISIBLE);
        leftInfoView.tvLevel4.setVisibility(View.INVISIBLE);
        rightInfoView.tvLevel5.setVisibility(View.INVISIBLE);
        // Levels 0-3 use the first four icons, level 10 uses the fifth
        if (currentLevel <= 3) {
            iv_level_small.setImageResource(levelIcons[currentLevel]);
            iv_head_level.setImageResource(levelSmallIcons[currentLevel]);
            tv_openvip.setText("升级会员");
        } else if(currentLevel==10){
            iv_level_small.setImageResource(levelIcons[4]);
            iv_head_level.setImageResource(levelSmallIcons[4]);
            tv_openvip.setText("金钻会员");
        }
        if (vipInfo != null && vipInfo.info != null && vipInfo.info.authorityDesc != null && vipInfo.info.authorityDesc.authority != null && vipInfo.info.userLevel == level)
            adapter.setAuthority(vipInfo.info.authorityDesc.authority, level);
        else if (authorities != null)
            adapter.setAuthority(authorities.get(level), level);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the VIP info only when the returning activity reports RESULT_OK for request code
        // 100.
        if (resultCode == RESULT_OK && requestCode == 100) loadVipInfo();
    }

    /**
     * The header button opens the basic VIP payment whatever the current level is.
     */
    @OnClick(R.id.tv_openvip)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_openvip:
                MemPayActivity.start(MemberInfoActivity.this, PayType.TYPE_OPEN_VIP);
                break;
        }
    }
}
