/*
 * Shows a preview video in a player and passes the activity's pause, resume and destroy on to that
 * player. It also offers back and make buttons. Tapping make asks for camera and microphone
 * permission; when both are granted, it routes to the studio entrance and closes itself.
 * ButterKnife binds the views and click handlers in onCreate before initData uses the player, and
 * onDestroy unbinds them.
 */
package com.syriRa.VCore.activity.make_story_home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.view.video.DKNoProgressPlayer;
import com.syrira.common.tools.ClickAndTimeUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class VirtualStudioPreviewActivity extends BaseActivity {

    private Unbinder unbinder;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_make)
    ImageView ivMake;
    @BindView(R.id.player)
    DKNoProgressPlayer player;

    /**
     * The consumer gets true only when every requested permission is granted, so a denial leaves
     * the user on this screen. Navigation also happens only when ClickAndTimeUtils.isQuickClick
     * returns false.
     */
    private void requestPermissionsAndEnter() {
        final RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request("android.permission.CAMERA","android.permission.RECORD_AUDIO" )
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            if (!ClickAndTimeUtils.isQuickClick()) {
                                ARouter.getInstance().build("/brareto_virtual_studio/entrance").navigation();
                                finish();
                            }
                        }
                    }
                });
    }

    private void initData() {

        player.getIjkVideoView().setScreenScale(5);

        // Setting the path and starting playback wait for the first global layout, so the player
        // has been laid out first. The listener then removes itself, so later layout passes do not
        // restart playback.
        player.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                player.setVideoPath("http://cdn.example/0129_zhiboVIDEO0003.mp4");
                player.play();
                player.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, VirtualStudioPreviewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_studio_preview);
        unbinder = ButterKnife.bind(this);
        initData();
    }

    /**
     * The player is released before unbind, because unbind sets the player field to null.
     */
    @Override
    protected void onDestroy() {
        if (player != null) {
            player.onDestroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    /**
     * Both buttons arrive here through the binding class's debounced listeners, and the view id
     * picks the action.
     */
    @OnClick({R.id.iv_back, R.id.iv_make})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_make:
                requestPermissionsAndEnter();
                break;
        }
    }
}
