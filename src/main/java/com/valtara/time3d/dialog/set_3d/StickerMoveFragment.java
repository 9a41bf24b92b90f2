/*
 * Lets the user drag on a centre pad to shift one sticker face's offset, moveX and moveY on a
 * DirParam, either freely or along one axis. Each move converts the finger delta into offset units
 * scaled by screenValue over the pad size and writes it directly into the DirParam. It then queues
 * a sticker-area-move command for the current element and refreshes the readouts. Tapping the X or
 * Y label or value switches the axis mode, and reset zeroes both offsets and sends the same
 * command. getInstance sets dirParam, which initView needs before it looks up any view.
 */
package com.valtara.time3d.dialog.set_3d;

import android.view.MotionEvent;
import android.view.View;

import com.brareto.magic_common.common.utils.util.OnTouchMoveListener;
import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLTextView;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.DirParam;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.fragment.LazyFragment2;

public class StickerMoveFragment extends LazyFragment2 implements View.OnClickListener {
    BLTextView tv_y_value;
    BLTextView tv_y_label;
    BLTextView tv_x_value;
    BLTextView tv_x_label;
    BLTextView tv_center_tip;
    BLConstraintLayout layout_center;

    /**
     * Edited in place: drags and reset change this same object and attach it to each queued
     * command.
     */
    DirParam dirParam;

    /**
     * Axis modes; mCurSetType starts at 0, which is TYPE_SET_XY, so both axes move until a label
     * is tapped.
     */
    int TYPE_SET_XY = 0;
    int TYPE_SET_X = 1;
    int TYPE_SET_Y = 2;

    /**
     * Dragging across the full pad size moves the offset by this much; for example, dx = 50 px on
     * a 600 px wide pad adds 50 * 300 / 600 = 25 to moveX.
     */
    float screenValue = 300f;
    int mCurSetType = 0;

    public static StickerMoveFragment getInstance(DirParam dirParam) {
        StickerMoveFragment stickerMoveFragment = new StickerMoveFragment();
        stickerMoveFragment.dirParam = dirParam;
        return stickerMoveFragment;
    }

    @Override
    protected int initRootView() {
        return R.layout.time3d_frag_sticker_locate;
    }

