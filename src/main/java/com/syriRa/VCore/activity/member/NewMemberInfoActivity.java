/*
 * Shows the membership centre: a four-page pager of VIP tiers, where page 0 is level 3, page 1 is
 * level 10, page 2 is level 11 and page 3 is level 20. Each page shows four grids of the selected
 * level's privileges and open, upgrade or renew buttons that launch the payment screen. onCreate
 * binds the views, then initView sets up the title bar, header height and grids, and initData
 * reads the intent extras, builds the pages, and fetches the authority list and, only after it
 * arrives, the user's VIP info. The VIP info picks the starting page. Every page change, from
 * setPage or from a swipe, goes through syncPage, which sets currentLevel and refreshes the dots,
 * grids, buttons and title. A screen opened with isFromSave may route back through showExitPopup
 * instead of simply closing.
 */
package com.syriRa.VCore.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.appsflyer.AppsFlyerLib;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.AboutProtocolActivity;
import com.syriRa.VCore.activity.edit.WebCustomerActivity;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.web.WebViewActivity;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter2;
import com.syriRa.VCore.adapter.MemAuthAdapter;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.entity.AuthorityBean;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.popwinodw.ImageAdDialog;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.DensityUtils;
import com.brareto.route.bean.PayType;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reached through the /app/userVip route or through start and startWithFunc, which both launch it
 * for a result with request code 100.
 */
