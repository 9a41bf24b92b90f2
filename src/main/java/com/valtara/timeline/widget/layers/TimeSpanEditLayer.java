/*
 * Places draggable time spans on a timeline layer and converts between pixel positions and
 * timestamps. addTextSpan creates a SpanContainerView at the positions mapped from its start and
 * end times. It wires drag and long-press handlers that resize or move the span, held back by a
 * minimum width, an optional maximum width and the span's own left and right time bounds. Each
 * accepted change is reported as start and end times through the caller's ChangeListener, while
 * raw events go to the layer-wide listeners. setTimelineDuration must be given a nonzero duration
 * before spans are added, since mapTimelinePosFromTs divides by it.
 */
package com.valtara.timeline.widget.layers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.valtara.timeline.bean.SpanInfo;
import com.valtara.timeline.widget.SpanContainerView;
import com.valtara.timeline.widget.SpanView;

import com.syrira.common.utils.util.DensityUtils;

public class TimeSpanEditLayer extends TimeLineEditLayer {
	
	/**
	 * Kept for the DensityUtils.dp2px(24) inset that every position-to-time mapping in this class uses.
	 */
	private Context mContext;   
	
	/*
	 * 时间执行，包括贴图时间，声音时间等
	 */
	public  TimeSpanEditLayer(Context context) {
		super(context);
		mContext = context;
	}
	
	public  TimeSpanEditLayer(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
	}
	

