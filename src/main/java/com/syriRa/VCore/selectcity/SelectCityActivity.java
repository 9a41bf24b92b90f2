/*
 * Hosts a city-picker screen that inflates its layout and binds a location label, a list, a letter
 * side bar and a dialog label through ButterKnife, without filling any of them yet. Callers open
 * it for a result and pass the current city as an extra.
 */
package com.syriRa.VCore.selectcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;

//TODO 城市选择界面
@Deprecated
public class SelectCityActivity extends BaseActivity {
    @BindView(R.id.tv_location_city)
    TextView tv_location_city;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.sidebar)
    SideBar sidebar;
    @BindView(R.id.dialog)
    TextView dialog;


    /**
     * Puts the city under the "city" extra and uses startActivityForResult, so the caller's
     * onActivityResult gets the outcome under requestCode.
     */
    public static void start(Activity activity, String city, int requestCode) {
        Intent intent = new Intent(activity, SelectCityActivity.class);
        intent.putExtra("city", city);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        // Binding must come after setContentView, because the views it looks up exist only once
        // the layout is inflated.
        ButterKnife.bind(this);

    }
}
