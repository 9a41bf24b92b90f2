/*
 * Builds the make-video home screen as one vertical RecyclerView with up to three kinds of rows: a
 * banner carousel loaded from the network, a fixed header with two entry buttons, and a grid of
 * tool tiles. initTools adds the header and grid rows right away and starts two banner requests.
 * When the carousel reply arrives it is inserted at the top, giving the order banner, header,
 * grid. HomeAdapter keeps the last bound carousel so onPause and onResume can stop and restart its
 * auto-scrolling. Each tile carries a ToolType that ToolAdapter switches on to log analytics and
 * open the matching editor, in some cases only after a VIP lookup or a runtime permission grant.
 */
package com.syriRa.VCore.activity.make_story_home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.appsflyer.AppsFlyerLib;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.EditVideoMusicEffectActivity;
import com.syriRa.VCore.activity.edit.EditVideoMusicEffectPKActivity;
import com.syriRa.VCore.activity.edit.EditVideoVariousBookActivity;
import com.syriRa.VCore.activity.edit.SelectVideosActivity;
import com.syriRa.VCore.activity.edit.VideoShowSelectAudioActivity;
import com.syriRa.VCore.activity.edit.crop_video.CropVideoEnterActivity;
import com.syriRa.VCore.activity.edit.dance_life.DanceLifeActivity;
import com.syriRa.VCore.activity.edit.image_mat_new.CutOutEnterActivity;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.music_page.MusicPagingActivity;
import com.syriRa.VCore.activity.hand_write.HandWritePreviewActivity;
import com.syriRa.VCore.activity.login.LoginWayActivity;
import com.syriRa.VCore.activity.phantom3d.PhantomHomePageActivity;
import com.syriRa.VCore.activity.weChatMessage.view.base.BaseEditorWeChatActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.NewBanner;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.popwinodw.ImageAdDialog;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.JumpUtils;
import com.syrira.common.tools.ClickAndTimeUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose whole content is the ryShortVideo list; every row goes through one HomeAdapter,
 * and the tool grid row builds its own nested ToolAdapter each time it is bound.
 */
public class FragmentShortVideoMake extends BaseCompatFragment {

    /**
     * Outer list injected by ButterKnife from the view inflated for getLayoutId; it holds one row
     * per HomeSection in the adapter.
     */
    @BindView(R.id.ry_short_video)
    RecyclerView ryShortVideo;

