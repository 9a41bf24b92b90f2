/*
 * A FrameLayout that inflates a fixed layout holding a note-icon row, a zhiShiDeng icon row and
 * five DragRichTxtVertical text rows, and shows them as single-line, two-line or rolling
 * subtitles. Each public setLine overload fills text or style into the rows, hides the unused rows
 * and then calls its matching private margin routine. Those routines read the current
 * ShotTxtAppStyle from AVFileEditor and turn its ratios into pixel margins from getWidth(). Since
 * getWidth() is 0 before layout, margins computed before the first layout pass start from zero
 * width. Dragging with a finger moves the whole view by rewriting its own margins, kept inside the
 * parent.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;

import java.util.ArrayList;

/**
 * 组合字幕控件，可实现排版改变、样式改变、设置内容自适应布局
 */
public class DoubleSubtitleView extends FrameLayout {
    private static final String TAG = "DoubleSubtitleView";

    /**
     * llTopContent holds the note icon; its left margin is recomputed by every margin routine.
     * zhiShiDengLL is emptied and refilled by setZhiShiDeng.
     */
    private LinearLayout llTopContent, zhiShiDengLL;
    private ShadowEffectView ivNoteStyle;
    private DragRichTxtVertical tv_subtitle_rich_1, tv_subtitle_rich_2, tv_subtitle_rich_3, tv_subtitle_rich_4, tv_subtitle_rich_5;
    /**
     * Order matters: index 0 is the first row. The loops hide rows by index, and
     * setRollingSubtitleMargin compares indices with rollLineNum.
     */
    private DragRichTxtVertical[] dragRichTxtVerticals;

    public DoubleSubtitleView(Context context) {
        super(context);
        init(context);
    }

