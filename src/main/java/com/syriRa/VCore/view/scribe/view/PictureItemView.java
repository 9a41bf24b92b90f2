/*
 * Builds a horizontal timeline row of picture segments for one Scribe, one FrameLayout per
 * picture, whose width is that picture's animation duration times 300 pixels. setPicList reads
 * each picture's TextControllerInfo and may rewrite its start and end times to split the Scribe's
 * span evenly. It then creates an image tile per picture and, when an emphasis animation is set,
 * an overlay tile plus a draggable white line. Dragging the line runs refreshItemsActionParam,
 * while refreshItmsParam resizes the existing frames after times change. The listener and the
 * Scribe list must be set before setPicList, because it reads both while building.
 */
package com.syriRa.VCore.view.scribe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.video_scribe.Animation.ScribeAnimationPresets;
import com.syriRa.VCore.view.scribe.bean.Scribe;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片项view
 */
public class PictureItemView extends LinearLayout {

    private static final String TAG = "PictureItemView";

    /**
     * Frames in the order they were added. A picture with null info gets no frame, so positions
     * here can differ from picture indices; the tag on each frame's first child holds the real
     * index.
     */
    private List<FrameLayout> pictureViews;
    private List<Scribe> subtitleList;

    /**
     * Read while setPicList builds the tiles; tiles built while it is null get no click or
     * long-click handlers.
     */
    OnPicItemClickListener mListener;

    public PictureItemView(Context context) {
        this(context, null);
    }

    public PictureItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The Scribe whose pictures were last laid out; refreshItmsParam reads its infos.
     */
    Scribe mScribe;

    private void initView() {
        pictureViews = new ArrayList<>();
        setOrientation(HORIZONTAL);
    }

    public Scribe getScribe() {
        return mScribe;
    }

    /**
     * 修改动画增强效果的时长
     */
    public void refreshItemsActionParam(NewTagImageView imageView, View lineView, float rawX) {
        // rawX is a horizontal drag delta in pixels, not an absolute position. It is added to the
        // line's current margin and the sum is clamped to 0..frameWidth. For a 300-pixel frame, a
        // margin of 100 and a delta of 50 give a margin of 150 and a ratio of (300-150)/300 = 0.5,
        // the share of the frame the overlay covers.
        ViewGroup.MarginLayoutParams lineViewLayoutParams = (ViewGroup.MarginLayoutParams) lineView.getLayoutParams();
        // The frame's set width, which is current even before relayout.
        int frameWidth = ((View) lineView.getParent()).getLayoutParams().width;
        int margin = Math.max(0, Math.min(frameWidth, (int) (lineViewLayoutParams.leftMargin + rawX)));

        // The line and the overlay get the same margin, so the line stays on the overlay's left
        // edge.
        lineViewLayoutParams.leftMargin = margin;
        lineView.setLayoutParams(lineViewLayoutParams);

        ViewGroup.MarginLayoutParams tiLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        tiLayoutParams.leftMargin = margin;
        imageView.setLayoutParams(tiLayoutParams);

        if (mListener != null) {
            float ratio = ((frameWidth - margin) * 1.0f) / frameWidth;
            mListener.onEmphasizeRatio(ratio);
        }

    }