    /**
     * Shared by initTools, the asynchronous banner callback and the pause/resume hooks; it is
     * created in onCreateView before any of them touch it.
     */
    private HomeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The adapter starts with no data, so the only rows are those initTools adds and the one
        // the banner callback may insert later.
        adapter = new HomeAdapter(null);
        ryShortVideo.setLayoutManager(new LinearLayoutManager(getContext()));
        ryShortVideo.setAdapter(adapter);
        // Runs after the adapter is attached, so the header and grid rows it adds synchronously
        // appear on first layout, and the later banner reply has a live adapter to insert into.
        initTools();
        return view;
    }

    /**
     * Requests banners for tag 1 and, on a non-empty list, wraps them all in one type-1
     * HomeSection inserted at index 0, ahead of the header and grid rows that initTools has
     * already added. A null or empty reply adds no row, so the carousel is absent and getBanner
     * stays null; errors and failures go only to the base observer.
     */
    private void loadBanners() {
        ApiClient.listNewBannersByTag(1, 1, "").subscribe(new ResultObserver2<ListResult<NewBanner>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
            }

            @Override
            public void onResult(ListResult<NewBanner> result) {
                if (result != null && result.list != null && result.list.size() != 0) {
                    HomeSection homeSection = new HomeSection();
                    homeSection.setItemType(1);
                    homeSection.setBanners(result.list);
                    // Inserting at 0 pushes the header and grid down by one; the full refresh that
                    // follows rebinds every row, including the grid, which gets a fresh
                    // ToolAdapter.
                    adapter.addData(0, homeSection);
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Requests banners for tag 6 and uses only the first entry: its cover image feeds an
     * ImageAdDialog, and a tap on the image jumps with that banner's type, param and extra info.
     * Closing the image needs no action, and an empty reply builds no dialog.
     */
    private void loadPopupBanner() {
        ApiClient.listNewBannersByTag(6, 1, "").subscribe(new ResultObserver2<ListResult<NewBanner>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
            }

            @Override
            public void onResult(ListResult<NewBanner> result) {
                if (result != null && result.list != null && result.list.size() != 0) {
                    // Declared final because the dialog callback below reads it after this method
                    // has returned.
                    final NewBanner banner = result.list.get(0);
                    ImageAdDialog dialog = new ImageAdDialog(getActivity(), banner.cover_img);
                    dialog.setListener(new ImageAdDialog.ImageAdCallback() {
                        @Override
                        public void onImageClicked() {
                            // ensureLoggedIn() is evaluated on each tap, before the jump runs, and
                            // its result is passed as the login flag.
                            JumpUtils.handleTagJump(getActivity(), ensureLoggedIn(), banner.type, banner.param, banner.getEx_info());
                        }

                        @Override
                        public void onImageClosed() {

                        }
                    });
                }

            }
        });
    }

    /**
     * Fills the outer list: starts both banner requests first, then appends the header and the
     * tool grid synchronously, so those two rows exist before any network reply can insert the
     * carousel at the top.
     */
    private void initTools() {
        loadBanners();

        loadPopupBanner();

        // Type-2 row: the header with the two fixed entry buttons; it carries neither banners nor
        // tools.
        HomeSection homeSection = new HomeSection();
        homeSection.setItemType(2);
        adapter.addData(homeSection);
        // Type-3 row: a single HomeSection holding the whole tool list, drawn as one three-column
        // grid.
        homeSection = new HomeSection();
        homeSection.setItemType(3);
        // List order is tile order, filled left to right in rows of three. Each entry pairs a
        // title, an icon, the ToolType read by the click switch, and a corner tag image. With 20
        // entries the grid has 7 rows: 6 full rows of 3 and a last row of 2.
        ArrayList<ToolEntry> tools = new ArrayList<>();
        tools.add(new ToolEntry("3D环绕音效", R.mipmap.ic_music_effect, ToolType.SurroundMusic, R.mipmap.ic_tag_music_mv));
        tools.add(new ToolEntry("故事视频", R.mipmap.ic_video_story, ToolType.StoryVideo, R.mipmap.ic_tag_classic));
        tools.add(new ToolEntry("视频加字幕", R.mipmap.ic_videoinput, ToolType.VideoWithSubtitle, R.mipmap.ic_tag_fancy));
        tools.add(new ToolEntry("手绘视频", R.mipmap.ic_video_scribe, ToolType.HandDrawsVideo, R.mipmap.ic_tag_sole));
        tools.add(new ToolEntry("流动图片", R.mipmap.ic_flow_pic, ToolType.FlowPic, R.mipmap.ic_flow_pic_tag));
        tools.add(new ToolEntry("翻页书单", R.mipmap.ic_music_paging, ToolType.PaginationVideo, R.mipmap.ic_zhuanchang));
        tools.add(new ToolEntry("动画视频", R.mipmap.ic_anim_video, ToolType.AnimVideo, R.mipmap.ic_tag_anim_video));
        tools.add(new ToolEntry("人像渐变", R.mipmap.ic_ai_face, ToolType.AiFace, R.mipmap.ic_tag_ai_face));
        tools.add(new ToolEntry("可视化数据", R.mipmap.ic_visual_data, ToolType.VisualData, R.mipmap.ic_tag_data));
        tools.add(new ToolEntry("文字视频", R.mipmap.ic_text_video, ToolType.WordsVideo, R.mipmap.ic_tag_chicken_soup));
        tools.add(new ToolEntry("图像换天空", R.mipmap.ic_sky_change, ToolType.SkyChange, R.mipmap.ic_sky_change_tag));
        tools.add(new ToolEntry("写字视频", R.mipmap.ic_hand_write, ToolType.HandWrite, R.mipmap.ic_tag_personality));
        tools.add(new ToolEntry("自定义书单", R.mipmap.ic_various_book, ToolType.SelfBookShelf, R.mipmap.ic_tag_diy));
        tools.add(new ToolEntry("微信朋友圈", R.mipmap.ic_wechat_moments, ToolType.WechatMoments, R.mipmap.icon_wechat_moments_tag));
        tools.add(new ToolEntry("聊天视频", R.mipmap.ic_image_chat_video, ToolType.WeChatMessage, R.mipmap.ic_img_chat_tag));
        tools.add(new ToolEntry("竖字视频", R.mipmap.ic_vertical_txt_video, ToolType.VerticalWordVideo, R.mipmap.ic_tag_emotional));
        tools.add(new ToolEntry("溶图K歌", R.mipmap.ic_music_pk, ToolType.Cartography, R.mipmap.ic_tag_carry));
        tools.add(new ToolEntry("抠图抠像", R.mipmap.ic_image_matting, ToolType.CutTheVideo, R.mipmap.ic_img_matting_tag));
        tools.add(new ToolEntry("拼接视频", R.mipmap.ic_combine_video, ToolType.SplicingVideo, R.mipmap.ic_tag_quick));
        tools.add(new ToolEntry("可视化音乐", R.mipmap.visual_audio_icon, ToolType.VisualAudio, R.mipmap.visual_audio_icon_small));
        homeSection.setTools(tools);
        adapter.addData(homeSection);
    }

    /**
     * Receives the paths chosen in SelectMediaActivity for the Cartography tile and opens the PK
     * music-effect editor with them. As a static nested class it holds no reference to the
     * fragment.
     */
    public static class MediaPickCallback implements SelectMediaActivity.MediaSelectCallback {
        @Override
        public void getDataList(Activity activity, List<String> paths) {
            // The cast requires the caller to pass an ArrayList; any other List implementation
            // would throw ClassCastException here.
            EditVideoMusicEffectPKActivity.startFromMaskVideos(activity, (ArrayList<String>) paths);
        }

        @Override
        public void selectNothingAndFinishActivity() {

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // getBanner is null until a type-1 row has been bound, for example when the banner request
        // has not returned yet or returned nothing, so both lifecycle hooks check for null.
        ConvenientBanner<String> banner = adapter.getBanner();
        if (banner != null) {
            banner.stopTurning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ConvenientBanner<String> banner = adapter.getBanner();
        if (banner != null) {
            // The 3000 ms interval matches the one convert uses when it first starts the carousel.
            banner.startTurning(3000);
        }
    }

    @Override
    public int getLayoutId() {
        // Layout inflated for this fragment; it must contain the ry_short_video list bound above.
        return R.layout.fragment_short_video_beta;
    }

    /**
     * Maps each HomeSection item type to a row layout: 1 to the banner carousel, 2 to the header,
     * 3 to the tool grid. It also remembers the most recently bound carousel so the fragment can
     * pause and resume it.
     */
    private class HomeAdapter extends BaseMultiItemQuickAdapter<HomeSection, BaseViewHolder> {
        /**
         * Overwritten each time a type-1 row is bound; null before the first such bind.
         */
        private ConvenientBanner<String> banner;

        public HomeAdapter(List<HomeSection> data) {
            super(data);
            addItemType(2, R.layout.short_video_header_item);
            addItemType(1, R.layout.short_video_header_banner_item);
            addItemType(3, R.layout.short_video_icon_item);
        }

        /**
         * Returns true when a user session exists; otherwise it opens the login screen and returns
         * false. Because it is evaluated as an argument before JumpUtils.handleTagJump runs, a
         * logged-out tap on a banner opens login whatever the jump then does with the flag.
         */
        public boolean checkLogin(Context context) {
            if (!UserSession.isLoggedIn()) {
                LoginWayActivity.start(context, true);
                return false;
            }
            return true;
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeSection item) {
            int itemType = item.getItemType();
            switch (itemType) {
                case 1:
                    final List<NewBanner> banners = item.getBanners();

                    // A fresh list on every bind; image i is built from banner i, so a carousel
                    // position also indexes banners directly.
                    List<String> images = new ArrayList<>();
                    banner = helper.getView(R.id.banner_make);
                    images.clear();
                    for (int i = 0; i < banners.size(); i++) {
                        // Each cover is requested as a JPG thumbnail sized to the screen width.
                        images.add(ImageLoader.getJpgThumbnailUrl(banners.get(i).cover_img, ScreenUtils2.getScreenWidth()));
                    }
                    // Every bind rebuilds the carousel pages and indicator and restarts
                    // auto-scrolling at 3 s, replacing whatever carousel the field held before.
                    banner.setPages(new CBViewHolderCreator() {
                        @Override
                        public BannerImageHolder createHolder(View itemView) {
                            return new BannerImageHolder(itemView, itemView.getContext());
                        }

                        @Override
                        public int getLayoutId() {
                            return R.layout.layout_find_banner_img;
                        }
                    }, images)
                            //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                            .setPageIndicator(new int[]{R.drawable.indicator_gray, R.drawable.indicator_red})
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // The carousel got exactly one image per banner in the same
                                    // order, so its position is always a valid index here; for
                                    // example, a tap on the third page reads banners.get(2).
                                    NewBanner newBanner = banners.get(position);
                                    MobclickAgent.onEvent(banner.getContext(), "Click_Advertising_Picture_Banner", newBanner.id);
                                    // Assumes the carousel view's context is an Activity; the
                                    // login check runs first, as described on checkLogin.
                                    JumpUtils.handleTagJump((Activity) banner.getContext(), checkLogin(banner.getContext()), newBanner.type, newBanner.param, newBanner.getEx_info());
                                }
                            })
                            .startTurning(3 * 1000);
                    break;
                case 2:
                    // Both header buttons log the same AppsFlyer event; only the Umeng label
                    // differs between them.
                    helper.getView(R.id.iv_video_cut).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppsFlyerLib.getInstance().logEvent(getContext(), "click_make", null);
                            ARouter.getInstance().build("/timeline/timelineLauncher").withInt("timelineType", 1).navigation();

                            MobclickAgent.onEvent(v.getContext(), "click_MakeVideoMenu", "视频剪辑");
                        }
                    });
                    helper.getView(R.id.iv_guide).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppsFlyerLib.getInstance().logEvent(getContext(), "click_make", null);
                            // This route is navigated with the activity passed in, whereas the
                            // timeline route above uses the no-argument navigation().
                            ARouter.getInstance().build("/time3d/entrance").navigation(getActivity());
                            MobclickAgent.onEvent(v.getContext(), "click_MakeVideoMenu", "3D魔秀");
                        }
                    });
                    break;
                case 3:
                    RecyclerView rvIcon = helper.getView(R.id.ry_short_video_item);

                    // Three tiles per row. The override makes any child that has no layout params
                    // of its own get MATCH_PARENT in both directions instead of the manager's
                    // default.
                    GridLayoutManager layoutManager = new GridLayoutManager(rvIcon.getContext(), 3) {
                        @Override
                        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                            return new RecyclerView.LayoutParams(
                                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT
                            );
                        }
                    };
                    rvIcon.setLayoutManager(layoutManager);
                    // A new ToolAdapter is created on every bind of this row, over the same tool
                    // list stored in the section.
                    ToolAdapter childAdapter = new ToolAdapter(item.getTools());
                    rvIcon.setNestedScrollingEnabled(false); //禁止滑动
                    rvIcon.setAdapter(childAdapter);
                    break;
            }
        }

        /**
         * Hands the last bound carousel, or null, to the fragment's onPause and onResume.
         */
        public ConvenientBanner<String> getBanner() {
            return banner;
        }

    }

    /**
     * One row of the outer list. Only the field that matches itemType is filled: banners for type
     * 1, tools for type 3, and neither for type 2.
     */
    private static class HomeSection implements MultiItemEntity {

        private int itemType;
        private List<NewBanner> banners;
        private List<ToolEntry> tools;

        public List<NewBanner> getBanners() {
            return banners;
        }

        public List<ToolEntry> getTools() {
            return tools;
        }

        public void setBanners(List<NewBanner> banners) {
            this.banners = banners;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public void setTools(List<ToolEntry> tools) {
            this.tools = tools;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    /**
     * Binds each ToolEntry into one grid tile and dispatches a tap on it to the matching editor.
     */
    private class ToolAdapter extends BaseQuickAdapter<ToolEntry, BaseViewHolder> {

        public ToolAdapter(List<ToolEntry> data) {
            super(R.layout.short_video_icon_item_child_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ToolEntry item) {
            Drawable drawable;
            // Uses the fragment's getResources(), which throws IllegalStateException if the
            // fragment is not attached when the tile binds.
            drawable = getResources().getDrawable(item.getIconRes());
            TextView textView = (TextView) helper.getView(R.id.tv_video_story);
            // The icon sits above the title as a top compound drawable on the same TextView, while
            // the corner tag goes into the separate iv_corp image.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            helper.setText(R.id.tv_video_story, item.getTitle())
                    .setImageResource(R.id.iv_corp, item.getTagRes());
            helper.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assumes the tile's context is a BaseActivity; every branch below uses it as
                    // the launch context.
                    BaseActivity context = (BaseActivity) v.getContext();
                    // Rapid repeat taps return here before any logging or navigation, so a quick
                    // double tap opens only one screen.
                    if (ClickAndTimeUtils.isFastClick()) {
                        return;
                    }

                    // Logged for every accepted tap, including taps that later stop at a VIP check
                    // or a denied permission.
                    AppsFlyerLib.getInstance().logEvent(getContext(), "click_make", null);
                    switch (item.getToolType()) {
                        case StoryVideo:// 故事视频
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "故事视频");
                            // Waits for the VIP info request and opens the story picker only if
                            // the reply's info is non-null; otherwise the tap does nothing after
                            // logging.
                            UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                                @Override
                                public void onResult(UservipInfoResult result) {
                                    super.onResult(result);
                                    if (result.info != null) {
                                        SelectVideosActivity.startWithEdit(context, 1, 1, 3000, true, "TYPE_STORY_VIDEO");
                                        finish();
                                    }
                                }
                            });
                            break;
                        case CutTheVideo:// 抠图抠像
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "抠图抠像");
                            CutOutEnterActivity.start(context);
                            finish();
                            break;

                        case VideoWithSubtitle:// 视频加字幕
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "视频加字幕");
                            SelectVideosActivity.start(context, 1, 1, 3000, "EditVideoActivity");
                            finish();
                            break;

                        case WordsVideo:// 文字视频
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "文字视频");
                            VideoShowSelectAudioActivity.start(context, 1);
                            finish();
                            break;
                        case SurroundMusic://环绕音效
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "音效视频");
                            // Started with the fragment's own startActivity and an explicit
                            // Intent, not through a static starter on the target.
                            startActivity(new Intent(context, EditVideoMusicEffectActivity.class));
                            finish();
                            break;
                        case PaginationVideo: //图文分页
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "图文分页");
                            MusicPagingActivity.startNew(context, "");
                            finish();
                            break;
                        case Cartography:// 溶图K歌
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "溶图K歌");
                            // Gated on the VIP info reply exactly like the story video branch.
                            UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                                @Override
                                public void onResult(UservipInfoResult result) {
                                    super.onResult(result);
                                    if (result.info != null) {
                                        // Allows at most 2 selections with a 300-second duration
                                        // cap, no tip text and average time enabled; the picked
                                        // paths reach MediaPickCallback.getDataList.
                                        SelectMediaActivity.start(context, SelectMediaActivity.SelectMediaParams.builder().setMaxDurationS(300).setMaxSelectNum(2).setTip("").setNeedAverageTime(true), new MediaPickCallback());
                                        finish();
                                    }
                                }
                            });
                            break;

                        case SelfBookShelf:// 自定义书单
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "百变书单");
                            EditVideoVariousBookActivity.launch(context);
                            finish();
                            break;
                        case VerticalWordVideo:// 竖字视频
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "竖字视频");
                            VideoShowSelectAudioActivity.start(context, 2);
                            finish();
                            break;

                        case WeChatMessage: // 聊天视频
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "聊天视频");
                            BaseEditorWeChatActivity.start(context);
                            break;
                        case SplicingVideo: // 视频拼接
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "视频拼接");
                            // Same picker as the subtitle tool, but with arguments 4 and 2 and the
                            // combine editor as target.
                            SelectVideosActivity.start(context, 4, 2, 3000, "EditVideoCombineActivity");
                            finish();
                            break;
                        case DanceLife: //舞动人生
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "舞动人生");
                            DanceLifeActivity.start(context);
                            finish();
                            break;
                        case VirtualStudio: //虚拟直播间
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "虚拟直播间");
                            VirtualStudioPreviewActivity.start(context);
                            finish();
                            break;
                        case VideoMatting:
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "视频抠像");
                            CropVideoEnterActivity.start(context);
                            finish();
                            break;
                        case Phantom3D:
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "全景3D");
                            startActivity(new Intent(context, PhantomHomePageActivity.class));
                            finish();
                            break;
                        case VisualAudio: //可视化音乐
                            // Requests microphone permission. Only a grant logs the Umeng event
                            // and opens the route, so the event here follows the permission rather
                            // than preceding the launch; a denial is only written to the log.
                            new RxPermissions(FragmentShortVideoMake.this).request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
                                                                                                                                  @Override
                                                                                                                                  public void accept(Boolean aBoolean) throws Exception {
                                                                                                                                      Log.i(tag, "accept:============= " + aBoolean);
                                                                                                                                      if (aBoolean) {
                                                                                                                                          MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "可视化音乐");
                                                                                                                                          ARouter.getInstance().build("/avee/avee").navigation(context);
                                                                                                                                          finish();
                                                                                                                                      }
                                                                                                                                  }
                                                                                                                              }

                            );
                            break;
                        case HandWrite:
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "写字视频");
                            HandWritePreviewActivity.start(context);
                            finish();
                            break;
                        case HandDrawsVideo:
                            // Logs with the activity context itself, not the application context
                            // that the other branches pass.
                            MobclickAgent.onEvent(context, "click_MakeVideoMenu", "手绘视频");
                            VideoShowSelectAudioActivity.start(context, 4);
                            finish();
                            break;
                        case ArMusic:
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "AR音乐");
                            // Camera permission gates the AR route; a denial shows a long toast
                            // instead of navigating.
                            new RxPermissions(FragmentShortVideoMake.this).request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean accept) throws Exception {
                                    if (accept) {
                                        ARouter.getInstance()
                                                .build("/ar_music/entrance")
                                                .navigation();
                                    } else {
                                        ToastUtils2.showLong("请给与照相机权限以拍摄AR场景");
                                    }
                                }
                            });
                            break;
                        case SkyChange:
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "图片换天空");
                            // From here to the end of the switch, each tool opens a route path
                            // with the no-argument navigation(), and none of these branches calls
                            // finish().
                            ARouter.getInstance()
                                    .build("/sky_change/main")
                                    .navigation();
                            break;
                        case FlowPic:
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "流动图片");
                            ARouter.getInstance()
                                    .build("/flow_pic/entrance")
                                    .navigation();
                            break;
                        case WechatMoments:
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "微信朋友圈");
                            ARouter.getInstance()
                                    .build("/wechat_moments/entrance")
                                    .navigation();
                            break;
                        case AnimVideo:
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "动画视频");
                            ARouter.getInstance()
                                    .build("/anim_video/entrance")
                                    .navigation();
                            break;
                        case AiFace:
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "AI换脸");
                            ARouter.getInstance()
                                    .build("/aiface/entrance")
                                    .navigation();
                            break;
                        case VisualData:
                            MobclickAgent.onEvent(context.getApplicationContext(), "click_MakeVideoMenu", "可视化数据");
                            ARouter.getInstance()
                                    .build("/visual_data/main")
                                    .navigation();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Description of one tile that no method changes after construction: the title, the icon drawn
     * above it, the corner tag image, and the ToolType that picks the click action.
     */
    private static class ToolEntry {
        private String title;
        private int iconRes;
        private ToolType toolType;
        private int tagRes;

        public ToolEntry(String title, int iconRes, ToolType toolType, int tagRes) {
            this.title = title;
            this.iconRes = iconRes;
            this.toolType = toolType;
            this.tagRes = tagRes;
        }

        public int getTagRes() {
            return tagRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        public ToolType getToolType() {
            return toolType;
        }
    }

    /**
     * Identifies each tool for the click switch in ToolAdapter. Each constant carries an int code;
     * the codes run from 1 to 26, 14 is not assigned, and there are 25 constants.
     */
    private enum ToolType {
        VideoMatting(1),
        DanceLife(2),
        HandDrawsVideo(3),
        Phantom3D(4),
        StoryVideo(5),
        VideoWithSubtitle(6),
        WordsVideo(7),
        SurroundMusic(8),
        Cartography(9),
        SelfBookShelf(10),
        VerticalWordVideo(11),
        SplicingVideo(12),
        PaginationVideo(13),
        CutTheVideo(15),
        VisualAudio(16),
        HandWrite(17),
        WeChatMessage(18),
        VirtualStudio(19),
        VisualData(20),
        ArMusic(21),
        SkyChange(22),
        FlowPic(23),
        WechatMoments(24),
        AnimVideo(25),
        AiFace(26);

        ToolType(int type) {
            this.type = type;
        }

        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
