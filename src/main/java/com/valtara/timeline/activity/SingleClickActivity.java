/*
 * Hosts one image-only MediaFragment limited to a single pick and treats the first non-empty
 * selection report as the choice. It stores that path as a new Sticker under a random UUID, posts
 * NotifyEvent(262) on the default EventBus and finishes.
 */
package com.valtara.timeline.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valtara.timeline.R;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.bean.media.MediaData;
import com.valtara.timeline.listener.TotalNumListener;
import com.valtara.timeline.media.adapter.MediaManager;
import com.valtara.timeline.refactor.bean.Sticker;
import com.valtara.timeline.refactor.utils.StickerUtils;
import com.valtara.timeline.ui.fragment.MediaFragment;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds a custom sticker: one tap on a photo keeps it among the custom stickers, tells the sticker
 * page (event 262) and closes.
 */
public class SingleClickActivity extends AppCompatActivity implements TotalNumListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeline_act_select_image);
        // The pick itself completes the flow, so the commit button is hidden.
        findViewById(R.id.commit).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("media_type", MediaManager.MODE_IMAGE);
            args.putInt("limitMediaCount", 1);
            MediaFragment fragment = new MediaFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onTotalNumChangeForActivity(List list, Object extra) {
        // Skips empty reports, such as a deselection, and any that arrive after finish has begun,
        // so one tap saves one sticker.
        if (list.isEmpty() || isFinishing()) {
            return;
        }
        String path = ((MediaData) list.get(0)).getPath();
        StickerUtils.saveStickerToLocal(new Sticker(UUID.randomUUID().toString(), path, null));
        EventBus.getDefault().post(new NotifyEvent(262));
        finish();
    }
}