@Route(path = "/app/userVip")
public class NewMemberInfoActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rl_vip_info)
    RelativeLayout rlVipInfo;
    @BindView(R.id.vp_vip)
    ViewPager vpVip;
    @BindView(R.id.rv_short_video)
    RecyclerView rvShortVideo;
    @BindView(R.id.rv_music_video)
    RecyclerView rvMusicVideo;
    @BindView(R.id.rv_platform)
    RecyclerView rvPlatform;
    @BindView(R.id.tv_up_vip)
    TextView tvUpVip;
    @BindView(R.id.tv_renewal_vip)
    TextView tvRenewalVip;
    @BindView(R.id.tv_open_vip)
    TextView tvOpenVip;
    @BindView(R.id.rg_points)
    RadioGroup rgPoints;
    @BindView(R.id.rv_tools)
    RecyclerView rvTools;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.tv_vip)
    TextView tvVip;
    @BindView(R.id.ll_vip_detail)
    LinearLayout vipDetailLayout;
    @BindView(R.id.tv_detail_title)
    TextView tvDetailTitle;
    /**
     * Privilege grids, one per section; loadAuthorities gives all four the same authority data,
     * and they differ only by the type index 0 to 3 they were built with.
     */
    private MemAuthAdapter shortVideoAdapter;
    private MemAuthAdapter musicVideoAdapter;
    private MemAuthAdapter platformAdapter;
    private MemAuthAdapter toolsAdapter;
    /**
     * Four VipInfoFragment pages; the entry at index i is pager position i.
     */
    private List<BaseCompatFragment> fragments;
    private FragmentListPagerAdapter2 pagerAdapter;
    private PayType payType;
    /**
     * Latest VIP info from the server; loadAuthorities prefers its authority list when its level
     * equals the level being shown.
     */
    private UservipInfoResult vipInfo;
    /**
     * The user's own level, taken from vipInfo; it stays 0 until loaded, and 0 is also the value
     * that shows only the open button.
     */
    private int userLevel = 0;
    /**
     * Indexed by the level code for levels 0 to 3 and by positions 4, 5 and 6 for levels 10, 11
     * and 20; null until the authority request returns.
     */
    private List<AuthorityBean> authorityList;
    ViewPager.PageTransformer pageTransformer;
    /**
     * Set from the isFromSave extra; decides whether back goes through the exit-popup check.
     */
    private boolean fromSave = false;
    private Story story;
    /**
     * Both this and popupTitle must be non-empty for the back handlers to call showExitPopup.
     */
    private String popupUrl;
    private String popupTitle;
    /**
     * Pager position derived from userLevel, or -1 when the level matches no page.
     */
    private int pageIndex = -1;
    /**
     * Forwarded unchanged to the payment screen; empty unless the funcTypeStr or actionStr extra
     * is present.
     */
    private String funcType = "";
    private String actionStr = "";

    /**
     * Fetches the user's VIP info, stores it and chooses the starting page. It runs only after the
     * authority list has arrived, so the syncPage calls made through setPage can fall back to
     * authorityList. A result with null info changes nothing beyond storing vipInfo.
     */
    private void loadVipInfo() {
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {

            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                vipInfo = result;
                if (result.info != null) {
                    userLevel = result.info.userLevel;

                    // Level to page: 3 goes to 0, 10 to 1, 11 to 2 and 20 to 3; any other level
                    // gives -1.
                    if (userLevel == 20) {
                        pageIndex = 3;
                    } else if (userLevel == 11) {
                        pageIndex = 2;
                    } else if (userLevel == 10) {
                        pageIndex = 1;
                    } else if (userLevel == 3) {
                        pageIndex = 0;
                    } else {
                        pageIndex = -1;
                    }
                    // Unknown levels start on page 1; a known level also marks the flag that the
                    // back handlers read through isJdWhiteBarFirst.
                    if (pageIndex == -1) {
                        setPage(1);
                    } else {
                        AppPreferences2.getInstance().markJdWhiteBarFirstShown();
                        setPage(pageIndex);
                    }
                    // For level 0 or level 3 and above, a requested payType overrides the first
                    // choice, while other levels keep it. Example: userLevel 11 with
                    // TYPE_OPEN_DIAMOND_VIP calls setPage(2) and then setPage(0), so page 0 is
                    // synced last.
                    if (userLevel >= 3 || userLevel == 0) {
                        if (payType != null) {
                            switch (payType) {
                                case TYPE_OPEN_DIAMOND_VIP:
                                    setPage(0);
                                    break;
                                case TYPE_OPEN_BLACK_VIP:
                                    setPage(2);
                                    break;
                                case TYPE_OPEN_SUPREME_VIP:
                                    setPage(3);
                                    break;
                                // Any other pay type, such as a renewal, shows page 1.
                                default:
                                    setPage(1);
                                    break;
                            }
                        } else {
                            // With no payType, this repeats the choice made above.
                            if (pageIndex == -1) {
                                setPage(1);
                            } else {
                                setPage(pageIndex);
                            }
                        }
                    }
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Hides all three buttons and then shows at most one for the level being viewed. A user at
     * level 0 always gets open; otherwise upgrade shows for a viewed level above the user's, and
     * renew for the user's own level, both only from level 3. Example: userLevel 10 viewing 11
     * shows upgrade, viewing 10 shows renew, and viewing 3 shows none.
     */
    private void updateButtonVisibility(int level) {
        tvRenewalVip.setVisibility(View.GONE);
        tvOpenVip.setVisibility(View.GONE);
        tvUpVip.setVisibility(View.GONE);
        // Tests the field userLevel, not the argument, so the open button does not depend on the
        // page.
        if (userLevel == 0) {
            tvOpenVip.setVisibility(View.VISIBLE);
        } else if (level > userLevel && level >= 3) {
            tvUpVip.setVisibility(View.VISIBLE);
        } else if (level == userLevel && level >= 3) {
            tvRenewalVip.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Moves the pager to the given page and syncs the rest of the screen at once, without waiting
     * for the pager's own page-selected callback.
     */
    private void setPage(final int page) {
        // writes the pager's current item directly before the layout pass selects it
        try {
            // Any failure of the reflective lookup or write is printed and ignored; the layout
            // listener below still sets the page.
            Field field = vpVip.getClass().getField("mCurItem");
            field.setAccessible(true);
            field.setInt(vpVip, page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pagerAdapter.notifyDataSetChanged();
        // The listener sets the page after the next layout pass and then removes itself, so it
        // fires only once per call.
        vpVip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                vpVip.setCurrentItem(page);
                vpVip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Synced right away, so the dots, grids, buttons and title match the page before the
        // layout listener runs.
        syncPage(page);
    }

    /**
     * The title is the level name from VipPermissions followed by 特权 (privileges).
     */
    private void updateDetailTitle(int userLevel) {
        String levelName = VipPermissions.getUserLevelName(userLevel, "");
        tvDetailTitle.setText(levelName + "特权");
    }

    /**
     * 显示退出弹窗 广告弹窗
     */
    private void showExitPopup() {
        ImageAdDialog dialog = new ImageAdDialog(this, popupTitle);
        // Closing the image finishes the screen; clicking it dismisses the dialog, opens popupUrl
        // in WebViewActivity, and then finishes.
        dialog.setListener(new ImageAdDialog.ImageAdCallback() {

            @Override
            public void onImageClosed() {
                finish();
            }

            @Override
            public void onImageClicked() {
                dialog.dismiss();
                WebViewActivity.start(NewMemberInfoActivity.this, popupUrl, null);
                finish();
            }
        });
    }

    /**
     * Passes payType, story and isFromSave as extras and waits for a result under request code
     * 100, which onActivityResult checks; initData reads payType and story back as Serializable
     * extras.
     */
    public static void start(Activity activity, PayType payType, Story story, boolean fromSave) {
        Intent intent = new Intent(activity, NewMemberInfoActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("story", story);
        intent.putExtra("isFromSave", fromSave);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Level of the page in view, set by syncPage; the open and upgrade buttons price from it,
     * while renew uses userLevel.
     */
    private int currentLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_member_info);
        // Views must be bound before initView and initData touch them.
        ButterKnife.bind(this);
        // initView runs first because the grid adapters it creates must exist before any authority
        // data arrives in initData's callbacks.
        initView();
        initData();
    }

    private void initData() {
        // Logs a page-view event with AppsFlyer each time the screen is created.
        AppsFlyerLib.getInstance().logEvent(this,"show_vip_page", null );
        // Each extra is read only if present, so the fields keep their defaults otherwise.
        if (getIntent().hasExtra("payType")) {
            payType = (PayType) getIntent().getSerializableExtra("payType");
        }
        if (getIntent().hasExtra("isFromSave")) {
            fromSave = getIntent().getBooleanExtra("isFromSave", false);
        }
        if (getIntent().hasExtra("story")) {
            story = (Story) getIntent().getSerializableExtra("story");
        }
        if (getIntent().hasExtra("funcTypeStr")) {
            funcType = getIntent().getStringExtra("funcTypeStr");
        }
        if (getIntent().hasExtra("actionStr")) {
            actionStr = getIntent().getStringExtra("actionStr");
        }

        vpVip.setPageMargin(1);
        // With only four pages, a limit of 4 keeps every page alive.
        vpVip.setOffscreenPageLimit(4);
        fragments = new ArrayList<BaseCompatFragment>();

        // Page i is VipInfoFragment.newInstance(i); syncPage's mapping from page to level relies
        // on this 0 to 3 order.
        for (int i = 0; i < 4; i++) {
            VipInfoFragment fragment = VipInfoFragment.newInstance(i);
            fragments.add(fragment);
        }
        pagerAdapter = new FragmentListPagerAdapter2(getSupportFragmentManager(), fragments);
        vpVip.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        pageTransformer = new ScalePageTransformer();
        // true draws the pages in reverse order while ScalePageTransformer transforms them.
        vpVip.setPageTransformer(true, pageTransformer);

        vpVip.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                // Swipes take the same path as setPage.
                syncPage(i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }


            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Authority list first, VIP info second: setPage, called from loadVipInfo, reaches
        // loadAuthorities, which needs authorityList whenever vipInfo's level differs from the
        // page level.
        UserSession.getAuthorityList().subscribe(new ResultObserver<ListResult<AuthorityBean>>() {

            @Override
            public void onResult(ListResult<AuthorityBean> result) {
                super.onResult(result);
                authorityList = result.list;
                loadVipInfo();
            }
        });
    }

    private void initView() {
        // The right title action (在线客服, online support) opens the support page only for a
        // logged-in user. The left action repeats onBackPressed's check, but finishes directly
        // where onBackPressed falls back to the default back handling.
        initTitle("会员中心", true).setRightText("在线客服").setRightOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (UserSession.isLoggedIn()) {
                    WebCustomerActivity.start(NewMemberInfoActivity.this, "");
                }
            }
        }).setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fromSave) {
                    // The popup shows only once: the flag is marked before showing, and a missing
                    // title or URL falls back to finish.
                    if (AppPreferences2.getInstance().isJdWhiteBarFirst()) {
                        if (!TextUtils.isEmpty(popupTitle) && !TextUtils.isEmpty(popupUrl)) {
                            AppPreferences2.getInstance().markJdWhiteBarFirstShown();
                            showExitPopup();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
        // The header height scales with screen width in dp against a 360dp baseline. Example: 1080
        // px at density 3 is 360dp, so scale1 is 1 and the height is 220dp; a 411dp-wide screen
        // gives about 1.14 and about 251dp.
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        float scale = displayMetrics.widthPixels / displayMetrics.density;
        float scale1 = scale / 360;
        ViewGroup.LayoutParams layoutParams = rlVipInfo.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(220 * scale1);
        // All buttons and links share onClick, which switches on the view id.
        tvOpenVip.setOnClickListener(this);
        tvUpVip.setOnClickListener(this);
        tvRenewalVip.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvVip.setOnClickListener(this);
        vipDetailLayout.setOnClickListener(this);
        // Each grid has four columns and nested scrolling off; the second adapter argument, 0 to
        // 3, is the only difference between them.
        shortVideoAdapter = new MemAuthAdapter(this, 0);
        rvShortVideo.setLayoutManager(new GridLayoutManager(this, 4));
        rvShortVideo.setNestedScrollingEnabled(false);
        rvShortVideo.setAdapter(shortVideoAdapter);
        toolsAdapter = new MemAuthAdapter(this, 1);
        rvTools.setLayoutManager(new GridLayoutManager(this, 4));
        rvTools.setNestedScrollingEnabled(false);
        rvTools.setAdapter(toolsAdapter);
        musicVideoAdapter = new MemAuthAdapter(this, 2);
        rvMusicVideo.setLayoutManager(new GridLayoutManager(this, 4));
        rvMusicVideo.setNestedScrollingEnabled(false);
        rvMusicVideo.setAdapter(musicVideoAdapter);
        platformAdapter = new MemAuthAdapter(this, 3);
        rvPlatform.setLayoutManager(new GridLayoutManager(this, 4));
        rvPlatform.setNestedScrollingEnabled(false);
        rvPlatform.setAdapter(platformAdapter);
    }

    /**
     * Like start but without a story; it adds funcTypeStr and actionStr, which onClick forwards to
     * the payment screen.
     */
    public static void startWithFunc(Activity activity, PayType payType, boolean fromSave, String func, String action) {
        Intent intent = new Intent(activity, NewMemberInfoActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("isFromSave", fromSave);
        intent.putExtra("funcTypeStr", func);
        intent.putExtra("actionStr", action);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Brings the screen in line with page i: checks dot i, sets currentLevel, then reloads the
     * grids, buttons and title. rgPoints needs a child at index i. A page outside 0 to 3 leaves
     * currentLevel at userLevel.
     */
    private void syncPage(int i) {
        int id = rgPoints.getChildAt(i).getId();
        rgPoints.check(id);
        currentLevel = userLevel;
        switch (i) {
            case 0:
                currentLevel = 3;
                break;
            case 1:
                currentLevel = 10;
                break;
            case 2:
                currentLevel = 11;
                break;
            case 3:
                currentLevel = 20;
                break;
            default:
                break;
        }
        loadAuthorities(currentLevel);
        updateButtonVisibility(currentLevel);
        updateDetailTitle(currentLevel);
    }

    /**
     * Feeds all four grids the privileges of the given level. vipInfo's authority data is used
     * when its level is exactly this one; otherwise the matching entry of authorityList is used.
     * Levels above 20 are ignored, and nothing happens if neither source is loaded.
     */
    public void loadAuthorities(int level) {

        if (level > 20) {
            return;
        }
        if (vipInfo != null && vipInfo.info != null && vipInfo.info.authorityDesc != null && vipInfo.info.authorityDesc.authority != null && vipInfo.info.userLevel == level) {
            shortVideoAdapter.setAuthority(vipInfo.info.authorityDesc.authority, level);
            toolsAdapter.setAuthority(vipInfo.info.authorityDesc.authority, level);
            musicVideoAdapter.setAuthority(vipInfo.info.authorityDesc.authority, level);
            platformAdapter.setAuthority(vipInfo.info.authorityDesc.authority, level);
        } else if (authorityList != null) {
            // levels 10, 11 and 20 sit at list positions 4, 5 and 6
            int index = level;
            if (level == 10) {
                index = 4;
            }
            if (level == 11) {
                index = 5;
            }
            if (level == 20) {
                index = 6;
            }
            // Example: level 3 reads entry 3 and level 11 reads entry 5; any other level is used
            // as the index directly, so the list must be long enough for it.
            shortVideoAdapter.setAuthority(authorityList.get(index), level);
            toolsAdapter.setAuthority(authorityList.get(index), level);
            musicVideoAdapter.setAuthority(authorityList.get(index), level);
            platformAdapter.setAuthority(authorityList.get(index), level);
        }
    }

    /**
     * When a screen started with request code 100 returns RESULT_OK, this screen passes RESULT_OK
     * on to its own caller and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * With fromSave, back shows the exit popup once, when isJdWhiteBarFirst is true and both
     * popupTitle and popupUrl are set; otherwise it finishes. Without fromSave, the default back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        if (fromSave) {
            if (AppPreferences2.getInstance().isJdWhiteBarFirst()) {
                if (!TextUtils.isEmpty(popupTitle) && !TextUtils.isEmpty(popupUrl)) {
                    AppPreferences2.getInstance().markJdWhiteBarFirstShown();
                    showExitPopup();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each branch first drops the click when TimeLogger.checkThrottle2s returns true. For the
     * three pay buttons, a non-null payType from the intent is forwarded as is, in both pay-type
     * arguments.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.tv_open_vip: {
                if (TimeLogger.checkThrottle2s()) return;
                MobclickAgent.onEvent(getApplicationContext(), "Click_VIP_OpenVIP");
                if (payType != null) {
                    MemPayActivity.startWithParams(this, payType, story, fromSave, funcType, actionStr, payType);
                } else if (currentLevel == 11) {
                    MemPayActivity.startWithParams(this, PayType.TYPE_OPEN_VIP, story, fromSave, funcType, actionStr, PayType.TYPE_OPEN_BLACK_VIP);

                } else if (currentLevel == 20) {
                    MemPayActivity.startWithParams(this, PayType.TYPE_OPEN_VIP, story, fromSave, funcType, actionStr, PayType.TYPE_OPEN_SUPREME_VIP);

                } else {
                    MemPayActivity.startWithParams(this, PayType.TYPE_OPEN_VIP, story, fromSave, funcType, actionStr, PayType.TYPE_OPEN_VIP);

                }
            }
            break;
            case R.id.tv_renewal_vip: {
                if (TimeLogger.checkThrottle2s()) return;
                MobclickAgent.onEvent(getApplicationContext(), "Click_VIP_RenewVIP");
                if (payType != null) {
                    MemPayActivity.startWithParams(this, payType, story, fromSave, funcType, actionStr, payType);
                } else if (view.getVisibility() == View.VISIBLE && userLevel == 3) {
                    MemPayActivity.startWithParams(this, PayType.TYPE_RENEWAL_VIP, story, fromSave, funcType, actionStr, PayType.TYPE_OPEN_DIAMOND_VIP);

                } else if (view.getVisibility() == View.VISIBLE && userLevel == 10) {
                    MemPayActivity.startWithParams(this, PayType.TYPE_RENEWAL_VIP, story, fromSave, funcType, actionStr, PayType.TYPE_OPEN_COMPANY_VIP);

                } else if (view.getVisibility() == View.VISIBLE && userLevel == 11) {
                    MemPayActivity.startWithParams(this, PayType.TYPE_RENEWAL_VIP, story, fromSave, funcType, actionStr, PayType.TYPE_OPEN_BLACK_VIP);
                } else if (view.getVisibility() == View.VISIBLE && userLevel == 20) {
                    MemPayActivity.startWithParams(this, PayType.TYPE_RENEWAL_VIP, story, fromSave, funcType, actionStr, PayType.TYPE_OPEN_SUPREME_VIP);
                } else {
                    MemPayActivity.startWithParams(this, PayType.TYPE_RENEWAL_VIP, story, fromSave, funcType, actionStr, PayType.TYPE_RENEWAL_VIP);
                }
            }
            break;
            case R.id.tv_protocol: {
                if (TimeLogger.checkThrottle2s()) return;
                AboutProtocolActivity.start(this, 1);
            }
            break;
            case R.id.tv_privacy: {
                if (TimeLogger.checkThrottle2s()) return;
                AboutProtocolActivity.start(this, 3);
            }
            break;
            case R.id.tv_vip: {
                if (TimeLogger.checkThrottle2s()) return;
                AboutProtocolActivity.start(this, 4);
            }
            break;
            case R.id.tv_up_vip: {
                if (TimeLogger.checkThrottle2s()) return;
                MobclickAgent.onEvent(getApplicationContext(), "Click_VIP_UpgradeVIP");
                if (payType != null) {
                    MemPayActivity.startWithParams(this, payType, story, fromSave, funcType, actionStr, payType);
                } else if (view.getVisibility() == View.VISIBLE && currentLevel == 10) {
                    MemPayActivity.startWithParams(this, PayType.TYPE_RENEWAL_VIP, story, fromSave, funcType, actionStr, PayType.TYPE_OPEN_COMPANY_VIP);

                } else if (view.getVisibility() == View.VISIBLE && currentLevel == 11) {
                    MemPayActivity.startWithParams(this, PayType.TYPE_RENEWAL_VIP, story, fromSave, funcType, actionStr, PayType.TYPE_OPEN_BLACK_VIP);
                } else if (view.getVisibility() == View.VISIBLE && currentLevel == 20) {
                    MemPayActivity.startWithParams(this, PayType.TYPE_RENEWAL_VIP, story, fromSave, funcType, actionStr, PayType.TYPE_OPEN_SUPREME_VIP);

                } else {
                    MemPayActivity.startWithParams(this, PayType.TYPE_RENEWAL_VIP, story, fromSave, funcType, actionStr, PayType.TYPE_RENEWAL_VIP);
                }
            }
            break;
            case R.id.ll_vip_detail: {
                if (TimeLogger.checkThrottle2s()) return;
                MobclickAgent.onEvent(getApplicationContext(), "Click_VIP_VipDetails");
                // Uses the topic package's WebViewActivity, not the one imported at the top.
                com.syriRa.VCore.activity.topic.WebViewActivity.start(this, "https://www.app.example/member/", "");
            }
            break;
        }
    }
}
