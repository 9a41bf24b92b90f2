/*
 * Hosts a tabbed list of voice roles, building one VcRoleFragment page for each sort type fetched
 * from the server, and plays role previews through the shared SoundPlayer2 instance. onResult
 * toggles playback when the same item id comes in again and starts the new item otherwise.
 * onSubmit stores authId, authCode and scene, and onRefresh clears authId. onResume starts a
 * CountdownTimer only when authId is non-empty, while onSubmit, onRefresh and onDestroy stop it.
 * The paused flag, true until the first onResume, lets the payment callback reopen its dialog only
 * while the activity is in the foreground.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.member.CountdownTimer;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinPayDlg;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinView;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter2;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.VoiceRole;
import com.syriRa.VCore.entity.VoiceSortType;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.popwinodw.GoldPaySuccessDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VcRoleActivity extends BaseActivity implements StringCallback, GoldCoinView {

    @BindView(R.id.label_tablayout)
    XTabLayout labelTablayout;
    @BindView(R.id.fragment_viewpager)
    ViewPager fragmentViewpager;
    CountdownTimer loginHelper;
    FragmentListPagerAdapter2 pagerAdapter;
    /**
     * Starts true, so the pay-success callback reopens nothing before the first onResume.
     */
    boolean paused = true;
    private int price;
    private GoldCoinPayDlg payDialog;
    private VoiceRole voiceRole;
    private String authId;
    private String authCode;
    private String scene;

    /**
     * Stopping and dropping the timer here means the next onResume builds a fresh one with the new
     * authId and authCode.
     */
    @Override
    public void onSubmit(String authId, String authCode, String scene) {
        this.authId = authId;
        this.authCode = authCode;
        this.scene = scene;
        if (loginHelper != null) {
            loginHelper.stop();
            loginHelper = null;
        }
    }

    @Override
    public void onRefresh() {
        // Only authId is cleared; an empty authId is what makes onResume stop the timer instead of
        // starting it.
        authId = "";
        if (loginHelper != null) {
            loginHelper.stop();
            loginHelper = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vc_select_role);
        ButterKnife.bind(this);
        setLeftClickListener(null);
        setTitleText("声优");
        addDisposable(ApiClient.listVoiceSortTypes("1")
                .subscribeWith(new ResultObserver<ResultList<VoiceSortType>>() {
                    @Override
                    public void onResult(ResultList<VoiceSortType> result) {
                        super.onResult(result);
                        // A null list leaves the pager without an adapter, so no tabs are built.
                        if (result.getList() != null) {
                            List<BaseCompatFragment> list = new ArrayList<>();
                            for (VoiceSortType type : result.getList()) {
                                list.add(VcRoleFragment.newInstance(type));
                            }
                            // With more than five types the tab layout switches to mode 0;
                            // otherwise it keeps its layout default.
                            if (result.getList().size() > 5) {
                                labelTablayout.setTabMode(0);
                            }
                            pagerAdapter = new FragmentListPagerAdapter2(getSupportFragmentManager(), list);
                            fragmentViewpager.setAdapter(pagerAdapter);
                            // A limit equal to the page count keeps every fragment alive, so
                            // swiping back does not recreate a page; for example, 4 types keep all
                            // 4 pages.
                            fragmentViewpager.setOffscreenPageLimit(result.getList().size());
                            labelTablayout.setupWithViewPager(fragmentViewpager);
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared player so that a preview started on this screen does not keep playing
        // after the screen is gone.
        SoundPlayer2.getInstance().stop();
        if (loginHelper != null) {
            loginHelper.stop();
            loginHelper = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundPlayer2.getInstance().pause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the timer each time the activity returns with an authId; without one, any
        // leftover timer is stopped.
        if (!TextUtils.isEmpty(authId)) {
            if (loginHelper == null) {
                loginHelper = new CountdownTimer(this);
            }
            loginHelper.start(authId, authCode);
        } else if (loginHelper != null) {
            loginHelper.stop();
            loginHelper = null;
        }
        paused = false;
    }

    /**
     * Id of the most recent preview, which onResult compares to decide between toggling and
     * starting a new track.
     */
    private String lastPlayId;

    @Override
    public void onLoadError() {
        // The event label joins a fixed prefix, the role id and the scene stored by onSubmit.
        MobclickAgent.onEvent(getApplicationContext(), "Display_Buy_Gold_Buy_Success", "文字转语音_" + voiceRole.getId() + "_" + scene);
        new GoldPaySuccessDialog(this).setCallback(new GoldPaySuccessDialog.PaySuccessCallback() {
            @Override
            public void onDismissed() {
                // Closes the earlier pay dialog if one is held, allowing state loss so that
                // dismissing does not throw if state has already been saved.
                if (payDialog != null) {
                    payDialog.dismissAllowingStateLoss();
                }
                if (!paused) {
                    // reopen the pay dialog only while the activity is in the foreground
                    GoldCoinPayDlg dlg = new GoldCoinPayDlg();
                    // price is widened to float for the dialog's amount, so a price of 0 is passed
                    // as 0.0.
                    float amount = price;
                    dlg.showWithParams(getSupportFragmentManager(), "GoldCoinPayDlg", 3, amount, VcRoleActivity.this, false, voiceRole.getId());
                }
            }
        });
    }

    @Override
    public void onResult(String item) {
        // For the same item: pause if it is playing, otherwise try to resume, and play from the
        // start if resume returns false. Example: tapping A starts it, tapping A again pauses it,
        // tapping A once more resumes it, and tapping B starts B.
        if (lastPlayId != null && lastPlayId.equals(item)) {
            if (SoundPlayer2.getInstance().isPlaying()) {
                SoundPlayer2.getInstance().pause();
            } else if (!SoundPlayer2.getInstance().resume()) {
                SoundPlayer2.getInstance().play(item);
            }
        } else {
            SoundPlayer2.getInstance().play(item);
        }
        lastPlayId = item;
    }
}
