/*
 * Hosts a two-tab subtitle dialog: one tab shows subtitle style categories fetched from the
 * server, the other shows eight animation pages chosen from a side menu. The view is built in
 * onViewCreated, which registers for EventBus events, sets up the animation pager from the
 * editor's current subtitle style, and starts the style request. Menu highlights are recomputed
 * from the shared AVFileEditor subtitle style whenever a matching NotifyEvent arrives. The
 * listener must be passed through showWithListener before the view is created, because
 * onViewCreated only hooks the show callback when a listener is already present.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.utils.TextUtils;
import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.dlg.SubtitleStyleExFragment;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectAnimation.AniFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectAnimation.ColorsTxtFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectAnimation.KaDianFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectAnimation.KtvFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectAnimation.NoteFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectAnimation.ParticleFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectAnimation.RepeatAniFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectAnimation.WaitFragment;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.SubtitleStyleTag;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.ScrollControlViewPager;
import com.syriRa.VCore.view.StopScrollViewPager;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectSubtitleStyleAniExDlg extends BaseDialogFragment {
    /**
     * Corresponding xml Layout is：fragment_sel_subtitle_style_ani_ex.xml
     */
    @BindView(R.id.rb_subtitle_style)
    RadioButton rbSubtitleStyle;
    @BindView(R.id.rb_subtitle_anima)
    RadioButton rbSubtitleAnima;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.fl_subtitle_style)
    FrameLayout flSubtitleStyle;
    @BindView(R.id.pb_subtitle_style)
    ProgressBar progress_bar;
    @BindView(R.id.xtl_subtitle_style)
    XTabLayout xtlSubtitleStyle;
    @BindView(R.id.vp_subtitle_style)
    StopScrollViewPager vpSubTitleStyle;
    @BindView(R.id.fl_subtitle_ani)
    FrameLayout flSubtitleAni;
    @BindView(R.id.rg_menu)
    RadioGroup rgMenu;
    @BindView(R.id.rb_kadian)
    RadioButton rbKadian;
    @BindView(R.id.rb_note)
    RadioButton rbNote;
    @BindView(R.id.rb_ani)
    RadioButton rbAni;
    @BindView(R.id.rb_particle)
    RadioButton rbParticle;
    @BindView(R.id.rb_ktv)
    RadioButton rbKtv;
    @BindView(R.id.rb_repeat_ani)
    RadioButton rbRepeatAni;
    @BindView(R.id.rb_colors_txt)
    RadioButton rbColorsTxt;
    @BindView(R.id.rb_wait)
    RadioButton rbWait;
    @BindView(R.id.vp_subtitle_ani)
    ScrollControlViewPager vpSubtitleAni;
    /**
     * All fragments of the bottom menu tag, in the same order as the menu
     */
    private ArrayList<BaseCompatFragment> fragments;
    /**
     * View height
     */
    private int measuredHeight;
    /**
     * Stays null when the dialog is opened through show(), so every use except the show callback
     * checks it first.
     */
    private DialogListener listener;
    /**
     * Built in initFragments and must exist before initViewPager reads its page count and limit.
     */
    private AniPagerAdapter pagerAdapter;

    /**
     * Menu corresponding ids, used to update vp content, etc.
     */
    private final int[] menuIds = {R.id.rb_kadian, R.id.rb_note, R.id.rb_ani, R.id.rb_particle,
            R.id.rb_ktv, R.id.rb_repeat_ani, R.id.rb_colors_txt, R.id.rb_wait};

    /**
     * Searches menuIds for the checked id and shows the page at the same index, which works
     * because menuIds and the fragments list share one order; for example, rb_ktv is index 4 and
     * shows the KTV page. An id not in the array leaves the page unchanged.
     */
    private void selectPageByMenuId(RadioGroup group, int checkedId) {
        for (int i = 0; i < menuIds.length; i++) {
            //Selected menu tag item
            if (checkedId == menuIds[i]) {
                vpSubtitleAni.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * Notifies the listener that the dialog has been shown.
     */
    private void onDialogShown(DialogInterface dialog) {
        // No null check is needed, because onViewCreated only registers this callback when the
        // listener is non-null.
        listener.onStartView();
    }

    /**
     * Event for clicking the close button
     */
    private void onCloseClicked(View view) {
        // The state-loss variant lets the dialog close even after the host has saved its state.
        this.dismissAllowingStateLoss();
    }

    /**
     * Update the status of the menu button to reflect the status of the current corresponding animation.
     */
    private void updateMenuActivation() {
        // Every highlight is cleared first, so a tab whose animation was removed does not stay
        // activated. Activated is separate from the checked state and only marks tabs with an
        // effect applied.
        if (rbKadian != null) {
            rbKadian.setActivated(false);
        }
        if (rbAni != null) {
            rbAni.setActivated(false);
        }
        if (rbRepeatAni != null) {
            rbRepeatAni.setActivated(false);
        }
        if (rbColorsTxt != null) {
            rbColorsTxt.setActivated(false);
        }
        if (rbParticle != null) {
            rbParticle.setActivated(false);
        }
        if (rbKtv != null) {
            rbKtv.setActivated(false);
        }
        if (rbNote != null) {
            rbNote.setActivated(false);
        }
        if (rbWait != null) {
            rbWait.setActivated(false);
        }
        // Sets the highlights from the editor's current style, so several tabs can be activated at
        // once.
        ShotTxtAppStyle shotTxtAppStyle = AVFileEditor.getInstance().getSubtitleStyle();
        if (shotTxtAppStyle.isHasKadianAni()) {
            if (rbKadian != null) {
                rbKadian.setActivated(true);
            }
        }
        if (shotTxtAppStyle.isHasTransitionAni()) {
            if (rbAni != null) {
                rbAni.setActivated(true);
            }
        }
        if (shotTxtAppStyle.isHasLooperAni()) {
            if (rbRepeatAni != null) {
                rbRepeatAni.setActivated(true);
            }
        }
        if (shotTxtAppStyle.txtMaskShaderMode != 0) {
            if (rbColorsTxt != null) {
                rbColorsTxt.setActivated(true);
            }
        }
        if (shotTxtAppStyle.isZhiShiDengOpen) {
            if (rbWait != null) {
                rbWait.setActivated(true);
            }
        }
        // The KTV and note styles can also carry a particle effect, so the particle tab is lit as
        // well when particleId is non-empty. For example, txtAniStyle 3 with a particleId lights
        // both the note and particle tabs, while style 4 lights only the particle tab.
        switch (shotTxtAppStyle.txtAniStyle) {
            case 2:
                if (rbKtv != null) {
                    rbKtv.setActivated(true);
                }
                if (!TextUtils.isEmpty(shotTxtAppStyle.particleId)) {
                    if (rbParticle != null) {
                        rbParticle.setActivated(true);
                    }
                }
                break;
            case 4:
                if (rbParticle != null) {
                    rbParticle.setActivated(true);
                }
                break;
            case 3:
                if (rbNote != null) {
                    rbNote.setActivated(true);
                }
                if (!TextUtils.isEmpty(shotTxtAppStyle.particleId)) {
                    if (rbParticle != null) {
                        rbParticle.setActivated(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Instances are created once and held in a list in menu order, and the adapter hands back
     * these same objects instead of building new ones per position.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        KaDianFragment kaDianFragment = KaDianFragment.newInstance(3);
        NoteFragment noteFragment = NoteFragment.newInstance(3);
        AniFragment aniFragment = AniFragment.newInstance(3);
        KtvFragment ktvFragment = KtvFragment.newInstance(3);
        ParticleFragment particleFragment = ParticleFragment.newInstance(3);
        RepeatAniFragment repeatAniFragment = RepeatAniFragment.newInstance(3);
        ColorsTxtFragment colorsTxtFragment = ColorsTxtFragment.newInstance(3);
        WaitFragment waitFragment = WaitFragment.newInstance();
        fragments.add(kaDianFragment);
        fragments.add(noteFragment);
        fragments.add(aniFragment);
        fragments.add(particleFragment);
        fragments.add(ktvFragment);
        fragments.add(repeatAniFragment);
        fragments.add(colorsTxtFragment);
        fragments.add(waitFragment);
        // Uses the child fragment manager so the pages are tied to this dialog's lifecycle.
        pagerAdapter = new AniPagerAdapter(getChildFragmentManager(), fragments);
    }

    private void initViewPager() {
        // Paging is switched off, so pages change only through the side menu.
        vpSubtitleAni.setCanScroll(false);
        initFragments();
        vpSubtitleAni.setAdapter(pagerAdapter);
        // With eight pages and a limit of 8, every page stays loaded once created; moving from
        // page 0 to page 7 keeps pages 0 to 6 alive.
        vpSubtitleAni.setOffscreenPageLimit(pagerAdapter.getPageLimit());
        //default selection
        ShotTxtAppStyle shotTxtAppStyle = AVFileEditor.getInstance().getSubtitleStyle();
        // A card-point animation takes priority over txtAniStyle when choosing the first tab.
        // Otherwise style 2 opens KTV (page 4), 4 opens particle (page 3), 3 opens note (page 1),
        // and any other value falls back to card point (page 0).
        if (shotTxtAppStyle.isHasKadianAni()) {
            rgMenu.check(R.id.rb_kadian);
            vpSubtitleAni.setCurrentItem(0);
        } else {
            switch (shotTxtAppStyle.txtAniStyle) {
                case 2:
                    rgMenu.check(R.id.rb_ktv);
                    vpSubtitleAni.setCurrentItem(4);
                    break;
                case 4:
                    rgMenu.check(R.id.rb_particle);
                    vpSubtitleAni.setCurrentItem(3);
                    break;
                case 3:
                    rgMenu.check(R.id.rb_note);
                    vpSubtitleAni.setCurrentItem(1);
                    break;
                default:
                    rgMenu.check(R.id.rb_kadian);
                    vpSubtitleAni.setCurrentItem(0);
                    break;
            }

        }
        // The change listener is attached only after the default tab is checked, so the initial
        // check does not go through selectPageByMenuId; the page is set directly above instead.
        updateMenuActivation();

        //listens for RadioGroup selection changes
        rgMenu.setOnCheckedChangeListener(this::selectPageByMenuId);
    }

    /**
     * get subtitle style data
     */
    private void loadSubtitleStyles() {
       // The spinner is hidden again in onComplete, which onError also calls, so it does not stay
       // visible after a failed request.
       if (progress_bar != null)  progress_bar.setVisibility(View.VISIBLE);
        ApiClient.listSubtitleStyleTags().subscribe(new ResultObserver<ResultList<SubtitleStyleTag>>() {
            @Override
            public void onResult(ResultList<SubtitleStyleTag> result) {
                List<SubtitleStyleTag> data = result.getList();
                // If the list is null or empty, no adapter is set and the style pager and tabs
                // stay empty.
                if (data != null && data.size() > 0) {
                    SubtitleStylePagerAdapter adapter = new SubtitleStylePagerAdapter(getChildFragmentManager(), data);
                    vpSubTitleStyle.setAdapter(adapter);
                    xtlSubtitleStyle.setupWithViewPager(vpSubTitleStyle);
                }
            }

            @Override
            public void onComplete() {
                if (progress_bar != null) progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                onComplete();
                ToastUtils2.showShort("服务器异常，请稍后重试");
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                ToastUtils2.showShort("服务器异常，请稍后重试");
            }
        });
    }


    /**
     * The listener must be stored before showing, because onViewCreated reads it to decide whether
     * to hook the show callback.
     */
    public void showWithListener(FragmentManager fm, String tag, DialogListener listener) {
        this.listener = listener;
        super.showAllowingStateLoss(fm, tag);
    }


    /**
     * Show subtitle style adapter
     */
    class SubtitleStylePagerAdapter extends FragmentPagerAdapter {
        /**
         * The list holds one entry per tab, and each tab title is that entry's name.
         */
        private final List<SubtitleStyleTag> subtitleStyles;

        SubtitleStylePagerAdapter(FragmentManager fm, List<SubtitleStyleTag> subtitleStyleDetails) {
            super(fm);
            subtitleStyles = subtitleStyleDetails;
        }

        @Override
        public int getCount() {
            return subtitleStyles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the tag's id, whether it is the first tab, and its position.
            return SubtitleStyleExFragment.newInstance(subtitleStyles.get(position).id, position == 0, position);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return subtitleStyles.get(position).name;
        }

        /**
         * Has an empty body, so any state saved for this adapter is not applied to it.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewCreated, so the dialog no longer receives events
        // once destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Runs on the main thread, so it can update views directly. One code refreshes the menu
     * highlights and another closes the dialog; all other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 357:
                updateMenuActivation();
                break;
            case 321:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.rb_subtitle_style, R.id.rb_subtitle_anima})
    public void onViewClicked(View view) {
        // Shows exactly one of the two frames: the style list or the animation pager.
        switch (view.getId()) {
            case R.id.rb_subtitle_style:
                flSubtitleAni.setVisibility(View.GONE);
                flSubtitleStyle.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_subtitle_anima:
                flSubtitleAni.setVisibility(View.VISIBLE);
                flSubtitleStyle.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Host callback: onStartView fires when the dialog window is shown, and onDismiss fires when
     * it closes.
     */
    public interface DialogListener {
        void onStartView();

        void onDismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_subtitle_style_ani_ex;
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // No listener is given here, so no show callback is registered and no dismiss notice is
        // sent.
        showWithListener(fm, tag, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            this.getDialog().setOnShowListener(this::onDialogShown);
        }
        // The isRegistered check stops a second registration if the view is created again for the
        // same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ivClose.setOnClickListener(this::onCloseClicked);
        initViewPager();
        loadSubtitleStyles();
        // Zero means the height has not been measured yet. Unspecified specs measure the view at
        // its natural size once, and the result is kept across later view creations.
        if (measuredHeight == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            measuredHeight = view.getMeasuredHeight();
        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        rbSubtitleStyle.setChecked(rbSubtitleStyle.isChecked());
        rbSubtitleAnima.setChecked(rbSubtitleAnima.isChecked());
        // The style frame is visible only when the style tab is checked; otherwise the animation
        // frame is shown.
        flSubtitleStyle.setVisibility(rbSubtitleStyle.isChecked() ? View.VISIBLE : View.GONE);
        flSubtitleAni.setVisibility(rbSubtitleStyle.isChecked() ? View.GONE : View.VISIBLE);
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Pager adapter holding one fragment per animation menu tab.
     */
    class AniPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds the same list that initFragments filled, so page index i is always
         * fragments.get(i).
         */
        private final ArrayList<BaseCompatFragment> fragments;

        AniPagerAdapter(FragmentManager fragmentManager, ArrayList<BaseCompatFragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public int getPageLimit() {
            // Matches the eight animation pages, so with a limit this size no page is released.
            return 8;
        }
    }
}
