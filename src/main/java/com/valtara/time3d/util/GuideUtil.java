/*
 * Shows step-by-step tip popups beside an anchor view. Each method inflates the same guide layout,
 * sets a tip image and text, and measures the layout at its natural size. It then builds a popup
 * through OnItemClickListener2.Builder and places it at absolute screen coordinates taken from the
 * anchor's on-screen position. Tapping the tip dismisses the popup. Dismissing guide 1 opens guide
 * 2, and guide 2 opens guide 3. Dismissing guide 4 opens guide 5, and guide 5 opens guide 6.
 * Guides 3 and 6 end their chains. A chain is started by calling showGuide_1 or showGuide_4.
 */
package com.valtara.time3d.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.brareto.magic_common.common.utils.util.ScreenUtils;
import com.brareto.magic_common.common.view.OnItemClickListener2;
import com.valtara.time3d.R;

public class GuideUtil {
    public static void showGuide_1(final Activity mainActivity, final View anchorView) {
        int[] location = new int[2];
        // Fills location with the anchor's top-left corner in screen pixels. Only the y value,
        // location[1], feeds the popup's vertical offset.
        anchorView.getLocationOnScreen(location);
        View view1 = LayoutInflater.from(mainActivity).inflate(R.layout.time3d_layout_guide_1, null);
        final TextView tvTip = (TextView)view1.findViewById(R.id.tv_tip);
        tvTip.setBackgroundResource(R.mipmap.time3d_guide_tip_01);
        tvTip.setText("拖动图层两端\n裁剪起始时间");
        // measure(0, 0) passes an UNSPECIFIED spec, so the view reports its natural size before it
        // is shown. The offsets below subtract that width and height to turn a wanted bottom or
        // center point into the top-left corner that showAtLocation expects.
        view1.measure(0, 0);
        int measuredWidth = view1.getMeasuredWidth(), measuredHeight = view1.getMeasuredHeight();
        OnItemClickListener2.Builder builder = new OnItemClickListener2.Builder(mainActivity);
        builder.setContentView(view1);
        builder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Guards against onDismiss firing more than once for this popup, so the next guide is
            // scheduled at most once.
            boolean isClicked;

            public void onDismiss() {
                if (this.isClicked)
                    return;
                this.isClicked = true;
                // The next guide is posted to the anchor with a 15 ms delay, so it does not open
                // from inside the dismiss callback of the current popup.
                anchorView.postDelayed(new Runnable() {
                    public void run() {
                        GuideUtil.showGuide_2(mainActivity, anchorView);
                    }
                },  15);
            }
        });
        builder.setOutsideTouchable(true);
        builder.setBackgroundAlpha(0.5F);
        builder.setFocusable(true);
        builder.setTouchable(true);
        final OnItemClickListener2 popWindow = builder.build();
        // Gravity 0 (NO_GRAVITY) makes x and y offsets from the top-left. x centers the popup,
        // then shifts it 5dp left; on a 1080px screen with a 400px popup that is 540 - 200 -
        // dp(5). y puts the popup's bottom edge 15dp below the anchor's vertical middle.
        popWindow.showAtLocation(anchorView, 0, ScreenUtils.getScreenWidth() / 2 - measuredWidth / 2 - DensityUtil.dp(5.0F), location[1] - measuredHeight + anchorView.getHeight() / 2 + DensityUtil.dp(15.0F));
        // Tapping the tip dismisses the popup. That runs the dismiss listener above, which chains
        // to guide 2.
        tvTip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popWindow != null)
                    popWindow.dismiss();
            }
        });
    }

    public static void showGuide_2(final Activity mainActivity, final View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        View view1 = LayoutInflater.from(mainActivity).inflate(R.layout.time3d_layout_guide_1, null);
        final TextView tvTip = (TextView)view1.findViewById(R.id.tv_tip);
        tvTip.setBackgroundResource(R.mipmap.time3d_guide_tip_02);
        tvTip.setText("长按左右拖动\n移动图层位置");
        view1.measure(0, 0);
        int measuredWidth = view1.getMeasuredWidth(), measuredHeight = view1.getMeasuredHeight();
        OnItemClickListener2.Builder builder = new OnItemClickListener2.Builder(mainActivity);
        builder.setContentView(view1);
        builder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            boolean isClicked;

            public void onDismiss() {
                if (this.isClicked)
                    return;
                this.isClicked = true;
                anchorView.postDelayed(new Runnable() {
                    public void run() {
                        GuideUtil.showGuide_3(mainActivity, anchorView);
                    }
                },  15);
            }
        });
        builder.setOutsideTouchable(true);
        builder.setBackgroundAlpha(0.5F);
        builder.setFocusable(true);
        builder.setTouchable(true);
        final OnItemClickListener2 popWindow = builder.build();
        // x shifts the centered popup right by one sixth of the screen height, not its width. On a
        // 1080x1920 screen with a 400px popup, x = 540 - 200 + 320 = 660. y matches guide 1: the
        // bottom edge sits 15dp below the anchor's middle.
        popWindow.showAtLocation(anchorView, 0, ScreenUtils.getScreenWidth() / 2 - measuredWidth / 2 + ScreenUtils.getScreenHeight() / 6, location[1] - measuredHeight + anchorView.getHeight() / 2 + DensityUtil.dp(15.0F));
        tvTip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popWindow != null)
                    popWindow.dismiss();
            }
        });
    }

    public static void showGuide_3(Activity activity, View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        View view1 = LayoutInflater.from(activity).inflate(R.layout.time3d_layout_guide_1, null);
        TextView textView = (TextView)view1.findViewById(R.id.tv_tip);
        textView.setBackgroundResource(R.mipmap.time3d_guide_tip_05);
        textView.setText("单击图层\n取消选中");
        view1.measure(0, 0);
        int measuredWidth = view1.getMeasuredWidth(), measuredHeight = view1.getMeasuredHeight();
        OnItemClickListener2.Builder builder = new OnItemClickListener2.Builder(activity);
        builder.setContentView(view1);
        // The empty listener means dismissing guide 3 opens nothing further, ending the chain
        // started by showGuide_1.
        builder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {}
        });
        builder.setOutsideTouchable(true);
        builder.setBackgroundAlpha(0.5F);
        builder.setFocusable(true);
        builder.setTouchable(true);
        final OnItemClickListener2 popWindow = builder.build();
        popWindow.showAtLocation(anchorView, 0, ScreenUtils.getScreenWidth() / 2 - measuredWidth / 2 + ScreenUtils.getScreenHeight() / 6, location[1] - measuredHeight + anchorView.getHeight() / 2 + DensityUtil.dp(15.0F));
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popWindow != null)
                    popWindow.dismiss();
            }
        });
    }

    public static void showGuide_4(final Activity mainActivity, final View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        View view2 = LayoutInflater.from(mainActivity).inflate(R.layout.time3d_layout_guide_1, null);
        final TextView tvTip = (TextView)view2.findViewById(R.id.tv_tip);
        ViewGroup.LayoutParams layoutParams = tvTip.getLayoutParams();
        // The fixed 160dp width is applied before measure, so the measured width used for
        // right-alignment below reflects it.
        layoutParams.width = DensityUtil.dp(160.0F);
        tvTip.setLayoutParams(layoutParams);
        tvTip.setBackgroundResource(R.mipmap.time3d_guide_tip_04);
        tvTip.setText("长按上下拖动\n调整图层顺序");
        view2.measure(0, 0);
        int measuredWidth = view2.getMeasuredWidth(), measuredHeight = view2.getMeasuredHeight();
        OnItemClickListener2.Builder builder = new OnItemClickListener2.Builder(mainActivity);
        builder.setContentView(view2);
        builder.setBackgroundAlpha(0.5F);
        builder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            boolean isClicked;

            public void onDismiss() {
                if (this.isClicked)
                    return;
                this.isClicked = true;
                anchorView.postDelayed(new Runnable() {
                    public void run() {
                        GuideUtil.showGuide_5(mainActivity, anchorView);
                    }
                },  15);
            }
        });
        builder.setOutsideTouchable(true);
        builder.setFocusable(true);
        builder.setTouchable(true);
        final OnItemClickListener2 popWindow = builder.build();
        // Right-aligns the popup 12dp from the screen edge. y puts its bottom edge 25dp below the
        // anchor's bottom.
        popWindow.showAtLocation(anchorView, 0, ScreenUtils.getScreenWidth() - measuredWidth - DensityUtil.dp(12.0F), location[1] - measuredHeight + anchorView.getHeight() + DensityUtil.dp(25.0F));
        tvTip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popWindow != null)
                    popWindow.dismiss();
            }
        });
    }

    public static void showGuide_5(final Activity mainActivity, final View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        View view1 = LayoutInflater.from(mainActivity).inflate(R.layout.time3d_layout_guide_1, null);
        final TextView tvTip = (TextView)view1.findViewById(R.id.tv_tip);
        ViewGroup.LayoutParams layoutParams = tvTip.getLayoutParams();
        layoutParams.width = DensityUtil.dp(160.0F);
        tvTip.setLayoutParams(layoutParams);
        tvTip.setBackgroundResource(R.mipmap.time3d_guide_tip_03);
        tvTip.setText("点击“选中”按钮\n批量“编组”“删除”等");
        view1.measure(0, 0);
        int measuredWidth = view1.getMeasuredWidth(), measuredHeight = view1.getMeasuredHeight();
        OnItemClickListener2.Builder builder = new OnItemClickListener2.Builder(mainActivity);
        builder.setContentView(view1);
        builder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            boolean isClicked;

            public void onDismiss() {
                if (this.isClicked)
                    return;
                this.isClicked = true;
                anchorView.postDelayed(new Runnable() {
                    public void run() {
                        GuideUtil.showGuide_6(mainActivity, anchorView);
                    }
                },  15);
            }
        });
        builder.setOutsideTouchable(true);
        builder.setBackgroundAlpha(0.5F);
        builder.setFocusable(true);
        builder.setTouchable(true);
        final OnItemClickListener2 popWindow = builder.build();
        // Uses a fixed 30dp left offset instead of centering. y puts the popup's bottom edge 10dp
        // above the anchor's bottom.
        popWindow.showAtLocation(anchorView, 0, DensityUtil.dp(30.0F), location[1] - measuredHeight + anchorView.getHeight() - DensityUtil.dp(10.0F));
        tvTip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popWindow != null)
                    popWindow.dismiss();
            }
        });
    }

    public static void showGuide_6(Activity activity, View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        View view1 = LayoutInflater.from(activity).inflate(R.layout.time3d_layout_guide_1, null);
        TextView textView = (TextView)view1.findViewById(R.id.tv_tip);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = DensityUtil.dp(115.0F);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.mipmap.time3d_guide_tip_05);
        textView.setText("点击时间区域\n精准跳转指定时间");
        view1.measure(0, 0);
        int measuredWidth = view1.getMeasuredWidth(), measuredHeight = view1.getMeasuredHeight();
        OnItemClickListener2.Builder builder = new OnItemClickListener2.Builder(activity);
        builder.setContentView(view1);
        // No dismiss listener is set, so guide 6 ends the chain started by showGuide_4.
        builder.setOutsideTouchable(true);
        builder.setBackgroundAlpha(0.5F);
        builder.setFocusable(true);
        builder.setTouchable(true);
        final OnItemClickListener2 popWindow = builder.build();
        // Centers the popup horizontally with its bottom edge level with the anchor's bottom.
        popWindow.showAtLocation(anchorView, 0, ScreenUtils.getScreenWidth() / 2 - measuredWidth / 2, location[1] - measuredHeight + anchorView.getHeight());
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popWindow != null)
                    popWindow.dismiss();
            }
        });
    }
}
