/*
 * Lays out one template item in its parent. addAeSource sizes and places this view from a
 * CropImgTheme given in a 720x1280 reference frame. It then fills layoutCenterContent from the
 * first editor range: a rendered text bitmap, a fixed image loaded by Glide, or an editable
 * PhotoView that becomes the exchange view. Each child carries a ViewHoldParam tag with its
 * unscaled bounds and, for the exchange view, its source and crop paths. onMediaSelected swaps new
 * media into that view, setCurCropImg records crops in matArray, onScaleChanged resizes children
 * from the stored bounds, and refreshAeInfo writes the final image or video path back into the
 * element bean.
 */
package com.syriRa.VCore.view.SuperPhotoView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.make_ae.bean.BrareToAeSource;
import com.syriRa.VCore.activity.make_ae.AeTemplateManager;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.CropImgTheme;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.FileUtils2;

import java.util.HashMap;

/*** ae模板负责显示item */
public class AEItemPhotoView extends CustContentPhotoView {

  /**
   * Template source from the last addAeSource call; its width and height set the scale applied to
   * every child.
   */
  private BrareToAeSource mAeSource;
  /**
   * Editable PhotoView of the current layout, or null when no element can be exchanged; if several
   * elements are editable, the last one laid out is kept.
   */
  private PhotoView mExchangeView;
  /**
   * Crop files keyed by source media path, so choosing a source again in onMediaSelected can reuse
   * its crop.
   */
  private final HashMap<String, String> matArray = new HashMap<>();
  /**
   * Supplementary matrix of the exchange view, saved by saveStatus and reapplied by restoreStatus
   * around a resize.
   */
  Matrix mChangeMatrix;
  /**
   * Called with true after onMediaSelected puts new media into the exchange view.
   */
  private VipPermissions.Callback2<Boolean> exchangeListener;

  public AEItemPhotoView(Context context) {
    super(context);
  }

