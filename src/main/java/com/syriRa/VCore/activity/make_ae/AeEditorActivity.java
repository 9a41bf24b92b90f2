/*
 * Runs the template editing screen. Once the content container is laid out, the screen resizes it
 * to the template's aspect ratio and lists the template's editor pages in a horizontal strip. It
 * then draws the selected page's elements as text, image, video-thumbnail and gesture-zoom views,
 * placed by scaling template coordinates to the container. Taps on dashed-border overlays or
 * gesture layouts select an element and place a floating edit panel, whose buttons replace media,
 * re-cut video or zoom. Picked images, cut videos, text styles, music and volumes arrive through
 * activity results and EventBus events; these change the element beans in AeTemplateManager's
 * shared source and trigger a re-render. Exporting copies each gesture layout's zoom state into
 * its bean and syncs it on a worker thread, then re-renders a page, opens the preview, or runs the
 * template actions and composes the video.
 */
package com.syriRa.VCore.activity.make_ae;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.android.anima.model.ShotImageTextStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.ImageMattingTask;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.make_ae.actions.AEActionProcessor;
import com.syriRa.VCore.activity.make_ae.bean.AeImgInfo;
import com.syriRa.VCore.activity.make_ae.bean.BrareToAeSource;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.activity.tool_3d.MakeTool3DSuccessActivity;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiException;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.RxSchedulers;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.view.AEEditPanel;
import com.syriRa.VCore.view.CircleImageView;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import ae.composition.model.AeComposition;
import ae.composition.model.AeCompositionLoader;
import ae.composition.model.AeLayerEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the editing state for one template session. The template data lives in AeTemplateManager's
 * singleton source, and the views here are rebuilt from that data on every render.
 */
public class AeEditorActivity extends BaseActivity {

    @BindView(R.id.layout_content)
    FrameLayout layoutContent;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    /**
     * Bottom strip of editor pages. Its selectIndex is the page that renders, exports and text
     * editing use, so initData must create it before any of them read it.
     */
    PreviewAdapter previewAdapter;

    @BindView(R.id.iv_import)
    ImageView ivImport;
    @BindView(R.id.civ_music_cover)
    CircleImageView musicCover;
    @BindView(R.id.tv_cutout)
    TextView tvCutOut;//抠图按钮

    /**
     * Layers of the first parsed composition. It stays null until AeCompositionLoader calls back,
     * and findMaterialInfo returns null until then.
     */
    List<AeLayerEntry> imgInfoList;
    /**
     * Gesture layouts of the current page's editable image elements, each tagged with its element
     * bean. renderElements rebuilds it, and exportElements reads it to save zoom and translation.
     */
    List<GestureFrameLayout> layoutDrop;
    /**
     * Each value is the dashed-border overlay for its key bean. Selection looks borders up here,
     * and the entry flash animation walks every entry.
     */
    ArrayMap<BrareToAeSource.ElementsBean, View> layoutHolder;//目前成员变量存储的所有可编辑元素

    private ShortMusic music;//当前选择的短视频音乐

    /**
     * Many paths reassign this, including addMediaLayer during any render. Code that needs the
     * same element across a render must save it first, as case 339 does.
     */
    private BrareToAeSource.ElementsBean currbean;//当前选中的编辑图片或者文本 该变量记录 编辑面板编辑的图片或者文字
    //当前展示的缩放对象
    private GestureFrameLayout curSelectLayout;
    //当前选中的虚线框
    private View selectView;
    //当前可编辑元素  图层信息
    private BrareToAeSource.ElementsBean selectedBean;

    private AEEditPanel aeEditPanel;//图片编辑

    /**
     * Written during rendering by renderElements and addMediaLayer. ElementPrepareTask reads it to
     * decide whether the cutout button shows as active after a page switch.
     */
    private boolean hasImageChange = false;//用来判断，有没有更换过图片.

    /**
     * Read from the canCutout intent extra in onCreate. It also hides the import button, and its
     * value is copied into each image's extra info.
     */
    private boolean canCutOut = false;//是否支持抠图功能

    /**
     * 选择图片
     *
     * @param ele
     */
    private void showMediaPicker(BrareToAeSource.ElementsBean ele) {
        boolean supportVideo = true;
        boolean supportPic = true;
        long duration = 0;

        // Both media kinds are allowed by default. Type "4" narrows the picker to video and type
        // "0" to pictures; any other type keeps both.
        if ("4".equals(ele.getType())) {
            supportVideo = true;
            supportPic = false;
        } else if ("0".equals(ele.getType())) {
            supportVideo = false;
            supportPic = true;
        }

        // The duration limit is chosen in rising priority: the template duration times 1000, then
        // the matching parsed layer's duration divided by 1000, then the element's own duration
        // times 1000 plus 50. Example: a template duration of 5.0 and an element duration of 2.5
        // with no layer match give 2500 + 50 = 2550.
        if (supportVideo) {
            duration = (long) (AeTemplateManager.getInstance().getSource().getDuration() * 1000);
            AeLayerEntry info = findMaterialInfo(ele);
            if (info != null) {
                duration = info.getDuration() / 1000L;
            }

            if (ele.getDuration() > 0) {
                duration = (long) (ele.getDuration() * 1000) + 50;
            }
        }

        // The element's template width and height are truncated to int and passed with the
        // duration so the picker can constrain what is chosen. For a picture-only picker the
        // duration stays 0.
        SelectLocalMediaDlg dlg = new SelectLocalMediaDlg();
        dlg.showWithConfig(supportVideo, supportPic, (int) ele.getW(), (int) ele.getH(), duration, getSupportFragmentManager(), "selectMedia");
    }

    /**
     * 设置当前元素中图片
     *
     * @param orgPath  原始路径
     * @param cutPath  抠图路径
     * @param autoCutOut 是否抠图状态
     */
    private void applyCutOutImage(String orgPath, String cutPath, boolean autoCutOut) {
        // Does nothing without a current element. Both applying a cutout and reverting to the
        // original come through here. The element's image name follows the destination path and
        // its video name is cleared, so rendering treats it as a changed image.
        if (currbean != null) {
            AeImgInfo aeImgInfo = currbean.getExtraImgInfo();
            aeImgInfo.setDstPath(cutPath);
            aeImgInfo.setOrgPath(orgPath);
            aeImgInfo.setCutOutModel(canCutOut);
            aeImgInfo.setCutOut(autoCutOut);

            currbean.setImageName(aeImgInfo.getDstPath());
            currbean.setVideoName("");
            currbean.setHasChangeImgOrVideo(true);

            // Re-renders the current page without the entry flash so the new image appears.
            renderElements(previewAdapter.getSelectIndex(), false);
        }
    }

