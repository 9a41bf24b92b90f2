/*
 * Shows a still of the current video clip or image in a crop view, lets the user pick a free or
 * fixed-ratio selection, and writes the result back through CropSupport. bindView wires the
 * buttons and starts loadThumbnail on the io scheduler. setThumbData either grabs a video frame at
 * the playhead or decodes an EXIF-corrected image near the timeline height. setBitmap then shows
 * the result on the main thread or closes the dialog. Confirming stores a CropInfo, resets any
 * mask, applies the cut size, commits and saves history.
 */
package com.valtara.timeline.refactor.dialog.crop_video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.exif.ExifInterface;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoResolution;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.dialog.AbsFunctionDialog;
import com.valtara.timeline.refactor.dialog.mask_video.MaskModeCondition;
import com.valtara.timeline.refactor.video_clip.VideoClip;
import com.valtara.timeline.refactor.widget.TransformationListener;
import com.brareto.animation_video.widget.crop.CropImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CropVideoAreaDialog extends AbsFunctionDialog {

    private CropImageView ivCrop;
    private RadioButton rbFree;
    /**
     * Assigned only by getInstance; it is not kept in the arguments bundle.
     */
    private CropSupport support;
    private ProgressBar progress;

    /**
     * Reads the EXIF orientation through the content resolver and closes the stream in the finally
     * block on every path. A stream that cannot be opened or an IOException gives 0, which
     * exifToDegrees and exifToTranslation turn into no rotation and no flip.
     */
    public static int getExifOrientation(Context context, Uri uri) {

        int result = 0;
        InputStream inputStream = null;

        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return result;
            }

            ExifInterface exifInterface = new ExifInterface(inputStream);

            result = exifInterface.getOrientation();

            if (inputStream == null || !(inputStream instanceof Closeable)) {
                return result;
            }
        } catch (IOException e) {

            e.printStackTrace();
            return result;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                    // ignored
                }
            }
        }

        return result;
    }

    public static CropVideoAreaDialog getInstance(CropSupport support) {
        Bundle bundle = new Bundle();
        // Stores -1 under the "height" argument, the same key MaskVideoAreaDialog fills with a
        // caller value.
        int height = -1;
        bundle.putInt("height", height);
        CropVideoAreaDialog dialog = new CropVideoAreaDialog();
        dialog.support = support;
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void bindView() {
        super.bindView();
        progress = findViewById(R.id.progress);
        ivCrop = findViewById(R.id.iv_crop);
        ivCrop.setCropMode(CropImageView.CropMode.FREE);
        // When a crop was saved before, its frame rect is applied on the next frame draw;
        // restoreCropRect then clears the listener, so it is applied only once.
        if (support.getCropInfo() != null && support.getCropInfo().cropRect != null) {
            ivCrop.setOnDrawFrameListener(this::restoreCropRect);
        }
        rbFree = findViewById(R.id.rb_crop_size_free);
        findViewById(R.id.iv_cancel).setOnClickListener(this::onCancelClicked);
        findViewById(R.id.iv_success).setOnClickListener(this::onSuccessClicked);
        findViewById(R.id.tv_reset).setOnClickListener(this::onResetClicked);
        rbFree.setOnClickListener(this::onFreeModeClicked);
        RadioGroup rgCropSize = findViewById(R.id.rg_crop_size);
        rgCropSize.setOnCheckedChangeListener(this::onCropSizeChecked);
        // Decoding runs on the Schedulers.io() scheduler; setThumbData posts the bitmap back to the
        // main thread.
        Schedulers.io().scheduleDirect(this::loadThumbnail);
    }

    private void restoreCropRect() {
        ivCrop.setRectToCrop(support.getCropInfo().cropRect);
        ivCrop.setOnDrawFrameListener(null);
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * Commit, history and dismiss run even when the view has no crop rect yet; in that case the
     * stored CropInfo is left unchanged.
     */
    private void onSuccessClicked(View view) {
        if (ivCrop.getCropRect() != null && ivCrop.frameRect != null) {
            // Copied into a new Rect, so the stored value is a separate object from the one
            // getCropRect returned.
            Rect realCropRect = new Rect(ivCrop.getCropRect());
            int oriWidth = (int) ivCrop.imageWidth, oriHeight = (int) ivCrop.imageHeight;
            // frameRect becomes the cropRect that bindView hands back to setRectToCrop the next
            // time the dialog opens.
            support.setCropInfo(new CropInfo(oriWidth, oriHeight, ivCrop.frameRect, realCropRect));

            NvsVideoResolution videoRes = TimelineContext.getInstance().getTimeline().getTimeline().getVideoRes();
            int videoW = videoRes.imageWidth;
            int videoH = videoRes.imageHeight;
            // Any mask on the clip is switched to MODE_NOTHING, sized to the live window's current
            // width and height.
            if (support instanceof TransformationListener) {
                TransformationListener support = (TransformationListener) this.support;
                View onlyOneFixedHeightView = getActivity().findViewById(R.id.liveWindow);
                support.getMaskController().setMaskMode(MaskModeCondition.MODE_NOTHING, onlyOneFixedHeightView.getWidth(), onlyOneFixedHeightView.getHeight());
            }
            TimelineContext.setCutSize(videoW, videoH, support.getVideoClip(), oriWidth, oriHeight, realCropRect);
        }

        support.commit();
        TimelineContext.getInstance().saveHistory();
        dismiss();
    }

    /**
     * Has the same effect as onFreeModeClicked: free selection with the free button checked.
     */
    private void onResetClicked(View view) {
        ivCrop.setCropMode(CropImageView.CropMode.FREE);
        rbFree.setChecked(true);
    }

    private void onFreeModeClicked(View view) {
        ivCrop.setCropMode(CropImageView.CropMode.FREE);
        rbFree.setChecked(true);
    }

    /**
     * Any other id leaves the crop mode unchanged; free mode is set through onFreeModeClicked.
     */
    private void onCropSizeChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_crop_size_9_16) {
            // 竖屏
            ivCrop.setCropMode(CropImageView.CropMode.RATIO_9_16);
        } else if (checkedId == R.id.rb_crop_size_16_9) {
            // 横屏
            ivCrop.setCropMode(CropImageView.CropMode.RATIO_16_9);
        } else if (checkedId == R.id.rb_crop_size_1_1) {
            // 方形
            ivCrop.setCropMode(CropImageView.CropMode.SQUARE);
        } else if (checkedId == R.id.rb_crop_size_4_3) {
            ivCrop.setCropMode(CropImageView.CropMode.RATIO_4_3);
        } else if (checkedId == R.id.rb_crop_size_3_4) {
            ivCrop.setCropMode(CropImageView.CropMode.RATIO_3_4);
        }
    }

    /**
     * Runs on the io scheduler, so the frame grab or file decode in setThumbData stays off the
     * main thread.
     */
    private void loadThumbnail() {
        setThumbData(support.videoType(), support.getFilePath());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_dialog_crop_video_area;
    }

    /**
     * Both branches aim at the timeline's output height and post the bitmap to the main thread,
     * where setBitmap shows it or closes the dialog.
     */
    public void setThumbData(boolean isVideo, String filePath) {
        int outputHeight = TimelineContext.getInstance().getTimeline().getTimeline().getVideoRes().imageHeight;
        if (isVideo) {
            VideoClip<?> videoClip = support.getVideoClip();
            // Without a clip there is no in-point to compute the frame time from, so the dialog
            // closes.
            if (videoClip == null) {
                AndroidSchedulers.mainThread().scheduleDirect(() -> onVideoFrameLoaded(null));
                return;
            }
            NvsVideoFrameRetriever retriever = NvsStreamingContext.getInstance().createVideoFrameRetriever(filePath);
            // The frame time is the playhead minus the clip's in-point; for example, playhead
            // 5000000 and in-point 2000000 give 3000000.
            long playPoint = TimelineContext.getInstance().getTimeline().getTimelineTime();
            long inPoint = videoClip.getInPoint();
            long duration = playPoint - inPoint;
            Bitmap tempBitmap = retriever.getFrameAtTimeWithCustomVideoFrameHeight(duration, outputHeight);
            // The retriever is released only after the frame has been read into tempBitmap.
            retriever.release();
            AndroidSchedulers.mainThread().scheduleDirect(() -> onVideoFrameLoaded(tempBitmap));

        } else {
            Matrix matrix = new Matrix();
            // A missing or unreadable file gives orientation 0, so the matrix stays the identity.
            int exifOrientation = getExifOrientation(getActivity(), Uri.fromFile(new File(filePath)));
            int degrees = exifToDegrees(exifOrientation);
            int translateX = exifToTranslation(exifOrientation);
            if (degrees != 0) {
                matrix.preRotate(degrees);
            }
            // The mirror is a -1 horizontal scale applied after the rotation; for example,
            // orientation 5 gives a 90 degree turn followed by a flip.
            if (translateX != 1) {
                matrix.postScale(translateX, 1);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            Bitmap tempBitmap = BitmapFactory.decodeFile(filePath, options);
            // Integer ratio of source height to target height; for example, 4000 over 1080 gives
            // 3, which the decoder rounds down to the power of two 2. A source shorter than the
            // target gives 0, which the decoder treats as 1.
            int inSampleSize = options.outHeight / outputHeight;
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;

            tempBitmap = BitmapFactory.decodeFile(filePath, options);
            // The EXIF matrix is applied to the already subsampled, smaller bitmap.
            tempBitmap = transformBitmap(tempBitmap, matrix);
            Bitmap finalTempBitmap = tempBitmap;
            AndroidSchedulers.mainThread().scheduleDirect(() -> onImageDecoded(finalTempBitmap));
        }
    }

    private void onVideoFrameLoaded(Bitmap tempBitmap) {
        setBitmap(tempBitmap);
    }

    private void onImageDecoded(Bitmap finalTempBitmap) {
        setBitmap(finalTempBitmap);
    }

    private void setBitmap(Bitmap tempBitmap) {
        // A null or zero-sized bitmap shows a toast and closes the dialog; otherwise the progress
        // bar is hidden and the crop view shows the bitmap.
        if (tempBitmap == null || tempBitmap.getWidth() <= 0 || tempBitmap.getHeight() <= 0) {
            ToastUtils2.showShort("加载失败，请移动时间轴后再重新裁剪");
            dismiss();
        } else {
            progress.setVisibility(View.GONE);
            ivCrop.setVisibility(View.VISIBLE);

            ivCrop.setImageBitmap(tempBitmap);
        }
    }

    /**
     * Returns the input unchanged when it is null, when the filtered copy is pixel-identical to
     * it, or when allocating the copy throws OutOfMemoryError.
     */
    public static Bitmap transformBitmap(Bitmap bitmapOrg, Matrix matrix) {
        if (bitmapOrg == null) {
            return null;
        }
        try {
            Bitmap dstBitmap = Bitmap.createBitmap(bitmapOrg,
                    0,
                    0,
                    bitmapOrg.getWidth(),
                    bitmapOrg.getHeight(),
                    matrix,
                    true);
            if (!bitmapOrg.sameAs(dstBitmap)) {
                bitmapOrg = dstBitmap;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmapOrg;
    }

    // Maps EXIF orientation values to a rotation in degrees
    public static int exifToDegrees(int exifOrientation) {
        // Orientations 5 and 7 share their rotation with 6 and 8, and their mirror comes from
        // exifToTranslation; any other value, such as 0, 1 or 2, gives 0.
        int degrees = 0;
        switch (exifOrientation) {
            case 5:
            case 6:
                degrees = 90;
                break;
            case 3:
            case 4:
                degrees = 180;
                break;
            case 7:
            case 8:
                degrees = 270;
                break;
        }
        return degrees;
    }

    // Mirrored EXIF orientations need a horizontal flip
    public static int exifToTranslation(int exifOrientation) {
        // Returns a horizontal scale factor rather than an offset; for example, orientation 4
        // yields 180 degrees from exifToDegrees plus this -1 flip.
        if (exifOrientation == 2 ||
                exifOrientation == 5 ||
                exifOrientation == 4 ||
                exifOrientation == 7) {
            return -1;
        } else {
            return 1;
        }
    }
}
