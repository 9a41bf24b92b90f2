/*
 * Screen titled for image beautification that hosts one FaceBeautyFragment in its container. It
 * reuses the fragment the manager already holds there, as after the activity is recreated, and
 * adds a new one only when there is none. After the container's first layout pass it asks the
 * fragment to load its data, once.
 */
package com.syriRa.VCore.activity.edit.face_beauty;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;

public class FaceBeautyListActivity extends BaseActivity {
    private FrameLayout fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_beauty_list);
        initTitle("图片美化", true);

        initView();
    }

    private void initView() {
        fragmentContainer = findViewById(R.id.fragment_container);

        // Looking up the existing fragment first stops a second fragment being stacked on the
        // restored one.
        FaceBeautyFragment existing = (FaceBeautyFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        FaceBeautyFragment fragment = existing != null ? existing : FaceBeautyFragment.newInstance();
        if (existing == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            // commit schedules the transaction instead of running it at once, so the fragment is
            // not yet attached when this method returns.
            transaction.commit();
        }

        // Fetching waits for the container's first global layout rather than running straight
        // after the commit.
        fragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fragment.fetchData();
                // The work is only to be performed once.
                fragmentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