    /**
     * 渲染所有元素
     * 这个方法可以考虑优化
     * 第一个参数 选中index
     * 第二个参数 表示是否需要缩放动画
     */
    private void renderElements(int selectedPosition, boolean needZoomAnimal) {
        // The gesture list is emptied before the checks below, so even an early return leaves no
        // stale layouts for exportElements to read.
        layoutDrop.clear();

        BrareToAeSource source = AeTemplateManager.getInstance().getSource();
        // Returns when there is no source or the index is past the last editor page. In that case
        // the views already on screen stay as they are.
        if (source == null || source.getEditors() == null || source.getEditors().size() <= selectedPosition) {
            return;
        }

        // Every successful render rebuilds the whole container and the border map from scratch, so
        // views and borders from earlier renders are dropped.
        layoutContent.removeAllViews();
        layoutHolder.clear();

        BrareToAeSource.RangesBean bean = source.getEditors().get(selectedPosition);
        if (bean.getEditorElements() == null) {
            return;
        }

        // add view

        if (aeEditPanel == null) {
            // The edit panel is created once and reused. It is re-added first on every render, so
            // later children draw above it until positionEditPanel raises its Z.
            aeEditPanel = new AEEditPanel(this);
            aeEditPanel.setOnClickListener(v -> onPanelClick(v));
        }

        aeEditPanel.setVisibility(View.GONE);
        layoutContent.addView(aeEditPanel);

        // Panel width and height are measured only once; positionEditPanel needs both to place the
        // panel.
        if (!aeEditPanel.isHasMeasure()) {
            aeEditPanel.measureHW();
        }

        // Each element's size scales its template size by the container size over the template
        // size. Example: width 360 in a 720-wide template on an 843 px container gives 360 * 843 /
        // 720 = 421 px after truncation.
        for (BrareToAeSource.RangesBean.RangeElementsBean ele : bean.getEditorElements()) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            float scaleX = (ele.getRelateElement().getW() * layoutContent.getWidth()) / source.getW();
            float scaleY = (ele.getRelateElement().getH() * layoutContent.getHeight()) / source.getH();

            layoutParams.width = (int) scaleX;
            layoutParams.height = (int) scaleY;
            layoutParams.topMargin = (int) (ele.getY() * layoutContent.getHeight() / source.getH());
            layoutParams.leftMargin = (int) (ele.getX() * layoutContent.getHeight() / source.getH());

            View child;
            // Cleared for editable image elements. addMediaLayer places those inside a gesture
            // layout with their own border, so they skip both the plain add and the border block
            // below.
            boolean forValidGesture = true;
            //如果是文字
            if ("2".equals(ele.getRelateElement().getType())) {
                // Type "2" text is a centered TextView. The font size is parsed as pixels and the
                // color with Color.parseColor, which throw on a non-numeric size or an unknown
                // color string.
                TextView tv = new TextView(this);
                child = tv;
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat(ele.getRelateElement().getFontSize()));
                tv.setText(ele.getRelateElement().getText());
                tv.setTextColor(Color.parseColor(ele.getRelateElement().getFontColor()));
            } else {
                ImageView iv = new ImageView(this);
                // Type "1" text is drawn as a bitmap rendered by the template manager, cropped to
                // the element's box, rather than as a TextView.
                if ("1".equals(ele.getRelateElement().getType())) {
                    iv.setImageBitmap(AeTemplateManager.getInstance()
                            .renderTextBitmap(ele.getRelateElement()));
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    child = iv;
                } else if (!TextUtils.isEmpty(ele.getRelateElement().getImageName())) {
                    // 图片
                    if ("true".equals(ele.getRelateElement().getCanEdit())) {
                        // Changed and unchanged editable images both go into a gesture layout.
                        // Only the unchanged one gets the full zoom setup; a changed one uses the
                        // lite setup.
                        if (ele.getRelateElement().isHasChangeImgOrVideo()) {
                            //已经更换图片
                            child = iv;
                            forValidGesture = false;
                            addMediaLayer(child, layoutParams, ele, scaleX, scaleY, false);
                        } else {
                            //默认没有更换图片
                            hasImageChange = false;
                            child = iv;
                            forValidGesture = false;
                            addMediaLayer(child, layoutParams, ele, scaleX, scaleY, true);
                        }
                    } else {
                        // Glide will not start a load for a destroyed activity, so the load is
                        // skipped in that case. The image is requested at the element's template
                        // width and height.
                        if (!isDestroyed()) {
                            RequestBuilder<Drawable> rb = Glide.with(this).load(ele.getRelateElement().getImageName());
                            rb.apply(new RequestOptions().override((int) ele.getRelateElement().getW(), (int) ele.getRelateElement().getH()));
                            rb.into(iv);
                        }

                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        child = iv;
                    }
                } else {
                    // An element without an image name shows a thumbnail of its video, taken at
                    // the video's own size. If the media fails to prepare, the view stays empty
                    // but is still placed.
                    if (!TextUtils.isEmpty(ele.getRelateElement().getVideoName())) {
                        MediaInfo mediaInfo = new MediaInfo(ele.getRelateElement().getVideoName());
                        if (mediaInfo.prepare()) {
                            Bitmap bmp = VideoEditor.createVideoThumbnail(ele.getRelateElement().getVideoName(), mediaInfo.vWidth, mediaInfo.vHeight);
                            if (bmp != null) {
                                iv.setImageBitmap(bmp);
                            }
                        }
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    child = iv;
                }
            }

            // Only views for non-gesture elements are added here; children of editable images are
            // left out because their gesture layout was added in addMediaLayer.
            child.setLayoutParams(layoutParams);
            if (forValidGesture) {
                layoutContent.addView(child);
            }

            // Rotation pivots on the top-left corner, the same corner the margins place, so the
            // element turns about its template anchor.
            if (!TextUtils.isEmpty(ele.getRelateElement().getAngle())) {
                child.setPivotX(0f);
                child.setPivotY(0f);
                //旋转角度
                child.setRotation(Float.parseFloat(ele.getRelateElement().getAngle()));
            }


            // red border
            if ("true".equals(ele.getRelateElement().getCanEdit()) && //可编辑的元素
                    forValidGesture) { //不是可缩放的图片图层
                // A transparent dashed border the same size as the element, stored in
                // layoutHolder. It becomes visible on selection or during the entry flash.
                View v = new View(this);
                v.setLayoutParams(layoutParams);
                v.setBackgroundResource(R.drawable.bg_red_dash_rectangle);
                v.setAlpha(0f);
                layoutContent.addView(v);

                layoutHolder.put(ele.getRelateElement(), v);

                // The border gets the same rotation and pivot so it stays aligned with its
                // element.
                if (!TextUtils.isEmpty(ele.getRelateElement().getAngle())) {
                    v.setPivotX(0f);
                    v.setPivotY(0f);
                    v.setRotation(Float.parseFloat(ele.getRelateElement().getAngle()));
                }

                // 原始视图或者图片的点击操作
                if (v.getTag() != null) {
                    //最后一次选中
                    BrareToAeSource.ElementsBean beanTmp = (BrareToAeSource.ElementsBean) v.getTag();
                    if (!TextUtils.isEmpty(beanTmp.getEid())) {
                        currbean = beanTmp;
                    }
                }

                // Clicks on the border select the element and, on a second click, open text
                // editing. The click handler reads the element bean from this tag.
                v.setOnClickListener(vv -> onElementTagClick(vv));
                v.setTag(ele.getRelateElement());
            }
        }

