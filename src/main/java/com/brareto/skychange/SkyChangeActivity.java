/*
 * Hosts the sky replacement editor screen and wires four helpers to its views and to each other.
 * onCreate inflates the layout, and initView looks up the views, then posts the helper setup to
 * the video container so it runs after layout. The helpers talk only through callbacks that read
 * each other's fields when they fire. A chosen sky relabels the background picker, music choices
 * go to the composer, and a picked background file becomes the composer's effect video. Lifecycle
 * callbacks pause, resume, stop and release playback, and both the close button and Back ask for
 * confirmation before finishing.
 */
package com.brareto.skychange;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brareto.route.ServiceRouter;
import com.brareto.route.bean.ModuleMusiic;
import com.brareto.route.callback.FinishListener;
import com.brareto.skychange.bean.SkyListBean;
import com.brareto.skychange.edit.DurationPresenter;
import com.brareto.skychange.edit.MediaPicker;
import com.brareto.skychange.edit.MusicSelector;
import com.brareto.skychange.edit.SkyEffectComposer;
import com.brareto.skychange.editor.music.MusicCallback;
import com.brareto.skychange.editor.skylist.SkyListCallback;
import com.brareto.skychange.editor.urilist.UriListCallback;
import com.brareto.skychange.util.FileUtils2;
import com.brareto.skychange.view.MediaBackgroundView;
import com.brareto.skychange.view.dialog.BgSelectDialog;

import java.util.List;

@Route(path = "/sky_change/main")
public class SkyChangeActivity extends AppCompatActivity {
    /**
     * Assigned only inside the posted setup. onActivityResult also posts its use of this field, so
     * that use runs after the setup.
     */
    private MediaPicker mediaPicker;
    /**
     * Null until the posted setup runs, which is why every lifecycle method null-checks it.
     * onResume runs before the first layout pass, so on the first start it sees null.
     */
    private MusicSelector musicHelper;
    private SkyEffectComposer skyPresenter;
    private DurationPresenter backgroundPicker;

    private FrameLayout previewContainer, videoContainer;
    private MediaBackgroundView bgVideo;
    private ImageView bgImage;

    /**
     * The composer's callbacks stop music and pass the chosen sky's id to backgroundPicker as a
     * label. backgroundPicker is assigned later in the same setup pass. This still works because
     * the callback reads the field only when a sky is actually selected.
     */
    private void initSkyPresenter() {
        skyPresenter = new SkyEffectComposer(this, this, bgImage, bgVideo, previewContainer, new SkyListCallback() {
            @Override
            public void onStopMusic() {
                if (musicHelper != null) {
                    musicHelper.stop();
                }
            }

            @Override
            public void onSkySelected(SkyListBean v) {
                backgroundPicker.setLabel(v.getId());
            }
        });

        skyPresenter.setTargetWidth(videoContainer.getMeasuredWidth());
        skyPresenter.setTargetHeight(videoContainer.getMeasuredHeight());
    }

    /**
     * The callbacks forward volume and the selected track to skyPresenter. This helper is built
     * before skyPresenter, which works because the callbacks dereference that field only when they
     * fire.
     */
    private void initMusicHelper() {
        musicHelper = new MusicSelector(new MusicCallback() {
            @Override
            public void onVolumeChanged(float volume) {
                skyPresenter.setMusicVolume(volume);
            }

            @Override
            public void onMusicSelected(ModuleMusiic c) {
                skyPresenter.setMusic(c);
            }
        });
    }

    private void initBackgroundPicker() {
        backgroundPicker = new DurationPresenter(this, this, new BgSelectDialog.SelectListener() {
            @Override
            public void onTagSelected(String b) {
                // Only a non-empty path to an existing file reaches the composer. Null, empty or
                // missing paths are ignored and leave the current effect video in place.
                if (!TextUtils.isEmpty(b) && FileUtils2.fileExists(b)) {
                    skyPresenter.setEffectVideoPath(b);
                }
            }

            @Override
            public void onReset() {
                // Reset clears the effect by passing an empty path rather than null.
                skyPresenter.setEffectVideoPath("");
            }
        });
    }

