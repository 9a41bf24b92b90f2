/*
 * Hosts two fragments, a single-voice one and a multi-voice one, in the content frame and switches
 * between them by hiding one and showing the other. onCreate reuses fragments the manager has
 * restored or creates new ones, shows the single-voice fragment, and fills fragments so that index
 * 0 is single-voice and index 1 is multi-voice. showTab and the labels' selected state follow that
 * indexing. The create-audio button acts on whichever fragment is visible.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.fragment.MultiVoiceFragment;
import com.syriRa.VCore.fragment.SingleVoiceFragment;
import com.syriRa.VCore.tools.DeviceUtils;

public class DubbingChannelActivity extends BaseActivity {

    @BindView(R.id.singin_voice_tv)
    TextView singinVoiceTv;
    @BindView(R.id.multi_voice_tv)
    TextView multiVoiceTv;
    @BindView(R.id.content)
    FrameLayout frameLayout;

    /**
     * Index 0 holds singleVoiceFragment and index 1 holds multiVoiceFragment; showTab indexes this
     * array directly, so only 0 and 1 are valid.
     */
    private Fragment[] fragments;
    /**
     * Starts at 0, which matches the single-voice fragment that onCreate shows.
     */
    private int currentTab;
    private SingleVoiceFragment singleVoiceFragment;
    private MultiVoiceFragment multiVoiceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dubbing_channel);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // After recreation the fragment manager has already restored the fragments; reuse them.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof SingleVoiceFragment) {
                singleVoiceFragment = (SingleVoiceFragment) restored;
            } else if (restored instanceof MultiVoiceFragment) {
                multiVoiceFragment = (MultiVoiceFragment) restored;
            }
        }
        // A fragment is created only when the manager did not restore one, so a recreated activity
        // does not end up with two instances of the same tab in the content frame.
        if (singleVoiceFragment == null) {
            singleVoiceFragment = new SingleVoiceFragment();
        }
        if (multiVoiceFragment == null) {
            multiVoiceFragment = new MultiVoiceFragment();
        }
        fragments = new Fragment[]{singleVoiceFragment, multiVoiceFragment};
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        // A restored fragment is already added, and adding it a second time would throw, so only a
        // new fragment is added here.
        if (!singleVoiceFragment.isAdded()) {
            fragmentManager.add(R.id.content, singleVoiceFragment);
        }
        fragmentManager.show(singleVoiceFragment);
        // The multi-voice fragment is hidden only if it was restored; a new one is not added until
        // showTab(1) runs.
        if (multiVoiceFragment.isAdded()) {
            fragmentManager.hide(multiVoiceFragment);
        }
        fragmentManager.commit();
        // currentTab is still 0 at this point, so this call returns at once; the transaction above
        // has already made the single-voice fragment the visible one.
        showTab(0);
        singinVoiceTv.setSelected(true);
        multiVoiceTv.setSelected(false);
    }

    /**
     * super.onBackPressed is not called, so the back key opens the same discard dialog as iv_back
     * instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        DeviceUtils.showDiscardDialog(DubbingChannelActivity.this);
    }

    @OnClick({R.id.iv_back, R.id.iv_create_audio, R.id.multi_voice_tv, R.id.singin_voice_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.singin_voice_tv:
                showTab(0);
                singinVoiceTv.setSelected(true);
                multiVoiceTv.setSelected(false);
                break;
            case R.id.multi_voice_tv:
                showTab(1);
                singinVoiceTv.setSelected(false);
                multiVoiceTv.setSelected(true);
                break;
            case R.id.iv_back:
                DeviceUtils.showDiscardDialog(DubbingChannelActivity.this);
                break;
            // isVisible is false for a hidden fragment, so this dispatches to the fragment
            // currently shown, checking the multi-voice fragment first.
            case R.id.iv_create_audio:
                if (multiVoiceFragment != null && multiVoiceFragment.isVisible()) {
                    multiVoiceFragment.synthesizeAndPreview();
                } else if (null != singleVoiceFragment && singleVoiceFragment.isVisible()) {
                    singleVoiceFragment.onPreviewClicked();
                }
                break;
        }
    }


    /**
     * Returns early for the tab already shown, so a repeat tap commits no transaction. For
     * example, showTab(1) from tab 0 hides fragments[0], adds fragments[1] on first use, shows it
     * and sets currentTab to 1.
     */
    private void showTab(int index) {
        if (currentTab == index) {
            return;
        }
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.hide(fragments[currentTab]);
        if (!fragments[index].isAdded()) {
            fragmentManager.add(R.id.content, fragments[index]);
            fragmentManager.show(fragments[index]);
        } else {
            fragmentManager.show(fragments[index]);
        }
        fragmentManager.commit();
        // commit only schedules the transaction, so the fragment changes take effect on a later
        // main-thread pass, while currentTab is updated right away.
        currentTab = index;
    }
}
