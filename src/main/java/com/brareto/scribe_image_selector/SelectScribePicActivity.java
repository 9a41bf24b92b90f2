/*
 * Entry screen for choosing a scribe picture from three sources: tag tabs filled from
 * getScribeTag, the Matisse gallery picker, and the keyword search in NewSearchScribePicActivity.
 * Each source ends by finishing this activity with RESULT_OK and an imagePath extra. Tag tabs
 * finish it from their adapters, while picker and search results come back through
 * onActivityResult and are matched by request code. Tabs exist only after the tag request returns,
 * since loadTags is the only caller of showTagTabs.
 */
package com.brareto.scribe_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.brareto.network.Http;
import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.scribe_image_selector.databinding.PicSelectLayoutBinding;
import com.brareto.scribe_image_selector.model.ResponseScribeTag;
import com.brareto.scribe_image_selector.net.ScribeImageInterface;
import com.brareto.ui.adapter.TabPagerAdapter;
import com.zhihu.matisse.FromType;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.ArrayList;
import java.util.List;

public class SelectScribePicActivity extends AppCompatActivity {

    /**
     * Request codes that onActivityResult uses to tell the gallery picker from the search screen.
     */
    private static final int REQUEST_CODE_CHOOSE_PIC = 1;
    private static final int REQUEST_SEARCH_PIC = 2;

    private PicSelectLayoutBinding binding;

    private void loadTags() {
        Http.create(ScribeImageInterface.class)
                .getScribeTag()
                .subscribe(new MainListSubscriber<ResponseScribeTag>() {

                    @Override
                    protected void onResult(List<ResponseScribeTag> data) {
                        showTagTabs(data);
                    }
                });
    }

    private void bindView() {
        binding.backButton.setOnClickListener(this::onBackClick);
        binding.localPicButton.setOnClickListener(this::onPickImageClick);
        binding.picSearchButton.setOnClickListener(this::onSearchClick);
    }

    private void showTagTabs(List<ResponseScribeTag> data) {
        List<Pair<String, Fragment>> fragments = new ArrayList<>();
        // The first tab always holds the recent pictures; each server tag follows in the order
        // received, labelled by its name and loaded by its id.
        fragments.add(Pair.create("最近", new ScribeLatestFragment()));
        for (ResponseScribeTag tag : data) {
            fragments.add(Pair.create(tag.name, ScribeTagFragment.newInstance(tag.id)));
        }

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        binding.viewPager.setAdapter(adapter);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        // Index 1 is the first server tag, so the screen opens on that tag rather than on the
        // recent tab.
        binding.viewPager.setCurrentItem(1);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onPickImageClick(View view) {
        // Single image only: minimum and maximum selection are both 1, thumbnails render at half
        // scale, and the original-size option is off.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .minSelectable(1)
                .thumbnailScale(0.5f)
                .originalEnable(false)
                .isCrop(FromType.NORMAL)
                .imageEngine(new GlideEngine())
                .theme(R.style.Matisse_Dracula)
                .forResult(REQUEST_CODE_CHOOSE_PIC);
    }

    private void onSearchClick(View view) {
        Intent intent = new Intent(this, NewSearchScribePicActivity.class);
        startActivityForResult(intent, REQUEST_SEARCH_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result, or one without data, does nothing and leaves this screen open.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_CHOOSE_PIC) {
            // Only the first path is used; an empty result leaves the screen open.
            List<String> strings = Matisse.obtainPathResult(data);
            if (strings.isEmpty()) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("imagePath", strings.get(0));
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (requestCode == REQUEST_SEARCH_PIC) {
            // The search screen's intent already carries imagePath, so it is passed on unchanged.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.scribe_image_act_select_scribe_pic);
        bindView();
        // Tabs are built when this request answers; until then the pager is empty.
        loadTags();
    }
}