  public AEItemPhotoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void addAeSource(BrareToAeSource source, CropImgTheme theme) {
    if (layoutCenterContent == null) {
      return;
    }
    // 先获取交换数据,再清空布局
    final ViewHoldParam param = getExchangeParam();
    layoutCenterContent.removeAllViews();
    // Reset so getExchangeParam returns null unless the new source has an editable element.
    mExchangeView = null;
    mAeSource = source;
    // The parent must already be laid out; its size is the frame that theme coordinates map into.
    int w = ((ViewGroup) getParent()).getWidth();
    int h = ((ViewGroup) getParent()).getHeight();
    // Defaults: centred in the parent and 360 of 720 reference units wide, i.e. half the parent.
    int x = w / 2;
    int y = h / 2;
    int tw = 360;
    if (theme != null) {
      if (!TextUtils.isEmpty(theme.getX())) {
        // Theme x is in a 720-wide reference; e.g. x=360 on a 1080 px parent gives 540 px.
        // Multiplying before dividing keeps integer precision. Y uses a 1280-high reference the
        // same way.
        x = Integer.parseInt(theme.getX()) * w / 720;
      }
      if (!TextUtils.isEmpty(theme.getY())) {
        y = Integer.parseInt(theme.getY()) * h / 1280;
      }
      if (!TextUtils.isEmpty(theme.getW())) {
        // Width stays in 720 reference units and is converted to pixels below.
        tw = Integer.parseInt(theme.getW());
      }
    }
    // 整个Layout的宽
    int maxW = w * tw / 720;
    // Height keeps the source aspect ratio; e.g. tw=360 on a 1080 px parent gives maxW=540, and a
    // 720x1280 source then gives maxH=960.
    int maxH = mAeSource.getH() * maxW / mAeSource.getW();
    // Factor from source units to pixels, applied to each element's position and size; 540/720 =
    // 0.75 in the example above.
    final float mScale = 1.0f * maxW / mAeSource.getW();
    // 中间布局
    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.height = maxH;
    layoutParams.width = maxW;
    // Margins put the view's centre at (x, y); e.g. x=540 with maxW=540 gives a left margin of
    // 270.
    layoutParams.setMargins(x - maxW / 2, y - maxH / 2, 0, 0);
    setLayoutParams(layoutParams);
    // Hands the new width to the parent class and resets its whole scale to 1 for the fresh
    // layout.
    setViewInitWidth(maxW);
    setWholeScale(1f);
    // Only the first editor range is laid out; a null or empty list leaves the container empty.
    if (mAeSource.getEditors() != null && mAeSource.getEditors().size() > 0) {
      BrareToAeSource.RangesBean rangesBean = mAeSource.getEditors().get(0);
      if (rangesBean.getEditorElements() != null) {
        for (BrareToAeSource.RangesBean.RangeElementsBean rangeElementsBean : rangesBean.getEditorElements()) {
          FrameLayout.LayoutParams itemParams =
              new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          float dstWidth = rangeElementsBean.getRelateElement().getW() * mScale;
          float dstHeight = rangeElementsBean.getRelateElement().getH() * mScale;
          itemParams.width = (int) (dstWidth);
          itemParams.height = (int) (dstHeight);
          // Element x/y and related element w/h are in source units and are scaled like the
          // container.
          itemParams.topMargin = (int) (rangeElementsBean.getY() * mScale);
          itemParams.leftMargin = (int) (rangeElementsBean.getX() * mScale);
          ImageView itemView = null;
          // Unscaled pixel bounds kept in the tag so onScaleChanged always scales from the base
          // size, not from an already scaled one.
          ViewHoldParam p = new ViewHoldParam();
          p.width = itemParams.width;
          p.height = itemParams.height;
          p.topMargin = itemParams.topMargin;
          p.leftMargin = itemParams.leftMargin;
          // Type "1" elements are text, drawn to a bitmap by AeTemplateManager.
          if ("1".equals(rangeElementsBean.getRelateElement().getType())) {// 文字
            itemView = new ImageView(getContext());
            Bitmap bitmap = AeTemplateManager.getInstance().renderTextBitmap(rangeElementsBean.getRelateElement());
            itemView.setImageBitmap(bitmap);
            itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
          } else if (!TextUtils.isEmpty(rangeElementsBean.getRelateElement().getImageName())) {//图片
            // Any canEdit value other than exactly "true" makes a fixed image, loaded by Glide at
            // the element's source width and height.
            if (!"true".equals(rangeElementsBean.getRelateElement().getCanEdit())) {
              itemView = new ImageView(getContext());
              RequestBuilder<Drawable> requestBuilder =
                  Glide.with(this).load(rangeElementsBean.getRelateElement().getImageName());
              requestBuilder.apply(new RequestOptions().override((int) rangeElementsBean.getRelateElement().getW(),
                  (int) rangeElementsBean.getRelateElement().getH()));
              requestBuilder.into(itemView);
              itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
              p.canExchange = true;
              p.elementsBean = rangeElementsBean.getRelateElement();
              // Media and crop chosen in the previous exchange view carry over, so rebuilding the
              // layout keeps the user's choice; otherwise the element's own image is the starting
              // point.
              if (param != null) {
                p.sourcePath = param.sourcePath;
                p.cropImgPath = param.cropImgPath;
                p.isCropImgOpen = param.isCropImgOpen;
              } else {
                p.sourcePath = rangeElementsBean.getRelateElement().getImageName();
                p.cropImgPath = rangeElementsBean.getRelateElement().getImageName();
              }
              // 类型"4"只支持第二种交换,类型"0"只支持第一种,其余两种都支持
              boolean supportImage = true;
              boolean supportVideo;
              if ("4".equals(rangeElementsBean.getRelateElement().getType())) {
                supportVideo = true;
                supportImage = false;
              } else {
                supportVideo = !"0".equals(rangeElementsBean.getRelateElement().getType());
              }
              // Passes the supported media kinds to the parent class.
              setSupportExchangeType(supportImage, supportVideo);
              // photoView
              PhotoView photoView = new PhotoView(getContext());
              itemView = photoView;
              mExchangeView = photoView;
              photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
              // Shows the carried-over crop if cropping was on, else the full source.
              if (p.isCropImgOpen) {
                photoView.setImageBitmap(BitmapUtils.decodeRotatedBitmap(p.cropImgPath));
              } else {
                photoView.setImageBitmap(BitmapUtils.decodeRotatedBitmap(p.sourcePath));
              }
            }
          }
          // Elements that are not text and have no image name produce no view and are skipped.
          if (itemView != null) {
            // getExchangeParam, onMediaSelected and onScaleChanged all read the state back from
            // this tag.
            itemView.setTag(R.id.iv_tag, p);
            itemView.setLayoutParams(itemParams);
            layoutCenterContent.addView(itemView);
          }
        }
      }
    }
  }

