/*
 * A single-image picker. It hosts a MediaFragment given media_type 2 and tracks the first item
 * reported through onTotalNumChangeForActivity. On commit it returns that item's path under "path"
 * with result code -1. The commit button is visible only while the reported list is non-empty.
 */
package com.valtara.timeline.refactor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import com.valtara.timeline.R;
import com.valtara.timeline.bean.media.MediaData;
import com.valtara.timeline.ui.fragment.MediaFragment;
import com.valtara.timeline.listener.TotalNumListener;
import com.valtara.timeline.refactor.base.AbsInjectActivity;

import java.util.List;

/**
 * 选择图片
 */
public class SelectImageActivity extends AbsInjectActivity implements TotalNumListener {
    public static final String RES_STR_PATH = "path";//选择的图片路径
    private Button commit;
    /**
     * Path of the first selected MediaData. It is not cleared when the list empties; the commit
     * button is hidden instead.
     */
    private String selectImage;

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_act_select_image;
    }

    @Override
    protected void onReady() {
        commit = findViewById(R.id.commit);
        Bundle arguments = new Bundle();
        int mediaType = 2;//图片
        arguments.putInt("media_type", mediaType);
        MediaFragment mediaFragment = new MediaFragment();
        mediaFragment.setArguments(arguments);
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.container, mediaFragment);
        fragmentManager.commit();

        findViewById(R.id.back).setOnClickListener(this::onBackClicked);
        commit.setOnClickListener(this::onCommitClicked);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onCommitClicked(View v) {
        Intent intent = new Intent();
        intent.putExtra(RES_STR_PATH, selectImage);
        // -1 is the value of Activity.RESULT_OK.
        setResult(-1, intent);
        finish();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onTotalNumChangeForActivity(List list, Object data) {
        // A null list is ignored entirely, keeping the button's visibility and the last path.
        if (list == null) {
            return;
        }
        commit.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        if (!list.isEmpty()) {
            // Only the first item counts. A non-MediaData item leaves the previous path in place.
            Object o = list.get(0);
            if (o instanceof MediaData) {
                selectImage = ((MediaData) o).getPath();
            }
        }
    }

}
