/*
 * Deprecated screen that inflates activity_scribe_animation and binds its radio buttons, pager,
 * text and image views. Its constructor creates an AnimationFragment and a HandFragment without
 * storing either one.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;

@Deprecated
public class SelScribeAnimationActivity extends BaseActivity {
    @BindView(R.id.rb_animation) RadioButton rbAnimation;
    @BindView(R.id.rb_hand) RadioButton rbHand;
    @BindView(R.id.rg_menus) RadioGroup rgMenus;
    @BindView(R.id.viewPager) ViewPager viewPager;
    @BindView(R.id.tvMaterial) TextView tvMaterial;
    @BindView(R.id.ivMaterial) ImageView ivMaterial;
    @BindView(R.id.rb_transition) RadioButton rbTransition;

    public SelScribeAnimationActivity() {
        new AnimationFragment();
        new HandFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scribe_animation);
        // Must come after setContentView, because binding looks up the views by id in the inflated
        // layout.
        ButterKnife.bind(this);
    }
}
