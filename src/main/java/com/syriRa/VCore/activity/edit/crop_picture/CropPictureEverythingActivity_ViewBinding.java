/*
 * Connects the crop-picture activity's layout to its fields and its one click handler. The
 * constructor finds each required view in source by id, casts it into the matching field of
 * target, and gives eleven tappable views a debouncing listener that forwards to
 * target.onViewClicked(v). That one method therefore has to tell taps apart by the view passed in.
 * The tappable views are also kept in this object's own fields so that unbind can detach their
 * listeners. unbind clears target's fields and those listeners and may run only once per binding.
 */
package com.syriRa.VCore.activity.edit.crop_picture;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.syriRa.VCore.R;
import com.isseiaoki.simplecropview.CropImageView;

public class CropPictureEverythingActivity_ViewBinding implements Unbinder {
    /**
     * Serves as the "still bound" flag: unbind sets it to null, and a later unbind call checks it
     * and fails.
     */
    private CropPictureEverythingActivity target;

    /**
     * These references are held apart from target's fields because three tappable views (close,
     * preview, replace) have no field on target, so these are the only handles unbind has to them.
     */
    private View viewIvBannerImg;
    private View viewIvCropPicture;
    private View viewLlCropAreaTypeFree;
    private View viewLlCropAreaTypeCircle;
    private View viewLlCropAreaTypeSquare;
    private View viewTvCropType;
    private View viewTvCropArea;
    private View viewTvCropReset;
    private View viewIvCropPictureClose;
    private View viewTvCropPicturePreview;
    private View viewIvCropPicReplace;