	public  TimeSpanEditLayer(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	//时间区域改变
	public interface ChangeListener{
		/**
		 * onChange fires on each accepted drag or move step, onFinishChange when an edge drag
		 * ends, and onClick when a drag begins or the span is long-pressed; times always come from
		 * the span's valid area mapped through mapTsFromPos.
		 */
		void onChange(long startTS, long endTS, SpanContainerView view);
		void onFinishChange(long startTS, long endTS, SpanContainerView view);
		void onClick(SpanContainerView view);
	}

	/**
	 * 添加标签时间范围
	 * @param startTS  时间开始位置
	 * @param endTS    时间结束位置
	 * @param title    时间名字
	 * @param subTitle 时间显示文字
	 * @param changeListener 时间变化监听listener
	 * @param timeLineType 时间线类型
	 * @return SpanContainerView
	 */
	public SpanContainerView addLabelSpan(final long startTS, final long endTS,
										  final String title,
										  final String subTitle,
										  final ChangeListener changeListener,
										  long musicSpanMaxDuring, int timeLineType){
		// musicSpanMaxDuring is ignored here, so label spans get no maximum width.
		return addTextSpan(startTS, endTS, title, subTitle, changeListener, timeLineType);
	}


	/**
	 * 添加音乐时间范围
	 * @param startTS  时间开始位置
	 * @param endTS    时间结束位置
	 * @param title    时间名字
	 * @param subTitle 时间显示文字
	 * @param changeListener 时间变化监听listener
	 * @param musicSpanMaxDuring 限制添加的音乐的最大长度
	 * @param timeLineType 时间线类型
	 * @return SpanContainerView
	 */
	public SpanContainerView addMusicSpan(final long startTS, final long endTS,
										  final String title,
										  final String subTitle,
										  final ChangeListener changeListener,
										  long musicSpanMaxDuring, int timeLineType) {
		SpanContainerView spanContainerView = addTextSpan(startTS, endTS, title, subTitle, changeListener, timeLineType);
		// A positive musicSpanMaxDuring caps the width at its mapped position plus one more inset,
		// covering both insets: with a 48 px inset, 1000 px usable width and a 10000 ms timeline,
		// 3000 ms gives 48 + 300 + 48 = 396 px. Zero or less sets 0, which the drag handlers treat
		// as no limit.
		spanContainerView.setMaxWidth(musicSpanMaxDuring > 0 ? mapTimelinePosFromTs(musicSpanMaxDuring) + DensityUtils.dp2px(24) : 0);
		return spanContainerView;
	}


	/**
	 * 添加画中画时间范围
	 * @param startTS  时间开始位置
	 * @param endTS    时间结束位置
	 * @param title    时间名字
	 * @param subTitle 时间显示文字
	 * @param changeListener 时间变化监听listener
	 * @param timeLineType 时间线类型
	 * @return SpanContainerView
	 */
	public SpanContainerView addPIPSpan(final long startTS, final long endTS,
										final String title,
										final String subTitle,
										final ChangeListener changeListener,
										long musicSpanMaxDuring, int timeLineType){
		// As in addLabelSpan, musicSpanMaxDuring is ignored and no maximum width is set.
		return addTextSpan(startTS, endTS, title, subTitle, changeListener, timeLineType);
	}

	/**
	 * 添加声音时间范围
	 * @param startTS  时间开始位置
	 * @param endTS    时间结束位置
	 * @param title    时间名字
	 * @param subTitle 时间显示文字
	 * @param changeListener 时间变化监听listener
	 * @param timeLineType 时间线类型
	 * @return SpanContainerView
	 */
	public SpanContainerView addSoundSpan(final long startTS, final long endTS,
										  final String title,
										  final String subTitle,
										  final ChangeListener changeListener,
										  long musicSpanMaxDuring, int timeLineType){
		SpanContainerView spanContainerView = addTextSpan(startTS, endTS, title, subTitle, changeListener, timeLineType);
		// Same width cap as addMusicSpan.
		spanContainerView.setMaxWidth(musicSpanMaxDuring > 0 ? mapTimelinePosFromTs(musicSpanMaxDuring) + DensityUtils.dp2px(24) : 0);
		return spanContainerView;
	}


	/**
	 * 添加贴图时间范围
	 * @param startTS  时间开始位置
	 * @param endTS    时间结束位置
	 * @param title    时间名字
	 * @param subTitle 时间显示文字
	 * @param changeListener 时间变化监听listener
	 * @param timeLineType 时间线类型
	 * @return SpanContainerView
	 */
	public SpanContainerView addStickSpan(final long startTS, final long endTS,
										  final String title,
										  final String subTitle,
										  final ChangeListener changeListener,
										  long musicSpanMaxDuring, int timeLineType){
		// As in addLabelSpan, no maximum width is set.
		return addTextSpan(startTS, endTS, title, subTitle, changeListener, timeLineType);
	}
	
	/**
	 * 添加文字时间范围，最好指明文字名字，以免和其他文字范围不好区分的
	 * @param startTS  时间开始位置
	 * @param endTS    时间结束位置
	 * @param title    时间名字
	 * @param subTitle 时间显示文字
	 * @param changeListener 时间变化监听listener
	 * @param timeLineType 时间线类型
	 * @return SpanContainerView
	 */
	public SpanContainerView addTextSpan(final long startTS, final long endTS, 
			final String title, 
			final String subTitle,
			final ChangeListener changeListener,
			final int timeLineType){
		final SpanContainerView spanContainerView = new SpanContainerView(getContext());
		spanContainerView.setSpanInfo(new SpanInfo(timeLineType, title, subTitle));

		// The two mapped positions give the valid area's left edge and, by their difference, its
		// width.
		int left = mapTimelinePosFromTs(startTS);
		int right = mapTimelinePosFromTs(endTS);

		addView(spanContainerView);
		spanContainerView.setValidAreaPos(left, right - left);

		spanContainerView.setSpanMoveListener(new SpanView.MoveListener() {
			// Size and position captured at drag start; each move step is computed from these and
			// the offset passed in, not from the previous step.
			private int orgLeft; 
			private int orgWidth;
			private int minWidth = 120;
			private int minLeft = 0;
			// Read from mWidth when the span is added, so a later change of layer width does not
			// move this limit.
			private int maxRight = mWidth;
			
			@Override
			public void onBeginMove() {
				orgWidth = spanContainerView.getWidth();
				orgLeft = spanContainerView.getLeft();
				if(mMoveListener != null){
					mMoveListener.onBeginMove();
				}
				if(changeListener != null){
					changeListener.onClick(spanContainerView);
				}
			}

			@Override
			public void onLeftMove(float dp) {
				float  left;
				// Resizes from the left while keeping the right edge at orgLeft + orgWidth: width
				// is clamped to minWidth, left follows and is clamped to minLeft, then width is
				// recomputed from the clamped left. With orgLeft 200 and orgWidth 300, dp 50 gives
				// left 250, width 250; dp 250 gives width 120, left 380; dp -300 gives left 0,
				// width 500.
				float width = orgWidth - dp;
				width = width < minWidth ? minWidth : width;
				left = orgLeft - (width - orgWidth);
				left = left < minLeft ? minLeft : left;
				width = orgWidth - (left - orgLeft);

				// A step that would exceed a positive maximum width, or pass the left time bound
				// (-1 meaning none), is dropped and the span keeps its last accepted size.
				if(width > spanContainerView.getMaxWidth() && spanContainerView.getMaxWidth() > 0)
					return;

				if(mapTsFromPos((int) (left + DensityUtils.dp2px(24))) < spanContainerView.getLeftBound() &&
						spanContainerView.getLeftBound() != -1)
					return;

				spanContainerView.setTotalAreaPos((int) left, (int) width);



				// The forwarded value is how much the width has shrunk since the drag began,
				// positive when dragging inward.
				if(mMoveListener != null){
					mMoveListener.onLeftMove(orgWidth - width);
				}
				if(changeListener != null){
					changeListener.onChange(mapTsFromPos(spanContainerView.getValidAreaLeft()), 
							mapTsFromPos(spanContainerView.getValidAreaLeft() + spanContainerView.getValidAreaWidth()), spanContainerView);
				}
			}

			@Override
			public void onRightMove(float dp) {
				float width = orgWidth + dp;
				// The left edge stays at orgLeft; width is held at 120 or more and the right edge
				// no further than maxRight.
				width = width < 120 ? 120 : width;
				width = (orgLeft + width) > maxRight ? maxRight - orgLeft : width;

				if(width > spanContainerView.getMaxWidth() && spanContainerView.getMaxWidth() > 0)
					return;


				// orgLeft + width minus one inset is the right edge on the scale mapTsFromPos
				// uses; a step past the right time bound (-1 meaning none) is dropped.
				if(mapTsFromPos((int) (orgLeft + DensityUtils.dp2px(24) + width -DensityUtils.dp2px(24) *2)) > spanContainerView.getRightBond()
						&& spanContainerView.getRightBond() != -1)
					return;
				spanContainerView.setTotalAreaPos(orgLeft, (int) width);

				if(mMoveListener != null){
					mMoveListener.onRightMove(width - orgWidth);
				}
				if(changeListener != null){
					changeListener.onChange(mapTsFromPos(spanContainerView.getValidAreaLeft()), 
							mapTsFromPos(spanContainerView.getValidAreaLeft() + spanContainerView.getValidAreaWidth()), spanContainerView);
				}
			}

			@Override
			public void onLeftMoveFinish(float dp) {
				// Final times are read from the valid area, which holds the last accepted step.
				if(changeListener != null){
					changeListener.onFinishChange(mapTsFromPos(spanContainerView.getValidAreaLeft()), 
							mapTsFromPos(spanContainerView.getValidAreaLeft() + spanContainerView.getValidAreaWidth()), spanContainerView);
				}
			}

			@Override
			public void onRightMoveFinish(float dp) {
				if(changeListener != null){
					changeListener.onFinishChange(mapTsFromPos(spanContainerView.getValidAreaLeft()), 
							mapTsFromPos(spanContainerView.getValidAreaLeft() + spanContainerView.getValidAreaWidth()), spanContainerView);
				}
			}

			@Override
			public void onEndMove() {
				if(mMoveListener != null){
					mMoveListener.onEndMove();
				}
			}
		});
		

		spanContainerView.getSpanView().setLongOnclickListener(new SpanView.LongOnclickListener(){
			@Override
			public void onLongClick() {
				if(changeListener != null){
					changeListener.onClick(spanContainerView);
				}
			}

			@Override
			public void onMove(int leftMargin, int topMargin) {
				// The layer-wide listener hears every move, including ones the bound checks below
				// reject.
				if(longOnclickListener !=null){
					longOnclickListener.onMove();
				}
				// The whole span moves, so its left edge is checked against the left bound and its
				// right edge (leftMargin + width minus one inset) against the right bound; either
				// failure leaves the span where it was.
				if(mapTsFromPos(leftMargin + DensityUtils.dp2px(24)) < spanContainerView.getLeftBound() &&
						spanContainerView.getLeftBound() != -1)
					return;
				
				if(mapTsFromPos(DensityUtils.dp2px(24) + leftMargin + spanContainerView.getWidth() -DensityUtils.dp2px(24) *2) > spanContainerView.getRightBond()
						&& spanContainerView.getRightBond() != -1)
					return;
				
				// Moving changes the RelativeLayout left margin, then the total area is updated to
				// match so the reported times follow the new position.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) spanContainerView.getLayoutParams();
				lp.leftMargin = leftMargin;
				spanContainerView.setLayoutParams(lp);
				spanContainerView.requestLayout();
				spanContainerView.postInvalidate();
				spanContainerView.setTotalAreaPos(leftMargin, spanContainerView.getWidth());
				if(changeListener != null){
					changeListener.onChange(mapTsFromPos(spanContainerView.getValidAreaLeft()), 
							mapTsFromPos(spanContainerView.getValidAreaLeft() + spanContainerView.getValidAreaWidth()), spanContainerView);
				}
				
			}

			@Override
			public void onUp() {
				if(longOnclickListener !=null){
					longOnclickListener.onUp();
				}
			}
		});
		
		
		return spanContainerView;
	}
	
	public void setSpanActive(SpanContainerView spanView,boolean active){
		// Exactly one of the active and inactive views is visible after this call.
		spanView.getSpanView().setVisibility(active?VISIBLE:GONE);
		spanView.getInactiveSpanView().setVisibility(active?GONE:VISIBLE);
	}

	private long mTimelineDuration;

	public void setTimelineDuration(long timelineDuration){
		this.mTimelineDuration = timelineDuration;
	}

	/*
	 * 根据时间轴上的位置计算出时间
	 */
	public long mapTsFromPos(int x){
		// Positions inside the left inset map to 0. Otherwise the offset past the inset is scaled
		// by duration over the usable width (mWidth minus both insets): with a 48 px inset, mWidth
		// 1096 and duration 10000, x 298 gives (298 - 48) * 10000 / 1000 = 2500. Positions past
		// the right inset are not clamped.
		if(x < DensityUtils.dp2px(24))
			return 0;
		else
			return (x - DensityUtils.dp2px(24)) * mTimelineDuration / (mWidth -DensityUtils.dp2px(24) *2);
	}
	
	/*
	 * 根据时间计算出在时间轴上的位置
	 */
	public int mapTimelinePosFromTs(long ts){
		// Inverse of mapTsFromPos: ts 2500 with the same numbers gives 48 + 1000 * 2500 / 10000 =
		// 298. The product is computed as long before the cast to int.
		return DensityUtils.dp2px(24) + (int)  ((mWidth -DensityUtils.dp2px(24) *2) * ts / mTimelineDuration);
	}

	/**
	 * Receives the drag events of every span in this layer, alongside each span's own
	 * ChangeListener.
	 */
	private SpanView.MoveListener mMoveListener;
	public void setMoveListener(SpanView.MoveListener listener){
		mMoveListener = listener;
	}
	
	public interface LongOnclickListener{
		void onMove();
		void onUp();
	}
	
	// 长按监听
	private LongOnclickListener longOnclickListener;
	/**
	 * Receives long-press move and release events from every span in this layer.
	 */
	public void setLongOnclickListener(LongOnclickListener longOnclickListener) {
		this.longOnclickListener = longOnclickListener;
	}
}
