/*
 * One page of the guide pager. It reads its GuideItem from the arguments, sizes the video box to
 * the largest 9:16 area that fits the screen minus fixed margins, and hands the cover and video
 * address to the player. The player follows the fragment's pause, resume and view destruction, and
 * the host can pause it through pauseVideo. The guide button opens the item's story detail. The
 * make button asks for storage permission, runs the item's func_id action, posts event 388 so
 * GuideActivity closes, then finishes.
 */
package com.syriRa.VCore.activity.make_story_home.guide;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.StoryDetailActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.GuideItem;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.view.video.DKVcoreGuidePlayer;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class GuideVideoFragment extends BaseCompatFragment{

    @BindView(R.id.video_player)
    DKVcoreGuidePlayer videoPlayer;

    @BindView(R.id.tv_make_video)
    TextView tvMakeVideo;

    @BindView(R.id.tv_guide)
    TextView tvGuide;

    @BindView(R.id.iv_video_cover)
    ImageView ivVideoCover;
    @BindView(R.id.rl_video_layout)
    RelativeLayout rlVideoLayout;

    Unbinder unbinder10;

    private GuideItem guideItem;



    /**
     * The item travels in the arguments Bundle, so it survives fragment re-creation;
     * putSerializable requires GuideItem to be Serializable.
     */
    public static GuideVideoFragment newInstance(GuideItem guideItem){

        GuideVideoFragment fragment = new GuideVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("guideItem", guideItem);
        fragment.setArguments(bundle);
        return fragment;

    }

    private void initView() {

        int[] screenSize = ScreenUtils2.getScreenSize();
        int screenHeight = screenSize[1];
        int screenWidth = screenSize[0];

        screenWidth -= DensityUtils.dp2px(70.0F);
        screenHeight -= DensityUtils.dp2px(190.0F);
        ViewGroup.LayoutParams layoutParams = rlVideoLayout.getLayoutParams();

        // Fits a 9:16 box. On a 1080x2340 screen at density 3, the area is 870x1770 and the scale
        // is about 2.03, above 1.78, so the width stays 870 and the height becomes 1546. A wider
        // area keeps the full height and takes 9/16 of it as width.
        float scale = 1.0f * screenHeight / screenWidth;
        if (scale > 16.0f / 9) {
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (16.0f * screenWidth / 9);
        } else {
            layoutParams.width = (int) (9.0f * screenHeight / 16);
            layoutParams.height = screenHeight;
        }

        rlVideoLayout.setLayoutParams(layoutParams);

        // Arguments are read after the resize, so the box is sized even when no item was passed.
        // getArguments is non-null for fragments built with newInstance.
        guideItem = (GuideItem) getArguments().getSerializable("guideItem");
        if (guideItem != null) {
            ImageLoader.loadImageNoPlaceholder(getContext(), guideItem.cover_image, ivVideoCover);
            videoPlayer.setIvVideoCover(guideItem.cover_image);
            videoPlayer.setVideoPath(guideItem.web_url);
            videoPlayer.setOnPlayListener(new DKVcoreGuidePlayer.OnPlayListener() {
                @Override
                public void onPlay() {
                    // Sends an analytics event tagged with the item title each time the player
                    // signals a play.
                    MobclickAgent.onEvent(activity.getApplicationContext(), "Plays_FunctionVideo", guideItem.title);
                }
            });
        }else {
            // Without an item, the player stays unconfigured and the user sees a short toast.
            ToastUtils2.showShort("抱歉，教程去外太空了。。。");
        }

    }

    public GuideItem getGuideItem() {
        return guideItem;
    }

    /**
     * Null-checked because onDestroyView's unbind sets videoPlayer to null, and the host may still
     * call this afterwards.
     */
    public void pauseVideo(){
        if (videoPlayer!= null) {
            videoPlayer.onPause();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide_video, container, false);
        // Views must be bound before initView, which reads rlVideoLayout and videoPlayer.
        unbinder10 = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The player is destroyed before unbind nulls the field. unbinder10 is set in every
        // onCreateView, so it is non-null here.
        super.onDestroyView();
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
        }
        unbinder10.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
    }

    @OnClick({R.id.tv_make_video, R.id.tv_guide})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_guide: {
                if (guideItem != null) {
                    // Does nothing when no item was passed.
                    StoryDetailActivity.startById(getContext(), guideItem.video_id, false);
                }
                break;
            }
            case R.id.tv_make_video: {
                // The request emits true only if every listed permission is granted; on denial
                // nothing happens.
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions.request( Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    // A missing item passes an empty func_id. Code 388 is the
                                    // value GuideActivity.onNotifyEvent closes on.
                                    new GuideNavigator(getActivity()).handleAction(guideItem != null ? guideItem.func_id : "");
                                    EventBus.getDefault().post(new NotifyEvent(388));
                                    finish();
                                }
                            }
                        });
                break;
            }
        }
    }
}
