/*
 * Shows a dialog for choosing a video background as a palette colour, a remote image, an image
 * picked from the device or a blur level, and previews each choice at once through the
 * BackgroundSupport passed to getInstance. The background in effect when the view is bound is kept
 * in oldBackground. Pressing success sets applyFinish and saves history. Any other dismissal
 * restores that saved background. The applyToAll checkbox is read on every change and on restore,
 * so each call applies to the scope ticked at that moment. The colour list and image grid keep
 * their own selection, and each change clears the selections that no longer match.
 */
package com.valtara.timeline.refactor.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syrira.common.utils.util.FileUtils2;
import com.valtara.timeline.R;
import com.valtara.timeline.config.CanvasConfig;
import com.valtara.timeline.decoration.SpaceItemDecoration;
import com.valtara.timeline.refactor.SelectImageActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.adapter.ColorAdapter;
import com.valtara.timeline.refactor.adapter.VideoBackgroundAdapter;
import com.valtara.timeline.refactor.bean.draft.BackgroundDraft;
import com.valtara.timeline.refactor.bean.response.ResponseVideoBackground;

import java.io.File;
import java.util.Arrays;

public class VideoBackgroundDialog extends AbsFunctionDialog {

    /**
     * Request code for SelectImageActivity, checked in onActivityResult.
     */
    private static final int REQ_IMAGE = 0x1;

    private CheckBox applyToAll;
    /**
     * Snapshot taken in bindView; dismiss uses it to undo previews unless applyFinish is set.
     */
    private BackgroundDraft oldBackground;
    /**
     * Set only by onSuccessClick, before dismiss runs, so the restore branch in dismiss is
     * skipped.
     */
    private boolean applyFinish;

    /**
     * Assigned only in getInstance, not stored in the arguments Bundle; every handler and bindView
     * assume it is non-null.
     */
    private BackgroundSupport support;

    private ColorAdapter colorAdapter;
    private VideoBackgroundAdapter backgroundAdapter;


    private void bindEvent() {
        findViewById(R.id.selectImage).setOnClickListener(this::onSelectImageClick);
        findViewById(R.id.noBlur).setOnClickListener(this::onNoBlurClick);
        findViewById(R.id.blur25).setOnClickListener(this::onBlur25Click);
        findViewById(R.id.blur50).setOnClickListener(this::onBlur50Click);
        findViewById(R.id.blur75).setOnClickListener(this::onBlur75Click);
        findViewById(R.id.blur100).setOnClickListener(this::onBlur100Click);
        findViewById(R.id.success).setOnClickListener(this::onSuccessClick);
    }

    private void onColorItemClick(BaseQuickAdapter adapter, View view, int position) {
        changeBackgroundColor(applyToAll.isChecked(), position);
    }

    /**
     * Only the colour selection is cleared inside changeBackgroundImage. The grid highlight is
     * moved here, at click time, before the download finishes.
     */
    private void onBackgroundItemClick(BaseQuickAdapter adapter, View view, int position) {
        ResponseVideoBackground video = backgroundAdapter.getItem(position);
        if (video != null) {
            changeBackgroundImage(applyToAll,video.image);
            backgroundAdapter.setCurrentPosition(position);
        }
    }

    /**
     * The chosen file comes back through onActivityResult as the "path" extra.
     */
    private void onSelectImageClick(View view) {
        startActivityForResult(new Intent(getContext(), SelectImageActivity.class), REQ_IMAGE);
    }

    private void onNoBlurClick(View view) {
        changeBackgroundBlur(0);
    }

    private void onBlur25Click(View view) {
        changeBackgroundBlur(25);
    }

    private void onBlur50Click(View view) {
        changeBackgroundBlur(50);
    }

    private void onBlur75Click(View view) {
        changeBackgroundBlur(75);
    }

    private void onBlur100Click(View view) {
        changeBackgroundBlur(100);
    }

    /**
     * applyFinish must be set before dismiss, because dismiss checks it to decide whether to roll
     * back.
     */
    private void onSuccessClick(View view) {
        applyFinish = true;
        TimelineContext.getInstance().saveHistory();
        dismiss();
    }

