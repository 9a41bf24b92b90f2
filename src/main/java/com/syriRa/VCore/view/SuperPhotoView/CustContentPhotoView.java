/*
 * Hosts a framed content area that the user can move, resize, delete or refill with picked media.
 * The handle icons come from layout_cust_photo_view and are wired in initView, which the
 * constructor calls. Dragging and resizing both edit this view's MarginLayoutParams and keep it
 * inside the parent, then report through the onDragged and onScaleChanged hooks. A finished media
 * pick stores the path and calls onMediaSelected; all three hooks are empty here, so subclasses
 * override them. showOptViews switches between an editing state with visible handles and a masked
 * state, where a tap on the mask restores editing and notifies the callback given to
 * setShowOptCallBack.
 */
package com.syriRa.VCore.view.SuperPhotoView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.zhihu.matisse.FromType;

import java.util.List;

public class CustContentPhotoView extends FrameLayout {



    protected ImageView ivDelete;
    protected ImageView ivDragMove;
    protected ImageView ivExchangeSource;
    protected ImageView ivScale;
    protected View layoutMask;


    protected String mSelectedFilePath;
    /**
     * Upper limit in seconds passed to the media picker as the longest allowed video.
     */
    protected int maxDurationS = 60;
    /**
     * -1 marks the start size as unset. While viewInitWidth stays at or below -1, the resize
     * handle only tracks the finger, and mScale is recomputed only once it is positive, so callers
     * supply it through setViewInitWidth before resizing.
     */
    protected float viewInitWidth = -1f;
    protected float viewInitHeight = -1f;//记录初始的高和宽
    /**
     * Current width divided by viewInitWidth, updated by the resize handle; setWholeScale
     * overwrites it without changing the layout.
     */
    protected float mScale = 1f;
    /**
     * Both flags are forwarded to the media picker to allow videos and pictures;
     * setSupportExchangeType sets them together.
     */
    protected boolean isSupportChangeVideo = true;
    protected boolean isSupportChangePic = true;

    protected FrameLayout layoutCenterContent;
    protected FrameLayout flPreview;
    //是否显示操作布局
    protected boolean isShowOptView = true;
    /**
     * Remembered so showOptViews knows whether to bring the exchange button back; set by
     * setShowBottomLeft and setSupportExchangeType.
     */
    boolean isShowBottomLeft;
    /**
     * Remembered so showOptViews restores the delete button only when deletion is allowed.
     */
    boolean isCanDeleteImg;
    private static final String TAG = "CustContentPhotoView";
    /**
     * Called with (this view, true) when a tap on the mask brings the handles back.
     */
    private VipPermissions.BiCallback<CustContentPhotoView, Boolean> showOptCallBack;

    public CustContentPhotoView(Context context) {
        this(context, null);
    }