    /**
     * source is the root that every id is looked up under, so the layout must already be in place.
     * If any id is absent or has the wrong view type, the constructor throws rather than leaving a
     * field null.
     */
    public CropPictureEverythingActivity_ViewBinding(final CropPictureEverythingActivity target, View source) {
        this.target = target;

        View view;
        // The description string is only used to build the error message if the lookup or cast
        // fails.
        view = Utils.findRequiredView(source, R.id.iv_banner_img, "field 'ivBannerImg' and method 'onViewClicked'");
        target.ivBannerImg = Utils.castView(view, R.id.iv_banner_img, "field 'ivBannerImg'", ImageView.class);
        viewIvBannerImg = view;
        // Butter Knife's debouncing listener drops a second tap that arrives before the first
        // one's reset. This keeps quick double taps from calling onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // flBody and the other views bound with findRequiredViewAsType only fill a field and get
        // no click listener.
        target.flBody = Utils.findRequiredViewAsType(source, R.id.fl_body, "field 'flBody'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_crop_picture, "field 'cropPicture' and method 'onViewClicked'");
        target.cropPicture = Utils.castView(view, R.id.iv_crop_picture, "field 'cropPicture'", ImageView.class);
        viewIvCropPicture = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tbTag = Utils.findRequiredViewAsType(source, R.id.tb_tag, "field 'tbTag'", TabLayout.class);
        target.vpCropModel = Utils.findRequiredViewAsType(source, R.id.vp_crop_model, "field 'vpCropModel'", ViewPager.class);
        // The cropping widget comes from the simplecropview library and is bound like any other
        // typed view.
        target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
        target.ivCropAreaTypeFree = Utils.findRequiredViewAsType(source, R.id.iv_crop_area_type_free, "field 'ivCropAreaTypeFree'", ImageView.class);
        target.tvCropAreaTypeFree = Utils.findRequiredViewAsType(source, R.id.tv_crop_area_type_free, "field 'tvCropAreaTypeFree'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_crop_area_type_free, "field 'llCropAreaTypeFree' and method 'onViewClicked'");
        target.llCropAreaTypeFree = Utils.castView(view, R.id.ll_crop_area_type_free, "field 'llCropAreaTypeFree'", LinearLayout.class);
        viewLlCropAreaTypeFree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivCropAreaTypeCircle = Utils.findRequiredViewAsType(source, R.id.iv_crop_area_type_circle, "field 'ivCropAreaTypeCircle'", ImageView.class);
        target.tvCropAreaTypeCircle = Utils.findRequiredViewAsType(source, R.id.tv_crop_area_type_circle, "field 'tvCropAreaTypeCircle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_crop_area_type_circle, "field 'llCropAreaTypeCircle' and method 'onViewClicked'");
        target.llCropAreaTypeCircle = Utils.castView(view, R.id.ll_crop_area_type_circle, "field 'llCropAreaTypeCircle'", LinearLayout.class);
        viewLlCropAreaTypeCircle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivCropAreaTypeSquare = Utils.findRequiredViewAsType(source, R.id.iv_crop_area_type_square, "field 'ivCropAreaTypeSquare'", ImageView.class);
        target.tvCropAreaTypeSquare = Utils.findRequiredViewAsType(source, R.id.tv_crop_area_type_square, "field 'tvCropAreaTypeSquare'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_crop_area_type_square, "field 'llCropAreaTypeSquare' and method 'onViewClicked'");
        target.llCropAreaTypeSquare = Utils.castView(view, R.id.ll_crop_area_type_square, "field 'llCropAreaTypeSquare'", LinearLayout.class);
        viewLlCropAreaTypeSquare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This container of the three shape options gets no listener itself; only its free, circle
        // and square rows respond to taps.
        target.llCropAreaType = Utils.findRequiredViewAsType(source, R.id.ll_crop_area_type, "field 'llCropAreaType'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_crop_type, "field 'tvCropType' and method 'onViewClicked'");
        target.tvCropType = Utils.castView(view, R.id.tv_crop_type, "field 'tvCropType'", TextView.class);
        viewTvCropType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_crop_area, "field 'tvCropArea' and method 'onViewClicked'");
        target.tvCropArea = Utils.castView(view, R.id.tv_crop_area, "field 'tvCropArea'", TextView.class);
        viewTvCropArea = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_crop_reset, "field 'tvCropReset' and method 'onViewClicked'");
        target.tvCropReset = Utils.castView(view, R.id.tv_crop_reset, "field 'tvCropReset'", TextView.class);
        viewTvCropReset = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // cvEdit is cast to CutoutViewByPath, so the layout's cv_edit element must be that view
        // type or binding fails.
        target.cvEdit = Utils.findRequiredViewAsType(source, R.id.cv_edit, "field 'cvEdit'", CutoutViewByPath.class);
        // The close button is click-only: nothing is stored on target, and viewIvCropPictureClose
        // is the sole reference kept for unbinding.
        view = Utils.findRequiredView(source, R.id.iv_crop_picture_close, "method 'onViewClicked'");
        viewIvCropPictureClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_crop_picture_preview, "method 'onViewClicked'");
        viewTvCropPicturePreview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_crop_pic_replace, "method 'onViewClicked'");
        viewIvCropPicReplace = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied to a local so it can be cleared before the fields are nulled,
        // marking the binding as spent even if a later step throws.
        CropPictureEverythingActivity target = this.target;
        // Calling unbind a second time lands here because target was set to null on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields lets the views be collected while the activity object
        // lives on.
        target.ivBannerImg = null;
        target.flBody = null;
        target.cropPicture = null;
        target.tbTag = null;
        target.vpCropModel = null;
        target.cropImageView = null;
        target.ivCropAreaTypeFree = null;
        target.tvCropAreaTypeFree = null;
        target.llCropAreaTypeFree = null;
        target.ivCropAreaTypeCircle = null;
        target.tvCropAreaTypeCircle = null;
        target.llCropAreaTypeCircle = null;
        target.ivCropAreaTypeSquare = null;
        target.tvCropAreaTypeSquare = null;
        target.llCropAreaTypeSquare = null;
        target.llCropAreaType = null;
        target.tvCropType = null;
        target.tvCropArea = null;
        target.tvCropReset = null;
        target.cvEdit = null;

        // Each anonymous listener captures target, so removing it stops the views from keeping the
        // activity reachable after unbind.
        viewIvBannerImg.setOnClickListener(null);
        viewIvBannerImg = null;
        viewIvCropPicture.setOnClickListener(null);
        viewIvCropPicture = null;
        viewLlCropAreaTypeFree.setOnClickListener(null);
        viewLlCropAreaTypeFree = null;
        viewLlCropAreaTypeCircle.setOnClickListener(null);
        viewLlCropAreaTypeCircle = null;
        viewLlCropAreaTypeSquare.setOnClickListener(null);
        viewLlCropAreaTypeSquare = null;
        viewTvCropType.setOnClickListener(null);
        viewTvCropType = null;
        viewTvCropArea.setOnClickListener(null);
        viewTvCropArea = null;
        viewTvCropReset.setOnClickListener(null);
        viewTvCropReset = null;
        viewIvCropPictureClose.setOnClickListener(null);
        viewIvCropPictureClose = null;
        viewTvCropPicturePreview.setOnClickListener(null);
        viewTvCropPicturePreview = null;
        viewIvCropPicReplace.setOnClickListener(null);
        viewIvCropPicReplace = null;
    }
}