    /**
     * 根据动画时间刷新各片段的宽度和首个片段的偏移
     */
    public void refreshItmsParam() {
        // Recomputes each frame from the current animation times at 300 pixels per time unit; for
        // example, start 1.0 and end 2.5 give 450 pixels.
        int size = pictureViews.size();

        for (int i = 0; i < size; i++) {
            FrameLayout frameLayout = pictureViews.get(i);
            // Reads the picture index from the tile's tag, because frame position and picture
            // index differ when some pictures were skipped.
            int picIndex = (int) frameLayout.getChildAt(0).getTag();
            TextControllerInfo textControllerInfo = mScribe.getPicControllerInfo(picIndex);
            int width = (int) ((textControllerInfo.getAnimateParam().getTxtAniEndTime() - textControllerInfo.getAnimateParam().getTxtAniStartTime()) * 300.0f);
            MarginLayoutParams viewParams = (MarginLayoutParams) frameLayout.getLayoutParams();
            // Only the first picture is offset, by the gap between its start and the Scribe's
            // beginning, so the row starts at the right time.
            if (picIndex == 0) {
                if (textControllerInfo.getAnimateParam().getTxtAniStartTime() > mScribe.getBeginS()) {
                    viewParams.leftMargin = (int) ((textControllerInfo.getAnimateParam().getTxtAniStartTime() - mScribe.getBeginS()) * 300.0f);
                }
            }
            viewParams.width = width;
            frameLayout.setLayoutParams(viewParams);
        }
    }

    public void setItemClickListener(OnPicItemClickListener mListener) {
        this.mListener = mListener;
    }

