/*
 * Hosts a tab layout over a pager that holds a single LoginFragment titled as the login tab, and
 * closes on the close icon. onCreate binds views, builds the fragment list, sets the pager
 * adapter, and links the tabs. Then, if the starting intent carries a "pageIndex" extra, it jumps
 * to that page.
 */
package com.syriRa.VCore.activity.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter2;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;

import java.util.ArrayList;
import java.util.List;

public class LoginRegisterActivity extends BaseActivity {
        /**
         * The pager's only page, created anew on each onCreate.
         */
        LoginFragment loginFragment;

        @BindView(R.id.tabLayout)
        XTabLayout tabLayout;
        @BindView(R.id.viewPager)
        ViewPager viewPager;


        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                setContentView(R.layout.activity_login_2);
                ButterKnife.bind(this);
                List<BaseCompatFragment> fragments = new ArrayList<>();

                loginFragment = new LoginFragment();
                loginFragment.setTitle2("登录");
                fragments.add(loginFragment);
                viewPager.setAdapter(new FragmentListPagerAdapter2(getSupportFragmentManager(),fragments));
                // The tabs are linked after the adapter is set, so they are built from its pages.
                tabLayout.setupWithViewPager(viewPager);
                // With one page, only index 0 names a real page; ViewPager clamps other values
                // into range.
                if (getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("pageIndex")){
                        int pageIndex = getIntent().getExtras().getInt("pageIndex");
                        viewPager.setCurrentItem(pageIndex);
                }
        }


        /**
         * Finishes without calling setResult, so the caller does not get the RESULT_OK that a
         * successful login returns.
         */
        @OnClick(R.id.iv_close)
        public void onViewClicked() {
                finish();
        }
}