    private void initView() {
        // Registers finish() with the router's sky-change service, so this screen closes whenever
        // that service calls onFinish.
        ServiceRouter.getInstance().getChangeSkyService().setSelectListener(new FinishListener() {
            @Override
            public void onFinish() {
                finish();
            }
        });

        previewContainer = findViewById(R.id.fl_preview);
        bgVideo = findViewById(R.id.sky_video_bg);
        bgImage = findViewById(R.id.sky_image_bg);
        videoContainer = findViewById(R.id.fl_video);

        // The presenters need the measured size of the video container, so set up after layout
        videoContainer.post(new Runnable() {
            @Override
            public void run() {
                // All four helper fields are set before any click listener below is attached, so
                // no button can reach a null helper.
                mediaPicker = new MediaPicker();
                initMusicHelper();
                initSkyPresenter();
                initBackgroundPicker();

                findViewById(R.id.sky_iv_replace_click).setOnClickListener(view -> {
                    onReplaceClick(view);
                });
                findViewById(R.id.sky_iv_music_click).setOnClickListener(view -> {
                    onMusicClick(view);
                });
                findViewById(R.id.sky_tv_sky_click).setOnClickListener(view -> {
                    onSkyClick(view);
                });
                findViewById(R.id.sky_btn_next_click).setOnClickListener(view -> {
                    onNextClick(view);
                });
                findViewById(R.id.sky_iv_close_click).setOnClickListener(view -> {
                    onCloseClick(view);
                });
            }

            private void onReplaceClick(View view) {
                mediaPicker.requestStoragePermission(SkyChangeActivity.this);
            }

            private void onMusicClick(View view) {
                musicHelper.chooseMusic(SkyChangeActivity.this);
            }

            private void onSkyClick(View view) {
                backgroundPicker.showDialog();
            }

            private void onNextClick(View view) {
                skyPresenter.exportVideo();
            }

            private void onCloseClick(View view) {
                showDiscardDialog();
            }
        });
    }

    /**
     * The positive button cancels the dialog and finishes the activity. The negative button's
     * handler is empty, so it only dismisses the dialog. Being cancelable lets Back dismiss the
     * dialog without finishing.
     */
    public void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg = "确定要放弃编辑吗？";
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Queued behind the posted setup in initView, so mediaPicker and skyPresenter exist.
        videoContainer.post(() -> mediaPicker.handleActivityResult(this, requestCode, resultCode, data, new UriListCallback() {
            @Override
            public void onResult(List<Uri> uris) {
                // Only the first returned URI is used, and an empty list leaves the screen
                // unchanged. The video background is hidden before the file path is handed to the
                // composer as its source image.
                if (uris.size() > 0) {
                    Uri uri = uris.get(0);
                    final String originalFilePath = FileUtils2.getPathFromUri(SkyChangeActivity.this, uri);
                    bgVideo.setVisibility(View.INVISIBLE);
                    skyPresenter.setSourceImage(originalFilePath);
                }
            }
        }));
    }

    @Override
    public void onBackPressed() {
        showDiscardDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sky_activity_sky_change);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // bgVideo is looked up in onCreate, so it is not null-checked here, unlike musicHelper,
        // which depends on the posted setup.
        if (musicHelper != null) musicHelper.release();

        bgVideo.release();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (musicHelper != null) musicHelper.pause();

        bgVideo.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // There is no null check because permission requests start only from the replace button.
        // That button's listener is attached after mediaPicker exists.
        mediaPicker.onPermissionResult(this, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (musicHelper != null) musicHelper.play();

        bgVideo.play();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // onStop stops the music while onPause only pauses it, and onResume calls play after
        // either one.
        if (musicHelper != null) musicHelper.stop();
    }
}
