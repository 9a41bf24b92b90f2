/*
 * Renders a moments post into a video with a LanSong DrawPad. The layers are a background (a solid
 * fill or a center-cropped image), optional music, and one bitmap made by laying out a cover image
 * and comment rows off screen and snapshotting them. Video posts also get the source video as a
 * scaled, positioned layer. Callers must call setWidth, setHeight and setMoments before
 * startCompose. setMoments builds the comment list with a head entry at index 0. getDurationMs
 * stores the full time window on that entry, and composeCommentLayers later gives it the snapshot.
 * The composing flag blocks overlapping runs until the SDK reports completion or an error.
 */
package com.brareto.wechat_moments.e;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.lansosdk.box.LSOBitmapAsset;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.brareto.utils_standard.util.ImageUtils2;
import com.brareto.utils_standard.util.TextUtils2;
import com.brareto.wechat_moments.R;
import com.brareto.wechat_moments.bean.CommentTimeBean;
import com.brareto.wechat_moments.bean.MomentsDataBean;
import com.brareto.wechat_moments.bean.SubCommentBean;
import com.brareto.wechat_moments.bean.VideoInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WeChatVideoComposer {
    private MomentsDataBean moments;

    private int width;
    private int height;
    private List<SubCommentBean> comments;
    private ComposeListener listener;
    private Bitmap background;
    /**
     * Bottom padding for the comment column; nothing in this class changes it from 0.
     */
    private int bottomPadding = 0;
    private boolean composing = false;
    /**
     * Created anew by each startCompose; the SDK callbacks and composeCommentLayers both work on
     * it.
     */
    public DrawPadAllExecute2 drawPad = null;
    private NestedScrollView scrollView;
    /**
     * Off-screen column holding the cover and comment rows; set to null after completion or an
     * error, so the next compose inflates a new one.
     */
    private LinearLayout commentLayout;
    private Context context;
    /**
     * Color resource ids for comment names and comment text; setMoments replaces them.
     */
    private int nameColor = R.drawable.draw_576b95;
    private int contentColor = R.drawable.draw_000000;


    /**
     * Crops the centre of the bitmap to the output aspect ratio. It scales only when the ratios
     * already match exactly. The input bitmap is recycled unless it is returned itself, so callers
     * must use only the result afterwards.
     */
    public static Bitmap centerCrop(Bitmap bitmap, int outWidth, int outHeight) {
        int w = bitmap.getWidth();  // 得到图片的宽，高
        int h = bitmap.getHeight();  // 得到图片的宽，高
        Bitmap retB;
        // 长宽等比例全显示
        double iw = (double) w;
        double    ih = (double) h;

        double desiredSkew = (double)outWidth / outHeight;  // 得到图片长宽比
        double realSkew = iw / ih;
        if (realSkew == desiredSkew) {
            Matrix m = new Matrix();
            int ww = outWidth;
            int hh = outHeight;
            m.postScale(ww / (float) w, hh / (float) h);
            retB = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
            // createBitmap may hand back the same instance when no change is needed, and recycling
            // it would then destroy the result.
            if (retB != bitmap) {
                bitmap.recycle();
            }
            return retB;
        }

        // 定义预转换成的图片的宽度，高度
        int newW;
        int newH;

        // Worked example: a 1000x500 bitmap cropped for 720x1280 has realSkew 2.0, above 0.5625.
        // This gives newW = 720*500/1280 = 281, newH = 500 and xOffset = (1000-281)/2 = 359.
        if (realSkew > desiredSkew) {
            newW = outWidth * h / outHeight;
            newH = h ;
        } else {
            newW =w ;
            newH = outHeight * w / outWidth;
        }

        int xOffset = 0;
        int yOffset = 0;
        if (w > newW) {
            xOffset = (w - newW) / 2;  // 图片高出的部分
        }
        if (h > newH) {
            yOffset = (h - newH) / 2;
        }

        // 截图
        retB = Bitmap.createBitmap(bitmap, xOffset, yOffset, newW, newH, null, false);
        bitmap.recycle();
        return retB;

    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 100dp at density
     * 3.0 gives 300.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The view's height is fixed to the bitmap's pixel height, and its width fills the parent.
     */
    private View createImageView(Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                bitmap.getHeight()
        ));
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    // 1: single, 2: top, 3: middle, 4: bottom
    private int getCommentPosition(int i) {
        // Index 0 is the head entry, so real comments start at 1. With fewer than three entries
        // (the head plus at most one comment), every row is single. With size 4, index 1 is top, 2
        // is middle and 3 is bottom.
        if (comments == null || comments.size() < 3) {
            return 1;
        } else {
            int size = comments.size();
            if (i == 1) {
                return 2;
            } else if (i == size - 1) {
                return 4;
            } else {
                return 3;
            }
        }
    }

    @SuppressLint("ResourceType")
    private View createCommentView(MomentsDataBean.Comment comment, int position) {
        // The view is inflated without a parent, so its params are set by hand: the compose width
        // and the height of its content.
        View commentView = LayoutInflater.from(context).inflate(R.layout.wechat_moments_circle_comment, null);
        commentView.setLayoutParams(new ViewGroup.LayoutParams(
                width, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        View containerView = commentView.findViewById(R.id.ll_comment_snapshot);
        TextView contentTextView = commentView.findViewById(R.id.tv_name);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The name span runs from the start up to where the comment text begins, so it covers the
        // " : " separator. For name "A" and comment "hi", the text "A : hi" has length 6, the name
        // span is 0–4 and the comment span is 4–6.
        String nameStr = comment.getName() + " : " + comment.getComment();
        builder.append(nameStr);
        ForegroundColorSpan nameSpan = new ForegroundColorSpan(
                context.getResources().getColor(nameColor)
        );
        ForegroundColorSpan commentSpan = new ForegroundColorSpan(
                context.getResources().getColor(contentColor)
        );
        builder.setSpan(
                nameSpan, 0, nameStr.length() - comment.getComment().length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        builder.setSpan(
                commentSpan, nameStr.length() - comment.getComment().length(),
                nameStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        contentTextView.setText(builder);


        // Picks the row background from its position; any unknown value falls back to the middle
        // drawable.
        switch (position) {
            case 1:
                containerView.setBackgroundResource(R.drawable.wechat_moments_bg_like_comment);
                break;
            case 2:
                containerView.setBackgroundResource(R.drawable.wechat_moments_bg_comment_top);
                break;
            case 3:
                containerView.setBackgroundResource(R.drawable.wechat_moments_bg_comment_middle);
                break;
            case 4:
                containerView.setBackgroundResource(R.drawable.wechat_moments_bg_comment_bottom);
                break;
            default:
                containerView.setBackgroundResource(R.drawable.wechat_moments_bg_comment_middle);
                break;
        }
        return commentView;
    }

    @SuppressLint("CheckResult")
    private void composeCommentLayers(VideoInfo videoInfo) {
        // Builds and snapshots the rows on an io thread, then adds the layers and starts the pad
        // on the main thread. Only one item is emitted, and it reuses the head entry's time window
        // set by getDurationMs.
        Observable.create(new ObservableOnSubscribe<CommentTimeBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<CommentTimeBean> emitter) throws Exception {
                        SubCommentBean head = comments.get(0);
                        // Starts at 1 to skip the head entry at index 0.
                        for (int i = 1; i < comments.size(); i++) {
                            MomentsDataBean.Comment comment = comments.get(i);
                            View commentView = createCommentView(comment, getCommentPosition(i));
                            commentLayout.addView(commentView);
                        }

                        // The whole column, including the cover added in startCompose, becomes one
                        // bitmap cropped to the output height.
                        Bitmap b = snapshotLayout(commentLayout);

                        head.getCommentTimeBean().setBitmap(b);
                        head.getCommentTimeBean().setType(2);

                        emitter.onNext(head.getCommentTimeBean());
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommentTimeBean>() {
                    @Override
                    public void accept(CommentTimeBean commentTimeBean) throws Exception {
                        drawPad.setBackgroundColor(context.getResources().getColor(R.color.wechat_moments_half_transparent));
                        if (moments.getIsVideo()) {
                            LSOBitmapAsset asset = new LSOBitmapAsset(commentTimeBean.getBitmap());
                            drawPad.addBitmapLayer(asset, commentTimeBean.getShowTime(), commentTimeBean.getHideTime());
                            LSOVideoOption option = new LSOVideoOption(moments.getVideoPath());
                            // Source aspect ratio, used below to get the layer height from its
                            // width.
                            float vRatio = 1.0f * videoInfo.getOrigin_width() / (videoInfo.getOrigin_height() * 1.0f);
                            option.setCropRect(0, 0, videoInfo.getOrigin_width(), videoInfo.getOrigin_height());
                            option.setLooping(false);
                            // The video is cut to the same window in which the snapshot layer is
                            // shown.
                            option.setCutDurationUs(commentTimeBean.getShowTime(), commentTimeBean.getHideTime());
                            Layer layer2 = drawPad.addVideoLayer(
                                    option, 0, Long.MAX_VALUE, true, true
                            );
                            int vW = 0;
                            int vH = 0;
                            // Landscape or square videos lose 100dp of preview width and portrait
                            // videos lose 160dp. At density 3 with a preview width of 1080, that
                            // gives 780 and 600.
                            if (videoInfo.getOrigin_width() >= videoInfo.getOrigin_height()) {
                                vW = videoInfo.getPreviewWidth() - dpToPx(100);
                            } else {
                                vW = videoInfo.getPreviewWidth() - dpToPx(160);
                            }

                            // Position is computed as the layer's centre: half the width past
                            // left, and top plus half the height. With vW 780, left 150 and a 16:9
                            // ratio, x = 540, vH = 438 and y = top + 219.
                            float x1 = (float) vW / 2.0f + videoInfo.getLeft();
                            float y1 = videoInfo.getTop();
                            vH = (int) (1.0f * vW / vRatio);
                            videoInfo.getOrigin_width();
                            videoInfo.getPreviewWidth();
                            videoInfo.getPreviewHeight();
                            videoInfo.getOrigin_height();
                            layer2.setPosition(x1, y1 + vH / 2.0f);
                            layer2.setScaledValue(vW, vH);
                        } else {
                            LSOBitmapAsset asset = new LSOBitmapAsset(commentTimeBean.getBitmap());
                            drawPad.addBitmapLayer(asset, commentTimeBean.getShowTime(), commentTimeBean.getHideTime());
                        }

                        // Rendering starts only once every layer has been added.
                        drawPad.start();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed snapshot or layer setup only logs the error and resets the
                        // state so a later startCompose can run; the listener is not called.
                        Log.e("momentsdev", "composeCommentLayers: " + throwable.toString());
                        commentLayout = null;
                        composing = false;
                    }
                });
    }

    public void startCompose(Bitmap coverBitmap, VideoInfo videoInfo) {
        // Cleared by the SDK completion and error callbacks or when setup fails, so calls made
        // while a compose is running are ignored.
        if (composing) return;
        composing = true;

        try {
            long durationUs;
            // getDurationMs also stores the head entry's time window, so it must run before
            // composeCommentLayers. The pad takes the duration in microseconds, for example 15000
            // ms becomes 15,000,000.
            durationUs = getDurationMs() * 1000;
            drawPad = new DrawPadAllExecute2(context, width, height, durationUs);

            drawPad.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
                @Override
                public void onLanSongSDKProgress(long timeUs, int percent) {
                    if (listener != null) {
                        listener.onProgress(timeUs, percent);
                    }
                    Log.e("momentsdev", "progress is " + percent);
                }
            });
            drawPad.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String s) {
                    if (listener != null) {
                        listener.onCompleted(s);
                    }
                    commentLayout = null;
                    composing = false;
                }
            });

            drawPad.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
                @Override
                public void onLanSongSDKError(int errCode) {
                    if (listener != null) {
                        listener.onError(errCode);
                    }
                    commentLayout = null;
                    composing = false;
                }
            });

            // With no background path, a cached solid fill is used; if decoding fails, no
            // background layer is added.
            if (TextUtils2.isEmpty(moments.getBgPath())) {
                Bitmap bgBitmap = createSolidBackground(width, height, Color.parseColor("#EBEBEB"));
                drawPad.addBitmapLayer(bgBitmap).setScaledValue(width, height);
            } else {
                Bitmap b = ImageUtils2.decodeFile(moments.getBgPath());
                if (TextUtils2.isNotNull(b)) {
                    b = centerCrop(b, width, height);
                    drawPad.addBitmapLayer(b).setScaledValue(width, height);
                }
            }

            // A new column is inflated only when none is held. The cover is added first, so it
            // sits above the comment rows in the snapshot.
            if (commentLayout == null) {
                View view = LayoutInflater.from(context).inflate(R.layout.wechat_moments_circle_video, null);
                scrollView = view.findViewById(R.id.view_scroll);
                scrollView.setMinimumWidth(width);
                scrollView.setMinimumHeight(height);
                commentLayout = view.findViewById(R.id.view_linear);
                commentLayout.setMinimumHeight(height);

                if (coverBitmap != null) {
                    View imageView = createImageView(coverBitmap);
                    commentLayout.addView(imageView);
                }
            }
            commentLayout.setPadding(0, 0, 0, bottomPadding);

            // Music is added only when a cut path exists, using the stored volume.
            if (moments.getMusicInfo() != null && moments.getMusicInfo().musicCutPath != null) {
                drawPad.addAudioLayer(
                        moments.getMusicInfo().musicCutPath,
                        true, moments.getMusicInfo().musicVolume
                );
            }
            composeCommentLayers(videoInfo);
        } catch (Exception e) {
            Toast.makeText(context, "视频合成异常，请重新尝试！", Toast.LENGTH_SHORT).show();
            Log.e("momentsdev", "EditorWeChatActivity------视频合成："+e.toString());
            e.printStackTrace();
            composing = false;
        }
    }

    /**
     * The bitmap is created once and kept in background; later calls return it whatever size or
     * color they pass.
     */
    public Bitmap createSolidBackground(int w, int h, int color) {
        if (TextUtils2.isNull(background)) {
            background = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(background);
            canvas.drawColor(color);
        }
        return background;
    }

    /**
     * UNSPECIFIED specs let the column take its natural size. It is then laid out at the origin,
     * drawn into a full bitmap, and only the top `height` pixels are kept. The minimum height set
     * in startCompose keeps the measured height at least that tall, which the crop needs.
     */
    public Bitmap snapshotLayout(LinearLayout layout) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(widthSpec, heightSpec);
        int w = layout.getMeasuredWidth();
        int h = layout.getMeasuredHeight();
        layout.layout(0, 0, w, h);

        Bitmap fullBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fullBitmap);
        layout.draw(canvas);

        Bitmap cropBitmap = Bitmap.createBitmap(fullBitmap, 0, 0, w, height);
        recycleBitmap(fullBitmap);
        return cropBitmap;
    }

    /**
     * Skips null bitmaps and ones already recycled.
     */
    public void recycleBitmap(Bitmap bitmap) {
        if (TextUtils2.isNotNull(bitmap)) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

    }

    public WeChatVideoComposer(Context context) {
        this.context = context;
    }

    public void setListener(ComposeListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps each comment in a SubCommentBean and always puts an empty head entry at index 0, so
     * the list is never empty. getDurationMs and composeCommentLayers rely on that entry. A null
     * input leaves only the head.
     */
    public void setComments(List<MomentsDataBean.Comment> comments) {
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        this.comments.clear();
        if (null != comments) {
            for (int i = 0, size = comments.size(); i < size; i++) {
                SubCommentBean subCommentBean = new SubCommentBean(comments.get(i));
                this.comments.add(subCommentBean);
            }
        }

        SubCommentBean headBean = new SubCommentBean();
        headBean.setHead(true);
        this.comments.add(0, headBean);
    }

    /**
     * Must run before startCompose, since it sets the post and builds the comment list that
     * getDurationMs and the comment rows read.
     */
    public void setMoments(MomentsDataBean moments) {
        this.moments = moments;
        setComments(moments.getCommentList());
        moments.getNameColor();
        moments.getContentColor();
        moments.getLocalColor();
        moments.getTimeColor();
        moments.getLikeColor();

        // The post's comment colors replace the defaults and are used as resource ids with
        // getColor.
        nameColor = moments.getCommentNameColor();
        contentColor = moments.getCommentContentColor();
    }


    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public long getDurationMs() {
        // Video posts use their own length and other posts use 15 s. A 12.5 s video gives 12500 ms
        // and a head window of 0 to 12,500,000 µs.
        long timeMs = moments.getIsVideo() ? (long)(moments.getVideoDurationS() * 1000.0f) : 15 * 1000L;
        CommentTimeBean commentTimeBean = new CommentTimeBean(0, timeMs * 1000);
        comments.get(0).setCommentTimeBean(commentTimeBean);
        return timeMs;
    }


    /**
     * Receives the SDK's progress, the finished video path or its error code, passed on from the
     * DrawPad listeners.
     */
    public interface ComposeListener {
        void onProgress(long timeUs, int progress);

        void onCompleted(String dstVideoPath);

        void onError(int errorCode);
    }
}