    public CustContentPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this must come before initView, which looks up every child by id and
        // calls setters on them.
        LayoutInflater.from(context).inflate(R.layout.layout_cust_photo_view, this);
        initView();
    }

    public void addCustView(View view) {
        if (layoutCenterContent != null) {
            layoutCenterContent.addView(view);
        }
    }

    public float getWholeScale() {
        return mScale;
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {

        layoutMask = findViewById(R.id.mask);
        ivDragMove = findViewById(R.id.iv_drag_move);
        ivDelete = findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting only hides the view and forgets the picked path; the view stays
                // attached to its parent.
                setVisibility(View.INVISIBLE);
                mSelectedFilePath = null;
            }
        });

        ivExchangeSource = findViewById(R.id.iv_exchange_source);
        ivExchangeSource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMedia();
            }
        });
        flPreview = findViewById(R.id.fl_preview);
        layoutCenterContent = findViewById(R.id.layout_content);
        ivScale = findViewById(R.id.iv_tag);
        ivScale.setOnTouchListener(new OnTouchListener() {
            private float drag_x1;
            private float darg_y1;
            private float drag_x2;
            private float drag_y2;
            private int hor = 0;
            private int ver = 0;
            // Height over width, captured at touch-down so every step of one gesture keeps the
            // same aspect ratio.
            float ratio; // 高/宽


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Raw screen coordinates do not depend on where the handle itself sits,
                        // and that position changes as the view resizes.
                        drag_x1 = event.getRawX();
                        darg_y1 = event.getRawY();
                        ratio = getHeight() * 1.0f / getWidth();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        drag_x2 = event.getRawX();
                        drag_y2 = event.getRawY();

                        hor = (int) (drag_x2 - drag_x1);
                        ver = (int) (drag_y2 - darg_y1);
                        // A move with no whole-pixel change returns before the anchor is reset, so
                        // sub-pixel movement accumulates until it reaches a pixel.
                        if (hor == 0 && ver == 0) {
                            break;
                        }
                        // Only horizontal movement drives the size: width is the old width plus
                        // hor and height follows from ratio. For example, a 100x200 view (ratio
                        // 2.0) dragged 30 px right becomes 130x260, and with viewInitWidth 100
                        // mScale becomes 1.3.
                        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
                        int w = layoutParams.width + hor;
                        int h = (int) (ratio * w);
                        // Without an initial width the resize is skipped, but the anchor still
                        // moves so the next event measures only new movement.
                        if (viewInitWidth <= -1) {
                            drag_x1 = drag_x2;
                            darg_y1 = drag_y2;
                            return true;
                        }
                        //控制view自身宽高
                        if (w > ivScale.getWidth() && h > ivScale.getHeight()) {
                            if (layoutParams.leftMargin + w > ((ViewGroup) getParent()).getWidth()) {

                            } else if (layoutParams.topMargin + h > ((ViewGroup) getParent()).getHeight()) {

                            } else {
                                layoutParams.width = w;
                                layoutParams.height = h;
                                CustContentPhotoView.this.setLayoutParams(layoutParams);
                                if (viewInitWidth > 0) {
                                    mScale = 1f * w / viewInitWidth;
                                    onScaleChanged(mScale, w, h);
                                }
                            }
                        }
                        // Resetting the anchor makes each move event add only the delta since the
                        // previous event, even when the step was rejected.
                        drag_x1 = drag_x2;
                        darg_y1 = drag_y2;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        break;
                    }
                }
                return true;
            }
        });
        ivDragMove.setOnTouchListener(new OnTouchListener() {
            private float move_x1;
            private float move_y1;
            private float move_x2;
            private float move_y2;
            private int hor = 0;
            private int ver = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Coordinates are relative to the handle, and the anchor is kept from
                        // touch-down rather than reset on each move. Each move event therefore
                        // adds the finger's current offset from where it first pressed within the
                        // handle.
                        move_x1 = event.getX();
                        move_y1 = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        move_x2 = event.getX();
                        move_y2 = event.getY();
                        hor = (int) (move_x2 - move_x1);
                        ver = (int) (move_y2 - move_y1);

                        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
                        int leftMargin = layoutParams.leftMargin + hor;
                        int topMargin = layoutParams.topMargin + ver;
                        // Margins are clamped so the whole view stays within the parent. For
                        // example, in a 500 px parent a 450 px view at leftMargin 50 moved 20
                        // right stays at 50 (500 - 450). The zero check comes second, so a view
                        // wider than its parent is pinned to the left edge.
                        int maxMoveLeft = ((ViewGroup) getParent()).getWidth();
                        int maxMoveTop = ((ViewGroup) getParent()).getHeight();
                        if (getWidth() + leftMargin > maxMoveLeft) {
                            leftMargin = maxMoveLeft - getWidth();
                        }
                        if (leftMargin < 0) {
                            leftMargin = 0;
                        }

                        if (getHeight() + topMargin > maxMoveTop) {
                            topMargin = maxMoveTop - getHeight();
                        }
                        if (topMargin < 0) {
                            topMargin = 0;
                        }
                        layoutParams.leftMargin = leftMargin;
                        layoutParams.topMargin = topMargin;
                        CustContentPhotoView.this.setLayoutParams(layoutParams);

                        // Reported after every move step, even when clamping left the position
                        // unchanged.
                        onDragged();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        break;
                    }
                }
                return true;
            }
        });
    }

    public boolean isShowOptView() {
        return isShowOptView;
    }

    public void onDragged() {
    }

    public void onMediaSelected(String localPath) {
    }

    public void onScaleChanged(float mScale, int w, int h) {
    }

    public void removeCustView() {
        if (layoutCenterContent != null) {
            layoutCenterContent.removeAllViews();
        }
    }

    protected void selectMedia() {
        // The picker is limited by the picture/video flags and maxDurationS. Only the first
        // returned path is kept, and the resize, exchange and drag handles are shown again after
        // it is stored.
        SelectMediaActivity.startWithType(getContext(), SelectMediaActivity.SelectMediaParams.builder().setSupportPic(isSupportChangePic).setSupportVideo(isSupportChangeVideo).setMaxDurationS(maxDurationS), FromType.CROP_VIDEO, new SelectMediaActivity.MediaSelectCallback() {
            @Override
            public void getDataList(Activity activity, List<String> iss) {
                mSelectedFilePath = iss.get(0);
                onMediaSelected(mSelectedFilePath);
                ivScale.setVisibility(View.VISIBLE);
                ivExchangeSource.setVisibility(View.VISIBLE);
                ivDragMove.setVisibility(View.VISIBLE);
            }

            @Override
            public void selectNothingAndFinishActivity() {

            }
        });
    }

    public void setCanDeleteImg(boolean isCanDeleteImg) {
        this.isCanDeleteImg = isCanDeleteImg;
        if (ivDelete != null) {
            ivDelete.setVisibility(isCanDeleteImg ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Uses INVISIBLE so the button keeps its place in the layout, unlike setSupportExchangeType,
     * which uses GONE when no media kind is allowed.
     */
    public void setShowBottomLeft(boolean isShow) {
        if (ivExchangeSource != null) {
            ivExchangeSource.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
        isShowBottomLeft = isShow;
    }

    public void setShowOptCallBack(VipPermissions.BiCallback<CustContentPhotoView, Boolean> showOptCallBack) {
        this.showOptCallBack = showOptCallBack;
    }

    public void setSupportExchangeType(boolean changePic, boolean changeVideo) {
        isSupportChangePic = changePic;
        isSupportChangeVideo = changeVideo;
        // The exchange button is only useful when at least one media kind can be picked, so
        // isShowBottomLeft follows that and showOptViews honours it later.
        isShowBottomLeft = changePic || changeVideo;
        if (ivExchangeSource != null) {
            if (!changePic && !changeVideo) {
                ivExchangeSource.setVisibility(View.GONE);
            } else {
                ivExchangeSource.setVisibility(View.VISIBLE);
            }
        }


    }

    public void setViewInitHeight(float viewInitHeight) {
        this.viewInitHeight = viewInitHeight;
    }

    public void setViewInitWidth(float viewInitWidth) {
        this.viewInitWidth = viewInitWidth;
    }

    public void setWholeScale(float wholeScale) {
        mScale = wholeScale;
    }

    public void showOptViews(boolean isShow) {
        // The flag is stored before the null check, so the requested state is kept even when
        // returning early.
        isShowOptView = isShow;
        if (ivExchangeSource == null) return;
        if (isShow) {
            // Editing state: the dashed frame and the drag and resize handles are shown, delete
            // and exchange appear only per their flags, and the mask is hidden with its click
            // listener cleared.
            flPreview.setBackgroundResource(R.drawable.bg_red_dash_rectangle);
            ivDragMove.setVisibility(View.VISIBLE);
            ivScale.setVisibility(View.VISIBLE);
            if (isCanDeleteImg) ivDelete.setVisibility(View.VISIBLE);
            if (isShowBottomLeft) {
                ivExchangeSource.setVisibility(View.VISIBLE);
            } else {
                ivExchangeSource.setVisibility(View.INVISIBLE);
            }
            layoutMask.setVisibility(GONE);
            layoutMask.setOnClickListener(null);
        } else {
            // Preview state: every handle and the frame are hidden, and the visible mask takes the
            // next tap, which switches back to editing and notifies showOptCallBack.
            ivDragMove.setVisibility(View.INVISIBLE);
            ivDelete.setVisibility(View.INVISIBLE);
            ivScale.setVisibility(View.INVISIBLE);
            ivExchangeSource.setVisibility(View.INVISIBLE);
            flPreview.setBackground(null);
            layoutMask.setVisibility(View.VISIBLE);
            layoutMask.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptViews(true);
                    if (showOptCallBack != null) {
                        showOptCallBack.call(CustContentPhotoView.this, true);
                    }
                }
            });

        }
    }
}
