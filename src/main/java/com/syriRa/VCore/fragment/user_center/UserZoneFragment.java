/*
 * Shows a user's profile page: it fetches the profile by id, fills the header views from it, and
 * hosts two UserWorksFragment pages (works and liked) in a ViewPager with tabs. A null
 * targetUserId, read from the "uid" argument in onCreate, means the signed-in user's own zone.
 * That choice drives the edit-or-follow button, cover changing, the default VIP icon and the tab
 * titles. Follow and unfollow calls update the button and post an EventBus NotifyEvent, and
 * incoming events reload the profile. Changing the cover runs CoverUploadTask, which gets an
 * upload token, uploads the picked image with Qiniu, submits the new cover path and then reloads
 * the profile.
 */
package com.syriRa.VCore.fragment.user_center;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.FragmentContainerActivity;
import com.syriRa.VCore.activity.UserInfoEditActivity;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.activity.zone.ZoneFollowFragment;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.LoginInfoResult;
import com.syriRa.VCore.entity.UpTokenResult;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.req.ReqBody;
import com.syriRa.VCore.entity.req.ReqUserInfoBody;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.push.PushToken;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.view.CircleImageView;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.StatusBarUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.qiniu.android.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserZoneFragment extends BaseCompatFragment {

    @BindView(R.id.iv_zone_vip)
    ImageView ivVip;
    @BindView(R.id.iv_zone_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.view_over_scroll)
    ImageView ivHeader;
    @BindView(R.id.tv_zone_fans_num)
    TextView tvFansNum;
    @BindView(R.id.tv_zone_follow_num)
    TextView tvFollowNum;
    @BindView(R.id.tv_zone_follow_btn)
    TextView btnFollow;
    @BindView(R.id.tv_zone_works_num)
    TextView tvWorksNum;
    @BindView(R.id.tv_zone_name)
    TextView tvName;
    @BindView(R.id.iv_zone_gender)
    ImageView ivGender;
    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;
    @BindView(R.id.vp_zone)
    ViewPager vpZone;
    @BindView(R.id.tv_zone_text)
    TextView tvZoneText;
    @BindView(R.id.appbar_user_zone)
    AppBarLayout appbar;
    @BindView(R.id.coordinatorLayout_user_zone)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.rl_user_info)
    RelativeLayout rlUserInfo;

    @BindView(R.id.ib_to_dy)
    ImageButton ivToDy;
    @BindView(R.id.ib_to_ks)
    ImageButton ivToKs;

    @BindView(R.id.iv_zone_change_cover)
    ImageView ivChangeCover;

    /**
     * Null when no "uid" argument was given, which the whole fragment treats as the signed-in
     * user's own zone; it is set once in onCreate and never changed.
     */
    private String targetUserId;

    /**
     * Last profile received by loadUserInfo; it stays null until the first result arrives, which
     * is why the click handler checks it before follow, unfollow and the outbound-app buttons.
     */
    private UserInfo userInfo;

    /**
     * Created with the fragment rather than in initView, so bindUserInfo sets tab titles and
     * onNotifyEvent calls removeWork on the same instances the pager shows.
     */
    private final UserWorksFragment worksFragment = new UserWorksFragment();
    private final UserWorksFragment likedFragment = new UserWorksFragment();

    /**
     * Built in initView; bindUserInfo calls notifyDataSetChanged on it, so initView must have run
     * before any profile result is bound.
     */
    private FragmentListPagerAdapter pagerAdapter;

    /**
     * On success marks the cached profile as followed, switches the button to its selected
     * "unfollow" state and posts event code 256 with the user id and follow "1". On failure a
     * toast is shown only while the host activity is still alive.
     */
    private void followUser(String targetUserId) {
        ApiClient.addFollow(targetUserId)
                .subscribe(new ResultObserver<Result>() {
                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        // Skips the toast when the activity is finishing or destroyed, since the
                        // response can arrive after the user has left.
                        if (activity.isDestroyed() || activity.isFinishing())
                            return;
                        ToastUtils2.showShort("关注失败");
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        // userInfo is non-null here because the click handler calls followUser
                        // only after a profile has loaded.
                        userInfo.setIs_follow(true);
                        btnFollow.setSelected(true);
                        btnFollow.setText("取消关注");
                        NotifyEvent notifyEvent = new NotifyEvent(256);
                        Bundle bundle = new Bundle();
                        bundle.putString("userId",targetUserId);
                        bundle.putString("follow","1");
                        notifyEvent.setData(bundle);
                        EventBus.getDefault().post(notifyEvent);
                    }
                });
    }

    /**
     * Puts the text on the system clipboard as plain text with no label; null or empty content is
     * ignored, so the clipboard keeps its previous value.
     */
    public static void copyToClipboard(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, content);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * Requests the profile of targetUserId, or of the signed-in user when it is null, and binds
     * it. The progress dialog is dismissed on result, completion and failure alike.
     */
    private void loadUserInfo() {
        // On the own zone this reads the session user directly, so a signed-in session is required
        // here.
        String findPUserId = targetUserId == null ? UserSession.getUserInfo().getId() : targetUserId;
        ApiClient.getUserInfo(findPUserId)
                .subscribe(new ResultObserver2<LoginInfoResult>() {
                    @Override
                    public void onResult(LoginInfoResult result) {
                        dismissProgressDialog();
                        userInfo = result.getInfo();
                        // Only the own profile is written back into UserSession, so the session
                        // copy reflects edits and cover changes made on this page.
                        if (targetUserId == null) {
                            UserSession.setUserInfo(userInfo);
                        }
                        // The views are unbound once the view is destroyed; skip binding then.
                        if (tvName == null) {
                            return;
                        }
                        bindUserInfo(userInfo);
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
     * Mirrors followUser: on success it clears the follow flag, resets the button to the
     * unselected "follow" state and posts code 256 with follow "0".
     */
    private void unfollowUser(String targetUserId) {
        ApiClient.removeFollow(targetUserId)
                .subscribe(new ResultObserver<Result>() {
                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        if (activity.isDestroyed() || activity.isFinishing())
                            return;
                        ToastUtils2.showShort("取消失败");
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        userInfo.setIs_follow(false);
                        btnFollow.setSelected(false);
                        btnFollow.setText("关注");
                        NotifyEvent notifyEvent = new NotifyEvent(256);
                        Bundle bundle = new Bundle();
                        bundle.putString("userId",targetUserId);
                        bundle.putString("follow","0");
                        notifyEvent.setData(bundle);
                        EventBus.getDefault().post(notifyEvent);
                    }
                });
    }

    /**
     * Copies the profile fields into the header views, picks the gender and VIP icons, sets the
     * button and tab titles for the own or another user's zone, and shows the outbound buttons
     * according to which links exist.
     */
    private void bindUserInfo(UserInfo userInfo) {
        tvName.setText(userInfo.getName());
        ImageLoader.loadImageWithBlackPlaceholder(getContext(),userInfo.getImage(), ivAvatar);
        tvWorksNum.setText(userInfo.getStory_count());
        tvFansNum.setText(userInfo.getFans_count());
        tvFollowNum.setText(userInfo.getFollow_count());
        String cover_image = userInfo.getCover_image();
        // Without a cover URL the header keeps whatever image it already shows.
        if (!TextUtils.isEmpty(cover_image)) {
            ImageLoader.loadBitmapImage(getContext(),userInfo.getCover_image(), ivHeader,false);
        }
        if (!TextUtils.isEmpty(userInfo.getDesc())) {
            tvZoneText.setText(userInfo.getDesc());
        }
        // Any gender value other than "f" gets the male icon.
        if (userInfo.getGender().equals("f")) {
            ivGender.setImageResource(R.mipmap.timeline_female);
        } else {
            ivGender.setImageResource(R.mipmap.timeline_male);
        }

        // userLevel and remainDay must be numeric strings, because Integer.parseInt throws
        // NumberFormatException on anything else. For example, level "11" with remainDay "5000"
        // fails the 40150 test, passes the 3650 test and shows the forever-black-diamond icon;
        // with "100" it falls through to the plain black diamond.
        switch (Integer.parseInt(userInfo.getUserLevel())) {
            case 20:
                if (Integer.parseInt(userInfo.getRemainDay()) > 146000) {
                    ivVip.setImageResource(R.mipmap.ic_edu_supreme_diamond_hand);
                } else {
                    ivVip.setImageResource(R.mipmap.ic_edu_supreme_diamond);
                }
                break;
            case 11:
                if (Integer.parseInt(userInfo.getRemainDay()) > 40150) {
                    ivVip.setImageResource(R.mipmap.ic_edu_supreme_diamond);
                } else if (Integer.parseInt(userInfo.getRemainDay()) > 3650) {
                    ivVip.setImageResource(R.mipmap.ic_forever_black_diamond);
                } else {
                    ivVip.setImageResource(R.mipmap.ic_black_diamond);
                }
                break;
            case 10:
                ivVip.setImageResource(R.mipmap.ic_gold_diamond);
                break;
            case 3:
                ivVip.setImageResource(R.mipmap.ic_sliver_diamond);
                break;
            // Levels not listed above show an entry icon on the own zone and no icon for other
            // users; clicking the icon still opens the membership screen.
            default:
                if (targetUserId == null)
                    ivVip.setImageResource(R.mipmap.ic_enter_vip);
                else
                    ivVip.setImageDrawable(null);
                break;
        }

        // On the own zone the button reads "edit profile" and is always drawn selected; the click
        // handler opens the editor instead of following.
        if (targetUserId == null) {
            ivChangeCover.setVisibility(View.VISIBLE);
            btnFollow.setSelected(true);
            btnFollow.setText("编辑资料");
            worksFragment.setTitle2("我的作品 " + userInfo.getStory_count());
            likedFragment.setTitle2("我赞过的 " + userInfo.getTotal_like_story_count());
        } else {
            ivChangeCover.setVisibility(View.GONE);
            if (userInfo.getIs_follow()) {
                btnFollow.setSelected(true);
                btnFollow.setText("取消关注");
            } else {
                btnFollow.setSelected(false);
                btnFollow.setText("关注");
            }
            worksFragment.setTitle2("TA的作品 " + userInfo.getStory_count());
            likedFragment.setTitle2("TA赞过的 " + userInfo.getTotal_like_story_count());
        }
        // Refreshes the pager so the tab strip can show the titles just set.
        pagerAdapter.notifyDataSetChanged();

        // When both links are empty, both buttons are hidden with GONE. When at least one exists,
        // an empty first link is still GONE but an empty second link becomes INVISIBLE and keeps
        // its space. For example, a first link with no second link leaves a blank gap where the
        // second button sits.
        if (TextUtils.isEmpty(userInfo.getDy_url()) && TextUtils.isEmpty(userInfo.getKs_url())) {
            if (TextUtils.isEmpty(userInfo.getDy_url())) {
                ivToDy.setVisibility(View.GONE);
            } else {
                ivToDy.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(userInfo.getKs_url())) {
                ivToKs.setVisibility(View.GONE);
            } else {
                ivToKs.setVisibility(View.VISIBLE);
            }
        } else {
            if (TextUtils.isEmpty(userInfo.getDy_url())) {
                ivToDy.setVisibility(View.GONE);
            } else {
                ivToDy.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(userInfo.getKs_url())) {
                ivToKs.setVisibility(View.INVISIBLE);
            } else {
                ivToKs.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The works page gets type 0 and the liked page type 1. The works page gets the zone's user,
     * the signed-in one on the own zone (the server's story list without a uid is everyone's);
     * the liked page gets "uid" only for another user.
     */
    private void initView() {
        List<BaseCompatFragment> fragmentList = new ArrayList<>();
        Bundle argGenWorks = new Bundle();
        Bundle argLikeWorks = new Bundle();
        argGenWorks.putString("uid", targetUserId == null ? UserSession.getUserInfo().getId() : targetUserId);
        if (targetUserId != null) {
            argLikeWorks.putString("uid", targetUserId);
        }
        argGenWorks.putInt("type", 0);
        argLikeWorks.putInt("type", 1);
        worksFragment.setArguments(argGenWorks);
        likedFragment.setArguments(argLikeWorks);

        fragmentList.add(worksFragment);
        fragmentList.add(likedFragment);

        // The child fragment manager ties both pages to this fragment's lifecycle rather than the
        // activity's.
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragmentList);
        vpZone.setAdapter(pagerAdapter);
        xTabLayout.setupWithViewPager(vpZone);

        // The back and cover buttons get a top margin of 8dp plus the status bar height, so they
        // start below the status bar instead of under it.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight();
        ((ViewGroup.MarginLayoutParams) ivBack.getLayoutParams()).setMargins(
                DensityUtils.dp2px(10.0F),
                DensityUtils.dp2px(8.0F) + statusBarHeight,
                0,
                0);

        ((ViewGroup.MarginLayoutParams) ivChangeCover.getLayoutParams()).setMargins(
                0,
                DensityUtils.dp2px(8.0F) + statusBarHeight,
                DensityUtils.dp2px(16.0F),
                0);
        rlUserInfo.setMinimumHeight(statusBarHeight);
    }

    /**
     * Starts the launcher activity of packageName. When there is none, getLaunchIntentForPackage
     * returns null and an Intent using the package name as its action is tried instead; if
     * starting fails, an exception is caught and a toast asks the user to check that the app is
     * installed.
     */
    public void launchApp(Context context,String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(packageName);
        }
        try{
            context.startActivity(intent);
        }catch (Exception e){
            Toast.makeText(context, "请检查是否安装了app", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Holds the ButterKnife binding from onCreateView. Unbinding in onDestroyView nulls the bound
     * views, which the tvName check in loadUserInfo detects.
     */
    Unbinder unbinder16;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the cover picker started with request code 1 in onViewClicked is handled, and
        // cancelled picks are ignored.
        if (resultCode != Activity.RESULT_OK ||
                requestCode != 1) {
            return;
        }

        List<Uri> uris = Matisse.obtainResult(data);
        if (uris == null) {
            return;
        }

        // The picker allows one image, so the first uri is used; it is resolved to a file path
        // because the uploader takes a path.
        Uri uri = uris.get(0);
        String path = FileUtils2.getPath(getContext(), uri);
        // The task holds the fragment only weakly, so a fragment closed mid-upload can be
        // collected and the late result is dropped.
        new Thread(new CoverUploadTask(this, path)).start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the id here, before onCreateView, means initView and loadUserInfo both see the
        // final targetUserId.
        if (getArguments() != null) {
            targetUserId = getArguments().getString("uid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_zone, container, false);
        unbinder16 = ButterKnife.bind(this, view);
        // Pairs with the unregister in onDestroyView, so events are handled only while the view
        // and its bound widgets exist.
        EventBus.getDefault().register(this);

        // The result's bindUserInfo uses pagerAdapter, which initView creates on the next line, so
        // the result must arrive after this method returns.
        loadUserInfo();
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder16.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views. Code 262 carrying a storyId removes that
     * story from the works page and then falls into code 258, which reloads the profile if someone
     * is signed in. All other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 262: {
                Bundle data = event.getData();
                if (data != null) {
                    String storyId = data.getString("storyId");
                    worksFragment.removeWork(storyId);
                }
            }
            // falls through: the user info is reloaded as well
            case 258: {
                if (UserSession.getUserInfo() != null) {
                    loadUserInfo();
                }
                break;
            }
        }
    }

    @OnClick({
            R.id.iv_back,
            R.id.tv_zone_follow,
            R.id.tv_zone_follow_num,
            R.id.tv_zone_fans,
            R.id.tv_zone_fans_num,
            R.id.tv_zone_follow_btn,
            R.id.ib_to_dy,
            R.id.ib_to_ks,
            R.id.iv_zone_change_cover,
            R.id.iv_zone_vip
    })
    public void onViewClicked(View view) {
        // On the own zone targetUserId is null, so the fans and follow lists receive a null
        // "userId".
        switch (view.getId()) {
            case R.id.tv_zone_fans:
            case R.id.tv_zone_fans_num: //粉丝
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFans", true);
                bundle.putString("userId", targetUserId);
                FragmentContainerActivity.startFragment(getContext(), ZoneFollowFragment.class, "粉丝", bundle);
                break;
            }
            case R.id.tv_zone_follow: //关注
            case R.id.tv_zone_follow_num: //关注
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFans", false);
                bundle.putString("userId", targetUserId);
                FragmentContainerActivity.startFragment(getContext(), ZoneFollowFragment.class, "关注", bundle);
                break;
            }
            // On the own zone this opens the profile editor. Otherwise it follows or unfollows
            // based on the cached flag, and it does nothing until a profile has loaded.
            case R.id.tv_zone_follow_btn: //关注
                if (targetUserId == null) {
                    UserInfoEditActivity.start(activity);
                } else if (userInfo != null) {
                    if (!userInfo.getIs_follow()) {
                        followUser(userInfo.getId());
                    } else {
                        unfollowUser(userInfo.getId());
                    }
                }
                break;
            // Records an analytics event with the user id, opens the other app, then copies the
            // profile link so the user can paste it there.
            case R.id.ib_to_dy:
                if(userInfo != null) {
                    MobclickAgent.onEvent(getContext(),"Click_TIKTOK_Home_Page",userInfo.getId());
                    launchApp(getActivity(), "com.ss.android.ugc.aweme");
                    copyToClipboard(getActivity(),userInfo.getDy_url());
                }
                break;
            case R.id.ib_to_ks:
                if(userInfo != null) {
                    MobclickAgent.onEvent(getContext(),"Click_KUAI_Home_Page",userInfo.getId());
                    launchApp(getActivity(), "com.smile.gifmaker");
                    copyToClipboard(getActivity(),userInfo.getKs_url());
                }
                break;
            case R.id.iv_back:
                finish();
                break;
                
            // Opens the membership screen from any user's zone, not only the own one.
            case R.id.iv_zone_vip:
                startActivity(new Intent(activity, NewMemberInfoActivity.class));
                break;

            case R.id.iv_zone_change_cover:
                // Only the own zone may pick a cover. Request code 1 is the value onActivityResult
                // checks, and exactly one photo can be chosen, without the original-size option.
                if (targetUserId == null) {
                    Matisse.from(this)
                            .choose(MimeType.ofPhoto(), false)
                            .showSingleMediaType(true)
                            .countable(true)
                            .maxSelectable(1)
                            .thumbnailScale(0.5f)
                            .originalEnable(false)
                            .imageEngine(new GlideEngine())
                            .theme(R.style.Matisse_Dracula)
                            .forResult(1);
                }
                break;
        }
    }

    /**
     * Runs the cover change as three chained steps: get an upload token, upload the image, then
     * submit the new cover path. Every failure ends in onUploadResult(false, ...), which shows a
     * toast, and success reloads the profile. The fragment is held through a WeakReference so the
     * upload cannot keep it alive.
     */
    private static class CoverUploadTask implements Runnable {
        WeakReference<UserZoneFragment> ownerRef;
        String imagePath;

        CoverUploadTask(UserZoneFragment owner, String imagePath) {
            this.ownerRef = new WeakReference<>(owner);
            this.imagePath = imagePath;
        }

        /**
         * Returns silently once the fragment has been collected; on success it reloads only while
         * a session user exists.
         */
        public void onUploadResult(boolean success, String msg) {
            if (ownerRef.get() == null) {
                return;
            }

            UserZoneFragment owner = ownerRef.get();
            if (success) {
                if (UserSession.getUserInfo() != null) {
                    owner.loadUserInfo();
                }
            } else {
                ToastUtils2.showShort(msg);
            }
        }

        /**
         * Step one: the token result also carries the prefix that uploadCoverImage puts in front
         * of the stored key.
         */
        public void requestUploadToken() {
            ApiClient.getUploadToken("vcorephoto")
                    .subscribe(new ResultObserver2<UpTokenResult>() {
                        @Override
                        public void onFailed(Result result) {
                            super.onFailed(result);
                            onUploadResult(false, "上传封面图片失败啦");
                            Log.e("UploadImageTask", "1.获取上传图片的upToken，上传封面图片失败啦");
                        }

                        @Override
                        public void onResult(UpTokenResult result) {
                            String token = result.token;
                            String prefix = result.prefix;
                            uploadCoverImage(prefix, token);
                            Log.e("UploadImageTask", "1.获取上传图片的upToken");
                        }
                    });
        }

        public void submitCoverChange(ReqBody reqBody) {
            ApiClient.updateUser(reqBody.getRequest())
                    .subscribe(new ResultObserver<Result>() {
                        @Override
                        public void onFailed(Result result) {
                            super.onFailed(result);
                            Log.e("UploadImageTask", " 3.提交用户变更信息，封面修改失败了");
                            onUploadResult(false, "封面修改失败了，请重试~");
                        }

                        @Override
                        public void onResult(Result result) {
                            super.onResult(result);
                            Log.e("UploadImageTask", " 3.提交用户变更信息，封面修改成功");
                            onUploadResult(true, "封面修改成功");
                        }
                    });
        }

        /**
         * Step two: the file is uploaded with a null key, so the stored name is read back from the
         * response's "key" field. For example, prefix "img" and key "k1" give the cover path
         * "img/k1", which step three submits.
         */
        public void uploadCoverImage(String prefix, String token) {
            UploadManager uploader = new UploadManager();
            uploader.put(imagePath, null, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        try {
                            String realKey = response.getString("key");
                            String cover_image = prefix + "/" + realKey;

                            ReqUserInfoBody reqBody = new ReqUserInfoBody();
                            reqBody.cover_image = cover_image;
                            reqBody.channel = BaseApplication.getChannel();
                            // The push registration id is added to the request only when one is
                            // present.
                            if(!TextUtils.isEmpty(PushToken.token)) {
                                reqBody.registrationID = PushToken.token;
                            }
                            submitCoverChange(reqBody);
                            Log.e("UploadImageTask", "2.上传图片");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onUploadResult(false, "上传封面图片失败啦");
                        }
                    } else {
                        Log.e("UploadImageTask", "2.上传图片，上传封面图片失败啦");
                        onUploadResult(false, "上传封面图片失败啦");
                    }
                }
            }, null);
        }

        @Override
        public void run() {
            requestUploadToken();
        }
    }
}
