/*
 * Turns clicks on four text buttons into EventBus NotifyEvents with fixed codes (550, 534, 536,
 * 535). This fragment handles none of those events itself, and fetchData loads nothing.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.view.View;

import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;

public class CVPersonFragment extends LazyFragment {
    public static CVPersonFragment newInstance(){
        return new CVPersonFragment();
    }

    @OnClick({R.id.tv_crop_track,R.id.tv_copy,R.id.tv_change_img,R.id.tv_music_select})
    public void onViewClicked(View view){
        // When TimeLogger.checkThrottle2s returns true the click is ignored and no event is
        // posted, on top of Butter Knife's own debouncing.
        if (TimeLogger.checkThrottle2s()){
            return;
        }
        switch (view.getId()){
            case R.id.tv_crop_track:
                EventBus.getDefault().post(new NotifyEvent(550));
                break;
            case R.id.tv_copy:
                EventBus.getDefault().post(new NotifyEvent(534));
                break;
            case R.id.tv_change_img:
                EventBus.getDefault().post(new NotifyEvent(536));
                break;
            case R.id.tv_music_select:
                EventBus.getDefault().post(new NotifyEvent(535));
                break;
        }
    }

    @Override
    public void fetchData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.crop_video_person;
    }

}
