/*
 * Hosts a UserZoneFragment for one user. start puts the id in the "userId" extra, and onCreate
 * passes it to the fragment as its "uid" argument and adds the fragment to frameLayout.
 */
package com.syriRa.VCore.activity.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.fragment.user_center.UserZoneFragment;

public class ZoneDetailActivity extends BaseActivity {


    public static void start(Context context, String userId) {
        Intent starter = new Intent(context, ZoneDetailActivity.class);
        starter.putExtra("userId", userId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_detail);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new UserZoneFragment();
        Bundle bundle = new Bundle();
        // A missing extra passes a null uid.
        bundle.putString("uid",
                getIntent().getStringExtra("userId"));
        fragment.setArguments(bundle);
        fragmentTransaction.add(R.id.frameLayout, fragment);
        fragmentTransaction.commit();
    }


}