    public void setPicList(Scribe entity, ViewGroup.MarginLayoutParams params, boolean supportDrag) {
        String uuid = null;
        boolean tag = false;
        boolean animateIsComplete = false;
        boolean hasSameAnim = false;
        float ratio;
        List<String> list = entity.getScribePicList();
        int size = list.size();
        // Old tiles are removed first, so an empty list leaves the row blank; the method then
        // returns before mScribe is replaced.
        removeAllViews();
        if (size == 0) {
            return;
        }

        mScribe = entity;

        pictureViews.clear();

        // The flags below decide whether times are rewritten; a single picture always qualifies.
        if (size > 1) {
            TextControllerInfo firstTextControllerInfo = entity.getPicControllerInfo(0);
            TextControllerInfo lastTextControllerInfo = entity.getPicControllerInfo(size - 1);

            // A last picture whose start and end are both zero marks the times as never set.
            if (lastTextControllerInfo != null && lastTextControllerInfo.getAnimateParam().getTxtAniStartTime() == 0 && lastTextControllerInfo.getAnimateParam().getTxtAniEndTime() == 0) {
                animateIsComplete = true;
            } else {
                // When the first start and last end match the Scribe's bounds, the loop checks
                // each adjacent pair. A gap or overlap above 0.001 between one end and the next
                // start sets hasSameAnim. A null info at either end counts as matching.
                if ((firstTextControllerInfo == null || firstTextControllerInfo.getAnimateParam().getTxtAniStartTime() == entity.getBeginS())
                        && (lastTextControllerInfo == null || lastTextControllerInfo.getAnimateParam().getTxtAniEndTime() == entity.getEndS())) {
                    for (int i = 0; i < size; i++) {
                        TextControllerInfo textControllerInfo = entity.getPicControllerInfo(i);
                        TextControllerInfo nextTextControllerInfo = null;
                        if (i < size - 1) {
                            nextTextControllerInfo = entity.getPicControllerInfo(i + 1);
                        }
                        if (textControllerInfo != null && nextTextControllerInfo != null) {
                            if (Math.abs(textControllerInfo.getAnimateParam().getTxtAniEndTime() - nextTextControllerInfo.getAnimateParam().getTxtAniStartTime()) > 0.001f) {
                                hasSameAnim = true;
                            }
                        }
                    }
                } else {
                    // Bounds that don't match the Scribe's span set tag.
                    tag = true;
                }

            }
        }

        // In drag mode the times are never rewritten. Otherwise each picture gets an equal slice:
        // begin 0, end 6 and three pictures give 0–2, 2–4 and 4–6.
        if ((size == 1 || hasSameAnim || tag || animateIsComplete) && !supportDrag) {
            // 时间不连续时按总时长平均分配各片段
            for (int i = 0; i < size; i++) {
                TextControllerInfo textControllerInfo = entity.getPicControllerInfo(i);
                if (textControllerInfo != null) {
                    textControllerInfo.getAnimateParam().setTxtAniStartTime(entity.getBeginS() + i * (entity.getEndS() - entity.getBeginS()) / size);
                    textControllerInfo.getAnimateParam().setTxtAniEndTime(entity.getBeginS() + (i + 1) * (entity.getEndS() - entity.getBeginS()) / size);
                }
            }

        }
        // Every frame takes the height of the passed params; their width is not read.
        final int finalparamHeight = params.height;

        // Infos from every Scribe in the list set by setScribeList, used to number the tiles
        // across the whole list.
        ArrayList<TextControllerInfo> textControllerInfos = Scribe.getAllTextInfos(subtitleList, getId());
        TextControllerInfo textControllerInfo;
        int height;
        for (int i = 0; i < size; i++) {
            textControllerInfo = entity.getPicControllerInfo(i);

            height = finalparamHeight;

            // Pictures without info get no frame, so later frames move left in pictureViews.
            if (textControllerInfo == null) {
                continue;
            }
            int width = (int) ((textControllerInfo.getAnimateParam().getTxtAniEndTime() - textControllerInfo.getAnimateParam().getTxtAniStartTime()) * 300.0f);
            ViewGroup.MarginLayoutParams viewParams = new ViewGroup.MarginLayoutParams(width, height);
            if (i == 0) {
                if (textControllerInfo.getAnimateParam().getTxtAniStartTime() > entity.getBeginS()) {
                    viewParams.leftMargin = (int) ((textControllerInfo.getAnimateParam().getTxtAniStartTime() - entity.getBeginS()) * 300.0f);
                }
            }
            NewTagImageView iv = new NewTagImageView(getContext());
            iv.setEnterAnimType(ScribeAnimationPresets.getEntranceName(textControllerInfo.getAnimateParam().getScribeAniType()));
            // The exit animation name is shown only when this picture links to a next one by uuid.
            uuid = textControllerInfo.getAnimateParam().getNextRelateAniUuid();
            if (!TextUtils.isEmpty(uuid)) {
                iv.setOutAnimType(ScribeAnimationPresets.getExitName(textControllerInfo.getAnimateParam().getOutAniType()));
            }

            int index = i + 1;
            int nextIndex = -1;
            String nextBitmapPath = null;

            // The label number is this info's 1-based position among all infos, matched by parent
            // and child id, and falls back to i + 1 if none match. The linked picture's path and
            // number come from the info whose uuid equals the link. For both, a later match
            // overrides an earlier one.
            for (int k = 0; k < textControllerInfos.size(); k++) {
                TextControllerInfo info = textControllerInfos.get(k);
                if (textControllerInfo.getParentId() == info.getParentId() && textControllerInfo.getChildId() == info.getChildId()) {
                    index = k + 1;
                }
                if (!TextUtils.isEmpty(uuid) && uuid.equals(info.getAnimateParam().getUuid())) {
                    nextBitmapPath = info.getBitmapPath();
                    nextIndex = k + 1;
                }
            }
            // Decodes the picture file for this tile and labels it with the number found above.
            Bitmap bitmap = BitmapFactory.decodeFile(entity.getScribePicList().get(i));
            iv.setBitmapImg(bitmap, "素材" + index);

            boolean lock = textControllerInfo.isLock();
            iv.setLock(lock);

            if (FileUtils2.isFileExists(nextBitmapPath)) {
                Bitmap nextBitmap = BitmapFactory.decodeFile(nextBitmapPath);
                iv.setNexRelatedBitmapImg(nextBitmap, "素材" + nextIndex);
            }

            // The tag carries the picture index to the click handlers and to refreshItmsParam.
            iv.setTag(i);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Backgrounds cycle through three colors, so neighbouring tiles differ.
            switch (i % 3) {
                case 0:
                    iv.setBackgroundColor(getContext().getResources().getColor(R.color.colorBg1));
                    break;
                case 1:
                    iv.setBackgroundColor((getContext().getResources().getColor(R.color.colorBg2)));
                    break;

                case 2:
                    iv.setBackgroundColor((getContext().getResources().getColor(R.color.colorBg3)));

                    break;

            }

            if (mListener != null) {
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        mListener.click(PictureItemView.this, index);
                    }
                });

