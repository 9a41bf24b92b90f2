/*
 * Hosts a dialog for picking subtitle animation categories, with one tab per category and each tab
 * backed by a child fragment in a pager that cannot be swiped. On view creation it binds the tab
 * buttons and builds the page fragments from editMode. It then picks the opening tab from the
 * shared subtitle style held by AVFileEditor and wires the tab group so that checking a tab moves
 * the pager. Apart from which tab is checked, each tab's activated flag marks whether the current
 * style uses that effect. These flags are recomputed at start and whenever a NotifyEvent with code
 * 357 arrives.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.ScrollControlViewPager;
import com.syrira.common.utils.util.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectAnimationFragment extends BaseDialogFragment implements View.OnClickListener {
    private RadioGroup menuGroup;
    private ImageView closeButton;
    private RadioButton kadianButton;
    private RadioButton noteButton;
    private RadioButton aniButton;
    private RadioButton particleButton;
    private RadioButton ktvButton;
    private RadioButton repeatAniButton;
    private RadioButton colorsTxtButton;
    private RadioButton waitButton;
    private ScrollControlViewPager viewPager;
    private AnimationPagerAdapter adapter;
    private ArrayList<BaseCompatFragment> fragments;
    /**
     * Passed to every page fragment. Value 3 drops the wait page and shrinks the pager, and value
     * 1 enables analytics on tab changes.
     */
    private int editMode;

    /**
     * Tab ids in pager order. Index i must match the fragment at position i in createFragments,
     * because the checked-change listener turns a tab id into its index to choose the page.
     */
    private final int[] menuIds = new int[]{
            R.id.rb_kadian, R.id.rb_note, R.id.rb_ani, R.id.rb_particle, R.id.rb_ktv,
            R.id.rb_repeat_ani, R.id.rb_colors_txt, R.id.rb_wait
    };

    /**
     * Needs waitButton and viewPager bound first, since it toggles the wait tab and may resize the
     * pager. Pages are added as kadian, note, ani, particle, ktv, repeat ani, colors txt, then
     * wait, matching menuIds. The ktv fragment is created before particle but added after it.
     */
    private void createFragments() {
        fragments = new ArrayList<>();

        KaDianFragment kaDianFragment = KaDianFragment.newInstance(editMode);
        NoteFragment noteFragment = NoteFragment.newInstance(editMode);
        AniFragment aniFragment = AniFragment.newInstance(editMode);
        KtvFragment ktvFragment = KtvFragment.newInstance(editMode);
        ParticleFragment particleFragment = ParticleFragment.newInstance(editMode);
        RepeatAniFragment repeatAniFragment = RepeatAniFragment.newInstance(editMode);
        ColorsTxtFragment colorsTxtFragment = ColorsTxtFragment.newInstance(editMode);

        fragments.add(kaDianFragment);
        fragments.add(noteFragment);
        fragments.add(aniFragment);
        fragments.add(particleFragment);
        fragments.add(ktvFragment);
        fragments.add(repeatAniFragment);
        fragments.add(colorsTxtFragment);

        // In mode 3 only seven pages exist. The wait tab is hidden so its id, index 7 in menuIds,
        // can never be checked and point past the last page.
        if (editMode != 3) {
            waitButton.setVisibility(View.VISIBLE);

            WaitFragment waitFragment = WaitFragment.newInstance();
            fragments.add(waitFragment);
        } else {
            waitButton.setVisibility(View.GONE);

            // Only mode 3 fixes the pager height at 200dp, converted to pixels; other modes keep
            // the layout's height.
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = DensityUtils.dp2px(200.0F);
            viewPager.setLayoutParams(params);
        }

        adapter = new AnimationPagerAdapter(getChildFragmentManager(), fragments);
    }

    /**
     * Clears the activated flag on all eight tabs first so no highlight from an earlier style
     * survives, then sets the flags from the current style. Activated is separate from the radio
     * checked state, so a tab can be lit without being the open one.
     */
    private void refreshCheckedStates() {
        if (kadianButton != null) {
            kadianButton.setActivated(false);
        }
        if (aniButton != null) {
            aniButton.setActivated(false);
        }
        if (repeatAniButton != null) {
            repeatAniButton.setActivated(false);
        }
        if (colorsTxtButton != null) {
            colorsTxtButton.setActivated(false);
        }
        if (particleButton != null) {
            particleButton.setActivated(false);
        }
        if (ktvButton != null) {
            ktvButton.setActivated(false);
        }
        if (noteButton != null) {
            noteButton.setActivated(false);
        }
        if (waitButton != null) {
            waitButton.setActivated(false);
        }

        // The kadian, transition, looper, mask shader and wait flags are checked independently, so
        // several tabs can be lit at once.
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        if (subtitleStyle.isHasKadianAni()) {
            if (kadianButton != null) {
                kadianButton.setActivated(true);
            }
        }
        if (subtitleStyle.isHasTransitionAni()) {
            if (aniButton != null) {
                aniButton.setActivated(true);
            }
        }
        if (subtitleStyle.isHasLooperAni()) {
            if (repeatAniButton != null) {
                repeatAniButton.setActivated(true);
            }
        }
        if (subtitleStyle.txtMaskShaderMode != 0) {
            if (colorsTxtButton != null) {
                colorsTxtButton.setActivated(true);
            }
        }
        if (subtitleStyle.isZhiShiDengOpen) {
            if (waitButton != null) {
                waitButton.setActivated(true);
            }
        }

        // Style 2 lights ktv and style 3 lights note; each of these also lights particle when
        // particleId is non-empty. Style 4 lights particle alone. For example, style 2 with
        // particleId set leaves ktv and particle activated. Any other value leaves all three
        // unlit.
        switch (subtitleStyle.txtAniStyle) {
            case 2:
                if (ktvButton != null) {
                    ktvButton.setActivated(true);
                }
                if (!TextUtils.isEmpty(subtitleStyle.particleId)) {
                    if (particleButton != null) {
                        particleButton.setActivated(true);
                    }
                }
                break;

            case 3:
                if (noteButton != null) {
                    noteButton.setActivated(true);
                }
                if (!TextUtils.isEmpty(subtitleStyle.particleId)) {
                    if (particleButton != null) {
                        particleButton.setActivated(true);
                    }
                }
                break;

            case 4:
                if (particleButton != null) {
                    particleButton.setActivated(true);
                }
                break;
        }
    }

    /**
     * Read by createFragments when the view is created, so it must be set before the dialog is
     * shown to affect the pages.
     */
    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_animation_dlg;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Allowing state loss lets the close button dismiss the dialog even after the host
                // has saved its state.
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onViewCreated so the dialog stops receiving events once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views. Only code 357 is handled and any other
     * code is ignored. SubtitleLinesMenu posts this code after it changes the line mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        int code = event.getCode();
        switch (code) {
            case 357:
                refreshCheckedStates();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Subscribes so that tab highlights follow style changes made elsewhere while the dialog
        // is open.
        EventBus.getDefault().register(this);

        menuGroup = view.findViewById(R.id.rg_menus);

        kadianButton = view.findViewById(R.id.rb_kadian);
        noteButton = view.findViewById(R.id.rb_note);
        aniButton = view.findViewById(R.id.rb_ani);
        particleButton = view.findViewById(R.id.rb_particle);
        ktvButton = view.findViewById(R.id.rb_ktv);
        repeatAniButton = view.findViewById(R.id.rb_repeat_ani);
        colorsTxtButton = view.findViewById(R.id.rb_colors_txt);
        waitButton = view.findViewById(R.id.rb_wait);

        // Swiping is disabled, so only the tab group changes pages.
        viewPager = view.findViewById(R.id.scvp_layout);
        viewPager.setCanScroll(false);
        // Must come after waitButton and viewPager are bound, because createFragments uses both.
        createFragments();
        viewPager.setAdapter(adapter);
        // A limit of 8 covers every page, so with seven or eight pages none is torn down when
        // switching tabs.
        viewPager.setOffscreenPageLimit(8);

        // Kadian wins whenever the style has kadian animation. Otherwise txtAniStyle picks ktv
        // (page 4), note (page 1) or particle (page 3), and any other value falls back to kadian
        // (page 0).
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        if (subtitleStyle.isHasKadianAni()) {
            menuGroup.check(R.id.rb_kadian);
            viewPager.setCurrentItem(0);
        } else {
            switch (subtitleStyle.txtAniStyle) {
                case 2:
                    menuGroup.check(R.id.rb_ktv);
                    viewPager.setCurrentItem(4);
                    break;

                case 3:
                    menuGroup.check(R.id.rb_note);
                    viewPager.setCurrentItem(1);
                    break;

                case 4:
                    menuGroup.check(R.id.rb_particle);
                    viewPager.setCurrentItem(3);
                    break;

                default:
                    menuGroup.check(R.id.rb_kadian);
                    viewPager.setCurrentItem(0);
                    break;
            }
        }
        refreshCheckedStates();

        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        // Attached after the initial check, so the programmatic selection above fires no analytics
        // and only user tab changes reach this listener.
        menuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int i;

                // Scans every id without breaking. The ids are distinct, so at most one matches
                // and sets the page.
                for (i = 0; i < menuIds.length; ++i) {
                    if (checkedId == menuIds[i]) {
                        viewPager.setCurrentItem(i);
                    }
                }

                // Analytics are sent only in edit mode 1, and the wait tab sends none.
                switch (checkedId) {
                    case R.id.rb_kadian:
                        if (editMode == 1) {
                            MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_3DMusic_Lyric_Animation_Tag", "逐字动画");
                        }
                        break;

                    case R.id.rb_note:
                        if (editMode == 1) {
                            MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_3DMusic_Lyric_Animation_Tag", "跳动音符");
                        }
                        break;

                    case R.id.rb_ani:
                        if (editMode == 1) {
                            MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_3DMusic_Lyric_Animation_Tag", "转场动画");
                        }
                        break;

                    case R.id.rb_particle:
                        if (editMode == 1) {
                            MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_3DMusic_Lyric_Animation_Tag", "粒子动画");
                        }
                        break;

                    case R.id.rb_ktv:
                        if (editMode == 1) {
                            MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_3DMusic_Lyric_Animation_Tag", "KTV字幕");
                        }
                        break;

                    case R.id.rb_repeat_ani:
                        if (editMode == 1) {
                            MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_3DMusic_Lyric_Animation_Tag", "循环动画");
                        }
                        break;

                    case R.id.rb_colors_txt:
                        if (editMode == 1) {
                            MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_3DMusic_Lyric_Animation_Tag", "炫彩动画");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Serves the prebuilt fragment list rather than creating pages, returning the same instance
     * for a position each time.
     */
    public static class AnimationPagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<BaseCompatFragment> fragmentList;

        public AnimationPagerAdapter(FragmentManager fm, ArrayList<BaseCompatFragment> list) {
            super(fm);
            fragmentList = list;
        }

        @Override
        public int getCount() {
            // A null list reports zero pages instead of failing.
            if (fragmentList == null) {
                return 0;
            }
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }
}
