/*
 * Shows a three-page music picker with online music, local music and sound effects. Each page is a
 * fragment in a ViewPager, switched by a radio group. The close icon calls finish(), which only
 * dismisses; the dialog itself holds no selection state.
 */
package com.valtara.timeline.refactor.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.syrira.common.view.FragmentTabAdapter;
import com.valtara.timeline.R;
import com.valtara.timeline.adapter2.LocalMusicSelectFragment;
import com.valtara.timeline.adapter2.OnlineMusicSelectFragment;
import com.valtara.timeline.adapter2.SoundTagFragment;

import java.util.ArrayList;
import java.util.List;

public class MusicDialog extends AbsFunctionDialog {
    private RadioGroup radioGroup;
    private ViewPager viewPager;

    @Override
    protected void bindView() {
        super.bindView();

        radioGroup  = getView().findViewById(R.id.rg_layout_music_type);
        viewPager = getView().findViewById(R.id.vp_layout_music_type);

        getView().findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);

        // List order fixes the page positions used in onTabChecked: online is 0, local is 1 and
        // sound effects is 2.
        List<Fragment> list = new ArrayList<>();
        list.add(new OnlineMusicSelectFragment());
        list.add(LocalMusicSelectFragment.newInstance(0, null));
        list.add(new SoundTagFragment());
        FragmentTabAdapter adapter = new FragmentTabAdapter.FragmentTabAdapterBuilder(getChildFragmentManager())
                .build(list);

        viewPager.setAdapter(adapter);

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(group, checkedId));
    }

    private void onCloseClick(View v){
        finish();
    }

    /**
     * Uses ViewPager's default smooth-scroll behaviour. An unknown id leaves the current page as
     * it is.
     */
    private void onTabChecked(RadioGroup group, int checkedId) {
        if (checkedId ==  R.id.rb_layout_music_type_online) {
            viewPager.setCurrentItem(0);
        } else if (checkedId ==  R.id.rb_layout_music_type_local) {
            viewPager.setCurrentItem(1);
        } else if (checkedId ==  R.id.rb_layout_sound_effect) {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Takes the same path as the close icon: a plain dismiss with nothing saved.
     */
    public void finish(){
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.music_layout;
    }

    public static MusicDialog getInstance(int height) {
        Bundle args = new Bundle();
        args.putInt("height", height);
        MusicDialog dialog = new MusicDialog();
        dialog.setArguments(args);
        return dialog;
    }
}
