/*
 * Builds the personal-center screen. On view creation it binds views, registers on the event bus
 * and starts three independent requests: the profile, a recommendation entry and banners. Each
 * request fills only its own views when its response arrives. The profile path stores the result
 * in UserSession and the userInfo field. Then updateUserViews reads local drafts and fetches VIP
 * info, which picks the VIP badge, loads group info and may add or remove a VIP row built at
 * runtime in llButtons. Sticky bus events drive uploads: one code stores currentStory and starts
 * the upload service, later codes show progress, then refresh counts and share that same story.
 */
package com.syriRa.VCore.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.AccountBindActivity;
import com.syriRa.VCore.activity.FragmentContainerActivity;
import com.syriRa.VCore.activity.FunctionFeedBackActivity;
import com.syriRa.VCore.activity.ShortVideoDraftActivity;
import com.syriRa.VCore.activity.WaterPrintActivity;
import com.syriRa.VCore.activity.edit.WebCustomerActivity;
import com.syriRa.VCore.activity.edit.widget.RoundCornerImageView;
import com.syriRa.VCore.activity.material_square.banner.BannerImageHolder;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.activity.wallet.MyWalletActivity;
import com.syriRa.VCore.activity.zone.MessageNewFragment;
import com.syriRa.VCore.activity.zone.ZoneFollowActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.LoginInfoResult;
import com.syriRa.VCore.entity.MainActivityItem;
import com.syriRa.VCore.entity.MemberPopup;
import com.syriRa.VCore.entity.MsgCountBean;
import com.syriRa.VCore.entity.NewBanner;
import com.syriRa.VCore.entity.QQGroupInfo;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.WebShareUrlResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.exception.UnLoginException;
import com.syriRa.VCore.fragment.user_center.UserZoneFragment;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.popwinodw.ImageAdDialog;
import com.syriRa.VCore.popwinodw.SharePosterDialog;
import com.syriRa.VCore.service.UploadStoryService;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.JumpUtils;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.OnSingleClickListener;
import com.syriRa.VCore.view.SimpleArcView;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.event.MessageEvent;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeNewFragment extends BaseCompatFragment implements OnItemClickListener {

    /**
     * These four static fields start with fixed texts and are overwritten by loadQqGroup once
     * group info arrives. Because they are static, every instance shares them, and the group click
     * uses whichever keys were stored last.
     */
    public static String groupNum = "YOUR_QQ_GROUP_NUM";
    public static String groupKey = "YOUR_QQ_GROUP_KEY";
    public static String vipGroupNum = "YOUR_VIP_QQ_GROUP_NUM";
    public static String vipGroupKey = "YOUR_VIP_QQ_GROUP_KEY";
    /**
     * Backs the banner. onItemClick indexes this list by the clicked page position, so it must
     * keep the same order as the image URLs that showBanners passes to setPages.
     */
    private final List<NewBanner> banners = new ArrayList<>();
    @BindView(R.id.iv_time_portrait)
    CircleImageView ivPortrait;
    @BindView(R.id.tv_time_my_works)
    TextView tvMyWorks;
    @BindView(R.id.tv_time_my_fans)
    TextView tvMyFans;
    @BindView(R.id.tv_time_my_follows)
    TextView tvMyFollows;
    @BindView(R.id.tv_time_name)
    TextView tvName;
    @BindView(R.id.tv_time_id)
    TextView tvId;
    @BindView(R.id.iv_time_enter_vip)
    ImageView ivEnterVip;
    @BindView(R.id.iv_recommend)
    ImageView ivRecommend;
    @BindView(R.id.tv_recommend)
    TextView tvRecommend;
    @BindView(R.id.rl_recommend)
    RelativeLayout rlRecommend;
    @BindView(R.id.arc_time_progress)
    SimpleArcView arcProgress;
    @BindView(R.id.tv_time_works)
    TextView tvTimeWorks;
    @BindView(R.id.tv_time_draft_count)
    TextView tvDraftCount;
    @BindView(R.id.view_time_my_msg)
    TextView viewMyMsg;
    @BindView(R.id.banner_person_center)
    ConvenientBanner bannerPersonCenter;
    @BindView(R.id.tv_time_group_id)
    TextView tvTimeGroupId;
    @BindView(R.id.iv_time_group)
    RoundCornerImageView ivTimeGroup;
    @BindView(R.id.rl_local_group)
    RelativeLayout localGroup;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.ll_buttons)
    LinearLayout llButtons;
    /**
     * Set only by loadUserInfo. Null means the profile has not loaded yet, and setUserVisibleHint
     * uses that to choose between a full reload and a redraw from this cached value.
     */
    private UserInfo userInfo;
    /**
     * True while the row built by addVipButton sits in llButtons. loadMemberPopup checks it so a
     * second row is never appended, and updateUserViews clears it when it removes the row by its
     * tag.
     */
    private boolean vipButtonAdded = false;
    /**
     * Keeps the ButterKnife binding made in onCreateView so onDestroyView can release the bound
     * views.
     */
    Unbinder unbinder14;
    /**
     * Holds the story being uploaded. It is set when code 260 arrives and read again by code 272
     * to delete its draft and share it, so those two events rely on arriving in that order.
     */
    private Story currentStory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_new, container, false);
        unbinder14 = ButterKnife.bind(TimeNewFragment.this, view);
        // Registration here is paired with unregistration in onDestroyView, so events are handled
        // only while the view exists. Since both subscribers are sticky, the last posted event of
        // each type is delivered right after registering.
        EventBus.getDefault().register(TimeNewFragment.this);
        // The three loads run concurrently and may complete in any order. Each one only touches
        // its own views, so no ordering between them is needed.
        loadUserInfo(UserSession.getAccountId());
        loadRecommend();
        loadBanners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder14.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(int position) {
        // The position maps straight into banners. ensureLoggedIn() is evaluated before the jump,
        // and its result is passed along with the banner's type, param and extra info.
        NewBanner b = banners.get(position);
        JumpUtils.handleTagJump(activity, ensureLoggedIn(),
                b.type, b.param, b.getEx_info());
    }

    /**
     * The list mixes R.id constants with one literal id. Every listed view routes its clicks into
     * onViewClicked, which then dispatches on the view id.
     */
    @OnClick({R.id.iv_time_copy, R.id.ll_time_my_works,
            R.id.ll_time_my_fans, R.id.ll_time_my_follows,
            R.id.rl_time_vip_center, R.id.rl_bind_account,
            R.id.rl_time_feedback, R.id.rl_time_watermark,
            R.id.ll_time_my_coins, R.id.rl_time_online_service,
            R.id.iv_time_enter_vip, R.id.rl_time_user,
            R.id.iv_time_group, R.id.ll_time_my_msg, R.id.ll_time_my_drafts,
            2131363489
    })
    public void onViewClicked(View view) {
        // When isSingleClick reports false the method returns at once, before any analytics event
        // or navigation runs.
        if (!OnSingleClickListener.isSingleClick()) {
            return;
        }
        // accountId stays null when no user info is cached in the session. The fans and follows
        // cases then skip both the event and the navigation, because they test it with
        // TextUtils.isEmpty.
        String accountId = null;
        if (UserSession.getUserInfo() != null) {
            accountId = UserSession.getUserInfo().getId();
        }
        switch (view.getId()) {
            case R.id.iv_time_copy:
                MobclickAgent.onEvent(getContext(),"Click_My_Page_Copy_Id");
                // Copies whatever tvId currently shows, which updateUserViews fills with the user
                // id, and then confirms with a toast.
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("VCore ID", tvId.getText()));
                ToastUtils2.showShort("已复制到剪贴板");
                break;
            case R.id.ll_time_my_works:
                MobclickAgent.onEvent(getContext(),"Click_My_Page_Works");
                FragmentContainerActivity.startFragment(getContext(), UserZoneFragment.class, null, null);
                break;
            case R.id.ll_time_my_fans:
                if (!TextUtils.isEmpty(accountId)) {
                    MobclickAgent.onEvent(getContext(),"Click_My_Page_Fan");
                    ZoneFollowActivity.start(activity, accountId, true);
                }
                break;
            case R.id.ll_time_my_follows:
                if (!TextUtils.isEmpty(accountId)) {
                    MobclickAgent.onEvent(getContext(),"Click_My_Page_Attention");
                    ZoneFollowActivity.start(activity, accountId, false);
                }
                break;

            case R.id.ll_time_my_coins:
                MyWalletActivity.start(getContext());
                break;
            //反馈
            case R.id.rl_time_feedback:
                MobclickAgent.onEvent(getContext(),"Click_My_Page_Feedback");
                FunctionFeedBackActivity.start2(activity,
                        null, false, true);
                break;
            case R.id.ll_time_my_drafts:
                MobclickAgent.onEvent(getContext(),"Click_My_Page_Draft_Box");
                ShortVideoDraftActivity.start(activity);
                break;
            case R.id.ll_time_my_msg:
                MobclickAgent.onEvent(getContext(),"Click_My_Page_News");
                FragmentContainerActivity.startFragment(getContext(), MessageNewFragment.class, null, null);
                break;

            case R.id.rl_bind_account:
                MobclickAgent.onEvent(getContext(),"Click_My_Page_Video_Account_Binding");
                AccountBindActivity.start(getContext());
                break;

            //水印管理
            case R.id.rl_time_watermark:
                MobclickAgent.onEvent(getContext(),"Click_My_Page_Video_Watermark");
                startActivity(new Intent(getContext(), WaterPrintActivity.class));
                break;
            case R.id.rl_time_vip_center:
                MobclickAgent.onEvent(getContext(),"Click_My_Page_VIP_Page");
                startActivity(new Intent(activity, NewMemberInfoActivity.class));
                break;

            case R.id.rl_time_user:
                MobclickAgent.onEvent(getContext(),"Click_My_Page_Data");
                FragmentContainerActivity.startFragment(getContext(), UserZoneFragment.class, null, null);
                break;

            case R.id.iv_time_enter_vip:
                // The analytics label depends on the VIP info request, but the member screen below
                // is opened right away without waiting for that result. Levels 3, 10 and 11 each
                // map to a label, and any other level falls to the default label.
                UserSession.getVipInfo().subscribe(new ResultObserver2<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult result) {
                        UservipInfoResult.InfoBean d = result.info;
                        switch (d.userLevel) {
                            case 3:
                                MobclickAgent.onEvent(getContext(),"Click_My_Page_Vip_Icon","银钻");
                                break;
                            case 10:
                                MobclickAgent.onEvent(getContext(),"Click_My_Page_Vip_Icon","金钻");
                                break;
                            case 11:
                                // remainDay arrives as a string and is parsed here. For level 11,
                                // a value of 4000 takes the first label and 3650 or less takes the
                                // second.
                                if (Integer.parseInt(d.authorityDesc.remainDay) > 3650) {
                                    MobclickAgent.onEvent(getContext(),"Click_My_Page_Vip_Icon","至尊黑钻");
                                } else {
                                    MobclickAgent.onEvent(getContext(),"Click_My_Page_Vip_Icon","黑钻");
                                }
                                break;
                            default:
                                MobclickAgent.onEvent(getContext(),"Click_My_Page_Vip_Icon","开通会员");
                                break;
                        }
                    }
                });
                startActivity(new Intent(activity, NewMemberInfoActivity.class));
                break;

            case R.id.rl_time_online_service:
                if (UserSession.isLoggedIn()) {
                    MobclickAgent.onEvent(getContext(),"Click_My_Page_Service");
                    // Opens the web customer screen with an empty string argument, and only when
                    // the session reports a logged-in user.
                    WebCustomerActivity.start(getContext(), "");
                }
                break;

            case R.id.iv_time_group:
                // Picks the key to join with. A VIP member whose authority is not invalid gets
                // vipGroupKey; everyone else gets groupKey. Both paths show the same toast when
                // joinQqGroup returns false.
                UserSession.getVipInfo().subscribe(new ResultObserver2<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult result) {
                        // The event value is the shown id, an underscore and the current time
                        // formatted down to the minute. A new formatter is made on each click.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        MobclickAgent.onEvent(getContext(),"Click_My_Page_QQ_Group",
                                tvId.getText().toString()+"_"+format.format(System.currentTimeMillis()));
                        if (VipPermissions.isVipMember(result) && !VipPermissions.isAuthorityInvalid(result)) {
                            boolean success = joinQqGroup(vipGroupKey);
                            if (!success) {
                                ToastUtils2.showShort("请检查是否安装QQ");
                            }
                        } else {
                            boolean success = joinQqGroup(groupKey);
                            if (!success) {
                                ToastUtils2.showShort("请检查是否安装QQ");
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fetches the profile for the given id. On success it caches the profile in UserSession, keeps
     * it in userInfo and redraws through updateUserViews. The progress dialog is dismissed on
     * result, completion and failure alike.
     */
    private void loadUserInfo(String accountId) {
        ApiClient.getUserInfo(accountId).subscribe(new ResultObserver2<LoginInfoResult>() {
            @Override
            public void onResult(LoginInfoResult result) {
                dismissProgressDialog();
                UserInfo userInfo = result.getInfo();
                UserSession.setUserInfo(userInfo);
                TimeNewFragment.this.userInfo = result.getInfo();
                updateUserViews();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Requires userInfo to be non-null. Both callers make sure of that: loadUserInfo sets it just
     * before calling, and setUserVisibleHint calls only when it is already set.
     */
    private void updateUserViews() {
        tvId.setText(userInfo.getId());
        tvName.setText(userInfo.getName());

        ImageLoader.loadImageWithBlackPlaceholder(getContext(), userInfo.getImage(), ivPortrait);

        tvMyFans.setText(userInfo.getFans_count());
        tvMyFollows.setText(userInfo.getFollow_count());
        tvMyWorks.setText(userInfo.getStory_count());

        // The draft badge sums two sources: video drafts from DraftUtils and story drafts from
        // AppPreferences2. With no login the second read throws UnLoginException and counts as
        // zero. For example, 2 video drafts and no login shows "2"; both lists empty or null hides
        // the badge.
        List<VideoDraft> drafts = DraftUtils.INSTANCE.getDraftList();
        List<Story> drafts2 = null;
        try {
            drafts2 = AppPreferences2.getInstance().getDrafts();
        } catch (UnLoginException e) {
            e.printStackTrace();
        }

        if ((drafts != null && !drafts.isEmpty()) ||
                (drafts2 != null && !drafts2.isEmpty())) {
            int count = drafts == null ? 0 : drafts.size();
            int count2 = drafts2 == null ? 0 : drafts2.size();
            String tag = String.valueOf(count + count2);
            tvDraftCount.setText(tag);
            tvDraftCount.setVisibility(View.VISIBLE);
        } else {
            tvDraftCount.setVisibility(View.GONE);
        }
        // The VIP response decides three things in turn. Levels 3, 10 and 11 select the VIP group
        // display, the existing VIP row is kept or removed, and the badge image is chosen.
        UserSession.getVipInfo().subscribe(new ResultObserver2<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                loadQqGroup(result.info.userLevel == 3 || result.info.userLevel == 11 || result.info.userLevel == 10);
                if (vipButtonAdded) {
                    UservipInfoResult.InfoBean d = result.info;
                    // The row is kept only when the level is 11 and remainDay is at least 40150.
                    // Any other result removes it by its tag and resets vipButtonAdded, so a later
                    // loadMemberPopup can add it again.
                    if (d.userLevel != 11 ||
                            Integer.parseInt(d.authorityDesc.remainDay) < 40150) {
                        View viewTag = llButtons.findViewWithTag("rl_vip_button");
                        if (viewTag != null) {
                            llButtons.removeView(viewTag);
                            vipButtonAdded = false;
                        }
                    }
                }

                UservipInfoResult.InfoBean d = result.info;
                // Level 11 thresholds are tested from largest to smallest. A remainDay of 40200
                // gives the first image and requests member popups; 4000 gives the second; 100
                // gives the third. Exactly 40150 takes the second image while the row above is
                // kept. Level 20 always requests popups, with 146000 as the cut between its two
                // images.
                switch (d.userLevel) {
                    case 3:
                        ivEnterVip.setImageResource(R.mipmap.ic_sliver_diamond);
                        break;
                    case 10:
                        ivEnterVip.setImageResource(R.mipmap.ic_gold_diamond);
                        break;
                    case 11:
                        if (Integer.parseInt(d.authorityDesc.remainDay) > 40150) {
                            ivEnterVip.setImageResource(R.mipmap.ic_edu_supreme_diamond);
                            loadMemberPopup();
                        } else if (Integer.parseInt(result.info.authorityDesc.remainDay) > 3650) {
                            ivEnterVip.setImageResource(R.mipmap.ic_forever_black_diamond);
                        } else {
                            ivEnterVip.setImageResource(R.mipmap.ic_black_diamond);
                        }
                        break;
                    case 20:
                        if (Integer.parseInt(d.authorityDesc.remainDay) > 146000) {
                            ivEnterVip.setImageResource(R.mipmap.ic_edu_supreme_diamond_hand);
                        } else {
                            ivEnterVip.setImageResource(R.mipmap.ic_edu_supreme_diamond);
                        }
                        loadMemberPopup();
                        break;
                    default:
                        ivEnterVip.setImageResource(R.mipmap.ic_enter_vip);
                        break;
                }
            }
        });
    }

    /**
     * Appends the key to an encoded URL inside a deep link and starts it. Returns false when
     * startActivity throws, for example ActivityNotFoundException when no app handles the scheme;
     * callers turn false into a toast.
     */
    public boolean joinQqGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Callers pass true for levels 3, 10 and 11, despite the parameter name. The callback stores
     * all four static values before updating the views, so later group clicks use the fetched
     * keys. The text is the fixed prefix followed by the number, for example the prefix then 123.
     */
    private void loadQqGroup(boolean isLevelEleven) {
        StringBuilder qqGroupText = new StringBuilder("QQ群：");
        UserSession.getQqGroupInfo().subscribe(new ResultObserver2<QQGroupInfo>() {
            @Override
            public void onResult(QQGroupInfo qqGroupInfo) {
                vipGroupKey = qqGroupInfo.getInfo().getVip_group_key();
                groupKey = qqGroupInfo.getInfo().getGroup_key();
                vipGroupNum = qqGroupInfo.getInfo().getVip_group_num();
                groupNum = qqGroupInfo.getInfo().getGroup_num();
                if (isLevelEleven) {
                    tvTimeGroupId.setText(qqGroupText.append(vipGroupNum));
                    ivTimeGroup.setImageResource(R.mipmap.qq_group_vip_bg);
                } else {
                    tvTimeGroupId.setText(qqGroupText.append(groupNum));
                    ivTimeGroup.setImageResource(R.mipmap.qq_group_id);
                }

            }
        });
    }

    /**
     * When the fragment becomes visible and no profile is cached, it loads the profile. Otherwise
     * it refreshes the message count, redraws from the cached userInfo (which fetches VIP info
     * again) and reloads the recommendation. Becoming hidden does nothing here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (userInfo == null) {
                loadUserInfo(UserSession.getAccountId());
            } else {
                loadMessageCount();
                updateUserViews();
                loadRecommend();
            }
        }
    }

    /**
     * Runs on the main thread, so it may touch views directly. Being sticky, it also handles a
     * notification posted before this fragment registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        switch (notifyEvent.getCode()) {

            // Both codes reload the profile using the id from the cached session user info, and
            // only when that info exists.
            case 153:
            case 258:
                if (UserSession.getUserInfo() != null) {
                    loadUserInfo(UserSession.getUserInfo().getId());
                }
                break;
            // Uses the session account id rather than the cached user info, then refreshes the
            // message badge and the recommendation.
            case 289:
                loadUserInfo(UserSession.getAccountId());
                loadMessageCount();
                loadRecommend();
                break;

            case 260:
                // The story is read from the event bundle; a null story leaves everything
                // unchanged. A story that is neither a draft nor a short video is first saved
                // locally as a draft and flagged. The service is then started with the same story
                // and both flags.
                Story story = (Story) notifyEvent.getData().getSerializable("story");
                if (story != null) {
                    currentStory = story;
                    boolean isDraft = notifyEvent.getData().getBoolean("isDraft", false);
                    boolean isShortVideo = notifyEvent.getData().getBoolean("is_short_video", false);
                    if (!isShortVideo && !isDraft) {
                        saveStory(currentStory);
                    }
                    Intent intent = new Intent(getActivity(), UploadStoryService.class);
                    intent.putExtra("story", story);
                    intent.putExtra("isDraft", isDraft);
                    intent.putExtra("is_short_video", isShortVideo);
                    getActivity().startService(intent);
                }
                break;
            case 273:
                // Only positive progress switches to the arc view. Dividing by 100f turns 50 into
                // 0.5f for setProgress.
                int progress = notifyEvent.getData().getInt("progress");
                if (progress > 0) {
                    arcProgress.setVisibility(View.VISIBLE);
                    tvMyWorks.setVisibility(View.GONE);
                    tvTimeWorks.setText("作品上传中…");
                    arcProgress.setProgress(progress / 100f);
                }
                break;
            case 272:
                // For non-draft uploads, this removes the local copy saved under code 260, using
                // currentStory's id. It must run before the id is replaced with the server storyId
                // below, or the delete would target the new id.
                boolean isDraft = notifyEvent.getData().getBoolean("isDraft", false);
                if (!isDraft) {
                    try {
                        AppPreferences2.getInstance().deleteDraft(currentStory.id);
                    } catch (UnLoginException e) {
                        e.printStackTrace();
                    }
                }
                // Refreshes the counts, then shares the story under its new server id and records
                // the publish. Finally it swaps the arc back to the works count and restores the
                // label.
                refreshUserStats();
                String storyId = notifyEvent.getData().getString("storyId");
                currentStory.id = storyId;
                shareStory(currentStory);
                MobclickAgent.onEvent(activity.getApplicationContext(), "UploadMVVideoOK");
                UpdateManager.recordHdPublish();

                arcProgress.setVisibility(View.GONE);
                tvMyWorks.setVisibility(View.VISIBLE);
                tvTimeWorks.setText("作品");
                break;
            case 274:
                // On failure the views are restored and a toast is shown. Any draft saved under
                // code 260 stays in AppPreferences2.
                arcProgress.setVisibility(View.GONE);
                tvMyWorks.setVisibility(View.VISIBLE);
                tvTimeWorks.setText("作品");
                ToastUtils2.showShort("作品上传失败！");
                break;
            case 533:
                // Recounts drafts with the same rule as updateUserViews, without fetching the
                // profile or VIP info.
                List<VideoDraft> drafts1 = DraftUtils.INSTANCE.getDraftList();
                List<Story> drafts2 = null;
                try {
                    drafts2 = AppPreferences2.getInstance().getDrafts();
                } catch (UnLoginException e) {
                    e.printStackTrace();
                }
                if ((drafts1 != null && !drafts1.isEmpty()) ||
                        (drafts2 != null && !drafts2.isEmpty())) {
                    int count = drafts1 == null ? 0 : drafts1.size();
                    int count2 = drafts2 == null ? 0 : drafts2.size();
                    String tag = String.valueOf(count + count2);
                    tvDraftCount.setText(tag);
                    tvDraftCount.setVisibility(View.VISIBLE);
                } else {
                    tvDraftCount.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }

    }

    /**
     * Like loadUserInfo, but it only updates the session and the three count views. It leaves the
     * userInfo field, the badge and the group views as they were.
     */
    private void refreshUserStats() {
        ApiClient.getUserInfo(UserSession.getAccountId()).subscribe(new ResultObserver2<LoginInfoResult>() {
            @Override
            public void onResult(LoginInfoResult result) {
                dismissProgressDialog();
                UserInfo userInfo = result.getInfo();
                UserSession.setUserInfo(userInfo);
                UserInfo info = userInfo;
                tvMyFans.setText(info.getFans_count());
                tvMyFollows.setText(info.getFollow_count());
                tvMyWorks.setText(info.getStory_count());
            }
        });
    }

    /**
     * A null story is ignored. Without a login, UnLoginException is caught and neither the draft
     * nor the flag is written.
     */
    private void saveStory(Story story) {
        if (story != null) {
            try {
                AppPreferences2.getInstance().saveDraft(story);
                AppPreferences2.getInstance().setExceptionStory(true);
            } catch (UnLoginException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner pages turn every 3000 ms while the fragment is resumed, and onPause stops
        // them.
        bannerPersonCenter.startTurning(3000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerPersonCenter.stopTurning();
    }

    private void loadBanners() {
        // On error, on failure, or on a null or empty list, the local group block is shown in
        // place of the banner. Only a non-empty list replaces the contents of banners and rebuilds
        // the pages.
        ApiClient.listNewBannersByTag(8, 1, "")
                .subscribe(new ResultObserver2<ListResult<NewBanner>>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        localGroup.setVisibility(View.VISIBLE);
                        bannerPersonCenter.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        localGroup.setVisibility(View.VISIBLE);
                        bannerPersonCenter.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResult(ListResult<NewBanner> result) {
                        if (result == null || result.list == null || result.list.size() == 0) {
                            localGroup.setVisibility(View.VISIBLE);
                            bannerPersonCenter.setVisibility(View.GONE);
                        } else {
                            localGroup.setVisibility(View.GONE);
                            bannerPersonCenter.setVisibility(View.VISIBLE);
                            banners.clear();
                            banners.addAll(result.list);
                            showBanners();
                        }
                    }
                });
    }

    private void showBanners() {
        // Builds one thumbnail URL per banner, sized to the screen width. They keep the order of
        // banners so click positions map back correctly.
        List<String> networkImages = new ArrayList<>();
        for (NewBanner b : banners) {
            networkImages.add(ImageLoader.getJpgThumbnailUrl(b.cover_img, ScreenUtils2.getScreenWidth()));
        }
        bannerPersonCenter.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public BannerImageHolder createHolder(View itemView) {
                        return new BannerImageHolder(itemView, activity);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.layout_find_banner_img_no_type;
                    }
                }, networkImages)
                .setOnItemClickListener(this);
    }

    private void shareStory(Story story) {
        // The share dialog is created once, when the observer is built. On success the web share
        // link is set on the story before showing; on failure the dialog is shown without a link.
        RxSchedulers.applySchedulers(ApiClient.getShareUrl(story.id, 1)).subscribe(new ResultObserver2<WebShareUrlResult>() {

            private final SharePosterDialog shareDialog = new SharePosterDialog(getActivity(), true);

            @Override
            public void onResult(WebShareUrlResult result) {
                super.onResult(result);
                story.setWebShareUrl(result.getLink());
                shareDialog.show(story);
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                shareDialog.show(story);
            }
        });
    }

    private void loadRecommend() {
        // Only the first item is used, and only when its title, icon and param are all non-empty.
        // Failure or an empty list hides the row. A first item that misses any of the three fields
        // leaves the row's visibility unchanged.
        ApiClient.listPopupBanners("", "", "11", "1")
                .subscribe(new ResultObserver<ListResult<MainActivityItem>>() {
                    @Override
                    public void onFailed(Result result) {
                        rlRecommend.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResult(ListResult<MainActivityItem> result) {
                        super.onResult(result);
                        if (result.list != null && result.list.size() > 0) {
                            MainActivityItem item = result.list.get(0);
                            if (item != null) {
                                if (!TextUtils.isEmpty(item.getTitle()) &&
                                        !TextUtils.isEmpty(item.getIcon_img()) &&
                                        !TextUtils.isEmpty(item.getParam())) {

                                    tvRecommend.setText(item.getTitle());
                                    Glide.with(activity)
                                            .load(item.getIcon_img())
                                            .into(ivRecommend);

                                    rlRecommend.setVisibility(View.VISIBLE);
                                    rlRecommend.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Passes the activity's checkLogin() result into the
                                            // jump along with the item's type, param and extra
                                            // info; the activity is cast to BaseActivity for that
                                            // call.
                                            JumpUtils.handleTagJump(activity,
                                                    ((BaseActivity) activity).checkLogin(), item.getType(), item.getParam(), item.getEx_info());
                                        }
                                    });
                                }
                            }
                        } else {
                            rlRecommend.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void loadMessageCount() {
        ApiClient.getMsgCount().subscribe(new ResultObserver2<ListResult<MsgCountBean>>() {
            @Override
            public void onResult(ListResult<MsgCountBean> result) {
                // The badge shows the sum of all counts, so counts of 2 and 3 show "5". A zero sum
                // or an empty list hides it with INVISIBLE, which keeps its layout space.
                if (result.list != null && result.list.size() > 0) {
                    viewMyMsg.setVisibility(View.VISIBLE);
                    int count = 0;
                    for (MsgCountBean bean : result.list) {
                        count += bean.getCount();
                    }

                    viewMyMsg.setText(String.valueOf(count));
                    if (count == 0) {
                        viewMyMsg.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewMyMsg.setVisibility(View.INVISIBLE);
                }
            }

        });
    }

    private void loadMemberPopup() {
        // Adds a VIP row built from the first popup, but only when no row is present yet. Failures
        // and errors are swallowed, leaving the layout unchanged.
        ApiClient.listVipPopups().subscribe(new ResultObserver<ListResult<MemberPopup>>() {
            @Override
            public void onResult(ListResult<MemberPopup> result) {
                super.onResult(result);
                if (result.list != null && result.list.size() > 0) {
                    MemberPopup memberPopup = result.list.get(0);
                    if (!vipButtonAdded) {
                        addVipButton(memberPopup);
                    }
                }
            }

            @Override
            public void onFailed(Result result) {

            }

            @Override
            public void onError(Throwable t) {

            }


        });
    }

    private void addVipButton(final MemberPopup memberPopup) {
        // Builds a 56dp row with 20dp side margins: a 25dp icon centred vertically, the title in
        // white 14sp text 35dp from the start, and a 0.5dp divider along the bottom. The tag is
        // what updateUserViews uses to find and remove the row.
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setTag("rl_vip_button");
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(56));
        layoutParams1.setMarginStart(DensityUtils.dp2px(20));
        layoutParams1.setMarginEnd(DensityUtils.dp2px(20));
        rl.setLayoutParams(layoutParams1);

        ImageView iv = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(25), DensityUtils.dp2px(25));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iv.setLayoutParams(layoutParams);
        ImageLoader.loadImageWithBlackPlaceholder(getContext(), memberPopup.getIcon_url(), iv);
        rl.addView(iv);

        TextView tv = new TextView(getContext());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.setMarginStart(DensityUtils.dp2px(35));
        tv.setLayoutParams(layoutParams2);
        tv.setText(memberPopup.getTitle());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.WHITE);
        rl.addView(tv);

        View view = new View(getContext());
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(0.5f));
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(layoutParams4);
        view.setBackgroundColor(Color.parseColor("#282932"));
        rl.addView(view);

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMemberPopup(memberPopup);
            }
        });

        // After adding the row, the session flag is cleared before showing the popup, so the
        // automatic popup appears only once per true value of that flag.
        llButtons.addView(rl);
        vipButtonAdded = true;
        if (UserSession.shouldShowSupremeEduPop()) {
            UserSession.setShowSupremeEduPopWin(false);
            showMemberPopup(memberPopup);
        }
    }

    private void showMemberPopup(MemberPopup memberPopup) {
        // Creates the image dialog with the popup's cover image and attaches a listener whose
        // close and click callbacks take no action.
        ImageAdDialog imageAdDialog = new ImageAdDialog(getActivity(), memberPopup.getCover_img());
        imageAdDialog.setListener(new ImageAdDialog.ImageAdCallback() {
            @Override
            public void onImageClosed() {

            }

            @Override
            public void onImageClicked() {

            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(MessageEvent messageEvent) {
        // Code 532 is handed straight to the NotifyEvent handler as a new event with code 533, so
        // it reuses the draft recount. The call is direct and is not posted to the bus.
        switch (messageEvent.getCode()) {
            case 532:
                onNotifyEvent(new NotifyEvent(533));
                break;
            default:
                break;
        }
    }
}