                iv.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int index = (int) v.getTag();
                        return mListener.onLongClick(PictureItemView.this, index);
                    }
                });
            }


            FrameLayout fl = new FrameLayout(getContext());
            fl.setLayoutParams(viewParams);
            fl.addView(iv, new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // An emphasis type of -1 means none. Otherwise an overlay tile covers the right-hand
            // share of the frame given by the stored ratio. With width 400 and ratio 0.25, both
            // the overlay and the line get a left margin of 300.
            if (textControllerInfo.getAnimateParam() != null && textControllerInfo.getAnimateParam().getScribeEmphasizeAniType() != -1) {
                MarginLayoutParams actionLayoutParam = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ratio = textControllerInfo.getAnimateParam().getEmphasizeRatio();
                actionLayoutParam.leftMargin = (int) (viewParams.width * (1 - ratio));

                NewTagImageView ti = new NewTagImageView(getContext());
                ti.setEmphasisAnimType(ScribeAnimationPresets.getEmphasisName(textControllerInfo.getAnimateParam()
                        .getScribeEmphasizeAniType()));
                switch (i % 3) {
                    case 0:
                        ti.setBackgroundColor(getContext().getResources().getColor(R.color.colorBg1));
                        break;
                    case 1:
                        ti.setBackgroundColor((getContext().getResources().getColor(R.color.colorBg2)));
                        break;

                    case 2:
                        ti.setBackgroundColor((getContext().getResources().getColor(R.color.colorBg3)));

                        break;

                }
                fl.addView(ti, actionLayoutParam);

                // A 6dp white line marks the overlay's left edge and is the handle the user drags.
                MarginLayoutParams lineViewLayoutParam = new MarginLayoutParams(DensityUtils.dp2px(6), ViewGroup.LayoutParams.MATCH_PARENT);
                lineViewLayoutParam.leftMargin = (int) (viewParams.width * (1 - ratio));
                View lineView = new View(getContext());
                lineView.setPadding(0, 0, DensityUtils.dp2px(5), 0);
                lineView.setBackgroundColor(Color.WHITE);

                lineView.setLayoutParams(lineViewLayoutParam);
                fl.addView(lineView);
                lineView.setOnTouchListener(new OnTouchListener() {
                    private float lastRawX;

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Drags are ignored unless the parent view shows its move button;
                        // returning false lets the event pass on.
                        if (!((PictureView) getParent()).getMoveButtonVisible()) {
                            return false;
                        }
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                lastRawX = event.getRawX();
                                // Stops ancestors from intercepting the move events while the
                                // handle is held.
                                PictureItemView.this.requestDisallowInterceptTouchEvent(true);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                float curRawX = event.getRawX();
                                int delta = (int) (curRawX - lastRawX);
                                refreshItemsActionParam(ti, lineView, delta);
                                // Advancing by the truncated delta, not to curRawX, keeps the
                                // fractional remainder for the next move, so slow drags still add
                                // up.
                                lastRawX += delta;
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                // Gives interception back to ancestors once the gesture ends.
                                PictureItemView.this.requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        return true;
                    }
                });

            }

            addView(fl);
            pictureViews.add(fl);

        }
    }

    public void setScribeList(List<Scribe> list) {
        this.subtitleList = list;
    }

    /**
     * Tile callbacks. position is the picture index from the tile's tag, and onEmphasizeRatio
     * receives the overlay's share of its frame after each drag step, from 0 to 1 for a positive
     * frame width.
     */
    public interface OnPicItemClickListener {
        void click(PictureItemView view, int position);

        boolean onLongClick(PictureItemView view, int position);

        void onEmphasizeRatio(float ratio);
    }
}
