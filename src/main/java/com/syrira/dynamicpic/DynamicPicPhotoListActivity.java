/*
 * Shows picture materials grouped into tabs by server tags, with one MaterialListFragment per tag
 * in a ViewPager. A pick in any tab goes to the listener passed to start, and then the screen
 * closes. That listener is kept in a static field, so the screen reports to whichever listener the
 * latest start call supplied.
 */
package com.syrira.dynamicpic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.syrira.dynamicpic.adapter.MaterialPagerAdapter;
import com.syrira.dynamicpic.adapter.OnMaterialSelectListener;
import com.syrira.dynamicpic.fragment.MaterialListFragment;
import com.syrira.dynamicpic.entity.Material;
import com.syrira.dynamicpic.entity.MaterialTag;
import com.syrira.dynamicpic.net.DynamicPicInterface;
import com.brareto.network.Http;
import com.brareto.network.template.result.MainListSubscriber;

import java.util.ArrayList;
import java.util.List;

public class DynamicPicPhotoListActivity extends AppCompatActivity {
    private ImageView ivBack;
    private XTabLayout tabMenu;
    private ViewPager viewPager;
    private MaterialPagerAdapter tabAdapter;
    private OnMaterialSelectListener fragmentCallback;
    /**
     * The same list object is given to the pager adapter and later filled by loadTags.
     */
    private final List<MaterialListFragment> tagFragments = new ArrayList<>();

    /**
     * The adapter and fragmentCallback must exist before loadTags, because the response creates
     * fragments with that callback and pushes them to the adapter.
     */
    private void initData() {
        tabAdapter = new MaterialPagerAdapter(getSupportFragmentManager(), tagFragments);
        viewPager.setAdapter(tabAdapter);
        tabMenu.setupWithViewPager(viewPager);
        fragmentCallback = new OnMaterialSelectListener() {
            @Override
            public void onMaterialSelected(Material material) {
                if(pickCallback != null){
                    pickCallback.onMaterialSelected(material);
                }
                // The screen closes after every pick, whether or not a listener was set.
                finish();
            }
        };
        loadTags();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabMenu = findViewById(R.id.tab_menu);
        viewPager = findViewById(R.id.vp_content);
    }

    private void loadTags() {
        Http.create(DynamicPicInterface.class)
                .getPicTags()
                .subscribe(new MainListSubscriber<MaterialTag>() {
                    @Override
                    protected void onResult(List<MaterialTag> materialTags) {
                        // A null or empty tag list leaves the pager with no tabs.
                        if (materialTags != null && materialTags.size() > 0) {
                            for (MaterialTag materialTag : materialTags) {
                                MaterialListFragment materialListFragment = MaterialListFragment.newInstance(materialTag, fragmentCallback);
                                materialListFragment.setTitle(materialTag.getName());
                                tagFragments.add(materialListFragment);
                            }
                            tabAdapter.setFragments(tagFragments);
                        }
                    }
                });
    }

    /**
     * Static, so it outlives this screen and holds the last listener given to start.
     */
    private static OnMaterialSelectListener pickCallback;

    public static void start(Context c, OnMaterialSelectListener listener) {
        // Stored before the launch, so it is already set when the tag fragments are created.
        pickCallback = listener;
        Intent intent = new Intent(c, DynamicPicPhotoListActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_pic_photo_list);
        initView();
        initData();
    }
}