    @Override
    protected void initView() {
        // Without a DirParam no views are looked up and no touch handling is installed.
        if (dirParam == null) return;

        tv_y_value = findViewById(R.id.tv_y_value);
        tv_y_label = findViewById(R.id.tv_y_label);
        tv_x_value = findViewById(R.id.tv_x_value);
        tv_x_label = findViewById(R.id.tv_x_label);
        tv_center_tip = findViewById(R.id.tv_center_tip);
        layout_center = findViewById(R.id.layout_center);

        tv_y_value.setOnClickListener(this);
        tv_x_value.setOnClickListener(this);
        tv_y_label.setOnClickListener(this);
        tv_x_label.setOnClickListener(this);

        refreshShowValue(dirParam);

        layout_center.setOnTouchListener(new OnTouchMoveListener() {
            @Override
            public boolean onDown(View v, int rawX, int rawY, MotionEvent event) {
                // The down event is consumed only when there is a DirParam to edit, so later moves
                // follow only in that case.
                return dirParam != null;
            }

            @Override
            public boolean onMove(View v, int direction, int x, int y, int dx, int dy, int totalX, int totalY, MotionEvent event) {
                if (dirParam == null) return false;
                if (mCurSetType == TYPE_SET_XY) {
                    dirParam.moveX += (dx * screenValue / v.getWidth());
                    // Subtracted because screen y grows downward, so dragging up raises moveY; for
                    // example, dy = -40 on a 400 px tall pad adds 30.
                    dirParam.moveY -= (dy * screenValue / v.getHeight());

                } else if (mCurSetType == TYPE_SET_X) {
                    dirParam.moveX += (dx * screenValue / v.getWidth());
                } else if (mCurSetType == TYPE_SET_Y) {
                    dirParam.moveY -= (dy * screenValue / v.getHeight());
                }

                // The command is queued on every move event, so the preview follows the finger
                // while dragging.
                EleCommand eleCommand = new EleCommand(EleCommand.OptType.TYPE_STICKER_AREA_MOVE_SET, Time3dManager.getInstance().getCurElement());
                eleCommand.sticker = StickerMoveFragment.this.dirParam;
                Time3dManager.getInstance().putCommondUnique(eleCommand);
                refreshShowValue(StickerMoveFragment.this.dirParam);
                return false;
            }

            @Override
            public boolean onStop(View v, int direction, int x, int y, int totalX, int totalY, int velocityX, int velocityY, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping X from XY or X-only mode switches to Y-only, and from Y-only returns to XY; the
        // Y branch mirrors this.
        if (v.getId() == R.id.tv_x_label || v.getId() == R.id.tv_x_value) {
            //选择x
            if (mCurSetType == TYPE_SET_XY || mCurSetType == TYPE_SET_X) {
                setCurType(TYPE_SET_Y);
            } else if (mCurSetType == TYPE_SET_Y) {
                setCurType(TYPE_SET_XY);
            }
        } else if (v.getId() == R.id.tv_y_label || v.getId() == R.id.tv_y_value) {
            //选择y
            if (mCurSetType == TYPE_SET_XY || mCurSetType == TYPE_SET_Y) {
                setCurType(TYPE_SET_X);
            } else if (mCurSetType == TYPE_SET_X) {
                setCurType(TYPE_SET_XY);
            }
        }
    }

    /**
     * 设置显示内容
     */
    private void refreshShowValue(DirParam dirParam) {
        // The int cast truncates toward zero, so 12.9 shows "12%" and -0.7 shows "0%".
        tv_x_value.setText((int) dirParam.moveX + "%");
        tv_y_value.setText((int) dirParam.moveY + "%");
    }

    /**
     * 设置当前移动的轴
     */
    private void setCurType(int type) {
        // Re-selecting the current mode leaves the tip text and highlights unchanged.
        if (mCurSetType == type) {
            return;
        }
        mCurSetType = type;

        String xy_tip = "自由滑动此处移动图层";
        if (mCurSetType == TYPE_SET_XY) {
            xy_tip = "自由滑动此处移动图层";
        } else if (mCurSetType == TYPE_SET_X) {
            xy_tip = "左右滑动水平移动图层";
        } else if (mCurSetType == TYPE_SET_Y) {
            xy_tip = "上下滑动垂直移动图层";
        }
        this.tv_center_tip.setText(xy_tip);

        // Highlights the labels and values of every axis that the current mode moves, so both axes
        // are highlighted in XY mode.
        this.tv_x_value.setSelected(mCurSetType == TYPE_SET_XY || mCurSetType == TYPE_SET_X);
        this.tv_x_label.setSelected(mCurSetType == TYPE_SET_XY || mCurSetType == TYPE_SET_X);
        this.tv_y_value.setSelected(mCurSetType == TYPE_SET_XY || mCurSetType == TYPE_SET_Y);
        this.tv_y_label.setSelected(mCurSetType == TYPE_SET_XY || mCurSetType == TYPE_SET_Y);
    }


    /**
     * 重置
     */
    public void reset() {
        if (dirParam != null) {
            dirParam.moveX = 0f;
            dirParam.moveY = 0f;
            refreshShowValue(dirParam);

            // Sends the same command type as a drag so the zeroed offset is applied to the current
            // element.
            EleCommand eleCommand = new EleCommand(EleCommand.OptType.TYPE_STICKER_AREA_MOVE_SET, Time3dManager.getInstance().getCurElement());
            eleCommand.sticker = dirParam;
            Time3dManager.getInstance().putCommondUnique(eleCommand);
        }
    }
}