    public DoubleSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoubleSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.double_subtitle_view, this);
        llTopContent = (LinearLayout) findViewById(R.id.ll_top_content);
        zhiShiDengLL = (LinearLayout) findViewById(R.id.zhiShiDengLL);
        ivNoteStyle = (ShadowEffectView) findViewById(R.id.iv_note_style);
        tv_subtitle_rich_1 = (DragRichTxtVertical) findViewById(R.id.tv_subtitle_rich_1);
        tv_subtitle_rich_2 = (DragRichTxtVertical) findViewById(R.id.tv_subtitle_rich_2);
        tv_subtitle_rich_3 = (DragRichTxtVertical) findViewById(R.id.tv_subtitle_rich_3);
        tv_subtitle_rich_4 = (DragRichTxtVertical) findViewById(R.id.tv_subtitle_rich_4);
        tv_subtitle_rich_5 = (DragRichTxtVertical) findViewById(R.id.tv_subtitle_rich_5);
        // Each row has its own drag turned off; the whole container is moved instead, in
        // onTouchEvent.
        tv_subtitle_rich_1.setSupportDrag(false);
        tv_subtitle_rich_2.setSupportDrag(false);
        tv_subtitle_rich_3.setSupportDrag(false);
        tv_subtitle_rich_4.setSupportDrag(false);
        tv_subtitle_rich_5.setSupportDrag(false);
         // 720 is the starting preview width; setPreviewWidth or setIvNoteStyle with a positive
         // width replaces it on all rows.
         tv_subtitle_rich_1.setPreviewWidth(720);
        tv_subtitle_rich_2.setPreviewWidth(720);
        tv_subtitle_rich_3.setPreviewWidth(720);
        tv_subtitle_rich_4.setPreviewWidth(720);
        tv_subtitle_rich_5.setPreviewWidth(720);
        tv_subtitle_rich_1.setText("上下滑动调整字幕位置", Gravity.CENTER);
        // The array must exist before setSingleLine runs, because that method loops over it to
        // hide rows 2 to 5.
        dragRichTxtVerticals = new DragRichTxtVertical[]{
                tv_subtitle_rich_1,
                tv_subtitle_rich_2,
                tv_subtitle_rich_3,
                tv_subtitle_rich_4,
                tv_subtitle_rich_5
        };
        // The view starts in single-line mode, with placeholder text in the first row.
        setSingleLine("单排字幕");
    }

    /**
     * 双排字幕样式：字幕左右边距按模版配置
     */
    private void setDoubleSubtitleMargin() {
        // Every width below comes from getWidth(), so this gives useful margins only after the
        // view has been laid out.
        ShotTxtAppStyle curStyle = AVFileEditor.getInstance().getSubtitleStyle();
        Log.e(TAG, "curStyle.twoRowMarginLeftRight=" + curStyle.twoRowMarginLeftRight);
        int contentWidth = getWidth();

        //计算文字左边距
        ViewGroup.MarginLayoutParams tvRichParams1 = (MarginLayoutParams) tv_subtitle_rich_1.getLayoutParams();
        tvRichParams1.leftMargin = (int) ((contentWidth - tv_subtitle_rich_1.getLineMaxWidth()) * curStyle.twoRowMarginLeftRight);
        tv_subtitle_rich_1.setLayoutParams(tvRichParams1);
        tv_subtitle_rich_1.refreshAll();

        //更新音符的margin
        ViewGroup.MarginLayoutParams noteParams = (MarginLayoutParams) llTopContent.getLayoutParams();
        //计算音符边距
        noteParams.leftMargin = tvRichParams1.leftMargin - ivNoteStyle.getWidth();
        // The note sits just left of the text, so its margin is the text margin minus the note
        // width. With 32 and a 60px note the result is -28, which is clamped to 0. A margin that
        // would push the row past the right edge is pulled back to width minus row width.
        if (noteParams.leftMargin < 0) {
            //左边插0
            noteParams.leftMargin = 0;
        } else if (noteParams.leftMargin + llTopContent.getWidth() > getWidth()) {
            //右边插0
            noteParams.leftMargin = getWidth() - llTopContent.getWidth();
        }
        llTopContent.setLayoutParams(noteParams);

        //计算文字右边距
        ViewGroup.MarginLayoutParams tvRichParams2 = (MarginLayoutParams) tv_subtitle_rich_2.getLayoutParams();
        // The second row mirrors the first: the same ratio is applied as a right margin on its own
        // widest line.
        tvRichParams2.rightMargin = (int) ((contentWidth - tv_subtitle_rich_2.getLineMaxWidth()) * curStyle.twoRowMarginLeftRight);
        // Row spacing scales with the view width, e.g. 720 * 0.05 = 36px above row 2.
        tvRichParams2.topMargin = (int) (getWidth() * curStyle.twoRowLineSpace);
        tv_subtitle_rich_2.setLayoutParams(tvRichParams2);
        tv_subtitle_rich_2.refreshAll();
    }

    /**
     * 滚动字幕样式：字幕左右居中，音符与第一排文字保持居中
     */
    private void setRollingSubtitleMargin() {
        ShotTxtAppStyle curStyle = AVFileEditor.getInstance().getSubtitleStyle();
        // The loop covers all five rows, hidden ones included, so switching from double-line mode
        // clears the left and right margins set there.
        for (int i = 0; i < dragRichTxtVerticals.length; i++) {
            MarginLayoutParams tvRichParams = (MarginLayoutParams) dragRichTxtVerticals[i].getLayoutParams();
            tvRichParams.leftMargin = 0;
            tvRichParams.rightMargin = 0;
            // Row index 1 is the only row that setDoubleSubtitleMargin gives a top margin, so only
            // it needs that margin cleared.
            if (i == 1) {
                //第二排顶边距清零
                tvRichParams.topMargin = 0;
            }
            // Only row index rollLineNum-1 gets no bottom spacing. Example: rollLineNum 3 gives
            // rows 0 and 1 a margin of width*rollLineSpace and row 2 a margin of 0. Rows 3 and 4
            // get spacing too, even when hidden. A rollLineNum outside 1..5 leaves every row with
            // spacing.
            if(i != curStyle.rollLineNum - 1){
                //除了最后一排滚动字幕样式其余排底边距由模板定
                tvRichParams.bottomMargin = (int) (getWidth() * curStyle.rollLineSpace);
            } else {//最后一排底边距为0
                tvRichParams.bottomMargin = 0;
            }
            dragRichTxtVerticals[i].setLayoutParams(tvRichParams);

            dragRichTxtVerticals[i].refreshAll();
        }

        ViewGroup.MarginLayoutParams contentParams = (MarginLayoutParams) llTopContent.getLayoutParams();
        //计算音符边距
        contentParams.leftMargin = (getWidth() - tv_subtitle_rich_1.getLineMaxWidth()) / 2 - ivNoteStyle.getWidth();
        if (contentParams.leftMargin < 0) {
            //左边插0
            contentParams.leftMargin = 0;
        } else if (contentParams.leftMargin + llTopContent.getWidth() > getWidth()) {
            //右边插0
            contentParams.leftMargin = getWidth() - llTopContent.getWidth();
        }
        llTopContent.setLayoutParams(contentParams);
    }

    /**
     * 单排字幕样式：字幕左右居中，音符与文字保持居中
     */
    private void setSingleSubtitleMargin() {
        // Only the first row is reset, because single-line mode hides the others. Top and bottom
        // margins left over from other modes are not touched.
        ViewGroup.MarginLayoutParams tvRichParams = (MarginLayoutParams) tv_subtitle_rich_1.getLayoutParams();
        tvRichParams.leftMargin = 0;
        tvRichParams.rightMargin = 0;
        tv_subtitle_rich_1.setLayoutParams(tvRichParams);
        tv_subtitle_rich_1.refreshAll();

        ViewGroup.MarginLayoutParams contentParams = (MarginLayoutParams) llTopContent.getLayoutParams();
        //计算音符边距
        contentParams.leftMargin = (getWidth() - tv_subtitle_rich_1.getLineMaxWidth()) / 2 - ivNoteStyle.getWidth();
        if (contentParams.leftMargin < 0) {
            //左边插0
            contentParams.leftMargin = 0;
        } else if (contentParams.leftMargin + llTopContent.getWidth() > getWidth()) {
            //右边插0
            contentParams.leftMargin = getWidth() - llTopContent.getWidth();
        }
        llTopContent.setLayoutParams(contentParams);
    }

    /**
     * 获取滚动字幕总高度
     */
    public float getRollViewTotalH(int dragRichTxtVerticalsViewSize) {
        // Adds up rows 1 to n-1 only, skipping row 0, each with its height plus
        // width*rollLineSpace. Example: n=3 gives h1+s+h2+s, and n of 1 or less returns 0. It uses
        // measured heights, so it is meaningful only after a measure pass. An n above 5 indexes
        // past the array.
        ShotTxtAppStyle curStyle = AVFileEditor.getInstance().getSubtitleStyle();
        float rollViewTotalH = 0;
        for (int i = 1; i < dragRichTxtVerticalsViewSize; i++) {
            rollViewTotalH += (dragRichTxtVerticals[i].getMeasuredHeight() + (int) (getWidth() * curStyle.rollLineSpace));
        }
        return rollViewTotalH;
    }

    /**
     * 处理拖动事件
     */
    private float move_x1;
    private float move_y1;
    private float move_x2;
    private float move_y2;
    private int hor;
    private int ver;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() is not masked, so pointer-down and pointer-up actions from a second finger
        // match no case and are ignored.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //获取x坐标
                move_x1 = event.getX();
                //获取y坐标
                move_y1 = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //获取移动时的x坐标
                move_x2 = event.getX();
                //获取移动时的y坐标
                move_y2 = event.getY();
                //然后获取整体的坐标
                hor = (int) (move_x2 - move_x1);
                // getX/getY are relative to this view, and the view is shifted on each move. So
                // the distance from the down point is roughly the motion since the last applied
                // shift, and adding it to the margins moves the view with the finger.
                ver = (int) (move_y2 - move_y1);
                // Requires the parent to give this view MarginLayoutParams. The parent is cast to
                // ViewGroup to read its size.
                ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                //然后通过这个距离进行判断
                int left = params.leftMargin + hor;
                int top = params.topMargin + ver;
                // Right and bottom limits are applied first and the zero limits last. A view
                // larger than its parent therefore ends at margin 0.
                if (getWidth() + left > ((ViewGroup) getParent()).getWidth()) {
                    left = ((ViewGroup) getParent()).getWidth() - getWidth();
                }
                if (left < 0) {
                    left = 0;
                }
                if (getHeight() + top > ((ViewGroup) getParent()).getHeight()) {
                    top = ((ViewGroup) getParent()).getHeight() - getHeight();
                }
                if (top < 0) {
                    top = 0;
                }
                params.leftMargin = left;
                params.topMargin = top;
                setLayoutParams(params);

                break;
            case MotionEvent.ACTION_UP:
                Log.e(TAG, "ACTION_UP");
                break;
        }
        // Returning true for every action, including ACTION_DOWN, keeps the following move events
        // coming to this view.
        return true;
    }

    public void release() {
        //资源释放回收
        if (tv_subtitle_rich_1 != null) {
            tv_subtitle_rich_1.release();
        }

        if (tv_subtitle_rich_2 != null) {
            tv_subtitle_rich_2.release();
        }

        if (tv_subtitle_rich_3 != null) {
            tv_subtitle_rich_3.release();
        }

        if(tv_subtitle_rich_4 != null){
            tv_subtitle_rich_4.release();
        }

        if(tv_subtitle_rich_5 != null){
            tv_subtitle_rich_5.release();
        }
    }

    /**
     * 设置双排字幕显示
     */
    public void setDoubleLine(String subtitle1, String subtitle2) {
        // setDefaultTxt and setText both get the same string, with row 1 left-aligned and row 2
        // right-aligned.
        tv_subtitle_rich_1.setDefaultTxt(subtitle1);
        tv_subtitle_rich_1.setText(subtitle1, Gravity.LEFT);
        tv_subtitle_rich_2.setVisibility(View.VISIBLE);
        tv_subtitle_rich_2.setDefaultTxt(subtitle2);
        tv_subtitle_rich_2.setText(subtitle2, Gravity.RIGHT);

        //隐藏滚动字幕
        for (int i = 2; i < dragRichTxtVerticals.length; i++) {
            dragRichTxtVerticals[i].setVisibility(View.GONE);
        }

        // The cast requires llTopContent to sit inside a LinearLayout. Left gravity lets the
        // computed leftMargin place the note from the left edge.
        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) llTopContent.getLayoutParams();
        //双排字幕音符左对齐
        llParams.gravity = Gravity.LEFT;
        llTopContent.setLayoutParams(llParams);

        // Runs last, because it reads each row's widest line, which depends on the text just set.
        setDoubleSubtitleMargin();
    }

    /**
     * 设置双排字幕
     */
    public void setDoubleLine(ShotImageTextStyle subtitleStyle1, ShotImageTextStyle subtitleStyle2) {
        // subtitleStyle1 is used without a null check. Only the second row falls back to
        // placeholder text when its style is null.
        tv_subtitle_rich_1.setTextStyle(subtitleStyle1, Gravity.LEFT);
        tv_subtitle_rich_2.setVisibility(View.VISIBLE);
        if (subtitleStyle2 == null) {
            tv_subtitle_rich_2.setDefaultTxt("双排字幕2");
            tv_subtitle_rich_2.setText("双排字幕2", Gravity.RIGHT);
        } else {
            tv_subtitle_rich_2.setTextStyle(subtitleStyle2, Gravity.RIGHT);
        }

        //隐藏滚动字幕
        for (int i = 2; i < dragRichTxtVerticals.length; i++) {
            dragRichTxtVerticals[i].setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) llTopContent.getLayoutParams();
        //双排字幕音符左对齐
        llParams.gravity = Gravity.LEFT;
        llTopContent.setLayoutParams(llParams);

        setDoubleSubtitleMargin();
    }

    /**
     * @param textStyle      双排字幕样式
     */
    public void setDoubleLine(ShotImageTextStyle subtitleStyle1, ShotImageTextStyle subtitleStyle2, ShotTxtAppStyle textStyle) {
        // textStyle is passed to the first row only. The second row gets the two-argument
        // setTextStyle.
        tv_subtitle_rich_1.setTextStyle(subtitleStyle1, Gravity.LEFT, textStyle);
        tv_subtitle_rich_2.setVisibility(View.VISIBLE);
        if (subtitleStyle2 == null) {
            tv_subtitle_rich_2.setDefaultTxt("双排字幕2");
            tv_subtitle_rich_2.setText("双排字幕2", Gravity.RIGHT);
        } else {
            tv_subtitle_rich_2.setTextStyle(subtitleStyle2, Gravity.RIGHT);
        }

        //隐藏滚动字幕
        for (int i = 2; i < dragRichTxtVerticals.length; i++) {
            dragRichTxtVerticals[i].setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) llTopContent.getLayoutParams();
        //双排字幕音符左对齐
        llParams.gravity = Gravity.LEFT;
        llTopContent.setLayoutParams(llParams);

        setDoubleSubtitleMargin();
    }

    /**
     * 设置单排字幕
     */
    public void setSingleLine(String singleContent) {
        // Rows 2 to 5 are hidden. llTopContent's gravity keeps whatever value a two-line call set;
        // the note is placed by the margin computed in setSingleSubtitleMargin.
        tv_subtitle_rich_1.setDefaultTxt(singleContent);
        tv_subtitle_rich_1.setText(singleContent, Gravity.CENTER);
        //隐藏滚动字幕和双排字幕
        for (int i = 1; i < dragRichTxtVerticals.length; i++) {
            dragRichTxtVerticals[i].setVisibility(View.GONE);
        }

        setSingleSubtitleMargin();
    }

    public void setSingleLine(ShotImageTextStyle subtitleStyle) {
        tv_subtitle_rich_1.setTextStyle(subtitleStyle, Gravity.CENTER);
        for (int i = 1; i < dragRichTxtVerticals.length; i++) {
            dragRichTxtVerticals[i].setVisibility(View.GONE);
        }

        setSingleSubtitleMargin();
    }

    /**
     * Same as the one-style overload, except textStyle also reaches the first row.
     */
    public void setSingleLine(ShotImageTextStyle subtitleStyle, ShotTxtAppStyle textStyle) {
        tv_subtitle_rich_1.setTextStyle(subtitleStyle, Gravity.CENTER, textStyle);
        for (int i = 1; i < dragRichTxtVerticals.length; i++) {
            dragRichTxtVerticals[i].setVisibility(View.GONE);
        }

        setSingleSubtitleMargin();
    }

    /**
     * 设置滚动字幕，设置几排显示几排
     * 滚动字幕前几排
     */
    public void setRollingLine(String defaultTxt, int supportRollSize) {
        // Caps the row count at the five rows available, e.g. 7 becomes 5.
        int size = supportRollSize <= dragRichTxtVerticals.length ? supportRollSize : dragRichTxtVerticals.length;

        for (int i = 0; i < size; i++) {
            dragRichTxtVerticals[i].setVisibility(View.VISIBLE);
            // Each row shows defaultTxt followed by its 1-based number, e.g. "X" gives "X1", "X2",
            // "X3".
            dragRichTxtVerticals[i].setDefaultTxt(defaultTxt + (i + 1));
            dragRichTxtVerticals[i].setText(defaultTxt + (i + 1), Gravity.CENTER);
        }
        //隐藏多余的滚动字幕
        if (size < dragRichTxtVerticals.length) {
            for (int i = size; i < dragRichTxtVerticals.length; i++) {
                dragRichTxtVerticals[i].setVisibility(View.GONE);
            }
        }

        setRollingSubtitleMargin();
    }

    /**
     * 设置滚动字幕，设置几排显示几排
     * 滚动字幕前几排
     */
    public void setRollingLine(ArrayList<ShotImageTextStyle> rollNum, int supportRollSize) {
        // rollNum may be shorter than size. Rows beyond it use the numbered placeholder.
        int size = supportRollSize <= dragRichTxtVerticals.length ? supportRollSize : dragRichTxtVerticals.length;

        for (int i = 0; i < size; i++) {
            dragRichTxtVerticals[i].setVisibility(View.VISIBLE);
            // A row uses its list entry only if the entry exists, is non-null and has non-empty
            // photoDesc. Otherwise it shows the numbered placeholder.
            if (i < rollNum.size() && rollNum.get(i) != null && !TextUtils.isEmpty(rollNum.get(i).getPhotoDesc())) {
                dragRichTxtVerticals[i].setTextStyle(rollNum.get(i), Gravity.CENTER);
            } else {
                dragRichTxtVerticals[i].setDefaultTxt("滚动字幕" + (i + 1));
                dragRichTxtVerticals[i].setText("滚动字幕" + (i + 1), Gravity.CENTER);

            }
        }
        //隐藏多余的滚动字幕
        if (size < dragRichTxtVerticals.length) {
            for (int i = size; i < dragRichTxtVerticals.length; i++) {
                dragRichTxtVerticals[i].setVisibility(View.GONE);
            }
        }

        setRollingSubtitleMargin();
    }

    /**
     * 设置滚动字幕，设置三排滚动
     */
    public void setRollingLine(ShotImageTextStyle subtitleStyle1, ShotImageTextStyle subtitleStyle2, ShotImageTextStyle subtitleStyle3) {
        // Exactly three rows are styled. Rows 4 and 5 keep their visibility, and the margin
        // routine still takes the last row from the global rollLineNum, not from the number of
        // styles.
        tv_subtitle_rich_1.setTextStyle(subtitleStyle1, Gravity.CENTER);
        tv_subtitle_rich_2.setVisibility(View.VISIBLE);
        tv_subtitle_rich_2.setTextStyle(subtitleStyle2, Gravity.CENTER);
        tv_subtitle_rich_3.setVisibility(View.VISIBLE);
        tv_subtitle_rich_3.setTextStyle(subtitleStyle3, Gravity.CENTER);

        setRollingSubtitleMargin();
    }

    /**
     * @param textStyle      滚动字幕样式
     */
    public void setRollingLine(ShotImageTextStyle subtitleStyle1, ShotImageTextStyle subtitleStyle2, ShotImageTextStyle subtitleStyle3, ShotTxtAppStyle textStyle) {
        // textStyle reaches only the first row, as in the two-line overload.
        tv_subtitle_rich_1.setTextStyle(subtitleStyle1, Gravity.CENTER, textStyle);
        tv_subtitle_rich_2.setVisibility(View.VISIBLE);
        tv_subtitle_rich_2.setTextStyle(subtitleStyle2, Gravity.CENTER);
        tv_subtitle_rich_3.setVisibility(View.VISIBLE);
        tv_subtitle_rich_3.setTextStyle(subtitleStyle3, Gravity.CENTER);

        setRollingSubtitleMargin();
    }

    /**
     * 设置滚动字幕，设置几排显示几排
     * 滚动字幕前几排
     *
     * @param textStyle       滚动字幕样式
     */
    public void setRollingLine(ArrayList<ShotImageTextStyle> rollNum, ShotTxtAppStyle textStyle, int supportRollSize) {
        // Same row selection as the list overload without textStyle. The difference is that
        // textStyle is applied only to row 0, and only when row 0 has a usable entry.
        int size = supportRollSize <= dragRichTxtVerticals.length ? supportRollSize : dragRichTxtVerticals.length;

        for (int i = 0; i < size; i++) {
            dragRichTxtVerticals[i].setVisibility(View.VISIBLE);
            if (i < rollNum.size() && rollNum.get(i) != null && !TextUtils.isEmpty(rollNum.get(i).getPhotoDesc())) {
                if (i == 0) {
                    dragRichTxtVerticals[i].setTextStyle(rollNum.get(i), Gravity.CENTER, textStyle);
                } else {
                    dragRichTxtVerticals[i].setTextStyle(rollNum.get(i), Gravity.CENTER);
                }
            } else {
                dragRichTxtVerticals[i].setDefaultTxt("滚动字幕" + (i + 1));
                dragRichTxtVerticals[i].setText("滚动字幕" + (i + 1), Gravity.CENTER);

            }
        }
        //隐藏多余的滚动字幕
        if (size < dragRichTxtVerticals.length) {
            for (int i = size; i < dragRichTxtVerticals.length; i++) {
                dragRichTxtVerticals[i].setVisibility(View.GONE);
            }
        }

        setRollingSubtitleMargin();
    }

    public void setIvNoteStyle(ShotTxtAppStyle subtitleStyle, int viewWidth) {
        if (subtitleStyle != null) {
            // decodeFile gives null for an unreadable path, which leaves the note image empty. A
            // null subtitleStyle changes nothing.
            Bitmap noteBitmap = BitmapFactory.decodeFile(subtitleStyle.noteImgPath);
            ivNoteStyle.setImageBitmap(noteBitmap);
            // The shadow count is one more than noteTailNum.
            ivNoteStyle.setShadowNum(subtitleStyle.noteTailNum + 1);

            if (viewWidth > 0) {
                // Height is scaled from a 600px reference with integer math, e.g. 40*720/600 = 48.
                // The width is three times that, 144.
                int iconHeight = subtitleStyle.noteImgHeight * viewWidth / 600;//按预览宽度缩放音符高度
                ViewGroup.LayoutParams params = ivNoteStyle.getLayoutParams();
                params.width = iconHeight * 3;
                params.height = iconHeight;

                ivNoteStyle.setLayoutParams(params);
                // A positive viewWidth also becomes every row's preview width. With 0 or less, the
                // size and preview width stay unchanged.
                setPreviewWidth(viewWidth);
            }

        }
    }

    public void setNoteTail(boolean needShadow) {
        ivNoteStyle.setNeedShadow(needShadow);
    }

    public void setPreviewWidth(int previewWidth) {
        for (int i = 0; i < dragRichTxtVerticals.length; i++) {
            if (dragRichTxtVerticals[i] != null) {
                dragRichTxtVerticals[i].setPreviewWidth(previewWidth);
            }
        }
    }

    /**
     * Clearing first keeps repeated calls from stacking icons. When the style is null or the flag
     * is off, the row is left empty.
     */
    public void setZhiShiDeng(ShotTxtAppStyle subtitleStyle, int viewWidth) {
        zhiShiDengLL.removeAllViews();
        if (subtitleStyle != null && subtitleStyle.isZhiShiDengOpen) {
            // Each bitmap is decoded once and shared by every icon that uses it. Paths 2 to 4 are
            // optional.
            Bitmap zhiShiDengBitmap1 = BitmapFactory.decodeFile(subtitleStyle.zhiShiDengPath);
            Bitmap zhiShiDengBitmap2 = null;
            if (subtitleStyle.zhiShiDengPath2 != null) {
                zhiShiDengBitmap2 = BitmapFactory.decodeFile(subtitleStyle.zhiShiDengPath2);
            }
            Bitmap zhiShiDengBitmap3 = null;
            if (subtitleStyle.zhiShiDengPath3 != null) {
                zhiShiDengBitmap3 = BitmapFactory.decodeFile(subtitleStyle.zhiShiDengPath3);
            }
            Bitmap zhiShiDengBitmap4 = null;
            if (subtitleStyle.zhiShiDengPath4 != null) {
                zhiShiDengBitmap4 = BitmapFactory.decodeFile(subtitleStyle.zhiShiDengPath4);
            }

            for (int i = 0; i < subtitleStyle.zhiShiDengNum; i++) {
                ImageView iv = new ImageView(getContext());
                // Icons are square, with side zsdIconWidth*viewWidth, e.g. 0.05*720 = 36px, and a
                // right gap of zsdIntervalSpace*viewWidth.
                ViewGroup.MarginLayoutParams zhiShiDengParams = new MarginLayoutParams(
                        (int) (subtitleStyle.zsdIconWidth * viewWidth),
                        (int) (subtitleStyle.zsdIconWidth * viewWidth));
                zhiShiDengParams.rightMargin = (int) (subtitleStyle.zsdIntervalSpace * viewWidth);
                iv.setLayoutParams(zhiShiDengParams);
                iv.setImageBitmap(zhiShiDengBitmap1);
                // Icon i shows bitmap i+1 for the first four icons if that bitmap exists. Any
                // other icon shows bitmap 1. Example: six icons with only paths 2 and 3 set show
                // 1,2,3,1,1,1.
                if (zhiShiDengBitmap1 != null && i == 0) {
                    iv.setImageBitmap(zhiShiDengBitmap1);
                } else if (zhiShiDengBitmap2 != null && i == 1) {
                    iv.setImageBitmap(zhiShiDengBitmap2);
                } else if (zhiShiDengBitmap3 != null && i == 2) {
                    iv.setImageBitmap(zhiShiDengBitmap3);
                } else if (zhiShiDengBitmap4 != null && i == 3) {
                    iv.setImageBitmap(zhiShiDengBitmap4);
                } else {
                    iv.setImageBitmap(zhiShiDengBitmap1);
                }


                zhiShiDengLL.addView(iv);
            }
        }


    }

}
