/*
 * Offers video format buttons in a 1080p group and a 750p group, one sliding cover layer per
 * group, and two album row buttons. Every click goes to onViewClicked, which first retracts any
 * open cover with slideCovers and logs an AppsFlyer click_make event. A cover click then toggles
 * that cover through toggleCover. Any other button starts SelectPhotoActivity with its own
 * integer, logs a Umeng click_MakeVideoMenu event and calls finish(). A cover counts as open when
 * its getX() is negative, and every animation runs 500 ms.
 */
package com.syriRa.VCore.activity.make_story_home;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.SelectPhotoActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.umeng.analytics.MobclickAgent;

public class FragmentMusicAlbum extends BaseCompatFragment {

    @BindView(R.id.fl_cover_750p)
    FrameLayout fl_cover_750p;
    @BindView(R.id.fl_cover_1080p)
    FrameLayout fl_cover_1080p;

    /**
     * Set by each resolution button and read only inside the same switch case; the album rows and
     * the default case leave it unchanged.
     */
    private boolean use1080p = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_album;
    }

    private void slideCovers() {
        // 封面层 X 坐标 < 0 时处于展开状态，将之归位
        if (fl_cover_750p.getX() < 0) {
            // Animates back to 0 from 85% of the width to the left, whatever the current offset
            // is; a 400 px cover starts at -340.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fl_cover_750p, "translationX", -fl_cover_750p.getWidth() * 0.85f, 0);
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }

        if (fl_cover_1080p.getX() < 0) {
            // The 1080p cover starts its return from 80% of its width, so a 400 px cover starts at
            // -320.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fl_cover_1080p, "translationX", -fl_cover_1080p.getWidth() * 0.8f, 0);
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }
    }

    private void slideIn(View cover) {
        // Same path the 750p cover takes in slideCovers, from -0.85 × width to 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(cover, "translationX", -cover.getWidth() * 0.85f, 0);
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    private void toggleCover(View cover) {
        // 当前封面层处于展开状态，将之归位
        if (cover.getX() < 0) {
            slideIn(cover);
        }
        // 当前封面层处于归位状态，将之展开
        else {
            // Slides left by 85% of the width: a 400 px cover ends at translationX -340, which the
            // next toggle reads as open.
            ObjectAnimator outObject = ObjectAnimator.ofFloat(cover, "translationX", 0, -cover.getWidth() * 0.85f);
            outObject.setDuration(500);
            outObject.start();
        }
    }

    @OnClick({R.id.layout_1_1_1080, R.id.layout_1_1_750,
            R.id.layout_4_3_1080, R.id.layout_4_3_750,
            R.id.layout_16_9_1080, R.id.layout_16_9_750,
            R.id.fl_cover_1080p, R.id.fl_cover_750p,
            R.id.layout_3_4_1080, R.id.layout_3_4_750,
            R.id.albumRow1, R.id.albumRow2})
    public void onViewClicked(View view) {
        // Runs before the switch, so an open cover is retracted on every click, including a click
        // on a cover.
        slideCovers();

        // Logged for every click handled here, even for an id that matches no case.
        AppsFlyerLib.getInstance().logEvent(getContext(),"click_make",null);

        switch (view.getId()) {
            case R.id.layout_1_1_1080:
                // use1080p is assigned just above the check, so this case always logs 1080p; each
                // 750 case likewise always logs 750p.
                use1080p = true;
                // Each launch button passes its own integer. The 1080p buttons pass 2, 3, 1 and 10
                // for 1:1, 4:3, 16:9 and 3:4, and the 750p buttons pass 4, 5, 6 and 11 in the same
                // order.
                SelectPhotoActivity.start(activity, 2, tag, MakeStoryActivity.extrasKey, MakeStoryActivity.extrasValue);
                if (use1080p) {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "1080p");
                } else {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "750p");
                }
                finish();
                break;
            case R.id.layout_1_1_750:
                use1080p = false;
                SelectPhotoActivity.start(activity, 4, tag, MakeStoryActivity.extrasKey, MakeStoryActivity.extrasValue);
                if (use1080p) {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "1080p");
                } else {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "750p");
                }
                finish();
                break;
            case R.id.layout_4_3_1080:
                use1080p = true;
                SelectPhotoActivity.start(activity, 3, tag, MakeStoryActivity.extrasKey, MakeStoryActivity.extrasValue);
                if (use1080p) {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "1080p");
                } else {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "750p");
                }
                finish();
                break;
            case R.id.layout_4_3_750:
                use1080p = false;
                SelectPhotoActivity.start(activity, 5, tag, MakeStoryActivity.extrasKey, MakeStoryActivity.extrasValue);
                if (use1080p) {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "1080p");
                } else {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "750p");
                }
                finish();
                break;
            case R.id.layout_16_9_1080:
                use1080p = true;
                SelectPhotoActivity.start(activity, 1, tag, MakeStoryActivity.extrasKey, MakeStoryActivity.extrasValue);
                if (use1080p) {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "1080p");
                } else {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "750p");
                }
                finish();
                break;
            case R.id.layout_16_9_750:
                use1080p = false;
                SelectPhotoActivity.start(activity, 6, tag, MakeStoryActivity.extrasKey, MakeStoryActivity.extrasValue);
                if (use1080p) {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "1080p");
                } else {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "750p");
                }
                finish();
                break;
            // A cover click only sets use1080p and toggles the cover; nothing is launched and no
            // Umeng event is sent.
            case R.id.fl_cover_1080p:
                use1080p = true;
                toggleCover(fl_cover_1080p);
                break;
            case R.id.fl_cover_750p:
                use1080p = false;
                toggleCover(fl_cover_750p);
                break;
            case R.id.layout_3_4_1080:
                use1080p = true;
                SelectPhotoActivity.start(activity, 10, tag, MakeStoryActivity.extrasKey, MakeStoryActivity.extrasValue);
                if (use1080p) {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "1080p");
                } else {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "750p");
                }
                finish();
                break;
            case R.id.layout_3_4_750:
                use1080p = false;
                SelectPhotoActivity.start(activity, 11, tag, MakeStoryActivity.extrasKey, MakeStoryActivity.extrasValue);
                if (use1080p) {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "1080p");
                } else {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "750p");
                }
                finish();
                break;
            case R.id.albumRow1:
                // The album rows pass 0 and 8, leave use1080p as it was, and log the fixed labels
                // 600p and fullvideo.
                SelectPhotoActivity.start(activity, 0, tag, MakeStoryActivity.extrasKey, MakeStoryActivity.extrasValue);
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "600p");
                finish();
                break;
            case R.id.albumRow2:
                SelectPhotoActivity.start(activity, 8, tag, MakeStoryActivity.extrasKey, MakeStoryActivity.extrasValue);
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "fullvideo");
                finish();
                break;
            // An unmatched id has still gone through slideCovers and the AppsFlyer event above.
            default:
                break;
        }
    }
}
