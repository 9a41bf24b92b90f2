/*
 * Dialog for choosing the background of a video story. A view pager holds two content pages, and
 * two tab labels ("smart" and "green") switch between them. The tap targets are kept mutually
 * selected. A local pick posts the file path in an EventBus event, code 310 for an .mp4 file and
 * 360 for anything else. On view creation, the starting page can follow the first saved text
 * scene. Callers open it through showWithOptions, which stores the duration limit and the scene
 * flag that the pages and the picker read.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.activity.edit.SelectThemeActivity;
import com.syriRa.VCore.activity.edit.dynamic_background.VideoBgActivity;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter2;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.TextScene;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.session.AppPreferences2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectVideoStoryBgDlg extends BaseDialogFragment {

    @BindView(R.id.tv_compose_smart)
    TextView tvComposeSmart;
    @BindView(R.id.tv_compose_green)
    TextView getTvComposeGreen;
    @BindView(R.id.vp_story_background_content)
    ViewPager vpContent;

    /**
     * Binding made in onCreateView and released in onDestroyView, so the bound views are valid
     * only while the view exists.
     */
    Unbinder unbinder;
    Intent intent;

    /**
     * Page 0 and page 1 of vpContent, filled by initView in order.
     */
    private final List<BaseCompatFragment> fragments = new ArrayList<>();
    private FragmentListPagerAdapter2 contentAdapter;
    private TextScene selectedScene;
    /**
     * Maximum clip length in seconds; it goes to the media picker, the video library limit and
     * both content pages.
     */
    private float durationSeconds;
    /**
     * When true, the first saved text scene chooses the starting page in onViewCreated, and both
     * pages receive the flag.
     */
    private boolean useSceneBackground;

    @Override
    public int getLayoutId() {
        return R.layout.dlg_select_video_story_bg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here, and not in a base class, is why onDestroyView unbinds with a null check.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick({R.id.tv_compose_smart, R.id.tv_compose_green, R.id.iv_bg_local, R.id.ic_close_bg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ic_close_bg:
                dismissAllowingStateLoss();
                break;
            //本地
            case R.id.iv_bg_local:
                MobclickAgent.onEvent(getContext(), "Click_Story_Routine_Background", "本地");
                SelectMediaActivity.start(getActivity(),
                        SelectMediaActivity.SelectMediaParams.builder()
                                .setMaxDurationS(durationSeconds)
                                .setSupportPic(true)
                                .setSupportVideo(true)
                                .setMaxSelectNum(1),
                        new SelectMediaActivity.MediaSelectCallback() {
                            @Override
                            public void getDataList(Activity activity, List<String> dataList) {
                                String filePath = dataList.get(0);
                                // Compares the extension after the last dot, in lower case. For
                                // example, "clip.MP4" gives ".mp4" and posts code 310, while
                                // "photo.png" posts code 360.
                                if (".mp4".equals(filePath.substring(filePath.lastIndexOf("."))
                                        .toLowerCase())) {
                                    EventBus.getDefault()
                                            .post(new NotifyEvent(310).put("path", dataList.get(0)));
                                } else {
                                    EventBus.getDefault()
                                            .post(new NotifyEvent(360).put("path", dataList.get(0)));
                                }
                                dismissAllowingStateLoss();
                            }

                            @Override
                            public void selectNothingAndFinishActivity() {
                              dismissAllowingStateLoss();
                            }
                        });
                break;
            //图库
            case R.id.tv_bg_pic_online:
                MobclickAgent.onEvent(getContext(), "Click_Story_Routine_Background", "图片库");
                intent = new Intent(getActivity(), SelectThemeActivity.class);
                intent.putExtra("is_short_video", true);
                startActivityForResult(intent, 1004);
                break;
            case R.id.tv_bg_video_online:
                MobclickAgent.onEvent(getContext(), "Click_Story_Routine_Background", "视频库");
                intent = new Intent(getActivity(), VideoBgActivity.class);
                // 时长限制
                intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, (long) (durationSeconds * 1000f));
                intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MIN_MS, -1L);
                startActivityForResult(intent, 1005);
                break;
            case R.id.tv_compose_smart:
                // Page 0 goes with the "smart" label and page 1 with the "green" label; each case
                // selects one label and clears the other.
                vpContent.setCurrentItem(0, true);
                tvComposeSmart.setSelected(true);
                getTvComposeGreen.setSelected(false);
                break;
            case R.id.tv_compose_green:
                vpContent.setCurrentItem(1, true);
                tvComposeSmart.setSelected(false);
                getTvComposeGreen.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the pages first, because setCurrentItem below needs an adapter on the pager.
        initView();
        final List<TextScene> textScenes = AppPreferences2.getInstance()
                .getTextScenes(true);
        // Checks the flag first, so saved scenes are ignored when it is false. An empty or null
        // list falls back to page 0.
        if (useSceneBackground && textScenes != null && textScenes.size() > 0) {
            selectedScene = textScenes.get(0);
            String bg_img_9_16 = selectedScene.getBg_img_9_16();
            // For example, a 9:16 background of "bg.mp4" opens the green page (1); "bg.jpg" opens
            // the smart page (0).
            if (".mp4".equalsIgnoreCase(bg_img_9_16.substring(bg_img_9_16.lastIndexOf(".")).toLowerCase())) {
                getTvComposeGreen.setSelected(true);
                vpContent.setCurrentItem(1, true);
            } else {
                tvComposeSmart.setSelected(true);
                vpContent.setCurrentItem(0, true);
            }
        } else {
            tvComposeSmart.setSelected(true);
            vpContent.setCurrentItem(0, true);
        }
    }

    public void showWithOptions(FragmentManager fragmentManager, String tag, float durationSeconds,
                                int shortVideoVersion, boolean useSceneBackground) {
        // durationSeconds and useSceneBackground are stored here, and onViewCreated and initView
        // read them when the view is built.
        super.show(fragmentManager, tag);
        this.durationSeconds = durationSeconds;
        this.useSceneBackground = useSceneBackground;
    }

    private void initView() {
        // The two pages get the same duration and scene flag and differ only in the last argument:
        // true for page 0, false for page 1.
        NewVideoStoryBgContentSelectFragment f0 =
                NewVideoStoryBgContentSelectFragment.newInstance(durationSeconds, useSceneBackground, true);
        NewVideoStoryBgContentSelectFragment f1 =
                NewVideoStoryBgContentSelectFragment.newInstance(durationSeconds, useSceneBackground, false);

        fragments.add(f0);
        fragments.add(f1);
        // Uses the child fragment manager, so the page fragments belong to this dialog and go away
        // with it.
        contentAdapter = new FragmentListPagerAdapter2(getChildFragmentManager(), fragments);
        vpContent.setAdapter(contentAdapter);
    }
}
