/*
 * Hosts a bottom dialog whose radio menu of eight subtitle effect categories switches an
 * eight-page pager of effect fragments. Each selection and highlight is taken from the shared
 * subtitle style in AVFileEditor, and EventBus notifications can refresh the highlights or close
 * the dialog. The view is set up in onViewCreated: it wires the show listener, registers for
 * events, builds the pager, selects the starting page and then measures its height. An optional
 * EffectDialogListener is told when the dialog shows and when it is dismissed.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;

import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.utils.TextUtils;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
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
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.ScrollControlViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectSubtitleEffectDlg extends BaseDialogFragment {
    @BindView(R.id.iv_close)
    ImageView ivClose;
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
     * Natural height of the content view, measured once in onViewCreated; it stays 0 until then.
     */
    private int height;

    /**
     * Position i in this array is pager page i, so the order must match the add order in
     * initFragments; for example rb_ktv is at index 4 and KtvFragment is the fifth page added.
     */
    private final int[] menuIds = new int[]{
            R.id.rb_kadian,
            R.id.rb_note,
            R.id.rb_ani,
            R.id.rb_particle,
            R.id.rb_ktv,
            R.id.rb_repeat_ani,
            R.id.rb_colors_txt,
            R.id.rb_wait
    };

    private EffectPagerAdapter adapter;
    private ArrayList<BaseCompatFragment> fragments;
    private EffectDialogListener listener;

    /**
     * The listener must be stored before showing, because onViewCreated checks it to decide
     * whether to install the show callback.
     */
    public void showWithListener(FragmentManager manager, String tag, EffectDialogListener listener) {
        this.listener = listener;
        super.showAllowingStateLoss(manager, tag);
    }

    /**
     * Calls the listener without a null check; it is only installed when the listener is non-null.
     */
    private void onDialogShow(DialogInterface di) {
        listener.onStartView();
    }

    private void onCloseClicked(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * Activated is separate from checked: checked marks the open page, while activated marks each
     * category that already has an effect in the current subtitle style. The bound fields are set
     * to null by unbind, so each one is checked before use.
     */
    private void updateMenuState() {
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
        // All flags are cleared first, so a category whose effect was removed loses its mark on
        // refresh.
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        if (subtitleStyle.isHasKadianAni()) {
            if (rbKadian != null) {
                rbKadian.setActivated(true);
            }
        }
        if (subtitleStyle.isHasTransitionAni()) {
            if (rbAni != null) {
                rbAni.setActivated(true);
            }
        }
        if (subtitleStyle.isHasLooperAni()) {
            if (rbRepeatAni != null) {
                rbRepeatAni.setActivated(true);
            }
        }
        if (subtitleStyle.txtMaskShaderMode != 0) {
            if (rbColorsTxt != null) {
                rbColorsTxt.setActivated(true);
            }
        }
        if (subtitleStyle.isZhiShiDengOpen) {
            if (rbWait != null) {
                rbWait.setActivated(true);
            }
        }
        // For styles 2 and 3 the particle entry is also marked when a particle id is set; style 4
        // marks only the particle entry.
        switch (subtitleStyle.txtAniStyle) {
            // ktv
            case 2:
                if (rbKtv != null) {
                    rbKtv.setActivated(true);
                }
                if (!TextUtils.isEmpty(subtitleStyle.particleId)) {
                    if (rbParticle != null) {
                        rbParticle.setActivated(true);
                    }
                }
                break;
            // 音符
            case 3:
                if (rbNote != null) {
                    rbNote.setActivated(true);
                }
                if (!TextUtils.isEmpty(subtitleStyle.particleId)) {
                    if (rbParticle != null) {
                        rbParticle.setActivated(true);
                    }
                }
                break;
            // 粒子
            case 4:
                if (rbParticle != null) {
                    rbParticle.setActivated(true);
                }
                break;
        }
    }

    /**
     * Builds all eight pages up front. The adapter uses the child fragment manager, so the pages
     * are nested inside this dialog.
     */
    private void initFragments(){
        fragments = new ArrayList<>();
        KaDianFragment kaDianFragment = KaDianFragment.newInstance(4);
        NoteFragment noteFragment = NoteFragment.newInstance(4);
        AniFragment aniFragment = AniFragment.newInstance(4);
        KtvFragment ktvFragment = KtvFragment.newInstance(4);
        ParticleFragment particleFragment = ParticleFragment.newInstance(4);
        RepeatAniFragment repeatAniFragment = RepeatAniFragment.newInstance(4);
        ColorsTxtFragment colorsTxtFragment = ColorsTxtFragment.newInstance(4);
        WaitFragment waitFragment = WaitFragment.newInstance();

        fragments.add(kaDianFragment);
        fragments.add(noteFragment);
        fragments.add(aniFragment);
        fragments.add(particleFragment);
        fragments.add(ktvFragment);
        fragments.add(repeatAniFragment);
        fragments.add(colorsTxtFragment);
        fragments.add(waitFragment);

        adapter = new EffectPagerAdapter(getChildFragmentManager(), fragments);
    }

    private void initViewPager(){
        // Paging is limited here, so the page changes through the radio menu and the
        // setCurrentItem calls below.
        vpSubtitleAni.setCanScroll(false);
        initFragments();
        vpSubtitleAni.setAdapter(adapter);
        // A limit of 8 equals the page count, so every page stays loaded on either side of the
        // current one.
        vpSubtitleAni.setOffscreenPageLimit(adapter.getPageLimit());
        AVFileEditor fileEditor = AVFileEditor.getInstance();
        ShotTxtAppStyle subtitleStyle = fileEditor.getSubtitleStyle();
        // A Kadian effect takes priority. Otherwise the text animation style picks the start page,
        // so style 2 opens page 4 and any unmatched style opens page 0.
        if (subtitleStyle.isHasKadianAni()) {
            rgMenu.check(R.id.rb_kadian);
            vpSubtitleAni.setCurrentItem(0);
        } else {
            switch (subtitleStyle.txtAniStyle) {
                // ktv
                case 2:
                    rgMenu.check(R.id.rb_ktv);
                    vpSubtitleAni.setCurrentItem(4);
                    break;
                // 音符
                case 3:
                    rgMenu.check(R.id.rb_note);
                    vpSubtitleAni.setCurrentItem(1);
                    break;
                // 粒子
                case 4:
                    rgMenu.check(R.id.rb_particle);
                    vpSubtitleAni.setCurrentItem(3);
                    break;
                default:
                    rgMenu.check(R.id.rb_kadian);
                    vpSubtitleAni.setCurrentItem(0);
                    break;
            }
        }
        updateMenuState();
        // The listener is attached after the initial check, so the starting page set above is not
        // re-applied through selectPageByCheckedId.
        rgMenu.setOnCheckedChangeListener((group, checkedId) -> {
            selectPageByCheckedId(group, checkedId);
        });
    }

    /**
     * Does a linear search of menuIds. An id with no match, such as -1 when the group is cleared,
     * leaves the current page unchanged.
     */
    private void selectPageByCheckedId(RadioGroup group, int checkedId){
        for (int i = 0; i < menuIds.length; i++) {
            if (checkedId == menuIds[i]) {
                vpSubtitleAni.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_subtitle_effect;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Shows with no listener, so neither the show nor the dismiss callback is fired.
        showWithListener(manager, tag, null);
    }

    @Override
    public void onDestroy() {
        // Guarded because registration only happens in onViewCreated; unregistering an object that
        // was never registered would fail.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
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
     * Runs on the main thread because it touches views. Only the two codes listed are handled; any
     * other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 0x141:
                dismissAllowingStateLoss();
                break;
            case 357:
                updateMenuState();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            getDialog().setOnShowListener(this::onDialogShow);
        }
        // EventBus throws when the same subscriber is registered twice, so the check covers
        // onViewCreated running again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ivClose.setOnClickListener(this::onCloseClicked);
        initViewPager();
        // Measuring with both specs UNSPECIFIED gives the view's unconstrained size. Only the
        // first pass stores it, because height is left non-zero after that.
        if (height == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight();
        }
    }

    /**
     * Serves pages from the list prepared in initFragments. The list is shared by reference, not
     * copied.
     */
    class EffectPagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<BaseCompatFragment> fragments;

        EffectPagerAdapter(FragmentManager fm, ArrayList<BaseCompatFragment> fragments) {
            super(fm);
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

        /**
         * Returns the fixed page count that initViewPager passes as the offscreen limit.
         */
        public int getPageLimit() {
            return 8;
        }
    }

    public interface EffectDialogListener {
        void onStartView();

        void onDismiss();
    }
}
