/*
 * Generic host that shows one fragment chosen by the caller. startFragment packs the fragment
 * class, optional arguments and an optional title into the intent. onCreate shows or hides the
 * title bar from that title, then builds the class reflectively and adds it to the container. The
 * close icon finishes the activity.
 */
package com.syriRa.VCore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;

public class FragmentContainerActivity extends BaseActivity {


    @BindView(R.id.tv_fragment_title)
    TextView tvFragmentTitle;
    @BindView(R.id.rl_fragment_title)
    RelativeLayout rlFragmentTitle;


    /**
     * The fragment class travels as a Serializable extra and needs a public no-argument
     * constructor, because onCreate builds it with newInstance; a null or empty title hides the
     * title bar.
     */
    public static void startFragment(Context context, Class<? extends Fragment> fragmentClass,String title, Bundle args) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        intent.putExtra("args", args);
        intent.putExtra("fragment", fragmentClass);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        ButterKnife.bind(this);
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)){
            rlFragmentTitle.setVisibility(View.GONE);
        }else {
            rlFragmentTitle.setVisibility(View.VISIBLE);
            tvFragmentTitle.setText(title);
        }
        // On recreation the fragment manager restores the fragment it already added, so adding
        // another would duplicate it; the title is still reapplied above this check.
        if (savedInstanceState != null) {
            return;
        }
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        try {
            Class<? extends Fragment> clz = (Class<? extends Fragment>) getIntent().getSerializableExtra("fragment");
            Bundle args = getIntent().getBundleExtra("args");
            // If the class cannot be built reflectively, or the extra has the wrong type, the
            // activity finishes instead of showing an empty container.
            Fragment fragment = clz.newInstance();
            Log.d("Contain Fragment",clz.getSimpleName());
            // args is optional; without it the fragment gets no arguments.
            if (args != null) {
                fragment.setArguments(args);
            }
            fragmentTransaction.add(R.id.fl_fragment_container, fragment);
            fragmentTransaction.commit();
        } catch (IllegalAccessException | InstantiationException | ClassCastException e) {
            e.printStackTrace();
            finish();
        }
    }

    @OnClick(R.id.iv_close)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }
}
