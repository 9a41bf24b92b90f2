/*
 * Builds the horizontal timeline editing view: a scrollable strip of clip thumbnails, a ruler, a
 * music track, transition dividers and undo/redo buttons, all placed through one time-to-pixel
 * mapping taken from defaultMultiThumbnail. Taps, long presses and long drags from the scroll
 * view's gesture receiver do one of three things: lock a clip and show its trim grips, start a
 * reorder through SwapItemLayout, or clear the locks. Dragging a locked clip's grips trims it, and
 * an Rx interval keeps stepping the edge while the finger rests near a screen edge. The scroll
 * offset is read back as a playhead time, which drives preview progress, the scissor icon, ruler
 * selection and the key-frame button. EventBus subscriptions are registered in init and removed on
 * detach, and they push seeks, foot-frame refreshes, music changes and undo/redo state into the
 * view.
 */
package com.valtara.timeline.refactor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.common.utils.util.ScreenUtils;
import com.syrira.common.utils.util.VibrateUtils;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsTimeline;
import com.valtara.timeline.R;
import com.valtara.timeline.activity.SelectMediaActivity;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.refactor.adapter.TimelineRulingAdapter;
import com.valtara.timeline.refactor.base.WidthTranslator;
import com.valtara.timeline.refactor.bean.TransitionAnimInfo;
import com.valtara.timeline.refactor.bean.draft.KeyFrameDraft;
import com.valtara.timeline.refactor.bean.event.EventMainMusicInvalid;
import com.valtara.timeline.refactor.bean.event.EventRefreshFootFrame;
import com.valtara.timeline.refactor.bean.event.EventReplaceFunctionButton;
import com.valtara.timeline.refactor.bean.event.EventRevokeEnabledChanged;
import com.valtara.timeline.refactor.bean.event.EventSeekTo;
import com.valtara.timeline.refactor.dialog.transition_anim.SelectTransitionAnimDialog;
import com.valtara.timeline.refactor.dialog.transition_anim.TransitionAnimListenerImpl;
import com.valtara.timeline.refactor.function_page.FunctionBarFragment;
import com.valtara.timeline.refactor.function_page.FunctionType;
import com.valtara.timeline.refactor.video_clip.MainVideoClip;
import com.valtara.timeline.refactor.video_clip.MainVideoTrack;
import com.valtara.timeline.refactor.video_clip.VideoClip;
import com.valtara.timeline.refactor.video_clip.VideoClipAdjustListener;
import com.valtara.timeline.refactor.widget.DragHorizontalScrollView;
import com.valtara.timeline.refactor.widget.FlagProgress;
import com.valtara.timeline.refactor.widget.GestureReceiver;
import com.valtara.timeline.refactor.widget.SwapItemLayout;
import com.valtara.timeline.refactor.widget.ThumbnailView;
import com.valtara.timeline.refactor.widget.TimelineMusic;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements WidthTranslator through the thumbnail sequence's own mapping, so every width computed
 * here uses the same scale as the thumbnails.
 */
public class TimelineEditor extends FrameLayout implements WidthTranslator {
    private RecyclerView ruling;
    private NvsMultiThumbnailSequenceView defaultMultiThumbnail;
    private ViewGroup sequenceContainer;
    private TimelineMusic timelineMusic;
    private View videoLeftGrip, videoRightGrip;
    private TextView tvAllVolume;
    private ImageView ivVolume;
    private View timelineLayout;
    private ImageView scissor;
    private ViewGroup flagGroup, transitionLayout;
    private View lockVideoClipTopLine;
    private View lockVideoClipBottomLine;
    private DragHorizontalScrollView scrollView;
    private TextView revoke, remake;

    private SwapItemLayout swapItemLayout;
    /**
     * Raw screen X of the ACTION_DOWN on a grip; each later move measures its offset from this
     * point.
     */
    private float firstDownX;
    /**
     * True while an auto-step interval is subscribed, so repeated moves inside an edge zone do not
     * start a second interval; cancelAutoX clears it.
     */
    private volatile boolean startAutoX;
    /**
     * Kept so onDetachedFromWindow can remove the same listener that init added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Reused by downInVideoTrack to hold the container's on-screen bounds without allocating on
     * every gesture.
     */
    private Rect tempRect = new Rect();

    /**
     * Holds the running auto-step interval; cancelAutoX replaces it after disposing, because a
     * disposed CompositeDisposable would immediately dispose anything added to it later.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private int autoType = 0; // 0 没有自动滚动 1: 左 2：右
    /**
     * The finger offset at the first auto-step tick, subtracted later so a drag that leaves the
     * edge zone continues from where auto-stepping stopped.
     */
    private int startAutoOffset;
    /**
     * Black spacer appended after the last thumbnail; eRefreshFoot gives it the width of the
     * timeline's foot duration.
     */
    private View footView;
    /**
     * Edge offset in pixels produced by auto-stepping, moved 20 px per tick; reset to 0 on every
     * down, up and cancel.
     */
    private int autoX;

    /**
     * Ruler adapter; each item spans the width of 2,000,000 timeline units, and it is told the
     * total length in whole seconds.
     */
    private TimelineRulingAdapter adapter;

    public TimelineEditor(Context context) {
        super(context);
        init();
    }

