/*
 * Shows one membership tier's card, picked by the "level" argument (0 to 3), and switches it to
 * the user's own card when the user holds that tier. onCreate reads level. onCreateView inflates
 * and binds the views, then initView fills the tier visuals and requests the authority list. When
 * that list arrives, bindAuthority derives three counts from entry level+3, and only then does
 * loadVipInfo fetch the user's VIP info. Both requests answer asynchronously while onDestroyView
 * nulls the bound views, which is why the later view writes check for null.
 */
package com.syriRa.VCore.activity.member;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.AuthorityBean;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.view.CircleImageView;
import com.syrira.common.utils.util.TimeUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VipInfoFragment extends BaseCompatFragment {
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.tv_vip_name)
    TextView tvVipName;
    @BindView(R.id.iv_vip_icon)
    ImageView ivVipIcon;
    @BindView(R.id.tv_vip_rectangular)
    TextView tvVipRectangular;
    @BindView(R.id.tv_diamond_vip_rectangular)
    TextView tvDiamondVipRectangular;
    @BindView(R.id.tv_black_diamond_vip_rectangular)
    TextView tvBlackDiamondVipRectangular;
    @BindView(R.id.iv_diamond_point)
    ImageView ivDiamondPoint;
    @BindView(R.id.rl_vip_name)
    RelativeLayout rlVipName;
    @BindView(R.id.civ_user_photo)
    CircleImageView civUserPhoto;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.iv_user_vip_icon)
    ImageView ivUserVipIcon;
    @BindView(R.id.tv_vip_time)
    TextView tvVipTime;
    @BindView(R.id.ll_user_vip_info)
    LinearLayout llUserVipInfo;
    @BindView(R.id.tv_vip_state)
    TextView tvVipState;
    @BindView(R.id.tv_music_video_count)
    TextView tvMusicVideoCount;
    @BindView(R.id.tv_music_video_label)
    TextView tvMusicVideoLabel;
    @BindView(R.id.tv_tools_count)
    TextView tvToolsCount;
    @BindView(R.id.tv_tools_label)
    TextView tvToolsLabel;
    @BindView(R.id.tv_short_video_count)
    TextView tvShortVideoCount;
    @BindView(R.id.tv_short_video_label)
    TextView tvShortVideoLabel;

    Unbinder unbinder;

    /**
     * levelNames, levelBackgrounds, levelIcons and levelRectangulars are parallel arrays indexed
     * by level or vipLevelIndex in 0..3. Adding a tier means extending all four.
     */
    private final String[] levelNames = new String[]{"银钻会员", "金钻会员", "黑钻会员","至尊会员"};
    private final int[] levelBackgrounds = new int[]{
            R.mipmap.bg_silver,
            R.mipmap.bg_diamond,
            R.mipmap.bg_black,
            R.mipmap.bg_superme};
    private final int[] levelIcons = new int[]{
            R.mipmap.ic_silver,
            R.mipmap.ic_diamond,
            R.mipmap.ic_black,
            R.mipmap.ic_superme};
    private final int[] levelRectangulars = new int[]{
            R.mipmap.ic_silver_rectangular,
            R.mipmap.ic_crown_rectangular,
            R.mipmap.ic_black_rectangular,
            R.mipmap.ic_superme_rectangular};
    /**
     * Tier shown by this page. It stays 0 when no arguments are set, and any value outside 0..3
     * makes initView throw ArrayIndexOutOfBoundsException.
     */
    private int level = 0;

    private View rootView;
    private int userLevel;
    private List<AuthorityBean> authorityList;
    private int vipLevelIndex = -1; //-1:未开通 0~3:对应 levelNames 的下标
    /**
     * Last response from loadVipInfo. It is null until the first result arrives.
     */
    private UservipInfoResult vipInfoResult;



    public VipInfoFragment() {
        // Required empty public constructor
    }

    /**
     * 计算指定的两个时间之间相差的天数
     *
     * @param smdate
     *            较小的时间
     * @param bdate
     *            较大的时间
     * @return 相差天数
     */
    public static int daysBetween(Date smdate, Date bdate) {
        // Both dates are formatted to yyyy-MM-dd and parsed back, which drops the time of day. For
        // example, 23:00 on one day to 01:00 the next counts as 1 day rather than 0. The result is
        // negative when bdate is the earlier day, and 0 on a ParseException, which cannot be told
        // apart from the same day.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            smdate = sdf.parse(sdf.format(smdate));
            bdate = sdf.parse(sdf.format(bdate));
            Calendar cal = Calendar.getInstance();
            cal.setTime(smdate);
            long time1 = cal.getTimeInMillis();
            cal.setTime(bdate);
            long time2 = cal.getTimeInMillis();
            // Integer division truncates the millisecond difference to whole days.
            long between_days = (time2 - time1) / (1000 * 3600 * 24);

            return Integer.parseInt(String.valueOf(between_days));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Storing level in the arguments Bundle lets it survive the fragment being recreated; onCreate
     * reads it back under the same "level" key.
     */
    public static VipInfoFragment newInstance(int level) {
        VipInfoFragment fragment = new VipInfoFragment();
        Bundle args = new Bundle();
        args.putInt("level", level);
        fragment.setArguments(args);
        return fragment;
    }


    private void loadVipInfo() {
        // This result can arrive after onDestroyView has nulled the views, hence the null checks
        // on tvVipTime and ivBg below.
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>(){
            @Override
            public void onResult(UservipInfoResult t) {
                super.onResult(t);
                vipInfoResult = t;

                //获取用户等级
                UservipInfoResult.InfoBean info = t.info;
                if (info != null) {
                    userLevel = info.userLevel;
                    // Server codes map to tier indices: 20 gives 3, 11 gives 2, 10 gives 1 and 3
                    // gives 0. Any other code gives -1.
                    if (userLevel == 20) {
                        vipLevelIndex = 3;
                    } else if (userLevel == 11) {
                        vipLevelIndex = 2;
                    } else if (userLevel == 10) {
                        vipLevelIndex = 1;
                    } else if (userLevel == 3) {
                        vipLevelIndex = 0;
                    } else {
                        vipLevelIndex = -1;
                    }

                    if (vipLevelIndex != -1) {

                        UserInfo userInfo = UserSession.getUserInfo();
                        // The personal card replaces the tier card only on the page whose level
                        // equals the user's tier. Every other page keeps its tier presentation.
                        if (level == vipLevelIndex
                                && vipInfoResult != null
                                && vipInfoResult.info != null
                                && vipInfoResult.info.authorityDesc != null
                                && vipInfoResult.info.authorityDesc.remainTime != null
                                && userInfo != null
                                && tvVipTime != null && ivBg != null) {
                            showUserVipInfo(vipInfoResult.info.authorityDesc.remainTime, userInfo);
                            // For tier 2 the expiry is parsed as yyyy-MM-dd. If it lies more than
                            // 3650 days from today, for example eleven years ahead, the expiry
                            // text is replaced by 终身 and the forever background is shown. If
                            // parsing yields null, the text set by showUserVipInfo stays.
                            if (vipLevelIndex == 2) {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                Date vipEndTimeDate = TimeUtils2.string2Date(vipInfoResult.info.authorityDesc.remainTime, format);
                                Date nowDate = new Date(System.currentTimeMillis());
                                if (vipEndTimeDate != null) {
                                    int daysBetween = daysBetween(nowDate, vipEndTimeDate);
                                    if (daysBetween > 3650) {
                                        tvVipTime.setText("终身");
                                        ivBg.setImageResource(R.mipmap.bg_black_forever);
                                    }
                                }
                            } else if (vipLevelIndex == 3) {
                                // Tier 3 always overwrites the expiry text with 终身 but keeps its
                                // normal background.
                                tvVipTime.setText("终身");
                            }
                        }
                    }

                    // This runs whenever info is non-null, even when the tiers differ, so every
                    // page shows the user's own tier name or 未开通.
                    setVipState(vipLevelIndex);
                }
            }
        });

    }

    /**
     * The counts add fixed amounts per flag. With all flags false the result is short 2, tools 1
     * and music 1. With all flags true it is short 13+3+12=28, tools 12+2=14 and music 4+5=9.
     */
    private void bindAuthority(AuthorityBean authorityBean) {
        boolean isEnaCustomWatermark = authorityBean.isEnaCustomWatermark;
        int shortVideoCount = isEnaCustomWatermark ? 13 : 2;
        boolean isSuportMake1080P = authorityBean.isSuportMake1080P;
        if(isSuportMake1080P) {
            shortVideoCount+=3;
        }
        boolean isSupportFiveTime = authorityBean.isSupportFiveTime;
        if(isSupportFiveTime) {
            shortVideoCount+=12;
        }
        int toolCount = isEnaCustomWatermark ? 12 : 1;
        toolCount = isSupportFiveTime ? toolCount + 2 : toolCount;
        int musicVideoCount = isSuportMake1080P ? 4 : 1;
        musicVideoCount = authorityBean.isEnableFullAnimate ? musicVideoCount + 1 : musicVideoCount;
        musicVideoCount = isEnaCustomWatermark ? musicVideoCount + 1 : musicVideoCount;
        musicVideoCount = authorityBean.isDeleteWatermark ? musicVideoCount + 1 : musicVideoCount;
        musicVideoCount = authorityBean.isAblumStorage ? musicVideoCount + 1 : musicVideoCount;
        musicVideoCount = authorityBean.isLosslessCompress ? musicVideoCount + 1 : musicVideoCount;
        setCounts(String.valueOf(musicVideoCount), String.valueOf(toolCount), String.valueOf(shortVideoCount));
    }

    /**
     * Every case of initView's switch calls this, so all tiers end with white labels.
     */
    private void setLabelsWhite() {
        int white = Color.parseColor("#FFFFFF");
        tvVipName.setTextColor(white);
        tvVipState.setTextColor(white);
        tvVipRectangular.setTextColor(white);
        tvMusicVideoCount.setTextColor(white);
        tvMusicVideoLabel.setTextColor(white);
        tvShortVideoCount.setTextColor(white);
        tvShortVideoLabel.setTextColor(white);
        tvToolsCount.setTextColor(white);
        tvToolsLabel.setTextColor(white);
    }

    private void initView() {
        // These lines index the arrays directly by level, so they fail for any level outside 0..3.
        tvVipName.setText(levelNames[level]);
        ivBg.setImageResource(levelBackgrounds[level]);
        ivVipIcon.setImageResource(levelIcons[level]);
        ivUserVipIcon.setImageResource(levelIcons[level]);
        tvVipRectangular.setBackgroundResource(levelRectangulars[level]);

        switch (level){
            case 0:{//是银钻
                tvBlackDiamondVipRectangular.setVisibility(View.GONE);
                tvDiamondVipRectangular.setVisibility(View.VISIBLE);
                // Tiers 0 and 3 reuse tvDiamondVipRectangular and give it their own badge
                // background. Tier 1 keeps that view's background as the layout defines it.
                tvDiamondVipRectangular.setBackgroundResource(levelRectangulars[level]);
                setLabelsWhite();
            } break;
            case 1:{ //是金钻
                tvDiamondVipRectangular.setVisibility(View.VISIBLE);
                tvBlackDiamondVipRectangular.setVisibility(View.GONE);
                setLabelsWhite();
            } break;
            case 2:{ //是黑钻
                // Only tier 2 hides tvVipRectangular and shows the black-diamond badge instead.
                tvVipRectangular.setVisibility(View.GONE);
                tvDiamondVipRectangular.setVisibility(View.GONE);
                tvBlackDiamondVipRectangular.setVisibility(View.VISIBLE);
                setLabelsWhite();
            } break;
            case 3: //是至尊
            {
                tvVipRectangular.setVisibility(View.GONE);
                tvDiamondVipRectangular.setVisibility(View.VISIBLE);
                tvDiamondVipRectangular.setBackgroundResource(levelRectangulars[level]);
                tvBlackDiamondVipRectangular.setVisibility(View.GONE);
                setLabelsWhite();
            }
            default:break;
        }

        // loadVipInfo is called only from this callback, so the user's tier is checked after the
        // counts are set. It still runs when the list is null.
        UserSession.getAuthorityList().subscribe(new ResultObserver<ListResult<AuthorityBean>>(){
            @Override
            public void onResult(ListResult<AuthorityBean> t) {
                super.onResult(t);
                authorityList = t.list;

                if (authorityList != null) {
                    // Entry level+3 is used, so the list needs at least level+4 items, seven for
                    // tier 3. Entries 0 to 2 are not read here.
                    bindAuthority(authorityList.get(level+3));
                }
                loadVipInfo();
            }
        });
    }

    /**
     * The null checks let this be called after the views are unbound without throwing.
     */
    public void setCounts(String musicVideoCount, String toolOpenCount, String shortVideoCount) {
        if (tvMusicVideoCount != null) {
            tvMusicVideoCount.setText(musicVideoCount);
        }
        if (tvShortVideoCount != null) {
            tvShortVideoCount.setText(shortVideoCount);
        }
        if (tvToolsCount != null) {
            tvToolsCount.setText(toolOpenCount);
        }
    }

    /**
     * This swaps the tier-name block for the personal block. The expiry is shown as time followed
     * by 到期. Photo and name are set only when both are non-empty; otherwise the layout's values
     * stay.
     */
    public void showUserVipInfo(String time, UserInfo userInfo) {
        if (llUserVipInfo != null && rlVipName != null) {
            llUserVipInfo.setVisibility(View.VISIBLE);
            rlVipName.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(time)) {
                tvVipTime.setText(time + "到期");
            }

            if (userInfo != null && !TextUtils.isEmpty(userInfo.getImage()) && !TextUtils.isEmpty(userInfo.getName())) {
                ImageLoader.loadImageWithBlackPlaceholder(getContext(), userInfo.getImage(), civUserPhoto);
                tvUserName.setText(userInfo.getName());
            }
        }
    }

    /**
     * vipState must be -1 or 0..3. A value of -1 shows 未开通, and any other value indexes
     * levelNames.
     */
    public void setVipState(int vipState) {
        if (tvVipState != null) {
            if (vipState == -1) {
                tvVipState.setText("未开通");
            } else {
                tvVipState.setText(levelNames[vipState]);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            level = getArguments().getInt("level");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vip_info, container, false);
        // The returned Unbinder is kept so that onDestroyView can release the view references.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls every bound field, which is why later callbacks find null views. A second
        // call throws IllegalStateException.
        unbinder.unbind();
    }
}