    /**
     * The image is downloaded as a file and then copied, so the background only changes once the
     * file has arrived.
     */
    private void changeBackgroundImage(CheckBox applyToAll, String url) {
        // The checkbox is only the view that the Glide request is bound to, so the request follows
        // its lifecycle. The checkbox state is read when the file is ready, not when the item was
        // clicked.
        Glide.with(this).asFile().load(url).into(new CustomViewTarget<CheckBox, File>(applyToAll) {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                // The copy goes into the same directory as the downloaded file, named by the
                // current time in milliseconds, for example 1700000000000.jpg.
                File destFile = new File(resource.getParentFile(), System.currentTimeMillis() + ".jpg");
                // If the copy fails, the background stays as it was.
                if (FileUtils2.copy(resource, destFile)) {
                    support.setBackgroundLocalImage(applyToAll.isChecked(), destFile);
                }
            }

            // A failed load leaves the current background and the grid highlight unchanged.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {

            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {

            }
        });
        // Runs right away, before the download finishes, so the colour highlight is cleared even
        // if the image never arrives.
        colorAdapter.setCurrentPosition(-1);
    }

    /**
     * blurPercent is one of 0, 25, 50, 75 or 100 from the buttons. A blur is not an item in either
     * list, so both selections are cleared.
     */
    private void changeBackgroundBlur(int blurPercent) {
        support.setBackgroundBlur(applyToAll.isChecked(), blurPercent);
        colorAdapter.setCurrentPosition(-1);
        backgroundAdapter.setCurrentPosition(-1);
    }

    /**
     * If the adapter has no colour at position, the background is left as it is, but the highlight
     * still moves to position.
     */
    private void changeBackgroundColor(boolean apply, int position) {
        Integer color = colorAdapter.getItem(position);
        if (color != null) {
            support.setBackgroundColor(apply, color);
        }
        backgroundAdapter.setCurrentPosition(-1);
        colorAdapter.setCurrentPosition(position);
    }

    /**
     * Only the height goes into the arguments. The support object is held in a field, so the
     * dialog depends on this factory being used.
     */
    public static VideoBackgroundDialog getInstance(int _height, BackgroundSupport support) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", _height);
        VideoBackgroundDialog dialog = new VideoBackgroundDialog();
        dialog.setArguments(bundle);
        dialog.support = support;
        return dialog;
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Read before any change is previewed, so dismiss can restore this exact state.
        oldBackground = support.getBackgroundInfo();
        applyToAll = (CheckBox) findViewById(R.id.applyToAll);
        RecyclerView colorList = (RecyclerView) findViewById(R.id.colorList);
        RecyclerView backgroundGrid = (RecyclerView) findViewById(R.id.backgroundGrid);
        colorAdapter = new ColorAdapter();
        // The image grid is given remoteImgId only when type is 4, which lets it mark that item as
        // selected. Otherwise it gets null.
        backgroundAdapter = new VideoBackgroundAdapter(oldBackground.type == 4 ? oldBackground.remoteImgId : null);
        colorList.setAdapter(colorAdapter);
        backgroundGrid.setAdapter(backgroundAdapter);
        // Five dp of spacing between colour items in the horizontal list.
        int space = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5f);
        colorList.addItemDecoration(new SpaceItemDecoration(0, space, space));
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        colorAdapter.setNewDataFromString(Arrays.asList(CanvasConfig.paletteColors));
        // Only type 1 preselects a palette colour, using the stored colour value.
        if (oldBackground.type == 1) {
            colorAdapter.setSelectColor(oldBackground.color);
        }
        colorAdapter.setOnItemClickListener(this::onColorItemClick);
        backgroundAdapter.setOnItemClickListener(this::onBackgroundItemClick);
        bindEvent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_frag_video_background;
    }

    /**
     * super.dismiss runs first. The rollback then re-applies the snapshot using whatever
     * applyToAll is set to now. Types 3 and 4 both restore from localFilePath. Any other type
     * restores nothing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (!applyFinish) {
            boolean apply = applyToAll.isChecked();
            // Restore the background that was active when the dialog opened
            switch (oldBackground.type) {
                case 1:
                    support.setBackgroundColor(apply, oldBackground.color);
                    break;
                case 2:
                    support.setBackgroundBlur(apply, oldBackground.blurPercent);
                    break;
                case 3:
                case 4:
                    support.setBackgroundLocalImage(apply, new File(oldBackground.localFilePath));
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return early and keep both list selections.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQ_IMAGE) {
            String path = data.getStringExtra("path");
            // Without a path the background is left alone, but both selections are still cleared
            // below.
            if (path != null) {
                File file = new File(path);
                support.setBackgroundLocalImage(applyToAll.isChecked(), file);
            }
            // 图片选完，颜色取消选中
            colorAdapter.setCurrentPosition(-1);
            backgroundAdapter.setCurrentPosition(-1);
        }
    }
}
