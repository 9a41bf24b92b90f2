/*
 * Lays out one page of an AE template as native views scaled to this layout's width, and routes
 * taps on editable elements to a media picker, a text dialog or a text-style screen.
 * setCurrentPage rebuilds all children from a source and a page index. Click handlers store the
 * tapped element in selectedElement. onNotifyEvent, registered on the EventBus by every
 * constructor, writes the returned image, video or style into that element and rebuilds the same
 * page. saveElements later copies each pan/zoom frame's gesture state into its element and syncs
 * zoom on a background thread; unregisterEvents must be called to stop receiving events.
 */
package com.syriRa.VCore.activity.make_ae.ae_page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.android.anima.model.ShotImageTextStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.model.DestPicInfo;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.make_ae.AeTemplateManager;
import com.syriRa.VCore.activity.make_ae.CutPhotoActivity;
import com.syriRa.VCore.activity.make_ae.CutVideoActivity;
import com.syriRa.VCore.activity.make_ae.bean.AeImgInfo;
import com.syriRa.VCore.activity.make_ae.bean.BrareToAeSource;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AEPreContentLayout extends FrameLayout {

    /**
     * Holds only the pan/zoom frames built for editable elements whose image or video was
     * replaced, and each frame's tag is its ElementsBean. It is cleared on every page rebuild.
     */
    List<GestureFrameLayout> gestureLayouts;
    /**
     * Index into currentSource.getEditors() of the page last built, reused when an edit triggers a
     * rebuild.
     */
    private int currentPage = 0;

    private BaseActivity activity;

    /**
     * Element whose edit is in progress, set by a tap before a picker or editor opens;
     * onNotifyEvent applies results to it and ignores them while it is null.
     */
    private BrareToAeSource.ElementsBean selectedElement;

    public AEPreContentLayout(Context context) {
        super(context);
        init(context);
    }

    public AEPreContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AEPreContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The context is cast to BaseActivity, so this view must be created with such an activity as
     * its context or construction throws ClassCastException.
     */
    private void init(Context context) {
        activity = (BaseActivity) context;
        gestureLayouts = new ArrayList<>();
        EventBus.getDefault().register(this);
    }

    /**
     * Opens the media picker, restricted by the element type, and hands a single chosen file to
     * the matching crop screen sized to the element's template width and height.
     */
    private void chooseMedia(final BrareToAeSource.ElementsBean style) {
        // Template duration is a float in seconds; for example 12.5 becomes 12500 ms, the longest
        // clip the video cutter is told to accept.
        long maxLengthMs = (long) (AeTemplateManager.getInstance().getSource().getDuration() * 1000.0F);
        boolean canSelectPic = true;
        boolean canSelectVideo = true;
        if ("4".equals(style.getType())) {
            //只能选择视频
            canSelectPic = false;
        } else {
            if ("0".equals(style.getType())) {
                //只能选择图片
                canSelectVideo = false;
            }
        }
        final SelectMediaActivity.SelectMediaParams params = SelectMediaActivity.SelectMediaParams.builder()
                .setSupportPic(canSelectPic)
                .setSupportVideo(canSelectVideo)
                .setUseDefautCropVideo(false);
        SelectMediaActivity.start(activity, params, new SelectMediaActivity.MediaSelectCallback() {
            @Override
            public void getDataList(Activity activity, List<String> selectPathList) {

                // Only a selection of exactly one file is handled, so zero or several files do
                // nothing, and a file that is neither image nor video is ignored too.
                if (selectPathList.size() == 1) {
                    boolean isImageFile = SelectMediaActivity.isImageFile(selectPathList.get(0));
                    if (isImageFile) {
                        DestPicInfo info = new DestPicInfo(selectPathList.get(0), (int) style.getW(), (int) style.getH());
                        CutPhotoActivity.start(AEPreContentLayout.this.activity, info, 102);
                    } else if (SelectMediaActivity.isVideoFile(selectPathList.get(0))) {
                        CutVideoActivity.launch(AEPreContentLayout.this.activity, selectPathList.get(0), (int) style.getW(), (int) style.getH(), maxLengthMs, 101);
                    }
                }
            }

            @Override
            public void selectNothingAndFinishActivity() {

            }
        });
    }

    /**
     * Edits the element's text in a dialog prefilled with the current text; confirming writes the
     * new text into the element and rebuilds the current page so the change shows.
     */
    private void showTextEditDialog(final BrareToAeSource.ElementsBean ele) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_input_view, null);
        final EditText view = ((EditText) inflate.findViewById(R.id.et_input));
        final TextView title = ((TextView) inflate.findViewById(R.id.tv_title));
        title.setText("替换文字");
        view.setText(ele.getText());
        new MaterialDialog.Builder(activity)
                .title("替换文字")
                .customView(inflate, true)
                .positiveText("修改")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        ele.setText(view.getText().toString());
                        setCurrentPage(currentSource, currentPage);
                    }
                }).show();
    }

    /**
     * Fills the style's description from the element's text when it is empty, so the style screen
     * opens with that text; an edited style comes back through onNotifyEvent.
     */
    private void editTextStyle(BrareToAeSource.ElementsBean imageTextStyle) {
        ShotImageTextStyle textStyle = imageTextStyle.getTextStyle();
        if (TextUtils.isEmpty(textStyle.getPhotoDesc())) {
            textStyle.setPhotoDesc(imageTextStyle.getText());
        }
        TextSetParams.builder().setTextStyle(textStyle).start(activity);
    }

    /**
     * Source last passed to setCurrentPage; edit-triggered rebuilds use it, and saveElements
     * reports false while it is null.
     */
    private BrareToAeSource currentSource;

    public void clearSource() {
        currentSource = null;
    }

    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Zoom and translation are read from each frame's controller here on the main thread because
     * they are view state, then syncImageZoom runs for those elements in an AsyncTask while the
     * activity shows progress. The callback gets true after the task finishes, or false at once
     * when no source is set or the page has no pan/zoom frames.
     */
    public void saveElements(final VipPermissions.Callback2<Boolean> callback) {
        if (currentSource != null) {
            final List<BrareToAeSource.ElementsBean> getPhotosList = new ArrayList<>();
            if (gestureLayouts.size() <= 0) {
                callback.call(false);
                return;
            }
            for (GestureFrameLayout item : gestureLayouts) {
                BrareToAeSource.ElementsBean bean = (BrareToAeSource.ElementsBean) item.getTag();
                //获得缩放前景的各种信息
                bean.getExtraImgInfo().setZoomTempRatio(item.getController().getState().getZoom());
                bean.getExtraImgInfo().setZoomTempTransX(item.getController().getState().getX());
                bean.getExtraImgInfo().setZoomTempTransY(item.getController().getState().getY());
                getPhotosList.add(bean);
            }

            new AsyncTask<List<BrareToAeSource.ElementsBean>, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    activity.showProgress();
                }

                @Override
                protected Void doInBackground(List<BrareToAeSource.ElementsBean>... params) {
                    List<BrareToAeSource.ElementsBean> beans = params[0];
                    for (BrareToAeSource.ElementsBean ele : beans) {
                        AeTemplateManager.getInstance().syncImageZoom(ele);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (callback != null) {
                        callback.call(true);
                    }

                    activity.dismissProgress();
                }
            }.execute(getPhotosList);
        } else {
            callback.call(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        // Each case changes selectedElement and rebuilds the current page so the new media or
        // style appears.
        switch (notifyEvent.getCode()) {
            // cropped image chosen
            case 339:
                if (selectedElement != null) {
                    AeImgInfo aeImgInfo = (AeImgInfo) notifyEvent.getData().getSerializable("AeImgInfo");
                    if (aeImgInfo == null) {
                        return;
                    }
                    // An image replaces any video: the video name is cleared and the element is
                    // marked changed, so the rebuild treats it as replaced media.
                    selectedElement.getExtraImgInfo().setOriginalImgPath(aeImgInfo.getOrgPath());
                    selectedElement.getExtraImgInfo().setOriginalImgDstPath(aeImgInfo.getDstPath());
                    selectedElement.getExtraImgInfo().setInitInfo(aeImgInfo);
                    selectedElement.setImageName(aeImgInfo.getDstPath());
                    selectedElement.setVideoName("");
                    selectedElement.setHasChangeImgOrVideo(true);
                    setCurrentPage(currentSource, currentPage);
                }
                break;
            // cropped video chosen
            case 517:
                if (selectedElement != null) {
                    //清除扣图
                    selectedElement.getExtraImgInfo().setCutoutImgPath(null);
                    selectedElement.getExtraImgInfo().setCutOut(false);
                    // Clearing the image name makes the rebuild fall into the video thumbnail
                    // branch rather than the image branch.
                    String videoName = notifyEvent.getData().getString("path");
                    selectedElement.setVideoName(videoName);
                    selectedElement.setImageName("");
                    selectedElement.setHasChangeImgOrVideo(true);
                    setCurrentPage(currentSource, currentPage);
                }
                break;
            // text style edited
            case 370:
                ShotImageTextStyle textStyle = (ShotImageTextStyle) notifyEvent.getData().getSerializable("ShotImageTextStyle");
                if (selectedElement != null) {
                    selectedElement.setTextStyle(textStyle);
                    setCurrentPage(currentSource, currentPage);
                }
                break;
        }
    }

    /**
     * Does nothing when the page has no editors or currentPage is past the last one.
     * Otherwise the views of the previous call are removed first, so gestureLayouts and the
     * children hold only what the latest call created.
     */
    public void setCurrentPage(BrareToAeSource source, int currentPage) {
        if (source.getEditors() == null || source.getEditors().size() <= currentPage) {
            return;
        }
        if (gestureLayouts == null) {
            return;
        }
        gestureLayouts.clear();
        removeAllViews();
        // The shared manager is pointed at this source before any element is built.
        AeTemplateManager.getInstance().setSource(source);
        this.currentPage = currentPage;
        currentSource = source;
        BrareToAeSource.RangesBean rangesBean = source.getEditors().get(currentPage);
        // A page with no element list is left empty after the clear above.
        if (rangesBean.getEditorElements() == null) {
            return;
        }
        // Scale from template pixels to layout pixels. For example, a 540 px wide layout showing a
        // template 1080 wide gives r = 0.5, so an element 400×200 at (100, 300) becomes 200×100
        // with left margin 50 and top margin 150. getWidth() is 0 before the first layout pass,
        // which makes every size and margin 0.
        float r = getWidth() * 1.0f / source.getW();
        for (BrareToAeSource.RangesBean.RangeElementsBean ele : rangesBean.getEditorElements()) {
            boolean canAdd = true;
            // Position comes from margins inside this FrameLayout, and the int casts truncate, so
            // 100.9 becomes 100.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            float newW = ele.getRelateElement().getW() * r;
            float newH = ele.getRelateElement().getH() * r;
            layoutParams.width = (int) newW;
            layoutParams.height = (int) newH;
            layoutParams.topMargin = (int) (ele.getY() * r);
            layoutParams.leftMargin = (int) (ele.getX() * r);
            View view;
            if ("2".equals(ele.getRelateElement().getType())) {
                //为文本样式
                TextView textView = new TextView(activity);
                view = textView;
                textView.setGravity(Gravity.CENTER);
                // The font size string is applied as raw pixels and is not multiplied by r; it and
                // the colour string must parse, or parseFloat or parseColor throws.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat(ele.getRelateElement().getFontSize()));
                textView.setText(ele.getRelateElement().getText());
                textView.setTextColor(Color.parseColor(ele.getRelateElement().getFontColor()));
            } else {
                //图片
                ImageView imageView = new ImageView(activity);
                view = imageView;
                if ("1".equals(ele.getRelateElement().getType())) {
                    // Type 1 is drawn by the manager into a bitmap instead of being laid out as a
                    // TextView.
                    imageView.setImageBitmap(AeTemplateManager.getInstance().renderTextBitmap(ele.getRelateElement()));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    // An image name takes precedence over a video name; an element with neither
                    // ends up as an empty ImageView.
                    if (!TextUtils.isEmpty(ele.getRelateElement().getImageName())) {
                        if (!"true".equals(ele.getRelateElement().getCanEdit())) {
                            //不可编辑则直接加载图片
                            RequestBuilder<Drawable> drawable = Glide.with(this)
                                    .load((ele.getRelateElement().getImageName()));
                            // The decode size is the element's template size, not the scaled
                            // on-screen size.
                            drawable.apply(new RequestOptions().override((int) ele.getRelateElement().getW(), (int) ele.getRelateElement().getH()));
                            drawable.into(imageView);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            // Only replaced media gets a pan/zoom frame. It is added here already,
                            // so canAdd is cleared to stop the shared add below from adding it
                            // twice, and a tap on it reopens the picker for the bean in its tag.
                            if (ele.getRelateElement().isHasChangeImgOrVideo()) {
                                GestureFrameLayout gestureFrameLayout = new GestureFrameLayout(activity);
                                view = gestureFrameLayout;
                                view.setLayoutParams(layoutParams);
                                addView(view);
                                AeTemplateManager.getInstance().setupZoomViewLite(activity, ele.getRelateElement(), gestureFrameLayout, newW, newH);
                                view.setTag(ele.getRelateElement());
                                canAdd = false;
                                this.gestureLayouts.add(gestureFrameLayout);
                                view.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        selectedElement = (BrareToAeSource.ElementsBean) v.getTag();
                                        chooseMedia(selectedElement);
                                    }
                                });
                            } else {
                                // An editable image that has not been replaced shows the
                                // add-picture drawable instead of the template image.
                                imageView.setBackgroundResource(R.drawable.ae_add_pic);
                            }
                        }
                    } else if (!TextUtils.isEmpty(ele.getRelateElement().getVideoName())) {
                        MediaInfo info = new MediaInfo(ele.getRelateElement().getVideoName());
                        // If the file cannot be probed or no thumbnail is produced, the view stays
                        // blank but keeps its place.
                        if (info.prepare()) {
                            Bitmap firstVideoBitmap = VideoEditor.createVideoThumbnail(ele.getRelateElement().getVideoName(), info.vWidth, info.vHeight);
                            if (firstVideoBitmap != null) {
                                imageView.setImageBitmap(firstVideoBitmap);
                            }
                        }
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
            }
            view.setLayoutParams(layoutParams);
            if (canAdd) {
                addView(view);
            }
            // Pivot (0, 0) turns the view about its top-left corner, which is the point set by the
            // margins; the angle string is in degrees and must parse as a float.
            if (!TextUtils.isEmpty(ele.getRelateElement().getAngle())) {
                //设置角度
                view.setPivotX(0);
                view.setPivotY(0);
                view.setRotation(Float.parseFloat(ele.getRelateElement().getAngle()));
            }
            // An editable element not shown as a pan/zoom frame gets a tinted overlay of the same
            // size and rotation, added after the element so it sits on top and takes the taps.
            if ("true".equals(ele.getRelateElement().getCanEdit())) {
                //需要设置点击事件
                if (canAdd) {
                    //优化，不为新图片 不需要在创建一个Layout
                    View editable = new View(activity);
                    editable.setLayoutParams(layoutParams);
                    editable.setBackgroundColor(Color.parseColor("#55FF0000"));
                    addView(editable);
                    if (!TextUtils.isEmpty(ele.getRelateElement().getAngle())) {
                        editable.setPivotX(0);
                        editable.setPivotY(0);
                        editable.setRotation(Float.parseFloat(ele.getRelateElement().getAngle()));
                    }
                    Object oldTag = editable.getTag();
                    String idStrId = (String) oldTag;
                    if (!TextUtils.isEmpty(idStrId)) {
                        selectedElement = AeTemplateManager.getInstance().findElementById(idStrId);
                    }
                    editable.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The overlay's tag is the element id set below. Each tap looks the
                            // element up by that id, stores it as selectedElement and dispatches
                            // by type: 1 goes to the style screen, 2 to the text dialog, anything
                            // else to the media picker.
                            Object oldTag = v.getTag();
                            String idStrId = (String) oldTag;
                            BrareToAeSource.ElementsBean elementNew = AeTemplateManager.getInstance().findElementById(idStrId);
                            selectedElement = elementNew;
                            if (elementNew == null) {
                                return;
                            }
                            if ("1".equals(elementNew.getType())) {
                                editTextStyle(elementNew);
                            } else if ("2".equals(elementNew.getType())) {
                                //替换文字
                                showTextEditDialog(elementNew);
                            } else {
                                //替换图片或者视频
                                chooseMedia(elementNew);
                            }
                        }
                    });
                    editable.setTag(ele.getEid());
                }
            }
        }
    }
}