  public BrareToAeSource getAeSource() {
    return mAeSource;
  }

  public ViewHoldParam getExchangeParam() {
    // Null before the first layout or when there is no editable element; the returned object is
    // the live tag, so edits to it persist.
    return mExchangeView != null ? (ViewHoldParam) mExchangeView.getTag(R.id.iv_tag) : null;
  }

  /***
   * 参与交换计算的View,代表原来的View
   * @return PhotoView
   */
  public PhotoView getExchangeView() {
    return mExchangeView;
  }

  /**
   * Returns the live map itself, not a copy.
   */
  public HashMap<String, String> getMatArray() {
    return matArray;
  }

  @Override
  public void onMediaSelected(String likeMaterialsPath) {
    super.onMediaSelected(likeMaterialsPath);
    if (layoutCenterContent != null) {
      for (int i = 0; i < layoutCenterContent.getChildCount(); i++) {
        View child = layoutCenterContent.getChildAt(i);
        if (child.getTag(R.id.iv_tag) == null) {
          continue;
        }
        ViewHoldParam p = (ViewHoldParam) child.getTag(R.id.iv_tag);
        if (p.canExchange) {
          p.sourcePath = likeMaterialsPath;
          // A crop survives only if cropping was already on and matArray holds an existing crop
          // file for the new path; otherwise crop state is cleared.
          p.cropImgPath = matArray.get(likeMaterialsPath);
          if (!(p.isCropImgOpen && FileUtils2.isFileExists(p.cropImgPath))) {
            p.cropImgPath = null;
            p.isCropImgOpen = false;
          }
          ImageView itemView = (ImageView) child;
          // Images are decoded with rotation applied; videos show a bitmap from loadEditBitmap;
          // any other file keeps the old bitmap but still notifies the listener.
          if (SelectMediaActivity.isImageFile(likeMaterialsPath)) {
            if (p.isCropImgOpen) {
              itemView.setImageBitmap(BitmapUtils.decodeRotatedBitmap(p.cropImgPath));
            } else {
              itemView.setImageBitmap(BitmapUtils.decodeRotatedBitmap(likeMaterialsPath));
            }
          } else if (SelectMediaActivity.isVideoFile(likeMaterialsPath)) {
            itemView.setImageBitmap(BitmapUtils.loadEditBitmap(getContext(), likeMaterialsPath));
          }
          if (exchangeListener != null) {
            exchangeListener.call(true);
          }
          break;
        }
      }
    }
  }

  @Override
  public void onScaleChanged(float scaleFactor, int focusX, int focusY) {
    super.onScaleChanged(scaleFactor, focusX, focusY);
    if (layoutCenterContent != null) {
      for (int i = 0; i < layoutCenterContent.getChildCount(); i++) {
        View child = layoutCenterContent.getChildAt(i);
        if (child.getTag(R.id.iv_tag) == null) {
          continue;
        }
        ViewHoldParam p = (ViewHoldParam) child.getTag(R.id.iv_tag);
        if (p.canExchange) {// 保存缩放关键数据
          saveStatus();
        }
        // The exchange view's supplementary matrix is saved before and reapplied after the new
        // layout params, so its zoom and pan survive the resize.
        FrameLayout.LayoutParams itemParams = (FrameLayout.LayoutParams) child.getLayoutParams();
        itemParams.width = (int) (p.width * scaleFactor);
        itemParams.height = (int) (p.height * scaleFactor);
        itemParams.leftMargin = (int) (p.leftMargin * scaleFactor);
        itemParams.topMargin = (int) (p.topMargin * scaleFactor);
        child.setLayoutParams(itemParams);
        if (p.canExchange) {// 恢复缩放关键数据
          restoreStatus();
        }
      }
    }
  }

