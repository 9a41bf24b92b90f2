/*
 * Bottom dialog that edits one clip shown in a ShadeView. It can mirror the clip left-right or
 * top-bottom, turn it by 90 degrees, switch the view between fit-center and center-crop, or open
 * the video picker to replace it. onViewCreated wires every button to onClick, which picks the
 * action by view id. Flips and turns redraw the bitmap stored in the view's VideoLayoutInfo
 * through a Matrix and store the result back, so each step builds on the previous one; the flip
 * signs and the angle are also written to layoutInfo. Closing or destroying the dialog switches
 * off the ShadeView's edit frame.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.SelectVideosActivity;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;

/**
 * 编辑单个视频的操作
 */
public class SelectEditSourceDlg extends BaseDialogFragment implements View.OnClickListener {

    @BindView(R.id.iv_downward_edit)
    Button buttonDown;

    @BindView(R.id.tv_replace)
    TextView buttonReplace;//替换

    @BindView(R.id.tv_horizontal_reversal)
    TextView buttonHorizontal;//水平反转

    @BindView(R.id.tv_vertical_reversal)
    TextView buttonVertical;//垂直反转

    @BindView(R.id.tv_rotate)
    TextView buttonRote;//旋转

    @BindView(R.id.tv_change_scaleType)
    TextView changeScale; // 变比例

    private VideoLayoutInfo layoutInfo;
    private ShadeView shadeView;
    /**
     * Flip state kept as a sign. It starts at -1 and is negated on each click, so successive
     * clicks write 1, -1, 1 and so on to layoutInfo.
     */
    private int horizontalReversal = -1;
    private int verticalReversal = -1;
    /**
     * Angle reported to layoutInfo. After the first rotate click it stays within 90 to 360.
     */
    private int rotation = 0;

    public SelectEditSourceDlg() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_select_edit_source;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        buttonDown.setOnClickListener(this);
        changeScale.setOnClickListener(this);
        buttonReplace.setOnClickListener(this);
        buttonHorizontal.setOnClickListener(this);
        buttonVertical.setOnClickListener(this);
        buttonRote.setOnClickListener(this);
    }

    /**
     * The nine values are a 3x3 matrix given row by row. createBitmap sizes the output to the
     * transformed bounds, so a mirror keeps the width and height. The new bitmap replaces both the
     * stored one and the displayed one, so later edits start from it.
     */
    private void applyMatrix(float[] values) {
        Matrix m = new Matrix();
        m.setValues(values);
        Bitmap b1 = shadeView.getVideoLayoutInfo().getBitmapAlbum();
        Bitmap b2 = Bitmap.createBitmap(b1, 0, 0, b1.getWidth(), b1.getHeight(), m, true);
        shadeView.getVideoLayoutInfo().setBitmapAlbum(b2);
        shadeView.setImageBitmap(b2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the edit frame and redraws the view before dismissing, so the frame is not
            // left on screen.
            case R.id.iv_downward_edit:
                shadeView.setEditClick(false);//关闭编辑框显示
                shadeView.invalidate();
                dismiss();
                break;
            case R.id.tv_horizontal_reversal://水平翻转
                horizontalReversal *= -1;//左右调
                // A scale of -1 on x mirrors left-right; the second click mirrors the
                // already-mirrored bitmap back.
                float[] values = new float[]{
                        -1f, 0f, 0f,
                        0f, 1f, 0f,
                        0f, 0f, 1f,
                };
                applyMatrix(values);
                layoutInfo.setIsHorizontal_reversal(horizontalReversal);
                break;

            case R.id.tv_vertical_reversal://垂直翻转
                verticalReversal *= -1;//上下调
                float[] values2 = new float[]{
                        1f, 0f, 0f,
                        0f, -1f, 0f,
                        0f, 0f, 1f,
                };
                applyMatrix(values2);
                layoutInfo.setIsVertical_reversal(verticalReversal);
                break;

            case R.id.tv_replace://替换
                // Opens SelectVideosActivity with fixed arguments and this caller's name. The
                // dialog stays open and changes nothing itself.
                SelectVideosActivity.start(getActivity(), 1, 1	, 3000, "EditVideoCombineActivity");
                break;

            case R.id.tv_rotate://旋转

                // Trace: 0, 90, 180, 270, 360. The next click sees 360, fails the less-than-360
                // test and restarts at 90, so 0 is never written again.
                if (rotation >= 0 && rotation < 360) {
                    rotation += 90;
                } else {
                    rotation = 90;
                }

                layoutInfo.setRotate(rotation);
                Toast.makeText(getContext(), "" + rotation, Toast.LENGTH_SHORT).show();

                // The bitmap is always turned by a further 90 degrees whatever the counter holds,
                // because it is the already-turned image that is stored back. The pivot halves the
                // size with >>1; for example, 1080x1920 pivots at 540,960.
                Matrix m2 = new Matrix();
                Bitmap b2 = shadeView.getVideoLayoutInfo().getBitmapAlbum();//原始
                m2.setRotate(90, b2.getWidth()>>1, b2.getHeight()>>1);

                //先旋转
                Bitmap b3 = Bitmap.createBitmap(b2, 0, 0, b2.getWidth(), b2.getHeight(), m2, true);

                shadeView.getVideoLayoutInfo().setBitmapAlbum(b3);
                shadeView.setImageBitmap(b3);
                break;

            case R.id.tv_change_scaleType: //fit_center <=> center_crop
                // Only these two scale types toggle; any other scale type is left as it is.
                if (shadeView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                    shadeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else if (shadeView.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
                    shadeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        // The null check lets destroy run when no ShadeView is attached. Otherwise it does the
        // same frame clean-up as the close button.
        if (shadeView != null) {
            shadeView.setEditClick(false);//关闭编辑框显示
            shadeView.invalidate();
        }
        super.onDestroy();
    }
}