        // animation 确保全出来所有元素
        if (needZoomAnimal) {
            // The flash runs for every border on the page, including the borders that
            // addMediaLayer adds for image elements.
            for (Map.Entry<BrareToAeSource.ElementsBean, View> entry : layoutHolder.entrySet()) {
                View v = entry.getValue();

                v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    private void cancelIfSelected(AnimatorSet as, ValueAnimator a) {
                        if (selectView != null) {
                            as.cancel();
                        }
                    }

                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself, so the flash runs once, on the first draw
                        // after the view is measured.
                        v.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Borders that fill the whole container are not flashed.
                        if (!isViewFullSize(v, true)) {
                            AnimatorSet as = new AnimatorSet();

                            // Any frame of any step cancels the whole set once some border is
                            // selected, so the flash stops as soon as the user picks an element.
                            ValueAnimator.AnimatorUpdateListener listener = animation -> {
                                cancelIfSelected(as, animation);
                            };

                            // Four steps play in sequence: fade in over 300 ms, then after a 200
                            // ms delay fade out over 200 ms, then the same again. That is 300 +
                            // 400 + 300 + 400 = 1400 ms in all.
                            ObjectAnimator a1 = ObjectAnimator.ofFloat(v, "alpha", 0, 1).setDuration(300);
                            a1.addUpdateListener(listener);
                            ObjectAnimator a2 = ObjectAnimator.ofFloat(v, "alpha", 1, 0).setDuration(200);
                            a2.setStartDelay(200);
                            a2.addUpdateListener(listener);

                            ObjectAnimator a3 = ObjectAnimator.ofFloat(v, "alpha", 0, 1).setDuration(300);
                            a3.addUpdateListener(listener);
                            ObjectAnimator a4 = ObjectAnimator.ofFloat(v, "alpha", 1, 0).setDuration(200);
                            a4.setStartDelay(200);
                            a4.addUpdateListener(listener);

                            as.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationCancel(Animator animator) {
                                    super.onAnimationCancel(animator);

                                    // On cancel, every unselected border fades out and the
                                    // selected one fades in, leaving only the selection visible.
                                    for (Map.Entry<BrareToAeSource.ElementsBean, View> entry : layoutHolder.entrySet()) {
                                        View view = entry.getValue();
                                        if (selectView != view) {
                                            view.animate().alpha(0).setDuration(200).start();
                                        }
                                    }

                                    if (selectView != null) {
                                        selectView.animate().alpha(1)
                                                .setDuration(100)
                                                .start();
                                    }

                                    as.removeListener(this);
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    // At a normal end, the selected border, if there is one, is
                                    // left fully visible.
                                    if (selectView != null) {
                                        selectView.setAlpha(1);
                                    }
                                    as.removeListener(this);
                                }
                            });
                            as.playSequentially(a1, a2, a3, a4);
                            as.start();

                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * 更新虚线框
     *
     * @param isZoom 是否再次点击了已选中的元素
     */
    private void updateSelection(boolean isZoom) {
        // A repeat click on the selected element toggles its border, while a full-size border is
        // kept hidden, and then shows or hides the panel. selectView must already be set on this
        // path.
        if (isZoom) {
            //展示虚线框
            if (selectView.getAlpha() == 0 && !isViewFullSize(selectView, false)) {
                selectView.setAlpha(1f);
            } else {
                selectView.setAlpha(0f);
            }
            //显示编辑面板
            positionEditPanel(true);
        } else {

            // A new selection first hides the previous border and the panel. At this point
            // selectView still holds the old view.
            hideEditPanel(selectView);

            // Elements not drawn on the current page have no border in layoutHolder, so selectView
            // becomes null and nothing more happens.
            selectView = layoutHolder.get(selectedBean);
            if (selectView != null) {
                if (!isViewFullSize(selectView, false)) {
                    selectView.setAlpha(1f);
                }
                //显示编辑面板 展示编辑按钮
                positionEditPanel(false);

                // Looks up the gesture layout for the newly selected element by tag unless the
                // cached one already matches; zoomSelected uses the result.
                if (curSelectLayout == null || curSelectLayout.getTag() == null || !curSelectLayout.getTag().equals(selectedBean)) {
                    for (GestureFrameLayout f : layoutDrop) {
                        if (f.getTag().equals(selectedBean)) {
                            curSelectLayout = f;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only types "0", "3" and "4" get the panel; any other type hides it. The method reads
     * selectView and currbean, so callers must set both first.
     */
    private void positionEditPanel(boolean isZoom) {
        switch (selectedBean.getType()) {
            case "0":
            case "3":
            case "4":
                if (aeEditPanel != null) {
                    // On a repeat click, a visible panel is hidden instead of being moved.
                    if (isZoom &&
                            aeEditPanel.getVisibility() == View.VISIBLE) {
                        hideEditPanel(selectView);
                    } else {
                        FrameLayout.LayoutParams selectedViewLp = (FrameLayout.LayoutParams) selectView.getLayoutParams();
                        FrameLayout.LayoutParams aeEditPanelLp = (FrameLayout.LayoutParams) aeEditPanel.getLayoutParams();


                        // The panel's mode depends on whether the current element holds a video.
                        aeEditPanel.setShowMode(!TextUtils.isEmpty(currbean.getVideoName()));

                        // The panel goes outside the element when the element is not full-size and
                        // there is room for the panel either below or above it; below is
                        // preferred. Example: container height 1000, element top 100 and height
                        // 300, panel height 150 leave 600 px below, so the panel's top is 100 +
                        // 300 + 5 = 405.
                        if (!isViewFullSize(selectView, false) &&
                                (layoutContent.getHeight() - selectedViewLp.topMargin - selectView.getHeight() >= aeEditPanel.getEditPanelHeight() || selectedViewLp.topMargin >= aeEditPanel.getEditPanelHeight())) {
                            //底部没有空间了，显示在图像上方
                            if (layoutContent.getHeight() - selectedViewLp.topMargin - selectView.getHeight() < aeEditPanel.getEditPanelHeight()) {
                                // Example: element top 600, height 300, panel height 150 leave
                                // only 100 px below, so the panel's top is 600 - 150 - 5 = 445,
                                // centered across the container.
                                aeEditPanelLp.topMargin = Math.abs(selectedViewLp.topMargin - aeEditPanel.getEditPanelHeight() - 5);
                                aeEditPanelLp.leftMargin = (layoutContent.getWidth() - aeEditPanel.getEditPanelWidth()) / 2;
                            } else {
                                //正常显示在底部
                                aeEditPanelLp.topMargin = Math.abs(selectedViewLp.topMargin + selectedViewLp.height + 5);
                                aeEditPanelLp.leftMargin = (layoutContent.getWidth() - aeEditPanel.getEditPanelWidth()) / 2;
                            }

                        } else {
                            //贴着图像顶部
                            aeEditPanelLp.topMargin = selectedViewLp.topMargin + Math.abs(selectedViewLp.height - aeEditPanel.getEditPanelHeight() - 10);
                            // With no room outside, the panel sits inside the element near its
                            // bottom edge, centered on the element's width. Example: top 0, height
                            // 1000, panel height 150 give a top of 0 + |1000 - 150 - 10| = 840.
                            aeEditPanelLp.leftMargin = selectedViewLp.leftMargin + (selectedViewLp.width - aeEditPanel.getEditPanelWidth()) / 2;
                        }


                        // Z is set to the child count so the panel draws above the elements added
                        // after it.
                        aeEditPanel.setZ(layoutContent.getChildCount());

                        aeEditPanel.setVisibility(View.VISIBLE);
                    }
                }
                break;

            default:
                if (aeEditPanel != null) {
                    aeEditPanel.setVisibility(View.GONE);
                }
        }
    }

    /**
     * Changes the element's text in place and re-renders only when the positive button is pressed;
     * cancel leaves the bean untouched.
     */
    private void showTextEditDialog(BrareToAeSource.ElementsBean ele) {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_input_view, null);
        EditText et = v.findViewById(R.id.et_input);
        TextView tvTitle = v.findViewById(R.id.tv_title);
        tvTitle.setText("替换文字");
        et.setText(ele.getText());

        MaterialDialog.Builder ab = new MaterialDialog.Builder(this);
        ab.title("替换文字");
        ab.customView(v, true);
        ab.positiveText("修改");
        ab.negativeText("取消");
        ab.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                //update now
                ele.setText(et.getText().toString());
                renderElements(previewAdapter.getSelectIndex(), false);
            }
        });

        ab.show();
    }

    /**
     * 文字style
     *
     * @param ele
     */
    private void openTextStyleEditor(BrareToAeSource.ElementsBean ele) {
        // An empty description in the text style is filled with the element's current text before
        // the style editor opens. The current page's preview image is passed as the background.
        ShotImageTextStyle shotImageTextStyle = ele.getTextStyle();
        if (TextUtils.isEmpty(shotImageTextStyle.getPhotoDesc())) {
            shotImageTextStyle.setPhotoDesc(ele.getText());
        }

        TextSetParams.builder()
                .setTextStyle(shotImageTextStyle)
                .setContentBgImgPath(previewAdapter.getSelectedItem().getPreviewImage())
                .start(this);
    }

    /**
     * 缩放选中的view
     */
    private void zoomSelected(boolean b) {
        // If the cached gesture layout does not belong to the selected element, it is searched for
        // in layoutDrop; found stays false when nothing matches. The progress dialog spans only
        // this search.
        boolean found = true;
        if (curSelectLayout == null || !curSelectLayout.getTag().equals(selectedBean)) {
            found = false;
            showProgress();
            for (GestureFrameLayout f : layoutDrop) {
                if (f.getTag().equals(selectedBean)) {
                    curSelectLayout = f;
                    found = true;
                    break;
                }
            }

            dismissProgress();
        }

        // Zooms only when a layout was found and a current element is set.
        if (found && currbean != null) {
            GestureFrameLayout layout = curSelectLayout;
            if (layout != null) {
                GestureController c = layout.getController();
                // Works on a copy of the state so the controller can animate from its current
                // state to the target.
                com.alexvasilkov.gestures.State currState = c.getState().copy();
                PointF center = new PointF();

                float focusX = 0.5f;
                float focusY = 0.5f;
                // The pivot is the viewport center. Example: a 400 x 300 viewport zooms about
                // (200, 150).
                center.x = curSelectLayout.getController().getSettings().getViewportW() * focusX;
                center.y = curSelectLayout.getController().getSettings().getViewportH() * focusY;


                //根据b设置缩放 需要 currState, pivot
                float zm = 1.333f;
                // Zoom in multiplies the scale by 1.333 and zoom out by 0.75. The product is about
                // 1, so one of each roughly restores the scale.
                if (!b) {
                    zm = 0.75f;
                }

                currState.zoomBy(zm, center.x, center.y);

                c.setPivot(center.x, center.y);
                c.animateStateTo(currState);
            }

        }
    }

    /**
     * Wraps an editable image element in a gesture layout sized like the element and lets the
     * template manager fill it. The layout is recorded in layoutDrop, and the element gets its own
     * dashed border in layoutHolder.
     */
    private void addMediaLayer(View child, FrameLayout.LayoutParams layoutParams, BrareToAeSource.RangesBean.RangeElementsBean ele, float scaleX, float scaleY, boolean enableZoom) {
        GestureFrameLayout layout = new GestureFrameLayout(this);
        layout.setLayoutParams(layoutParams);
        layoutContent.addView(layout);
        if (enableZoom) {
            AeTemplateManager.getInstance()
                    .setupZoomView(this, ele.getRelateElement(), layout, scaleX, scaleY);
        } else {
            AeTemplateManager.getInstance()
                    .setupZoomViewLite(this, ele.getRelateElement(), layout, scaleX, scaleY);
        }
        // The tag links the layout to its element bean; export, selection and zoom all find
        // layouts by it.
        layout.setTag(ele.getRelateElement());
        layoutDrop.add(layout);

        // red border
        View v = new View(this);
        // The border is added after the layout so it draws on top of the image.
        v.setTag(ele.getRelateElement());
        v.setLayoutParams(layoutParams);
        v.setBackgroundResource(R.drawable.bg_red_dash_rectangle);
        v.setAlpha(0f);
        layoutContent.addView(v);

        layoutHolder.put(ele.getRelateElement(), v);

        if (layout.getTag() != null) {
            //当前组件设置过图片
            hasImageChange = true;
            // currbean ends up as the element of the last image layer rendered. Callers that must
            // keep their element therefore save and restore it around a render.
            currbean = (BrareToAeSource.ElementsBean) layout.getTag();
        }


        // Tapping the image selects it. Unlike the border click, a repeat tap only toggles the
        // border and panel and opens no text editor.
        layout.setOnClickListener(vv -> onElementClicked(vv));

        // The transparent background applies when the cutout button is visible, which follows
        // canCutOut as set in onCreate.
        if (tvCutOut.getVisibility() == View.VISIBLE) {
            //  如果支持抠图 ，这里必须把背景设置成透明。不然留有大量的UI BUG.
            layout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 导出视频元素
     *
     * @param selectedIndex
     * @param action        0：点击itemLic, 1：预览 2：export
     */
    @SuppressLint("StaticFieldLeak")
    private void exportElements(int selectedIndex, int action) {
        // Calls that fail the two-second throttle check return here, and that includes page-switch
        // clicks from the strip.
        if (TimeLogger.checkThrottle2s()) return;
        List<BrareToAeSource.ElementsBean> list = new ArrayList<>();
        if (layoutDrop.size() > 0) {
            // Copies each gesture layout's current zoom and x/y translation into its element's
            // extra info, so the background sync and later rendering see the user's adjustments.
            for (GestureFrameLayout layout : layoutDrop) {
                BrareToAeSource.ElementsBean bean = (BrareToAeSource.ElementsBean) layout.getTag();

                //需要考虑到旋转角度的问题（后期可能有性能问题）
                bean.getExtraImgInfo().setZoomTempRatio(layout.getController().getState().getZoom());
                bean.getExtraImgInfo().setZoomTempTransX(layout.getController().getState().getX());
                bean.getExtraImgInfo().setZoomTempTransY(layout.getController().getState().getY());
                list.add(bean);
            }
        }

        // Action 0 re-renders the chosen page, action 1 opens the preview, and action 2 runs the
        // template actions and then composes the video.
        new ElementPrepareTask(this, selectedIndex, action).execute(list);
    }

    /**
     * 统计可编辑的图片或视频元素数量
     *
     * @return
     */
    private int countEditableElements() {
        // Counts elements of type "0" or "3" whose canEdit is "true" across the source's elements,
        // the same rule ImageProcessTask uses to hand out picked images. Returns 0 when there is
        // no source.
        int count = 0;
        BrareToAeSource souce = AeTemplateManager.getInstance().getSource();
        if (souce != null) {
            for (BrareToAeSource.ElementsBean bean : AeTemplateManager.getInstance().getSource().getElements()) {
                if (("0".equals(bean.getType()) || "3".equals(bean.getType())) && "true".equals(bean.getCanEdit())) {
                    //可编辑图片元素 可编辑视频元素
                    count++;
                }
            }
        }

        return count;
    }

    private void startCutOut(String cutPath) {
        // The matting task is told which matting service to use by a flag from the update info.
        final boolean useBaidu = UpdateManager.getUpdateInfo().isImgCutWithBaiDu();
        new ImageMattingTask(this, cutPath, useBaidu, new ImageMattingTask.MattingCallback() {
            @Override
            public void onSuccess(String dstPath) {
                //保存抠图的图片文件路径
                currbean.getExtraImgInfo().setCutoutImgPath(dstPath);
                // The cutout path is kept so toggling the button later can reapply it without
                // matting again. The cutout file becomes both the original and the destination
                // path.
                applyCutOutImage(dstPath, dstPath, true);
            }

            @Override
            public void onFailure(String message) {
                ToastUtils2.showShort(message);
                // On failure the button is reset, so the UI does not show a cutout that never
                // happened.
                tvCutOut.setActivated(false);
            }
        }).start();
    }


    /**
     * 如果元素占满了所有比例，则动画不配置alpha参数
     *
     * @param v
     * @return
     */
    private boolean isViewFullSize(View v, boolean forMeasure) {
        // With forMeasure, the measured size is compared, for use in a pre-draw pass; otherwise
        // the laid-out size is compared. Both are checked against the container's current size.
        boolean full;
        if (forMeasure) {
            full = v.getMeasuredWidth() == layoutContent.getWidth() &&
                    v.getMeasuredHeight() == layoutContent.getHeight();
        } else {
            full = v.getWidth() == layoutContent.getWidth() &&
                    v.getHeight() == layoutContent.getHeight();
        }

        return full;
    }

    /**
     * Returns false when the same element is clicked again, which toggles its border and panel,
     * and true for a new selection. Elements are compared with the bean's equals.
     */
    private boolean toggleSelection(BrareToAeSource.ElementsBean selectedBean) {
        if (this.selectedBean != null && this.selectedBean.equals(selectedBean)) {
            updateSelection(true);
            return false;//不用继续执行
        } else {
            this.selectedBean = selectedBean;

            updateSelection(false);
            return true;
        }
    }

    /**
     * 选中text、image、video标示
     *
     * @param v
     */
    private void onElementClicked(View v) {
        // Taps on gesture layouts set the current element and toggle its selection; the return
        // value of toggleSelection is not used here.
        if (v.getTag() != null) {
            currbean = (BrareToAeSource.ElementsBean) v.getTag();
            toggleSelection(currbean);
        }

    }

    /**
     * 选择完图片
     * 开始进入编辑图片界面
     *
     * @param activity
     * @param imgPaths
     */
    private void applyPickedMedia(Activity activity, List<String> imgPaths) {
        // Null or empty lists are ignored. Otherwise the selection is reset so no border or layout
        // reference points at views the next render will replace.
        if (imgPaths != null && imgPaths.size() > 0) {
            clearSelection();

            //清楚内存中所有的选中的对象
            curSelectLayout = null;
            selectView = null;
            // Copied into an ArrayList because the task's parameter type requires one.
            ArrayList<String> imgList = new ArrayList<>(imgPaths);
            if (imgList.size() != 0) {
                // The cutout button is reset, since the new images start without a cutout.
                tvCutOut.setActivated(false);

                new ImageProcessTask(this).execute(imgList);
            }
        }
    }

    /**
     * 刷新Active预览对象
     */
    private void initData() {
        // Runs once after the container's first pre-draw, when it has its laid-out height.
        if (AeTemplateManager.getInstance().getSource() != null) {
            previewAdapter = new PreviewAdapter();
            rvContent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rvContent.setAdapter(previewAdapter);
            // Pages come straight from the source's editor list, so an adapter position equals the
            // index renderElements takes.
            previewAdapter.addData(AeTemplateManager.getInstance().getSource().getEditors());

            //scale layout size (fit center)
            int wpx = ScreenUtils2.getScreenWidth();
            int hpx = layoutContent.getHeight();
            int imgW = AeTemplateManager.getInstance().getSource().getW();
            int imgH = AeTemplateManager.getInstance().getSource().getH();

            // Fits the template inside the screen width and the container height. Example: a 1080
            // x 1500 area and a 720 x 1280 template give 1.78 > 1.39, so width = 720 * 1500 / 1280
            // = 843 and the height stays 1500. A 1280 x 720 template instead gives height 720 *
            // 1080 / 1280 = 607 at full width.
            if ((float) imgH / imgW > (float) hpx / wpx) {
                wpx = AeTemplateManager.getInstance().getSource().getW() * hpx / AeTemplateManager.getInstance().getSource().getH();
            } else {
                hpx = AeTemplateManager.getInstance().getSource().getH() * wpx / AeTemplateManager.getInstance().getSource().getW();
            }

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutContent.getLayoutParams();
            int originHeight = layoutContent.getHeight();
            lp.height = hpx;
            lp.width = wpx;


            // A shorter fit is centered vertically with a top margin. Example: (1500 - 607) / 2 =
            // 446.
            if (hpx < originHeight) {
                //如果屏幕适配的高度变小了 居中
                lp.setMargins(0, (originHeight - hpx) / 2, 0, 0);
            }

            layoutContent.setLayoutParams(lp);


            previewAdapter.setOnItemClickListener((adapter, view, position) -> onPreviewItemClick(adapter, view, position));

            // The first render waits 500 ms, which gives the resized container time to lay out,
            // since renderElements reads its width and height.
            new Handler().postDelayed(() -> renderInitialPreview(), 500);
        }
    }

    /**
     * Opens the picker only when the storage permission request is granted. It is limited to still
     * pictures and to as many as there are editable image elements.
     */
    private void openMediaSelector(int childCount, Boolean granted) throws Exception {
        //点击的时候就允许就可以通过
        if (granted) {
            SelectMediaActivity.startWithScale(this, SelectMediaActivity.SelectMediaParams.builder()
                    .setSupportPic(true)
                    .setSupportGif(false)//不支持gif
                    .setSupportVideo(false) //不支持视频
                    .setMaxSelectNum(childCount), true, new AeEditorMediaListener(this));
        }
    }

    /**
     * Switching pages goes through exportElements so the current page's zoom state is saved before
     * the new page is drawn. The strip's index changes only when that task finishes.
     */
    private void onPreviewItemClick(BaseQuickAdapter adapter, View view, int position) {
        //其他情况下都要刷新当前预览图片View
        clearSelection();
        curSelectLayout = null;
        selectView = null;
        exportElements(position, 0);
    }

    /**
     * Draws the current page with the entry flash so the editable elements are pointed out.
     */
    private void renderInitialPreview() {
        renderElements(previewAdapter.getSelectIndex(), true);
    }

    /**
     * Only touches on the bare container clear the selection and hide the panel. Returning false
     * lets normal click handling continue.
     */
    private boolean onLayoutTouch(View v, MotionEvent event) {
        if (v == layoutContent) {
            hideEditPanel(selectView);
            clearSelection();
        }
        return false;
    }

    /**
     * Keeps only the first composition's layers. Null or empty results leave imgInfoList
     * unchanged.
     */
    private void onAeParsed(AeComposition[] aeCompositions) {
        if (aeCompositions != null && aeCompositions.length > 0) {
            AeComposition aeComposition = aeCompositions[0];

            if (aeComposition != null) {
                imgInfoList = aeComposition.getLayerList();
            }
        }
    }

    /**
     * Panel buttons act on currbean, which the last element click set.
     */
    private void onPanelClick(View v) {
        switch (v.getId()) {
            case R.id.view_aeedit_panel_ll_replace:
                //替换
                if (currbean != null) {
                    showMediaPicker(currbean);
                }
                break;
            case R.id.view_aeedit_panel_ll_reedit:
                //重新剪辑
                if (currbean != null) {
                    // Re-cutting uses the element's original video, its template size and the
                    // template duration times 1000, with request code 144.
                    long duration = (long) (AeTemplateManager.getInstance().getSource().getDuration() * 1000);

                    CutVideoActivity.launch(this, currbean.getOriginalVideoName(), (int) currbean.getW(), (int) currbean.getH(), duration, 144);
                }
                break;
            case R.id.view_aeedit_panel_ll_zoomin: //放大
                zoomSelected(true);
                break;
            case R.id.view_aeedit_panel_ll_zoomout://缩小
                zoomSelected(false);
                break;
        }
    }


    /**
     * 虚线框的点击事件
     * @param vv
     */
    private void onElementTagClick(View vv) {
        // The first click on an element only selects it. A second click opens the style editor for
        // type "1" or the replace-text dialog for type "2", then clears the selection; other types
        // only toggle.
        if (vv.getTag() != null) {
            BrareToAeSource.ElementsBean bean = (BrareToAeSource.ElementsBean) vv.getTag();
            currbean = bean;
            if (toggleSelection((BrareToAeSource.ElementsBean) vv.getTag()))
                return;
            //是否替换文字或者图片
            if (bean != null) {
                if ("1".equals(bean.getType())) {
                    //更换文字
                    openTextStyleEditor(bean);
                    hideEditPanel(selectView);
                    clearSelection();
                } else if ("2".equals(bean.getType())) {
                    showTextEditDialog(bean);
                    hideEditPanel(selectView);
                    clearSelection();
                }
            }
        }
    }

    /**
     * 隐藏编辑面板和选中框
     */
    private void hideEditPanel(View selectView) {
        // Takes the border as a parameter because callers pass the old selectView before it is
        // replaced.
        if (selectView != null) {
            selectView.setAlpha(0f);
        }

        if (aeEditPanel != null) {
            aeEditPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Only the bean is cleared; callers reset selectView and curSelectLayout themselves where
     * needed.
     */
    private void clearSelection() {
        selectedBean = null;
    }

    /**
     * Does nothing without a source. The loading dialog shows render progress and is released on
     * completion or on error.
     */
    public void composeVideo() {
        //合成AE视频
        if (AeTemplateManager.getInstance().getSource() != null) {
            LoadingDialogManager.getInstance().show(this);
            AeTemplateManager.getInstance().startRender(new AeTemplateManager.AeRenderCallback() {

                @Override
                public void onProgress2(float progress) {
                    LoadingDialogManager.getInstance().updateProgress(progress);
                }

                @Override
                public void onCompleted2(String path) {
                    LoadingDialogManager.getInstance().release();
                    if (AeTemplateManager.getInstance().getMaterial() != null) {
                        MobclickAgent.onEvent(getApplicationContext(), "click_ae_compose", "AE_" + AeTemplateManager.getInstance().getMaterial().getTitle());
                    }

                    // Intent type 1 goes to a success screen with the video path. Other types
                    // build a story and open the publish screen, which finishes this activity when
                    // the user leaves it.
                    if (getIntent().getIntExtra("type", -1) == 1) {
                        startActivity(new Intent(AeEditorActivity.this, MakeTool3DSuccessActivity.class)
                                .putExtra("videoPath", path));
                    } else {
                        //缩略图片
                        Story story = new Story();
                        story.url = path;
                        story.title = "";
                        story.image1 = BitmapUtils.getEditBitmapPath(path);
                        story.setEnter_param(MakeType.AE_VIDEO.getEnterParams(AeTemplateManager.getInstance().getMaterial().getId() + "", "id"));

                        // Reads the material's id, title, price and flags, so a material must be
                        // set on this path. The coin amount is a string parsed with
                        // Float.parseFloat, which throws on a non-numeric value.
                        NewShortVideoPublishActivity.Builder publishBean =
                                NewShortVideoPublishActivity.Builder
                                        .create()
                                        .setStory(story)
                                        .setFreeSaveLocalAndNoLogo(AeTemplateManager.getInstance().getMaterial().isFreeUse())
                                        .setAeTitle(AeTemplateManager.getInstance().getMaterial().getTitle())
                                        .setNeedPayGoldCoin(AeTemplateManager.getInstance().getMaterial().getIs_need_pay())
                                        .setIsPaid(AeTemplateManager.getInstance().getMaterial().getIs_paid())
                                        .setHasAD(AeTemplateManager.getInstance().getMaterial().getHasAd())
                                        .setGoldCoinNum(Float.parseFloat(AeTemplateManager.getInstance().getMaterial().getCoin_amount()))
                                        .setAeId(AeTemplateManager.getInstance().getMaterial().getId())
                                        .setEnableContinueEdit(true);


                        NewShortVideoPublishActivity.launch(AeEditorActivity.this, publishBean, new NewShortVideoPublishActivity.PublishCallback() {
                            @Override
                            public void onLeave() {
                                finish();
                            }
                            @Override
                            public void onSaveDraft() {

                            }
                        });
                    }

                }

                @Override
                public void onError(String tipsMessage) {
                    // On error the video info is logged, a failure toast appears, a bug-report
                    // dialog for this template is offered, and an analytics event is sent.
                    LogUtils.e(tipsMessage);
                    AeTemplateManager.getInstance().logVideoInfo();
                    LoadingDialogManager.getInstance().release();
                    ToastUtils2.showShort("合成失败");

                    new BugCollector(AeEditorActivity.this, "AE_" + AeTemplateManager.getInstance().getMaterial().getTitle()).showDialog();
                    MobclickAgent.onEvent(getApplicationContext(), "ffmpeg_comp_Erorr");
                }
            });
        }
    }

    /**
     * Searches the parsed layers one by one for the element's AE key. Returns null when the layers
     * are not parsed yet, the key is empty, or nothing matches.
     */
    public AeLayerEntry findMaterialInfo(BrareToAeSource.ElementsBean bean) {
        if (imgInfoList != null && !TextUtils.isEmpty(bean.getAeKey())) {
            for (AeLayerEntry info : imgInfoList) {
                if (bean.getAeKey().equals(info.getKey())) {
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * Public entry that forwards picked media to applyPickedMedia; the raw List is passed through
     * unchecked.
     */
    public void applyPickedMediaPublic(Activity activity, List imgs) {
        applyPickedMedia(activity, imgs);
    }


    /**
     * Close and back both show the discard dialog instead of finishing directly.
     */
    @OnClick({R.id.iv_close})
    public void clickClose() {
        //关闭界面
        DeviceUtils.showDiscardDialog(this);
    }

    /**
     * Works as a toggle on the button's activated state. The current element must carry both an
     * original image path and its destination path.
     */
    @OnClick({R.id.tv_cutout})
    public void clickCutOut() {
        //当前必须有元素被选中
        if (currbean == null) {
            ToastUtils2.showShort("请先设置图片");
            return;
        }

        AeImgInfo exInfo = currbean.getExtraImgInfo();
        if (exInfo != null &&
                !TextUtils.isEmpty(exInfo.getOriginalImgPath()) &&
                !TextUtils.isEmpty(exInfo.getOriginalImgDstPath())) {
            // When active, the button turns off and the element goes back to its original image
            // and destination path.
            if (tvCutOut.isActivated()) {
                tvCutOut.setActivated(false);
                //取消抠图,使用原始使用图片
                applyCutOutImage(exInfo.getOriginalImgPath(), exInfo.getOriginalImgDstPath(), false);
            } else {
                //是否有抠图的资源，有则直接应用
                if (!TextUtils.isEmpty(exInfo.getCutoutImgPath())) {
                    // A cached cutout is applied at once without matting again.
                    tvCutOut.setActivated(true);
                    applyCutOutImage(exInfo.getCutoutImgPath(), exInfo.getCutoutImgPath(), true);
                    return;
                }

                if (!TextUtils.isEmpty(exInfo.getOriginalImgDstPath())) {
                    // Otherwise matting starts. The button shows active straight away, and
                    // startCutOut resets it if matting fails.
                    tvCutOut.setActivated(true);
                    //启动抠图,启动异步任务，并设置监听
                    startCutOut(exInfo.getOriginalImgDstPath());
                    return;
                }

                ToastUtils2.showShort("请先设置图片");
            }
        } else {
            ToastUtils2.showShort("请先设置图片");
        }
    }

    /**
     * 设置图片
     */
    @OnClick({R.id.iv_import})
    public void clickImport() {
        // Import works only when some element can take an image, and that count also caps how many
        // pictures can be picked.
        int count = countEditableElements();
        if (count > 0) {
            if (TimeLogger.checkThrottle2s()) return;
            //请求读写权限
            addDisposable(new RxPermissions(this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(granted -> openMediaSelector(count, granted)));
        }
    }

    /**
     * Both buttons export the current page. Action 2 (template actions, then compose) is chosen
     * when the template has filters or the intent type is 1; otherwise action 1 opens the preview.
     */
    @OnClick({R.id.tv_preview, R.id.btn_next})
    public void clickPreviewOrCombine(View view) {
        if (StoryPublishActivity.isDoubleClick()) return;
        if (previewAdapter == null) return;
        switch (view.getId()) {
            //预览或者合成视频
            case R.id.btn_next:
            case R.id.tv_preview:
                if (getIntent().getIntExtra("type", -1) == 1) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_3DPropsGIF_Synthesis", AeTemplateManager.getInstance().getMaterial().getId());
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_AE_Make_Preview", AeTemplateManager.getInstance().getMaterial().getTitle());
                }

                exportElements(previewAdapter.getSelectIndex(), AeTemplateManager.getInstance().isHasFilters() || getIntent().getIntExtra("type", -1) == 1 ? 2 : 1);
                break;
        }
    }

    /**
     * 选择音乐
     */
    @OnClick(2131363964)
    public void clickSelectMusic() {
        // With no source, the screen closes instead of opening the music picker.
        if (AeTemplateManager.getInstance().getSource() == null) {
            finish();
            return;
        }

        MobclickAgent.onEvent(getApplicationContext(), "Click_AE_Make_Music", AeTemplateManager.getInstance().getMaterial().getTitle());

        // The default cut length is the template duration times 1000, with 0 as the max. The
        // current music and the source's stored music and original volumes seed the dialog.
        SelectMusicParams.builder()
                .setDefCutMills((long) (AeTemplateManager.getInstance().getSource().getDuration() * 1000))
                .setMaxCutMills(0).setHighQuality(true)
                .setSelectShortMusic(true)
                .setMusic(music)
                .setSupperMusicVol(true)
                .setMusicVol(AeTemplateManager.getInstance().getSource().getExtraMusicVolume())
                .setSelectMusicAfterOrgVol(0)
                .setSelectMusicAfterMusicVol(1)
                .setSupperOriginalVol1(true)
                .setOriginalVol1(AeTemplateManager.getInstance().getSource().getExtraOrginVolume())
                .setSupperOriginalVol2(false)
                .setSupperOriginalVol3(false)
                .setSupperOriginalVol4(false)
                .setFuncName(MakeType.AE_VIDEO.parma2_desc)
                .start(getSupportFragmentManager());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. Request 311 with a current element returns a text style.
        // Any other result that carries originalVideoPath becomes a code-336 event and is handled
        // like a video replacement from EventBus.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 311 && currbean != null) {
                //设置文字
                ShotImageTextStyle shotImageTextStyle = (ShotImageTextStyle) data.getSerializableExtra("intent_extra_key_text_style");
                currbean.setTextStyle(shotImageTextStyle);
                renderElements(previewAdapter.getSelectIndex(), false);
            } else if ((data.getStringExtra("originalVideoPath") != null)) {
                //拖动剪辑后的回调
                NotifyEvent event = new NotifyEvent(336);
                event.put("videoPath", data.getStringExtra("videoPath"));
                event.put("originalVideoPath", data.getStringExtra("originalVideoPath"));
                onNotifyEvent(event);
            }
        }
    }

    @Override
    public void onBackPressed() {
        DeviceUtils.showDiscardDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_edit);


        ButterKnife.bind(this);

        // Both collections are created before the pre-draw listener can fire, since renderElements
        // clears them.
        layoutDrop = new ArrayList<>();
        layoutHolder = new ArrayMap<>();

        // 初始化view布局 完成之后才开始初始化
        this.layoutContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // The flag makes initData run once; the listener stays registered but does nothing
            // after that.
            boolean hasDraw = false;

            @Override
            public boolean onPreDraw() {
                if (!hasDraw) {
                    hasDraw = true;
                    initData();
                }
                return true;
            }
        });

        layoutContent.setOnTouchListener((v, event) -> onLayoutTouch(v, event));

        //判断是否支持抠图功能
        canCutOut = getIntent().getBooleanExtra("canCutout", false);

        tvCutOut.setVisibility(canCutOut ? View.VISIBLE : View.GONE);
        // Import shows only when there are editable image elements and cutout mode is off.
        ivImport.setVisibility(countEditableElements() > 0 && !canCutOut ? View.VISIBLE : View.GONE);//当可编辑元素大于0个时候才显示

        if (AeTemplateManager.getInstance().getSource() != null) {
            // Parses the template's AE JSON; imgInfoList is filled only when the loader calls
            // back.
            AeCompositionLoader.load(AeEditorActivity.this, new String[]{AeTemplateManager.getInstance().getSource().getAeJson()}, aeCompositions -> {
                onAeParsed(aeCompositions);
            });
        }
    }


    /**
     * 处理各种事件，合理设置。
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Runs on the main thread. Each code edits the shared source or currbean and re-renders
        // when views change.
        switch (event.getCode()) {
            case 530:
                finish();
                break;
            //选中音乐
            case 327:
                // A music selection stores the cut music path on the source and shows its cover; a
                // null music is ignored.
                music = (ShortMusic) event.getData().getSerializable("music");
                if (music != null) {
                    ImageLoader.loadImageWithBlackPlaceholder(this, music.getUrl_pic(), musicCover);
                    AeTemplateManager.getInstance().getSource().setExtraMusicPath(music.getCut_music());
                }
                break;
            //更换视频
            case 336: {
                if (currbean != null) {
                    // A new video drops any cutout and clears the image name, so the element
                    // renders as a video thumbnail.
                    currbean.getExtraImgInfo().setCutoutImgPath(null);
                    currbean.getExtraImgInfo().setCutOut(false);
                    tvCutOut.setActivated(false);

                    String newPath = event.getData().getString("videoPath");
                    String originalVideoPath = event.getData().getString("originalVideoPath");
                    currbean.setVideoName(newPath);
                    currbean.setOriginalVideoName(originalVideoPath);
                    currbean.setImageName("");
                    currbean.setHasChangeImgOrVideo(true);

                    // The selection is reset before rendering because the old views are about to
                    // be replaced.
                    clearSelection();
                    //重置选中组件
                    curSelectLayout = null;
                    selectView = null;
                    renderElements(previewAdapter.getSelectIndex(), false);
                }
            }
            break;

            //单个图片获取
            case 339:
                if (currbean != null) {
                    // A new single image resets the cutout state and records the original and
                    // destination paths that the cutout toggle later relies on.
                    currbean.getExtraImgInfo().setCutoutImgPath(null);
                    tvCutOut.setActivated(false);
                    AeImgInfo imgPathInfo = (AeImgInfo) event.getData().getSerializable("AeImgInfo");
                    if (imgPathInfo != null) {
                        //修改目前的元素添加图片属性
                        currbean.getExtraImgInfo().setOriginalImgPath(imgPathInfo.getOrgPath());
                        currbean.getExtraImgInfo().setOriginalImgDstPath(imgPathInfo.getDstPath());
                        currbean.getExtraImgInfo().setInitInfo(imgPathInfo);
                        currbean.getExtraImgInfo().setCutOutModel(canCutOut);
                        currbean.getExtraImgInfo().setCutOut(false);
                        currbean.setImageName(imgPathInfo.getDstPath());
                        currbean.setVideoName("");
                        currbean.setHasChangeImgOrVideo(true);
                        clearSelection();
                        //重置选中组件
                        curSelectLayout = null;
                        selectView = null;
                        // currbean is saved and restored because renderElements reassigns it
                        // through addMediaLayer, and the cutout below must apply to the element
                        // that was replaced.
                        BrareToAeSource.ElementsBean replacedBean = currbean;
                        renderElements(previewAdapter.getSelectIndex(), false);
                        currbean = replacedBean;

                        //支持抠图时自动开始抠图
                        if (canCutOut && !TextUtils.isEmpty(currbean.getExtraImgInfo().getOriginalImgDstPath())) {
                            // With cutout support, matting of the new image starts right away, and
                            // the button shows active before it finishes.
                            tvCutOut.setActivated(true);
                            //启动抠图
                            startCutOut(currbean.getExtraImgInfo().getOriginalImgDstPath());
                        }
                    }
                }
                break;

            //文字样式
            case 370:
                // A text-style event replaces the current element's style and re-renders; without
                // a current element the style is dropped.
                ShotImageTextStyle shotImageTextStyle = (ShotImageTextStyle) event.getData().getSerializable("ShotImageTextStyle");
                if (currbean != null) {
                    currbean.setTextStyle(shotImageTextStyle);

                    clearSelection();
                    //重置选中组件
                    curSelectLayout = null;
                    selectView = null;
                    renderElements(previewAdapter.getSelectIndex(), false);
                }
                break;
            case 338:
                // Volumes are only stored on the source; nothing is re-rendered.
                float musicVol = event.getData().getFloat("musicVolume");
                float orgVol1 = event.getData().getFloat("OrgVolume1");

                AeTemplateManager.getInstance().getSource().setExtraMusicVolume(musicVol);
                AeTemplateManager.getInstance().getSource().setExtraOrginVolume(orgVol1);
                break;

        }
    }

    /**
     * Shows page preview images and marks the selected page with its 1-based number; index 2, for
     * example, shows "3".
     */
    class PreviewAdapter extends BaseQuickAdapter<BrareToAeSource.RangesBean, BaseViewHolder> {
        private int selectIndex = 0;

        public PreviewAdapter() {
            super(R.layout.item_ae_pre_bottom, null);

            DensityUtils.dp2px(45);
        }

        public int getSelectIndex() {
            return selectIndex;
        }

        @Override
        protected void convert(BaseViewHolder helper, BrareToAeSource.RangesBean item) {
            ImageView iv = helper.getView(R.id.iv_img);
            Glide.with(iv.getContext()).load(item.getPreviewImage()).into(iv);
            TextView tv = helper.getView(R.id.tv_cover);

            if (selectIndex == helper.getAdapterPosition()) {
                tv.setVisibility(View.VISIBLE);
                tv.setText("" + (selectIndex + 1));
            } else {
                tv.setVisibility(View.GONE);
            }
        }

        public BrareToAeSource.RangesBean getSelectedItem() {
            return getItem(selectIndex);
        }

        /**
         * A full refresh is used so the old selection's label hides as the new one appears.
         */
        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the activity weakly, and each callback checks that it is still alive before using it.
     * onPreExecute shows progress, the background step syncs zoom for each element, and
     * onPostExecute runs the chosen action.
     */
    static class ElementPrepareTask extends AsyncTask<List<BrareToAeSource.ElementsBean>, Void, Void> {
        private final WeakReference<AeEditorActivity> activityRef;
        private final int selectIndex;
        private final int actionType;//0：点击 1：预览 2：应用filter

        public ElementPrepareTask(AeEditorActivity activity, int selectedIndex, int actionType) {
            this.activityRef = new WeakReference<>(activity);
            this.selectIndex = selectedIndex;
            this.actionType = actionType;
        }

        private boolean isActivityAlive() {
            Activity activity = activityRef.get();
            // 检查 Activity 是否已经被销毁或结束
            return activity != null && !activity.isFinishing() && !activity.isDestroyed();
        }

        @Override
        protected Void doInBackground(List<BrareToAeSource.ElementsBean>... lists) {
            //这里处理放大逻辑功能
            if (isActivityAlive()) {
                List<BrareToAeSource.ElementsBean> list = lists[0];
                for (BrareToAeSource.ElementsBean bean : list) {
                    // Syncs each element's saved zoom on a worker thread; this step touches no
                    // views.
                    AeTemplateManager.getInstance().syncImageZoom(bean);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isActivityAlive()) {
                AeEditorActivity activity = activityRef.get();
                // Action 0 draws the requested page with the flash, moves the strip to that page,
                // resets the selection and restores the cutout button from the current element's
                // stored cutout state.
                if (actionType == 0) {
                    // 重绘一下
                    activity.renderElements(selectIndex, true);
                    //更新底部图标
                    activity.previewAdapter.setSelectIndex(selectIndex);
                    //恢复状态
                    activity.clearSelection();
                    activity.curSelectLayout = null;
                    activity.selectView = null;
                    activity.tvCutOut.setActivated(
                            activity.hasImageChange
                                    && !TextUtils.isEmpty(activity.currbean.getExtraImgInfo().getCutoutImgPath())
                                    && activity.currbean.getExtraImgInfo().isCutOut());

                    activity.dismissProgress();
                } else if (actionType == 1) {
                    activity.dismissProgress();
                    activity.startActivity(new Intent(activity, AEPreviewActivity.class));
                } else if (actionType == 2) {
                    //获取所有的filters
                    activity.dismissProgress();
                    // Action 2 runs the template actions through the scheduler transformer, and
                    // each emitted item triggers composeVideo. An ApiException shows its message
                    // in a dialog, and any other error still composes.
                    new AEActionProcessor(activity).processAll().compose(RxSchedulers.getSchedulerTransformer()).subscribe(new io.reactivex.Observer<Object>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            activity.addDisposable(d);
                        }

                        @Override
                        public void onNext(Object result) {
                            //给出回调
                            activity.composeVideo();
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.e("AE-ActionType处理=> actiontype处理失败:" + e.getMessage());
                            if (e instanceof ApiException) {
                                ApiException ex = (ApiException) e;

                                MaterialDialog.Builder build = new MaterialDialog.Builder(activity);
                                build.content(ex.getDisplayMessage());
                                build.positiveText("知道了");
                                build.show();
                            } else {
                                activity.composeVideo();
                            }

                            activity.dismissProgress();
                        }

                        @Override
                        public void onComplete() {
                            activity.dismissProgress();
                        }
                    });
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isActivityAlive()) {
                AeEditorActivity activity = activityRef.get();
                activity.showProgress();
            }
        }
    }

    /**
     * Assigns picked image paths in order to the editable image elements of the whole template and
     * crops each on a worker thread while reporting progress. The current page is re-rendered at
     * the end.
     */
    static class ImageProcessTask extends AsyncTask<ArrayList<String>, String, Void> {
        private final WeakReference<AeEditorActivity> activityRef;

        public ImageProcessTask(AeEditorActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }


        private boolean isActivityAlive() {
            Activity activity = activityRef.get();
            // 检查 Activity 是否已经被销毁或结束
            return activity != null && !activity.isFinishing() && !activity.isDestroyed();
        }

        @Override
        protected Void doInBackground(ArrayList<String>... params) {
            if (isActivityAlive()) {
                AeEditorActivity activity = activityRef.get();

                ArrayList<String> imgList = params[0];
                int total = imgList.size();

                BrareToAeSource source = AeTemplateManager.getInstance().getSource();
                if (source == null) {
                    return null;
                }

                int idx = 0;
                // 按顺序来裁剪资源
                for (BrareToAeSource.ElementsBean ele : source.getElements()) {
                    // Uses the same rule as countEditableElements. Example: 3 paths and 2 editable
                    // elements crop two, with messages 1/3 and 2/3, and the third path goes
                    // unused. With more elements than paths, the loop returns once the paths run
                    // out.
                    if (("0".equals(ele.getType()) || "3".equals(ele.getType())) && "true".equals(ele.getCanEdit())) {
                        // 可替换图片
                        publishProgress("正在处理第" + (idx + 1) + "/" + total + "张图片");

                        AeTemplateManager.getInstance().cropImageForElement(imgList.get(idx), ele);
                        ele.getExtraImgInfo().setOrgPath(imgList.get(idx));
                        ele.getExtraImgInfo().setZoomCurRatio(-1);//避免使用原始代码的初始化默认尺寸。

                        //重置抠图相关对象
                        ele.getExtraImgInfo().setCutoutImgPath(null);
                        // The cutout state restarts for the new image: no cached cutout, the
                        // original path recorded, the cutout mode copied from the activity, and
                        // not cut out.
                        ele.getExtraImgInfo().setOriginalImgPath(imgList.get(idx));
                        ele.getExtraImgInfo().setCutOutModel(activity.canCutOut);
                        ele.getExtraImgInfo().setCutOut(false);

                        idx++;
                        if (idx >= total) {
                            return null;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isActivityAlive()) {

                AeEditorActivity activity = activityRef.get();

                activity.dismissProgress();
                // Re-renders the current page without the flash so the cropped images appear.
                activity.renderElements(activity.previewAdapter.getSelectIndex(), false);
            }

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (isActivityAlive()) {
                AeEditorActivity activity = activityRef.get();
                // Progress messages arrive on the main thread and replace the progress dialog's
                // text.
                activity.showProgressWithMessage(values[0]);
            }
        }
    }


}