  /***
   * 刷新Ae参数信息
   */
  public void refreshAeInfo() {
    // 交换源
    if (mExchangeView != null) {
      // Writes the exchange view's current content into its element bean: for an image, the
      // visible part is cropped from the crop file or the source and saved as a cache PNG; for a
      // video, the source path is stored. Nothing changes if the source file is missing.
      ViewHoldParam p = getExchangeParam();
      if (p.elementsBean != null && FileUtils2.isFileExists(p.sourcePath)) {
        if (SelectMediaActivity.isImageFile(p.sourcePath)) {// 显示图片的状态
          // Image and video names are kept exclusive: setting one clears the other.
          p.elementsBean.setVideoName("");
          ViewBoundsHelper mBoundsHelper = new ViewBoundsHelper();
          // The exchange view's bounds from ViewBoundsHelper serve as the crop rectangle.
          Rect rect = mBoundsHelper.getViewBounds(mExchangeView);
          if (p.isCropImgOpen) {//打开了裁切
            String temp = DirectoryManager.getFileCachePathFor(".png");
            ImageUtils.save(BitmapUtils.cropBitmapFromFile(p.cropImgPath, rect), temp, Bitmap.CompressFormat.PNG, true);
            p.elementsBean.setImageName(temp);
          } else {
            String temp = DirectoryManager.getFileCachePathFor(".png");
            ImageUtils.save(BitmapUtils.cropBitmapFromFile(p.sourcePath, rect), temp, Bitmap.CompressFormat.PNG, true);
            p.elementsBean.setImageName(temp);
          }
        } else {
          p.elementsBean.setImageName("");
          p.elementsBean.setVideoName(p.sourcePath);
        }
      }
    }
  }

  public void restoreStatus() {
    // No effect until saveStatus has run at least once with an exchange view.
    if (mChangeMatrix != null && mExchangeView != null) {
      mExchangeView.setDisplayMatrix(mChangeMatrix);
    }
  }

  public void saveStatus() {
    // 保存当前的显示矩阵
    if (mExchangeView != null) {
      // A new matrix on each save, so restoreStatus always uses the latest snapshot.
      mChangeMatrix = new Matrix();
      // Copies PhotoView's supplementary matrix, which restoreStatus hands back through
      // setDisplayMatrix.
      mExchangeView.getAttacher().getSuppMatrix(mChangeMatrix);
    }
  }

  // ================================== 交换相关

  /***
   * 设置当前裁切的图片
   * @param path path
   */
  public void setCurCropImg(String path) {
    // Does nothing without an exchange view; otherwise turns cropping on, records the crop and
    // shows the cropped bitmap.
    ViewHoldParam p = getExchangeParam();
    if (p != null) {
      p.isCropImgOpen = true;
      p.cropImgPath = path;
      // Keyed by source path so onMediaSelected can find this crop when the same source is chosen
      // again.
      matArray.put(p.sourcePath, path);
      // 重新显示图片
      ImageView photoView = getExchangeView();
      photoView.setImageBitmap(BitmapUtils.decodeRotatedBitmap(path));
    }
  }

  public void setExchangeLister(VipPermissions.Callback2<Boolean> l) {
    exchangeListener = l;
  }

  /**
   * Per-child state stored under the R.id.iv_tag tag: unscaled bounds from addAeSource and, for
   * the exchange view, its paths, crop flag and element bean.
   */
  public static class ViewHoldParam {
    public int width;
    public int height;
    public int topMargin;
    public int leftMargin;
    public boolean canExchange;
    public String sourcePath;
    //裁切路径
    public String cropImgPath;
    //是否裁切过了
    public boolean isCropImgOpen;
    /**
     * Set only on exchangeable children; refreshAeInfo writes the image or video name into it.
     */
    public BrareToAeSource.ElementsBean elementsBean;
  }
}