    public TimelineEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflation must come first because every findViewById below looks inside the inflated
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_editor, this);
        // The check avoids the error EventBus raises when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        swapItemLayout = findViewById(R.id.swapItemLayout);
        timelineLayout = findViewById(R.id.timelineLayout);
        defaultMultiThumbnail = findViewById(R.id.defaultMultiThumbnailSequence);
        sequenceContainer = findViewById(R.id.sequenceContainer);
        videoLeftGrip = findViewById(R.id.videoLeftGrip);
        videoRightGrip = findViewById(R.id.videoRightGrip);
        timelineMusic = findViewById(R.id.timelineMusic);
        tvAllVolume = findViewById(R.id.tv_all_volume);
        ivVolume = findViewById(R.id.iv_all_volume);
        ViewGroup llAllVolume = findViewById(R.id.ll_all_volume);
        scissor = findViewById(R.id.scissor);
        flagGroup = findViewById(R.id.flagLayout);
        transitionLayout = findViewById(R.id.transitionLayout);
        lockVideoClipTopLine = findViewById(R.id.lockVideoClipTopLine);
        lockVideoClipBottomLine = findViewById(R.id.lockVideoClipBottomLine);
        scrollView = findViewById(R.id.scrollView);
        revoke = findViewById(R.id.revocation);
        remake = findViewById(R.id.remake);
        // Scroll changes are forwarded with a flag telling whether the user moved the view, which
        // onScrollChanged passes on to the preview.
        scrollView.setOnScrollChangedCallback((fromUser, l, t, oldl, oldt) -> onScrollChanged(fromUser, l, t, oldl, oldt));
        scrollView.setGestureReceiver(new GestureReceiver() {
            @Override
            public void clickReceive(float x, float y, float rawX, float rawY) {
                // 如果是点在中间的轨道项目上则锁定
                if (downInVideoTrack((int) x, (int) y, (int) rawX, (int) rawY)) {
                    int[] loc = new int[2];
                    sequenceContainer.getLocationOnScreen(loc);
                    MainVideoTrack videoTrack = TimelineContext.getInstance().getVideoTrack();
                    // The lock position is the tap's distance from the container's left edge,
                    // minus the SINGLE_END_LENGTH padding that sits before time 0.
                    boolean lock = videoTrack.lockClipByEditorPosition((int) (rawX - loc[0] - FlagProgress.SINGLE_END_LENGTH));
                    VideoClip clip = videoTrack.getLockClip();
                    if (lock && clip != null) {
                        int startInWidth = translateTimeToWidth(clip.getInPoint());
                        MarginLayoutParams layoutParams = (MarginLayoutParams) videoLeftGrip.getLayoutParams();
                        // Subtracting the grip width places the left grip's right edge on the
                        // clip's start.
                        layoutParams.leftMargin = startInWidth - getResources().getDimensionPixelSize(R.dimen.timeline_editor_video_grip) + FlagProgress.SINGLE_END_LENGTH;
                        videoLeftGrip.setLayoutParams(layoutParams);

                        MarginLayoutParams layoutParams2 = (MarginLayoutParams) videoRightGrip.getLayoutParams();
                        // The right grip starts exactly at the clip's end: start width plus
                        // duration width, shifted by the same leading padding.
                        layoutParams2.leftMargin = startInWidth + translateTimeToWidth(clip.getDuration()) + FlagProgress.SINGLE_END_LENGTH;
                        videoRightGrip.setLayoutParams(layoutParams2);

                        videoLeftGrip.setVisibility(View.VISIBLE);
                        videoRightGrip.setVisibility(View.VISIBLE);

                        LayoutParams tempParam1 = (LayoutParams) lockVideoClipTopLine.getLayoutParams();
                        LayoutParams tempParam2 = (LayoutParams) lockVideoClipBottomLine.getLayoutParams();
                        // Both outline lines share one margin and width, so they frame the locked
                        // clip from its start to its end.
                        tempParam1.leftMargin = tempParam2.leftMargin = startInWidth + FlagProgress.SINGLE_END_LENGTH;
                        tempParam1.width = tempParam2.width = translateTimeToWidth(clip.getDuration());
                        lockVideoClipTopLine.setLayoutParams(tempParam1);
                        lockVideoClipBottomLine.setLayoutParams(tempParam2);

                        lockVideoClipTopLine.setVisibility(VISIBLE);
                        lockVideoClipBottomLine.setVisibility(VISIBLE);

                        // Dividers are removed while a clip is locked; closeVideoClipGrip rebuilds
                        // them through refreshTransitionTag.
                        transitionLayout.removeAllViews();
                        EventBus.getDefault().post(new NotifyEvent(544).put("page", FunctionBarFragment.getPageByType(FunctionType.TYPE_VIDEO)));
                    }
                } else {
                    // 如果点在空白地方则解除所有字幕/特效贴的锁
                    TimelineContext.getInstance().getFxManager().unlockElement();
                    TimelineContext.getInstance().getVideoTrack().unlockClip();
                }
                // Runs for every tap, locked or not, so the music track can react to the same tap.
                timelineMusic.checkSelectMusic((int) x, (int) y, (int) rawX, (int) rawY);
            }

            @Override
            public void longClickReceive(float x, float y) {
                // The long-press position is passed as both down and up point, so only the
                // in-container bounds check matters here.
                if (downInVideoTrack((int) x, (int) y, (int) x, (int) y)) {
                    VibrateUtils.vibrate(100);
                    NvsTimeline timeline = TimelineContext.getInstance().getTimeline().getTimeline();
                    int[] loc = new int[2];
                    sequenceContainer.getLocationOnScreen(loc);
                    // Only the clip index from the returned pair is used; -1 means the press
                    // landed on no clip, and the search has already unlocked any clip.
                    Pair<Integer, Integer> index = searchLockVideoClipIndexWithLeftSum(timeline, x, loc[0]);
                    if (index.first == -1) {
                        return;
                    }
                    int[] colLocation = new int[2];
                    getLocationOnScreen(colLocation);
                    // 这里的 y 的参照点是 editor
                    swapItemLayout.init(index.first, x, y - colLocation[1], y);
                    swapItemLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean longDragReceive(MotionEvent event) {
                // Long drags are fed straight to the swap layout, which tracks the dragged
                // thumbnail and reports the final positions through onSwapItem.
                return swapItemLayout.onTouchEvent(event);
            }
        });
        ruling = findViewById(R.id.ruling);
        ruling.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The item width is the pixel width of 2,000,000 timeline units, so each ruler cell covers
        // the span that onScrollChanged divides the position by.
        adapter = new TimelineRulingAdapter(translateTimeToWidth(2000000L));
        ruling.setAdapter(adapter);
        findViewById(R.id.add).setOnClickListener(v -> onAddClick(v));
        llAllVolume.setOnClickListener(v -> onVolumeClick(v));
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The volume group is measured unconstrained so its natural width is known before any
        // layout pass; that width is needed for the padding below.
        llAllVolume.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
        int volumeGroupWidth = llAllVolume.getMeasuredWidth();
        scissor.setOnClickListener(v -> onScissorClick(v));


        int screenWidth = ScreenUtils.getScreenWidth();
        int timelineStartOffset = FlagProgress.SINGLE_END_LENGTH;
        int centerX = screenWidth / 2;
        // Left padding of half the screen minus its own width ends the volume group right at the
        // screen's horizontal center.
        llAllVolume.setPadding(centerX - volumeGroupWidth, 0, 0, 0);
        llAllVolume.setVisibility(View.VISIBLE);
        // The ruler starts at screen center, matching time 0 when the scroll offset is 0.
        ruling.setPadding(centerX, 0, 0, 0);
        timelineMusic.setInternalPosition();
        // SINGLE_END_LENGTH padding on both ends of the thumbnails and dividers; all tap and grip
        // math subtracts or adds this same amount.
        sequenceContainer.setPadding(timelineStartOffset, 0, timelineStartOffset, 0);
        transitionLayout.setPadding(timelineStartOffset, 0, timelineStartOffset, 0);
        // With this padding, scroll offset 0 puts time 0 at screen center, so the scroll offset
        // converts directly to the playhead time; on a 1080 px screen the padding is 540 minus
        // SINGLE_END_LENGTH.
        timelineLayout.setPadding(centerX - timelineStartOffset, 0, centerX - timelineStartOffset, 0);

        timelineLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = () -> {
            // Each layout pass reapplies any scroll target stored by seekTo, then clears it.
            restoreScrollPosition();
        });

        OnTouchListener gripTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                MainVideoTrack videoTrack = TimelineContext.getInstance().getVideoTrack();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A new touch resets all drag and auto-step state, and any interval left from
                    // an earlier drag is disposed.
                    firstDownX = event.getRawX();
                    autoX = 0;
                    autoType = 0;
                    startAutoOffset = 0;
                    cancelAutoX();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    MainVideoClip clip = videoTrack.getLockClip();
                    // Returning false once the clip lock is gone stops this view from handling the
                    // rest of the gesture.
                    if (clip == null) return false;
                    // Width of the clip's out point, used by the auto-step callbacks to limit how
                    // far they move.
                    int outWidth = translateTimeToWidth(clip.getOutPoint());
                    int screenWidth = ScreenUtils.getAppScreenWidth();
                    if (view.getId() == R.id.videoLeftGrip) {
                        adjustLeftByHand(event, screenWidth, outWidth, clip);
                    } else if (view.getId() == R.id.videoRightGrip) {
                        adjustRightByHand(event, screenWidth, outWidth, clip);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Cancel clears drag and auto-step state like UP, but neither trims nor saves.
                    autoType = 0;
                    cancelAutoX();
                    autoX = 0;
                    startAutoOffset = 0;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    autoType = 0;
                    cancelAutoX();
                    autoX = 0;
                    startAutoOffset = 0;
                    // The auto-step state is reset first so that scroll events during the trim are
                    // no longer suppressed by onScrollChanged.
                    MainVideoClip clip = videoTrack.getLockClip();
                    if (clip == null) return false;
                    if (view.getId() == R.id.videoLeftGrip) {
                        clip.trimLeftByHand();
                    } else if (view.getId() == R.id.videoRightGrip) {
                        // The right trim reads the overlay of the thumbnail at the clip's index;
                        // this assumes the container's children follow clip index order, as
                        // refreshThumbnails builds them.
                        ThumbnailView thumbnailView = (ThumbnailView) sequenceContainer.getChildAt(clip.getIndex());
                        clip.trimRightByHand(thumbnailView.getRightOverlay());
                    }
                    // The clip is saved, unlocked and the timeline length adjusted before
                    // saveHistory, so the history entry holds the trimmed state.
                    clip.getDumpSupport().save();
                    TimelineContext.getInstance().getVideoTrack().unlockClip();
                    // The ruler takes whole seconds; a duration of 12,700,000 units gives 12.
                    adapter.setTimeLength((int) (TimelineContext.getInstance().getTimeline().getTimeline().getDuration() / 1000000L));
                    TimelineContext.getInstance().getTimeline().adjustTimelineLength();
                    TimelineContext.getInstance().saveHistory();
                }
                return true;
            }
        };
        videoLeftGrip.setOnTouchListener(gripTouchListener);
        videoRightGrip.setOnTouchListener(gripTouchListener);
        swapItemLayout.setOnSwapListener((from, to) -> onSwapItem(from, to));
        revoke.setOnClickListener(v -> onRevokeClick(v));
        remake.setOnClickListener(v -> onRemakeClick(v));
        // Created once and reused, so each refreshThumbnails moves the same spacer back to the end
        // of the container.
        footView = new View(getContext());
        footView.setBackgroundColor(Color.BLACK);
    }

    private void adjustLeftByHand(MotionEvent event, int screenWidth, int outWidth, MainVideoClip videoClip) {
        // Edge zones are the outer 20% on each side; on a 1080 px screen a finger left of 216 or
        // right of 864 starts auto-stepping.
        float leftAutoX = screenWidth * 0.2f;
        float rightAutoX = screenWidth * 0.8f;
        // Rounded up; a finger 10.3 px left of its down point gives -10, and 10.3 px right gives
        // 11.
        int offsetX = (int) Math.ceil(event.getRawX() - firstDownX);
        if (event.getRawX() < leftAutoX) {
            // The offsetX captured by this interval's lambda stays fixed for its whole life; later
            // moves inside the zone are ignored until the interval is cancelled.
            if (!startAutoX) {
                startAutoX = true;
                autoType = 1;
                mCompositeDisposable.add(Observable.interval(33L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> autoAdjustLeftBackward(offsetX, videoClip, aLong)));
            }
        } else if (event.getRawX() > rightAutoX) {
            if (!startAutoX) {
                startAutoX = true;
                autoType = 2;
                mCompositeDisposable.add(Observable.interval(33L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            autoAdjustLeftForward(outWidth, offsetX, videoClip, aLong);
                        }));
            }
        } else {
            // Leaving the edge zones stops auto-stepping but keeps autoType, which chooses between
            // a plain drag and a drag that continues from autoX.
            cancelAutoX();
            if (autoType == 0) {
                // Plain drag: the left edge moves by the finger offset, and the listener moves the
                // grips, outline lines and layout padding to match.
                videoClip.adjustLeft(offsetX, new VideoClipAdjustListener() {

                    @Override
                    public void leftAdjust(float x) {
                        // dx is how far the grip moves this time; the lines shrink by dx and move
                        // right by dx, so their right edge stays fixed.
                        float dx = x - videoLeftGrip.getTranslationX();
                        videoLeftGrip.setTranslationX(x);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockVideoClipTopLine.getLayoutParams();
                        layoutParams.width -= dx;
                        layoutParams.leftMargin += dx;
                        lockVideoClipTopLine.setLayoutParams(layoutParams);
                        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) lockVideoClipBottomLine.getLayoutParams();
                        layoutParams2.width -= dx;
                        layoutParams2.leftMargin += dx;
                        lockVideoClipBottomLine.setLayoutParams(layoutParams2);
                    }

                    @Override
                    public void rightAdjust(float x) {
                        float dx = x - videoRightGrip.getTranslationX();
                        videoRightGrip.setTranslationX(x);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockVideoClipTopLine.getLayoutParams();
                        layoutParams.width += dx;
                        lockVideoClipTopLine.setLayoutParams(layoutParams);
                        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) lockVideoClipBottomLine.getLayoutParams();
                        layoutParams2.width += dx;
                        lockVideoClipBottomLine.setLayoutParams(layoutParams2);
                    }

                    @Override
                    public void layoutPaddingAdjust(int left, int top, int right, int bottom) {
                        timelineLayout.setPadding(left, top, right, bottom);
                    }
                });
            } else {
                // The edge continues from the auto-stepped position: with startAutoOffset -50,
                // autoX -110 and the finger now at -40, the clip receives -40 + 50 - 110 = -100.
                videoClip.adjustLeft(offsetX - startAutoOffset + autoX, new VideoClipAdjustListener() {
                    @Override
                    public void leftAdjust(float x) {
                        float dx = x - videoLeftGrip.getTranslationX();
                        videoLeftGrip.setTranslationX(x);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockVideoClipTopLine.getLayoutParams();
                        layoutParams.width -= dx;
                        layoutParams.leftMargin += dx;
                        lockVideoClipTopLine.setLayoutParams(layoutParams);
                        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) lockVideoClipBottomLine.getLayoutParams();
                        layoutParams2.width -= dx;
                        layoutParams2.leftMargin += dx;
                        lockVideoClipBottomLine.setLayoutParams(layoutParams2);
                    }

                    @Override
                    public void rightAdjust(float x) {
                        float dx = x - videoRightGrip.getTranslationX();
                        videoRightGrip.setTranslationX(x);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockVideoClipTopLine.getLayoutParams();
                        layoutParams.width += dx;
                        lockVideoClipTopLine.setLayoutParams(layoutParams);
                        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) lockVideoClipBottomLine.getLayoutParams();
                        layoutParams2.width += dx;
                        lockVideoClipBottomLine.setLayoutParams(layoutParams2);
                        if (autoType == 1) {
                            // legalOffset equals the left padding set in init; padding below it
                            // grows back by -dx, and any larger value is clamped to it.
                            int legalOffset = screenWidth / 2 - FlagProgress.SINGLE_END_LENGTH;
                            int currentOffset = timelineLayout.getPaddingLeft();
                            timelineLayout.setPadding(currentOffset < legalOffset ? (int) (currentOffset - dx) : legalOffset, timelineLayout.getPaddingTop(), timelineLayout.getPaddingRight(), timelineLayout.getPaddingBottom());
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on the main thread every 33 ms while the finger sits in the right edge zone during a
     * left-grip drag.
     */
    private void autoAdjustLeftForward(int outWidth, int offsetX, MainVideoClip videoClip, Long aLong) throws Exception {
        // Stepping stops once |autoX| + 40 exceeds the clip's out-point width; with outWidth 300
        // no step runs after autoX passes 260.
        if (Math.abs(autoX) + 40 > outWidth) {
            return;
        }
        // The first tick seeds autoX with the finger offset, and each later tick adds 20 because
        // autoX stays a multiple of 20 away from offsetX; offset 30 gives 30, 50, 70.
        if (autoX != 0 && (autoX - offsetX) % 20 == 0) {
            autoX += 20;
        } else if (autoX == 0) {
            autoX = offsetX;
            startAutoOffset = offsetX;
        }
        // Only offsets at or past the finger's own offset are applied, so auto-stepping only ever
        // moves the edge further right.
        if (autoX >= offsetX)
            videoClip.adjustLeft(autoX, new VideoClipAdjustListener() {
                @Override
                public void leftAdjust(float x) {
                    float dx = x - videoLeftGrip.getTranslationX();
                    videoLeftGrip.setTranslationX(x);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockVideoClipTopLine.getLayoutParams();
                    layoutParams.width -= dx;
                    layoutParams.leftMargin += dx;
                    lockVideoClipTopLine.setLayoutParams(layoutParams);
                    ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) lockVideoClipBottomLine.getLayoutParams();
                    layoutParams2.width -= dx;
                    layoutParams2.leftMargin += dx;
                    lockVideoClipBottomLine.setLayoutParams(layoutParams2);
                    // The view scrolls by the grip's movement so the moving edge stays near the
                    // same screen spot.
                    scrollView.scrollBy((int) dx, 0);
                }

                @Override
                public void rightAdjust(float x) {
                    float dx = x - videoRightGrip.getTranslationX();
                    videoRightGrip.setTranslationX(x);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockVideoClipTopLine.getLayoutParams();
                    layoutParams.width += dx;
                    lockVideoClipTopLine.setLayoutParams(layoutParams);
                    ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) lockVideoClipBottomLine.getLayoutParams();
                    layoutParams2.width += dx;
                    lockVideoClipBottomLine.setLayoutParams(layoutParams2);
                }
            });
    }

    private void onAddClick(View view) {
        // The context is assumed to be an Activity so it can receive the picker's result for
        // request code 1.
        Activity activity = (Activity) getContext();
        activity.startActivityForResult(new Intent(getContext(), SelectMediaActivity.class).putExtra("visitMethod", 1002), 1);
    }

    private void onVolumeClick(View view) {
        // Selected means muted: a selected icon sets every clip's volume to 0, and the label
        // offers to turn sound back on.
        ivVolume.setSelected(!ivVolume.isSelected());
        tvAllVolume.setText(ivVolume.isSelected() ? "开启声音" : "全部静音");
        TimelineContext.getInstance().getVideoTrack().setAllVolume(ivVolume.isSelected() ? 0 : 1);
        TimelineContext.getInstance().saveHistory();
    }

    private void onScissorClick(View view) {
        // The tag holds the state last set by onScrollChanged; a missing tag counts as inactive,
        // so a tap there does nothing.
        boolean active = scissor.getTag() != null && (boolean) scissor.getTag();
        if (active) {
            // The icon is reset before splitting, so it shows inactive until the next scroll
            // re-evaluates it.
            scissor.setTag(false);
            scissor.setImageResource(R.drawable.scissor_unactive);
            TimelineContext.getInstance().getVideoTrack().split(getContext());
            refreshTransitionTag();
            TimelineContext.getInstance().saveHistory();
        }
    }

    private void restoreScrollPosition() {
        // The tag holds a pixel offset stored by seekTo; it is consumed once, so later layouts
        // leave user scrolling alone.
        if (scrollView.getTag() != null) {
            scrollView.scrollTo((Integer) scrollView.getTag(), 0);
            scrollView.setTag(null);
        }
    }

    private void refreshTransitionTag() {
        transitionLayout.removeAllViews();
        // One divider per neighbouring clip pair: 3 clips give 2 dividers, and 0 or 1 clips give
        // none.
        for (int i = 0; i < TimelineContext.getInstance().getVideoTrack().getVideoClipCount() - 1; i++) {
            ImageView imageView = new ImageView(getContext());
            TransitionAnimInfo transition = TimelineContext.getInstance().getVideoTrack().getTransition(i);
            // Coloured only when a transition exists with a non-empty id; otherwise the grey
            // divider is used.
            boolean hasTransitionTag = transition != null && !TextUtils.isEmpty(transition.id);
            Drawable drawable = getResources().getDrawable(hasTransitionTag ? R.drawable.video_divider_color : R.drawable.video_divider_gray);
            imageView.setImageDrawable(drawable);
            // The clip after the gap is looked up by its index in the timeline, which starts one
            // after the gap index.
            VideoClip clip = TimelineContext.getInstance().getVideoTrack().getVideoClipByNvsIndex(i + 1);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(-2, -2);
            // Centres the divider on the following clip's start: a start 400 px in and a 20 px
            // drawable give margin 390; a missing clip centres it on 0.
            layoutParams.leftMargin = translateTimeToWidth(clip != null ? clip.getInPoint() : 0) - drawable.getIntrinsicWidth() / 2;
            imageView.setLayoutParams(layoutParams);
            // The divider's child index equals its gap index, which onTransitionClick recovers
            // through indexOfChild.
            imageView.setOnClickListener(v -> onTransitionClick(v));
            transitionLayout.addView(imageView);
        }
    }

    private void onSwapItem(int from, int to) {
        // The swap overlay is hidden before the move so the rebuilt track is visible at once.
        swapItemLayout.setVisibility(View.GONE);

        TimelineContext.getInstance().getVideoTrack().moveClip(getContext(), from, to);
        TimelineContext.getInstance().saveHistory();

    }

    /**
     * Walks the clips in order, adding up their pixel widths until one contains the point.
     */
    private Pair<Integer, Integer> searchLockVideoClipIndexWithLeftSum(NvsTimeline timeline, float x, float windowX) {
        // Converts the screen X to a position inside the track by removing the container's screen
        // left and the leading padding.
        float local_x = x - windowX - FlagProgress.SINGLE_END_LENGTH;
        MainVideoTrack videoTrack = TimelineContext.getInstance().getVideoTrack();
        MainVideoClip lockClip = null;
        int leftWidthSum = 0;
        for (MainVideoClip mainVideoClip : videoTrack.getVideoClips(false)) {
            int clipWidth = translateTimeToWidth(mainVideoClip.getOutPoint() - mainVideoClip.getInPoint());
            // Strict comparisons on both sides: with widths 100 and 150, X 120 finds the second
            // clip with sum 100, but X exactly 100 matches no clip.
            if (leftWidthSum < local_x && leftWidthSum + clipWidth > local_x) {
                lockClip = mainVideoClip;
                break;
            }
            leftWidthSum += clipWidth;
        }

        if (lockClip == null) {
            TimelineContext.getInstance().getVideoTrack().unlockClip();
            return Pair.create(-1, -1);
        }
        // Returns the clip's index and the total width of the clips before it.
        return Pair.create(lockClip.getIndex(), leftWidthSum);
    }

    private boolean downInVideoTrack(int downX, int downY, int upX, int upY) {
        // Both points count as one tap only when they lie less than 80 px apart.
        double hypot = Math.hypot(upX - downX, upY - downY);
        // 移动距离少于 80 屏幕像素
        if (hypot < 80) {
            int[] loc = new int[2];
            sequenceContainer.getLocationOnScreen(loc);
            // Screen bounds of the thumbnail container; both points must fall inside for the
            // gesture to count as on the video track.
            tempRect.set(loc[0], loc[1], loc[0] + sequenceContainer.getWidth(), loc[1] + sequenceContainer.getHeight());
            if (tempRect.contains(downX, downY) && tempRect.contains(upX, upY)) {
                return true;
            }
        }
        return false;
    }

    private void onRevokeClick(View view) {
        TimelineContext.getInstance().revocation((Activity) getContext());
    }

    private void onRemakeClick(View view) {
        TimelineContext.getInstance().remake((Activity) getContext());
    }

    public void changeCurrentPosition(long position) {
        // Scrolls smoothly, so onScrollChanged fires along the way and moves the playhead with it.
        scrollView.smoothScrollHorizontal(translateTimeToWidth(position));
    }

    @Subscribe
    public void changeRevokeEnabled(EventRevokeEnabledChanged revokeEnabledChanged) {
        (revokeEnabledChanged.isRevoke() ? revoke : remake).setTextColor(revokeEnabledChanged.isEnabled() ? Color.WHITE : Color.parseColor("#8C8E93"));
    }

    /**
     * Undoes everything a lock and grip drag changed: hides the grips and outline lines, clears
     * their translations, and resets the container margin and the layout padding to their init
     * values.
     */
    public void closeVideoClipGrip() {
        lockVideoClipTopLine.setVisibility(GONE);
        lockVideoClipBottomLine.setVisibility(GONE);
        videoLeftGrip.setVisibility(GONE);
        videoRightGrip.setVisibility(GONE);
        videoLeftGrip.setTranslationX(0f);
        videoRightGrip.setTranslationX(0f);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) sequenceContainer.getLayoutParams();
        layoutParams.leftMargin = 0;
        sequenceContainer.setLayoutParams(layoutParams);

        int screenWidth = ScreenUtils.getScreenWidth();
        int startOffset = FlagProgress.SINGLE_END_LENGTH;
        int centerX = screenWidth / 2;
        timelineLayout.setPadding(centerX - startOffset, 0, centerX - startOffset, 0);

        // Dividers were cleared when the clip was locked, so they are rebuilt here from the
        // current clips.
        refreshTransitionTag();
    }

    @Subscribe
    public void eRefreshFoot(EventRefreshFootFrame footFrame) {
        long footDuration = TimelineContext.getInstance().getTimeline().getFootDuration();
        int footWidth = TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(footDuration);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footView.getLayoutParams();
        // The view has no params before its first addView, so a LinearLayout one is created; the
        // cast assumes the container is a LinearLayout.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(0, 0);
        }
        layoutParams.width = footWidth;
        layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.timeline_video_track_height);
        footView.setLayoutParams(layoutParams);
        // The ruler length is the whole timeline duration, cut down to whole seconds.
        adapter.setTimeLength((int) (TimelineContext.getInstance().getTimeline().getTimelineDurationCount() / 1000000L));
        syncMusicGroupWidth();
        int expectLength = TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(TimelineContext.getInstance().getTimeline().getTimelineDurationCount());
        ViewGroup.LayoutParams layoutParams1 = flagGroup.getLayoutParams();
        // The flag group spans the whole timeline width plus the SINGLE_END_LENGTH leading
        // padding.
        layoutParams1.width = expectLength + FlagProgress.SINGLE_END_LENGTH;
        flagGroup.setLayoutParams(layoutParams1);
    }

    /**
     * Left-zone mirror of autoAdjustLeftForward: after the seed tick it subtracts 20 each tick,
     * with no lower stop and no scrolling.
     */
    private void autoAdjustLeftBackward(int offsetX, MainVideoClip videoClip, Long aLong) throws Exception {
        if (autoX != 0 && (autoX - offsetX) % 20 == 0) {
            autoX -= 20;
        } else if (autoX == 0) {
            autoX = offsetX;
            startAutoOffset = offsetX;
        }
        // Only offsets at or before the finger's own offset are applied, so this interval only
        // moves the edge further left.
        if (autoX <= offsetX)
            videoClip.adjustLeft(autoX, new VideoClipAdjustListener() {

                @Override
                public void leftAdjust(float x) {
                    float dx = x - videoLeftGrip.getTranslationX();
                    videoLeftGrip.setTranslationX(x);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockVideoClipTopLine.getLayoutParams();
                    layoutParams.width -= dx;
                    layoutParams.leftMargin += dx;
                    lockVideoClipTopLine.setLayoutParams(layoutParams);
                    ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) lockVideoClipBottomLine.getLayoutParams();
                    layoutParams2.width -= dx;
                    layoutParams2.leftMargin += dx;
                    lockVideoClipBottomLine.setLayoutParams(layoutParams2);
                }

                @Override
                public void rightAdjust(float x) {
                    float dx = x - videoRightGrip.getTranslationX();
                    videoRightGrip.setTranslationX(x);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockVideoClipTopLine.getLayoutParams();
                    layoutParams.width += dx;
                    lockVideoClipTopLine.setLayoutParams(layoutParams);
                    ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) lockVideoClipBottomLine.getLayoutParams();
                    layoutParams2.width += dx;
                    lockVideoClipBottomLine.setLayoutParams(layoutParams2);
                }

            });
    }

    /**
     * Same zone logic as adjustLeftByHand, but for the end of the clip; the right zone steps
     * forward and the left zone steps backward.
     */
    private void adjustRightByHand(MotionEvent event, int screenWidth, int outWidth, MainVideoClip videoClip) {
        float leftAutoX = screenWidth * 0.2f;
        float rightAutoX = screenWidth * 0.8f;
        int offsetX = (int) Math.ceil(event.getRawX() - firstDownX);
        if (event.getRawX() > rightAutoX) {
            if (!startAutoX) {
                startAutoX = true;
                autoType = 2;
                mCompositeDisposable.add(Observable.interval(33, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            autoAdjustRightForward(offsetX, videoClip, aLong);
                        }));
            }
        } else if (event.getRawX() < leftAutoX) {
            if (!startAutoX) {
                startAutoX = true;
                autoType = 1;
                mCompositeDisposable.add(Observable.interval(33, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            autoAdjustRightBackward(outWidth, offsetX, videoClip, aLong);
                        }));
            }
        } else {
            cancelAutoX();
            if (autoType == 0) {
                // Plain right drag: the outline lines widen by the grip's movement, and the clip's
                // start and the layout padding are left alone.
                videoClip.adjustRight(offsetX, new VideoClipAdjustListener() {
                    @Override
                    public void rightAdjust(float x) {
                        float dx = x - videoRightGrip.getTranslationX();
                        videoRightGrip.setTranslationX(x);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockVideoClipTopLine.getLayoutParams();
                        layoutParams.width += dx;
                        lockVideoClipTopLine.setLayoutParams(layoutParams);
                        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) lockVideoClipBottomLine.getLayoutParams();
                        layoutParams2.width += dx;
                        lockVideoClipBottomLine.setLayoutParams(layoutParams2);
                    }

                });
            } else {
                // Continues from the auto-stepped end with the same offset formula as the left
                // grip, and scrolls so the edge stays in view.
                videoClip.adjustRight(offsetX - startAutoOffset + autoX, new VideoClipAdjustListener() {
                    @Override
                    public void rightAdjust(float x) {
                        float dx = x - videoRightGrip.getTranslationX();
                        videoRightGrip.setTranslationX(x);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockVideoClipTopLine.getLayoutParams();
                        layoutParams.width += dx;
                        lockVideoClipTopLine.setLayoutParams(layoutParams);
                        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) lockVideoClipBottomLine.getLayoutParams();
                        layoutParams2.width += dx;
                        lockVideoClipBottomLine.setLayoutParams(layoutParams2);
                        scrollView.scrollBy((int) dx, 0);
                    }


                });
            }
        }
    }

    /**
     * Shrinks the clip from the right by 20 px per tick until |autoX| + 40 exceeds the out-point
     * width, scrolling with the grip.
     */
    private void autoAdjustRightBackward(int outWidth, int offsetX, MainVideoClip videoClip, Long aLong) throws Exception {
        if (Math.abs(autoX) + 40 > outWidth) {
            return;
        }
        if (autoX != 0 && (autoX - offsetX) % 20 == 0) {
            autoX -= 20;
        } else if (autoX == 0) {
            autoX = offsetX;
            startAutoOffset = offsetX;
        }
        if (autoX <= offsetX)
            videoClip.adjustRight(autoX, new VideoClipAdjustListener() {
                @Override
                public void rightAdjust(float x) {
                    float dx = x - videoRightGrip.getTranslationX();
                    videoRightGrip.setTranslationX(x);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockVideoClipTopLine.getLayoutParams();
                    layoutParams.width += dx;
                    lockVideoClipTopLine.setLayoutParams(layoutParams);
                    ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) lockVideoClipBottomLine.getLayoutParams();
                    layoutParams2.width += dx;
                    lockVideoClipBottomLine.setLayoutParams(layoutParams2);
                    scrollView.scrollBy((int) dx, 0);
                }

            });
    }

    /**
     * Extends the clip's end by 20 px per tick with no upper stop here; any limit is left to
     * adjustRight.
     */
    private void autoAdjustRightForward(int offsetX, MainVideoClip videoClip, Long aLong) throws Exception {
        if (autoX != 0 && (autoX - offsetX) % 20 == 0) {
            autoX += 20;
        } else if (autoX == 0) {
            autoX = offsetX;
            startAutoOffset = offsetX;
        }
        if (autoX >= offsetX)
            videoClip.adjustRight(autoX, new VideoClipAdjustListener() {
                @Override
                public void rightAdjust(float x) {
                    float dx = x - videoRightGrip.getTranslationX();
                    videoRightGrip.setTranslationX(x);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lockVideoClipTopLine.getLayoutParams();
                    layoutParams.width += dx;
                    lockVideoClipTopLine.setLayoutParams(layoutParams);
                    ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) lockVideoClipBottomLine.getLayoutParams();
                    layoutParams2.width += dx;
                    lockVideoClipBottomLine.setLayoutParams(layoutParams2);
                    scrollView.scrollBy((int) dx, 0);
                }

            });
    }

    private void cancelAutoX() {
        // Cleared before disposing, so the next move into an edge zone can start a fresh interval.
        startAutoX = false;
        mCompositeDisposable.dispose();
        mCompositeDisposable = new CompositeDisposable();
    }

    public ViewGroup getFlagGroup() {
        return flagGroup;
    }

    @Subscribe
    public void musicTrackChanged(EventMainMusicInvalid mainMusicInvalid) {
        // Without a thread mode this runs on the posting thread, so the music track refresh
        // happens wherever the event is posted.
        timelineMusic.refreshAudioClip();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any auto-step interval so it cannot touch views after detach, then removes the
        // layout listener and the EventBus subscription.
        cancelAutoX();
        if (layoutListener != null && timelineLayout != null)
            timelineLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Only this one code is handled; the mute icon and label are set from the track's real
        // state rather than toggled.
        if (event.getCode() == 1025) {
            ivVolume.setSelected(TimelineContext.getInstance().getVideoTrack().isMute());
            tvAllVolume.setText(TimelineContext.getInstance().getVideoTrack().isMute() ? "开启声音" : "全部静音");
        }
    }

    public void refreshThumbnails() {
        // Unlocked first because the thumbnail views are about to be rebuilt.
        TimelineContext.getInstance().getVideoTrack().unlockClip();
        sequenceContainer.removeAllViews();
        // Children are added in clip order, which the right-grip trim and tap-to-lock math rely
        // on.
        for (MainVideoClip videoClip : TimelineContext.getInstance().getVideoTrack().getVideoClips(true)) {
            sequenceContainer.addView(videoClip.getBindView().getView());
        }
        // Sizes the foot view before it is added, so it joins the container with its LinearLayout
        // params already set.
        eRefreshFoot(null);
        sequenceContainer.addView(footView);
        adapter.setTimeLength((int) (TimelineContext.getInstance().getTimeline().getTimelineDurationCount() / 1000000L));
        // Dividers are rebuilt last, once clip start points match the new thumbnails.
        refreshTransitionTag();
    }

    private void onTransitionClick(View view) {
        TimelineActivity timelineActivity = (TimelineActivity) getContext();
        // Seeks to half a second (500,000 units) before the divider's left edge, clamped at 0, so
        // the playhead lands just before the transition.
        long clickTime = translateWidthToTime(view.getLeft() - translateTimeToWidth(500 * 1000));
        seekTo(new EventSeekTo(Math.max(clickTime, 0L)));
        // The dialog gets the divider's gap index and the divider layout, along with the height of
        // the activity's bottom layout.
        SelectTransitionAnimDialog.getInstance(timelineActivity.findViewById(R.id.bottomLayout).getHeight(), new TransitionAnimListenerImpl(transitionLayout.indexOfChild(view), transitionLayout))
                .show(timelineActivity.getSupportFragmentManager());
    }

    @Subscribe
    public void seekTo(EventSeekTo eventSeekTo) {
        // The target is also stored in the tag, so the next global layout applies it again in case
        // the content width changes after this scroll.
        scrollView.scrollTo(translateTimeToWidth(eventSeekTo.getSeekTo()), 0);
        scrollView.setTag(translateTimeToWidth(eventSeekTo.getSeekTo()));
    }

    private void onScrollChanged(boolean fromUser, int l, int t, int oldl, int oldt) {
        // Ignored while a grip drag is auto-stepping or has auto-stepped, so the drag's own
        // scrolling does not move the playhead or the buttons.
        if (startAutoX || autoType != 0)
            return;
        // Works only because init's padding puts time 0 at offset 0 when the view is scrolled
        // fully left.
        long position = translateWidthToTime(l);

        // 播放指示器移动
        ((TimelineActivity) getContext()).previewController.changePlayProgress(position, fromUser);
        TimelineContext.getInstance().getFxManager().syncKeyFrame();

        // 判断是否需要切换剪刀图标
        boolean changed = false;
        // Finds the first clip that ends after the playhead, which is the clip under it when clips
        // are in order.
        for (int i = 0; i < TimelineContext.getInstance().getVideoTrack().getVideoClipCount(); i++) {
            VideoClip clip = TimelineContext.getInstance().getVideoTrack().getVideoClipByIndex(i);

            if (clip != null && clip.getOutPoint() > position) {
                // Splitting is offered only more than 200,000 units from either edge: a clip from
                // 0 to 1,000,000 is splittable at 500,000 but not at 100,000.
                boolean case1 = position > clip.getInPoint() + 200 * 1000;
                boolean case2 = position < clip.getOutPoint() - 200 * 1000;
                changed = case1 && case2;
                break;
            }
        }
        // The drawable is only swapped when the state changes, but the tag is always written so
        // onScissorClick can read it.
        if (scissor.getTag() == null || changed != (boolean) scissor.getTag()) {
            scissor.setImageResource(changed ? R.drawable.scissor_active : R.drawable.scissor_unactive);
        }
        scissor.setTag(changed);
        // Highlights the ruler cell: position 5,300,000 divided by 2,000,000 gives cell 2.
        adapter.changeSelectPosition(ruling, (int) (position / 2000000L));

        for (int i = 0; i < sequenceContainer.getChildCount(); i++) {
            // Thumbnails are redrawn on every scroll, since each draws itself against the current
            // position.
            sequenceContainer.getChildAt(i).invalidate();
        }

        VideoClip lockClip = TimelineContext.getInstance().getVideoTrack().getLockClip();
        if (lockClip != null) {
            List<KeyFrameDraft> keyFrameList = lockClip.getKeyFrameList();
            boolean remove = false;
            for (KeyFrameDraft keyFrameDraft : keyFrameList) {
                long timePoint = keyFrameDraft.timePoint;
                timePoint += lockClip.getInPoint();
                // A key frame counts as under the playhead within 100,000 units on either side: a
                // key frame at clip time 50,000 in a clip starting at 1,000,000 matches positions
                // between 950,000 and 1,150,000.
                if (position > timePoint - 100 * 1000 && position < timePoint + 100 * 1000) {
                    remove = true;
                    break;
                }
            }
            if (remove) {
                // The function bar's add/remove key-frame button is swapped according to whether
                // the playhead is on a key frame.
                EventBus.getDefault().post(new EventReplaceFunctionButton(714, 715, R.drawable.timeline_remove_key_frame, "删除帧"));
            } else {
                EventBus.getDefault().post(new EventReplaceFunctionButton(715, 714, R.drawable.timeline_add_key_frame, "添加帧"));
            }
        }
    }

    public void syncMusicGroupWidth() {
        // Gives the music track the total timeline duration so it can match the width of the video
        // track.
        timelineMusic.fitWithTimelineLength(TimelineContext.getInstance().getTimeline().getTimelineDurationCount());
    }

    @Override
    public int translateTimeToWidth(long time) {
        // Both conversions go through the thumbnail sequence, so scroll offsets, grips, dividers
        // and the ruler all share its zoom.
        return defaultMultiThumbnail.mapXFromTimelinePos(time);
    }

    @Override
    public long translateWidthToTime(int width) {
        return defaultMultiThumbnail.mapTimelinePosFromX(width);
    }
}
